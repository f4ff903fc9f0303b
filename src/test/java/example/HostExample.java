/*
 * Runs the SDK end to end as a host would: a NewsFlowActivity for slot news-1 and a banner fetched
 * into a plain Activity, both fed by one AdServerStub. It pumps the main looper until both have
 * answered. It then prints the texts of each list row, followed by the banner's texts and callback
 * notes.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import adserver.AdServerStub;
import app.dexloader.DexLoader;
import app.news.ad.type.AdCategory;

import com.alberia.wrap.core.BannerView;
import com.alberia.wrap.core.NewsFlowActivity;
import com.alberia.wrap.core.R;
import com.alberia.wrap.core.callback.BannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * An example host app: starts the ad-server stand-in, points the SDK at it, opens the news list
 * and shows a banner on its own screen, and prints what both show.
 * Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        AdServerStub server = AdServerStub.start();
        // Set before the activity is built so that its first request goes to this server.
        DexLoader.adServerUrl = server.url();
        try {
            Intent intent = new Intent().putExtra("slotID", "news-1");
            NewsFlowActivity news = Robolectric.buildActivity(NewsFlowActivity.class, intent).setup().get();

            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            final FrameLayout screen = new FrameLayout(host);
            host.setContentView(screen);
            // Collects the banner's texts or a failure note, and becoming non-empty is what ends
            // the wait below.
            final List<String> banner = new ArrayList<>();
            DexLoader.fetchAd(host, "banner-320x100", AdCategory.TYPE_BANNER, new BannerListener() {
                @Override
                public void onLoadSucceed(BannerView bannerView) {
                    collectTexts(bannerView, banner);
                    screen.addView(bannerView);
                }

                @Override
                public void onShowed() {
                    banner.add("(banner shown)");
                }

                @Override
                public void onClicked() {
                }

                @Override
                public void onLoadFailed(String error) {
                    banner.add("banner failed: " + error);
                }
            });

            // Runs up to 500 rounds of 20 ms, about 10 s in all. The sleep gives background
            // loading time and idle runs what it posted to the main thread. The loop ends early
            // once the adapter exists and the banner list has an entry.
            for (int i = 0; i < 500 && (news.adapter == null || banner.isEmpty()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("News list: " + ((TextView) news.findViewById(R.id.tv_toss_title)).getText());
            // Only rows the list has laid out are child views, so this prints what is on screen,
            // not every adapter item.
            for (int i = 0; i < news.listView.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                collectTexts(news.listView.getChildAt(i), row);
                System.out.println("  " + String.join(" | ", row));
            }
            System.out.println("Banner: " + String.join(" | ", banner));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that keeps the texts of non-empty TextViews in view order and skips empty
     * ones.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
