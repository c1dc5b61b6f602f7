package com.renvozo.appmarket.framework.laya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.minovan.instance.GameEngine;
import com.minovan.plugin.BackgroundDownload;
import com.minovan.plugin.LayaPluginManager;
import com.minovan.plugin.PMService;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.selnevel.utils.DBHelper;
import com.wsj.pay.api.APWSJPayAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The game screen loads its plug-in under the loading view, and pays through the market. */
@RunWith(RobolectricTestRunner.class)
public class LayaPluginActivityTest {

    static final String GAME = "http://h5game.example/h5/index.html?id=1129&engine=Selnevel";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.reset();
        for (String[] f : new String[][] { { "com.minovan.plugin.LayaPluginManager", "_instance" },
                { "com.minovan.plugin.BackgroundDownload", "_instance" }, { "com.selnevel.utils.DBHelper", "mInstance" } }) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        LayaPluginActivity.newActivity = null;
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000, 1000, 1000);
        Robolectric.buildService(PMService.class).create();
        // a guest of the market (action 2001), signed in on this device
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://api.appmarket.example/api.php?actionid=2001&userid=laya-device").openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        SharePreferencesUtil.getInstance().saveUserId("laya-device");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static Intent game() {
        return new Intent(RuntimeEnvironment.getApplication(), LayaPluginActivity.class)
                .putExtra("IsFullScreen", true).putExtra("Orientation", "landscape")
                .putExtra("StartPlugin", "layaPlugin").putExtra("Option", "gameUrl," + GAME);
    }

    @Test
    public void theGameLoadsUnderTheLoadingViewAndAPurchaseEndsNotPaid() throws Exception {
        LayaPluginActivity activity = Robolectric.buildActivity(LayaPluginActivity.class, game()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(find(loading.getWindow().getDecorView(), LoadingView.class));

        await(() -> find(activity.getWindow().getDecorView(), GameEngine.class) != null);
        GameEngine engine = find(activity.getWindow().getDecorView(), GameEngine.class);
        assertFalse(loading.isShowing());
        assertEquals(GAME, engine.getText().toString());
        String plugin = System.getProperty("os.arch").contains("64") ? "layaPlugin_64" : "layaPlugin";
        assertTrue(new File(activity.getFilesDir(), "plugins/" + plugin + "/" + plugin + ".jar").isFile());

        List<JSONObject> results = new CopyOnWriteArrayList<>();
        engine.runtimeProxy.Pay(new JSONObject().put("goods_id", "6").put("price", "6"), results::add);
        await(() -> !results.isEmpty());
        assertEquals("standin-app", APWSJPayAPI.getLastRequest().offerId);
        assertEquals(2, results.get(0).getInt("status"));
        assertEquals(1, results.size());
    }

    @Test
    public void aPurchaseWhoseOrderRequestFailsEndsNotPaid() throws Exception {
        LayaPluginActivity activity = Robolectric.buildActivity(LayaPluginActivity.class, game()).setup().get();
        await(() -> find(activity.getWindow().getDecorView(), GameEngine.class) != null);
        GameEngine engine = find(activity.getWindow().getDecorView(), GameEngine.class);
        StandIn.cutOff(); // the market is out of reach
        List<JSONObject> results = new CopyOnWriteArrayList<>();
        try {
            engine.runtimeProxy.Pay(new JSONObject().put("goods_id", "6").put("price", "6"), results::add);
            await(() -> !results.isEmpty());
        } finally {
            StandIn.start();
        }
        assertEquals(2, results.get(0).getInt("status"));
    }

    @Test
    public void theRunningEngineGetsTheFolderOfItsLibraries() throws Exception {
        LayaPluginActivity activity = Robolectric.buildActivity(LayaPluginActivity.class, game()).setup().get();
        await(() -> find(activity.getWindow().getDecorView(), GameEngine.class) != null);
        GameEngine engine = find(activity.getWindow().getDecorView(), GameEngine.class);
        String plugin = System.getProperty("os.arch").contains("64") ? "layaPlugin_64" : "layaPlugin";
        assertEquals(new File(activity.getFilesDir(), "plugins/" + plugin),
                new File((String) engine.runtimeProxy.laya_get_value("SoPath")));
    }

    @Test
    public void backOffersTheDesktopIconOfTheGame() throws Exception {
        LayaPluginActivity activity = Robolectric.buildActivity(LayaPluginActivity.class, game()).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.autoinstall_phoneflow_download).performClick();
        assertTrue(activity.isFinishing());
        await(() -> SharePreferencesUtil.getInstance().getGameLay());
        Intent icon = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                icon = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        assertEquals(LayaPluginActivity.class.getName(), icon.getComponent().getClassName());
        assertEquals("layaPlugin", icon.getStringExtra("StartPlugin"));
    }
}
