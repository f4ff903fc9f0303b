/*
 * Shows a scrolling news feed for the slot id passed in the "slotID" extra. onCreate builds a
 * title bar, a centred spinner layout and a LoadMoreListView, shows only the spinner, and starts
 * the first fetch through loadNews. Each fetch goes through DexLoader.fetchAd with a
 * NewsLoadCallback that records whether it is the first load or a load-more. On the first load the
 * result creates the adapter and swaps the spinner for the list; on a load-more it is appended to
 * the existing adapter and the list's loading footer is cleared.
 */
package com.alberia.wrap.core;

import app.dexloader.DexLoader;
import app.dexloader.NewsAd;
import app.feed.adapter.FeedAdapter;
import app.news.ad.type.AdCategory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alberia.base.ContextUtil;
import com.alberia.wrap.core.callback.AdListener;
import com.alberia.wrap.core.flow.LoadMoreListView;

import java.util.List;

public class NewsFlowActivity extends Activity {

    /**
     * The application context, used for the adapter and for toasts.
     */
    public Context appContext;
    public LoadMoreListView listView;
    /**
     * Created by the first successful load; load-more results are appended to its newsList.
     */
    public FeedAdapter adapter;
    public RelativeLayout progressLayout;
    public String slotId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        final LinearLayout contentLayout = new LinearLayout(appContext);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View titleBar = DexLoader.createLoadingView(appContext);
        contentLayout.addView(titleBar);

        // The spinner layout and the list both fill the height, and only one is visible at a time:
        // the spinner until the first callback arrives, then the list.
        RelativeLayout progressLayout = new RelativeLayout(appContext);
        progressLayout.setId(R.id.rl_progress_parent);
        LinearLayout.LayoutParams progressLayoutLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(progressLayout, progressLayoutLp);

        ProgressBar progressBar = new ProgressBar(appContext, null, android.R.attr.progressBarStyle);
        RelativeLayout.LayoutParams progressBarLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressLayout.addView(progressBar, progressBarLp);

        LoadMoreListView listView = new LoadMoreListView(appContext);
        listView.setId(R.id.lv_news_flow);
        listView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDividerHeight(DexLoader.dpToPx(appContext, 4.0f));
        LinearLayout.LayoutParams listViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(listView, listViewLp);
        setContentView(contentLayout);

        Intent intent = this.getIntent();
        if (intent != null) {
            slotId = intent.getStringExtra("slotID");
        }
        // The back control and title view come from the title bar, so these lookups must run after
        // setContentView.
        findViewById(R.id.rl_toss_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsFlowActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.tv_toss_title)).setText("Breaking News");
        this.progressLayout = findViewById(R.id.rl_progress_parent);
        this.progressLayout.setVisibility(View.VISIBLE);

        this.listView = findViewById(R.id.lv_news_flow);
        this.listView.setVisibility(View.GONE);

        loadNews(false, slotId);
        // The handler carries only this activity; LoadMoreListView reads the activity and its
        // slotId from it to start the next fetch.
        this.listView.setOnLoadMoreListener(new LoadMoreHandler(this));
    }

    /**
     * 上拉加载时需要更新加载view喝adaepter 所以设置两个模式
     */
    public final void loadNews(boolean isLoadMore, String slotId) {
        // isLoadMore is not used here; the callback carries it and uses it to decide how the
        // result is applied.
        Context context = ContextUtil.getAppContext();
        DexLoader.fetchAd(context, slotId, AdCategory.TYPE_NEWSFLOW, new NewsLoadCallback(this, isLoadMore));
    }

    /**
     * Holds the activity so that LoadMoreListView can call loadNews(true, slotId) on it; the list
     * casts its listener to this type.
     */
    public static class LoadMoreHandler implements LoadMoreListView.OnLoadMoreListener {

        public final NewsFlowActivity activity;

        public LoadMoreHandler(NewsFlowActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * One instance is made per fetch, and its isLoadMore flag fixes how that fetch's result or
     * failure updates the screen.
     */
    public static class NewsLoadCallback implements AdListener {

        public final NewsFlowActivity activity;
        public final boolean isLoadMore;

        public NewsLoadCallback(NewsFlowActivity activity, boolean isLoadMore) {
            this.activity = activity;
            this.isLoadMore = isLoadMore;
        }

        @Override
        public void newsLoaded(final List<NewsAd> newsAds) {
            try {
                // First load: hide the spinner, show the list, and replace any adapter with a new
                // one over newsAds.
                if (!this.isLoadMore) {
                    this.activity.progressLayout.setVisibility(View.GONE);
                    this.activity.listView.setVisibility(View.VISIBLE);
                    this.activity.adapter = new FeedAdapter(this.activity.appContext, newsAds);
                    this.activity.listView.setAdapter(this.activity.adapter);
                } else {
                    // Load-more uses the adapter from a successful first load. A null newsAds
                    // still refreshes the list and clears the footer, and any exception here is
                    // logged.
                    FeedAdapter adapter = this.activity.adapter;
                    if (newsAds != null) {
                        adapter.newsList.addAll(newsAds);
                    }
                    adapter.notifyDataSetChanged();
                    this.activity.listView.finishLoading();
                }
            } catch (Exception e) {
                DexLoader.logError(e);
            }
        }

        @Override
        public void onLoadFailed(String error) {
            try {
                // A failed first load still shows the list, without an adapter, and reports the
                // failure with a toast.
                if (!this.isLoadMore) {
                    this.activity.progressLayout.setVisibility(View.GONE);
                    this.activity.listView.setVisibility(View.VISIBLE);
                    Toast.makeText(this.activity.appContext, "no news to show", Toast.LENGTH_SHORT).show();
                } else {
                    // 下拉加载不显示空的view 只是提示
                    this.activity.listView.finishLoading();
                    Toast.makeText(this.activity.appContext, "no more news", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                DexLoader.logError(e);
            }
        }

    }

}
