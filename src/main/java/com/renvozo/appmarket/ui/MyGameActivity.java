/*
 * Shows a pull-to-refresh list of H5 games fetched with action 1049, pages through it, and opens
 * the chosen entry. onCreate wires the views, then initData requests page 1. onProcessUiResult
 * filters each page, merges it into gameList and hands the list to setAdapter. Reaching the last
 * row calls onLastItemVisible, which asks for pageNum + 1 only while the server's nextpage flag is
 * 1. Both a pull-down and a tap on the no-net view start again from page 1.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.HomeCommendListResult;
import com.renvozo.appmarket.ui.adapter.NewGameAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的游戏
 *
 */
public class MyGameActivity extends BaseFrameActivity implements View.OnClickListener, PtrClassicFrameLayoutForListView.OnLastItemVisibleListener, AdapterView.OnItemClickListener {


    private PtrClassicFrameLayoutForListView pfListView; /** 刷新View */

    private LinearLayout nonetView;

    private ListView listView;

    private NewGameAdapter gameAdapter;

    private List<GameModel> gameList;

    /**
     * Nextpage flag from the last successful response, where 1 lets onLastItemVisible fetch
     * another page. It starts at 0, so no paging happens before the first response arrives.
     */
    private int haveNextPage;

    /**
     * Highest page already merged into gameList. Requests for more always ask for pageNum + 1, and
     * the callback advances this field only when that exact page arrives.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_list_layout);
        initView();
        initData();
    }

    private void initView() {
        setTitleLabel(R.string.personcenter_youxi);
        setLButton(null, R.drawable.nav_back_selector);

        nonetView = (LinearLayout) findViewById(R.id.main_nonet_layout);
        nonetView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.plv_online_item);

        pfListView = (PtrClassicFrameLayoutForListView) findViewById(R.id.rotate_header_list_view_frame);
        pfListView.setLastUpdateTimeRelateObject(this);
        pfListView.setMode(PtrFrameLayout.Mode.REFRESH);
        // The pull-up handler only closes the indicator after one second. Further pages are loaded
        // through onLastItemVisible, not here.
        pfListView.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pfListView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }
        });


        pfListView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);

        pfListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Hiding the no-net view first lets a retry started from its own click clear it. The view is
     * shown again only if this request fails while no items are loaded.
     */
    private void initData() {
        if (nonetView != null) {
            nonetView.setVisibility(View.GONE);
        }
        // Resetting to 1 makes the response replace gameList instead of appending, so a refresh
        // drops any later pages.
        pageNum = 1;
        OkHttpUtils
                .get()
                .addParams("pageindex", pageNum + "")
                .addParams("from", "online")
                .actionId(1049)
                .build()
                .execute(new onProcessUiResult());
    }


    /**
     * 加载下一页
     */
    private void initNextPage() {
        OkHttpUtils
                .get()
                .addParams("pageindex", (pageNum + 1) + "")
                .addParams("from", "online")
                .actionId(1049)
                .build()
                .execute(new onProcessUiResult());
    }

    private void setAdapter(List<GameModel> gameList) {
        if (gameAdapter == null) {
            gameAdapter = new NewGameAdapter(gameList, this);
            listView.setAdapter(gameAdapter);
        } else {
            gameAdapter.reloadDate(gameList);
        }
    }


    class onProcessUiResult extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
            // Ends the pull indicator even when the request did not come from a pull, so a failed
            // refresh does not leave the header spinning.
            if (pfListView.isRefreshing()) {
                pfListView.refreshComplete();
            }
            // When items are already on screen, a toast is enough and the list stays. With nothing
            // loaded, the full no-net view is shown instead, and tapping it calls initData again.
            if (gameList != null && gameList.size() != 0) {
                showToast(getString(R.string.request_faild));
            } else {
                nonetView.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onResponse(String response, int actionId, Map<String, String> params) {
            HomeCommendListResult result = JsonParser.getInstance().convertJsonToObj(response, HomeCommendListResult.class);
            if (pfListView.isRefreshing()) {
                pfListView.refreshComplete();
            }

            if (actionId == 1049) {
                if (result.getStatus() == 200) {
                    haveNextPage = result.getNextpage();
                    // A nextpage of 0 switches the frame to BOTH mode, which enables the pull-up
                    // gesture handled above.
                    if (haveNextPage == 0) {
                        pfListView.setMode(PtrFrameLayout.Mode.BOTH);
                    }
                    List<GameModel> resultList = result.getGameslist();
                    if (resultList != null && resultList.size() > 0) {
                        // Walks from the end so that removing an element never shifts entries not
                        // yet visited. Entries whose ish5game is 0 are dropped, so only non-zero
                        // types remain.
                        for (int i = resultList.size() - 1; i >= 0; i--) {
                            GameModel gameModel = resultList.get(i);
                            if (gameModel.getIsh5game() == 0) { //去除普通游戏
                                resultList.remove(gameModel);
                            }
                        }
                    }
                    // The page number is read back from the request's own params, so each response
                    // is matched to the page it asked for, whatever order responses arrive in.
                    int reqestPage = Integer.parseInt(params.get("pageindex"));
                    if (reqestPage == 1) {
                        gameList = result.getGameslist();
                    } else if (reqestPage == pageNum + 1) {
                        pageNum = reqestPage;
                        if (resultList != null) {
                            gameList.addAll(resultList);
                        }
                    }
                    setAdapter(gameList);
                }
            }

        }
    }


    @Override
    public void onClick(View v) {
        initData();
    }


    @Override
    public void onLastItemVisible() {
        // Only a nextpage of exactly 1 triggers loading; any other value, including the initial 0,
        // leaves the list as it is.
        if (haveNextPage == 1) {
            initNextPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Event names use 1-based positions, so tapping the first row reports mygame_list_1.
        MobclickAgent.onEvent(MarketApp.getContext(), "mygame_list_" + (position+1));
        GameModel model = (GameModel) gameAdapter.getItem(position);
        // ish5game values 1, 2 and 3 open the game in-app, and 4 opens an album by its game id.
        // Every other value goes to the detail screen, with the whole model passed as an extra.
        if (model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3) {//h5游戏
            MarketUtil.openSelfH5Game(model, this);
        } else if (model.getIsh5game() == 4) {    //图集
            Intent intent = new Intent(this, AlbumsActivity.class);
            intent.putExtra("albumsId", model.getGameid());
            startActivity(intent);
        } else {//普通游戏
            Intent intent = new Intent(this, GameInfoActivity.class);
            intent.putExtra("gameModel", model);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding calls tagged 1049, the same number that both page requests pass as
        // their action id.
        OkHttpUtils.getInstance().cancelTag(1049);
    }
}
