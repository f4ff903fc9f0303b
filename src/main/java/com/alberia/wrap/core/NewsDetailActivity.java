/*
 * Shows one web page, taken from the launching intent's "url" extra, in a full-screen WebView
 * under a title bar. onCreate builds the view tree, reads the extra and passes the URL to
 * loadPage. loadPage sets up the WebView and attaches clients that route link taps, hand downloads
 * to other apps, and update the title and progress views. Deep links and Play store URLs are
 * opened outside the app, while other web links stay in the same WebView. The back key steps
 * through the WebView history before it closes the activity.
 */
package com.alberia.wrap.core;

import app.dexloader.DexLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alberia.base.PublicUtils;

public class NewsDetailActivity extends Activity {

    /**
     * Read from the intent and null when the extra is absent, in which case no page is loaded.
     */
    public String url;
    /**
     * Assigned only in loadPage, so it stays null when no URL was given; onKeyDown checks for
     * that.
     */
    public WebView webView;
    /**
     * Both are found by id after setContentView and are then updated from the WebChromeClient
     * callbacks.
     */
    public TextView titleView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views use the application context, and so do the outside apps launched later, which
        // is why every intent started from here carries FLAG_ACTIVITY_NEW_TASK.
        final Context context = getApplicationContext();

        final LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View titleBar = DexLoader.createLoadingView(context);
        contentLayout.addView(titleBar);

        // This local variable hides the field; loadPage finds the same view again through its id.
        WebView webView = new WebView(context);
        webView.setId(R.id.wv_news_detail);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(webView, webViewLp);

        setContentView(contentLayout);

        Intent intent = this.getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }

        // These ids are not created in this method, so they must come from the title bar view, and
        // the lookups only work after setContentView has attached the tree.
        findViewById(R.id.rl_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailActivity.this.finish();
            }
        });
        this.titleView = findViewById(R.id.tv_webview_title);
        this.progressBar = findViewById(R.id.pb_webaview_progress);

        // An empty or missing URL skips loading and leaves a blank page with a working back
        // button; an exception during setup is logged instead of crashing the activity.
        try {
            if (!TextUtils.isEmpty(url)) {
                loadPage(context, url);
            }
        } catch (Exception e) {
            DexLoader.logError(e);
        }
    }

    /**
     * Sets up the WebView for cached, scripted and zoomable pages. It then loads targetUrl only if
     * its scheme is http or https; any other scheme leaves the view empty.
     */
    public void loadPage(final Context context, String targetUrl) {
        webView = findViewById(R.id.wv_news_detail);
        WebSettings settings = webView.getSettings();
        // From KitKat on, images load straight away. On older versions, image loading starts off
        // and onPageFinished turns it on once the page has finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);

        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(true);
        settings.setDomStorageEnabled(true);

        webView.setSaveEnabled(true);
        webView.setKeepScreenOn(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String targetUrl) {
                // Returning false lets the WebView load about:blank itself.
                if (targetUrl.equals("about:blank")) {
                    return false;
                }
                // Deep links and Play store URLs go to an app that can open them. If no app
                // resolves, or the launch throws, the URL falls through to the checks below.
                if ((PublicUtils.isDeepLinkUrl(targetUrl) || PublicUtils.isGooglePlayUrl(targetUrl))) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                            return true; // true处理这个链接  false 说明交出给webView跳转
                        }
                    } catch (Exception e) {
                        DexLoader.logError(e);
                    }
                }
                // Any URL starting with "http", which also covers "https", loads into this same
                // view; every other scheme is consumed by returning true and goes nowhere.
                if (targetUrl.startsWith("http") || targetUrl.startsWith("https")) {
                    view.loadUrl(targetUrl);
                    return true;
                } else {
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns image loading back on after the first page finishes if it started off, so
                // pre-KitKat pages get their images after the text.
                if (!NewsDetailActivity.this.webView.getSettings().getLoadsImagesAutomatically()) {
                    NewsDetailActivity.this.webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });
        // Downloads are not saved here. The file URL is offered to any app that can view it, and
        // is dropped without notice when none resolves.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar follows the page's 0 to 100 progress; when it reaches 100 it is reset to
                // 0, so a finished page shows an empty bar instead of a full one.
                NewsDetailActivity.this.progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    NewsDetailActivity.this.progressBar.setProgress(0);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Blank-page titles are skipped, so the previous title stays.
                if (!"about:blank".equals(title)) {
                    NewsDetailActivity.this.titleView.setText(title);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });
        if (isWebUrl(targetUrl)) {
            webView.loadUrl(targetUrl);
        }
    }

    private static boolean isWebUrl(String candidate) {
        String scheme = Uri.parse(candidate).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history. Only when there is no history, or no
        // page was loaded, does the default handling finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
