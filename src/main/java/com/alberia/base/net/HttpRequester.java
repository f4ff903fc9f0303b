package com.alberia.base.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行HTTP请求, 结果经 PublicConst.handler 回调到主线程
 */
public class HttpRequester {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * HTTP请求回调
     */
    public interface Listener {

        void onGetDataSucceed(byte[] data);

        void onGetDataFailed(String error);
    }

    public static void get(String url, Listener listener) {
        EXECUTOR.execute(new HttpRunnable(url, listener));
    }

    public static void post(String url, String jsonBody, Listener listener) {
        EXECUTOR.execute(new HttpRunnable(url, listener, RequestMethod.POST, jsonBody));
    }
}
