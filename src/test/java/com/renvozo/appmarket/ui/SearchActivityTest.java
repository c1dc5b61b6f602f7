package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.ScreenTests.row;
import static com.renvozo.appmarket.ui.ScreenTests.signIn;
import static com.renvozo.appmarket.ui.ScreenTests.tapRow;
import static com.renvozo.appmarket.ui.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.view.TagCloudLinkView;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.ui.adapter.GameIndexAdapter;
import com.renvozo.appmarket.ui.adapter.NewGameAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen as the task page opens it (no extras), against the stand-in's hot words and games. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity screen;
    private EditText box;
    private ListView results;

    @Before
    public void setUp() {
        ScreenTests.fresh();
        signIn("13900000401");
        screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        box = (EditText) screen.findViewById(R.id.gamesearch_edittext);
        results = (ListView) screen.findViewById(R.id.gamesearch_listView);
        waitFor("the hot words", () -> box.getHint() != null && box.getHint().length() > 0);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = results.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((GameModel) adapter.getItem(i)).getName());
        }
        return names;
    }

    private void submit() {
        screen.findViewById(R.id.gamesearch_imageview_summit).performClick();
    }

    private void waitForResults(String first) {
        waitFor("results starting with " + first, () -> !names().isEmpty() && names().get(0).equals(first));
    }

    @Test
    public void aSearchFindsAGameByPartOfItsNameAndItsRowOpensTheDetail() {
        GridView hot = (GridView) screen.findViewById(R.id.search_hot_gridview);
        assertTrue(hot.getAdapter().getCount() > 0);
        assertEquals("Dragon", box.getHint().toString());

        box.setText("mine");
        submit();
        waitForResults("Star Miner");
        assertEquals(1, names().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rotate_header_list_view_frame).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.absoluteLayout1).getVisibility());

        tapRow(results, 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", ((GameModel) started.getSerializableExtra("gameModel")).getGameid());
    }

    @Test
    public void typingSuggestsAndEnterSearchesTheText() {
        box.setText("har");
        waitFor("a suggestion", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        assertEquals("Harbour Tycoon", ((GameModel) results.getAdapter().getItem(0)).getName());

        box.setText("Tiny");
        waitFor("the suggestion", () -> results.getAdapter() instanceof GameIndexAdapter && names().contains("Tiny Farm"));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor("the results", () -> results.getAdapter() instanceof NewGameAdapter);
        assertEquals("Tiny Farm", names().get(0));
    }

    @Test
    public void anEmptyBoxSearchesTheHint() {
        submit();
        assertEquals("Dragon", box.getText().toString());
        waitForResults("Dragon Cards");
    }

    @Test
    public void aWordThatMatchesNothingShowsTheNoResultViewAndTheFallbackGames() {
        box.setText("zzzz");
        submit();
        TextView tips = (TextView) screen.findViewById(R.id.search_empty_tips);
        waitFor("the no-result view", () -> tips.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.gamesearch_search_empty), tips.getText().toString());
        waitFor("the fallback games", () -> names().contains("Star Miner"));
    }

    @Test
    public void searchedWordsComeBackAsHistoryTagsUntilTheHistoryIsCleared() {
        box.setText("Cat");
        submit();
        waitForResults("Jump Cat");
        box.setText("");
        TagCloudLinkView history = (TagCloudLinkView) screen.findViewById(R.id.search_histroy_tag);
        waitFor("the history tag", () -> history.getTags().size() == 1);
        assertEquals("Cat", history.getTags().get(0).getText());

        screen.findViewById(R.id.search_histroy_textview).performClick();
        waitFor("an empty history", () -> history.getTags().isEmpty());
    }

    /** A reply to the search screen as it comes back from 1032, sent with these params. */
    private void reply(String searchType, String page, String games) {
        java.util.Map<String, String> sent = new java.util.HashMap<>();
        sent.put("keyword", "Ca");
        sent.put("page", page);
        sent.put("pagesize", "10");
        sent.put("search_type", searchType);
        screen.new ProcessSearchCallBack().onResponse(com.renvozo.appmarket.framework.util.JsonParser.getInstance()
                .convertJsonToObj("{\"status\":200,\"nextPage\":1,\"noResult\":0,\"noGamelist\":0,\"gamelist\":"
                        + games + "}", com.renvozo.appmarket.model.SearchGameListResult.class), 1032, sent);
    }

    @Test
    public void aHistoryTagAfterTypingSearchesInFullAndALateSuggestionKeepsTheResults() {
        box.setText("Cat");
        submit();
        waitForResults("Jump Cat");
        box.setText("Ca");
        waitFor("the suggestions", () -> results.getAdapter() instanceof GameIndexAdapter);
        box.setText("");
        TagCloudLinkView history = (TagCloudLinkView) screen.findViewById(R.id.search_histroy_tag);
        waitFor("the history tag", () -> history.getChildCount() == 1);

        history.getChildAt(0).findViewById(R.id.tag_txt).performClick();
        waitFor("the full results", () -> results.getAdapter() instanceof NewGameAdapter && names().contains("Jump Cat"));
        reply("0", "1", "[{\"gameid\":\"9\",\"name\":\"Late Suggestion\"}]");
        assertEquals("Jump Cat", names().get(0));
    }

    @Test
    public void aNextPageThatComesBackAfterTheBoxWasClearedIsDropped() {
        box.setText("Cat");
        submit();
        waitForResults("Jump Cat");
        box.setText("");
        reply("1", "2", "[{\"gameid\":\"9\",\"name\":\"Page Two\"}]");
        box.setText("Ca");
        box.setText("");
        reply("0", "2", "[{\"gameid\":\"9\",\"name\":\"Page Two\"}]");
        assertTrue(names().isEmpty());
    }
}
