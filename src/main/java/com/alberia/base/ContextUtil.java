package com.alberia.base;

import android.content.Context;

/**
 * 获取当前应用的Context
 */
public class ContextUtil {

    /**
     * 当前运行的应用, 由系统的ActivityThread取得, 无需宿主设置
     */
    public static Context getAppContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
