package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MarketApi;

/**
 * The settings switches are saved, the task list opens, the version is checked (1023)
 * and a newer one is downloaded through the app's download manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageFragmentTest {

    @Test
    public void switchesAreSavedAndTheVersionIsChecked() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
        sp.saveSaveFlow(false);
        sp.saveAutoUpdate(true);
        sp.saveNewDownload(true);
        ManageFragment screen = Robolectric.buildActivity(ManageFragment.class).setup().get();

        screen.findViewById(R.id.manage_flow_layout).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.manage_flow_checkBox)).isChecked());
        assertTrue(sp.getSaveFlow());
        ((CheckBox) screen.findViewById(R.id.manage_update_checkBox)).performClick();
        assertFalse(sp.getAutoUpdate());

        screen.findViewById(R.id.manage_task_layout).performClick();
        assertEquals(TaskManageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sp.getNewDownload());

        screen.findViewById(R.id.manage_version_layout).performClick();
        String latest = app.getString(R.string.setting_lasted_version);
        long end = System.currentTimeMillis() + 15000;
        while (!ShadowToast.showedToast(latest) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShadowToast.showedToast(latest));
        assertTrue(screen.findViewById(R.id.manage_version_layout).isEnabled());
    }

    @Test
    public void aNewerVersionIsDownloadedThroughTheDownloadManager() throws Exception {
        MarketApi market = (MarketApi) StandIn.start().service("api.appmarket.example");
        market.reset();
        market.offerUpdate(1);
        ManageFragment screen = Robolectric.buildActivity(ManageFragment.class).setup().get();

        screen.findViewById(R.id.manage_version_layout).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MarketApp.downloadManger.getRunningStatus("http://files.appmarket.example/apk/appmarket-1.0.0.apk") != 0);

        // a screen left before the answer came shows no dialog
        ShadowAlertDialog.reset();
        ManageFragment left = Robolectric.buildActivity(ManageFragment.class).setup().get();
        left.findViewById(R.id.manage_version_layout).performClick();
        left.finish();
        ScreenTests.waitFor("the answer", AccountScreens::clientIdle);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        market.reset();
    }
}
