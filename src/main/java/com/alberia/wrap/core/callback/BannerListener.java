/*
 * Base for banner callbacks: news-list results are ignored, and subclasses implement banner
 * success, showing, clicking and AdListener's onLoadFailed.
 */
package com.alberia.wrap.core.callback;

import app.dexloader.NewsAd;

import com.alberia.wrap.core.BannerView;

import java.util.List;

public abstract class BannerListener implements AdListener {

    public abstract void onLoadSucceed(BannerView bannerView);

    @Override
    public void newsLoaded(List<NewsAd> newsAds) {

    }

    public abstract void onShowed();

    public abstract void onClicked();

}
