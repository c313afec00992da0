/*
 * Moves a background view down by half the scroll offset as the content scrolls, so it lags behind
 * the content. With no view set through setBgView, scrolling is unchanged.
 */
package com.quasavel.platform.setting.ticker.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private final String TAG = MyScrollView.class.getSimpleName();

    private Context mContext;
    private float marginTop = 0.0f;
    private View mBgView;

    public MyScrollView(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mBgView != null) {
            // Example: a 300 px scroll gives a 150 px top margin.
            marginTop = t/2.0f;
            // The new params carry no layout rules and no other margins, replacing whatever the
            // view had.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int)marginTop, 0, 0);
            mBgView.setLayoutParams(params);
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setBgView(View view){
        mBgView = view;
    }
}
