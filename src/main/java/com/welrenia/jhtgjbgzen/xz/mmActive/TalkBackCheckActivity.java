/*
 * Screen that waits while the screen reader's touch exploration is on, keeps the media volume
 * above zero, and moves on to MainActivity. onCreate registers a settings observer and a
 * touch-exploration listener, then sets up a focused guide button. activeFinish is reached either
 * from that listener when touch exploration turns off or from a tap on the button. It removes the
 * listener and launches MainActivity in a way that depends on the Android version. onDestroy
 * removes both watches registered in onCreate.
 */
package com.welrenia.jhtgjbgzen.xz.mmActive;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.welrenia.jhtgjbgzen.xz.MainActivity;
import com.welrenia.jhtgjbgzen.xz.R;

public class TalkBackCheckActivity extends AppCompatActivity {
    public static TalkBackCheckActivity activity;
    private Button guideButton;
    private static String message = String.valueOf(R.string.guidename4);
    private AccessibilityManager am;
    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationStateChangeListener;
    /**
     * Unlike the login screen, this observer raises a zero music volume to 80% of the maximum and
     * shows no toast.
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
                // The cast truncates. With a maximum of 25, 25 * 0.8 gives 20, and with a maximum
                // of 7, 5.6 becomes 5.
                int eightyPercentVolume = (int) (maxVolume * 0.8);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, eightyPercentVolume, AudioManager.FLAG_SHOW_UI);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
        activity = this;
        setContentView(R.layout.activity_main4);
        // 注册媒体音量变化监听
        ContentResolver resolver = getContentResolver();
        // With descendants included, changes below the system settings URI, media volume among
        // them, trigger onChange.
        resolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        checkTouch();
        initBtn();
    }

    private void fullScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void checkTouch() {
        // am is assigned here, during onCreate, and both activeFinish and onDestroy rely on it
        // afterwards.
        am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        touchExplorationStateChangeListener = new AccessibilityManager.TouchExplorationStateChangeListener() {
            public void onTouchExplorationStateChanged(boolean enabled) {
                System.out.println("**********监控触摸浏览 enabled:" + enabled + "\n");
                // 触摸浏览关闭时离开本页
                if (!enabled) {
                    activeFinish();
                }
            }
        };
        // From here on, each change of touch-exploration state calls the listener. Only a change
        // to disabled leaves the screen, while enabling it again does nothing.
        am.addTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
    }

    private void initBtn() {
        guideButton = findViewById(R.id.button4);
        guideButton.setText(R.string.guidename4);
        guideButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // The post runs requestFocus after the button is attached, so a screen reader starts on
        // the guide text.
        guideButton.post(new Runnable() {
            @Override
            public void run() {
                guideButton.requestFocus();
            }
        });
        // The button gives a way forward while touch exploration stays on, since the listener
        // leaves only when it turns off.
        guideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                activeFinish();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by any path ends both watches and drops the static handle to this screen.
        am.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
        getContentResolver().unregisterContentObserver(volumeObserver);
        // The handle is cleared only when it still points to this instance, so a newer instance
        // that has already replaced it keeps its reference.
        if (activity == this) {
            activity = null;
        }
        // System.gc is only a request to the runtime.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            System.gc();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("------TalkBackCheckActivity.onResume------- \n");

    }

    private void activeFinish() {
        System.out.println("------TalkBackCheckActivity.activeFinish111------- \n");
        if (am != null && touchExplorationStateChangeListener != null) {
            // Removing the listener before navigating keeps a later touch-exploration change from
            // calling activeFinish a second time while this screen closes.
            am.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
        }
        // Android 9 (P) and earlier clear the whole task through launch flags. Later versions rely
        // on finishAndRemoveTask instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            System.out.println("------TalkBackCheckActivity.activeFinish222------- \n");
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK combined with CLEAR_TASK empties the task MainActivity lands in before
            // starting it, so no earlier screens remain under it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            System.out.println("------TalkBackCheckActivity.activeFinish333------- \n");
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Besides finishing, this removes this activity's task from the recent-apps list.
            finishAndRemoveTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Unlike the other screens, this does not call setIntent, so getIntent keeps returning the
        // intent that created the activity.
        super.onNewIntent(intent);
        System.out.print("*********************onNewIntent11***************\n");

    }


}
