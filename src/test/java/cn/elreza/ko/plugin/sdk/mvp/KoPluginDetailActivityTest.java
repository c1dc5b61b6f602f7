package cn.elreza.ko.plugin.sdk.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.elreza.ko.plugin.sdk.R;
import cn.elreza.ko.plugin.sdk.customview.LoadingDialog;
import cn.elreza.ko.plugin.sdk.customview.LoopViewFlipper;

import com.cx.pluginlib.client.core.VirtualCore;
import com.cx.pluginlib.client.ipc.VActivityManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail screen: intro pictures, the arena's download, install and start, and the retry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEmptyViewAnimator.class)
public class KoPluginDetailActivityTest {

    private static final String ARENA = "cn.elreza.ko.mobile.arena";
    private Activity host;
    private File apk;
    private ActivityController<KoPluginDetailActivity> screen;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        apk = KoTests.clean(host);
        KoPluginDetailActivity.startKoPluginDetailActivity(host, KoPluginDetailActivity.ENTRANCE_ID_DEFALT, "", "");
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    private void open() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(KoPluginDetailActivity.class, intent).setup();
    }

    @Test
    public void aFailedDownloadWaitsForATapThenDownloadsInstallsAndStarts() {
        KoTests.koHost().failNext("/koplugin/least_arena.do", 1);
        open();
        String failed = host.getString(R.string.ko_download_fail);
        KoTests.waitFor("the failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apk.exists());
        assertFalse(VirtualCore.get().isAppInstalled(ARENA));

        LoopViewFlipper flipper = (LoopViewFlipper) screen.get().findViewById(R.id.activity_detail_vf_detail);
        long now = SystemClock.uptimeMillis();
        flipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        KoTests.waitFor("the arena started", () -> !VActivityManager.get().getStartedIntents().isEmpty());

        assertTrue(apk.isFile());
        assertTrue(VirtualCore.get().isAppInstalled(ARENA));
        assertEquals(ARENA, VActivityManager.get().getStartedIntents().get(0).getPackage());
    }

    @Test
    public void showsTheIntroPicturesAndFlipsThemOnASwipe() {
        open();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        LoopViewFlipper flipper = (LoopViewFlipper) screen.get().findViewById(R.id.activity_detail_vf_detail);
        KoTests.waitFor("three pictures", () -> flipper.getChildCount() == 3
                && flipper.getChildAt(0).findViewById(R.id.rootRly).getBackground() instanceof BitmapDrawable
                && flipper.getChildAt(2).findViewById(R.id.rootRly).getBackground() instanceof BitmapDrawable);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        int shown = flipper.getDisplayedChild();
        swipe(flipper, 400, 40);
        assertEquals((shown + 1) % 3, flipper.getDisplayedChild());
        swipe(flipper, 40, 400);
        assertEquals(shown, flipper.getDisplayedChild());
        KoTests.waitFor("the arena started", () -> !VActivityManager.get().getStartedIntents().isEmpty());
    }

    @Test
    public void withoutTheIntroPicturesShowsTheDefaultOne() {
        KoTests.koHost().failNext("/koplugin/getThirdLaunch.do", 1);
        open();
        View root = screen.get().findViewById(R.id.activity_detail_lyt_root);
        KoTests.waitFor("the default picture", () -> root.getBackground() instanceof BitmapDrawable
                && shadowOf(root.getBackground()).getCreatedFromResId() == R.drawable.default_loading);
        assertEquals(0, ((LoopViewFlipper) screen.get().findViewById(R.id.activity_detail_vf_detail)).getChildCount());
        KoTests.waitFor("the arena started", () -> !VActivityManager.get().getStartedIntents().isEmpty());
    }

    private static void swipe(LoopViewFlipper flipper, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
