package com.renvozo.appmarket.logic.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.logic.download.DownloadManager.GameStatus;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private Application app;
    private DownloadManager dm;
    private HttpServer local;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        dm = MarketApp.downloadManger;
    }

    @After
    public void tearDown() {
        if (local != null) {
            local.stop(0);
        }
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] row(long id) {
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
        try {
            assertTrue(c.moveToFirst());
            return new String[]{c.getString(c.getColumnIndexOrThrow("status")),
                    c.getString(c.getColumnIndexOrThrow("local_uri")),
                    c.getString(c.getColumnIndexOrThrow("total_size"))};
        } finally {
            c.close();
        }
    }

    private int status(long id) {
        return Integer.parseInt(row(id)[0]);
    }

    private boolean completeSentFor(long id) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.DOWNLOAD_COMPLETE".equals(i.getAction())
                    && i.getLongExtra("extra_download_id", -1) == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void gameDownloadsFromTheServerIntoAFileAndAnnouncesIt() throws Exception {
        String url = "http://cdn.games.example/apk/tetra.apk";
        long id = dm.startDownload(url, "Tetra", "http://cdn.games.example/tetra.png", "com.example.tetra", "1.2", "7", app, 3, 1);
        assertTrue(id > 0);
        // the "downloading" notification opens the task list
        Notification downloading = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals(1, shadowOf(downloading.contentIntent).getSavedIntent().getIntExtra("loadingNotify", 0));

        waitFor("the download to end", () -> status(id) == DownloadManager.STATUS_SUCCESSFUL);
        String[] row = row(id);
        File file = new File(Uri.parse(row[1]).getPath());
        byte[] served = Files.readAllBytes(file.toPath());
        assertEquals(Long.parseLong(row[2]), served.length);
        assertTrue(served.length > 200 * 1024);
        assertTrue(completeSentFor(id));
        assertEquals(GameStatus.loaded, dm.getGameStatus("com.example.tetra", "1.2", url));
        assertEquals("http://cdn.games.example/tetra.png,com.example.tetra,1.2,7", dm.getAppInfo("com.example.tetra"));
        assertEquals("Tetra&3&1", dm.getAppName("com.example.tetra"));
        // a game already queued or fetched is not queued again
        assertEquals(-1, dm.startDownload(url, "Tetra", "", "com.example.tetra", "1.2", "7", app, 3, 1));
        Cursor all = dm.query(new DownloadManager.Query());
        assertEquals(1, all.getCount());
        all.close();
    }

    @Test
    public void aFailedDownloadEndsWithStatus16AndCanBeQueuedAgain() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/gone.apk";
        long id = dm.startDownloadNoToast(url, "Gone", "", "com.example.gone", "1", "9", null, 0, 0);

        waitFor("the download to fail", () -> status(id) == DownloadManager.STATUS_FAILED);
        // the worker records the failure, then announces it
        waitFor("the failure to be announced", () -> completeSentFor(id));
        assertEquals(GameStatus.none, dm.getGameStatus("com.example.gone", "1", url));
        long again = dm.startDownloadNoToast(url, "Gone", "", "com.example.gone", "1", "9", null, 0, 0);
        assertNotEquals(-1, again);
        assertNotEquals(id, again);
    }

    @Test
    public void progressShowsAsPercentAndAPausedDownloadResumesWhereItStopped() throws Exception {
        byte[] body = new byte[100000];
        new Random(5).nextBytes(body);
        CountDownLatch release = new CountDownLatch(1);
        BlockingQueue<String> ranges = new LinkedBlockingQueue<String>();
        local = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        local.createContext("/slow.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            try (OutputStream out = exchange.getResponseBody()) {
                if (range == null) {
                    exchange.sendResponseHeaders(200, body.length);
                    out.write(body, 0, 39000);
                    out.flush();
                    Thread.sleep(500);
                    out.write(body, 39000, 1000);
                    out.flush();
                    release.await(15, TimeUnit.SECONDS);
                    out.write(body, 40000, 1000);
                    out.flush();
                    Thread.sleep(500);
                    out.write(body, 41000, body.length - 41000);
                } else {
                    int from = Integer.parseInt(range.replaceAll("\\D", ""));
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                    exchange.sendResponseHeaders(206, body.length - from);
                    out.write(body, from, body.length - from);
                }
            } catch (Exception ignored) {
                // the client stopped reading (paused)
            }
        });
        local.start();
        String url = "http://127.0.0.1:" + local.getAddress().getPort() + "/slow.apk";
        long id = dm.startDownload(url, "Slow", "", "com.example.slow", "1", "11", null, 0, 0);

        waitFor("40 percent", () -> dm.getGameStatus("com.example.slow", "1", url) == GameStatus.progeress_40);
        assertEquals(DownloadManager.STATUS_RUNNING, dm.getRunningStatus(url));

        dm.pauseDownload(url);
        assertEquals(DownloadManager.STATUS_PAUSED, dm.getRunningStatus(url));
        assertTrue(dm.isPaused(url));
        release.countDown();
        Thread.sleep(1200);
        // paused, it keeps its progress (the screens read the pause from getRunningStatus)
        assertTrue(dm.getGameStatus("com.example.slow", "1", url).name().startsWith("progeress_4"));

        dm.resumeDownload(new long[]{id});
        waitFor("the resumed download to end", () -> status(id) == DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("null", ranges.poll());
        String second = ranges.poll();
        assertTrue(second, second.startsWith("bytes=4"));
        assertArrayEquals(body, Files.readAllBytes(new File(Uri.parse(row(id)[1]).getPath()).toPath()));
    }
}
