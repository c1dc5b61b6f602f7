package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.model.GameModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/** The guide's no-Wi-Fi choice and its background-download install. */
@RunWith(RobolectricTestRunner.class)
public class AutoInstallGuideActivityTest {

    private Application app;
    private DownloadManager dm;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        dm = MarketApp.downloadManger;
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

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** {status, reason} of url's download, or null. */
    private int[] row(String url) {
        Cursor c = dm.query(new DownloadManager.Query());
        try {
            while (c.moveToNext()) {
                if (url.equals(c.getString(c.getColumnIndexOrThrow("uri")))) {
                    return new int[]{c.getInt(c.getColumnIndexOrThrow("status")), c.getInt(c.getColumnIndexOrThrow("reason"))};
                }
            }
            return null;
        } finally {
            c.close();
        }
    }

    @Test
    public void onAMobileNetworkTheWifiChoiceWaitsForWifiAndIsRemembered() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        String url = "http://files.appmarket.example/apk/tinyfarm-1.0.5.apk";
        GameModel game = JsonParser.getInstance().convertJsonToObj("{\"gameid\":\"104\",\"name\":\"Tiny Farm\",\"icon\":\"\","
                + "\"urlscheme\":\"com.example.tinyfarm\",\"ver\":\"1.0.5\",\"downloadurl\":\"" + url + "\",\"showlist_id\":3}", GameModel.class);
        Intent intent = new Intent(app, AutoInstallGuideActivity.class).putExtra("inside", 3).putExtra("gamemodel", game);
        AutoInstallGuideActivity guide = Robolectric.buildActivity(AutoInstallGuideActivity.class, intent).setup().get();

        ((CheckBox) guide.findViewById(R.id.autoinstall_nomore_show)).setChecked(false);
        guide.findViewById(R.id.autoinstall_wifi_download).performClick();

        assertTrue(guide.isFinishing());
        assertEquals(1, SharePreferencesUtil.getInstance().getDownloadType());
        waitFor("the download to wait for Wi-Fi", () -> {
            int[] r = row(url);
            return r != null && r[0] == DownloadManager.STATUS_PAUSED && r[1] == DownloadManager.PAUSED_QUEUED_FOR_WIFI;
        });

        network(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the download on Wi-Fi", () -> row(url)[0] == DownloadManager.STATUS_SUCCESSFUL);
    }

    @Test
    public void aGameFetchedInTheBackgroundInstallsFromTheGuide() throws Exception {
        String url = "http://files.appmarket.example/apk/skyracer-0.9.0.apk";
        dm.startDownloadBackgroud(url, "Sky Racer", "", "com.example.skyracer", "0.9.0", "105", app, 0, "0");
        waitFor("the background download", () -> dm.isDownloaded(url, false));
        // as Main opens it from the saved download_info
        GameModel game = new GameModel();
        game.setDownloadurl(url);
        game.setIcon("");
        game.setGameid("105");
        game.setVer("0.9.0");
        game.setStart_img("0");
        Intent intent = new Intent(app, AutoInstallGuideActivity.class).putExtra("inside", 4).putExtra("gamemodel", game);
        AutoInstallGuideActivity guide = Robolectric.buildActivity(AutoInstallGuideActivity.class, intent).setup().get();

        guide.findViewById(R.id.backgroud_download_ok).performClick();

        assertTrue(guide.isFinishing());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().toString().endsWith("skyracer-0.9.0.apk"));
    }
}
