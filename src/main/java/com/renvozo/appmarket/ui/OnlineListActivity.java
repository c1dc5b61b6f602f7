/*
 * Shows a paged list of games for the category given by the "type" extra and opens the tapped
 * entry. type picks the title, the action id (1024 plus from=online for type 11, 1052 otherwise)
 * and the cache key. initData loads page 1, onLastItemVisible asks for pageNum + 1 while nextpage
 * is 1, and ApiCallback merges each page into gameList for setAdapter. A successful first page is
 * saved through CacheManager, and a failed first-page load reads it back so something can still be
 * shown.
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
import com.renvozo.appmarket.framework.okhttp.CacheManager;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.model.CategoryListResult;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.ui.adapter.NewGameAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 精选列表
 *
 */
public class OnlineListActivity extends BaseFrameActivity implements View.OnClickListener, PtrClassicFrameLayoutForListView.OnLastItemVisibleListener, AdapterView.OnItemClickListener {


    private PtrClassicFrameLayoutForListView pfListView; /** 刷新View */

    private LinearLayout nonetView;

    private ListView listView;

    private NewGameAdapter gameAdapter;

    private List<GameModel> gameList;

    /**
     * Set to 1 while the server says more pages exist. onLastItemVisible checks it before
     * requesting the next page.
     */
    private int haveNextPage;

    /**
     * Last page merged into gameList. Only a response for pageNum + 1 may advance it.
     */
    private int pageNum = 1;

    /**
     * Category code read once in initView. Every request, cache key, title and analytics event
     * depends on it.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_list);
        initView();
        initData();
    }

    private void initView() {
        // A missing extra defaults to 11. Type 15 gets the mini-games title, and every value other
        // than 11 and 15 gets the new-game title.
        type = getIntent().getIntExtra("type", 11);
        if (type == 11) {
            setTitleLabel("火爆精选");
        } else if (type == 15) {
            setTitleLabel("小游戏");
        } else {
            setTitleLabel("新游推荐");
        }
        setLButton(null, R.drawable.nav_back_selector);

        nonetView = (LinearLayout) findViewById(R.id.main_nonet_layout);
        nonetView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.plv_online_list);

        pfListView = (PtrClassicFrameLayoutForListView) findViewById(R.id.rotate_header_list_view_frame);
        pfListView.setLastUpdateTimeRelateObject(this);
        pfListView.setMode(PtrFrameLayout.Mode.REFRESH);
        // Pull-up only ends the indicator after one second; pages are appended through
        // onLastItemVisible instead.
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

    public void initData() {
        if (nonetView != null) {
            nonetView.setVisibility(View.GONE);
        }
        // Resetting to 1 makes the response replace gameList rather than append to it.
        pageNum = 1;
        // Both branches ask for 10 items per page. Only type 11 uses action 1024 and adds
        // from=online; every other type goes to 1052.
        if (type == 11) {
            OkHttpUtils
                    .get()
                    .addParams("type", String.valueOf(type))
                    .addParams("pageindex", String.valueOf(pageNum))
                    .addParams("pagenum", String.valueOf(10))
                    .addParams("from", "online")
                    .actionId(1024)
                    .build()
                    .execute(new ApiCallback());
        } else {
            OkHttpUtils
                    .get()
                    .addParams("type", String.valueOf(type))
                    .addParams("pageindex", String.valueOf(pageNum))
                    .addParams("pagenum", String.valueOf(10))
                    .actionId(1052)
                    .build()
                    .execute(new ApiCallback());
        }
    }


    /**
     * 加载下一页
     */
    private void initNextPage() {
        // Mirrors initData but asks for pageNum + 1. pageNum itself changes only when the matching
        // response arrives.
        if (type == 11) {
            OkHttpUtils
                    .get()
                    .addParams("type", String.valueOf(type))
                    .addParams("pageindex", String.valueOf(pageNum + 1))
                    .addParams("pagenum", String.valueOf(10))
                    .addParams("from", "online")
                    .actionId(1024)
                    .build()
                    .execute(new ApiCallback());
        } else {
            OkHttpUtils
                    .get()
                    .addParams("type", String.valueOf(type))
                    .addParams("pageindex", String.valueOf(pageNum + 1))
                    .addParams("pagenum", String.valueOf(10))
                    .actionId(1052)
                    .build()
                    .execute(new ApiCallback());
        }
    }

