package cn.elreza.ko.plugin.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;

import com.cx.bean.KOConfig;
import com.cx.comm.utils.PluginTool;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The KO host's addresses from KOConfig and the arena package by KO_CHANNEL. */
@RunWith(RobolectricTestRunner.class)
public class HostUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File debugMarker = new File(Environment.getExternalStorageDirectory(), ".vscfg/.cmsnspre");

    @After
    public void tearDown() {
        debugMarker.delete();
    }

    private void channel(String channel) throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString(HostUtils.KO_CHANNEL, channel);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        Field cached = PluginTool.class.getDeclaredField("sInstance");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @Test
    public void addressesGoToTheReleaseHostOrToStagingWithTheDebugMarker() throws Exception {
        channel("LeShi");
        assertEquals("http://api.plugin-host.example/koplugin/least_arena.do?channel=LeShi&version=3.0.0",
                HostUtils.getPluginDownloadUrl(app));
        assertFalse(KOConfig.isDebugMode);

        assertTrue(debugMarker.getParentFile().mkdirs() || debugMarker.getParentFile().isDirectory());
        assertTrue(debugMarker.createNewFile());
        assertEquals("http://staging.plugin-host.example/koplugin/getThirdLaunch.do?&version=3.0.0&entryID=0&channel=LeShi",
                HostUtils.getDetailImagePath(app, 0));
        assertTrue(KOConfig.isDebugMode);
    }

    @Test
    public void theArenaPackageFollowsTheChannel() throws Exception {
        channel("LeShi");
        assertEquals("cn.elreza.ko.mobile.arena.leshi", PluginTool.getInstance().getArenaPackageName(app));
        channel("VIVO");
        assertEquals("com.elreza.arena.vivo", PluginTool.getInstance().getArenaPackageName(app));
        channel("huawei");
        assertEquals("cn.elreza.ko.mobile.arena", PluginTool.getInstance().getArenaPackageName(app));
    }
}
