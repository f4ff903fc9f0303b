/*
 * A ListView that asks for more items when the user stops scrolling at the last row. The list is
 * its own scroll listener: onScroll stores the current item count, and when scrolling goes idle
 * onScrollStateChanged compares the last visible position with it. On a match it adds a loading
 * footer and calls back into NewsFlowActivity. isLoading blocks repeat requests until
 * finishLoading clears it and removes the footer.
 */
package com.alberia.wrap.core.flow;

import app.dexloader.DexLoader;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alberia.wrap.core.NewsFlowActivity;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public View footerView;
    /**
     * The latest count from onScroll, including header and footer rows.
     */
    public int totalItemCount;
    /**
     * True from the trigger until finishLoading, so a second request cannot start while one is
     * pending.
     */
    public boolean isLoading = false;
    public OnLoadMoreListener loadMoreListener;

    /**
     * A marker type with no methods; any listener passed in must be a
     * NewsFlowActivity.LoadMoreHandler, because the trigger casts to that type.
     */
    public interface OnLoadMoreListener {

    }

    public LoadMoreListView(Context context) {
        super(context);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        final int lastItem = view.getLastVisiblePosition();
        // Example: with 10 rows, stopping with row 9 visible gives lastItem 9 == 10 - 1, so a load
        // starts; a fling that is still moving does not.
        if (!isLoading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastItem == totalItemCount - 1) {
            isLoading = true;
            // The footer is added before the request, so it counts in totalItemCount until
            // finishLoading removes it.
            this.addFooterView(footerView);
            if (loadMoreListener != null) {
                NewsFlowActivity.LoadMoreHandler loadMoreHandler =
                        (NewsFlowActivity.LoadMoreHandler) this.loadMoreListener;
                loadMoreHandler.activity.loadNews(true, loadMoreHandler.activity.slotId);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }


    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }


    public void finishLoading() {
        isLoading = false;
        this.removeFooterView(footerView);
    }

    /**
     * 里面是 一个水平按成的LinearLayout 里面放着ProgresBar和TextView
     */
    public final void initFooter(Context context) {
        int padding = DexLoader.dpToPx(context, 15.0f);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(padding, padding, padding, padding);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // 50 by 50 raw pixels, unlike the padding, which is converted from 15 dp.
        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(50, 50);
        linearLayout.addView(progressBar, progressLp);

        TextView textView = new TextView(context);
        textView.setText("loading...");
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(14);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.setMargins(padding, 0, 0, 0);
        linearLayout.addView(textView, textLp);

        this.footerView = linearLayout;
        // Every constructor runs this, so the list always listens to its own scrolling; setting
        // another scroll listener would stop load-more.
        this.setOnScrollListener(this);

    }
}
