package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.model.GameModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The welfare centre, as its desktop icon opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WelfareActivityTest {

    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        Screens.signIn("13900000201");
    }

    private ActivityController<WelfareActivity> open() {
        Intent icon = new Intent("com.renvozo.appmarket.MY_DESKTOP_SIGNIN_ACTION").setClass(app, WelfareActivity.class);
        ActivityController<WelfareActivity> c = Robolectric.buildActivity(WelfareActivity.class, icon).setup();
        TextView gold = (TextView) c.get().findViewById(R.id.my_gold);
        Screens.waitFor("the coins", () -> gold.getText().length() > 0);
        return c;
    }

    private static String text(Object where, int id) {
        View v = where instanceof Dialog ? ((Dialog) where).findViewById(id) : ((View) where).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Taps the shake button and waits out the shake (2 s) for the dialog the reply brings. */
    private static Dialog shake(WelfareActivity screen) {
        shadowOf(Looper.getMainLooper()).idle(); // the last dialog's dismissal lets the screen shake again
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.welfare_shake).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Screens.waitFor("the shake's dialog", () -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static int records(String title) throws Exception {
        JSONArray list = new JSONObject(Screens.get(2006)).getJSONObject("data").getJSONArray("streamList");
        int n = 0;
        for (int i = 0; i < list.length(); i++) {
            n += title.equals(list.getJSONObject(i).getString("title")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void shakingThePhoneSignsInOnceADayThenShakesForPrizes() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<WelfareActivity> c = open();
        WelfareActivity screen = c.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.signin_tip).getVisibility());

        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
        Thread.sleep(100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {60, 0, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Screens.waitFor("the sign-in", () -> ShadowDialog.getLatestDialog() != before);
        Dialog signed = ShadowDialog.getLatestDialog();
        assertEquals("+10", text(signed, R.id.goldText));
        Screens.waitFor("the new coins", () -> text(screen.getWindow().getDecorView(), R.id.my_gold).endsWith("10"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.signin_tip).getVisibility());
        signed.dismiss();

        // the second shake of the day is a prize shake (the stand-in's first prize: 5 coins), not a sign-in
        Dialog prize = shake(screen);
        assertEquals("恭喜您获得金币", text(prize, R.id.title));
        assertEquals("5", text(prize, R.id.goldText));
        assertEquals(1, records("Daily sign-in"));
        assertEquals(1, records("Shake prize"));
        c.pause().stop().destroy();
    }

    /** Signed in elsewhere after the screen opened: the shake's sign-in is refused (201) and shaking stays possible. */
    @Test
    public void aRefusedSignInLetsTheUserShakeAgain() throws Exception {
        ActivityController<WelfareActivity> c = open();
        WelfareActivity screen = c.get();
        Screens.get(1058);
        screen.findViewById(R.id.welfare_shake).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Screens.waitFor("shaking allowed again", () -> screen.canShake);
        c.pause().stop().destroy();
    }

    private static void install(String pkg, String ver) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = ver;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        FileUtil.reLoadAllApps();
    }

    @Test
    public void nothingWonOffersAShakeAgainAndARedPacketOpensOnceItsGameIsInstalled() throws Exception {
        Screens.get(1058); // signed in already today: every shake is a prize shake
        ActivityController<WelfareActivity> c = open();
        WelfareActivity screen = c.get();
        shake(screen).dismiss(); // 5 coins

        Dialog nothing = shake(screen);
        View again = nothing.findViewById(R.id.shake_again);
        assertNotNull(again);
        again.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Screens.waitFor("the red packet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.chbDownLoad) != null);
        Dialog packet = ShadowDialog.getLatestDialog();
        View open = packet.findViewById(R.id.chbDownLoad);
        GameModel game = (GameModel) open.getTag();
        assertEquals(game.getName(), text(packet, R.id.name));
        assertEquals("抢红包", text(packet, R.id.chbDownLoad));

        install(game.getUrlscheme(), game.getVer());
        screen.onDownlaodDbChange();
        assertEquals("打开红包", text(packet, R.id.chbDownLoad));
        Dialog before = ShadowDialog.getLatestDialog();
        open.performClick();
        Screens.waitFor("the red packet's coins", () -> ShadowDialog.getLatestDialog() != before);
        assertEquals("+20", text(ShadowDialog.getLatestDialog(), R.id.goldText));
        assertEquals(1, records("Red packet"));

        // my prizes list what the shakes and the red packet gave
        c.pause().resume();
        Screens.waitFor("my prizes", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.my_gift_ll).performClick();
            boolean listed = ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.myGiftll)).getChildCount() == 3;
            if (!listed) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            return listed; // heading, red packet, shake coins
        });
        LinearLayout prizes = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.myGiftll);
        assertEquals("20 coins", text(prizes.getChildAt(1), R.id.giftName));
        assertEquals("5 coins", text(prizes.getChildAt(2), R.id.giftName));
        c.pause().stop().destroy();
    }

    @Test
    public void theAddressFormRefusesAnEmptyRequiredFieldAndShowsTheSavedAddressAgain() throws Exception {
        ActivityController<WelfareActivity> c = open();
        WelfareActivity screen = c.get();
        screen.findViewById(R.id.my_gift_ll).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.receiver_edit)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.receiver_phone_edit)).setText("13900000201");
        form.findViewById(R.id.confirm).performClick();
        assertEquals("收件地址不能为空！", ShadowToast.getTextOfLatestToast().toString());
        ((EditText) form.findViewById(R.id.receiver_address_edit)).setText("1 Main Street");
        ((EditText) form.findViewById(R.id.receiver_phone_edit)).setText("1390000020");
        form.findViewById(R.id.confirm).performClick();
        assertEquals(app.getString(R.string.personcenter_find_mobile_hint), ShadowToast.getTextOfLatestToast().toString());
        assertEquals("", new JSONObject(Screens.get(1061)).getJSONObject("data").getString("name"));

        ((EditText) form.findViewById(R.id.receiver_phone_edit)).setText("13900000201");
        form.findViewById(R.id.confirm).performClick();
        Screens.waitFor("the save", () -> !form.isShowing());
        Screens.waitFor("the saved address shown again", () -> {
            screen.findViewById(R.id.my_gift_ll).performClick();
            boolean shown = "Li Lei".equals(text(ShadowDialog.getLatestDialog(), R.id.receiver_edit));
            if (!shown) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            return shown;
        });
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("Li Lei", text(again, R.id.receiver_edit));
        assertEquals("1 Main Street", text(again, R.id.receiver_address_edit));
        assertEquals("13900000201", text(again, R.id.receiver_phone_edit));
        c.pause().stop().destroy();
    }

    @Test
    public void thePrizeListTheCoinMallAndEarnCoinsOpenFromTheScreen() throws Exception {
        ActivityController<WelfareActivity> c = open();
        WelfareActivity screen = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.waitFor("the screen's replies (the prize list, 1054)", AccountScreens::clientIdle);
        screen.findViewById(R.id.bottom_ll).performClick();
        PopupWindow list = shadowOf(app).getLatestPopupWindow();
        GridView gifts = (GridView) list.getContentView().findViewById(R.id.gift_list);
        assertEquals(3, gifts.getAdapter().getCount());
        assertEquals("50 coins", text(gifts.getAdapter().getView(0, null, gifts), R.id.name));
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_ll).getVisibility());
        list.dismiss();

        screen.findViewById(R.id.coin_shangcheng).performClick();
        Screens.waitFor("the coin mall", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent mall = shadowOf(screen).getNextStartedActivity();
        assertTrue(mall.getStringExtra("url").startsWith("http://mall.appmarket.example/"));

        screen.findViewById(R.id.day_earn_ll).performClick();
        Intent earn = shadowOf(screen).getNextStartedActivity();
        assertEquals(CoinTaskActivity.class.getName(), earn.getComponent().getClassName());
        assertTrue(earn.getBooleanExtra("isComeFromWelfare", false));
        assertFalse(earn.getSerializableExtra("accountModel") == null);
        c.pause().stop().destroy();
    }
}
