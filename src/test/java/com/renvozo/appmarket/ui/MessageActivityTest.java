package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

/** The message list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        Screens.signIn("13900000102");
    }

    private ListView open() {
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class,
                new Intent(app, MessageActivity.class)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        Screens.waitFor("the messages", () -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aReadMessageShowsItsAnswerAndStaysReadOnTheNextList() {
        ListView list = open();
        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.dot).getVisibility());

        first.performClick();
        assertEquals(View.INVISIBLE, first.findViewById(R.id.dot).getVisibility());
        Screens.waitFor("the answer", () -> row(list, 0).findViewById(R.id.answer_linear).getVisibility() == View.VISIBLE);
        assertEquals("Sign in daily and collect coins.",
                ((TextView) row(list, 0).findViewById(R.id.message_answer)).getText().toString().trim());

        ListView again = open();
        assertEquals(View.INVISIBLE, row(again, 0).findViewById(R.id.dot).getVisibility());
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.dot).getVisibility());
    }

    @Test
    public void aRowOfUnansweredFeedbackOpensNothingEvenInARecycledRow() {
        send("note");
        ListView list = open();
        View recycled = row(list, 1);
        View feedback = list.getAdapter().getView(0, recycled, list);

        feedback.performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.dot).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(R.id.answer_linear).getVisibility());
    }

    private static void send(String... notes) {
        AtomicInteger sent = new AtomicInteger();
        for (String note : notes) {
            OkHttpUtils.get().addParams("text", note).actionId(1045).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                }

                @Override
                public void onResponse(String response, int actionId, Map<String, String> params) {
                    sent.incrementAndGet();
                }
            });
        }
        Screens.waitFor("the notes", () -> sent.get() == notes.length);
    }

    @Test
    public void theNextPageIsAppendedWhenTheLastRowShows() {
        send("note 0", "note 1", "note 2", "note 3", "note 4", "note 5");
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class,
                new Intent(app, MessageActivity.class)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        Screens.waitFor("page 1", () -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getCount());

        screen.onLastItemVisible();
        Screens.waitFor("page 2", () -> list.getAdapter().getCount() == 8);
    }
}
