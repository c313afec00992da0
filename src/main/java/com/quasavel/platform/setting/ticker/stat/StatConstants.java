/*
 * Holds shared constants: a watch name, three setting key strings, and four integer click
 * identifiers.
 */
package com.quasavel.platform.setting.ticker.stat;

public class StatConstants {
    public static final String WATCH_NAME = "ticker";

    public static final String STEP_GOAL = "step_goal";
    public static final String TEMPERATURE_SCALE = "temperature_scale";
    public static final String WEATHER_CHECK_INTERVAL = "weather_chekin_terval";
    
    /**
     * Each of the four click identifiers has a distinct value, numbered one to four.
     */
    public static final int CLICK_ID_SHOW_SELECT_DIALOG = 1;
    public static final int CLICK_ID_SET_STEP_GOALS = 2;
    public static final int CLICK_ID_SET_TEMP_SCALE = 3;
    public static final int CLICK_ID_SET_WEATHER_CHECK_INTERVAL = 4;
}
