/*
 * Exercises TalkBackCheckActivity, the screen started after login. Its button and the end of touch
 * exploration should each start MainActivity and finish the screen. Muted media should be raised
 * while audible media stays as it is, and destroying the screen should stop both reactions.
 * start() opens the screen with the flag the login callback uses, and the main looper is idled
 * after each change so queued callbacks run before the checks.
 */
package com.welrenia.jhtgjbgzen.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;

import com.welrenia.jhtgjbgzen.xz.mmActive.TalkBackCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TalkBackCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Started as the login callback starts it. */
    private TalkBackCheckActivity start() {
        Intent intent = new Intent(app, TalkBackCheckActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(TalkBackCheckActivity.class, intent).setup().get();
    }

    /**
     * A game start means the next started activity is MainActivity and this screen is finishing.
     */
    private void assertGameStartedBy(TalkBackCheckActivity screen) {
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void buttonShowsGuideAndOpensGame() {
        TalkBackCheckActivity screen = start();
        Button button = screen.findViewById(R.id.button4);
        assertEquals(app.getString(R.string.guidename4), button.getText().toString());
        button.performClick();
        assertGameStartedBy(screen);
    }

    @Test
    public void turningTouchExplorationOffOpensGame() {
        AccessibilityManager am = (AccessibilityManager) app.getSystemService(Application.ACCESSIBILITY_SERVICE);
        // Touch exploration is on before the screen starts, so turning it off later is a change
        // the screen can observe.
        shadowOf(am).setTouchExplorationEnabled(true);
        TalkBackCheckActivity screen = start();
        shadowOf(am).setTouchExplorationEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertGameStartedBy(screen);
    }

    @Test
    public void mutedMediaIsRaisedToEightyPercentOnly() {
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // A volume of 3 is not muted, so the setting change must leave it untouched.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        start();
        Settings.System.putInt(app.getContentResolver(), "volume_music_speaker", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        Settings.System.putInt(app.getContentResolver(), "volume_music_speaker", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Expected level is 80% of the maximum cut to an int: a maximum of 15 gives 12.
        assertEquals((int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.8), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void leavingWithBackEndsBothWatches() {
        AccessibilityManager am = (AccessibilityManager) app.getSystemService(Application.ACCESSIBILITY_SERVICE);
        shadowOf(am).setTouchExplorationEnabled(true);
        Intent intent = new Intent(app, TalkBackCheckActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The screen goes through pause, stop and destroy before either watched value changes.
        Robolectric.buildActivity(TalkBackCheckActivity.class, intent).setup().pause().stop().destroy();

        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        Settings.System.putInt(app.getContentResolver(), "volume_music_speaker", 0);
        shadowOf(am).setTouchExplorationEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither a volume raise nor a game start may follow once the screen is gone, so both
        // watches are expected to end on destroy.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
