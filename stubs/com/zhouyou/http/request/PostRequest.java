// Replacement for RxEasyHttp (not served), on OkHttp and RxJava 2: a form POST of the params to
// base url + url, run off the main thread with EasyHttp's retries, answered on the main thread.
package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class PostRequest {

    private final String url;
    private String baseUrl = EasyHttp.getBaseUrl();
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public PostRequest params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public Disposable execute(ProgressDialogCallBack<String> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(baseUrl + url).post(form.build()).build();
        AtomicInteger retries = new AtomicInteger();
        Disposable disposable = Observable.fromCallable(() -> {
            try (Response response = EasyHttp.getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io())
                // Retry an I/O failure retryCount times, each delay retryIncreaseDelay longer than the last.
                .retryWhen(errors -> errors.flatMap(e -> {
                    int retry = retries.getAndIncrement();
                    if (!(e instanceof IOException) || retry >= EasyHttp.getRetryCount()) {
                        return Observable.error(e);
                    }
                    long delay = EasyHttp.getRetryDelay() + retry * EasyHttp.getRetryIncreaseDelay();
                    return Observable.timer(delay, TimeUnit.MILLISECONDS);
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    callBack.onCompleted();
                    callBack.onSuccess(body);
                }, e -> callBack.onError(new ApiException(e)));
        callBack.onStart(disposable);
        return disposable;
    }
}
