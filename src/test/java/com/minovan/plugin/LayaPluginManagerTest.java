package com.minovan.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.minovan.download.DownloadListener2;
import com.minovan.download.PluginDownloader;
import com.renvozo.appmarket.StandIn;
import com.selnevel.utils.DBHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import standin.LayaApi;

/** Initialising the Laya runtime for an SP id, and its plug-in downloads. */
@RunWith(RobolectricTestRunner.class)
public class LayaPluginManagerTest {

    static final String[] BACKGROUND = { "layaStoreSplash", "layaStorePlugin", "layaPlugin", "layaAccess", "layaPay",
            "layaEmbedStore" };

    private Activity activity;
    private LayaApi laya;
    private final List<Byte> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.reset();
        laya = (LayaApi) StandIn.start().service(LayaApi.HOST);
        // a new process: the singletons start empty
        clear(LayaPluginManager.class, "_instance");
        clear(BackgroundDownload.class, "_instance");
        clear(DBHelper.class, "mInstance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the system creates the service that Initialization starts
        Robolectric.buildService(PMService.class).create();
    }

    private static void clear(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void initialisingReportsEachStepAndTheSecondStartTakesTheCachedPluginList() throws Exception {
        LayaPluginManager.getInstance().Initialization(55, activity, results::add);
        await(() -> results.contains(LayaPluginManager.CONFIG_INIT_OK));
        // 4 = step notice, 2 = Wi-Fi settings, 1 = plug-in list
        assertEquals(Arrays.asList((byte) 4, (byte) 6, (byte) 7), results);
        assertTrue(LayaPluginManager.getInstance().IsInitOK());

        // the network receiver is on: the manager's listeners hear the network go and come back
        List<Integer> states = new CopyOnWriteArrayList<>();
        LayaPluginManager.getInstance().addNetStateListener(states::add);
        NetworkInfo mobile = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity()).setActiveNetworkInfo(mobile);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0, 2), states);

        LayaPluginManager.getInstance().destroy();
        results.clear();
        LayaPluginManager.getInstance().Initialization(55, activity, results::add);
        await(() -> results.contains(LayaPluginManager.CONFIG_INIT_OK));
        assertEquals(2, laya.calls("/user/authorize"));
        assertEquals(2, laya.calls("/config/layaProductConfigInfo"));
        assertEquals(1, laya.calls("/config/layaProductPluginConfigInfo"));
    }

    @Test
    public void withoutNetworkInitialisingAnswersMinusOneAndAsksNothing() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        LayaPluginManager.getInstance().Initialization(55, activity, results::add);
        assertEquals(Arrays.asList(LayaPluginManager.CONFIG_INIT_ERROR_NOINTERNET), results);
        assertEquals(0, laya.calls("/user/authorize"));
    }

    @Test
    public void onWifiAHalfDownloadedPluginResumesWithRangeIsUnzippedAndRecorded() throws Exception {
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(activity.getFilesDir(), 1000, 1000, 1000);
        byte[] zip = LayaApi.archive("layaPlugin");
        File dir = new File(activity.getFilesDir(), "plugins/layaPlugin");
        dir.mkdirs();
        File part = new File(dir, "layaPlugin-1.zip");
        Files.write(part.toPath(), Arrays.copyOf(zip, zip.length / 2));

        LayaPluginManager.getInstance().Initialization(55, activity, results::add);
        DBHelper db = DBHelper.getInstance(activity);
        await(() -> Arrays.stream(BACKGROUND).allMatch(n -> {
            String[] v = db.getData(n + "_pluginVersions");
            return v != null && v[0] != null;
        }));

        assertEquals(1, laya.calls("/plugins/layaPlugin-1.zip bytes=" + zip.length / 2 + "-"));
        assertFalse(part.exists());
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        in.getNextEntry();
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        in.transferTo(expected);
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(new File(dir, "layaPlugin.jar").toPath()));
        assertEquals("layaPlugin:layaPlugin.jar,layaPlugin-1.zip,1;\n",
                db.getData("layaPlugin_pluginVersions")[0]);

        // current now: checked, not fetched again
        List<String> events = new CopyOnWriteArrayList<>();
        new PluginDownloader(activity, "layaPlugin").checkUpdate(new DownloadListener2() {
            public void onDownloadStart(String projectName) { events.add("start"); }
            public void onDownloadProgress(String projectName, float progress) { }
            public void onDownloadResult(String projectName, int result) { events.add("result " + result); }
            public void onNoEnoughSpace() { events.add("no space"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("result 0"), events);
    }
}
