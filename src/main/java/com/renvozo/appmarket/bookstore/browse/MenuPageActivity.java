/*
 * Shows a book's table of contents and sends the reader to the chosen chapter. onCreate reads the
 * book record from the "ReadInfo" intent extra into a static field and binds the views. It then
 * runs MenuAsyncLoader, which fetches the menu off the main thread. When the fetch completes, the
 * loader either fills the list or shows the failure panel. Tapping a row builds a new chapter
 * record, starts BrowseActivity with it and closes this screen.
 */
package com.renvozo.appmarket.bookstore.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.bookstore.bookutils.BookUtils;
import com.renvozo.appmarket.bookstore.bookutils.MenuInfo;
import com.renvozo.appmarket.bookstore.bookutils.ReadInfo;

public class MenuPageActivity extends Activity implements OnItemClickListener {
    private LinearLayout fl_progress;
    private LinearLayout ll_menu;
    private ListView lv_menu;
    private TextView tv_bookName;
    private MenuItemAdapter adapter=null;
    public String menu;
    /**
     * The background task replaces this with the loaded menu; its size becomes the total chapter
     * count passed on when a row is tapped.
     */
    public SparseArray<MenuInfo> sparseArray = new SparseArray<MenuInfo>();
    /**
     * Static, so it is shared by every instance of this screen and set again in each onCreate.
     */
    private static ReadInfo info;
    private FrameLayout fl_failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.book_menu);
        // Must run before init and the loader start, because both dereference info.
        info = (ReadInfo) getIntent().getSerializableExtra("ReadInfo");
        init();
        // The book id is the only parameter; doInBackground reads it as params[0].
        new MenuAsyncLoader().execute(info.getBookId());
    }

    public void init() {
        fl_progress = (LinearLayout) findViewById(R.id.book_plugin_loading);
        ll_menu = (LinearLayout) findViewById(R.id.book_plugin_menu);
        tv_bookName = (TextView) findViewById(R.id.book_plugin_book);
        lv_menu = (ListView) findViewById(R.id.book_plugin_menulist);
        lv_menu.setOnItemClickListener(this);
        tv_bookName.setText(info.getBookName());
        fl_failed =(FrameLayout) findViewById(R.id.book_plugin_netfailed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_bookName.setText(info.getBookName());
    }

    public class MenuAsyncLoader extends AsyncTask<String, Integer, SparseArray<MenuInfo>> {

        @Override
        protected SparseArray<MenuInfo> doInBackground(String... params) {
            // Assigns the activity field as well as returning the result, so onItemClick reads the
            // same array the adapter was built from.
            sparseArray = BookUtils.loadMenu(MenuPageActivity.this, params[0]);
            return sparseArray;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background load starts, so the loading panel
            // shows during the fetch.
            if (fl_progress.getVisibility() != View.VISIBLE) {
                fl_progress.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onPostExecute(SparseArray<MenuInfo> result) {
            super.onPostExecute(result);
            // First clears the loading and failure panels and reveals the menu; the branch below
            // reverses this when nothing came back.
            if (fl_progress.getVisibility() == View.VISIBLE) {
                fl_progress.setVisibility(View.GONE);
            }
            if(fl_failed.getVisibility()==View.VISIBLE){
                fl_failed.setVisibility(View.GONE);
            }
            if (ll_menu.getVisibility() != View.VISIBLE) {
                ll_menu.setVisibility(View.VISIBLE);
            }
            // An empty result counts as a failed load: the failure panel is shown and the menu and
            // progress panels are hidden.
            if (result.size() != 0) {
                adapter = new MenuItemAdapter(MenuPageActivity.this, result);
                lv_menu.setAdapter(adapter);
            }else {
                fl_failed.setVisibility(View.VISIBLE);
                if (fl_progress.getVisibility() == View.VISIBLE) {
                    fl_progress.setVisibility(View.GONE);
                }
                if (ll_menu.getVisibility() == View.VISIBLE) {
                    ll_menu.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks can only come from rows, and rows exist only after the adapter is set following a
        // non-empty load.
        MenuInfo menuinfo = (MenuInfo) adapter.getItem(position);
        ReadInfo direcInfo = new ReadInfo();
        direcInfo.setBookId(menuinfo.getBookId());
        direcInfo.setTotalCapter(sparseArray.size());
        // The chapter index and the path both get the item's index as a string, the same pairing
        // BooksHelper uses. Reading starts at page 1.
        direcInfo.setChapterIndex(menuinfo.getChapterIndex() + "");
        direcInfo.setBookPath(menuinfo.getChapterIndex() + "");
        direcInfo.setBookName(info.getBookName());
        direcInfo.setCurPage(1);
        direcInfo.setMode("1");
        // The menu is hidden before launching, so a second tap that arrives before finish takes
        // effect fails this check and does not start BrowseActivity again.
        if (ll_menu.getVisibility() == View.VISIBLE) {
            ll_menu.setVisibility(View.GONE);
            Intent intent = new Intent(MenuPageActivity.this, BrowseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ReadInfo", direcInfo);
            intent.putExtras(bundle);
            startActivity(intent);
            // Removes this screen from the back stack, so backing out of BrowseActivity skips the
            // menu.
            finish();
        }
    }
}
