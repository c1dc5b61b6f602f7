/*
 * Shows a paged book reader. onCreate builds a ReadInfo either from the intent extra or, when
 * opened from a home-screen shortcut, from the saved history string. BookAsyncLoader then loads
 * the chapter menu and the chapter text in the background: it fetches text online into a temp
 * store when the book is not marked downloaded, and copies local files otherwise, then passes the
 * result to startToBrowse. BookPageFactory draws pages onto two static bitmap canvases that
 * PageWidget animates between. PageOnTouchListener turns a drag into prePage/nextPage, and at a
 * chapter edge either opens the neighbouring chapter directly (LOCAL mode) or fetches it on a
 * thread that posts PRE/NEXT to the handle Handler. LoadBook registers a broadcast receiver,
 * starts BookLoadService and maps its broadcasts to handler messages; onDestroy writes the reading
 * position back to history.
 */
package com.renvozo.appmarket.bookstore.browse;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.bookstore.bookutils.BookUtils;
import com.renvozo.appmarket.bookstore.bookutils.HistoryUtils;
import com.selnevel.utils.HttpUtils_2;
import com.selnevel.utils.LogUtil;
import com.renvozo.appmarket.bookstore.bookutils.MenuInfo;
import com.renvozo.appmarket.bookstore.bookutils.ReadInfo;
import com.renvozo.appmarket.bookstore.bookutils.SharedPreferenceUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.ui.MainActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen; it also acts as its own click listener for the title bar and settings panel
 * buttons.
 */
public class BrowseActivity extends SuperActivity implements View.OnClickListener {
    public static final String TAG = "BrowseActivity";
    /**
     * Set to the open mode by startToBrowse, then overwritten on each ACTION_UP with the factory's
     * buffer begin offset, which is also saved as book_begin.
     */
    private int begin = 0;
    /**
     * Page turns run only while this is false; this class does not set it to true.
     */
    private Boolean show = false;
    /**
     * Bounds of the central tap box, computed in init; an ACTION_DOWN inside it toggles the menu
     * instead of turning the page.
     */
    private int centerXLeft = 0;
    private int centerXRight = 0;
    private int centerYUp = 0;
    private int centerYDown = 0;
    /**
     * Tracks whether the title bar and settings panel are showing; only showMenu flips it.
     */
    private boolean isShow = false;
    /**
     * Book and chapter being read; replaced by LoadBook and by the chapter carried in PRE/NEXT
     * messages, and read by backUpData for the book id.
     */
    private ReadInfo info = null;
    /**
     * Chapter built by getChapter's network thread and sent as the obj of a PRE or NEXT message.
     */
    private ReadInfo info3 = null;
    /**
     * The loader's input, kept so onPostExecute can hand it back to the page factory when loading
     * yields nothing.
     */
    private ReadInfo backupinfo = null;
    /**
     * what codes for messages handled by handle; CREATESHORTCUT is also handled there but not
     * posted anywhere in this class.
     */
    private static final int PRE = 1;
    private static final int NEXT = 2;
    private static final int DOWNLOADSUCCESS = 3;
    private static final int DOWNLOADERROR = 4;
    private static final int SHOWTOAST = 5;
    private static final int CREATESHORTCUT = 6;

    /**
     * Static source flag, "LOCAL" or "ONLINE", set by the loader and by getChapter; chapter turns
     * use it to choose between opening the chapter directly and fetching it first.
     */
    public static String MODE = "LOCAL";
    /**
     * When this reaches 10, the back key shows the shortcut prompt instead of leaving; this class
     * only resets it, in onDestroy.
     */
    public static int count = 0;
    /**
     * LAUNCHMODE extra; "LAUNCHER" means the reader was opened from a shortcut, so leaving goes to
     * MainActivity.
     */
    public String mode = null;
    String hisChapIndex = null;
    String hisPageNo = "1";
    HistoryUtils history = null;
    /**
     * Static so the handler can reach the callback given to the latest LoadBook call; invoked on
     * DOWNLOADSUCCESS and DOWNLOADERROR.
     */
    public static DownLoadFinishCallBack callback = null;
    /**
     * Context the download receiver was registered on; unregistering must use this same context.
     */
    public Context downLoadContext;
    /**
     * Non-null only while registered; every unregister path nulls it, so repeated cleanup calls do
     * nothing.
     */
    BroadcastReceiver receiver = null;
    /**
     * Set when LoadBook starts the download service, so backUpData can stop it.
     */
    Intent serviceIntent = null;

    private ImageButton ibtn_back;
    private TextView tv_title;
    private TextView tv_menu;
    private TextView tv_page;
    private TextView tv_textsize;
    private TextView tv_download;
    private LinearLayout ll_setting;
    private RelativeLayout rl_title;

