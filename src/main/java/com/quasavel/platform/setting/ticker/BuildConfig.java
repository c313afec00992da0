package com.quasavel.platform.setting.ticker;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
