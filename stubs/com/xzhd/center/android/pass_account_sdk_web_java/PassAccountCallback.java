package com.xzhd.center.android.pass_account_sdk_web_java;

import android.content.Context;

import com.xzhd.center.android.pass_account_sdk_web_java.model.LoginInfo;

/**
 * Stand-in for the account sign-in SDK, which no registry serves: only the members that
 * MainLoginWebViewActivity calls.
 */
public interface PassAccountCallback {
    void onSuccess(LoginInfo loginInfo, Context context);
}
