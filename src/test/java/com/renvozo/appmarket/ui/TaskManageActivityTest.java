package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The task list pauses, continues and deletes a running download and installs a finished one. */
@RunWith(RobolectricTestRunner.class)
public class TaskManageActivityTest {

    private Application app;
    private DownloadManager dm;
    private HttpServer slow;
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        dm = MarketApp.downloadManger;
        // a game server that sends the first bytes and then holds the rest back
        slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            try (OutputStream out = exchange.getResponseBody()) {
                exchange.sendResponseHeaders(200, 100000);
                out.write(new byte[30000]);
                out.flush();
                release.await(20, TimeUnit.SECONDS);
                out.write(new byte[70000]);
            } catch (Exception ignored) {
                // the download was paused or removed
            }
        });
        slow.start();
    }

    @After
    public void tearDown() {
        release.countDown();
        slow.stop(0);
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
    }

    private static void touch(ListView list, int action, long down, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void pausesContinuesAndDeletesARunningTaskAndInstallsAFinishedOne() throws Exception {
        String done = "http://files.appmarket.example/apk/harbour-3.0.1.apk";
        dm.startDownloadNoToast(done, "Harbour Tycoon", "", "com.example.harbour", "3.0.1", "102", null, 1, 0);
        waitFor("the finished task", () -> dm.getRunningStatus(done) == DownloadManager.STATUS_SUCCESSFUL);
        String running = "http://127.0.0.1:" + slow.getAddress().getPort() + "/tinyfarm.apk";
        dm.startDownloadNoToast(running, "Tiny Farm", "", "com.example.tinyfarm", "1.0.5", "104", null, 1, 0);
        waitFor("the running task", () -> dm.getRunningStatus(running) == DownloadManager.STATUS_RUNNING);

        TaskManageActivity screen = Robolectric.buildActivity(TaskManageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView loading = (ListView) screen.findViewById(R.id.loading_task_listview);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(1, loading.getAdapter().getCount());

        screen.findViewById(R.id.task_list_item_pause).performClick();
        assertEquals(DownloadManager.STATUS_PAUSED, dm.getRunningStatus(running));
        waitFor("the row to show continue", () -> app.getString(R.string.download_continue)
                .equals(((CheckBox) loading.findViewById(R.id.task_list_item_pause)).getText().toString()));
        loading.findViewById(R.id.task_list_item_pause).performClick();
        assertTrue(dm.getRunningStatus(running) != DownloadManager.STATUS_PAUSED);
        // let the list settle: a rebind closes an open row
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // swipe the row open and tap its delete item
        View row = loading.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        int width = loading.getWidth();
        long down = SystemClock.uptimeMillis();
        touch(loading, MotionEvent.ACTION_DOWN, down, 200, y);
        for (int i = 1; i <= 10; i++) {
            touch(loading, MotionEvent.ACTION_MOVE, down, 200 - 18 * i, y);
        }
        touch(loading, MotionEvent.ACTION_UP, down, 20, y);
        shadowOf(Looper.getMainLooper()).idle();
        down = SystemClock.uptimeMillis();
        touch(loading, MotionEvent.ACTION_DOWN, down, width - 10, y);
        touch(loading, MotionEvent.ACTION_UP, down, width - 10, y);
        waitFor("the running task to go", () -> dm.getRunningStatus(running) == 0);
        waitFor("the empty list", () -> screen.findViewById(R.id.loading_task_empty).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.main_switch_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView loaded = (ListView) screen.findViewById(R.id.loaded_task_listview);
        assertEquals(View.VISIBLE, loaded.getVisibility());
        Button install = (Button) loaded.findViewById(R.id.task_list_item_open);
        assertEquals(app.getString(R.string.manage_install), install.getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the finished download already opened the installer once
        }
        install.performClick();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertTrue(installer.getData().toString().endsWith("harbour-3.0.1.apk"));
    }
}
