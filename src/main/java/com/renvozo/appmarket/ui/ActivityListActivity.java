/*
 * Shows a paged list of games fetched with request action 1010 (type 6, order 1). A pull-down
 * reloads page 1, and reaching the last row asks for the next page. initData and initNextPage both
 * send their request through ProcessResultCallBack, which replaces the list for page 1, appends a
 * page only when it is exactly one past pageNum, and then passes the list to setAdapter.
 * haveNextPage, taken from each successful response, gates the next-page request in
 * onLastItemVisible. Every request carries HTTPTAG so onDestroy can cancel whatever is still
 * pending.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.HomeCommendListResult;
import com.renvozo.appmarket.ui.adapter.GiftGameAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 游戏礼包活动列表
 */
public class ActivityListActivity extends BaseFrameActivity implements View.OnClickListener, PtrClassicFrameLayoutForListView.OnLastItemVisibleListener, AdapterView.OnItemClickListener {
    /**
     * Attached to every request here so a single cancelTag call in onDestroy stops them all.
     */
    public static final String HTTPTAG = "ActivityListActivity";
    ListView listView;
    PtrClassicFrameLayoutForListView pfListView;
    private GiftGameAdapter gameAdapter;
    private LinearLayout nonetView;

    /**
     * Null until the first page arrives; a page-1 response replaces it and later pages are
     * appended to it.
     */
    private List<GameModel> gameList;

    /**
     * Last page merged into gameList; it advances only when a response arrives, so a failed
     * next-page request leaves it unchanged and the same page is asked for again.
     */
    private int pageNum = 1;
    //是否有下页
    private int haveNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_list_layout);

        // initView must run first because the callbacks touch pfListView and nonetView.
        initView();
        initData();
    }

    private void initView() {
        setTitleLabel(R.string.gift_fragment_hot_activity);
        setLButton(null, R.drawable.nav_back_selector);

        nonetView = (LinearLayout) findViewById(R.id.main_nonet_layout);
        nonetView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.plv_online_item);
        pfListView = (PtrClassicFrameLayoutForListView) findViewById(R.id.rotate_header_list_view_frame);

        pfListView.setLastUpdateTimeRelateObject(this);
        // Starts in REFRESH mode and switches to BOTH once a response reports no next page; the
        // pull-up gesture this enables fetches nothing (see onLoadMoreBegin).
        pfListView.setMode(PtrFrameLayout.Mode.REFRESH);
        pfListView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more has nothing to fetch, so it only dismisses its indicator after 1000
                // ms.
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
    }

    private void initData() {
        // Hides the no-network placeholder before each reload; it comes back only if the reload
        // fails, or returns a non-200 status, while nothing is listed.
        if (nonetView != null) {
            nonetView.setVisibility(View.GONE);
        }
        // Resetting to 1 makes the request carry pageindex=1, which the callback reads to replace
        // rather than append.
        pageNum = 1;
        OkHttpUtils.get().tag(HTTPTAG)
                .addParams("type", "6").addParams("order", "1")
                .addParams("pageindex", "" + pageNum).actionId(1010)
                .build().execute(new ProcessResultCallBack());
    }

    private void initNextPage() {
        // Requests pageNum + 1 without touching pageNum; if this fires twice before an answer,
        // both ask for the same page, and only the first reply passes the pageNum + 1 check (e.g.
        // pageNum 2: the first reply for 3 sets pageNum to 3, the second fails 3 == 4 and is not
        // appended).
        OkHttpUtils.get().tag(HTTPTAG)
                .addParams("type", "6").addParams("order", "1")
                .addParams("pageindex", "" + (pageNum + 1)).actionId(1010)
                .build().execute(new ProcessResultCallBack());
    }

    /**
     * Builds the adapter once; later calls hand the current list to reloadDate.
     */
    private void setAdapter(List<GameModel> gameList) {
        if (gameAdapter == null) {
            gameAdapter = new GiftGameAdapter(gameList, this);
            listView.setAdapter(gameAdapter);
        } else {
            gameAdapter.reloadDate(gameList);
        }
    }

    @Override
    public void onClick(View v) {
        // Only nonetView registers this listener, so tapping the placeholder retries page 1.
        initData();
    }

    /**
     * 监听是否为最后一页
     */
    @Override
    public void onLastItemVisible() {
        // haveNextPage stays 0 until a successful response, so scrolling to the end before then
        // sends nothing.
        if (haveNextPage == 1) {
            initNextPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The event name carries the row position, e.g. "giftListgame_list_3" for the fourth row.
        MobclickAgent.onEvent(MarketApp.getContext(), "giftListgame_list_" + position);
        GameModel model = (GameModel) gameAdapter.getItem(position);
        // ish5game 1–3 opens the game in place, 4 treats gameid as an album id, and any other
        // value opens the detail screen with the whole model as an extra.
        if (model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3) {
            MarketUtil.openSelfH5Game(model, this);
        } else if (model.getIsh5game() == 4) {
            // 专辑
            Intent it = new Intent(ActivityListActivity.this, AlbumsActivity.class);
            it.putExtra("albumsId", model.getGameid());
            startActivity(it);
        } else {
            Intent it = new Intent(ActivityListActivity.this, GameInfoActivity.class);
            it.putExtra("gameModel", model);
            startActivity(it);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }

    class ProcessResultCallBack extends GenericsCallback<HomeCommendListResult> {

        @Override
        public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
            // Skips UI work once the activity is finishing, because a reply can arrive after the
            // user has left.
            if (!ActivityListActivity.this.isFinishing()) {
                if (pfListView.isRefreshing()) {
                    pfListView.refreshComplete();
                }
                // The placeholder appears only when nothing is listed, so a failed next-page
                // request keeps the rows already shown.
                if (gameList == null || gameList.size() == 0) {
                    nonetView.setVisibility(View.VISIBLE);
                }
            }
            showToast(getString(R.string.request_faild));
        }

        @Override
        public void onResponse(HomeCommendListResult response, int actionId, Map<String, String> params) {
            if (!ActivityListActivity.this.isFinishing()) {
                if (pfListView.isRefreshing()) {
                    pfListView.refreshComplete();
                }

                if (actionId == 1010) {
                    if (response.getStatus() == 200) {
                        haveNextPage = response.getNextpage();
                        if (haveNextPage == 0) {
                            pfListView.setMode(PtrFrameLayout.Mode.BOTH);
                        }
                        // The page is read back from the request's own params rather than from
                        // pageNum, so each reply is matched to the page it actually answers.
                        int reqestPage = Integer.valueOf(params.get("pageindex"));
                        if (reqestPage == 1) {
                            gameList = response.getGameslist();
                        } else if (reqestPage == pageNum + 1) {
                            pageNum = reqestPage;
                            gameList.addAll(response.getGameslist());
                        }
                        setAdapter(gameList);
                    } else if (gameList == null || gameList.size() == 0) {
                        nonetView.setVisibility(View.VISIBLE);
                    } else {
                        showToast(response.getMessage());
                    }
                }
            }
        }
    }
}
