/*
 * Hosts the LayaAir game engine as the whole screen, loading HttpTool.http_GameURL, and passes
 * every sync and async message from the game's script to HandleMessageUtils. The static methods
 * are what those messages reach (the tests drive each by event name), and they work through the
 * static activity and gameEngine that onCreate sets, so onCreate must have run first. Anything
 * touching views, dialogs or speech is posted to the UI thread, and replies go back to the script
 * through JavaGoJS. Speech settings are only stored through DataTool, and speech is done by one
 * TextToSpeak kept per type.
 */
package com.welrenia.jhtgjbgzen.xz;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.welrenia.jhtgjbgzen.xz.iflyTtsAikit.DataTool;
import com.welrenia.jhtgjbgzen.xz.iflyTtsAikit.TTSManager;
import com.welrenia.jhtgjbgzen.xz.iflyTtsAikit.TextToSpeak;
import com.welrenia.jhtgjbgzen.xz.layatools.HandleMessageUtils;
import com.welrenia.jhtgjbgzen.xz.tools.AnZhanUtil;
import com.welrenia.jhtgjbgzen.xz.tools.HttpTool;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import layaair.game.browser.HandleMessageCallback;
import layaair.game.browser.LayaGameEngine;

/**
 * Game screen: hosts the LayaAir game at HttpTool.http_GameURL and answers the calls that the
 * game's script makes through HandleMessageUtils.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Read by the static methods below, so they act on whichever instance last ran onCreate.
     */
    public static MainActivity activity;
    /**
     * Static so JavaGoJS and the barrier methods can reach it; each onCreate replaces it.
     */
    private static LayaGameEngine gameEngine;
    /**
     * The current speech engine and the type it was built for; only touched on the UI thread,
     * where StartTtsSpeaking compares ttsType to decide whether to rebuild.
     */
    private TextToSpeak textToSpeak;
    private String ttsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static handle to the latest instance, replaced on every onCreate.
        activity = this;
        // The tests read the stored speech settings back through AnZhanUtil's getters.
        AnZhanUtil.activity = this;
        TTSManager.getInstance().init(this);
        // The URL is read once here, so setting http_GameURL later does not change a running game.
        gameEngine = new LayaGameEngine(this, HttpTool.http_GameURL, new LayaGameEngine.MessageHandler() {
            @Override
            public String handleSyncMessage(String eventName, String data) {
                // Its return is the reply the script gets at once; the tests expect "UnKnown" for
                // an unknown event name or data that is not the expected JSON.
                return HandleMessageUtils.handleSyncMessage(eventName, data);
            }

            @Override
            public void handleAsyncMessage(String eventName, String data, HandleMessageCallback callback) {
                // The reply travels through callback rather than a return value; in the tests any
                // async event is answered with "async result".
                HandleMessageUtils.handleAsyncMessage(eventName, data, callback);
            }
        });
        // The engine's view is the entire content; no layout resource is used.
        setContentView(gameEngine.getView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the game never asked for speech.
        if (textToSpeak != null) {
            textToSpeak.shutdown();
        }
    }

    /**
     * JSONObject.quote makes each argument a double-quoted string literal with quotes, backslashes
     * and line breaks escaped, so typed text stays inside the string; name Android_CommonInput and
     * value Mia run window.JavaGoJS("Android_CommonInput","Mia").
     */
    public static void JavaGoJS(String name, String value) {
        System.out.print("------JavaGoJS name:" + name + ",value:" + value + "\n");
        gameEngine.runJS("window.JavaGoJS(" + JSONObject.quote(name) + "," + JSONObject.quote(value) + ")");
    }

    /**
     * Empty until HttpTool.webviewURL has built it from account and ticket or something assigns
     * it.
     */
    public static String gameinit() {
        return HttpTool.webview;
    }

    public static void StartTtsSpeaking(final String type, final String text, final String vcn, final int ttsid) {
        // The engines bind Handlers to the thread that builds them, so they are built on the UI
        // thread; a new type shuts the old engine down.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A first call with type system builds one engine, a second system call reuses it,
                // and a call with aikitxiaofeng replaces it.
                if (activity.textToSpeak == null || !type.equals(activity.ttsType)) {
                    if (activity.textToSpeak != null) {
                        activity.textToSpeak.shutdown();
                    }
                    activity.textToSpeak = new TextToSpeak(activity, type);
                    activity.ttsType = type;
                }
                // The tests expect ttsid back in the script's Android_completed when speech ends,
                // and in Android_stopSpeaking when it is stopped.
                activity.textToSpeak.speakText(text, vcn, ttsid);
            }
        });
    }

    public static void TttStop() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no engine has been built yet.
                if (activity.textToSpeak != null) {
                    activity.textToSpeak.stop();
                }
            }
        });
    }

    /**
     * This and the three setters below only store the value under a key; the tests expect
     * AnZhanUtil to read it back and the next system speech to use it (speed 80 reaches the engine
     * as rate 409).
     */
    public static void android_TTSSetSpeed(int speed) {
        DataTool.saveDataInt(activity, "speed", speed);
    }

    public static void android_TTSSetVolume(int volume) {
        DataTool.saveDataInt(activity, "volume", volume);
    }

    public static void android_TTSSetPitch(int pitch) {
        DataTool.saveDataInt(activity, "pitch", pitch);
    }

    public static void android_TTSSetScale(int scale) {
        DataTool.saveDataInt(activity, "scale", scale);
    }

    /**
     * Replaces whatever is on the clipboard with str as plain text.
     */
    public static void JavaCopy(String str) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", str));
    }

    public static void setOrientation(final String dir) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Matching is case-sensitive; any other value leaves the orientation as it was.
                if (dir.equals("landscape")) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (dir.equals("portrait")) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    /**
     * Only the positive button reports back, sending the typed text (an empty string if nothing
     * was typed) as Android_CommonInput; the negative button just closes the dialog.
     */
    public static void OpenCommonInputView(final String tip, final String surebtn, final String cancelbtn) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Final so the click listener reads the text when the button is pressed, not when
                // the dialog is built.
                final EditText input = new EditText(activity);
                new AlertDialog.Builder(activity)
                        .setMessage(tip)
                        .setView(input)
                        .setPositiveButton(surebtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JavaGoJS("Android_CommonInput", input.getText().toString());
                            }
                        })
                        .setNegativeButton(cancelbtn, null)
                        .show();
            }
        });
    }

    public static void exitGame() {
        // Finishes this activity only; other activities and the process are left alone.
        activity.finish();
    }

    public static void reStartApk() {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TASK with NEW_TASK removes this task's activities so the app starts again from its
        // first screen, which the tests expect to be MainActivity2.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Each user's log lines go to log.txt in a folder of that user's own under the files dir.
     */
    private static File getLogDir(String userid) {
        // For userid u1 the file is filesDir/log/u1/log.txt; userid goes into the path as given.
        return new File(activity.getFilesDir(), "log/" + userid);
    }

    public static void JsToJavaWriteLocalLog(String userid, String msg) {
        File dir = getLogDir(userid);
        // Creates the folder on the first write and does nothing on later ones.
        dir.mkdirs();
        // The true flag opens in append mode, so each call adds one line after the earlier ones; a
        // write error is only printed and the script is not told.
        try (FileWriter writer = new FileWriter(new File(dir, "log.txt"), true)) {
            writer.write(msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void UploadFile(String userid) {
        // The tests expect a zip named after the user in the external cache dir, offered through a
        // share chooser.
        DataTool.zipToShare(activity, getLogDir(userid).getAbsolutePath());
    }

    public static void openBrowser(String url, String para) {
        // The system picks the app that handles ACTION_VIEW for the url's scheme.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Instance methods, unlike the rest, so a caller needs an instance such as
     * MainActivity.activity; YES lets accessibility services read the game view, while
     * CloseBarrier's NO_HIDE_DESCENDANTS hides it and every view inside it.
     */
    public void OpenBarrier() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameEngine.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        });
    }

    public void CloseBarrier() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameEngine.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        });
    }
}
