package com.renvozo.appmarket.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renvozo.appmarket.ui.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.bookstore.bookutils.HistoryUtils;
import com.renvozo.appmarket.bookstore.bookutils.ReadInfo;
import com.renvozo.appmarket.bookstore.browse.BookLoadService;
import com.renvozo.appmarket.bookstore.browse.BookPageFactory;
import com.renvozo.appmarket.bookstore.browse.BrowseActivity;
import com.renvozo.appmarket.bookstore.browse.MenuPageActivity;
import com.renvozo.appmarket.framework.logic.Request;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.view.MyGridView;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** The bookstore's screens against the stand-in server's bookstore API. */
@RunWith(RobolectricTestRunner.class)
public class BookstoreTest {

    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The reader as the details screen's "read" opens it: the book from its saved place. */
    private ActivityController<BrowseActivity> openDetailsAndRead(String bookId) {
        BookDetailsActivity details = details(bookId);
        details.findViewById(R.id.btn_book_details_read).performClick();
        return reader(shadowOf(details).getNextStartedActivity());
    }

    private BookDetailsActivity details(String bookId) {
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent(app, BookDetailsActivity.class).putExtra("book_id", bookId).putExtra("book_name", "x"))
                .setup().get();
        TextView name = details.findViewById(R.id.tv_book_details_name);
        waitFor("the details", () -> name.getText().length() > 0);
        return details;
    }

    private ActivityController<BrowseActivity> reader(Intent intent) {
        assertEquals(BrowseActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BrowseActivity> c = Robolectric.buildActivity(BrowseActivity.class, intent).setup();
        waitFor("the chapter", () -> factory(c.get()).getAllPageNo() > 0
                && c.get().findViewById(R.id.book_plugin_loading).getVisibility() == View.GONE);
        return c;
    }

    static BookPageFactory factory(BrowseActivity reader) {
        try {
            Field f = BrowseActivity.class.getDeclaredField("pagefactory");
            f.setAccessible(true);
            return (BookPageFactory) f.get(reader);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The subject "Editor's pick" opened, once its two books are shown. */
    private SubjectListActivity openSubject() {
        SubjectListActivity subject = Robolectric.buildActivity(SubjectListActivity.class,
                new Intent(app, SubjectListActivity.class).putExtra("subId", 1).putExtra("subName", "Editor's pick"))
                .setup().get();
        GridView grid = subjectGrid(subject);
        waitFor("the subject's books", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        return subject;
    }

    private static GridView subjectGrid(SubjectListActivity subject) {
        return ((PullToRefreshGridView) subject.findViewById(R.id.plv_subject_list)).getRefreshableView();
    }

    /** Idles the main looper once the app's bookstore calls have all been answered. */
    private static void settle() {
        waitFor("the bookstore's answers",
                () -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap near the page's right edge (a tap on the left half turns back). */
    private static void tap(BrowseActivity reader, boolean forward) {
        View page = ((android.view.ViewGroup) reader.findViewById(R.id.readlayout)).getChildAt(
                ((android.view.ViewGroup) reader.findViewById(R.id.readlayout)).getChildCount() - 1);
        float x = forward ? page.getWidth() * 0.9f : page.getWidth() * 0.1f;
        float y = page.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the screen at (x, y): the window hands it to the view on top there. */
    private static void touch(BrowseActivity reader, float x, float y) {
        View window = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theShelfShowsTheLastBooksReadAndTheRecommendedBooks() {
        openDetailsAndRead("7002").pause().stop().destroy();

        BooksheifActivity shelf = Robolectric.buildActivity(BooksheifActivity.class,
                new Intent("com.renvozo.appmarket.book").setPackage(app.getPackageName())).setup().get();
        MyGridView grid = shelf.findViewById(R.id.gv_booksheif);
        waitFor("the recommended books", () -> grid.getAdapter().getCount() > 1);
        TextView one = shelf.findViewById(R.id.tv_booksheif_reading_one);
        waitFor("the last books read", () -> one.getText().length() > 0);
        assertEquals("Garden of Numbers", one.getText().toString());
        assertEquals(View.INVISIBLE, shelf.findViewById(R.id.tv_booksheif_reading_two).getVisibility());
        // Editor's pick: both its books and the "more" cell.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("小编力荐 | Editor's pick", ((TextView) shelf.findViewById(R.id.tv_booksheif_name)).getText().toString());

        shelf.findViewById(R.id.ll_booksheif_reading_one).performClick();
        ReadInfo info = (ReadInfo) shadowOf(shelf).getNextStartedActivity().getSerializableExtra("ReadInfo");
        assertEquals("7002", info.getBookId());
        assertEquals(2, info.getTotalCapter());
    }

    @Test
    public void bookDetailsAreCachedAndTheBookIsReadAndDownloaded() throws Exception {
        BookDetailsActivity details = details("7001");
        assertEquals("M. Harlow", ((TextView) details.findViewById(R.id.tv_book_details_writings)).getText().toString());
        assertEquals("共3章", ((TextView) details.findViewById(R.id.tv_book_details_chapter)).getText().toString());
        BookInfo cached = (BookInfo) CacheManager.readObject(app, "cache_book_details_7001");
        assertEquals("The Lighthouse Keeper", cached.getBook_name());

        details.findViewById(R.id.btn_book_details_read).performClick();
        ReadInfo read = (ReadInfo) shadowOf(details).getNextStartedActivity().getSerializableExtra("ReadInfo");
        assertEquals("1", read.getChapterIndex());
        assertEquals(3, read.getTotalCapter());

        // The details screen downloads over Wi-Fi or a named mobile network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        details.findViewById(R.id.fl_book_details_down).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BookLoadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BookLoadService.class, service).create().startCommand(0, 1);
        TextView down = details.findViewById(R.id.tv_book_details_down);
        waitFor("the download", () -> "下载完成".equals(down.getText().toString()));
        assertEquals("true", new HistoryUtils(app).checkDownLoad("7001"));
        assertTrue(new File(app.getFilesDir(), "books/7001/3.txt").isFile());
        // Downloaded, the book is read from its own files.
        ActivityController<BrowseActivity> reader = reader(new Intent(app, BrowseActivity.class).putExtra("ReadInfo", read));
        assertEquals("1", factory(reader.get()).getCurrentChapter().getChapterIndex());
        reader.pause().stop().destroy();
    }

    @Test
    public void myBooksResumeAndRemove() {
        openDetailsAndRead("7001").pause().stop().destroy();
        BookReadListActivity list = Robolectric.buildActivity(BookReadListActivity.class,
                new Intent(app, BookReadListActivity.class)).setup().get();
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.plv_book_read_list)).getRefreshableView();
        waitFor("my books", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);

        grid.getAdapter().getView(0, null, grid).performClick();
        ReadInfo info = (ReadInfo) shadowOf(list).getNextStartedActivity().getSerializableExtra("ReadInfo");
        assertEquals("7001", info.getBookId());

        list.findViewById(R.id.tv_book_title_right).performClick();
        grid.getAdapter().getView(0, null, grid).performClick();
        list.findViewById(R.id.ll_book_read_dell).performClick();
        waitFor("the book removed", () -> grid.getAdapter().getCount() == 0);
    }

    @Test
    public void detailsThatFailedToLoadIgnoreReadDownloadAndChapters() {
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent(app, BookDetailsActivity.class).putExtra("book_id", "7999").putExtra("book_name", "x"))
                .setup().get();
        View nonet = details.findViewById(R.id.main_nonet_layout);
        waitFor("the failed load", () -> nonet.getVisibility() == View.VISIBLE);
        details.findViewById(R.id.btn_book_details_read).performClick();
        details.findViewById(R.id.fl_book_details_down).performClick();
        details.findViewById(R.id.rl_book_details_look).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void myBooksIgnoreEditUntilLoadedAndHideTheRetryViewOnceLoaded() {
        StandInServer server = StandIn.start();
        StandInServer.Service books = server.service("api.bookstore.example");
        server.register("api.bookstore.example", call -> call.text(500, "text/plain", "down"));
        BookReadListActivity list;
        View nonet;
        try {
            list = Robolectric.buildActivity(BookReadListActivity.class,
                    new Intent(app, BookReadListActivity.class)).setup().get();
            nonet = list.findViewById(R.id.main_nonet_layout);
            waitFor("the failed load", () -> nonet.getVisibility() == View.VISIBLE);
            list.findViewById(R.id.tv_book_title_right).performClick();
        } finally {
            server.register("api.bookstore.example", books);
        }
        nonet.performClick();
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.plv_book_read_list)).getRefreshableView();
        waitFor("my books", () -> grid.getAdapter() != null);
        assertEquals(View.GONE, nonet.getVisibility());
    }

    @Test
    public void myBooksSelectAllRemovesOnlyTheCheckedBooksAndTheNextEditStartsUnchecked() {
        openDetailsAndRead("7001").pause().stop().destroy();
        openDetailsAndRead("7002").pause().stop().destroy();
        BookReadListActivity list = Robolectric.buildActivity(BookReadListActivity.class,
                new Intent(app, BookReadListActivity.class)).setup().get();
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.plv_book_read_list)).getRefreshableView();
        waitFor("my books", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        list.findViewById(R.id.tv_book_title_right).performClick();
        list.findViewById(R.id.cb_book_read_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rows are bound again, as scrolling does; then 7001 (read first, so second) is unchecked.
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(0, null, grid);
            grid.getAdapter().getView(1, null, grid);
        }
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.cb_book_read_item_select).performClick();
        list.findViewById(R.id.ll_book_read_dell).performClick();
        waitFor("the checked book removed", () -> grid.getAdapter().getCount() == 1);
        assertEquals("7001", ((BookInfo) grid.getAdapter().getItem(0)).getBook_id());

        list.findViewById(R.id.tv_book_title_right).performClick();
        assertFalse(((CheckBox) list.findViewById(R.id.cb_book_read_select)).isChecked());
        assertFalse(((CheckBox) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.cb_book_read_item_select)).isChecked());
    }

    @Test
    public void theShelfTakesNoSubjectsVolumeKeysAndASecondBookNoLongerRead() {
        openDetailsAndRead("7001").pause().stop().destroy();
        openDetailsAndRead("7002").pause().stop().destroy();
        StandInServer server = StandIn.start();
        StandInServer.Service books = server.service("api.bookstore.example");
        server.register("api.bookstore.example", call -> {
            if ("300201".equals(call.param("protocol"))) {
                call.text(200, "application/json", "{\"status\":200,\"message\":\"ok\",\"data\":[]}");
            } else {
                books.handle(call);
            }
        });
        try {
            ActivityController<BooksheifActivity> c = Robolectric.buildActivity(BooksheifActivity.class,
                    new Intent("com.renvozo.appmarket.book").setPackage(app.getPackageName())).setup();
            BooksheifActivity shelf = c.get();
            TextView two = shelf.findViewById(R.id.tv_booksheif_reading_two);
            waitFor("two books read", () -> two.getVisibility() == View.VISIBLE);
            settle();

            shelf.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(shelf.isFinishing());

            AtomicBoolean removed = new AtomicBoolean();
            BookStoreLogic.getInstance().process(new Request(300208, "7001"), r -> removed.set(true));
            waitFor("7001 removed", removed::get);
            c.pause().resume();
            waitFor("one book read", () -> two.getVisibility() == View.INVISIBLE);
            shelf.findViewById(R.id.ll_booksheif_reading_two).performClick();
            assertNull(shadowOf(shelf).getNextStartedActivity());
        } finally {
            server.register("api.bookstore.example", books);
        }
    }

    @Test
    public void aSubjectsNextPageThatFailedIsAskedForAgain() {
        StandInServer server = StandIn.start();
        StandInServer.Service books = server.service("api.bookstore.example");
        List<String> pages = new CopyOnWriteArrayList<>();
        server.register("api.bookstore.example", call -> {
            if ("300206".equals(call.param("protocol"))) {
                pages.add(call.param("pageindex"));
                if (pages.size() == 2) {
                    call.text(500, "text/plain", "down");
                    return;
                }
            }
            books.handle(call);
        });
        try {
            SubjectListActivity subject = openSubject();
            subject.onLastItemVisible();
            waitFor("page 2 asked", () -> pages.size() >= 2);
            settle();
            subject.onLastItemVisible();
            waitFor("the next page asked", () -> pages.size() >= 3);
            assertEquals("2", pages.get(2));
        } finally {
            server.register("api.bookstore.example", books);
        }
    }

    /** The shelf's "more" cell opens the subject's full list: its own books only. */
    @Test
    public void aSubjectsFullListShowsOnlyItsBooks() {
        SubjectAllListActivity all = Robolectric.buildActivity(SubjectAllListActivity.class,
                new Intent(app, SubjectAllListActivity.class).putExtra("subId", 2).putExtra("subName", "For children"))
                .setup().get();
        GridView grid = ((PullToRefreshGridView) all.findViewById(R.id.plv_subject_list)).getRefreshableView();
        waitFor("the subject's books", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void aSubjectsBooksArePagedAndOpenTheirDetails() {
        SubjectListActivity subject = openSubject();
        GridView grid = subjectGrid(subject);
        subject.onLastItemVisible();
        SystemClock.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());

        grid.getAdapter().getView(1, null, grid).performClick();
        Intent details = shadowOf(subject).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7002", details.getStringExtra("book_id"));
    }

    @Test
    public void theReaderTurnsIntoTheNextChapterAndResumesAtTheSavedPage() {
        ActivityController<BrowseActivity> c = openDetailsAndRead("7001");
        BookPageFactory pages = factory(c.get());
        assertTrue("chapter 1 is laid out in pages: " + pages.getAllPageNo(), pages.getAllPageNo() > 1);
        int n = pages.getAllPageNo();
        for (int i = 1; i < n; i++) {
            tap(c.get(), true);
        }
        assertEquals(n, pages.getcurrentPageNum());
        tap(c.get(), true);
        waitFor("chapter 2", () -> "2".equals(pages.getCurrentChapter().getChapterIndex()));
        assertEquals(1, pages.getcurrentPageNum());
        tap(c.get(), true);
        assertEquals(2, pages.getcurrentPageNum());
        c.pause().stop().destroy();
        assertTrue(new HistoryUtils(app).getHistory("7001").startsWith("2|2|"));

        BookPageFactory again = factory(openDetailsAndRead("7001").get());
        assertEquals("2", again.getCurrentChapter().getChapterIndex());
        assertEquals(2, again.getcurrentPageNum());
    }

    @Test
    public void aNextChapterTheBookstoreFailsToSendKeepsTheReadersPlace() throws InterruptedException {
        ActivityController<BrowseActivity> c = openDetailsAndRead("7001");
        int n = factory(c.get()).getAllPageNo();
        for (int i = 1; i < n; i++) {
            tap(c.get(), true);
        }
        StandInServer server = StandIn.start();
        StandInServer.Service books = server.service("api.bookstore.example");
        server.register("api.bookstore.example", call -> call.text(500, "text/plain", "down"));
        tap(c.get(), true);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(BrowseActivity.class.getName() + "$")) {
                t.join(5000); // the reader's chapter fetch
            }
        }
        server.register("api.bookstore.example", books);
        c.pause().stop().destroy();
        assertEquals(n, factory(openDetailsAndRead("7001").get()).getcurrentPageNum());
    }

    @Test
    public void theCentreShowsTheBarsWhoseChapterButtonOpensTheChapterMenu() {
        BrowseActivity open = openDetailsAndRead("7001").get();
        tap(open, true);
        View page = open.findViewById(R.id.readlayout);
        touch(open, page.getWidth() / 2f, page.getHeight() / 2f);
        View chapters = open.findViewById(R.id.Settinglayout_menu);
        assertEquals(View.VISIBLE, open.findViewById(R.id.Settinglayout_setting).getVisibility());
        int[] at = new int[2];
        chapters.getLocationInWindow(at);
        touch(open, at[0] + chapters.getWidth() / 2f, at[1] + chapters.getHeight() / 2f);
        assertEquals(2, factory(open).getcurrentPageNum());
        Intent opened = shadowOf(open).getNextStartedActivity();
        assertEquals(MenuPageActivity.class.getName(), opened.getComponent().getClassName());

        MenuPageActivity menu = Robolectric.buildActivity(MenuPageActivity.class, opened).setup().get();
        ListView list = menu.findViewById(R.id.book_plugin_menulist);
        waitFor("the chapters", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Chapter 3: Morning", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());

        list.performItemClick(null, 2, 2);
        ActivityController<BrowseActivity> reader = reader(shadowOf(menu).getNextStartedActivity());
        assertEquals("3", factory(reader.get()).getCurrentChapter().getChapterIndex());
        assertEquals("Chapter 3: Morning", factory(reader.get()).getCurrentChapter().getChapterName());
    }
}
