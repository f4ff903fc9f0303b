package com.alberia.wrap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alberia.base.PublicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    private static NewsDetailActivity open(String url) {
        return Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsOnlyWebUrls() {
        assertEquals("https://news.test/a", shadowOf(open("https://news.test/a").webView).getLastLoadedUrl());
        assertNull(shadowOf(open("ftp://news.test/a").webView).getLastLoadedUrl());
        assertNull(open(null).webView);
    }

    @Test
    public void titleBarShowsPageTitleAndProgressAndItsBackFinishes() {
        NewsDetailActivity activity = open("http://news.test/a");
        ShadowWebView webView = shadowOf(activity.webView);
        TextView title = activity.findViewById(R.id.tv_webview_title);
        webView.getWebChromeClient().onReceivedTitle(activity.webView, "A story");
        webView.getWebChromeClient().onReceivedTitle(activity.webView, "about:blank");
        assertEquals("A story", title.getText().toString());
        webView.getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        webView.getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(0, activity.progressBar.getProgress());

        activity.findViewById(R.id.rl_detail_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesBackInThePageHistory() {
        NewsDetailActivity activity = open("http://news.test/a");
        shadowOf(activity.webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void appLinksGoToTheirAppAndWebLinksStayInTheWebView() {
        NewsDetailActivity activity = open("http://news.test/a");
        WebView webView = activity.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        handledBy("myapp://open/1");

        assertTrue(client.shouldOverrideUrlLoading(webView, "myapp://open/1"));
        assertEquals(Uri.parse("myapp://open/1"), app().getNextStartedActivity().getData());
        // A Play link with no app to take it is not loaded in the page either.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertNull(app().getNextStartedActivity());
        assertEquals("http://news.test/a", shadowOf(webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://news.test/b"));
        assertEquals("https://news.test/b", shadowOf(webView).getLastLoadedUrl());
        assertNull(app().getNextStartedActivity());

        handledBy("http://news.test/f.pdf");
        shadowOf(webView).getDownloadListener().onDownloadStart("http://news.test/f.pdf", "ua", "", "application/pdf", 10);
        Intent viewer = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.parse("http://news.test/f.pdf"), viewer.getData());
    }

    @Test
    public void linkRules() {
        assertTrue(PublicUtils.isDeepLinkUrl("myapp://open"));
        assertTrue(PublicUtils.isDeepLinkUrl("market://details?id=x"));
        for (String url : new String[]{"http://a.test", "HTTPS://a.test", "about:blank", "javascript:void(0)",
                "no-scheme", "", null}) {
            assertFalse(url, PublicUtils.isDeepLinkUrl(url));
        }
        assertTrue(PublicUtils.isGooglePlayUrl("market://details?id=x"));
        assertTrue(PublicUtils.isGooglePlayUrl("https://play.google.com/store/apps/details?id=x"));
        for (String url : new String[]{"https://a.test/play.google.com", "myapp://play.google.com", "", null}) {
            assertFalse(url, PublicUtils.isGooglePlayUrl(url));
        }
    }

    private static void handledBy(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.app";
        info.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }
}
