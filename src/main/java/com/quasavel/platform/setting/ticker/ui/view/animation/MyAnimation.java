/*
 * An Animation that changes no view properties itself. On each frame it passes the interpolated
 * time and Transformation to a listener, so a view can drive custom drawing from the animation
 * clock.
 */
package com.quasavel.platform.setting.ticker.ui.view.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MyAnimation extends Animation{

    public interface OnApplyTransformationListener{
        public void onApplyTransformation(float interpolatedTime, Transformation t);
    }
    private OnApplyTransformationListener mOnApplyAnimationListener;

    public MyAnimation(OnApplyTransformationListener listener){
        mOnApplyAnimationListener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With a null listener the animation runs with no visible effect.
        if(mOnApplyAnimationListener != null){
            mOnApplyAnimationListener.onApplyTransformation(interpolatedTime, t);
        }
    }
}
