/*
 * Shows a message in its own window at the bottom of the screen and removes it after a set time.
 * show attaches the view inflated by the constructor if it is detached and schedules a hide
 * message on the Handler. hide detaches it and drops any pending hide. updateMessage changes the
 * text whether or not it is showing.
 */
package com.quasavel.platform.setting.ticker.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasavel.platform.setting.ticker.R;

public class BottomToast {
    private static final int MSG_HIDE = 1;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the toast, and that thread needs a Looper.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch(msg.what){
                case MSG_HIDE:
                    hide();
                    break;

                default:
                    break;
            }
        }
    };
    private WindowManager mWm;
    private View mToastView;
    private WindowManager.LayoutParams mLp;
    private TextView mMsgView;

    /**
     * msgResId is a string resource id for the initial message.
     */
    public BottomToast(Context context, int msgResId){
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLp = new WindowManager.LayoutParams();
        mLp.setTitle("BottomToast");
        mLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLp.format = PixelFormat.TRANSLUCENT;
        mLp.windowAnimations = android.R.style.Animation_Toast;
        mLp.type = WindowManager.LayoutParams.TYPE_TOAST;
        mLp.gravity = Gravity.BOTTOM;
        // While shown, the window keeps the screen on and takes neither focus nor touches, so
        // input goes to the windows behind it.
        mLp.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mToastView = LayoutInflater.from(context).inflate(R.layout.toast, null);
        mMsgView = (TextView)mToastView.findViewById(R.id.msg);
        mMsgView.setText(msgResId);
    }

    public void hide(){
        // getParent is non-null only while the view is attached, so hide does nothing harmful when
        // already hidden.
        if(mToastView.getParent() != null) {
            mWm.removeView(mToastView);
        }
        mHandler.removeMessages(MSG_HIDE);
    }

    public void show(long time){
        // The same check keeps a second show from adding the view twice.
        if(mToastView.getParent() == null){
            mWm.addView(mToastView, mLp);
        }
        // Removing first restarts the timer: show(2000) then show(3000) a second later hides three
        // seconds after the second call.
        mHandler.removeMessages(MSG_HIDE);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE, time);
    }

    public void updateMessage(int msgResId){
        mMsgView.setText(msgResId);
    }
}
