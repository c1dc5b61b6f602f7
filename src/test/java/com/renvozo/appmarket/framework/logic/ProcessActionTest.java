package com.renvozo.appmarket.framework.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.bookstore.BookInfo;
import com.renvozo.appmarket.bookstore.BookStoreLogic;
import com.renvozo.appmarket.framework.ui.BaseFragment;
import com.renvozo.appmarket.logic.MarketLogic;
import com.renvozo.appmarket.model.CategoryListResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProcessActionTest {

	/** A screen of the older kind: it sends actions with processAction and keeps the answer. */
	public static class Screen extends BaseFragment {
		/**
		 * onProcessUiResult sets these, and awaitAnswer polls response.
		 */
		Request request;
		Response response;

		@Override
		protected void onProcessUiResult(Request request, Response response) {
			this.request = request;
			this.response = response;
		}

		void send(BaseLogic logic, int actionId, Object data) {
			processAction(logic, actionId, data);
		}
	}

	/**
	 * The host only has to be a FragmentMessageListener; its messages are dropped.
	 */
	public static class Host extends FragmentActivity implements BaseFragment.FragmentMessageListener {
		@Override
		public void handleFragmentMessage(String fragmentTag, int msgType, Object params) {
		}
	}

	private Screen screen;

	@Before
	public void setUp() {
		StandIn.start();
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		screen = new Screen();
		// commitNow attaches the fragment at once, so a test can send right away.
		host.getSupportFragmentManager().beginTransaction().add(screen, "screen").commitNow();
	}

	private void awaitAnswer() throws InterruptedException {
		// Waits up to 500 rounds of 10 ms, about 5 s, idling the main looper where the answer is
		// delivered.
		for (int i = 0; i < 500 && screen.response == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull("no answer", screen.response);
	}

	/** OnllintItemFragment's online list (1024 type 11) comes back as CategoryListResult. */
	@Test
	public void marketActionIsAnsweredWithTheParsedReply() throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("type", 11);
		cv.put("pageindex", 1);
		cv.put("pagenum", 10);
		// Action 1024 with type 11 asks for the online list, page 1 with 10 entries a page.
		screen.send(MarketLogic.getInstance(), 1024, cv);
		awaitAnswer();

		assertEquals(1024, screen.request.getActionId());
		assertEquals(1, (int) ((ContentValues) screen.request.getData()).getAsInteger("pageindex"));
		assertEquals(200, screen.response.getResultCode());
		CategoryListResult result = (CategoryListResult) screen.response.getResultData();
		assertTrue(result.getGameslist().size() > 0);
		for (int i = 0; i < result.getGameslist().size(); i++) {
			// Every game in that list must have ish5game above zero.
			assertTrue(result.getGameslist().get(i).getIsh5game() > 0);
		}
	}

	/** The bookstore's lists carry the next-page flag as their description (parsed as a number). */
	@Test
	public void bookstoreListIsAnsweredWithBooksAndTheNextPageFlag() throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("pagenum", 1);
		cv.put("pageindex", 1);
		// Action 300209 asks for page 1 with one book a page.
		screen.send(BookStoreLogic.getInstance(), 300209, cv);
		awaitAnswer();

		assertEquals(200, screen.response.getResultCode());
		@SuppressWarnings("unchecked")
		List<BookInfo> books = (List<BookInfo>) screen.response.getResultData();
		assertEquals(1, books.size());
		assertNotNull(books.get(0).getBook_id());
		// The description is the next-page flag: 1 means another page follows.
		assertEquals(1, Integer.parseInt(screen.response.getResultDesc()));
	}
}
