package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.ScreenTests.row;
import static com.renvozo.appmarket.ui.ScreenTests.signIn;
import static com.renvozo.appmarket.ui.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.model.GameModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gift pack screens: PackageInfo as the gift list opens it (gameModel), GiftInfo as a game page opens it for result (gameid). */
@RunWith(RobolectricTestRunner.class)
public class GiftScreensTest {

    @Before
    public void setUp() {
        ScreenTests.fresh();
    }

    private static PackageInfoActivity packageInfo(String gameid) {
        GameModel model = new GameModel();
        model.setGameid(gameid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageInfoActivity.class).putExtra("gameModel", model);
        PackageInfoActivity screen = Robolectric.buildActivity(PackageInfoActivity.class, intent).setup().get();
        // The adapter can be set while the list is still empty, so the wait is on at least one row
        // and not just on the adapter.
        waitFor("the gift packs", () -> list(screen).getAdapter() != null && list(screen).getAdapter().getCount() > 0);
        return screen;
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.packageinfo_listView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String clipboard() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aPackIsClaimedOnceItsCodeCopiedAndASecondClaimGetsNoNewCode() {
        signIn("13900000201");
        PackageInfoActivity screen = packageInfo("201");
        View pack = row(list(screen), 0);
        assertEquals("Bubble boosters", text(pack, R.id.game_info_gift_name));
        assertEquals(screen.getString(R.string.game_gift_recive), text(pack, R.id.game_info_gift_reciveBtn));

        pack.findViewById(R.id.game_info_gift_reciveBtn).performClick();
        // Rows are rebuilt after a claim, so each read fetches row 0 again instead of reusing the
        // old view.
        waitFor("the code", () -> text(row(list(screen), 0), R.id.game_info_gift_code).contains("BUB-001"));
        pack = row(list(screen), 0);
        // These labels end with a plain number and not a formatted string. Game 201's only pack is
        // gone after this one claim.
        assertEquals(screen.getString(R.string.package_info_remain) + "0", text(pack, R.id.game_info_gift_remain));
        assertEquals(screen.getString(R.string.package_info_already_recive) + "1", text(pack, R.id.game_info_gift_hasgot));
        assertEquals(screen.getString(R.string.game_gift_copy), text(pack, R.id.game_info_gift_reciveBtn));
        pack.findViewById(R.id.game_info_gift_reciveBtn).performClick();
        assertEquals("BUB-001", clipboard());

        // Opening the screen again reads the claim from the server, and the button stays on copy.
        PackageInfoActivity again = packageInfo("201");
        View same = row(list(again), 0);
        assertTrue(text(same, R.id.game_info_gift_code).contains("BUB-001"));
        assertEquals(screen.getString(R.string.package_info_remain) + "0", text(same, R.id.game_info_gift_remain));
        assertEquals(screen.getString(R.string.game_gift_copy), text(same, R.id.game_info_gift_reciveBtn));
    }

    @Test
    public void aNativeGameIsDownloadedFirstThenItsPackIsClaimed() {
        signIn("13900000202");
        PackageInfoActivity screen = packageInfo("101");
        View pack = row(list(screen), 0);
        // This game is native and not installed, so the button offers download-and-claim.
        assertEquals(screen.getString(R.string.game_gift_downloadrecive), text(pack, R.id.game_info_gift_reciveBtn));

        pack.findViewById(R.id.game_info_gift_reciveBtn).performClick();
        String url = "http://files.appmarket.example/apk/starminer-1.2.0.apk";
        // The download may already have finished, so either state passes.
        assertTrue(MarketApp.downloadManger.isDownloading(url, true) || MarketApp.downloadManger.isDownloaded(url, true));
        // Pending work is let run so that a claim, had one been sent, would already show.
        ScreenTests.settle();
        // The first tap only starts the download, and no code is claimed.
        assertFalse(text(row(list(screen), 0), R.id.game_info_gift_code).contains("STAR-A"));

        // A second tap on the rebuilt row claims the pack.
        row(list(screen), 0).findViewById(R.id.game_info_gift_reciveBtn).performClick();
        waitFor("the code", () -> text(row(list(screen), 0), R.id.game_info_gift_code).contains("STAR-A1"));
    }

    @Test
    public void giftInfoHandsTheClaimedCodeBackToItsCaller() {
        signIn("13900000203");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftInfoActivity.class).putExtra("gameid", "201");
        GiftInfoActivity screen = Robolectric.buildActivity(GiftInfoActivity.class, intent).setup().get();
        waitFor("the gift packs", () -> list(screen).getAdapter() != null && list(screen).getAdapter().getCount() > 0);
        Button open = (Button) screen.findViewById(R.id.gameinfo_open_btn);
        assertEquals(screen.getString(R.string.manage_open), open.getText().toString());

        open.performClick();
        // Before any claim, the open button does not end the screen.
        assertFalse(screen.isFinishing());

        row(list(screen), 0).findViewById(R.id.game_info_gift_reciveBtn).performClick();
        waitFor("the code", () -> text(row(list(screen), 0), R.id.game_info_gift_code).contains("BUB-001"));
        open.performClick();
        // After a claim, open ends the screen and hands the code back in the giftCode extra with
        // RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("BUB-001", shadowOf(screen).getResultIntent().getStringExtra("giftCode"));
    }
}
