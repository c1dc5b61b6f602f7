package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.model.GameModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import standin.MarketApi;

/** The splash as the launcher starts it, against the stand-in server's splash games (1039). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private MarketApi market;
    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        // Tests that never call setSplash use the list left by reset(); the four-game test depends
        // on that list holding four games.
        market = (MarketApi) StandIn.start().service("api.appmarket.example");
        app = RuntimeEnvironment.getApplication();
    }

    private WelcomeActivity launch() {
        // Started with the package's launch intent, as a tap on the launcher icon would start it.
        Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, tap).setup().get();
    }

    /** Lets replies arrive on the main looper without moving its clock. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Moves the main looper's clock forward by millis and runs every delayed task that falls due
     * in that time.
     */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent startedMain(Activity a) {
        // Takes the next started activity off the queue and fails unless it is Main; it throws if
        // nothing was started.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void oneGameShowsItsImageWithCountdownAndATapOpensMainAndDownloadsIt() throws Exception {
        market.setSplash("103");
        WelcomeActivity a = launch();
        TextView count = (TextView) a.findViewById(R.id.welcome_all_count_textview);
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.welcome_all_close_btn).getVisibility());
        // The splash also signs the device in and sets the push tag checked below; the token shows
        // when that has finished.
        waitFor(() -> !TextUtils.isEmpty(SharePreferencesUtil.getInstance().getUserToken()));
        assertTrue(JPushInterface.getTags().contains("签到通知"));
        pass(1000);
        // One second of clock takes the countdown to "4s".
        assertEquals("4s", count.getText().toString());

        a.findViewById(R.id.welcome_one_image).performClick();
        Intent main = startedMain(a);
        GameModel game = (GameModel) main.getSerializableExtra("gameModel");
        assertEquals("103", game.getGameid());
        // A tap on the splash game passes the game and gameTag 100 to Main, and starts its
        // download.
        assertEquals(100, main.getIntExtra("gameTag", 0));
        assertTrue(a.isFinishing());
        assertTrue(MarketApp.downloadManger.getRunningStatus(game.getDownloadurl()) != 0);
    }

    @Test
    public void fourGamesShowThePickGridAndTryDownloadsThePickedOnes() throws Exception {
        WelcomeActivity a = launch();
        View four = a.findViewById(R.id.welcom_fourgame_layout);
        waitFor(() -> four.getVisibility() == View.VISIBLE);
        GridView grid = (GridView) a.findViewById(R.id.welcome_four_girdview);
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.welcome_four_selectall_checkbox)).isChecked());
        TextView total = (TextView) a.findViewById(R.id.welcome_four_alreadselect_text);
        // With all four games picked, the total text holds "85.70".
        assertTrue(total.getText().toString(), total.getText().toString().contains("85.70"));

        GameModel dropped = (GameModel) grid.getAdapter().getItem(0);
        // A tap on the first cell un-picks that game, and the count text drops to 3.
        grid.performItemClick(null, 0, 0);
        assertTrue(total.getText().toString(), total.getText().toString().contains("已选 3 款"));
        pass(3000);
        // No countdown runs on the pick grid: three seconds pass without leaving it.
        assertFalse("the grid waits on the picks", a.isFinishing());

        a.findViewById(R.id.welcom_four_tryBtn).performClick();
        startedMain(a);
        assertTrue(a.isFinishing());
        for (int i = 0; i < 4; i++) {
            GameModel g = (GameModel) grid.getAdapter().getItem(i);
            // Exactly the picked games download; the dropped one does not. The game's name labels
            // any failure.
            assertEquals(g.getName(), g != dropped, MarketApp.downloadManger.getRunningStatus(g.getDownloadurl()) != 0);
        }
    }

    @Test
    public void anyOtherNumberOfGamesOpensMainAtOnce() throws Exception {
        // Two games fit neither the one-game nor the four-game layout, so Main opens with no
        // splash.
        market.setSplash("103", "101");
        WelcomeActivity a = launch();
        waitFor(a::isFinishing);
        startedMain(a);
    }

    @Test
    public void noGamesShowTheDefaultImageThenMain() throws Exception {
        market.setSplash();
        WelcomeActivity a = launch();
        ImageView image = (ImageView) a.findViewById(R.id.welcome_one_image);
        waitFor(() -> image.getDrawable() != null);
        // An empty list shows the default image and stays open until a second of clock has passed.
        assertEquals(R.drawable.welcome_default, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertFalse(a.isFinishing());
        pass(1000);
        startedMain(a);
    }

    @Test
    public void offlineShowsTheDefaultImageAndOpensMainAfterItsCountdown() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the default image is there straight after setup, with no reply to
        // wait for.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity a = launch();
        ImageView image = (ImageView) a.findViewById(R.id.welcome_one_image);
        assertEquals(R.drawable.welcome_default, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Main opens after 2.5 s and by 3.1 s, not before.
        pass(2500);
        assertFalse(a.isFinishing());
        pass(600);
        startedMain(a);
        assertTrue(a.isFinishing());
    }
}
