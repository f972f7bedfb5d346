package com.welrenia.jhtgjbgzen.xz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import java.util.function.BooleanSupplier;

/** The host's part in tests: the device's state, and the main looper. */
final class Host {
    /** Runs the main looper until work from a background thread (OkHttp) has landed. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A default speech engine on the device, as TextToSpeakSystem looks it up. */
    static void installTtsEngine(Context context) {
        Settings.Secure.putString(context.getContentResolver(), "tts_default_synth", "com.example.tts");
        ResolveInfo engineInfo = new ResolveInfo();
        engineInfo.activityInfo = new ActivityInfo();
        engineInfo.activityInfo.packageName = "com.example.tts";
        engineInfo.nonLocalizedLabel = "Example TTS";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), engineInfo);
    }
}
