package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.WelcomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshListView;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.model.CategoryModel;
import com.renvozo.appmarket.model.DotList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.MarketApi;

/** The main screen as the splash opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MarketApi market;
    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        market = (MarketApi) StandIn.start().service("api.appmarket.example");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Main's start initialises the Laya plug-in manager, whose network receiver waits in PMService
     * for the service to be created (it never is here): the process ends, so do they.
     */
    @org.junit.After
    public void tearDown() throws Exception {
        com.minovan.plugin.LayaPluginManager.getInstance().destroy();
        java.lang.reflect.Field pending = com.minovan.plugin.PMService.class.getDeclaredField("sRegisterPending");
        pending.setAccessible(true);
        pending.set(null, false);
    }

    private MainActivity launch() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("dotlist", (DotList) null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        onTop(a);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        return a;
    }

    /** The system's task list shows the screen on top (MainActivity.complete asks for it). */
    static void onTop(android.app.Activity a) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = a.getComponentName();
        shadowOf((android.app.ActivityManager) a.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    private static int rows(View list) {
        ListAdapter adapter = list instanceof PullToRefreshListView
                ? ((PullToRefreshListView) list).getRefreshableView().getAdapter() : ((ListView) list).getAdapter();
        return adapter == null ? 0 : adapter.getCount() - ((ListView) (list instanceof PullToRefreshListView
                ? ((PullToRefreshListView) list).getRefreshableView() : list)).getHeaderViewsCount();
    }

    @Test
    public void eachTabShowsItsListFromTheStandIn() throws Exception {
        MainActivity a = launch();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        int[] tabs = {R.id.main_switch_left_layout, R.id.main_switch_middle_layout, R.id.main_switch_middle2_layout,
                R.id.main_switch_middle3_layout, R.id.main_switch_right_layout};
        int[] lists = {R.id.newgame_listview, R.id.newgame_listview, R.id.plv_online_item, R.id.plv_online_item,
                R.id.plv_online_item};
        for (int i : new int[]{2, 0, 1, 3, 4}) {
            a.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(a.findViewById(tabs[i]).isSelected());
            Fragment page = (Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            final int index = i;
            waitFor(() -> page.getView() != null && rows(page.getView().findViewById(lists[index])) > 0);
        }

        // a category opens its games
        Fragment kind = (Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(4);
        ListView categories = (ListView) kind.getView().findViewById(R.id.plv_online_item);
        categories.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CategoryGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((CategoryModel) next.getSerializableExtra("category")).getCategoryid());

        // the search box opens the search screen
        a.findViewById(R.id.gamesearch_edittext).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // the title's left button opens the personal centre
        a.findViewById(R.id.LButton).performClick();
        assertEquals(PersonCenterActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The start's user request (1001) fails on a connected device: the tabs still load. */
    @Test
    public void aFailedUserRequestStillShowsTheTabs() throws Exception {
        StandIn.cutOff();
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
            ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
            waitFor(() -> pager.getAdapter() != null);
        } finally {
            StandIn.start();
        }
    }

    /** A next page of the new games fails (the first page is cached): the list stays as it was. */
    @Test
    public void aFailedNextPageOfTheNewGamesKeepsTheList() throws Exception {
        MainActivity a = launch();
        a.findViewById(R.id.main_switch_middle_layout).performClick();
        NewGameFragment newest = (NewGameFragment) page(a, 1);
        ListView list = (ListView) newest.getView().findViewById(R.id.newgame_listview);
        waitFor(() -> rows(list) > 0);
        int shown = rows(list);
        java.util.Map<String, String> sent = new java.util.HashMap<>();
        sent.put("type", "2");
        sent.put("order", "1");
        sent.put("pageindex", "2");
        newest.new ProcessUiCallBack().onError(null, new java.io.IOException("timeout"), 1010, sent);
        assertEquals(shown, rows(list));
    }

    @Test
    public void theUpdateDialogDownloadsTheNewVersion() throws Exception {
        market.offerUpdate(1);
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(MarketApp.downloadManger.getRunningStatus("http://files.appmarket.example/apk/appmarket-1.0.0.apk") != 0);
    }

    @Test
    public void aForcedUpdateQueuesTheApkInTheAppsFolderAndCloses() throws Exception {
        market.offerUpdate(2);
        MainActivity a = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDownloadManager system = shadowOf((android.app.DownloadManager)
                a.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        assertEquals(1, system.getRequestCount());
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(system.getRequest(0));
        assertEquals("http://files.appmarket.example/apk/appmarket-1.0.0.apk", request.getUri().toString());
        assertEquals(new java.io.File(com.renvozo.appmarket.framework.util.Constants.CORPS_DOWNLOAD_PATH).getPath(),
                new java.io.File(request.getDestination().getPath()).getParent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backTwiceExitsAndReportsTheExit() throws Exception {
        MainActivity a = launch();
        waitFor(() -> market.appReports().contains("1"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(a.getString(R.string.exit_system), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(a.isFinishing());
        waitFor(() -> market.appReports().contains("3"));
        assertEquals(Arrays.asList("1", "3"), market.appReports());
    }

    @Test
    public void aPushWithChannel100OpensTheOnlineTabWithTheGiftFloat() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("channel", 100);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        onTop(a);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getCurrentItem());
        Intent service;
        boolean floatStarted = false;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            floatStarted |= service.getComponent().getClassName().endsWith("flowview.FloatService");
        }
        assertTrue(floatStarted);
    }

    private static Fragment page(MainActivity a, int i) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        return (Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private static String started(MainActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theTabsOwnJobs() throws Exception {
        MainActivity a = launch();
        // girl tab: hot icons, small ads
        a.findViewById(R.id.main_switch_left_layout).performClick();
        View girl = page(a, 0).getView();
        android.widget.LinearLayout icons = (android.widget.LinearLayout) girl.findViewById(R.id.second_girl_hoticon_layout);
        waitFor(() -> icons.getChildCount() == 2);
        icons.getChildAt(1).performClick();
        assertEquals(CoinTaskActivity.class.getName(), started(a));
        girl.findViewById(R.id.second_girl_ad1_image).performClick();
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals("sorce_girl_small_left_ad", info.getStringExtra("source"));

        // new tab: the four-slot row and its change batch
        a.findViewById(R.id.main_switch_middle_layout).performClick();
        View newest = page(a, 1).getView();
        android.widget.LinearLayout row = (android.widget.LinearLayout) newest.findViewById(R.id.pic_list_layout);
        waitFor(() -> row.getChildCount() > 0);

        // gift tab: round buttons, gift strip
        a.findViewById(R.id.main_switch_middle3_layout).performClick();
        View gift = page(a, 3).getView();
        android.widget.LinearLayout gifts = (android.widget.LinearLayout) gift.findViewById(R.id.pic_list_layout);
        waitFor(() -> gifts.getChildCount() > 0);
        gift.findViewById(R.id.giftfragment_gift_layout).performClick();
        assertEquals(PackageListActivity.class.getName(), started(a));
        gift.findViewById(R.id.giftfragment_activity_layout).performClick();
        assertEquals(ActivityListActivity.class.getName(), started(a));
        gift.findViewById(R.id.giftfragment_wait_layout).performClick();
        assertEquals(AlbumsListActivity.class.getName(), started(a));

        // online tab: the girls' games (15) under its second tab
        a.findViewById(R.id.main_switch_middle2_layout).performClick();
        View online = page(a, 2).getView();
        online.findViewById(R.id.ll_online_tab_girl).performClick();
        ViewPager sub = (ViewPager) online.findViewById(R.id.vp_online);
        assertEquals(1, sub.getCurrentItem());
        assertTrue(online.findViewById(R.id.ll_online_tab_girl).isSelected());
    }

    /** A game paused from its row in the new-games tab shows paused there and resumes from there. */
    @Test
    public void aDownloadPausedFromItsRowShowsPausedAndResumesFromTheByteWhereItStopped() throws Exception {
        MainActivity a = launch();
        a.findViewById(R.id.main_switch_middle_layout).performClick();
        ListView list = (ListView) page(a, 1).getView().findViewById(R.id.newgame_listview);
        waitFor(() -> rows(list) > 0);
        String url = ((com.renvozo.appmarket.model.GameModel) list.getAdapter().getItem(1)).getDownloadurl();
        android.net.Uri file = android.net.Uri.parse(url);
        standin.FileService files = (standin.FileService) StandIn.start().service(file.getHost());
        files.sendSlowly(file.getPath());
        DownloadManager dm = MarketApp.downloadManger;

        ScreenTests.row(list, 1).findViewById(R.id.gameranking_item_downloadBtn).performClick();
        waitFor(() -> dm.getRunningStatus(url) == DownloadManager.STATUS_RUNNING);
        a.onDownlaodDbChange();
        ScreenTests.row(list, 1).findViewById(R.id.gameranking_item_progressBar).performClick();
        assertTrue(dm.isPaused(url));
        long stopped;
        do { // the fetch stops at its next progress save
            stopped = soFar(dm)[0];
            Thread.sleep(800);
        } while (soFar(dm)[0] != stopped);

        a.onDownlaodDbChange();
        View row = ScreenTests.row(list, 1);
        assertEquals(a.getString(R.string.manage_paused),
                ((android.widget.TextView) row.findViewById(R.id.gameranking_item_status_text)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.gameranking_item_downloadBtn).getVisibility());
        View bar = row.findViewById(R.id.gameranking_item_progressBar);
        java.lang.reflect.Field progress = bar.getClass().getDeclaredField("mProgress");
        progress.setAccessible(true);
        assertEquals(stopped * 100 / soFar(dm)[1], progress.getInt(bar));

        bar.performClick();
        waitFor(() -> files.ranges(file.getPath()).size() == 2);
        assertEquals("bytes=" + stopped + "-", files.ranges(file.getPath()).get(1));
        Screens.waitFor("the download to end", () -> dm.getRunningStatus(url) == DownloadManager.STATUS_SUCCESSFUL);
    }

    /** {bytes so far, total} of the one download. */
    private static long[] soFar(DownloadManager dm) {
        try (android.database.Cursor c = dm.query(new DownloadManager.Query())) {
            assertTrue(c.moveToFirst());
            return new long[]{c.getLong(c.getColumnIndexOrThrow("bytes_so_far")), c.getLong(c.getColumnIndexOrThrow("total_size"))};
        }
    }
}
