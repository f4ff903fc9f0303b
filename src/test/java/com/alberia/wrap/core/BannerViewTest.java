package com.alberia.wrap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import adserver.AdServerStub;
import app.dexloader.DexLoader;
import app.news.ad.type.AdCategory;

import com.alberia.wrap.core.callback.BannerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    private AdServerStub server;
    private Activity host;

    static class Recorder extends BannerListener {
        BannerView banner;
        String error;
        int showed;
        int clicked;

        @Override
        public void onLoadSucceed(BannerView bannerView) {
            banner = bannerView;
        }

        @Override
        public void onLoadFailed(String error) {
            this.error = error;
        }

        @Override
        public void onShowed() {
            showed++;
        }

        @Override
        public void onClicked() {
            clicked++;
        }
    }

    @Before
    public void start() throws Exception {
        server = AdServerStub.start();
        DexLoader.adServerUrl = server.url();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Recorder fetch(String slotId) throws InterruptedException {
        Recorder recorder = new Recorder();
        DexLoader.fetchAd(host, slotId, AdCategory.TYPE_BANNER, recorder);
        MainLooper.runUntil(() -> recorder.banner != null || recorder.error != null);
        return recorder;
    }

    private void assertLayout(BannerView banner, int widthDp, int heightDp) {
        View layout = banner.getChildAt(0);
        assertEquals(DexLoader.dpToPx(host, widthDp), layout.getLayoutParams().width);
        assertEquals(DexLoader.dpToPx(host, heightDp), layout.getLayoutParams().height);
    }

    private static String text(View banner, int id) {
        return ((TextView) banner.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSizeGetsItsLayoutFilledWithTheAd() throws Exception {
        BannerView small = fetch("banner-320x50").banner;
        assertLayout(small, 320, 50);
        assertEquals("Fresh coffee delivered", text(small, 2));
        // The square image replaces the 90 px placeholder once it has downloaded.
        ImageView icon = small.findViewById(1);
        MainLooper.runUntil(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 80);

        BannerView medium = fetch("banner-320x100").banner;
        assertLayout(medium, 320, 100);
        assertEquals("Learn to sail this summer", text(medium, 6));
        assertEquals("Weekend courses for beginners on the lake.", text(medium, 7));
        assertEquals("Harbour Club", text(medium, 9));

        BannerView large = fetch("banner-300x250").banner;
        assertLayout(large, 300, 250);
        assertEquals("New running shoes, light and fast", text(large, 11));
        assertEquals("Stride Shop", text(large, 13));
        ImageView big = large.findViewById(10);
        MainLooper.runUntil(() -> ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == 280);
    }

    @Test
    public void showingReportsOnceAndTappingReportsAndOpensTheLandingPage() throws Exception {
        Recorder recorder = fetch("banner-320x50");
        FrameLayout screen = new FrameLayout(host);
        host.setContentView(screen);
        screen.addView(recorder.banner);
        screen.removeView(recorder.banner);
        screen.addView(recorder.banner);
        assertEquals(1, recorder.showed);

        recorder.banner.performClick();
        assertEquals(1, recorder.clicked);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.url() + "/landing/banner-320x50", started.getStringExtra("url"));
    }

    @Test
    public void bannerWithoutHolderIsEmpty() {
        assertEquals(0, new BannerView(host).getChildCount());
    }

    @Test
    public void unknownSlotFails() throws Exception {
        Recorder recorder = fetch("no-such-banner");
        assertNull(recorder.banner);
        assertEquals("no ad", recorder.error);
    }
}
