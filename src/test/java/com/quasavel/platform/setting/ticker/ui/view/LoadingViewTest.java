/*
 * Builds a LoadingView from an attribute set, lays it out at 100 by 80 px, and checks the arc it
 * draws and how its animation starts and stops.
 */
package com.quasavel.platform.setting.ticker.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

import com.quasavel.platform.setting.ticker.R;
import com.quasavel.platform.setting.ticker.ui.view.animation.MyAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {
    @Test
    public void drawsArcFromLayoutAttributesAndAnimates() {
        LoadingView view = new LoadingView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arcColor, "#ff00ff00").addAttribute(R.attr.arcWidth, "6px").build());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 80);
        // The canvas has no bitmap. The Robolectric shadow records draw calls, which getDrawnArc
        // reads back.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas.ArcPaintHistoryEvent arc = shadowOf(canvas).getDrawnArc(0);
        assertEquals(Color.GREEN, arc.paint.getColor());
        assertEquals(6f, arc.paint.getStrokeWidth(), 0f);
        // 37 is half the smaller side (40) less half the 6px stroke (3), so the stroke ends
        // exactly at the view's edge.
        assertEquals(37f, arc.oval.height() / 2, 0f);

        // Starting installs a MyAnimation that repeats forever. Stopping clears it, leaving the
        // view with no animation.
        view.startAnimation();
        assertTrue(view.getAnimation() instanceof MyAnimation);
        assertEquals(Animation.INFINITE, view.getAnimation().getRepeatCount());
        view.stopAnimation();
        assertNull(view.getAnimation());
    }
}
