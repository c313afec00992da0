package com.quasavel.platform.setting.pluginframework;

import android.app.Activity;

/**
 * Stand-in for the host's plug-in framework base class: a plain Activity, so that Android
 * (here Robolectric) hosts the plug-in's activity directly.
 */
public class PluginActivity extends Activity {
}
