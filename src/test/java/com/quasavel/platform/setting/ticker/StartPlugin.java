/*
 * Runs the plug-in's settings activity once and renders it to an image instead of asserting
 * anything. The test registers on EventBus before it starts the activity, so every Bundle posted
 * during startup is printed. It then draws the laid-out decor view into a bitmap and saves that
 * bitmap as a PNG.
 */
package com.quasavel.platform.setting.ticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.quasavel.platform.setting.ticker.ui.MainActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part, with Robolectric as Android: starts MainActivity with the watch face's folder
 * (-Dlua.path), prints every Bundle that the plug-in posts on EventBus and writes the screen to
 * target/ticker.png. Surefire runs it only when asked: mvn test -Dtest=StartPlugin
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPlugin {
    public void onEvent(Bundle bundle) {
        System.out.println("EventBus: " + bundle);
    }

    @Test
    public void start() throws Exception {
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.quasavel.platform.setting.pluginframework.intent.extra.EXTRA_PLUGIN_LUA_PATH",
                        System.getProperty("lua.path", "/sdcard/watchfaces/ticker"));
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // has been measured and laid out with a real size.
        View screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Under GraphicsMode NATIVE the canvas writes real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/ticker.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/ticker.png");
    }
}
