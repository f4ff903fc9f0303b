package app.dexloader;

import app.dexloader.request.AdRequestHolder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alberia.wrap.core.NewsDetailActivity;

/**
 * 广告服务器返回的一条广告
 */
public class NewsAd {

    /**
     * 横幅尺寸, BannerView 按序号选择布局
     */
    public enum AdSize {
        SIZE_320X50,
        SIZE_320X100,
        SIZE_300X250
    }

    public AdSize adSize = AdSize.SIZE_320X50;
    public String title;
    public String summary;
    public String provider;
    public String squareImage;
    public String bigImage;
    public String logo;
    /**
     * 落地页地址, 点击后在 NewsDetailActivity 打开
     */
    public String url;
    /**
     * 横幅的展示和点击回调, 新闻列表中为null
     */
    public AdRequestHolder adListener;

    /**
     * 点击view时打开落地页; 有adListener时通知其展示和点击
     */
    public void bindView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
                Context context = v.getContext();
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        if (adListener != null) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    adListener.onAdShowed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
