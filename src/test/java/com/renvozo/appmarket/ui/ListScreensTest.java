package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.ScreenTests.row;
import static com.renvozo.appmarket.ui.ScreenTests.scrollToEnd;
import static com.renvozo.appmarket.ui.ScreenTests.signIn;
import static com.renvozo.appmarket.ui.ScreenTests.tapRow;
import static com.renvozo.appmarket.ui.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.model.CategoryModel;
import com.renvozo.appmarket.model.GameModel;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The game lists, each started with the extras its caller gives: page 1 (ten rows) comes first,
 * scrolling to the end loads the next page once, and a tap opens the row as the code routes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    private static final String PUZZLE_GARDEN_URL = "http://h5game.example/game.php?id=211&game=puzzlegarden";

    @Before
    public void setUp() {
        ScreenTests.fresh();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Page 1, then the end of the list, then every row once; headers are the list's header rows. */
    private static void pages(ListView list, int headers, int all) {
        waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() - headers >= 10);
        scrollToEnd(list);
        waitFor("page 2", () -> list.getAdapter().getCount() - headers == all);
        ScreenTests.settle();
        assertEquals(all, list.getAdapter().getCount() - headers);
    }

    /** Waits for page 1 of the screen's list (headers: the list's header rows). */
    private static void firstPage(Activity screen, int listId, int headers) {
        ListView list = (ListView) screen.findViewById(listId);
        waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() - headers >= 10);
    }

    private static Intent tap(Activity screen, ListView list, int position) {
        tapRow(list, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** Runs the body while the market API answers every call with a server error. */
    private static void whileTheServerFails(Runnable body) {
        StandInServer server = StandIn.start();
        StandInServer.Service market = server.service("api.appmarket.example");
        server.register("api.appmarket.example", call -> {
            throw new IOException("server error");
        });
        try {
            body.run();
        } finally {
            server.register("api.appmarket.example", market);
        }
    }

    /** A finger pulls the list down past the refresh line and lets go; the refresh request fails. */
    private static void failedRefreshEnds(Activity screen, int frameId) {
        PtrFrameLayout frame = (PtrFrameLayout) screen.findViewById(frameId);
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
        whileTheServerFails(() -> {
            long t = SystemClock.uptimeMillis();
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
            for (int i = 1; i <= 20; i++) {
                frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, 100 + 30 * i, 0));
            }
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, 700, 0));
            assertTrue(frame.isRefreshing());
            waitFor(screen.getClass().getSimpleName() + " to end its refresh", () -> !frame.isRefreshing());
        });
    }

    @Test
    public void categoryGamesPageAndAnH5GameOpensInTheWebView() {
        CategoryModel category = JsonParser.getInstance().convertJsonToObj(
                "{\"categoryid\":\"5\",\"name\":\"Puzzle\"}", CategoryModel.class);
        CategoryGameActivity screen = start(CategoryGameActivity.class, new Intent().putExtra("category", category));
        ListView list = (ListView) screen.findViewById(R.id.plv_online_item);
        assertEquals("Puzzle", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        pages(list, 0, 12);
        Intent started = tap(screen, list, 0);
        assertOpens(WebViewNormalActivity.class, started);
        assertEquals(PUZZLE_GARDEN_URL, started.getStringExtra("url"));
    }

    @Test
    public void h5GamesPageShowTheRecentlyPlayedStripAndMoreOpensMyGames() {
        signIn("13900000301");
        ScreenTests.call(1044, "gameid", "202", "status", "1");
        H5GameListActivity screen = start(H5GameListActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.pacakgelist_listview);

        pages(list, 1, 15);
        android.widget.LinearLayout played = (android.widget.LinearLayout) screen.findViewById(R.id.h5game_mygame_layout);
        waitFor("the recently played strip", () -> played.getChildCount() == 4);
        assertEquals("Jump Cat", ((TextView) played.getChildAt(0).findViewById(R.id.game_name)).getText().toString());

        screen.findViewById(R.id.h5game_more_layout).performClick();
        assertOpens(MyGameActivity.class, shadowOf(screen).getNextStartedActivity());
        Intent started = tap(screen, list, 1);
        assertOpens(WebViewNormalActivity.class, started);
        assertEquals("Bubble Pop", started.getStringExtra("name"));
    }

    @Test
    public void onlineMiniGamesPageByType() {
        OnlineListActivity screen = start(OnlineListActivity.class, new Intent().putExtra("type", 15));
        ListView list = (ListView) screen.findViewById(R.id.plv_online_list);
        assertEquals("小游戏", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        pages(list, 0, 15);
        Intent started = tap(screen, list, 1);
        assertOpens(WebViewNormalActivity.class, started);
        assertEquals("Jump Cat", started.getStringExtra("name"));
    }

    @Test
    public void giftPackGamesPageAndARowOpensItsPacks() {
        PackageListActivity screen = start(PackageListActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.plv_online_item);

        pages(list, 0, 15);
        Intent started = tap(screen, list, 1);
        assertOpens(PackageInfoActivity.class, started);
        assertEquals("103", ((GameModel) started.getSerializableExtra("gameModel")).getGameid());
    }

    @Test
    public void activitiesPageAndAnAlbumRowOpensTheAlbum() {
        ActivityListActivity screen = start(ActivityListActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.plv_online_item);

        pages(list, 0, 14);
        Intent started = tap(screen, list, 1);
        assertOpens(AlbumsActivity.class, started);
        assertEquals("1", started.getStringExtra("albumsId"));
    }

    @Test
    public void anAlbumShowsItsHeaderAndItsGamesPage() {
        AlbumsActivity screen = start(AlbumsActivity.class, new Intent().putExtra("albumsId", "3"));
        ListView list = (ListView) screen.findViewById(R.id.plv_online_item);

        pages(list, 1, 12);
        assertEquals("Puzzle week", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Puzzles that start at once.", ((TextView) screen.findViewById(R.id.albums_des)).getText().toString());
        Intent started = tap(screen, list, 1);
        assertOpens(WebViewNormalActivity.class, started);
        assertEquals(PUZZLE_GARDEN_URL, started.getStringExtra("url"));
    }

    @Test
    public void albumsPageAndARowOpensItsAlbum() {
        AlbumsListActivity screen = start(AlbumsListActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.listView);

        pages(list, 0, 13);
        Intent started = tap(screen, list, 2);
        assertOpens(AlbumsActivity.class, started);
        assertEquals("3", started.getStringExtra("albumsId"));
    }

    @Test
    public void newsPageKeepsEveryPageAndARowOpensTheArticle() {
        InformationListActivity screen = start(InformationListActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.plv_innformation);

        pages(list, 0, 14);
        assertEquals("Dragon Cards season 4 is out",
                ((TextView) row(list, 0).findViewById(R.id.tv_info_item_title)).getText().toString());
        row(list, 0).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertOpens(InfoWebViewActivity.class, started);
        assertEquals("http://news.appmarket.example/501.html", started.getStringExtra("url"));
        assertEquals("103", started.getStringExtra("gameId"));
    }

    @Test
    public void aRefreshThatFailsEndsItsSpinner() {
        int frame = R.id.rotate_header_list_view_frame;
        ActivityListActivity activities = start(ActivityListActivity.class, new Intent());
        firstPage(activities, R.id.plv_online_item, 0);
        failedRefreshEnds(activities, frame);
        AlbumsActivity album = start(AlbumsActivity.class, new Intent().putExtra("albumsId", "3"));
        firstPage(album, R.id.plv_online_item, 1);
        failedRefreshEnds(album, frame);
        AlbumsListActivity albums = start(AlbumsListActivity.class, new Intent());
        firstPage(albums, R.id.listView, 0);
        failedRefreshEnds(albums, R.id.head_frame);
        H5GameListActivity h5 = start(H5GameListActivity.class, new Intent());
        firstPage(h5, R.id.pacakgelist_listview, 1);
        failedRefreshEnds(h5, frame);
        InformationListActivity news = start(InformationListActivity.class, new Intent());
        firstPage(news, R.id.plv_innformation, 0);
        failedRefreshEnds(news, frame);
        OnlineListActivity online = start(OnlineListActivity.class, new Intent().putExtra("type", 15));
        firstPage(online, R.id.plv_online_list, 0);
        failedRefreshEnds(online, frame);
        PackageListActivity packs = start(PackageListActivity.class, new Intent());
        firstPage(packs, R.id.plv_online_item, 0);
        failedRefreshEnds(packs, frame);
    }

    @Test
    public void aFirstLoadThatFailsShowsTheRetryViewWhichLoadsTheList() {
        Activity[] screens = new Activity[2];
        whileTheServerFails(() -> {
            screens[0] = start(ActivityListActivity.class, new Intent());
            screens[1] = start(PackageListActivity.class, new Intent());
            for (Activity screen : screens) {
                waitFor("the retry view", () -> screen.findViewById(R.id.main_nonet_layout).getVisibility() == View.VISIBLE);
            }
        });
        for (Activity screen : screens) {
            screen.findViewById(R.id.main_nonet_layout).performClick();
            firstPage(screen, R.id.plv_online_item, 0);
            assertEquals(View.GONE, screen.findViewById(R.id.main_nonet_layout).getVisibility());
        }
    }

    @Test
    public void aVolumeKeyLeavesTheH5GamesOpen() {
        H5GameListActivity screen = start(H5GameListActivity.class, new Intent());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
