/*
 * Shared strings that any class reads or writes directly; all start empty except the two base URLs
 * and hold whatever was last assigned. asyncDownload streams a URL's body into a file and reports
 * a path or null through Callback, and webviewURL turns account and ticket into the login result
 * string.
 */
package com.welrenia.jhtgjbgzen.xz.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the values from the downloaded config and the login, and the app's file download.
 */
public class HttpTool {
    // Where the config and the voice packs are fetched from; runs and tests point them elsewhere.
    public static String http_configURL = "https://cdn.vendor.example/config/Android/Android_Release.json";
    public static String http_voiceURL = "https://downloads.example/voices/RES_XTTS/";

    /**
     * An empty http_GameURL at MainActivity.onCreate hands the game engine an empty URL.
     */
    public static String http_LoginURL = "";
    public static String http_GameURL = "";
    public static String http_updateurl = "";
    public static String http_sdkId = "";
    public static String http_ai = "";
    public static String http_fct = "";
    public static String http_channel = "";
    public static String http_clearWeb = "";
    public static String http_versionCode = "";
    public static String http_isReview = "";
    public static String http_bak = "";
    /**
     * Built by webviewURL and returned to the game by MainActivity.gameinit.
     */
    public static String webview = "";
    public static String account = "";
    public static String ticket = "";

    /**
     * Called on OkHttp's background thread, so UI work in result must be posted to the main thread
     * by the caller.
     */
    public interface Callback {
        void result(String text);
    }

    /**
     * Writes the body to destPath, then calls result(destPath). A failed request or a non-2xx
     * answer calls result(null), and a partly written file is deleted.
     */
    public static void asyncDownload(String url, final String destPath, final Callback callback) {
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.print("-------asyncDownload-----onFailure:" + e + "\n");
                callback.result(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dest = new File(destPath);
                // Closing the response here covers every path, including the early return for a
                // non-2xx code.
                try (Response res = response) {
                    if (!res.isSuccessful()) {
                        System.out.print("-------asyncDownload-----code:" + res.code() + "\n");
                        callback.result(null);
                        return;
                    }
                    try (InputStream in = res.body().byteStream(); FileOutputStream out = new FileOutputStream(dest)) {
                        // Copies in 8 KB chunks so a large file is never held in memory whole;
                        // read returns -1 at end of stream.
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    dest.delete();
                    callback.result(null);
                    return;
                }
                // Reached only when the copy finished and both streams closed without an error.
                callback.result(destPath);
            }
        });
    }

    public static void webviewURL() {
        // Takes account and ticket as they are now and inserts them as they stand; account player1
        // and ticket t1 give the query account=player1&ticket=t1, and a later change to either
        // needs another call.
        webview = "jianbingwebview://success?account=" + account + "&ticket=" + ticket;
    }
}
