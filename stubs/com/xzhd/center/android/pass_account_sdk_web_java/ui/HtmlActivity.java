package com.xzhd.center.android.pass_account_sdk_web_java.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.xzhd.center.android.pass_account_sdk_web_java.PassAccountCallback;
import com.xzhd.center.android.pass_account_sdk_web_java.PassAccountSDK;
import com.xzhd.center.android.pass_account_sdk_web_java.model.LoginInfo;

import java.util.UUID;

/**
 * Stand-in for the account sign-in SDK, which no registry serves: only the members that
 * MainLoginWebViewActivity calls.
 * A plain login page built in code: with an account typed in, the button hands the kept callback
 * the account and a fresh ticket. With the field empty, or with no callback kept, it does nothing.
 */
public class HtmlActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText accountText = new EditText(this);
        accountText.setHint("account");
        Button loginButton = new Button(this);
        loginButton.setText("Login");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountText.getText().toString().trim();
                PassAccountCallback callback = PassAccountSDK.getInstance().getCallback();
                if (account.isEmpty() || callback == null) {
                    return;
                }
                callback.onSuccess(new LoginInfo(account, UUID.randomUUID().toString()), HtmlActivity.this);
                finish();
            }
        });
        layout.addView(accountText);
        layout.addView(loginButton);
        setContentView(layout);
    }
}
