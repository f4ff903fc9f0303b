package app.dexloader.request;

import app.dexloader.NewsAd;

import com.alberia.wrap.core.callback.BannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次横幅广告请求的结果, 把广告的展示和点击转给宿主的 BannerListener
 */
public class AdRequestHolder {

    /**
     * 广告服务器的应答
     */
    public static class Response {
        public final List<NewsAd> ads = new ArrayList<>();
    }

    public final Response response;
    public final BannerListener listener;
    private boolean showed;

    public AdRequestHolder(Response response, BannerListener listener) {
        this.response = response;
        this.listener = listener;
    }

    /**
     * 横幅显示时调用, 只通知一次
     */
    public void onAdShowed() {
        if (!showed) {
            showed = true;
            listener.onShowed();
        }
    }

    public void onAdClicked() {
        listener.onClicked();
    }
}
