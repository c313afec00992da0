package com.quasavel.platform.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the platform's Lua watch-face renderer: it renders no face, but shows the folder
 * and the properties that it was given as "key=value" lines.
 */
public class WatchFaceView extends TextView {
    private final Map<String, String> mProperties = new TreeMap<String, String>();
    private String mWatchFaceDir;

    public WatchFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWatchFaceDir(String dir) {
        mWatchFaceDir = dir;
    }

    public void initWatchFaceEngine() {
        show();
    }

    public void setProperty(String key, String value) {
        mProperties.put(key, value);
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder(String.valueOf(mWatchFaceDir));
        for (Map.Entry<String, String> property : mProperties.entrySet()) {
            text.append('\n').append(property.getKey()).append('=').append(property.getValue());
        }
        setText(text);
    }
}
