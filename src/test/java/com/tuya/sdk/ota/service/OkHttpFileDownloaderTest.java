/*
 * Tests a downloader that fetches a firmware file over HTTP into a directory, resumes from a
 * "<name>.download" partial file with a Range header, and reports progress, success or an error
 * code to a listener. A loopback HttpServer serves a fixed byte pattern and records the Range
 * header of every request in ranges. The listener set in start appends to heard and progress. Each
 * download call clears heard, starts one download and waits for its first callback. ranges is
 * never cleared within a test, so the final asserts check the whole sequence of requests that
 * reached the server.
 */
package com.tuya.sdk.ota.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.tuya.sdk.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OkHttpFileDownloaderTest {
    /**
     * Filled in the static block with (byte) (i * 31), so neighbouring bytes differ and a download
     * written at the wrong offset fails assertArrayEquals.
     */
    private static final byte[] FIRMWARE = new byte[100_000];
    /**
     * These lists are written from the server's handler thread and from listener callbacks while
     * the test thread reads them, hence the copy-on-write lists.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private final OkHttpFileDownloader downloader = new OkHttpFileDownloader(RuntimeEnvironment.getApplication());
    private HttpServer server;
    private File dir;

    static {
        for (int i = 0; i < FIRMWARE.length; i++) {
            FIRMWARE[i] = (byte) (i * 31);
        }
    }

    /**
     * Serves FIRMWARE from any path, from the Range asked for; under /short/ only its first half,
     * under /whole/ all of it whatever the Range, under /gone/ a 404 page.
     */
    @Before
    public void start() throws IOException {
        // Port 0 binds a free ephemeral port and backlog 0 takes the system default; url() reads
        // back the actual port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A /whole/ request is treated as having no Range, so it is recorded as "null" and
            // answered 200 with the full body even when the client asked for a range.
            String range = path.startsWith("/whole/") ? null : exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            if (path.startsWith("/gone/")) {
                exchange.sendResponseHeaders(404, 9);
                exchange.getResponseBody().write("not found".getBytes());
                exchange.close();
                return;
            }
            // Only the form "bytes=N-" is parsed: the prefix and the trailing dash are cut off, so
            // "bytes=30000-" gives from = 30000; any other form throws inside the handler.
            int from = range == null ? 0 : Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            // Under /short/ the body stops at 50,000 bytes, half the 100,000 that download() tells
            // the downloader to expect.
            int to = path.startsWith("/short/") ? FIRMWARE.length / 2 : FIRMWARE.length;
            // For example "bytes=30000-" on /files/ is answered 206 with a length of 100,000 -
            // 30,000 = 70,000.
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from);
            exchange.getResponseBody().write(FIRMWARE, from, to - from);
            exchange.close();
        });
        server.start();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "firmware");
        dir.mkdirs();
        // Enough free blocks for the download to pass its space check; failuresReportTheirCodes
        // re-registers 10 blocks to make that check fail.
        ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000);
        downloader.setListener(new DownloadListener() {
            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }

            @Override
            public void onSuccess(String filePath) {
                heard.add("success " + filePath);
            }

            @Override
            public void onError(int code, String message) {
                heard.add("error " + code + " " + message);
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    /** Every download of a test goes through the one downloader. */
    private String download(String url) {
        // Clearing first makes heard.get(0) the first callback of this call; progress is not
        // cleared, so only its last entry is checked.
        heard.clear();
        downloader.download(url, dir.getPath(), FIRMWARE.length);
        Waits.until(() -> !heard.isEmpty());
        return heard.get(0);
    }

    @Test
    public void downloadsAndResumesAPartialFile() throws IOException {
        // No partial file exists yet, so this request carries no Range and is recorded as "null".
        assertEquals("success " + new File(dir, "a.bin").getAbsolutePath(), download(url("/files/a.bin")));
        assertArrayEquals(FIRMWARE, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // A 30,000-byte partial makes the downloader ask for bytes=30000- and add the remaining
        // 70,000 bytes.
        Files.write(new File(dir, "b.bin.download").toPath(), Arrays.copyOf(FIRMWARE, 30_000));
        assertEquals("success " + new File(dir, "b.bin").getAbsolutePath(), download(url("/files/b.bin")));
        assertArrayEquals(FIRMWARE, Files.readAllBytes(new File(dir, "b.bin").toPath()));
        assertEquals(Arrays.asList("null", "bytes=30000-"), ranges);

        // A server that sends the whole file for a range: it replaces the partial one.
        Files.write(new File(dir, "e.bin.download").toPath(), Arrays.copyOf(FIRMWARE, 30_000));
        // Appending the 200 body to the partial would give 130,000 bytes, so matching FIRMWARE
        // shows the partial was discarded.
        assertEquals("success " + new File(dir, "e.bin").getAbsolutePath(), download(url("/whole/e.bin")));
        assertArrayEquals(FIRMWARE, Files.readAllBytes(new File(dir, "e.bin").toPath()));
    }

    @Test
    public void failuresReportTheirCodes() throws IOException {
        // Without a well-formed URL nothing reaches the server and code -5 is reported.
        assertEquals("error -5 -5 --", download("not a url"));
        // Only 50,000 of the 100,000 expected bytes arrive, which gives code -7 with the HTTP
        // status 200 in the message and leaves no partial file behind.
        assertEquals("error -7 -7 200", download(url("/short/c.bin")));
        assertFalse(new File(dir, "c.bin.download").exists());

        // An error page is not written: the partial file stays as it was.
        Files.write(new File(dir, "f.bin.download").toPath(), Arrays.copyOf(FIRMWARE, 30_000));
        assertEquals("error -7 -7 404", download(url("/gone/f.bin")));
        assertEquals(30_000, new File(dir, "f.bin.download").length());

        // Ten free blocks fail the space check before any request is sent; the message is empty.
        ShadowStatFs.registerStats(dir, 10, 10, 10);
        assertEquals("error -2 ", download(url("/files/d.bin")));

        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("error -3 ", download(url("/files/d.bin")));
        // Of all requests only c.bin ("null") and f.bin ("bytes=30000-", since its partial
        // existed) reached the server; "not a url" and both d.bin downloads stopped before
        // sending.
        assertEquals(Arrays.asList("null", "bytes=30000-"), ranges);
    }
}
