/*
 * Static HTTP helpers around one shared OkHttp client. Requests are built and enqueued
 * asynchronously, and the caller's Callback receives the result on an OkHttp worker thread.
 * Separate helpers build query strings for GET URLs.
 */
package com.velvato.game.push;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * http请求工具类
 */
public class ApiHttpClient {
    private static final String CHARSET_NAME = "UTF-8";
    public static OkHttpClient client;

    /**
     * 异步post请求
     */
    public static void asyncPostRequest(String url, RequestBody formBody, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        getHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * 异步get请求
     */
    public static void asyncGetRequest(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        getHttpClient().newCall(request).enqueue(callback);
    }

    public static String attachHttpGetParam(String url, String name, String value) {
        // Name and value are appended as given, with no encoding, after a single "?". The url is
        // expected to carry no query yet.
        return url + "?" + name + "=" + value;
    }

    public static String attachHttpGetParams(String url, List<BasicNameValuePair> params) {
        return url + "?" + formatParams(params);
    }

    public static String formatParams(List<BasicNameValuePair> params) {
        // Form-encodes each pair in UTF-8 and joins them with "&". For example, a=1 and b="x y"
        // give "a=1&b=x+y".
        return (URLEncodedUtils.format(params, CHARSET_NAME));
    }

    public static OkHttpClient getHttpClient() {
        // Created on first use and reused afterwards, so the short timeouts apply to every request
        // made through this class.
        if (client == null) {
            // 连接和读取超时均为500毫秒
            client = new OkHttpClient.Builder().connectTimeout(500, TimeUnit.MILLISECONDS).readTimeout(500, TimeUnit.MILLISECONDS).build();
        }
        return client;
    }

}
