/*
 * Unpacks a Message built by HttpRunnable.run and calls the listener stored under "callback". It
 * calls onGetDataSucceed with the "data" bytes for what 0, onGetDataFailed with the "error" text
 * for 1 to 3, and UNKOWN_ERROR for any other code. If the map or the listener is missing, the call
 * ends without notifying anyone.
 */
package com.alberia.base.net;

import app.common.text.util.MessageHelper;

import android.os.Message;

import java.util.HashMap;

/**
 * 对HTTP请求接收回调运效处理类<br>
 */
public class ResultRunnable implements Runnable {

    public static final String UNKOWN_ERROR = "unkown error";
    public Message msg;

    public ResultRunnable(Message msg) {
        this.msg = msg;
    }

    @Override
    public void run() {
        HashMap<String, Object> map;
        HttpRequester.Listener listener = null;

        // Any exception in this block becomes a failure callback. That includes a
        // ClassCastException from an unexpected map value and an exception thrown by
        // onGetDataSucceed itself, so a listener can get a failure after its success call.
        try {
            // 获取回调信息集合
            map = (HashMap<String, Object>) msg.obj;
            if (map == null) {
                return;
            }

            // 获取回调接口
            listener = (HttpRequester.Listener) map.get("callback");
            if (listener == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    listener.onGetDataSucceed((byte[]) map.get("data"));
                    break;
                case 1:
                case 2:
                case 3:
                    listener.onGetDataFailed((String) map.get("error"));
                    break;
                default:
                    listener.onGetDataFailed(UNKOWN_ERROR);
            }
        } catch (Exception e) {
            // msg.obj is read again here because the exception may have been thrown before
            // listener was assigned.
            HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
            if (data == null) {
                return;
            }

            listener = (HttpRequester.Listener) data.get("callback");
            if (listener == null) {
                return;
            }
            listener.onGetDataFailed(MessageHelper.build("HttpRequester error:").append(e.getMessage()).toString());
        }
    }
}
