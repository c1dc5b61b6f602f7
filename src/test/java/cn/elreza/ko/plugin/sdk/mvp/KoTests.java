package cn.elreza.ko.plugin.sdk.mvp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.elreza.ko.plugin.sdk.utils.HostUtils;

import com.cx.comm.utils.PluginTool;
import com.cx.pluginlib.client.core.VirtualCore;
import com.cx.pluginlib.client.ipc.VActivityManager;
import com.renvozo.appmarket.StandIn;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.KoHost;

/** Test helpers of the KO plug-in SDK tests: a clean container and stand-in, and waiting on the main looper. */
final class KoTests {

    private KoTests() {
    }

    static KoHost koHost() {
        // The same host name that HostUtilsTest expects in the release address.
        return (KoHost) StandIn.start().service("api.plugin-host.example");
    }

    /** Stand-in server up, container empty, no launches recorded, no arena file kept. */
    static File clean(Context context) {
        StandIn.reset();
        // The dialog is static, so one left over from an earlier test would otherwise show up in
        // that test's dialog asserts.
        KoPluginDetailPresenter.hideLoadingDialog();
        // Uninstalls under the channel's package name, not a fixed one.
        VirtualCore.get().uninstallApp(PluginTool.getInstance().getArenaPackageName(context));
        VActivityManager.get().clearStartedIntents();
        File apk = new File(HostUtils.getPluginSavePath(context));
        apk.delete();
        return apk;
    }

    /** Runs the main looper (with short sleeps for the background threads) until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The limit is 20 s. The condition is checked before any idling, so one that already holds
        // returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep lets background threads post to the main looper before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
