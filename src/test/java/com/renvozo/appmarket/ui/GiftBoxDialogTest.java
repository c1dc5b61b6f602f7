package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The treasure box dialog over a screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxDialogTest {

    private Activity host;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        Screens.signIn("13900000501");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Shows the box, waits for it to drop in and taps it; returns once the prize is shown. */
    private GiftBoxDialog openTheBox() {
        GiftBoxDialog box = new GiftBoxDialog(host);
        box.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        box.findViewById(R.id.popGiftBox).performClick();
        Screens.waitFor("the prize", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            return text(box, R.id.giftTitle_middle).length() > 0;
        });
        return box;
    }

    @Test
    public void goldFromTheBoxIsAddedAndTheBoxCloses() throws Exception {
        GiftBoxDialog box = openTheBox();
        assertEquals("10", text(box, R.id.giftTitle_middle));
        assertEquals("+10", text(box, R.id.goldText));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(box.isShowing());
        assertEquals("10", new JSONObject(Screens.get(2006)).getJSONObject("data").getString("user_gold"));
    }

    @Test
    public void aPhysicalPrizeAsksForTheAddressWhichIsRefusedWithoutAName() throws Exception {
        Screens.get(1062); // the first box was coins; this one is the phone stand
        GiftBoxDialog box = openTheBox();
        assertEquals("Phone stand", text(box, R.id.giftTitle_middle));
        View get = box.findViewById(R.id.getGift);
        assertEquals(View.VISIBLE, get.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(box.isShowing());

        Screens.waitFor("my prizes listed", () -> {
            get.performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            boolean listed = ((LinearLayout) form.findViewById(R.id.myGiftll)).getChildCount() == 3;
            if (!listed) {
                form.dismiss();
            }
            return listed; // heading, phone stand, the coins
        });
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.receiver_address_edit)).setText("2 High Street");
        ((EditText) form.findViewById(R.id.receiver_phone_edit)).setText("13900000501");
        form.findViewById(R.id.confirm).performClick();
        assertEquals("收件人不能为空！", ShadowToast.getTextOfLatestToast().toString());
        ((EditText) form.findViewById(R.id.receiver_edit)).setText("Han Meimei");
        form.findViewById(R.id.confirm).performClick();
        Screens.waitFor("the save", () -> !form.isShowing());
        JSONObject saved = new JSONObject(Screens.get(1061)).getJSONObject("data");
        assertEquals("Han Meimei", saved.getString("name"));
        assertEquals("2 High Street", saved.getString("address"));
    }

    @Test
    public void anH5PrizeOpensItsPageAndDontShowAgainIsKept() {
        Screens.get(1062);
        Screens.get(1062); // coins, the phone stand; this one is the game gift pack page
        GiftBoxDialog box = openTheBox();
        assertEquals("Game gift pack", text(box, R.id.giftTitle_middle));
        box.findViewById(R.id.getGift).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewNormalActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.gamepartner.example/prize/pack.html", page.getStringExtra("url"));

        box.findViewById(R.id.checkLinear).performClick();
        assertTrue(((CheckBox) box.findViewById(R.id.checkBox)).isChecked());
        assertTrue(SharePreferencesUtil.getInstance().getGiftBoxIsShow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(box.isShowing());
    }
}