    private LinearLayout fl_progress;
    /**
     * Chapter menu keyed by chapter index, loaded by the loader; when it is empty, chapter names
     * are left blank or unchanged.
     */
    public SparseArray<MenuInfo> sparseArray;
    /**
     * Screen size, shared statically and refreshed in each onCreate; it sizes the widget, the
     * bitmaps and the tap areas.
     */
    private static Point mPoint;

    private PageWidget mPageWidget;
    /**
     * Static page images, created once at the first screen size and reused by later instances.
     */
    private static Bitmap mCurPageBitmap, mNextPageBitmap;
    /**
     * Canvases bound to the two bitmaps; the factory draws the current page into one and the page
     * being turned to into the other.
     */
    public static Canvas mNextPageCanvas, mCurPageCanvas;
    private BookPageFactory pagefactory;

    AlertDialog dialog = null;

    /**
     * Icon URL fetched by the loader and used by the shortcut dialog's confirm button.
     */
    public String shortCutIcon = null;

    /**
     * Builds the reader. The ReadInfo must be in place before initsetting and the loader run,
     * because both read its book id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen flag is set before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        downLoadContext = BrowseActivity.this;
        mPoint = BookUtils.getWindowSize(BrowseActivity.this); // 获取手机屏幕的大小.
        setContentView(R.layout.book_browse);
        history = new HistoryUtils(mContext);
        mode = getIntent().getStringExtra("LAUNCHMODE");
        if (StringUtil.isNullOrEmpty(mode)) {
            // With no launch mode, the caller passes the whole ReadInfo as a serializable extra.
            info = (ReadInfo) getIntent().getSerializableExtra("ReadInfo");
        } else if ("LAUNCHER".equalsIgnoreCase(mode)) {
            info = new ReadInfo();
            // History is a pipe-separated string, split with an escaped bar because split takes a
            // regex; for "3|5|1", chapter index 3 (also used as current chapter and book path),
            // page 5 and mode "1".
            String message = history.getHistory(getIntent().getStringExtra("BOOKID"));
            info.setBookId(getIntent().getStringExtra("BOOKID"));
            String[] his = message.split("\\|");
            LogUtil.i(TAG, "currChapter  :  " + his[0]);
            info.setChapterIndex(his[0]);
            info.setCurCapter(his[0]);
            info.setCurPage(Integer.valueOf(his[1]));
            info.setMode(his[2]);
            info.setBookPath(his[0]);
            // Total chapters comes from the TOTAL int extra set by createShortcut, defaulting to
            // 0.
            info.setTotalCapter(Integer
                    .valueOf(getIntent().getIntExtra("TOTAL", 0)));
            info.setBookName(getIntent().getStringExtra("BOOKNAME"));
        }
        LogUtil.i(TAG, "bookID==" + info.getBookId());
        // init must come before the loader runs, because doInBackground calls the page factory
        // that init creates.
        init(BrowseActivity.this);
        initsetting();

        // Started last so onPreExecute can show the progress layout found by initsetting.
        new BookAsyncLoader().execute(info);
    }

    /**
     * Adds a full-screen PageWidget, prepares the shared page bitmaps and canvases, creates the
     * page factory and derives the central tap box.
     */
    public void init(Context context) {
        mPageWidget = new PageWidget(context, mPoint.x, mPoint.y);
        RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.readlayout);
        rlayout.addView(mPageWidget);
        // Each bitmap and canvas is created only if missing, so later instances reuse the first
        // ones. RGB_565 stores 2 bytes per pixel: a 720x1280 screen needs 1,843,200 bytes per
        // bitmap.
        if (mCurPageBitmap == null) {
            mCurPageBitmap = Bitmap.createBitmap(mPoint.x, mPoint.y, Bitmap.Config.RGB_565);
        }
        if (mNextPageBitmap == null) {
            mNextPageBitmap = Bitmap.createBitmap(mPoint.x, mPoint.y, Bitmap.Config.RGB_565);
        }
        if (mCurPageCanvas == null) {
            mCurPageCanvas = new Canvas(mCurPageBitmap);
        }
        if (mNextPageCanvas == null) {
            mNextPageCanvas = new Canvas(mNextPageBitmap);
        }
        pagefactory = new BookPageFactory(BrowseActivity.this, mPoint.x, mPoint.y);

