package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowToast;

/** Help and feedback, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        Screens.signIn("13900000101");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sentFeedbackAppearsUnderMyFeedbackAndEmptyTextIsNotSent() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(app, FeedbackActivity.class)).setup().get();
        Screens.waitFor("the form", () -> screen.findViewById(R.id.feeback_summit) != null);
        EditText suggestion = (EditText) screen.findViewById(R.id.feeback_edit_suggestion);
        View send = screen.findViewById(R.id.feeback_summit);

        suggestion.setText("  \n ");
        send.performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast().toString());

        suggestion.setText("The download page\nfreezes");
        ((EditText) screen.findViewById(R.id.feeback_contact)).setText("qq 12345");
        send.performClick();
        Screens.waitFor("the thanks", () -> app.getString(R.string.manage_feeback_summit_success)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("", suggestion.getText().toString());

        screen.findViewById(R.id.feeback_myfeeback).performClick();
        Intent mine = shadowOf(screen).getNextStartedActivity();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, mine).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.listview);
        Screens.waitFor("my feedback", () -> list.getAdapter() != null);
        // the market's two messages and the one feedback sent: the whitespace-only text was not sent
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("The download pagefreezes", text(list.getAdapter().getView(0, null, list), R.id.message_ask));
    }

    @Test
    public void theHelpSectionsOpenASectionsQuestionsAndAQuestionsAnswer() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(app, FeedbackActivity.class).putExtra("Feedback", 1)).setup().get();
        Screens.waitFor("the help sections", () -> {
            ListView l = (ListView) screen.findViewById(R.id.feeback_problemsfragment_listview);
            return l != null && l.getAdapter() != null;
        });
        ListView sections = (ListView) screen.findViewById(R.id.feeback_problemsfragment_listview);
        assertEquals(5, sections.getAdapter().getCount());

        // "more" of the pay section lists the pay questions
        View pay = sections.getAdapter().getView(0, null, sections);
        assertEquals("充值", text(pay, R.id.feeback_problems_item_title));
        pay.findViewById(R.id.feeback_problems_item_more).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(ProblemsListActivity.class.getName(), more.getComponent().getClassName());
        ProblemsListActivity kind = Robolectric.buildActivity(ProblemsListActivity.class, more).setup().get();
        ListView questions = (ListView) kind.findViewById(R.id.feeback_problemslist_list);
        Screens.waitFor("the pay questions", () -> questions.getAdapter() != null);
        assertEquals(1, questions.getAdapter().getCount());
        View question = questions.getAdapter().getView(0, null, questions);
        assertEquals("I paid but got nothing.", text(question, R.id.feeback_problemslist_item_content));

        questions.performItemClick(question, 0, 0);
        Intent open = shadowOf(kind).getNextStartedActivity();
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, open).setup().get();
        Screens.waitFor("the answer", () -> !text(detail.getWindow().getDecorView(), R.id.problem_detail_content).isEmpty());
        assertEquals("I paid but got nothing.", text(detail.getWindow().getDecorView(), R.id.problem_detail_title));
        assertEquals("Send us the order number in feedback.",
                text(detail.getWindow().getDecorView(), R.id.problem_detail_content));

        // a question tapped in the "other" section's grid opens that question
        View other = sections.getAdapter().getView(4, null, sections);
        GridView grid = (GridView) other.findViewById(R.id.feeback_problems_item_gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("5", tapped.getStringExtra("qa_id"));
        assertTrue(other.findViewById(R.id.feeback_problems_item_icon).getVisibility() != View.VISIBLE);
    }
}
