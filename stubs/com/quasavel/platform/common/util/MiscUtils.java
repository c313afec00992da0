package com.quasavel.platform.common.util;

/**
 * Stand-in for the platform's common library conversions.
 */
public class MiscUtils {
    /**
     * Celsius to Fahrenheit, rounded to the nearest degree. Integer.MAX_VALUE, the value for "no
     * temperature yet", comes back unchanged.
     */
    public static int c2f(int celsius) {
        if (celsius == Integer.MAX_VALUE) {
            return celsius;
        }
        return Math.round(celsius * 9 / 5f + 32);
    }
}
