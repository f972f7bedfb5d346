/*
 * Robolectric tests that drive MainActivity the way the game's script does: each posts an event
 * name and JSON text to the engine, runs the main looper so work posted to the UI thread finishes,
 * then checks the reply, the script calls the engine recorded, or the state left behind
 * (clipboard, orientation, dialogs, started intents, files, accessibility). setUp fixes the game
 * URL and login string before building the activity, because onCreate reads http_GameURL once. The
 * engine is read from MainActivity's private static field, so it is the one the activity created.
 */
package com.welrenia.jhtgjbgzen.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;

import com.welrenia.jhtgjbgzen.xz.iflyTtsAikit.TextToSpeak;
import com.welrenia.jhtgjbgzen.xz.iflyTtsAikit.TextToSpeakAikit;
import com.welrenia.jhtgjbgzen.xz.mmActive.MainActivity2;
import com.welrenia.jhtgjbgzen.xz.tools.AnZhanUtil;
import com.welrenia.jhtgjbgzen.xz.tools.HttpTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import layaair.game.browser.LayaGameEngine;

/** Each event is sent through the runtime stand-in as the game's script would send it. */
@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity game;
    private LayaGameEngine engine;

    @Before
    public void setUp() {
        // Must be set before buildActivity, since onCreate hands this URL to the engine.
        HttpTool.http_GameURL = "http://game.example/index.html";
        // gameinit must return exactly this string.
        HttpTool.webview = "jianbingwebview://success?account=player1&ticket=t1";
        // setup runs create, start, resume and makes the window visible, so MainActivity.activity
        // and gameEngine are set.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read by reflection because the field is private.
        engine = ReflectionHelpers.getStaticField(MainActivity.class, "gameEngine");
    }

    /**
     * The answer is captured before idling, so it is the immediate reply; idling then runs
     * anything the handler posted with runOnUiThread before the test checks.
     */
    private String post(String event, String data) {
        String answer = engine.postSyncMessage(event, data);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private boolean scriptGot(String event, String value) {
        // Must match what JavaGoJS hands to runJS exactly: event Android_completed and value 7
        // give window.JavaGoJS("Android_completed","7"); values with quotes or backslashes would
        // arrive escaped and need the same escaping here.
        return engine.getScripts().contains("window.JavaGoJS(\"" + event + "\",\"" + value + "\")");
    }

    private TextToSpeech speakWithSystemEngine(int ttsid) {
        // A default system speech engine must exist first; the last TextToSpeech created
        // afterwards is the one TextToSpeak built.
        Host.installTtsEngine(app);
        assertEquals("StartSpeaking_ok", post("StartSpeaking", "{\"type\":\"system\",\"msg\":\"你好\",\"vcns3\":\"xiaoyan\",\"ttsid\":" + ttsid + "}"));
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    @Test
    public void gameinitGivesLoginResult() {
        // gameinit takes no data; the text null is sent as the script sends it.
        assertEquals(HttpTool.webview, post("gameinit", "null"));
        // The engine used here shows the URL it was given as its view's text, proving onCreate
        // passed http_GameURL.
        assertEquals(HttpTool.http_GameURL, ((android.widget.TextView) engine.getView()).getText().toString());
    }

    @Test
    public void systemSpeechUsesSettingsAndReportsCompletion() {
        // Settings stored before speaking must reach the engine: speed 80 is expected as rate 409
        // and pitch 100 as 200.
        post("android_TTSSetSpeed", "{\"speed\":80}");
        post("android_TTSSetPitch", "{\"pitch\":100}");
        TextToSpeech tts = speakWithSystemEngine(7);

        assertEquals("你好", shadowOf(tts).getLastSpokenText());
        // Read by reflection; mParams holds the rate and pitch the engine will use.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(409, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(200, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        // Ending the utterance by hand must send the request's ttsid, 7, to the script as
        // Android_completed.
        shadowOf(tts).getUtteranceProgressListener().onDone("0");
        assertTrue(scriptGot("Android_completed", "7"));

        ((TextToSpeak) ReflectionHelpers.getField(game, "textToSpeak")).appendSpeak("再见");
        assertEquals("再见", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void aikitSpeechEndsInLicenceRefusal() {
        // A type other than system puts a TextToSpeakAikit in TextToSpeak's mTTS; its init does
        // not succeed here, so it never speaks, sends no completion and speak1 returns false.
        assertEquals("StartSpeaking_ok", post("StartSpeaking", "{\"type\":\"aikitxiaofeng\",\"msg\":\"你好\",\"vcns3\":\"xiaofeng\",\"ttsid\":3}"));
        Object tts = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "textToSpeak"), "mTTS");
        assertTrue(tts instanceof TextToSpeakAikit);
        assertFalse(((TextToSpeakAikit) tts).isInitSuccess());
        assertFalse(((TextToSpeakAikit) tts).isSpeaking());
        assertFalse(scriptGot("Android_completed", "3"));
        assertFalse(((TextToSpeakAikit) tts).speak1("你好", 1, "xiaofeng", 50, 50, 100, 1));
    }

    @Test
    public void stopEndsSpeechAndTellsScript() {
        TextToSpeech tts = speakWithSystemEngine(5);
        // TttStop answers OK at once; the stop runs during post's idle, after which the script
        // gets Android_stopSpeaking with the stopped speech's ttsid, here 5.
        assertEquals("OK", post("TttStop", "null"));
        assertTrue(shadowOf(tts).isStopped());
        assertTrue(scriptGot("Android_stopSpeaking", "5"));
    }

    @Test
    public void settersAreReadByAnZhanUtil() {
        // Each setter answers with its own event name and reads the value from the JSON field
        // named after the setting.
        assertEquals("android_TTSSetSpeed", post("android_TTSSetSpeed", "{\"speed\":30}"));
        assertEquals("android_TTSSetVolume", post("android_TTSSetVolume", "{\"volume\":60}"));
        assertEquals("android_TTSSetPitch", post("android_TTSSetPitch", "{\"pitch\":70}"));
        assertEquals("android_TTSSetScale", post("android_TTSSetScale", "{\"scale\":2}"));
        // AnZhanUtil must read back the keys DataTool.saveDataInt wrote.
        assertEquals(30, AnZhanUtil.getSpeed());
        assertEquals(60, AnZhanUtil.getVolume());
        assertEquals(70, AnZhanUtil.getPitch());
        assertEquals(2, AnZhanUtil.getScale());
    }

    @Test
    public void javaCopyFillsClipboard() {
        post("JavaCopy", "{\"str\":\"room 42\"}");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE);
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void setOrientationTurnsGameScreen() {
        // Checked in both directions so a screen that only keeps its first orientation would fail.
        post("setOrientation", "{\"dir\":\"landscape\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        post("setOrientation", "{\"dir\":\"portrait\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
    }

    @Test
    public void inputViewSendsTypedText() {
        // The dialog's message comes from text, its buttons from surebtn and canclebtn.
        post("OpenCommonInputView", "{\"text\":\"Your name?\",\"surebtn\":\"OK\",\"canclebtn\":\"Cancel\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your name?", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ((EditText) shadowOf(dialog).getView()).setText("Mia");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scriptGot("Android_CommonInput", "Mia"));
    }

    @Test
    public void exitGameFinishes() {
        assertEquals("exitGame", post("exitGame", "null"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void reStartApkStartsLauncherInClearedTask() {
        // The restart must target the launcher, MainActivity2, in a cleared task, and the game
        // screen must finish.
        assertEquals("reStartApk", post("reStartApk", "null"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void logLinesAreZippedAndShared() throws Exception {
        // Two writes for the same user must append to one file in order, each ending with a
        // newline.
        post("android_writeLog", "{\"userid\":\"u1\",\"msg\":\"line one\"}");
        post("android_writeLog", "{\"userid\":\"u1\",\"msg\":\"line two\"}");
        assertEquals("line one\nline two\n", new String(Files.readAllBytes(new File(game.getFilesDir(), "log/u1/log.txt").toPath()), "UTF-8"));

        // The chooser wraps an ACTION_SEND whose stream is a content URI from the app's file
        // provider with read permission granted, so the receiving app can open the zip; the zip,
        // named after the user, sits in the external cache dir and holds log.txt.
        assertEquals("uploadLogFile", post("uploadLogFile", "{\"userid\":\"u1\"}"));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.welrenia.jhtgjbgzen.xz.fileprovider", stream.getScheme() + "://" + stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (ZipFile zip = new ZipFile(new File(game.getExternalCacheDir(), "u1.zip"))) {
            assertTrue(zip.getEntry("log.txt") != null);
        }
    }

    @Test
    public void openBrowserViewsUrl() {
        // The URL comes from the _url field; only the URL is checked.
        post("openBrowser", "{\"_url\":\"https://example.org/help\",\"para\":\"0\"}");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/help", view.getDataString());
    }

    @Test
    public void barrierTurnsGameAccessibilityOnAndOff() {
        // Each barrier event answers with its name plus _ok, and the view's flag is read after the
        // posted change has run.
        assertEquals("CloseBarrier_ok", post("CloseBarrier", "null"));
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, engine.getView().getImportantForAccessibility());
        assertEquals("OpenBarrier_ok", post("OpenBarrier", "null"));
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, engine.getView().getImportantForAccessibility());
    }

    @Test
    public void unknownEventsAndBadDataAnswerUnknown() {
        // A valid speed is stored first so the test can show that the bad messages below leave it
        // at 40.
        post("android_TTSSetSpeed", "{\"speed\":40}");
        assertEquals("UnKnown", post("noSuchEvent", "{}"));
        // Unparsable JSON and the text null both get UnKnown, and none of these messages starts an
        // activity.
        assertEquals("UnKnown", post("android_TTSSetSpeed", "{speed:"));
        assertEquals("UnKnown", post("android_TTSSetSpeed", "null"));
        assertEquals(40, AnZhanUtil.getSpeed());
        assertNull(shadowOf(app).getNextStartedActivity());

        AtomicReference<String> answer = new AtomicReference<>();
        // The value is read right after the call, so the reply must already have arrived through
        // the callback.
        engine.postAsyncMessage("anything", "{}", answer::set);
        assertEquals("async result", answer.get());
    }
}
