/*
 * Login entry screen. It fetches a JSON configuration, copies its values into static fields of
 * HttpTool, and then opens the account library's login flow. onCreate registers a settings
 * observer that raises media volume from zero, then calls downloadJson. A successful parse of
 * every key calls initWebView, which picks the library environment from the login URL and starts
 * HtmlActivity. A successful login reaches authCallback, which stores the account and ticket in
 * HttpTool and opens TalkBackCheckActivity. The observer stays registered from onCreate until
 * onDestroy.
 */
package com.welrenia.jhtgjbgzen.xz.mmActive;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welrenia.jhtgjbgzen.xz.R;
import com.welrenia.jhtgjbgzen.xz.iflyTtsAikit.AsyncHttp;
import com.welrenia.jhtgjbgzen.xz.tools.HttpTool;
import com.xzhd.center.android.pass_account_sdk_web_java.PassAccountCallback;
import com.xzhd.center.android.pass_account_sdk_web_java.PassAccountSDK;
import com.xzhd.center.android.pass_account_sdk_web_java.model.Config;
import com.xzhd.center.android.pass_account_sdk_web_java.model.LoginInfo;
import com.xzhd.center.android.pass_account_sdk_web_java.ui.HtmlActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainLoginWebViewActivity extends AppCompatActivity {
    public static MainLoginWebViewActivity activity;
    private LinearLayout layout;
    private WebView webView;
    private int clickNum = 0;
    private boolean isDoubleClicked;
    private PassAccountCallback authCallback;
    private static final long CLICK_INTERVAL_TIME = 300;
    private static long lastClickTime;
    private MediaPlayer mediaPlayer;
    private Handler handler = new Handler();
    /**
     * Being static, this one AsyncHttp instance is shared by every instance of this activity.
     */
    static AsyncHttp<String> asyncHttp = new AsyncHttp<>();
    AsyncHttp<String> asyncHttp1 = new AsyncHttp<>();

    /**
     * The Handler is built while the activity is constructed on the main thread, so onChange is
     * delivered there. It reacts to any change under the observed settings URI, not just to
     * volume, and acts only when the music stream is at 0.
     */
    private ContentObserver volumeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume == 0) {
                //  媒体音量变为0
                System.out.println("---------媒体音量变为0的处理------");
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The int cast truncates. With a maximum of 15, 15 * 0.5 = 7.5 becomes 7.
                // FLAG_SHOW_UI shows the system volume panel so the change is visible.
                int fiftyPercentVolume = (int) (maxVolume * 0.5);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, fiftyPercentVolume, AudioManager.FLAG_SHOW_UI);
                // The toast goes through the static handle to the latest instance of this
                // activity, not through the observer's own instance.
                MainLoginWebViewActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainLoginWebViewActivity.this, "媒体音量已自动调整为50%", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
        activity = this;
        // 注册媒体音量变化监听
        ContentResolver resolver = getContentResolver();
        // Passing true also delivers changes to descendant URIs of the system settings table,
        // which is how media volume changes reach the observer.
        resolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        setContentView(R.layout.activity_main);
        downloadJson();
    }

    public void downloadJson() {
        // Appending the current millisecond time makes each request URL unique, so a cache keyed
        // by URL cannot return an older copy of the configuration.
        long timestamp = System.currentTimeMillis();
        String url = HttpTool.http_configURL + "?t=" + timestamp;
        asyncHttp.getAsyncHttp(url, new AsyncHttp.AsyncCallback<String>() {
                    @Override
                    public void AsyncLoader(String result, String message) {
                        // Every key is required. json.get throws JSONException on a missing key,
                        // which leaves the fields before it updated, the later ones unchanged, and
                        // initWebView not called. A failed download (null) is refused the same way,
                        // and the player is told.
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result == null ? "" : result);
                            // toString turns non-string JSON values into text, so a numeric
                            // versionCode of 12 is stored as "12".
                            HttpTool.http_LoginURL = json.get("logingurl").toString();
                            HttpTool.http_GameURL = json.get("gameurl").toString();
                            HttpTool.http_updateurl = json.get("httpupdateurl").toString();
                            HttpTool.http_sdkId = json.get("sdkId").toString();
                            HttpTool.http_ai = json.get("ai").toString();
                            HttpTool.http_fct = json.get("fct").toString();
                            HttpTool.http_channel = json.get("channel").toString();
                            HttpTool.http_clearWeb = json.get("clearWeb").toString();
                            HttpTool.http_versionCode = json.get("versionCode").toString();
                            HttpTool.http_isReview = json.get("isReview").toString();
                            HttpTool.http_bak = json.get("bak").toString();
                            initWebView();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MainLoginWebViewActivity.this, "配置加载失败，请检查网络后重试", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }

        );
    }


    private void initWebView() {
        // Runs when login succeeds. It stores the account and ticket both separately and inside a
        // custom-scheme success URL, then starts TalkBackCheckActivity from the context the
        // library supplies.
        authCallback = new PassAccountCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo, Context context) {
                System.out.print("MainLoginWebViewActivity loginInfo.getAccount():" + loginInfo.getAccount());
                HttpTool.webview = "jianbingwebview://success?account=" + loginInfo.getAccount() + "&ticket=" + loginInfo.getTicket();
                HttpTool.account = loginInfo.getAccount();
                HttpTool.ticket = loginInfo.getTicket();
                Intent intent = new Intent(context, TalkBackCheckActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        };
        // 根据登录地址选择账号SDK环境
        if (HttpTool.http_LoginURL.contains("http://test.account.example:18000")) {
            // Each branch builds a Config from the downloaded ai value with a named environment.
            // Only the first matching substring applies, and if none matches, showHomeActivity is
            // not called at all.
            Config config = new Config.Builder(HttpTool.http_ai).setEnv("test").build();
            PassAccountSDK.getInstance().showHomeActivity(this, config, authCallback);
        } else if (HttpTool.http_LoginURL.contains("https://cn.account.example:18000")) {
            Config config = new Config.Builder(HttpTool.http_ai).setEnv("prod_cn").build();
            PassAccountSDK.getInstance().showHomeActivity(this, config, authCallback);
        } else if (HttpTool.http_LoginURL.contains("https://global.account.example:18000")) {
            Config config = new Config.Builder(HttpTool.http_ai).setEnv("prod").build();
            PassAccountSDK.getInstance().showHomeActivity(this, config, authCallback);
        }
        // HtmlActivity is started and this activity finished whatever the branch above did. Login
        // completion therefore comes only through the callback passed to the library.
        Intent intent = new Intent(this, HtmlActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        MainLoginWebViewActivity.this.finish();
    }

    private void handleUrl(LoginInfo loginInfo) {
    }

    private void activeFinish() {
        Intent intent = new Intent(MainLoginWebViewActivity.this, TalkBackCheckActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate. Without it, the resolver would keep notifying
        // an observer tied to a destroyed activity.
        getContentResolver().unregisterContentObserver(volumeObserver);
        Log.d("MainActivity", "onDestroy invoked");
    }


    private void fullScreen() {
        // Same full-screen setup as the guide screens: the FLAG_FULLSCREEN attribute, no layout
        // limits, and sticky immersive mode hiding the navigation bar.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    private void playSoundAsset() {
        AssetManager assetManager = getAssets();
        try {
            AssetFileDescriptor afd = assetManager.openFd("zhandoubeijyin.mp3");
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.setVolume(0.8f, 0.8f);
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopSoundAsset() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.print("*********************onNewIntent11***************\n");
        // Later getIntent calls return this newest intent.
        setIntent(intent);

    }


}
