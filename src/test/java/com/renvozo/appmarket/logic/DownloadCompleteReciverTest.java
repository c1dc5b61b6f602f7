package com.renvozo.appmarket.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.util.Constants;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A finished game download is announced and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCompleteReciverTest {

    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        DownloadCompleteReciver.lastDownloadId = -1;
        Constants.LOADED_COUNT = 0;
    }

    @Test
    public void aFinishedDownloadShowsTheNotificationAndOpensTheInstaller() throws Exception {
        DownloadManager dm = MarketApp.downloadManger;
        String url = "http://files.appmarket.example/apk/dragoncards-2.1.0.apk";
        long id = dm.startDownload(url, "Dragon Cards", "", "com.example.dragoncards", "2.1.0", "103", null, 4, 1);

        Intent installer = null;
        long end = System.currentTimeMillis() + 15000;
        while (installer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            installer = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the installer was not opened", installer);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().toString().endsWith("dragoncards-2.1.0.apk"));
        assertEquals(id, DownloadCompleteReciver.lastDownloadId);
        assertTrue(ShadowToast.showedToast("Dragon Cards" + app.getString(com.renvozo.appmarket.R.string.download_complete)));
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(2, shadowOf(done.contentIntent).getSavedIntent().getIntExtra("loadingNotify", 0));
    }

    private static final String SKY_RACER = "http://files.appmarket.example/apk/skyracer-0.9.0.apk";

    /** Downloads Sky Racer in the background; the download info saved for the guide, split. */
    private String[] savedAfterBackgroundDownload(String startImg) throws Exception {
        SharePreferencesUtil.getInstance().setDownloadInfo(null);
        MarketApp.downloadManger.startDownloadBackgroud(SKY_RACER, "Sky Racer", "http://img.example/sky.png",
                "com.example.skyracer", "0.9.0", "105", app, 0, startImg);

        long end = System.currentTimeMillis() + 15000;
        while (SharePreferencesUtil.getInstance().getDownloadInfo() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return SharePreferencesUtil.getInstance().getDownloadInfo().split(",");
    }

    @Test
    public void aFinishedBackgroundDownloadIsSavedForTheGuideInsteadOfInstalled() throws Exception {
        String[] info = savedAfterBackgroundDownload("http://img.example/start.png");
        assertEquals(SKY_RACER, info[0]);
        assertEquals("http://img.example/sky.png", info[1]);
        assertEquals("0.9.0", info[2]);
        assertEquals("105", info[3]);
        assertTrue(info[4].startsWith("file:") && info[4].endsWith("skyracer-0.9.0.apk"));
        assertEquals("http://img.example/start.png", info[5]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFinishedBackgroundDownloadWithoutAStartPictureIsSavedForTheGuide() throws Exception {
        String[] info = savedAfterBackgroundDownload("");
        assertEquals(SKY_RACER, info[0]);
        assertEquals("105", info[3]);
        assertTrue(info[4].endsWith("skyracer-0.9.0.apk"));
    }
}
