package com.xzhd.center.android.pass_account_sdk_web_java;

import android.app.Activity;

import com.xzhd.center.android.pass_account_sdk_web_java.model.Config;

/**
 * Stand-in for the account sign-in SDK, which no registry serves: only the members that
 * MainLoginWebViewActivity calls.
 * showHomeActivity only keeps the config and the callback for HtmlActivity; the app starts
 * HtmlActivity itself.
 */
public class PassAccountSDK {
    private static final PassAccountSDK instance = new PassAccountSDK();
    private Config config;
    private PassAccountCallback callback;

    public static PassAccountSDK getInstance() {
        return instance;
    }

    public void showHomeActivity(Activity activity, Config config, PassAccountCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public PassAccountCallback getCallback() {
        return callback;
    }
}