        // Both widget slots start on the current bitmap, so the same page shows until the first
        // touch sets distinct images.
        mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
        mPageWidget.setOnTouchListener(new PageOnTouchListener());
        // The box is twice this dimension wide and high around the screen centre; with 720x1280
        // and area 100 it spans x 260..460 and y 540..740.
        int area = getResources().getDimensionPixelSize(R.dimen.center_area_size);
        centerXLeft = mPoint.x / 2 - area;
        centerXRight = mPoint.x / 2 + area;
        centerYUp = mPoint.y / 2 - area;
        centerYDown = mPoint.y / 2 + area;
    }

    /**
     * Finds the title bar and settings panel views, wires their clicks and chooses whether the
     * download button shows.
     */
    public void initsetting() {
        ibtn_back = (ImageButton) findViewById(R.id.Settinglayout_back);
        ibtn_back.setOnClickListener(this);

        rl_title = (RelativeLayout) findViewById(R.id.bookbrowse_title);
        ll_setting = (LinearLayout) findViewById(R.id.Settinglayout_setting);
        tv_title = (TextView) findViewById(R.id.Settinglayout_titleText);

        tv_menu = (TextView) findViewById(R.id.Settinglayout_menu);
        tv_menu.setOnClickListener(this);
        tv_page = (TextView) findViewById(R.id.Settinglayout_page);
        tv_page.setOnClickListener(this);
        tv_textsize = (TextView) findViewById(R.id.Settinglayout_textsize);
        tv_textsize.setOnClickListener(this);
        tv_download = (TextView) findViewById(R.id.Settinglayout_download);
        tv_download.setOnClickListener(this);

        fl_progress = (LinearLayout) findViewById(R.id.book_plugin_loading);
        
        // Page and text-size controls are hidden; their onClick branches do nothing.
        tv_page.setVisibility(View.GONE);
        tv_textsize.setVisibility(View.GONE);

        // The download button shows when history has no download flag for this book or the flag is
        // "false", meaning the book is not stored locally.
        if (StringUtil.isNullOrEmpty(history.checkDownLoad(info.getBookId()))
                || "false".equalsIgnoreCase(history.checkDownLoad(info.getBookId()))) {
            tv_download.setVisibility(View.VISIBLE);
        }else{
            tv_download.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the chapter at the given mode and page, draws it into the current-page canvas and
     * redraws the widget. On IOException a toast appears and the widget keeps its previous image.
     */
    protected void startToBrowse(ReadInfo chapter, int mode, int pageno) {
        begin = mode;
        try {
            pagefactory.openbook(chapter, mode, pageno, BrowseActivity.this);
            pagefactory.draw(BrowseActivity.this, mCurPageCanvas);
            mPageWidget.invalidate();
        } catch (IOException e1) {
            Toast.makeText(mContext, e1.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the back button, the chapter menu and the download button.
     */
    @Override
    public void onClick(View v) {
        // The receiver is removed before leaving so download broadcasts no longer reach this
        // screen. In LAUNCHER mode MainActivity is opened with no_regist set; otherwise the
        // activity finishes.
        if (v == ibtn_back) {
                finshReceiver();
                if ("LAUNCHER".equalsIgnoreCase(mode)) {
                        startActivity(new Intent(BrowseActivity.this, MainActivity.class).putExtra("no_regist",
                                        true));
                } else {
                        finish();
                }
        } else if (v == tv_menu) {
                // Opens the chapter menu with the current ReadInfo and finishes this screen.
                Intent intent = new Intent(BrowseActivity.this, MenuPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ReadInfo", info);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
        } else if (v == tv_page) {

        } else if (v == tv_textsize) {

        } else if (v == tv_download) {
                // Hides the download button at once so it can't start a second download; the
                // callback shows it again if the download fails.
                Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
                if (tv_download.getVisibility() == View.VISIBLE) {
                        tv_download.setVisibility(View.GONE);
                }
                // The callback is invoked from handle, so its view changes run on the thread that
                // created the handler.
                LoadBook(mContext, info, new DownLoadFinishCallBack() {

                        @Override
                        public void downLoad(boolean isFinish) {
                                if (isFinish) {
                                        Message msg = handle.obtainMessage(SHOWTOAST);
                                        msg.obj = "下载完毕";
                                        msg.sendToTarget();
                                        if (tv_download.getVisibility() == View.VISIBLE) {
                                                tv_download.setVisibility(View.GONE);
                                        }
                                } else {
                                        tv_download.setVisibility(View.VISIBLE);
                                }
                        }
                });
        }
    }

    /**
     * Toggles the title bar and settings panel together; the title is refreshed from the current
     * book each time they open.
     */
    private void showMenu() {
        if (isShow) {
                rl_title.setVisibility(View.GONE);
                ll_setting.setVisibility(View.GONE);
                isShow = false;
        } else {
                tv_title.setText(info.getBookName());
                rl_title.setVisibility(View.VISIBLE);
                ll_setting.setVisibility(View.VISIBLE);
                isShow = true;
        }
    }

    /**
     * Opens another chapter at mode 0, page 1. With flag true it stays on the first page. With
     * flag false it jumps to the last page, so turning back from a chapter start lands on the end
     * of the previous chapter: a 12-page chapter opens on page 12.
     */
    private void changeChapter(ReadInfo chapter, boolean flag) {
        try {
            pagefactory.openbook(chapter, 0, 1, BrowseActivity.this);
            if (flag) {
                pagefactory.currentPage();
                pagefactory.setcurrentPageNum(1);
            } else {
                pagefactory.fromFirstPage(pagefactory.getAllPageNo());
                pagefactory.setcurrentPageNum(pagefactory.getAllPageNo());
            }
        } catch (IOException e) {
            // Failures are only logged, so the page factory keeps whatever state openbook left.
            LogUtil.e(TAG, "chanage page error : " + e);
        }
    }

    /**
     * Message hub for background work. It is created with the activity, so its cases run on the
     * thread that built the activity; worker threads and the receiver post here instead of
     * touching views.
     */
    @SuppressLint("HandlerLeak")
    public Handler handle = new Handler() {
        // PRE and NEXT hide the progress view, make the fetched chapter current and open it at its
        // last or first page, then draw it as the next page. Both bitmaps are given to the widget
        // so the turn animation can run.
        public void dispatchMessage(android.os.Message msg) {
                switch (msg.what) {
                case PRE:
                        fl_progress.setVisibility(View.GONE);
                        if (msg.obj != null) {
                                info = (ReadInfo) msg.obj;
                                changeChapter(info, false);
                        }
                        pagefactory.draw(BrowseActivity.this, mNextPageCanvas);
                        mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                        break;
                case NEXT:
                        fl_progress.setVisibility(View.GONE);
                        if (msg.obj != null) {
                                info = (ReadInfo) msg.obj;
                                changeChapter(info, true);
                        }
                        pagefactory.draw(BrowseActivity.this, mNextPageCanvas);
                        mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                        break;
                case DOWNLOADSUCCESS:
                        if (callback != null) {
                                callback.downLoad(true);
                                // The saved id list grows by appending the id and a comma: "12,"
                                // becomes "12,56," after book 56 downloads.
                                String id = SharePreferencesUtil.getInstance().getBookIds();
                                id += info.getBookId() + ",";
                                SharePreferencesUtil.getInstance().saveBookIds(id);
                                // After a successful download the receiver is no longer needed, so
                                // it is unregistered from the context it was registered on.
                                if (receiver != null) {
                                        downLoadContext.unregisterReceiver(receiver);
                                        receiver = null;
                                }
                        }
                        break;
                case DOWNLOADERROR:
                        if (callback != null) {
                                callback.downLoad(false);
                        }
                        break;
                case SHOWTOAST:
                        if (msg.obj != null) {
                                String str = (String) msg.obj;
                                Toast.makeText(downLoadContext, str, Toast.LENGTH_SHORT).show();
                        }
                        break;
                case CREATESHORTCUT:
                        shortCutAlert();
                default:
                        break;
                }
                // The base dispatch still runs after the switch, so handleMessage is still reached
                // for every message.
                super.dispatchMessage(msg);
        }
    };

    /**
     * Loads the opening chapter off the main thread. A null result makes onPostExecute close the
     * reader.
     */
    public class BookAsyncLoader extends AsyncTask<ReadInfo, Integer, ReadInfo> {
        /**
         * Result chapter; it stays null on any fetch, parse or copy failure.
         */
        ReadInfo info2 = null;

        @Override
        protected ReadInfo doInBackground(final ReadInfo... params) {
                // Saved for onPostExecute's failure branch.
                backupinfo = params[0];
                LogUtil.i(TAG, params[0].getBookId());
                sparseArray = BookUtils.loadMenu(mContext, params[0].getBookId());
                // The saved page number is given to the factory before the chapter is opened in
                // onPostExecute.
                pagefactory.setcurrentPageNum(Integer.valueOf(params[0].getCurPage()));
                // Books not marked downloaded take the online path, which needs connectivity and
                // switches MODE to ONLINE.
                if (StringUtil.isNullOrEmpty(history.checkDownLoad(params[0].getBookId()))
                                || "false".equalsIgnoreCase(history.checkDownLoad(params[0]
                                                .getBookId()))) {
                        LogUtil.i(TAG, "download");
                        if (FileUtil.isConnect()) {
                                MODE = "ONLINE";
                                JSONObject json = HttpUtils_2.getContant(mContext, "http://api.bookstore.example/dataapi.php?", "300207",
                                        params[0].getBookId(), params[0].getChapterIndex());
                                try {
                                        LogUtil.i(TAG, "status : " + json.get("status"));
                                        // status is compared with the Integer 200 via equals, so
                                        // only a numeric 200 counts as success.
                                        if (json.get("status").equals(200)) {
                                                String text = json.getString("text");
                                                // Stores the chapter text keyed by its index. On
                                                // success the result points at the "temp" path, with
                                                // the chapter name taken from the menu or left
                                                // empty.
                                                boolean result = BookUtils.onLineTemp(mContext, text,
                                                                Integer.valueOf(params[0].getChapterIndex()));
                                                if (result) {
                                                        info2 = new ReadInfo();
                                                        info2.setBookId(params[0].getBookId());
                                                        info2.setBookPath("temp");
                                                        info2.setBookName(params[0].getBookName());
                                                        info2.setMode(params[0].getMode());
                                                        info2.setCurPage(Integer.valueOf(params[0].getCurPage()));
                                                        info2.setChapterIndex(params[0].getChapterIndex());
                                                        info2.setTotalCapter(params[0].getTotalCapter());
                                                        if (sparseArray.size() != 0) {
                                                                info2.setChapterName(sparseArray.get(
                                                                        Integer.valueOf(params[0].getChapterIndex())).getChaptername());
                                                        } else {
                                                                info2.setChapterName("");
                                                        }

                                                }
                                        } else {
                                                LogUtil.i(TAG, " info2 null download");
                                                info2 = null;
                                        }
                                } catch (JSONException e) {
                                        // A malformed reply shows a toast and leaves the result
                                        // null, so the reader closes.
                                        Message msg = handle.obtainMessage(SHOWTOAST);
                                        msg.obj = "天啦！！,您君然能碰见后台君抽疯样子，赶紧去买张彩票压压惊";
                                        msg.sendToTarget();
                                }
                        } else {
                                // Without connectivity the result stays null and the reader closes
                                // after the toast.
                                Message msg = handle.obtainMessage(SHOWTOAST);
                                msg.obj = "小主,您家的网络罢工啦！！";
                                msg.sendToTarget();
                        }
                } else {
                        // Downloaded books are copied from local files when they exist; the copy
                        // callback sets MODE to LOCAL and makes the input chapter the result, with
                        // its menu name filled in.
                        if (BookUtils.ifexist(params[0].getBookId())) {
                            
                                BookUtils.copyBooks(BrowseActivity.this, params[0].getBookId(),
                                                params[0].getChapterIndex(), params[0].getTotalCapter(),
                                                new BookUtils.CopyBookCallBack() {

                                                        @Override
                                                        public void loadResult(boolean result) {
                                                                if (result) {
                                                                        MODE = "LOCAL";
                                                                        if (sparseArray.size() != 0) {
                                                                                params[0].setChapterName(sparseArray.get(
                                                                                        Integer.valueOf(params[0].getChapterIndex()))
                                                                                        .getChaptername());
                                                                        } else {
                                                                                params[0].setChapterName("");
                                                                        }
                                                                        info2 = params[0];
                                                                } else {
                                                                        info2 = null;
                                                                }
                                                        }
                                                });
                        } else {
                                // The book is flagged downloaded but its files are gone. The flag
                                // is reset to "false" so the next open takes the online path, and
                                // the download button is shown again.
                                Message msg = handle.obtainMessage(SHOWTOAST);
                                msg.obj = "小主,您是否亲手删除了SD卡上的书呢！ 再点一下 就可以继续看了";
                                msg.sendToTarget();
                                history.updateDownLoadBook(params[0].getBookId(), "false");
                                // Posted to the UI thread because doInBackground runs on a worker
                                // thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (tv_download.getVisibility() ==  View.GONE) {
                                            tv_download.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                        }

                }
                // Runs on every path, including when the result is null; onDestroy clears
                // BooksHelper.mChapters.
                BooksHelper.loadAllChapters(mContext, params[0].getBookId(),
                                params[0].getBookName(), params[0].getTotalCapter(),
                                1);

                // Fetched here so the shortcut dialog already has the icon URL.
                shortCutIcon = BookUtils.getShortCutIcon(mContext, params[0]
                        .getBookId());
                return info2;
        }

        @Override
        protected void onPreExecute() {
                fl_progress.setVisibility(View.VISIBLE);
                super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ReadInfo result) {
            // Success hides the progress view and opens the chapter using its string mode parsed
            // as an int.
            if (result != null) {
                    fl_progress.setVisibility(View.GONE);
                    startToBrowse(result, Integer.valueOf(result.getMode()), result.getCurPage());
            } else {
                    // Handing back the original chapter lets backUpData in onDestroy still read a
                    // chapter index after a failed load.
                    pagefactory.mCurrentChapter = backupinfo;
                    if ("LAUNCHER".equalsIgnoreCase(mode)) {
                            startActivity(new Intent(BrowseActivity.this, MainActivity.class).putExtra(
                                            "no_regist", true));
                            finish();
                    } else {
                            finish();
                    }
            }
            super.onPostExecute(result);
        }
    }

    public interface DownLoadFinishCallBack {
        public void downLoad(boolean isFinish);
    }

    /**
     * Starts a book download. It records the callback and context, registers a receiver for the
     * five download actions, then starts BookLoadService with the ReadInfo. The receiver turns
     * each action into a handler message.
     */
    public void LoadBook(Context context, ReadInfo info, DownLoadFinishCallBack callback) {
        // Static, so a later LoadBook call replaces the callback that the handler invokes.
        BrowseActivity.callback = callback;
        downLoadContext = context;
        this.info = info;
        try {
            IntentFilter filter = new IntentFilter("com.mice.bookplugin.download");
            
            filter.addAction("com.mice.bookplugin.error");
            filter.addAction("com.mice.bookplugin.running");
            filter.addAction("com.mice.bookplugin.exist");
            filter.addAction("com.mice.bookplugin.bookinfonull");
            // Actions are matched case-insensitively. download and error map to DOWNLOADSUCCESS
            // and DOWNLOADERROR; running, exist and bookinfonull each become a SHOWTOAST message
            // with its own text.
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                        Message msg = null;
                        if (intent.getAction().equalsIgnoreCase("com.mice.bookplugin.download")) {
                            msg = handle.obtainMessage(DOWNLOADSUCCESS);
                        } else if (intent.getAction().equalsIgnoreCase("com.mice.bookplugin.error")) {
                            msg = handle.obtainMessage(DOWNLOADERROR);
                        } else if (intent.getAction().equalsIgnoreCase("com.mice.bookplugin.running")) {
                                msg = handle.obtainMessage(SHOWTOAST);
                                msg.obj = "正在下载了，小主莫急";
                        } else if (intent.getAction().equalsIgnoreCase("com.mice.bookplugin.exist")) {
                                msg = handle.obtainMessage(SHOWTOAST);
                                msg.obj = "小主,您已经下载过了";

                        } else if (intent.getAction().equalsIgnoreCase("com.mice.bookplugin.bookinfonull")) {
                                msg = handle.obtainMessage(SHOWTOAST);
                                msg.obj = "真捉急 ,不知道下哪本书";

                        }
                        msg.sendToTarget();
                }
            };
            // The receiver must be registered before the service starts, so its first broadcast is
            // not missed.
            context.registerReceiver(receiver, filter);
            serviceIntent = new Intent(context, BookLoadService.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ReadInfo", info);
            serviceIntent.putExtras(bundle);
            context.startService(serviceIntent);
        } catch (Exception e2) {
            // If registering or starting the service throws, the receiver is removed so none is
            // left registered.
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }

    }

    /**
     * Unregisters the download receiver from the context it was registered on; calling it again
     * does nothing.
     */
    public void finshReceiver() {
        if (receiver != null) {
            downLoadContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Back is consumed here and returns true; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finshReceiver();
                // After 10 or more counts, back shows the shortcut prompt, whose buttons finish
                // the screen, instead of leaving at once.
                if (count >= 10) {
                        shortCutAlert();
                } else if ("LAUNCHER".equalsIgnoreCase(mode)) {
                        startActivity(new Intent(BrowseActivity.this, MainActivity.class).putExtra("no_regist",
                                        true));
                        finish();
                } else {
                        finish();
                }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Turns touches on the page widget into page and chapter turns. ACTION_UP saves the position.
     */
    private class PageOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            boolean ret = true;
            int action = e.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // A touch-down in the top 130 pixels, e.g. y = 100, returns false without turning
                // the page.
                if (e.getX() > 0 && e.getX() < mPoint.x && e.getY() > 0 && e.getY() < 130) {
                    return false;
                }

                // A touch-down inside the central box toggles the menu and is not used for a page
                // turn.
                if (e.getX() > centerXLeft && e.getX() < centerXRight && e.getY() > centerYUp&& e.getY() < centerYDown) {
                    showMenu();
                    return false;
                }
            }
            // All remaining actions pass through here and end in doTouchEvent, which drives the
            // turn animation.
            if (v == mPageWidget && !show) {
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Any running turn is stopped, and the drag corner is worked out from the
                    // touch point, before the direction is read.
                    mPageWidget.abortAnimation();
                    mPageWidget.calcCornerXY(e.getX(), e.getY());

                    // The current page is drawn before the factory moves, so the current bitmap
                    // holds the page being turned away from.
                    pagefactory.draw(BrowseActivity.this, mCurPageCanvas);
                    if (mPageWidget.DragToRight()) {
                        try {
                            pagefactory.prePage();
                        } catch (IOException e1) {
                            LogUtil.e(TAG, "onTouch->prePage error", e1);
                        }

                        // Still on the first page after prePage means the turn crosses into the
                        // previous chapter.
                        if (pagefactory.isfirstPage()) {
                            ReadInfo info = pagefactory.getCurrentChapter();
                            // At the book's first chapter a toast appears and false is returned,
                            // so no turn animation starts.
                            if (BooksHelper.isFirstBooks(info)) {
                                Toast.makeText(mContext, "前面没有了", Toast.LENGTH_SHORT).show();
                                return false;
                            }

                            ReadInfo pre = BooksHelper.getPreChapter(info);
                            // LOCAL chapters open at once on their last page. ONLINE chapters are
                            // fetched on a thread, the draw below uses the old content, and the
                            // PRE handler redraws when the fetch arrives.
                            if ("LOCAL".equalsIgnoreCase(MODE)) {

                                if (sparseArray.size() != 0) {
                                    pre.setChapterName(sparseArray
                                            .get(Integer.valueOf(pre.getChapterIndex()))
                                            .getChaptername());
                                }
                                changeChapter(pre, false);
                            } else {
                                fl_progress.setVisibility(View.VISIBLE);
                                    getChapter(pre, false);
                            }
                        }
                    } else {
                        try {
                            pagefactory.nextPage();
                        } catch (IOException e1) {
                            LogUtil.e(TAG, "onTouch->nextPage error", e1);
                        }
                        // The mirror of the previous-chapter case: past the last page, the next
                        // chapter opens on its first page, locally or through the NEXT message.
                        if (pagefactory.islastPage()) {
                            ReadInfo info = pagefactory.getCurrentChapter();
                            if (BooksHelper.isLastBooks(info)) {
                                Toast.makeText(mContext, "当前已经是最后一章", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            ReadInfo next = BooksHelper.getNextChapter(info);
                            if ("LOCAL".equalsIgnoreCase(MODE)) {

                                if (sparseArray.size() != 0) {
                                    next.setChapterName(sparseArray
                                            .get(Integer.valueOf(next.getChapterIndex()))
                                            .getChaptername());
                                }
                                changeChapter(next, true);
                            } else {
                                fl_progress.setVisibility(View.VISIBLE);
                                getChapter(next, true);
                            }
                        }

                    }
                    // The page the factory now points at becomes the target image of the turn.
                    pagefactory.draw(BrowseActivity.this, mNextPageCanvas);
                    mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                    break;
                case MotionEvent.ACTION_UP:
                    // The buffer begin offset and page number are saved to preferences when the
                    // finger lifts.
                    begin = pagefactory.getM_mbBufBegin();
                    SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(BrowseActivity.this);
                    sp.putInt("book_begin", begin);
                    sp.putInt("book_readed_page", pagefactory.getcurrentPageNum());
                    break;
                default:
                    break;
                }
                ret = mPageWidget.doTouchEvent(e);
            }
            return ret;
        }

        /**
         * Fetches a chapter's text on a new thread and posts it as NEXT (flag true) or PRE (flag
         * false) to the handler, which opens it on the main thread.
         */
        private void getChapter(final ReadInfo currentChapter, final boolean flag) {
                if (FileUtil.isConnect()) {
                        new Thread() {

                                public void run() {
                                        LogUtil.i(TAG, "download");
                                        MODE = "ONLINE";
                                        JSONObject json = HttpUtils_2.getContant(mContext,
                                                        "http://api.bookstore.example/dataapi.php?",
                                                        "300207",
                                                        currentChapter.getBookId(),
                                                        currentChapter.getChapterIndex());
                                        try {
                                                // A null reply or a non-200 status posts no message
                                                // and leaves info3 null.
                                                if (json != null && json.get("status").equals(200)) {
                                                        String text = json.getString("text");
                                                        boolean result = BookUtils.onLineTemp(
                                                                        mContext, text,
                                                                        Integer.valueOf(currentChapter
                                                                                        .getChapterIndex()));
                                                        if (result) {
                                                                info3 = new ReadInfo();
                                                                info3.setMode(BookUtils.ONLINEMODE);
                                                                info3.setBookId(currentChapter
                                                                                .getBookId());
                                                                info3.setBookPath("temp");
                                                                info3.setBookName(currentChapter
                                                                                .getBookName());
                                                                info3.setChapterIndex(currentChapter
                                                                                .getChapterIndex());
                                                                if (sparseArray.size() != 0) {
                                                                        info3.setChapterName(sparseArray.get(
                                                                                Integer.valueOf(currentChapter.getChapterIndex())).getChaptername());
                                                                } else {
                                                                        info3.setChapterName("");
                                                                }

                                                                // The chapter is carried as the message obj; the
                                                                // handler makes it the current info.
                                                                Message msg = null;
                                                                if (flag) {
                                                                        msg = handle
                                                                                        .obtainMessage(
                                                                                                        NEXT,
                                                                                                        info3);
                                                                } else {
                                                                        msg = handle
                                                                                        .obtainMessage(
                                                                                                        PRE,
                                                                                                        info3);
                                                                }
                                                                msg.sendToTarget();
                                                        }
                                                } else {
                                                        info3 = null;
                                                }
                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }
                                }
                        }.start();

                } else {
                        // Without connectivity only a toast is posted and no thread starts.
                        Message msg = handle.obtainMessage(SHOWTOAST);
                        msg.obj = "小主,您家的网络罢工啦！！";
                        msg.sendToTarget();
                }
        }
    }

    /**
     * Saves the reading position first, then clears shared state.
     */
    @Override
    protected void onDestroy() {
        backUpData();
        // Shared static state is cleared so the next reader instance starts fresh.
        BooksHelper.mChapters.clear();
        count = 0;
        super.onDestroy();
    }

    /**
     * Writes the chapter index, page number and buffer begin offset to history. A book with no
     * history gets a new entry with download flag "false"; otherwise the entry is updated.
     */
    private void backUpData() {
        try {
            if (StringUtil.isNullOrEmpty(history.getHistory(info.getBookId()))) {
                    history.addHistory(info.getBookId(), Integer.valueOf(pagefactory
                                    .getCurrentChapter().getChapterIndex()), pagefactory
                                    .getcurrentPageNum(), pagefactory.getM_mbBufBegin(), "false");
            } else {
                    history.updateHistory(info.getBookId(), Integer.valueOf(pagefactory
                                    .getCurrentChapter().getChapterIndex()), pagefactory
                                    .getcurrentPageNum(), pagefactory.getM_mbBufBegin());
            }
        } catch (Exception e) {

        } finally {
            // The download service started by LoadBook is stopped in finally, so it stops even
            // when saving throws.
            if (serviceIntent != null) {
                    downLoadContext.stopService(serviceIntent);
            }
        }
    }

    /**
     * When no home-screen shortcut carries the book's name, shows a non-cancelable prompt offering
     * to create one; otherwise it leaves the same way the back button does.
     */
    public void shortCutAlert() {
        if (!MarketUtil.hasShortcut(BrowseActivity.this, info.getBookName())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BrowseActivity.this);
                View layout = LayoutInflater.from(BrowseActivity.this).inflate(R.layout.auto_install_guide_layout,
                                null);
                TextView titleView = (TextView) layout.findViewById(R.id.autoinstall_title);
                titleView.setText(R.string.autoinstall_download_title);
                ImageButton closeBtn = (ImageButton) layout.findViewById(R.id.autoinstall_close_btn);
                TextView contantView = (TextView) layout.findViewById(R.id.autoinstall_content);
                contantView.setText(R.string.autoinstall_creatdeskbookicon_content);
                layout.findViewById(R.id.antoinstall_image).setVisibility(View.GONE);
                layout.findViewById(R.id.autoinstall_agree_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.autoinstall_download_layout).setVisibility(View.VISIBLE);
                Button okBtn = (Button) layout.findViewById(R.id.autoinstall_phoneflow_download);
                okBtn.setText(R.string.autoinstall_creatdeskicon_ok);
                Button noBtn = (Button) layout.findViewById(R.id.autoinstall_wifi_download);
                noBtn.setText(R.string.autoinstall_creatdeskicon_no);
                builder.setView(layout);
                // Not cancelable, so the reader is left only through the dialog's buttons.
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                dialog.show();

                okBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // The book shortcut is created later, once getIcon's thread
                                // returns the bitmap; with no icon URL, no book shortcut is made.
                                if (!StringUtil.isNullOrEmpty(shortCutIcon)) {
                                        getIcon(info, shortCutIcon);
                                }
                                // A general store shortcut is also created if one with this fixed
                                // label is missing.
                                if (!MarketUtil.hasShortcut(BrowseActivity.this,
                                                "免费小说")) {
                                        MarketUtil.creatDestIcon("免费小说", BrowseActivity.this
                                                        .getApplicationContext(),
                                                        R.drawable.ic_book, "com.renvozo.appmarket.book");
                                }
                                finish();
                        }
                });

                noBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                        }
                });

                closeBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                        }
                });

        } else {
                if ("LAUNCHER".equalsIgnoreCase(mode)) {
                        startActivity(new Intent(BrowseActivity.this, MainActivity.class).putExtra("no_regist",
                                        true));
                        finish();
                } else {
                        finish();
                }
        }

    }

    /**
     * Asks the launcher to install a shortcut named after the book. duplicate false asks it not to
     * add a second copy.
     */
    public void createShortcut(ReadInfo info, Bitmap bitmap) {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.getBookName());
        intent.putExtra("duplicate", false);
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(BrowseActivity.this, BrowseActivity.class);
        shortcutIntent.setAction("com.renvozo.appmarket.createbook");
        shortcutIntent
                        .putExtra("TOTAL", info.getTotalCapter());
        shortcutIntent.putExtra("BOOKNAME", info.getBookName());
        shortcutIntent.putExtra("BOOKID", info.getBookId());
        // The shortcut reopens this activity with the extras that onCreate's LAUNCHER branch
        // reads: BOOKID, BOOKNAME and TOTAL.
        shortcutIntent.putExtra("LAUNCHMODE", "LAUNCHER");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        sendBroadcast(intent);

    }

    /**
     * Downloads the icon on a new thread and posts it to a handler created on the calling thread,
     * which then creates the shortcut.
     */
    public void getIcon(final ReadInfo info, final String url) {
            Handler iconHandler = new Handler() {

                    public void dispatchMessage(Message msg) {
                            // A null bitmap means the download failed, and no shortcut is created.
                            if (msg.obj != null) {
                                    BrowseActivity.this.createShortcut(info, (Bitmap) msg.obj);
                            }
                    };
            };

            new Thread() {

                    public void run() {
                            Bitmap bitmap = BookUtils.getBitmapFromURL(url);
                            Message msg = iconHandler.obtainMessage();
                            msg.obj = bitmap;
                            msg.sendToTarget();
                    };
            }.start();
    }

}
