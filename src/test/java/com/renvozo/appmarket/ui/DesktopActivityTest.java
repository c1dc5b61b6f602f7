package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.ScreenTests.signIn;
import static com.renvozo.appmarket.ui.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.model.GameModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The desktop shortcut's screen, started by the shortcut's intent (MarketUtil.creatDestIcon). */
@RunWith(RobolectricTestRunner.class)
public class DesktopActivityTest {

    private DesktopActivity screen;
    private GridView mine;
    private GridView recommended;

    @Before
    public void setUp() {
        ScreenTests.fresh();
        signIn("13900000501");
        // Both calls run before buildActivity so that the screen's first load already sees their
        // effect, which is what the grid assertions below read.
        ScreenTests.call(1044, "gameid", "201", "status", "1");
        ScreenTests.call(1044, "gameid", "202", "status", "1");
        // The action and the destIcon extra are spelled as the shortcut's intent spells them.
        // setPackage keeps resolution inside this app's own package.
        Intent shortcut = new Intent("com.renvozo.appmarket.MY_SHOTCUT_ACTION")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("destIcon", true);
        screen = Robolectric.buildActivity(DesktopActivity.class, shortcut).setup().get();
        mine = (GridView) screen.findViewById(R.id.desktop_mygamelist);
        recommended = (GridView) screen.findViewById(R.id.desktop_recommend_list);
        // The two grids fill from separate asynchronous loads, and each adapter stays null until
        // its load returns.
        waitFor("both grids", () -> mine.getAdapter() != null && recommended.getAdapter() != null);
    }

    private static String name(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.game_name)).getText().toString();
    }

    private Intent tap(GridView grid, int position) {
        // A freshly built cell is passed as the clicked view, and the position doubles as the row
        // id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // getNextStartedActivity removes the intent it returns, so each tap's intent is read once
        // and in order.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void myGamesEndWithACellThatOpensTheMainScreen() {
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.desktop_loading1).getVisibility());
        assertEquals(3, mine.getAdapter().getCount());
        assertEquals("Jump Cat", name(mine, 0));
        assertEquals("Bubble Pop", name(mine, 1));
        // The third cell is not a game: it carries the "more" string and leads to MainActivity.
        assertEquals(screen.getString(R.string.gift_fragment_more), name(mine, 2));

        Intent main = tap(mine, 2);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Intent game = tap(mine, 0);
        assertEquals(WebViewNormalActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Jump Cat", game.getStringExtra("name"));
    }

    @Test
    public void recommendedGamesPageOnRefreshAndStartOverAfterTheLastPage() {
        // The first page holds 8 games and the second holds 7. That difference lets waitFor tell
        // the pages apart.
        assertEquals(8, recommended.getAdapter().getCount());
        assertEquals("Bubble Pop", ((GameModel) recommended.getAdapter().getItem(0)).getName());

        screen.findViewById(R.id.desktop_refresh).performClick();
        waitFor("page 2", () -> recommended.getAdapter().getCount() == 7);
        assertEquals("Candy Sort", ((GameModel) recommended.getAdapter().getItem(0)).getName());

        screen.findViewById(R.id.desktop_refresh).performClick();
        // A refresh after the last page starts over, so the count returns to 8 and Bubble Pop
        // heads the list again.
        waitFor("page 1 again", () -> recommended.getAdapter().getCount() == 8);
        assertEquals("Bubble Pop", ((GameModel) recommended.getAdapter().getItem(0)).getName());

        Intent game = tap(recommended, 0);
        assertEquals(WebViewNormalActivity.class.getName(), game.getComponent().getClassName());
    }

    @Test
    public void closeEndsTheScreen() {
        screen.findViewById(R.id.desktop_close_button).performClick();
        // finish() sets isFinishing even though Robolectric does not go on to destroy the
        // activity.
        assertTrue(screen.isFinishing());
    }
}
