package com.renvozo.appmarket.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.logic.download.DownloadManager.GameStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/** The install, and the silent update on screen off. */
@RunWith(RobolectricTestRunner.class)
public class InstallAndUpdateTest {

    private Application app;
    private DownloadManager dm;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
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

    private void install(String pkg, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void installingADownloadedGameRewardsTheUserAndTurnsItsButtonToOpen() throws Exception {
        SharePreferencesUtil.getInstance().saveUserId("d42");
        final boolean[] signedIn = {false};
        OkHttpUtils.get().actionId(2001).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
            }

            @Override
            public void onResponse(String response, int actionId, Map<String, String> params) {
                try {
                    SharePreferencesUtil.getInstance().saveUserToken(
                            new JSONObject(response).getJSONObject("data").getString("user_token"));
                    signedIn[0] = true;
                } catch (JSONException e) {
                    throw new AssertionError(response, e);
                }
            }
        });
        waitFor("the guest account", () -> signedIn[0]);
        String url = "http://files.appmarket.example/apk/starminer-1.2.0.apk";
        long id = dm.startDownload(url, "Star Miner", "http://img.example/s.png", "com.example.starminer", "1.2.0", "101", null, 2, 1);
        waitFor("the download", () -> dm.getRunningStatus(url) == DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(GameStatus.loaded, dm.getGameStatus("com.example.starminer", "1.2.0", url));

        install("com.example.starminer", "1.2.0");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.starminer")));
        waitFor("the reward toast", () -> ShadowToast.showedToast("+5 coins"));
        assertTrue(ShadowToast.showedToast("Star Miner 安装完成"));
        assertEquals(GameStatus.installed, dm.getGameStatus("com.example.starminer", "1.2.0", url));
        // a newer version on the server shows update
        assertEquals(GameStatus.needUpdate, dm.getGameStatus("com.example.starminer", "1.3.0",
                "http://files.appmarket.example/apk/starminer-1.3.0.apk"));
        assertTrue(id > 0);
    }

    /** An upgrade brings PACKAGE_ADDED (replacing) and PACKAGE_REPLACED; it is announced once. */
    @Test
    public void anUpgradeIsAnnouncedOnce() throws Exception {
        String url = "http://files.appmarket.example/apk/harbour-3.0.1.apk";
        dm.startDownload(url, "Harbour Tycoon", "http://img.example/h.png", "com.example.harbour", "3.0.1", "102", null, 2, 1);
        waitFor("the download", () -> ShadowToast.showedToast("Harbour Tycoon" + app.getString(R.string.download_complete)));
        install("com.example.harbour", "3.0.1");
        ShadowToast.reset();

        Uri pkg = Uri.parse("package:com.example.harbour");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, pkg).putExtra(Intent.EXTRA_REPLACING, true));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, pkg));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Harbour Tycoon 安装完成"));
    }

    @Test
    public void screenOffQueuesTheNewerVersionOfAnInstalledGame() throws Exception {
        SharePreferencesUtil.getInstance().saveAutoUpdate(true);
        install("com.example.harbour", "3.0.0");
        install("com.example.starminer", "1.2.0");
        FileUtil.reLoadAllApps();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

        String url = "http://files.appmarket.example/apk/harbour-3.0.1.apk";
        waitFor("the update download", () -> dm.getRunningStatus(url) == DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(dm.getAppName("com.example.harbour").startsWith("Harbour Tycoon&"));
        assertEquals(GameStatus.loaded, dm.getGameStatus("com.example.harbour", "3.0.1", url));
        // the game that is up to date is left alone
        assertEquals(null, dm.getAppInfo("com.example.starminer"));
    }
}
