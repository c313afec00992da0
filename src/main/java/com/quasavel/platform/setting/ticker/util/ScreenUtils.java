/*
 * Reads the screen width in pixels from the display metrics of the context's resources.
 */
package com.quasavel.platform.setting.ticker.util;

import android.content.Context;

public class ScreenUtils {
    /**
     * The width of the screen in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
