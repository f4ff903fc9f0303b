package com.alberia.base;

import android.os.Handler;
import android.os.Looper;

/**
 * 公共常量
 */
public class PublicConst {

    /**
     * 主线程Handler, HTTP结果在主线程回调
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
