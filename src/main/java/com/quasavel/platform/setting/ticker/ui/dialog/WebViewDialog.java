package com.quasavel.platform.setting.ticker.ui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quasavel.platform.setting.ticker.R;
import com.quasavel.platform.setting.ticker.util.ScreenUtils;

public class WebViewDialog extends Dialog {
    private static final String TAG = WebViewDialog.class.getSimpleName();

    private TextView mTitleView;
    private WebView mContentView;
    private View mLeftTitleBtn;
    private View mBottomBtn;

    /**
     * When true, the key listener consumes every key, Back included, so keys cannot close the
     * dialog or act on the page.
     */
    boolean mDisableKey;

    public WebViewDialog(Context context) {
        super(context, R.style.WebViewDialog);

        setContentView(R.layout.webview_dialog);

        mTitleView = (TextView) findViewById(R.id.title);
        mLeftTitleBtn = findViewById(R.id.left_title_btn);
        mBottomBtn = findViewById(R.id.bottom_btn);
        mContentView = (WebView) findViewById(R.id.web_view);

        setCanceledOnTouchOutside(true);

        // This default only dismisses; setOnBottomButtonClickListener replaces it with one that
        // dismisses and then calls the caller's listener.
        mBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The client is attached before any loading, so every page and link goes through
        // MyWebViewClient.
        mContentView.setWebViewClient(new MyWebViewClient());

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return mDisableKey;
            }
        });

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Example: if ScreenUtils.getWidth returns 720, the width is (int) 655.2 = 655 pixels.
        lp.width = (int) (ScreenUtils.getWidth(context) * 0.91f);
        getWindow().setAttributes(lp);
    }

    public WebViewDialog(Context context, String url) {
        this(context);
        // Runs after this(context), so the views and the client exist when loading starts.
        setUrl(url);
    }

    /**
     * Does nothing when the WebView has no earlier page.
     */
    public void goBack() {
        if (mContentView.canGoBack()) {
            mContentView.goBack();
        }
    }

    public void setDisableKey(boolean disableKey) {
        this.mDisableKey = disableKey;
    }

    public void setHtml(String html) {
        // loadDataWithBaseURL takes the html as is; loadData would read '#' and '%' as URL syntax.
        mContentView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public void setLeftTitleButtonVisibility(boolean visible) {
        mLeftTitleBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnBottomButtonClickListener(final View.OnClickListener listener) {
        if (listener != null) {
            mBottomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the caller's listener runs; a null listener
                    // leaves the current one in place.
                    dismiss();
                    listener.onClick(v);
                }
            });
        }
    }

    /**
     * Replaces any earlier left button listener and shows the button; a null listener changes
     * nothing.
     */
    public void setOnLeftTitleButtonClickListener(View.OnClickListener listener) {
        if (listener != null) {
            mLeftTitleBtn.setOnClickListener(listener);
            mLeftTitleBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also hides the left button and restores the title margin; onPageFinished later replaces both
     * the title and the button state.
     */
    @Override
    public void setTitle(int titleResId) {
        mTitleView.setText(titleResId);
        setLeftTitleButtonVisibility(false);
        adjustTitle(false);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
        setLeftTitleButtonVisibility(false);
        adjustTitle(false);
    }

    public void setUrl(String url) {
        mContentView.loadUrl(url);
    }

    /**
     * Passing true gives the title a left margin of 0 next to the visible button; false gives it
     * dialog_title_margin_left pixels.
     */
    private void adjustTitle(boolean enableLeftBtn) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();

        lp.leftMargin = enableLeftBtn ? 0 : getContext().getResources().getDimensionPixelSize(R.dimen.dialog_title_margin_left);
        mTitleView.setLayoutParams(lp);
    }

    class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);

            String title = view.getTitle();
            mTitleView.setText(title);

            if (view.canGoBack()) {
                setLeftTitleButtonVisibility(true);
                adjustTitle(true);
                // Each finished page with history installs a new listener that calls goBack on
                // this WebView; this call also makes the button visible.
                setOnLeftTitleButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.goBack();
                    }
                });
            } else {
                setLeftTitleButtonVisibility(false);
                adjustTitle(false);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Local pages stay in the dialog, anything else goes to an external app
            if (url.startsWith("file:///")) {
                view.loadUrl(url);
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Opens the URL in whatever app handles ACTION_VIEW. When no app can handle the
                // URI, the link does nothing.
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }

            boolean isMailto = url.startsWith("mailto:");
            boolean isGoogle = url.contains("google");
            boolean isFacebook = url.contains("facebook");
            boolean isTermsOfService = url.endsWith("file:///android_asset/html/terms_of_service.html");
            boolean isPrivacyPolicy = url.endsWith("file:///android_asset/html/privacy_policy.html");
            return true;
        }
    }
}
