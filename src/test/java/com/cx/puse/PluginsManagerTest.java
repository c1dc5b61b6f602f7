package com.cx.puse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.cx.pluginlib.client.ipc.VActivityManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The container API of com.cx.puse.PluginsManager over the container stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PluginsManagerTest {

    private static final String ARENA = "cn.elreza.ko.mobile.arena";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PluginsManager pm = PluginsManager.getInstance();
    private final List<String> results = new ArrayList<String>();
    private final PluginsManager.InstallResultListener listener = new PluginsManager.InstallResultListener() {
        @Override
        public void OnSuccess() {
            results.add((Looper.myLooper() == Looper.getMainLooper() ? "main:" : "other:") + "ok");
        }

        @Override
        public void OnFail(String reason) {
            results.add((Looper.myLooper() == Looper.getMainLooper() ? "main:" : "other:") + "fail");
        }
    };

    @Before
    public void setUp() {
        pm.startup(app, "wx-app-id");
        pm.uninstall(app, ARENA);
        VActivityManager.get().clearStartedIntents();
    }

    private void install(String path) {
        pm.install(path, listener);
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void installsOnAPoolThreadReportsOnTheMainThreadAndUninstalls() throws Exception {
        File apk = new File(app.getFilesDir(), "arena.apk");
        Files.copy(Paths.get("stubs/standin/data/ko/arena.apk"), apk.toPath());
        install(apk.getPath());
        assertEquals("[main:ok]", results.toString());
        assertTrue(pm.isPluginInstalled(app, ARENA));

        pm.uninstall(app, ARENA);
        assertFalse(pm.isPluginInstalled(ARENA));
        Intent removed = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(app.getPackageName() + ".ACTION_PLUGIN_REMOVED", removed.getAction());
        assertEquals(ARENA, removed.getStringExtra("package"));
    }

    @Test
    public void aFileThatIsNoApkFailsToInstall() throws Exception {
        File junk = new File(app.getFilesDir(), "junk.apk");
        Files.write(junk.toPath(), "not an apk".getBytes("UTF-8"));
        install(junk.getPath());
        assertEquals("[main:fail]", results.toString());
        assertFalse(pm.isPluginInstalled(ARENA));
    }

    @Test
    public void startPluginLaunchesWithTheHostPackageAndTheWxKey() throws Exception {
        File apk = new File(app.getFilesDir(), "arena.apk");
        Files.copy(Paths.get("stubs/standin/data/ko/arena.apk"), apk.toPath());
        install(apk.getPath());
        Bundle extras = new Bundle();
        extras.putString("host_package_name", "someone.else");
        extras.putInt("entrance", 7);
        pm.startPlugin(app, ARENA, extras);

        Intent launch = VActivityManager.get().getStartedIntents().get(0);
        assertEquals(ARENA, launch.getPackage());
        assertEquals(app.getPackageName(), launch.getStringExtra(PluginsManager.HOST_PACKAGE_NAME));
        assertEquals("wx-app-id", launch.getStringExtra(PluginsManager.WX_KEY));
        assertEquals(7, launch.getIntExtra("entrance", 0));
    }

    @Test
    public void startPluginOfAPackageNotInstalledLaunchesNothing() {
        pm.startPlugin(app, ARENA, null);
        assertTrue(VActivityManager.get().getStartedIntents().isEmpty());
        assertNull(com.cx.pluginlib.client.core.VirtualCore.get().getLaunchIntent(ARENA, 0));
    }
}
