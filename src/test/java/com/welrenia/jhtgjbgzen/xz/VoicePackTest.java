/*
 * Checks the voice-pack download against a local HTTP server. AnZhanUtil.downloadFileLanguage is
 * expected to fetch name.zip from HttpTool.http_voiceURL and unpack it under the app's files
 * folder. HttpTool.asyncDownload should report failures through its callback with null. The
 * download helper turns that callback into a blocking call with a 10-second limit.
 */
package com.welrenia.jhtgjbgzen.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.welrenia.jhtgjbgzen.xz.tools.AnZhanUtil;
import com.welrenia.jhtgjbgzen.xz.tools.HttpTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class VoicePackTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        HttpTool.http_voiceURL = server.url("/voices/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void voicePackIsDownloadedAndUnzipped() throws Exception {
        // A MainActivity is set up first; its files folder is where the pack is expected to land.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("xiaofeng/voice.dat"));
            zip.write(new byte[1000]);
        }
        // The 300 ms body delay keeps the download running long enough to check the state
        // mid-download.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zipBytes.toByteArray())).setBodyDelay(300, TimeUnit.MILLISECONDS));

        AnZhanUtil.downloadFileLanguage("xiaofeng");
        // The script may ask while the download is still running.
        assertEquals("0", AnZhanUtil.isPathDirectoryEmpty("xiaofeng"));

        // The request path is the voice URL's path followed by the name and ".zip".
        assertEquals("/voices/xiaofeng.zip", server.takeRequest().getPath());
        File voice = new File(game.getFilesDir(), "xzhd/aikit/xiaofeng/voice.dat");
        // Waits until the 1000-byte entry is fully written before the check expects "1".
        Host.idleUntil(() -> voice.length() == 1000);
        assertEquals("1", AnZhanUtil.isPathDirectoryEmpty("xiaofeng"));
    }

    @Test
    public void failedDownloadGivesNullAndNoFile() throws Exception {
        // Creating and then deleting a temp file gives a path that does not exist yet.
        File dest = File.createTempFile("pack", ".zip");
        dest.delete();
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        assertNull(download(server.url("/voices/none.zip").toString(), dest));
        assertFalse(dest.exists());

        // With the server down the connection itself fails, which must also give null and leave no
        // file.
        server.shutdown();
        assertNull(download(server.url("/voices/none.zip").toString(), dest));
        assertFalse(dest.exists());
    }

    private static String download(String url, File dest) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Starts as "not called" rather than null, so a callback that never fires within 10
        // seconds fails assertNull instead of passing it.
        AtomicReference<String> result = new AtomicReference<>("not called");
        HttpTool.asyncDownload(url, dest.getAbsolutePath(), new HttpTool.Callback() {
            @Override
            public void result(String text) {
                result.set(text);
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        return result.get();
    }
}