    private void setAdapter(List<GameModel> gameList) {
        if (gameAdapter == null) {
            gameAdapter = new NewGameAdapter(gameList, this);
            listView.setAdapter(gameAdapter);
            gameAdapter.notifyDataSetChanged();
        } else {
            gameAdapter.reloadDate(gameList);
        }
    }

    class ApiCallback extends GenericsCallback<CategoryListResult> {

        @Override
        public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
            if (pfListView.isRefreshing()) {
                pfListView.refreshComplete();
            }
            CategoryListResult result = null;
            // The cache fallback is tried only while pageNum is 1, before any later page has been
            // merged. Types 11, 15 and 16 read keys "20", "15" and "16", matching what onResponse
            // saves; other types have no cache.
            if (pageNum == 1) {
                if (type == 11) {
                    result = (CategoryListResult) CacheManager.readObject(OnlineListActivity.this, "20");
                } else if (type == 15) {
                    result = (CategoryListResult) CacheManager.readObject(OnlineListActivity.this, "15");
                } else if (type == 16) {
                    result = (CategoryListResult) CacheManager.readObject(OnlineListActivity.this, "16");
                }
            }
            // A cached result is shown as if it had just been loaded, and its nextpage flag is
            // restored as well. Without one, the no-net view appears, and tapping it calls
            // initData again.
            if (result != null) {
                haveNextPage = result.getNextpage();
                if (pageNum == 1) {
                    gameList = result.getGameslist();
                } else if (pageNum == pageNum + 1) {
                    pageNum = pageNum;
                    gameList.addAll(result.getGameslist());
                }
                setAdapter(gameList);
            } else {
                nonetView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResponse(CategoryListResult response, int actionId, Map<String, String> params) {
            if (pfListView.isRefreshing()) {
                pfListView.refreshComplete();
            }
            // Any other action id or a non-200 status is ignored, and the current list stays.
            if ((actionId == 1024 || actionId == 1052) && response.getStatus() == 200) {
                // The page number comes from the request's own params, so each response is matched
                // to the page it asked for, even when responses arrive out of order.
                int reqestPage = Integer.parseInt(params.get("pageindex"));
                haveNextPage = response.getNextpage();
                // Only page-1 responses are written to the cache, so a cached entry can stand in
                // for a fresh first load.
                if (reqestPage == 1) {
                    gameList = response.getGameslist();
                    if (type == 11) {
                        CacheManager.saveObject(OnlineListActivity.this, response, "20");
                    } else if (type == 15) {
                        CacheManager.saveObject(OnlineListActivity.this, response, "15");
                    } else if (type == 16) {
                        CacheManager.saveObject(OnlineListActivity.this, response, "16");
                    }
                } else if (reqestPage == pageNum + 1) {
                    pageNum = reqestPage;
                    gameList.addAll(response.getGameslist());
                }
                setAdapter(gameList);
            }
        }
    }


    @Override
    public void onClick(View v) {
        initData();
    }


    @Override
    public void onLastItemVisible() {
        // Any nextpage value other than 1 stops further loading.
        if (haveNextPage == 1) {
            initNextPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Event names carry the category and a 1-based position; for example, the third row for
        // type 15 logs h5game_girl_3. Types other than 11, 15 and 16 log nothing.
        if (type == 11) {
            MobclickAgent.onEvent(MarketApp.getContext(), "h5game_hot_" + (position+1));
        } else if (type == 15) {
            MobclickAgent.onEvent(MarketApp.getContext(), "h5game_girl_" + (position+1));
        } else if (type == 16) {
            MobclickAgent.onEvent(MarketApp.getContext(), "h5game_new_" + (position+1));
        }
        GameModel model = (GameModel) gameAdapter.getItem(position);
        // ish5game values 1 to 3 open the game in-app, and 4 opens the album for getGameid().
        // Anything else opens the detail screen with the model as an extra.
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
}
