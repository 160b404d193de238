// Replacement for RxEasyHttp (not served), on OkHttp: the global settings (base url, debug log,
// time-outs, retries) and the start of a request.
package com.zhouyou.http;

import android.app.Application;
import android.util.Log;

import com.zhouyou.http.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class EasyHttp {

    private static EasyHttp instance;
    private OkHttpClient client = new OkHttpClient();
    private String baseUrl = "";
    /**
     * Retries default to zero in this stub, so a request is tried once unless setRetryCount is
     * called, unlike RxEasyHttp, which defaults to three retries.
     */
    private int retryCount;
    private int retryDelay;
    private int retryIncreaseDelay;

    /**
     * The application is ignored in this stub, whereas RxEasyHttp keeps it as its context. Each
     * call also replaces the instance, so settings made before a second init are lost.
     */
    public static void init(Application application) {
        instance = new EasyHttp();
    }

    public static EasyHttp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("call EasyHttp.init(application) first");
        }
        return instance;
    }

    public static OkHttpClient getOkHttpClient() {
        return getInstance().client;
    }

    public static String getBaseUrl() {
        return getInstance().baseUrl;
    }

    public static int getRetryCount() {
        return getInstance().retryCount;
    }

    public static int getRetryDelay() {
        return getInstance().retryDelay;
    }

    public static int getRetryIncreaseDelay() {
        return getInstance().retryIncreaseDelay;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public EasyHttp debug(String tag, boolean debug) {
        if (debug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Log.d(tag, message));
            client = client.newBuilder().addInterceptor(logging.setLevel(HttpLoggingInterceptor.Level.BASIC)).build();
        }
        return this;
    }

    public EasyHttp setReadTimeOut(long millis) {
        client = client.newBuilder().readTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public EasyHttp setWriteTimeOut(long millis) {
        client = client.newBuilder().writeTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public EasyHttp setConnectTimeout(long millis) {
        client = client.newBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }
}
