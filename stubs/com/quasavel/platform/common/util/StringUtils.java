package com.quasavel.platform.common.util;

/**
 * Stand-in for the platform's common library string helpers.
 */
public class StringUtils {
    /**
     * The number in the text, or 0 when it does not parse.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
