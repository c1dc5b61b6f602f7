/*
 * Shows a paged list of games for the category passed in the launching Intent under "category".
 * initData resets to page 1 and calls processData, and pull-down refresh reuses it. Reaching the
 * last row calls initNextPage, but only when the last reply's nextpage flag was 1. In onResponse,
 * page 1 replaces the shared list, while a later page is appended only if it directly follows
 * pageNum; setAdapter then creates or reloads the single adapter. Row taps are routed by the
 * game's isH5game value, and all requests carry HTTPTAG so onDestroy can cancel them.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.Constants;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.model.CategoryListResult;
import com.renvozo.appmarket.model.CategoryModel;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.ui.adapter.NewGameAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CategoryGameActivity extends BaseFrameActivity implements AdapterView.OnItemClickListener, PtrClassicFrameLayoutForListView.OnLastItemVisibleListener {
    /**
     * Tag attached to every request from this screen so onDestroy can cancel the pending ones
     * together.
     */
    public static final String HTTPTAG = "CategoryGameActivity";
    PtrClassicFrameLayoutForListView pfListView;
    ListView lv;
    private NewGameAdapter gameAdapter;
    private CategoryModel category;
    private List<GameModel> list;
    /**
     * Server's nextpage flag from the last successful reply; it starts at 0, so no further page is
     * requested before the first response arrives.
     */
    private int haveNextPage;
    /**
     * Number of the last page merged into list; it moves forward only inside onResponse, never
     * when a request is sent.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.category_game_layout);
        // The category extra is required: initView and initData both dereference it, so a missing
        // extra fails at start-up.
        category = (CategoryModel) getIntent().getSerializableExtra("category");
        initView();
        initData();
    }

    private void initView() {
        setTitleLabel(category.getName());
        setLButton(null, R.drawable.nav_back_selector);
        lv = (ListView) findViewById(R.id.plv_online_item);
        pfListView = (PtrClassicFrameLayoutForListView) findViewById(R.id.rotate_header_list_view_frame);
        pfListView.setLastUpdateTimeRelateObject(this);
        pfListView.setMode(PtrFrameLayout.Mode.REFRESH);// 只下拉刷新
        pfListView.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The load-more gesture fetches nothing; it only closes the indicator after 1000
                // ms, while real paging is driven by onLastItemVisible.
                frame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pfListView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down restarts from page 1, so the reply replaces the list instead of
                // extending it.
                initData();
            }
        });
        pfListView.setOnLastItemVisibleListener(this);
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NEW_GAME_INSTALL is a global flag; clearing it right after the reload means later
        // resumes skip FileUtil.reLoadAllApps until something raises it again.
        if (Constants.NEW_GAME_INSTALL) {
            FileUtil.reLoadAllApps();
            Constants.NEW_GAME_INSTALL = false;
        }
        if (gameAdapter != null) {
            gameAdapter.reloadDate(list);
        }
    }

    private void initData() {
        // Resetting pageNum is what makes the page-1 reply replace the list and restarts the
        // pageNum + 1 sequence.
        pageNum = 1;
        processData(category.getCategoryid(), pageNum, 10);
    }

    private void initNextPage() {
        // pageNum is not advanced here, so repeated last-row events before a reply all request the
        // same page. For example, with pageNum 2, two requests for page 3 go out; the first reply
        // sets pageNum to 3 and appends, and the second fails the 3 == 4 check and is dropped.
        processData(category.getCategoryid(), pageNum + 1, 10);
    }

    /**
     * type is the category id and pagenum is the page size (10 from both callers); actionId 1024
     * lets onResponse recognise this request.
     */
    public void processData(final String type, final int pageindex, int pagenum) {
        OkHttpUtils.get().tag(HTTPTAG).addParams("pageindex", pageindex + "").addParams("pagenum", pagenum + "").addParams("type", type).actionId(
                1024).build().execute(new GenericsCallback<CategoryListResult>() {
            @Override
            public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                // Closes a running pull-down indicator so the header does not stay open after a
                // failed request.
                if (pfListView.isRefreshing()) {
                    pfListView.refreshComplete();
                }
                showToast(getString(R.string.request_faild));
            }

            @Override
            public void onResponse(CategoryListResult response, int actionId, Map params) {
                // Replies that arrive while the activity is finishing are ignored without touching
                // its views.
                if (!isFinishing()) {
                    if (pfListView.isRefreshing()) {
                        pfListView.refreshComplete();
                    }
                    if (actionId == 1024) {// 分类游戏
                        if (response.getStatus() == 200) {
                            haveNextPage = response.getNextpage();// 是否有下一页的数据
                            // Mode is set only in initView and here, so once switched to BOTH it
                            // stays that way for the life of the activity.
                            if (haveNextPage == 0) {
                                // 没有下一页 开启上拉功能
                                pfListView.setMode(PtrFrameLayout.Mode.BOTH);
                            }
                            // The page number is read back from the request params as a String and
                            // parsed, rather than taken from the captured pageindex.
                            int reqestPage = Integer.valueOf((String) params.get("pageindex"));
                            if (reqestPage == 1) {
                                // The server's list becomes the field itself; setAdapter hands
                                // this same reference to the adapter.
                                list = response.getGameslist();
                            } else {
                                // A stale or duplicate later page is not appended, but setAdapter
                                // below still runs with the unchanged list.
                                if (reqestPage == pageNum + 1) {
                                    pageNum = reqestPage;
                                    list.addAll(response.getGameslist());
                                }
                            }
                            setAdapter(list);
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                }
            }
        });

    }

    /**
     * 适配游戏列表
     */
    private void setAdapter(List<GameModel> list) {
        // The adapter is created once; every later result goes through reloadDate on the same
        // instance.
        if (gameAdapter == null) {
            gameAdapter = new NewGameAdapter(list, this);
            lv.setAdapter(gameAdapter);
        } else {
            gameAdapter.reloadDate(list);
        }
    }

    @Override
    public void onDownlaodDbChange() {
        // Download-state changes only redraw the existing rows; the list data is not reloaded.
        super.onDownlaodDbChange();
        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //TALLY友盟统计
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", category.getName());
        // Event id uses the 1-based row, e.g. position 0 gives "categorygame_list_1", with the
        // category name sent as "type".
        MobclickAgent.onEvent(MarketApp.getContext(), "categorygame_list_" + (position + 1), map);
        GameModel model = (GameModel) gameAdapter.getItem(position);
        // Values 1, 2 and 3 open through MarketUtil.openSelfH5Game, 4 opens AlbumsActivity with
        // the game id as album id, and values other than 1 to 5 open GameInfoActivity with the
        // whole model.
        if (model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3) {
            // h5游戏,三方游戏，我方网页游戏
            MarketUtil.openSelfH5Game(model, this);
        } else if (model.getIsh5game() == 4) {
            // 内部专辑
            Intent intent = new Intent(this, AlbumsActivity.class);
            intent.putExtra("albumsId", model.getGameid());
            startActivity(intent);
        } else if (model.getIsh5game() == 5) {
            if (!model.getGameid().equals("0")) {

            }
        } else {
            Intent intent = new Intent(this, GameInfoActivity.class);
            intent.putExtra("gameModel", model);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any requests tagged HTTPTAG that are still pending when the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }

    @Override
    public void onLastItemVisible() {
        // Paging continues only while the last successful reply reported nextpage == 1.
        if (haveNextPage == 1) {
            initNextPage();
        }
    }
}
