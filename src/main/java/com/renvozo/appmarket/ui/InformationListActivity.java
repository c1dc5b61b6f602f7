/*
 * Shows a paged list of InfoModel items with pull-to-refresh. initData fetches page 1 and each
 * time the last row becomes visible initNextPage asks for the page after pageNum, both with action
 * 1219 and 10 items per page. Both requests share onProcessUiResult, which replaces the list for
 * page 1, appends it only when it is exactly the next page, and rebinds the adapter. Errors show
 * the no-network layout when nothing is loaded yet, otherwise a toast.
 */
package com.renvozo.appmarket.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.model.InfoModel;
import com.renvozo.appmarket.model.InfoResult;
import com.renvozo.appmarket.ui.adapter.InformationAdapter;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 资讯公告
 */
public class InformationListActivity extends BaseFrameActivity implements View.OnClickListener, PtrClassicFrameLayoutForListView.OnLastItemVisibleListener, AdapterView.OnItemClickListener {
    /**
     * No-network layout: hidden at the start of every first-page load and shown by onError when
     * the list is still empty.
     */
    private LinearLayout nonetView;
    private PtrClassicFrameLayoutForListView pfListView;
    private ListView listView;
    private InformationAdapter infoAdapter;
    /**
     * nextpage flag from the latest successful response; a value of 0 switches the pull layout to
     * BOTH.
     */
    private int haveNextPage;
    /**
     * List behind the adapter: replaced by a page 1 response and extended in place by next-page
     * responses.
     */
    private List<InfoModel> infoModels;
    /**
     * Last page merged into the list; initNextPage asks for pageNum + 1 and only an accepted
     * response moves it.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infomation_list_layout);
        initView();
        initData();

    }

    private void initView() {
        setTitleLabel("资讯公告");
        setLButton(null, R.drawable.nav_back_selector);
        nonetView = (LinearLayout) findViewById(R.id.main_nonet_layout);
        nonetView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.plv_innformation);
        pfListView = (PtrClassicFrameLayoutForListView) findViewById(R.id.rotate_header_list_view_frame);
        pfListView.setLastUpdateTimeRelateObject(this);
        // Starts in REFRESH mode; onResponse may switch it to BOTH.
        pfListView.setMode(PtrFrameLayout.Mode.REFRESH);
        pfListView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Pulling up only ends the indicator after one second; next pages are fetched from
                // onLastItemVisible instead.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pfListView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads from page 1 and replaces the list.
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        nonetView = (LinearLayout) findViewById(R.id.main_nonet_layout);

    }

    private void initData() {
        if (nonetView != null) {
            nonetView.setVisibility(View.GONE);
        }
        // Resets paging so the next initNextPage asks for page 2.
        pageNum = 1;
        OkHttpUtils.get()
                .addParams("pageindex", "" + pageNum)
                .addParams("pagenum", "10")
                .actionId(1219)
                .build()
                .execute(new onProcessUiResult());


    }

    private void initNextPage() {
        // pageNum itself is not changed here. Example: with pageNum 1, two quick scrolls both
        // request page 2; the first response sets pageNum to 2, and the second, with page 2 no
        // longer equal to pageNum + 1 (3), is dropped.
        OkHttpUtils.get()
                .addParams("pageindex", "" + (pageNum + 1))
                .addParams("pagenum", "10")
                .actionId(1219)
                .build()
                .execute(new onProcessUiResult());
    }

    /**
     * The first call creates and attaches the adapter; later calls pass the list to reloadDate on
     * the same adapter.
     */
    private void setAdapter(List<InfoModel> infoModels) {
        if (infoAdapter == null) {
            infoAdapter = new InformationAdapter(infoModels, this);
            listView.setAdapter(infoAdapter);
        } else {
            infoAdapter.reloadDate(infoModels);
        }
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * One callback type serves first-page and next-page requests; the requested page in params
     * tells them apart.
     */
    class onProcessUiResult extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
            // The pull indicator is ended on failure as well as on success.
            if (pfListView.isRefreshing()) {
                pfListView.refreshComplete();
            }
            // A null or empty list means nothing is on screen yet, so the no-network layout
            // replaces it.
            if (infoModels == null || infoModels.size() == 0) {
                nonetView.setVisibility(View.VISIBLE);
            } else {
                showToast(getString(R.string.request_faild));
            }
        }

        @Override
        public void onResponse(String response, int actionId, Map<String, String> params) {
            // Parsed before the action and status checks; a non-200 status leaves the list and
            // pageNum unchanged.
            InfoResult result = JsonParser.getInstance().convertJsonToObj(response, InfoResult.class);
            if (pfListView.isRefreshing()) {
                pfListView.refreshComplete();
            }
            if (actionId == 1219) {
                if (result.getStatus() == 200) {
                    haveNextPage = result.nextpage;
                    if (haveNextPage == 0) {
                        pfListView.setMode(PtrFrameLayout.Mode.BOTH);
                    }
                    List<InfoModel> resultList = result.data;
                    // The page number is read back from the request's own parameters, so each
                    // response is matched to the request that produced it.
                    int reqestPage = Integer.parseInt(params.get("pageindex"));
                    if (reqestPage == 1) {
                        infoModels = resultList;
                    } else if (reqestPage == pageNum + 1) {
                        pageNum = reqestPage;
                        infoModels.addAll(resultList);
                    }
                    setAdapter(infoModels);
                }
            }
        }
    }


    @Override
    public void onLastItemVisible() {
        // Fires on each time the last row becomes visible, whether or not a next-page request is
        // already pending.
        initNextPage();
    }
}
