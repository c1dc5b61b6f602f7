package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.ScreenTests.install;
import static com.renvozo.appmarket.ui.ScreenTests.signIn;
import static com.renvozo.appmarket.ui.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.view.CustomViewPager;
import com.renvozo.appmarket.framework.view.ImageListViewerActivity;
import com.renvozo.appmarket.model.GameModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game detail screen as the lists open it (extra gameModel), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GameInfoActivityTest {

    @Before
    public void setUp() {
        ScreenTests.fresh();
    }

    /** As a list row opens it: the row's model in the extra gameModel. */
    private static GameInfoActivity open(String gameid, String name) {
        GameModel model = new GameModel();
        model.setGameid(gameid);
        model.setName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameInfoActivity.class);
        intent.putExtra("gameModel", model);
        GameInfoActivity screen = Robolectric.buildActivity(GameInfoActivity.class, intent).setup().get();
        waitFor("the details", () -> text(screen, R.id.gameinfo_size).length() > 0);
        return screen;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static LinearLayout row(GameInfoActivity screen, int container) {
        return (LinearLayout) screen.findViewById(container).findViewById(R.id.pic_list_layout);
    }

    @Test
    public void theDetailShowsTheGameAndAScreenshotOpensTheViewerAtThatPicture() {
        GameInfoActivity screen = open("103", "Dragon Cards");

        assertEquals("Dragon Cards", text(screen, R.id.gameinfo_name));
        assertEquals("40.2MB", text(screen, R.id.gameinfo_size));
        assertEquals("A card battler with 300 dragons.", text(screen, R.id.gameinfo_description));
        assertEquals("Season 4.", text(screen, R.id.gameinfo_updatelog));
        LinearLayout pictures = row(screen, R.id.gameinfo_pics_layout);
        assertEquals(3, pictures.getChildCount());

        pictures.getChildAt(1).findViewById(R.id.game_pic).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageListViewerActivity.class.getName(), viewer.getComponent().getClassName());
        ImageListViewerActivity shown = Robolectric.buildActivity(ImageListViewerActivity.class, viewer).setup().get();
        CustomViewPager pager = (CustomViewPager) shown.findViewById(R.id.image_list_viewer_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(shown, R.id.image_list_viewer_currentPage));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(shown, R.id.image_list_viewer_currentPage));
    }

    @Test
    public void theDescriptionExpandsARelatedGameOpensItsOwnDetailAndShareSendsTheGame() {
        GameInfoActivity screen = open("101", "Star Miner");
        TextView more = (TextView) screen.findViewById(R.id.gameinfo_description_switch);
        TextView description = (TextView) screen.findViewById(R.id.gameinfo_description);

        more.performClick();
        assertEquals(100, description.getMaxLines());
        assertEquals(screen.getString(R.string.game_info_description_swith_close), more.getText().toString());
        more.performClick();
        assertEquals(2, description.getMaxLines());

        LinearLayout related = row(screen, R.id.gameinfo_gamelike_layout);
        assertEquals(1, related.getChildCount());
        related.getChildAt(0).findViewById(R.id.game_pic).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("105", ((GameModel) next.getSerializableExtra("gameModel")).getGameid());

        screen.findViewById(R.id.gameinfo_shareLayout).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Star Miner"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://files.appmarket.example/apk/starminer-1.2.0.apk"));
    }

    @Test
    public void aGiftClaimShowsTheCodeTheCountFallsByOneAndASecondTapOnlyCopiesIt() {
        signIn("13900000101");
        install("com.example.dragoncards", "2.1.0");
        GameInfoActivity screen = open("103", "Dragon Cards");
        Button claim = (Button) screen.findViewById(R.id.game_info_gift_reciveBtn);
        assertEquals(screen.getString(R.string.game_gift_recive), claim.getText().toString());
        assertEquals(String.format(screen.getString(R.string.game_gift_remain), 5), text(screen, R.id.game_info_gift_remain));

        claim.performClick();
        waitFor("the code", () -> text(screen, R.id.game_info_gift_code).contains("DRG-7Q2M-01"));
        assertEquals(String.format(screen.getString(R.string.game_gift_remain), 4), text(screen, R.id.game_info_gift_remain));
        assertEquals(String.format(screen.getString(R.string.game_gift_hasgot), 1), text(screen, R.id.game_info_gift_hasgot));
        assertEquals(screen.getString(R.string.game_gift_copy), claim.getText().toString());

        claim.performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DRG-7Q2M-01", clip.getPrimaryClip().getItemAt(0).getText().toString());

        GameInfoActivity again = open("103", "Dragon Cards");
        assertTrue(text(again, R.id.game_info_gift_code).contains("DRG-7Q2M-01"));
        assertEquals(String.format(screen.getString(R.string.game_gift_remain), 4), text(again, R.id.game_info_gift_remain));
    }

    @Test
    public void anUnreleasedGameIsReservedOnceAndStaysReserved() {
        signIn("13900000102");
        GameInfoActivity screen = open("105", "Sky Racer");
        Button button = (Button) screen.findViewById(R.id.gameinfo_open_btn);
        assertEquals(screen.getString(R.string.newfragment_order), button.getText().toString());

        button.performClick();
        waitFor("the reservation", () -> text(screen, R.id.gameinfo_downstatus).contains("预约成功"));
        assertEquals(screen.getString(R.string.newfragment_ordered), button.getText().toString());
        assertEquals(11, button.getTag());

        GameInfoActivity again = open("105", "Sky Racer");
        assertEquals(screen.getString(R.string.newfragment_ordered),
                ((Button) again.findViewById(R.id.gameinfo_open_btn)).getText().toString());
    }

    @Test
    public void aReservationStillShowsWhenTheUserComesBackToTheScreen() {
        signIn("13900000103");
        GameModel model = new GameModel();
        model.setGameid("105");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameInfoActivity.class).putExtra("gameModel", model);
        ActivityController<GameInfoActivity> controller = Robolectric.buildActivity(GameInfoActivity.class, intent).setup();
        GameInfoActivity screen = controller.get();
        Button button = (Button) screen.findViewById(R.id.gameinfo_open_btn);
        waitFor("the details", () -> screen.getString(R.string.newfragment_order).equals(button.getText().toString()));

        button.performClick();
        waitFor("the reservation", () -> text(screen, R.id.gameinfo_downstatus).contains("预约成功"));
        controller.pause().stop().restart().start().resume();
        assertEquals(screen.getString(R.string.newfragment_ordered), button.getText().toString());
        assertEquals(11, button.getTag());
    }

    @Test
    public void theDownloadButtonQueuesTheGameInTheDownloadManager() {
        GameInfoActivity screen = open("102", "Harbour Tycoon");
        Button button = (Button) screen.findViewById(R.id.gameinfo_open_btn);
        assertEquals(screen.getString(R.string.manage_download), button.getText().toString());

        button.performClick();
        String url = "http://files.appmarket.example/apk/harbour-3.0.1.apk";
        assertTrue(MarketApp.downloadManger.isDownloading(url, true) || MarketApp.downloadManger.isDownloaded(url, true));
        assertTrue(button.getText().toString() + " is not a download state",
                !screen.getString(R.string.manage_download).equals(button.getText().toString()));
    }
}
