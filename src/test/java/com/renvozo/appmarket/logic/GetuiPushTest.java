package com.renvozo.appmarket.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.MarketApi;

/** The Getui push path: the stand-in SDK starts GetuiIntentService as the SDK would. */
@RunWith(RobolectricTestRunner.class)
public class GetuiPushTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the services the SDK started (each event is one start of GetuiIntentService). */
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (GetuiIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(GetuiIntentService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    private void register() {
        PushManager.getInstance().initialize(app, GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(app, GetuiIntentService.class);
        runStartedServices();
    }

    @Test
    public void aPushShowsANotificationThatOpensTheMainScreenWithItsExtras() {
        register();
        assertTrue(PushManager.getInstance().pushFromCloud(app,
                "{\"title\":\"Sign in today\",\"content\":\"10 coins are waiting\",\"channel\":100,\"showSign\":true}"));
        runStartedServices();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Sign in today", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("10 coins are waiting", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.renvozo.appmarket.ui.MainActivity", open.getComponent().getClassName());
        assertEquals(100, open.getIntExtra("channel", -1));
        assertTrue(open.getBooleanExtra("showSign", false));

        // a payload that is not a message shows nothing
        PushManager.getInstance().pushFromCloud(app, "not json");
        runStartedServices();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void theClientIdIsReportedWith1111AndTheTagsAreSet() throws Exception {
        SharePreferencesUtil.getInstance().saveUserId("d42");
        SharePreferencesUtil.getInstance().saveUserType(0);
        register();
        String cid = app.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE).getString("cid", null);

        MarketApi market = (MarketApi) StandIn.start().service("api.appmarket.example");
        Map<String, String> reported = market.pushClients();
        for (int i = 0; i < 300 && reported.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            reported = market.pushClients();
        }
        assertEquals(cid, reported.get("d42"));
        assertEquals(Arrays.asList("老用户", "签到通知", Build.BRAND), PushManager.getInstance().getTags());
    }

    @Test
    public void jPushSetTagGivesTheSignInReminderAndTheBrand() {
        JPushReceiver.jPushSetTag(app);
        assertEquals(new java.util.LinkedHashSet<>(Arrays.asList("签到通知", Build.BRAND)),
                cn.jpush.android.api.JPushInterface.getTags());
    }
}
