package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.model.AccountModel;
import com.renvozo.appmarket.model.AccountResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coin tasks and the sign-in dialog, as the personal centre opens them. */
@RunWith(RobolectricTestRunner.class)
public class CoinTaskActivityTest {

    private Application app;
    private AccountModel account;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        Screens.signIn("13900000401");
        account = JsonParser.getInstance().convertJsonToObj(Screens.get(2007), AccountResult.class).getData();
    }

    private CoinTaskActivity open(int tab) {
        Intent intent = new Intent(app, CoinTaskActivity.class).putExtra("tab", tab).putExtra("accountModel", account);
        return Robolectric.buildActivity(CoinTaskActivity.class, intent).setup().get();
    }

    /** The task list of the tab's fragment (NormalTaskFragment or GameTaskFragment) once it is filled. */
    private static ListView list(CoinTaskActivity screen, Class<?> tab) {
        java.util.function.Supplier<ListView> find = () -> {
            for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    return (ListView) f.getView().findViewById(R.id.plv_online_item);
                }
            }
            return null;
        };
        Screens.waitFor(tab.getSimpleName(), () -> find.get() != null && find.get().getAdapter() != null);
        return find.get();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theTaskRowsShowWhatIsDoneAndATapOpensTheTasksScreen() {
        CoinTaskActivity screen = open(0);
        ListView tasks = list(screen, NormalTaskFragment.class);
        assertEquals(4, tasks.getAdapter().getCount());
        View bind = row(tasks, 0);
        assertEquals("Bind your phone", text(bind, R.id.coin_tasklist_item_title));
        assertEquals("+50", text(bind, R.id.coin_tasklist_item_coin));
        assertEquals("已完成", text(bind, R.id.coin_tasklist_item_Btn)); // a registered phone is bound
        assertFalse(bind.findViewById(R.id.coin_tasklist_item_Btn).isEnabled());
        assertEquals("去完成", text(row(tasks, 2), R.id.coin_tasklist_item_Btn));

        tasks.performItemClick(bind, 0, 0);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        tasks.performItemClick(row(tasks, 2), 2, 2);
        assertEquals(SearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        tasks.performItemClick(row(tasks, 3), 3, 3);
        assertEquals(AlbumsListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSignInTaskShowsTheSignPageWhoseBridgeMarksTheDaySignedAndOpensTheCoinMall() throws Exception {
        CoinTaskActivity screen = open(0);
        ListView tasks = list(screen, NormalTaskFragment.class);
        tasks.performItemClick(row(tasks, 1), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignActivity);
        WebView page = (WebView) dialog.findViewById(R.id.wv_sigin);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://h5.appmarket.example/sign/index.html?user_token="));
        SignActivity.MeituAction bridge = (SignActivity.MeituAction) shadowOf(page).getJavascriptInterface("MeituAction");

        // the page's sign-in link, then its call on the bridge
        assertTrue(Screens.fetch(url + "&sign=1").contains("Signed in today"));
        bridge.isSigin();
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                SharePreferencesUtil.getInstance().getSignTime());
        Screens.waitFor("the sign-in task done", () -> "已完成".equals(text(row(tasks, 1), R.id.coin_tasklist_item_Btn)));

        bridge.onSignRemind("1");
        assertTrue(SharePreferencesUtil.getInstance().getSignRemind());
        bridge.openExchange();
        Screens.waitFor("the coin mall", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("url").startsWith("http://mall.appmarket.example/"));
        Screens.waitFor("the dialog closed", () -> !dialog.isShowing());
    }

    @Test
    public void theGameTabListsGameTasksWithADownloadButtonAndTheMallOpensFromTheTitle() {
        CoinTaskActivity screen = open(1);
        ListView games = list(screen, GameTaskFragment.class);
        View farm = row(games, 0);
        assertEquals("Install Tiny Farm", text(farm, R.id.coin_tasklist_item_title));
        Button download = (Button) farm.findViewById(R.id.coin_tasklist_item_Btn);
        assertEquals("下载", download.getText().toString());
        download.performClick();
        Screens.waitFor("the download", () -> MarketApp.downloadManger.getRunningStatus(
                "http://files.appmarket.example/apk/tinyfarm-1.0.5.apk") != 0);
        screen.onDownlaodDbChange();
        assertFalse("下载".equals(text(row(games, 0), R.id.coin_tasklist_item_Btn)));

        screen.findViewById(R.id.RButton).performClick();
        Screens.waitFor("the coin mall", () -> {
            Intent next = shadowOf(app).getNextStartedActivity(); // the installer may come first
            return next != null && next.getStringExtra("url") != null
                    && next.getStringExtra("url").startsWith("http://mall.appmarket.example/");
        });
    }

    @Test
    public void anAlbumsReadRewardIsToastedOnceADayAndTheAlbumTaskShowsDone() {
        for (int visit = 0; visit < 2; visit++) {
            ShadowToast.reset();
            Intent album = new Intent(app, AlbumsActivity.class).putExtra("albumsId", "1");
            Robolectric.buildActivity(AlbumsActivity.class, album).setup();
            Screens.get(1018); // a later reply than the screen's own 2010
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(visit == 0 ? "+3 coins" : null,
                    ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString());
        }
        ListView tasks = list(open(0), NormalTaskFragment.class);
        assertEquals("已完成", text(row(tasks, 3), R.id.coin_tasklist_item_Btn));
    }
}
