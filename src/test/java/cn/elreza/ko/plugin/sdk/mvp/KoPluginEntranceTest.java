package cn.elreza.ko.plugin.sdk.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cx.pluginlib.client.core.VirtualCore;
import com.cx.pluginlib.client.ipc.VActivityManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** KoPluginDetailActivity.startPluginWithEntranceType, the SDK's public call. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEmptyViewAnimator.class)
public class KoPluginEntranceTest {

    private static final String ARENA = "cn.elreza.ko.mobile.arena";
    private Activity host;
    private File apk;
    private ActivityController<KoPluginDetailActivity> screen;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        apk = KoTests.clean(host);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** The README's example: not installed, so the detail screen opens, downloads, installs and starts the arena. */
    @Test
    public void notInstalledOpensTheDetailScreenWhichInstallsAndStartsTheArena() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "readme");
        KoPluginDetailActivity.startPluginWithEntranceType(host, bundle);

        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(KoPluginDetailActivity.class.getName(), detail.getComponent().getClassName());
        screen = Robolectric.buildActivity(KoPluginDetailActivity.class, detail).setup();
        KoTests.waitFor("the arena started", () -> !VActivityManager.get().getStartedIntents().isEmpty());

        assertTrue(apk.isFile());
        assertTrue(VirtualCore.get().isAppInstalled(ARENA));
        Intent launch = VActivityManager.get().getStartedIntents().get(0);
        assertEquals(ARENA, launch.getPackage());
        assertEquals(host.getPackageName(), launch.getStringExtra("host_package_name"));
        assertEquals("readme", launch.getStringExtra("from"));
    }

    @Test
    public void installedAndCurrentStartsTheArenaWithoutTheDetailScreen() throws Exception {
        installLocalCopy();
        KoPluginDetailActivity.startPluginWithEntranceType(host, new Bundle());
        KoTests.waitFor("the arena started", () -> !VActivityManager.get().getStartedIntents().isEmpty());

        assertEquals(ARENA, VActivityManager.get().getStartedIntents().get(0).getPackage());
        assertNull(shadowOf(host).getNextStartedActivity());
        // the arena's resume broadcast takes the loading dialog away
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        host.sendBroadcast(new Intent("action_ko_resume"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void installedWithAnUpdateOpensTheDetailScreen() throws Exception {
        installLocalCopy();
        assertTrue(apk.setLastModified(946684800000L)); // a copy from 2000: the host has a newer arena
        KoPluginDetailActivity.startPluginWithEntranceType(host, new Bundle());
        KoTests.waitFor("the detail screen", () -> shadowOf(host).peekNextStartedActivity() != null);

        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(KoPluginDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(VActivityManager.get().getStartedIntents().isEmpty());
        KoTests.waitFor("the new copy", () -> apk.lastModified() > 946684800000L);
    }

    private void installLocalCopy() throws Exception {
        apk.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/standin/data/ko/arena.apk"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        com.cx.puse.PluginsManager.getInstance().startup(host);
        assertTrue(VirtualCore.get().installApp(apk.getPath(), 4).isSuccess);
    }
}
