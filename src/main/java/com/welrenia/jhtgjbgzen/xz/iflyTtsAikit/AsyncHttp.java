/*
 * Runs a GET request on OkHttp's background threads and hands the result to an AsyncCallback on
 * the thread that started it. Each method builds a Handler bound to the caller's Looper and
 * enqueues the call. The OkHttp Callback then posts a Message back to that Handler, whose
 * handleMessage passes the payload and the original url to AsyncLoader. getAsyncHttpWebview
 * differs only in two extra request headers and in calling HttpTool.webviewURL before it reports a
 * failure.
 */
package com.welrenia.jhtgjbgzen.xz.iflyTtsAikit;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welrenia.jhtgjbgzen.xz.tools.HttpTool;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * T must accept a String. Both methods put a String into the message, and handleMessage casts it
 * to T without a check. A failed request hands the callback null.
 */
public class AsyncHttp<T> {
    /**
     * Replaced by a new client on every call, so each request gets its own client and requests
     * share nothing.
     */
    OkHttpClient mOkHttpClient;

    public void getAsyncHttp(final String url, final AsyncCallback<T> asyncCallback) {
        // Built with no Looper argument, so it binds to the calling thread's Looper. The caller
        // must run on a thread that has one, and AsyncLoader later runs on that thread, not on
        // OkHttp's.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                asyncCallback.AsyncLoader((T) message.obj, url);
            }
        };
        mOkHttpClient = new OkHttpClient();
        final Request.Builder builder = new Request.Builder()
                .url(url);
        builder.method("GET", null);
        Request request = builder.build();
        Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.print("-------getAsyncHttp-----onFailure:" + e + "\n");
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // OkHttp calls onResponse for any HTTP status, so error bodies reach the callback
                // as well. When the response came from cache, the message carries the cache
                // response's toString text instead of the body.
                if (response.cacheResponse() != null) {
                    String result = response.cacheResponse().toString();
                    Message msg2 = handler.obtainMessage();
                    msg2.what = 0;
                    msg2.obj = result;
                    handler.sendMessage(msg2);
                    Log.i("wangshu", "cache---" + result);
                } else {
                    // string() reads the whole body into memory and closes it, and this happens on
                    // OkHttp's worker thread rather than the Handler's.
                    String result = response.body().string();
                    String network = response.networkResponse().toString();
                    Message msg1 = handler.obtainMessage();
                    msg1.what = 0;
                    msg1.obj = result;
                    handler.sendMessage(msg1);
                    Log.i("wangshu", "network---" + network);
                }

            }
        });
    }



    public void getAsyncHttpWebview(final String url, final AsyncCallback<T> asyncCallback) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                asyncCallback.AsyncLoader((T) message.obj, url);
            }
        };
        mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("c_type", "1")
                .addHeader("ai", HttpTool.http_ai)
                .build();
        Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.print("-------getAsyncHttpWebview-----onFailure\n");
                // Runs before the empty message is queued, so whatever webviewURL does is finished
                // before the callback is reached.
                HttpTool.webviewURL();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                if (response.cacheResponse() != null) {
                    String result = response.cacheResponse().toString();
                    Message msg2 = handler.obtainMessage();
                    msg2.what = 0;
                    msg2.obj = result;
                    handler.sendMessage(msg2);
                    Log.i("wangshu", "cache---" + result);
                } else {
                    String result = response.body().string();
                    String network = response.networkResponse().toString();
                    Message msg1 = handler.obtainMessage();
                    msg1.what = 0;
                    msg1.obj = result;
                    handler.sendMessage(msg1);
                    Log.i("wangshu", "network---" + network);
                }

            }
        });
    }


    /**
     * Receives the payload together with the requested url, so one callback can tell several
     * requests apart.
     */
    public interface AsyncCallback<T> {
        void AsyncLoader(T data, String url);
    }
}
