/*
 * Drives NewsFlowActivity under Robolectric against a fresh AdServerStub per test, covering the
 * first page, paging on scroll, failure toasts, the back control and row taps. Loading runs off
 * the main thread, so tests wait on MainLooper.runUntil before asserting. The stub remembers how
 * many ads each slot was served, so every test starts its own server.
 */
package com.alberia.wrap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import adserver.AdServerStub;
import app.dexloader.DexLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsFlowActivityTest {

    private AdServerStub server;

    @Before
    public void startServer() throws Exception {
        // The static DexLoader.adServerUrl must point at this server before any activity is built.
        server = AdServerStub.start();
        DexLoader.adServerUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private NewsFlowActivity open(String slotId) {
        return Robolectric.buildActivity(NewsFlowActivity.class, new Intent().putExtra("slotID", slotId)).setup().get();
    }

    /**
     * Returns once MainLooper.runUntil sees the adapter set, which the tests take as the first
     * page having arrived.
     */
    private NewsFlowActivity openLoaded() throws InterruptedException {
        NewsFlowActivity activity = open("news-1");
        MainLooper.runUntil(() -> activity.adapter != null);
        return activity;
    }

    @Test
    public void firstLoadShowsTheSlotsAdsUnderTheTitleBar() throws Exception {
        NewsFlowActivity activity = openLoaded();
        assertEquals("Breaking News", ((TextView) activity.findViewById(R.id.tv_toss_title)).getText().toString());
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(3, activity.listView.getCount());
        assertEquals("City opens new riverside park", activity.adapter.getItem(0).title);
        assertEquals("Local team wins cup final", activity.adapter.getItem(2).title);
    }

    @Test
    public void loadMoreAppendsUntilTheAdsRunOut() throws Exception {
        NewsFlowActivity activity = openLoaded();
        scrollToEnd(activity);
        // The footer shows while the second page loads and is gone once that page lands.
        assertEquals(1, activity.listView.getFooterViewsCount());
        MainLooper.runUntil(() -> activity.adapter.getCount() == 5);
        assertEquals("Market prices hold steady", activity.adapter.getItem(4).title);
        assertEquals(0, activity.listView.getFooterViewsCount());

        scrollToEnd(activity);
        MainLooper.runUntil(() -> "no more news".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.listView.getFooterViewsCount());
        assertEquals(5, activity.adapter.getCount());
    }

    @Test
    public void firstLoadFailureToastsNoNewsToShow() throws Exception {
        // An unknown slot gets an empty ads list and a stopped server gives no answer, and both
        // must end in the same toast.
        open("no-such-slot");
        MainLooper.runUntil(() -> "no news to show".equals(ShadowToast.getTextOfLatestToast()));

        // Without the reset, the wait below would match the earlier toast at once.
        ShadowToast.reset();
        server.stop();
        NewsFlowActivity activity = open("news-1");
        MainLooper.runUntil(() -> "no news to show".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
    }

    @Test
    public void backControlFinishes() {
        NewsFlowActivity activity = open("news-1");
        activity.findViewById(R.id.rl_toss_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappedRowOpensItsLandingPage() throws Exception {
        NewsFlowActivity activity = openLoaded();
        // Lets the list lay out its rows so getChildAt returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        activity.listView.getChildAt(1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        // Row 1 is the second ad, and its relative landing address comes back under the stub's own
        // url.
        assertEquals(server.url() + "/landing/news-1-2", started.getStringExtra("url"));
    }

    /** The list comes to rest with its last row showing. */
    private static void scrollToEnd(NewsFlowActivity activity) {
        // Selecting the last index, idling so the list settles, then sending the idle scroll state
        // by hand is what triggers a load-more.
        activity.listView.setSelection(activity.adapter.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.listView.onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
