/*
 * Draws a circular arc that spins while its length shrinks and regrows, timed by a MyAnimation
 * repeating every 1600 ms on a linear interpolator. On each frame the animation hands its time to
 * onApplyTransformation, which stores it and invalidates. onDraw then sizes the circle from the
 * view, and drawArc turns the stored time into start and end angles. Angles are kept in fields
 * between frames, so each draw builds on the previous one.
 */
package com.quasavel.platform.setting.ticker.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.quasavel.platform.setting.ticker.R;
import com.quasavel.platform.setting.ticker.ui.view.animation.MyAnimation;

public class LoadingView extends View implements MyAnimation.OnApplyTransformationListener{
    /**
     * Multiplied by the cycle time and added on every draw, so the total spin grows with the
     * number of frames drawn.
     */
    private static final float WHOLE_ROTATE_SPEED = 4f;

    /**
     * Share of each cycle spent shrinking the arc; the rest regrows it.
     */
    private static final float ANIMATION1_DURATION_RATE = 0.6f;

    private static final int ANIMATION_DURATION = 1600;

    //动画差值器
    private LinearInterpolator mAnimationInterpolator = new LinearInterpolator();

    private AccelerateInterpolator mTailInterpolator = new AccelerateInterpolator();

    private Paint mPaint;

    private RectF mArcRect;

    private int mWidth, mHeight;

    private int mCenterX, mCenterY;

    private int mRadius;

    private int mPadding;

    private float mCurrentStartAngle, mCurrentEndAngle;

    private int mArcWidth;
    private int mArcColor;

    private boolean mIsAnimating;

    private float mInterpolatedTime;

    /**
     * the start angle of arc
     */
    private float mDeltaStartAngle;

    public LoadingView(Context context) {
        this(context, null);
    }
    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        // Falls back to white and 10 px when the attributes are absent.
        mArcColor = ta.getColor(R.styleable.LoadingView_arcColor, Color.WHITE);
        mArcWidth = ta.getDimensionPixelSize(R.styleable.LoadingView_arcWidth, 10);
        mPadding = mArcWidth / 2;
        ta.recycle();

        mPaint = new Paint();
    }

    private void drawArc(Canvas canvas){
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mArcWidth);
        mPaint.setColor(mArcColor);
        // Allocated once on the first draw and set from the current size on every draw, so the arc
        // follows size changes.
        if(mArcRect == null){
            mArcRect = new RectF();
        }
        mArcRect.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
        // These resets happen only on frames whose time is exactly 0 or exactly 1.
        if(mInterpolatedTime == 0){
            //第一段动画开始再通过当前角度重置,因为第二段结束时,角度会超过360
            mCurrentEndAngle = mDeltaStartAngle + 270;
        }else if(mInterpolatedTime == 1){
            // The previous frame's start angle is folded into 0 to 360 and kept, so the next
            // cycle's arc begins at that tail position.
            mDeltaStartAngle = mCurrentStartAngle % 360;
        }
        // First phase: the head advances and the tail, on an accelerating curve, closes the gap
        // from 270 degrees to 0. At t = 0.3 the phase time is 0.5, the curve gives 0.25, and the
        // sweep is 270 * 0.75 = 202.5.
        if(mInterpolatedTime >= 0 && mInterpolatedTime <= ANIMATION1_DURATION_RATE){
            float stepStartAngle = WHOLE_ROTATE_SPEED * mInterpolatedTime;
            float interpolateEndAngle = mTailInterpolator.getInterpolation(normalizeTime(mInterpolatedTime, ANIMATION1_DURATION_RATE));
            mCurrentEndAngle += stepStartAngle;
            mCurrentStartAngle = mCurrentEndAngle - 270 * (1 - interpolateEndAngle);
            float sweepAngle = mCurrentEndAngle - mCurrentStartAngle;
            canvas.drawArc(mArcRect, mCurrentStartAngle, sweepAngle, false, mPaint);
        }else{
            // Second phase: the tail advances and the head pulls ahead again, taking the sweep
            // from 0 back to 270. At t = 0.8 the phase time is 0.5 and the sweep is 270 * 0.25 =
            // 67.5.
            float stepStartAngle = (mInterpolatedTime - ANIMATION1_DURATION_RATE) * WHOLE_ROTATE_SPEED;
            float interpolateEndAngle = mTailInterpolator.getInterpolation(normalizeTime(mInterpolatedTime - ANIMATION1_DURATION_RATE, 1 - ANIMATION1_DURATION_RATE));
            mCurrentStartAngle += stepStartAngle;
            mCurrentEndAngle = mCurrentStartAngle + 270 * interpolateEndAngle;
            float sweepAngle = mCurrentEndAngle - mCurrentStartAngle;
            canvas.drawArc(mArcRect, mCurrentStartAngle, sweepAngle, false, mPaint);
        }
    }

    private float normalizeTime(float offset,float durationRate){
        // Scales an offset within a phase to 0..1 by that phase's share of the cycle, returning it
        // unchanged when the share is zero.
        return durationRate > 0 ? 1.0f * offset / durationRate : offset;
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Also clears the running flag, so stopAnimation and a direct clearAnimation leave the
        // same state.
        mIsAnimating = false;
    }

    @Override
    public void onApplyTransformation(float interpolatedTime, Transformation t) {
        mInterpolatedTime = interpolatedTime;
        invalidate();
    };

    @Override
    protected void onDraw(Canvas canvas) {
        mWidth = getWidth();
        mHeight = getHeight();
        // Example: a 100 by 80 view with a 10 px arc gets radius 40 - 5 = 35, keeping the stroke,
        // which is centred on the circle, inside the view.
        mRadius = Math.min(mWidth, mHeight) / 2 - mPadding;
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;
        drawArc(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void startAnimation(){
        Animation animation = new MyAnimation(this);
        animation.setDuration(ANIMATION_DURATION);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(mAnimationInterpolator);
        startAnimation(animation);
        mIsAnimating = true;
    }

    public void stopAnimation(){
        clearAnimation();
    }


}
