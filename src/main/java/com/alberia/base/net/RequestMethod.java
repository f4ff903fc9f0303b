package com.alberia.base.net;

/**
 * HTTP请求方法
 */
public enum RequestMethod {
    GET("GET"),
    POST("POST");

    /**
     * setRequestMethod receives this string through toString, so it must be an HTTP method name.
     */
    public final String value;

    /**
     * The request method to use
     *
     * @param value as a string to send in the request line
     */
    RequestMethod(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
