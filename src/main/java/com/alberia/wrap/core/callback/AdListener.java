/*
 * A pair of callbacks for a news fetch: a loaded list on success, or an error message on failure.
 */
package com.alberia.wrap.core.callback;

import app.dexloader.NewsAd;

import java.util.List;

public interface AdListener {

    void newsLoaded(List<NewsAd> newsAds);

    void onLoadFailed(String error);

}
