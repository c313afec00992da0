/*
 * Opens the About dialog from the settings activity's about button and checks the dialog's WebView
 * behaviour under Robolectric. Setup starts the activity through MainActivityTest.start, clicks
 * the button, and keeps the resulting WebViewDialog, its WebView and the WebViewClient installed
 * on it. Tests then call the client's callbacks directly, because Robolectric's WebView loads no
 * pages and only records calls in its shadow. Bundles posted on EventBus are collected in posted.
 */
package com.quasavel.platform.setting.ticker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quasavel.platform.setting.ticker.R;
import com.quasavel.platform.setting.ticker.ui.dialog.WebViewDialog;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {
    private final List<Bundle> posted = new ArrayList<Bundle>();
    private MainActivity activity;
    private WebViewDialog dialog;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void openAbout() {
        // Registration happens before the click so that the click report posted by the about
        // button is collected. @After unregisters, so the default bus does not keep this instance
        // after the test.
        EventBus.getDefault().register(this);
        activity = MainActivityTest.start(RuntimeEnvironment.getApplication()).get();
        activity.findViewById(R.id.about).performClick();
        dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
        webView = dialog.findViewById(R.id.web_view);
        client = shadowOf(webView).getWebViewClient();
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Bundle bundle) {
        posted.add(bundle);
    }

    @Test
    public void aboutButtonOpensAboutPage() {
        assertTrue(dialog.isShowing());
        assertEquals("http://watchfaces.example", shadowOf(webView).getLastLoadedUrl());
        // The newest post is the about button's click report, and it names its item learn_more.
        assertEquals("learn_more", posted.get(posted.size() - 1).getString("item"));

        dialog.dismiss();
        activity.findViewById(R.id.about).performClick();
        // After a dismiss, a second click shows the same dialog instance again.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void finishedPageSetsTitleAndBackButton() {
        TextView title = dialog.findViewById(R.id.title);
        View back = dialog.findViewById(R.id.left_title_btn);
        ShadowWebView shadow = shadowOf(webView);
        // Two history entries let the WebView go back. So when b.html finishes, the title shows
        // its URL, the back button appears and the title's left margin drops to 0.
        shadow.pushEntryToHistory("file:///android_asset/a.html");
        shadow.pushEntryToHistory("file:///android_asset/b.html");
        client.onPageFinished(webView, "file:///android_asset/b.html");
        assertEquals("file:///android_asset/b.html", title.getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).leftMargin);

        // The back button calls goBack once. With one history entry left, finishing a.html hides
        // the button and the margin returns to 16.
        back.performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        client.onPageFinished(webView, "file:///android_asset/a.html");
        assertEquals("file:///android_asset/a.html", title.getText().toString());
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(16, ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).leftMargin);
    }

    @Test
    public void localLinksStayAndOthersOpenAnotherApp() {
        // Asset pages load in this same WebView: the client loads the URL itself and returns true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "file:///android_asset/terms.html"));
        assertEquals("file:///android_asset/terms.html", shadowOf(webView).getLastLoadedUrl());

        // Any other URL is not loaded here. It goes to another app as an ACTION_VIEW intent that
        // carries the URL as data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://watchfaces.example/help"));
        assertEquals("file:///android_asset/terms.html", shadowOf(webView).getLastLoadedUrl());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://watchfaces.example/help"), started.getData());

        // With checkActivities(true), Robolectric fails startActivity when nothing handles the
        // intent. The client still returns true for the unknown scheme, and no exception escapes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "nosuchscheme:help"));
    }

    @Test
    public void bottomButtonClosesThenRunsListener() {
        final List<Boolean> showingWhenRun = new ArrayList<Boolean>();
        dialog.findViewById(R.id.bottom_btn).performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        // The listener records whether the dialog was still showing when it ran. The recorded
        // false proves that dismissal happens before the listener is called.
        dialog.setOnBottomButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingWhenRun.add(dialog.isShowing());
            }
        });
        dialog.findViewById(R.id.bottom_btn).performClick();
        assertEquals(1, showingWhenRun.size());
        assertFalse(showingWhenRun.get(0));
    }
}
