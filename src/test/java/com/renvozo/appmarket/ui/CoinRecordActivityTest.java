package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coin record, as the personal centre opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoinRecordActivityTest {

    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        Screens.signIn("13900000301");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theRecordShowsTheUsersCoinsAndWhatEachGainWasFor() {
        Screens.get(1058); // the day's sign-in: 10 coins
        Screens.get(2010, "income_type_id", "12"); // an album read: 3 coins
        CoinRecordActivity screen = Robolectric.buildActivity(CoinRecordActivity.class,
                new Intent(app, CoinRecordActivity.class)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.plv_online_item);
        Screens.waitFor("the record", () -> list.getAdapter() != null);

        assertEquals("13", ((TextView) screen.findViewById(R.id.coin_record_total)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("+3", text(newest, R.id.coin_record_listview_item_coin));
        assertEquals("Task reward加3金币", text(newest, R.id.coin_record_listview_item_detail));
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.coin_record_listview_item_upline).getVisibility());
        View oldest = list.getAdapter().getView(1, null, list);
        assertEquals("Daily sign-in加10金币", text(oldest, R.id.coin_record_listview_item_detail));
        assertEquals(View.INVISIBLE, oldest.findViewById(R.id.coin_record_listview_item_downline).getVisibility());
    }

    @Test
    public void earnCoinsOpensTheTasksAndTheirResultIsPassedUp() {
        CoinRecordActivity screen = Robolectric.buildActivity(CoinRecordActivity.class,
                new Intent(app, CoinRecordActivity.class)).setup().get();
        screen.findViewById(R.id.coin_record_earn).performClick();
        Intent tasks = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CoinTaskActivity.class.getName(), tasks.getComponent().getClassName());

        shadowOf(screen).receiveResult(tasks, Activity.RESULT_CANCELED, null);
        assertTrue(!screen.isFinishing());
        shadowOf(screen).receiveResult(tasks, 4, null);
        assertTrue(screen.isFinishing());
        assertEquals(4, shadowOf(screen).getResultCode());
    }
}
