/*
 * Robolectric tests for the two guide screens: the launcher MainActivity2 plays music, and its
 * confirm button stops it and opens MainActivity3, whose confirm button opens
 * MainLoginWebViewActivity, each screen finishing as it moves on. Music state is read from each
 * screen's private mediaPlayer field, and every media source is given a 500 ms length before any
 * screen starts.
 */
package com.welrenia.jhtgjbgzen.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;

import com.welrenia.jhtgjbgzen.xz.mmActive.MainActivity2;
import com.welrenia.jhtgjbgzen.xz.mmActive.MainActivity3;
import com.welrenia.jhtgjbgzen.xz.mmActive.MainLoginWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Without media info for a source the shadow player cannot prepare the music asset; here
        // every source is 500 ms long.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void launcherGuidePlaysMusicAndConfirmOpensSecondGuide() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the real launch intent, so the test also checks that the manifest names
        // MainActivity2 as the launcher.
        MainActivity2 screen = Robolectric.buildActivity(MainActivity2.class, launch).setup().get();
        assertEquals(MainActivity2.class.getName(), launch.getComponent().getClassName());
        assertEquals(app.getString(R.string.guidename2), ((Button) screen.findViewById(R.id.button4)).getText().toString());
        MediaPlayer music = ReflectionHelpers.getField(screen, "mediaPlayer");
        assertTrue(music.isPlaying());

        // button3 is the confirm button in both guides; the music must stop before the next screen
        // opens.
        screen.findViewById(R.id.button3).performClick();

        assertFalse(music.isPlaying());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity3.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void secondGuideConfirmOpensLogin() {
        MainActivity3 screen = Robolectric.buildActivity(MainActivity3.class).setup().get();
        assertEquals(app.getString(R.string.guidename3), ((Button) screen.findViewById(R.id.button4)).getText().toString());

        screen.findViewById(R.id.button3).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainLoginWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingGuidesWithBackReleasesMusic() {
        // Pausing, stopping and destroying each guide must release its player, leaving it in the
        // END state.
        for (Class<? extends Activity> guide : Arrays.asList(MainActivity2.class, MainActivity3.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(guide).setup();
            MediaPlayer music = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
            controller.pause().stop().destroy();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        }
    }
}
