package com.alberia.base;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 链接类型判断
 */
public class PublicUtils {

    /**
     * 应用自己的scheme (如 myapp://open), 不是 http(s)、about: 或 javascript:
     */
    public static boolean isDeepLinkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        scheme = scheme.toLowerCase();
        return !scheme.equals("http") && !scheme.equals("https")
                && !scheme.equals("about") && !scheme.equals("javascript");
    }

    /**
     * market: 链接, 或 Google Play 商店的网页地址
     */
    public static boolean isGooglePlayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("market".equalsIgnoreCase(scheme)) {
            return true;
        }
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "play.google.com".equalsIgnoreCase(uri.getHost());
    }
}
