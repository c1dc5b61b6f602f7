/*
 * Shows a paged list of gift packages fetched over HTTP, with pull-to-refresh and a further page
 * requested when the last row becomes visible. initData hides the no-network layout, resets
 * pageNum to 1 and calls initNextPage. That request's callback either replaces gameList (page 1)
 * or appends to it (only the page directly after pageNum), then pushes the list into the adapter
 * through setAdapter. haveNextPage, taken from each successful response, decides whether
 * onLastItemVisible requests more. Tapping a row logs an analytics event and opens
 * PackageInfoActivity with the chosen model.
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
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.HomeCommendListResult;
import com.renvozo.appmarket.ui.adapter.PackageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 礼包列表
 */
public class PackageListActivity extends BaseFrameActivity implements View.OnClickListener, PtrClassicFrameLayoutForListView.OnLastItemVisibleListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private LinearLayout nonetView;
    private PtrClassicFrameLayoutForListView pfListView;
    private PackageAdapter gameAdapter;
    /**
     * Highest page already merged into gameList; it advances only in onResponse when exactly the
     * next page arrives, so a repeated or late response for an older page is not appended twice.
     */
    private int pageNum = 1;
    /**
     * List shared with the adapter; it stays null until the first page succeeds, and the error
     * paths test it to decide between showing the no-network layout and just a toast.
     */
    private List<GameModel> gameList;
    /**
     * Next-page flag from the last successful response; onLastItemVisible loads more only when it
     * is 1, and the default 0 means no paging before any response arrives.
     */
    private int haveNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_list_layout);
        // initView runs first because initData and the request callbacks use nonetView and
        // pfListView, which are looked up there.
        initView();

        initData();
    }

    private void initView() {
        setTitleLabel(R.string.gift_fragment_gift);
        setLButton(null, R.drawable.nav_back_selector);
        nonetView = (LinearLayout) findViewById(R.id.main_nonet_layout);
        nonetView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.plv_online_item);
        pfListView = (PtrClassicFrameLayoutForListView) findViewById(R.id.rotate_header_list_view_frame);
        pfListView.setLastUpdateTimeRelateObject(this);
        pfListView.setMode(PtrFrameLayout.Mode.REFRESH);
        // A pull-down refresh reloads from page 1 through initData; the load-more gesture fetches
        // nothing and only closes its indicator after one second, since paging is driven by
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
        nonetView = (LinearLayout) findViewById(R.id.main_nonet_layout);
    }

    private void initData() {
        if (nonetView != null) {
            nonetView.setVisibility(View.GONE);
        }
        // Resetting pageNum means the next append after a refresh must be page 2, and any response
        // still arriving for a later page of the old list is skipped.
        pageNum = 1;
        initNextPage(pageNum);
    }

    private void initNextPage(int curPageNum) {
        // pageindex is read back from params in onResponse, so each response knows which page it
        // answers even when requests overlap.
        OkHttpUtils
                .get()
                .addParams("type", "12")
                .addParams("order", "1")
                .addParams("pageindex", String.valueOf(curPageNum))
                .actionId(1010)
                .build()
                .execute(new GenericsCallback<HomeCommendListResult>() {

                    @Override
                    public void onError(Call call,
                                        Exception e,
                                        int actionId,
                                        Map<String, String> params) {
                        // The pull indicator is closed whether or not the request came from a
                        // pull, so a failed refresh does not leave it spinning.
                        if (pfListView.isRefreshing()) {
                            pfListView.refreshComplete();
                        }
                        // Existing rows are kept on failure; the no-network layout covers the list
                        // only when nothing has been shown yet.
                        if (gameList == null || gameList.size() == 0) {
                            nonetView.setVisibility(View.VISIBLE);
                        }
                        showToast(getString(R.string.request_faild));
                    }

                    @Override
                    public void onResponse(HomeCommendListResult response,
                                           int actionId,
                                           Map<String, String> params) {
                        if (pfListView.isRefreshing()) {
                            pfListView.refreshComplete();
                        }
                        if (actionId == 1010) {
                            if (response.getStatus() == 200) {
                                // A value of 0 ends paging, because onLastItemVisible requests
                                // more only when haveNextPage is 1.
                                haveNextPage = response.getNextpage();
                                if (haveNextPage == 0) {
                                    //没有下一页
                                    pfListView.setMode(PtrFrameLayout.Mode.BOTH);
                                }
                                // Example: with pageNum 2, a response for pageindex 3 is appended
                                // and pageNum becomes 3; a late response for pageindex 2 matches
                                // neither branch and the list is only re-bound unchanged.
                                int reqestPage = Integer.parseInt(params.get("pageindex"));
                                if (reqestPage == 1) {//请求第一页数据
                                    gameList = response.getGameslist();
                                } else if (reqestPage == pageNum + 1) {
                                    pageNum = reqestPage;
                                    gameList.addAll(response.getGameslist());
                                }

                                setAdapter(gameList);
                            } else {
                                // A non-200 status is treated like a failure when the list is
                                // empty, otherwise the server message is shown over the existing
                                // rows.
                                if (gameList == null || gameList.size() == 0) {
                                    nonetView.setVisibility(View.VISIBLE);
                                } else {
                                    showToast(response.getMessage());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The first call creates the adapter and binds it to the ListView; later calls pass the
     * current list to reloadDate, which matters because page 1 replaces the gameList reference.
     */
    private void setAdapter(List<GameModel> gameList) {
        if (gameAdapter == null) {
            gameAdapter = new PackageAdapter(gameList, this);
            listView.setAdapter(gameAdapter);
        } else {
            gameAdapter.reloadDate(gameList);
        }
    }

    @Override
    public void onClick(View v) {
        // The no-network layout is the only view registered with this listener, so a click retries
        // from page 1.
        initData();
    }

    @Override
    public void onLastItemVisible() {
        if (haveNextPage == 1) {
            initNextPage(pageNum + 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The event id is the 1-based row, e.g. the third row logs "package_list_3".
        MobclickAgent.onEvent(MarketApp.getContext(), "package_list_" + (position + 1));
        // The model is read from the adapter, so it matches the list the adapter currently holds.
        GameModel model = (GameModel) gameAdapter.getItem(position);
        Intent intent = new Intent(this, PackageInfoActivity.class);
        // GameModel travels as an intent extra, so it must be Serializable or Parcelable for this
        // putExtra overload to apply.
        intent.putExtra("gameModel", model);
        startActivity(intent);
    }

}
