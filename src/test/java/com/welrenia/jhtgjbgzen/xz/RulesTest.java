/*
 * Checks helpers that need no login: DataTool's zip, Base64 and hex-compression round trips and
 * its handling of bad input, TextToSpeakAikit.splitString, and TextToSpeakSystem's rate, speaking
 * without a device language and reacting to a new default engine. Files go under the
 * TemporaryFolder rule. The system-speech tests call Host.installTtsEngine first and then inspect
 * the last TextToSpeech instance through ShadowTextToSpeech.
 */
package com.welrenia.jhtgjbgzen.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import com.welrenia.jhtgjbgzen.xz.iflyTtsAikit.DataTool;
import com.welrenia.jhtgjbgzen.xz.iflyTtsAikit.TextToSpeakAikit;
import com.welrenia.jhtgjbgzen.xz.systemTts.TextToSpeakSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Gives each test fresh folders that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the whole file and decodes it as UTF-8, the encoding the test files are written in.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void zipThenUnzipGivesTheFilesBack() throws Exception {
        File source = tmp.newFolder("logs");
        Files.write(new File(source, "a.txt").toPath(), "first".getBytes("UTF-8"));
        // A nested folder checks that zipping keeps subfolder paths, not only top-level files.
        new File(source, "sub").mkdir();
        Files.write(new File(source, "sub/b.txt").toPath(), "second".getBytes("UTF-8"));
        File out = tmp.newFolder("out");

        assertTrue(DataTool.zip(source.getPath(), out.getPath(), "logs.zip"));
        File target = tmp.newFolder("target");
        DataTool.unZip(new File(out, "logs.zip").getPath(), target.getPath());

        assertEquals("first", read(new File(target, "a.txt")));
        assertEquals("second", read(new File(target, "sub/b.txt")));

        // The Base64, stream and charset variants each unpack into a new folder, so one variant's
        // output cannot make another pass.
        File fromBase64 = tmp.newFolder("fromBase64");
        assertTrue(DataTool.unZipBase64(DataTool.zipToBase64(source.getPath()), fromBase64.getPath()));
        assertEquals("second", read(new File(fromBase64, "sub/b.txt")));
        try (FileInputStream in = new FileInputStream(new File(out, "logs.zip"))) {
            assertTrue(DataTool.unZip(in, tmp.newFolder("fromStream").getPath()));
        }
        try (FileInputStream in = new FileInputStream(new File(out, "logs.zip"))) {
            assertTrue(DataTool.unZip(in, tmp.newFolder("fromCharset").getPath(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void unzipSkipsEntriesOutsideTarget() throws Exception {
        File archive = tmp.newFile("evil.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("../x"));
            zip.write(1);
            zip.putNextEntry(new ZipEntry("ok.txt"));
            zip.write(2);
        }
        // target is outer/inner and is not created here, so unZip has to create it; the entry
        // "../x" would resolve to outer/x.
        File target = new File(tmp.newFolder("outer"), "inner");

        // The entry that leaves target is expected to be skipped while the later ok.txt is still
        // written, so the archive is not refused as a whole.
        DataTool.unZip(archive.getPath(), target.getPath());

        assertTrue(new File(target, "ok.txt").exists());
        assertFalse(new File(target.getParentFile(), "x").exists());
    }

    @Test
    public void hexCompressionRoundTripsAndOddOrCutHexIsRefused() throws Exception {
        // Repeated phrases and non-ASCII characters test both the compression and the UTF-8 round
        // trip.
        String text = "speed 80, 你好, speed 80, 你好";
        String hex = DataTool.compressHex(text);
        assertEquals(text, DataTool.decompressHex(hex));
        // Three hex digits cannot form whole bytes, so decodeHex is expected to throw.
        assertThrows(RuntimeException.class, () -> DataTool.decodeHex("abc".toCharArray()));
        // Dropping the last 8 hex digits removes 4 bytes from the end of the compressed data.
        String cut = hex.substring(0, hex.length() - 8);
        // Runs on another thread with a 10-second limit, so a decompression that never returns
        // fails with a timeout instead of hanging the run; the expected answer is an empty string.
        assertEquals("", CompletableFuture.supplyAsync(() -> DataTool.decompressHex(cut)).get(10, TimeUnit.SECONDS));
    }

    @Test
    public void splitStringFollowsItsExamples() {
        TextToSpeakAikit tts = new TextToSpeakAikit(app, "aikitxiaoyan");
        // Text is split at each newline and longer lines are cut into pieces of the limit's
        // length: "abcde" with limit 3 gives "abc" and "de".
        assertEquals(Arrays.asList("abc", "de", "fg"), tts.splitString("abcde\nfg", 3));
        // An empty line between two newlines is kept as an empty string, while empty input gives
        // no pieces at all.
        assertEquals(Arrays.asList("a", "", "b"), tts.splitString("a\n\nb", 3));
        assertEquals(Collections.emptyList(), tts.splitString("", 3));
    }

    @Test
    public void slowSpeedMapsLinearly() {
        Host.installTtsEngine(app);
        new TextToSpeakSystem(app, "system").speak1("text", 1, "xiaoyan", 25, 50, 100, 1);
        // The rate is read from the instance's mParams bundle by reflection, as TextToSpeech has
        // no public getter for it.
        Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
    }

    @Test
    public void lastEngineWithoutDeviceLanguageStillSpeaks() {
        Host.installTtsEngine(app);
        TextToSpeakSystem tts = new TextToSpeakSystem(app, "system");
        // Calls the stored init listener by hand so the engine reports a successful start before
        // speak1 runs.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(tts.speak1("hello", 1, "xiaoyan", 50, 50, 100, 1));
    }

    @Test
    public void newDefaultEngineReplacesSpeech() {
        Host.installTtsEngine(app);
        new TextToSpeakSystem(app, "system");
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Changing the secure default-engine setting and idling the main looper should shut the
        // first instance down and create a new one.
        Settings.Secure.putString(app.getContentResolver(), "tts_default_synth", "com.example.other");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(first).isShutdown());
        assertNotSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }
}
