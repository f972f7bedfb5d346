/*
 * Runs the login screen under Robolectric against a local HTTP server that serves the config JSON.
 * It then checks what lands in HttpTool's static fields, which activity starts next and which
 * toast shows. setUp points HttpTool at the server and blanks its other URL fields before each
 * test, and config() supplies the body each test enqueues. The first test walks from the config
 * download through the sign-in page to the TalkBack check; the others cover a config missing a
 * key, a failed download and muted media.
 */
package com.welrenia.jhtgjbgzen.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welrenia.jhtgjbgzen.xz.mmActive.MainLoginWebViewActivity;
import com.welrenia.jhtgjbgzen.xz.mmActive.TalkBackCheckActivity;
import com.welrenia.jhtgjbgzen.xz.tools.HttpTool;
import com.xzhd.center.android.pass_account_sdk_web_java.ui.HtmlActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the URL below is read back from the server
        // so it carries that port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        HttpTool.http_configURL = server.url("/config/Android_Release.json").toString();
        // These are static fields, so they are blanked here so that values left by an earlier test
        // cannot satisfy the waits or assertions below.
        HttpTool.http_LoginURL = HttpTool.http_GameURL = HttpTool.http_ai = HttpTool.http_fct = HttpTool.http_bak = "";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Every key besides the two URLs gets key + "-value", e.g. "ai" gives "ai-value", so an
     * assertion shows which key filled which field.
     */
    private static JSONObject config() throws Exception {
        JSONObject json = new JSONObject();
        json.put("logingurl", "http://test.account.example:18000/login");
        json.put("gameurl", "http://game.example/index.html");
        for (String key : new String[]{"httpupdateurl", "sdkId", "ai", "fct", "channel", "clearWeb", "versionCode", "isReview", "bak"}) {
            json.put(key, key + "-value");
        }
        return json;
    }

    @Test
    public void configFillsHttpToolAndLoginOpensTalkBackCheck() throws Exception {
        server.enqueue(new MockResponse().setBody(config().toString()));
        Robolectric.buildActivity(MainLoginWebViewActivity.class).setup();
        // The request carries a t= query after the path, so only the start of the path is
        // compared.
        assertTrue(server.takeRequest().getPath().startsWith("/config/Android_Release.json?t="));
        Host.idleUntil(() -> HttpTool.http_bak.equals("bak-value"));
        assertEquals("http://game.example/index.html", HttpTool.http_GameURL);
        assertEquals("ai-value", HttpTool.http_ai);

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), login.getComponent().getClassName());
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, login).setup().get();
        // In HtmlActivity the content view's first child is the vertical layout: child 0 is the
        // account field and child 1 the login button.
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("player1");
        // The click hands the typed account and a random UUID ticket to the callback kept by
        // PassAccountSDK, so the ticket is read back rather than predicted.
        form.getChildAt(1).performClick();

        assertEquals("player1", HttpTool.account);
        assertFalse(HttpTool.ticket.isEmpty());
        assertEquals("jianbingwebview://success?account=player1&ticket=" + HttpTool.ticket, HttpTool.webview);
        assertEquals(TalkBackCheckActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configMissingKeyOrFailedDownloadStopsBeforeLoginWithMessage() throws Exception {
        JSONObject json = config();
        // With fct removed, the test expects http_ai filled but fct and bak left empty, no
        // activity started and the config-failure toast.
        json.remove("fct");
        server.enqueue(new MockResponse().setBody(json.toString()));
        Robolectric.buildActivity(MainLoginWebViewActivity.class).setup();
        Host.idleUntil(() -> HttpTool.http_ai.equals("ai-value"));

        assertEquals("", HttpTool.http_fct);
        assertEquals("", HttpTool.http_bak);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("配置加载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());

        // With the server down the next config download fails, which should show a second toast
        // and again start nothing.
        server.shutdown();
        Robolectric.buildActivity(MainLoginWebViewActivity.class).setup();
        Host.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mutedMediaIsRaisedToHalfWithToast() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        ActivityController<MainLoginWebViewActivity> screen = Robolectric.buildActivity(MainLoginWebViewActivity.class).setup();

        // Writing this setting gives the screen a media-volume change to react to.
        Settings.System.putInt(app.getContentResolver(), "volume_music_speaker", 0);
        Host.idleUntil(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

        // Expected volume is the maximum halved with integer division, e.g. a maximum of 15 gives
        // 7.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("媒体音量已自动调整为50%", ShadowToast.getTextOfLatestToast());

        // Once the screen is destroyed, muting and changing the setting again must leave the
        // volume at 0.
        screen.pause().stop().destroy();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        Settings.System.putInt(app.getContentResolver(), "volume_music_speaker", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
