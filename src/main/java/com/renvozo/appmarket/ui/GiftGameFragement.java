/*
 * Shows a gift-and-game home screen: a list of games under a header with an ad carousel, an album
 * card, shortcut buttons and a row of gift packs. Data comes from two chained GET requests with
 * actionId 1010. The type 6 request fills the carousel, album and game list, and its response then
 * fires the type 12 request that fills the gift row. Both run through ProcessUiCallBack, which
 * falls back to cached results when a request fails or returns a non-200 status. Clicks on list
 * rows, gift packs and shortcuts open detail activities, start downloads, or make one-off
 * requests. All requests share HTTPTAG, so onDestroy can cancel them together.
 */
package com.renvozo.appmarket.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.CacheManager;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFragment;
import com.renvozo.appmarket.framework.util.Constants;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.lunbo.LunBoFragment;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.model.AdModel;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.HomeCommendListResult;
import com.renvozo.appmarket.ui.adapter.GiftGameAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @Description: 礼包首页fragment
 */
public class GiftGameFragement extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Root view kept across onCreateView calls, so the header, adapter and views are inflated and
     * set up only once per fragment instance.
     */
    private View mHomeView = null;
    private View mTopView = null;
    /**
     * Pull-to-refresh wrapper around listView; it is left refreshing until a ProcessUiCallBack
     * result calls refreshComplete.
     */
    PtrClassicFrameLayoutForListView pfListView;
    ListView listView;
    private GiftGameAdapter gameAdapter;
    /**
     * Last game list shown; setUserVisibleHint also reads null here as "never loaded" and runs
     * initData.
     */
    private List<GameModel> gameList;
    /**
     * Gift packs from the type 12 request; its order also gives the index reported in the gift
     * click analytics events.
     */
    private List<GameModel> giftList;
    private TextView packageMoreText;
    private TextView activityMoreText;
    /**
     * Shown only when the first request fails and there is neither a cached result nor any loaded
     * game to show; tapping it retries initData.
     */
    private View nonetView;
    private LinearLayout exchangeLayout;
    private LinearLayout giftIconLayout;
    private LinearLayout activityLayout;
    private LinearLayout waitLayout;
    /**
     * Carousel child fragment, created on the first non-empty slider list and refreshed in place
     * after that.
     */
    private Fragment mTopFrame;
    private LinearLayout mAlbumsLayout;
    /**
     * Container that initGiftLayout rebuilds with one inflated view per gift pack.
     */
    private LinearLayout giftLayout;

    /**
     * Tag on every request this fragment sends, so a single cancelTag call in onDestroy drops them
     * all.
     */
    public static final String HTTPTAG = "GiftGameFragement";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mHomeView == null) {
            // Inflated without a parent; the container attaches it when the view is returned.
            mHomeView = inflater.inflate(R.layout.girl_game_layout, null);
            // Added later as the list header in initView, so it takes position 0 in onItemClick.
            mTopView = inflater.inflate(R.layout.giftfragment_top_view, null);
            initView();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mHomeView.getParent();
        // A reused root may still belong to the old container, and returning it without detaching
        // it first would throw.
        if (parent != null) {
            parent.removeView(mHomeView);
        }
        return mHomeView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visible transition acts; hiding the page does nothing.
        if (isVisibleToUser) {
            // This may run before onCreateView, which is why initData checks nonetView for null
            // and the callbacks check isVisible.
            if (gameList == null) {
                initData();
            } else {
                // Already loaded: redraw the rows, which may pick up changed download states, and
                // do not refetch.
                gameAdapter.notifyDataSetChanged();
                // The static flag makes this reward request (actionId 2010) go out at most once
                // per process, no matter how many times the page is shown.
                if (!Constants.ALREADY_BROWSE_ITEM) {
                    OkHttpUtils.get().tag(HTTPTAG).addParams("income_type_id", "11").actionId(2010).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int requestId, Map<String, String> params) {
                        }

                        @Override
                        public void onResponse(String response, int actionId, Map<String, String> requestId) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // Shows the server message only when the response has
                                // data.income_gold; any parse error is only printed.
                                if (result.has("data")) {
                                    JSONObject dataObj = result.getJSONObject("data");
                                    if (dataObj.has("income_gold")) {
                                        dataObj.getString("income_gold");
                                        String msg = result.getString("msg");
                                        if (!StringUtil.isNullOrEmpty(msg)) {
                                            showToast(msg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Set as soon as the request is sent, not when it succeeds, so a failed
                    // request is not retried.
                    Constants.ALREADY_BROWSE_ITEM = true;
                }

            }
        }
    }

    private void initView() {
        packageMoreText = (TextView) mTopView.findViewById(R.id.giftfragment_pacakgemore_textview);
        packageMoreText.setOnClickListener(this);
        activityMoreText = (TextView) mTopView.findViewById(R.id.giftfragment_activityemore_textview);
        activityMoreText.setOnClickListener(this);
        listView = (ListView) mHomeView.findViewById(R.id.plv_online_item);
        pfListView = (PtrClassicFrameLayoutForListView) mHomeView.findViewById(R.id.rotate_header_list_view_frame);
        pfListView.setLastUpdateTimeRelateObject(this);
        // Pull-down refresh only; pulling down reloads all data through initData.
        pfListView.setMode(PtrFrameLayout.Mode.REFRESH);
        pfListView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more has no data source here, so it just closes the indicator after one
                // second.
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
        listView.addHeaderView(mTopView);
        listView.setOnItemClickListener(this);
        // Tracks whether the list is scrolled to the top, with the first visible item at position
        // 0.
        pfListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private boolean canRefresh = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    canRefresh = true;

                } else {
                    canRefresh = false;
                }
            }
        });
        nonetView = mHomeView.findViewById(R.id.main_nonet_layout);
        nonetView.setOnClickListener(this);
        exchangeLayout = (LinearLayout) mTopView.findViewById(R.id.giftfragment_exchange_layout);
        exchangeLayout.setOnClickListener(this);
        giftIconLayout = (LinearLayout) mTopView.findViewById(R.id.giftfragment_gift_layout);
        giftIconLayout.setOnClickListener(this);
        activityLayout = (LinearLayout) mTopView.findViewById(R.id.giftfragment_activity_layout);
        activityLayout.setOnClickListener(this);
        waitLayout = (LinearLayout) mTopView.findViewById(R.id.giftfragment_wait_layout);
        waitLayout.setOnClickListener(this);
        mAlbumsLayout = (LinearLayout) mTopView.findViewById(R.id.giftfragment_activity_item_layout);
        mAlbumsLayout.setOnClickListener(this);
        giftLayout = (LinearLayout) mTopView.findViewById(R.id.pic_list_layout);
    }

    /**
     * An empty or null list returns early and leaves any existing carousel as it was.
     */
    private void initTopFrame(List<AdModel> adList) {
        if (adList == null || adList.size() == 0) {
            return;
        } else {
            if (mTopFrame == null) {
                // The slider list is passed through the fragment arguments under "image_url", so
                // it must be Serializable.
                mTopFrame = new LunBoFragment("giftgame_ad", 0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("image_url", (Serializable) adList);
                mTopFrame.setArguments(bundle);
                // commitAllowingStateLoss keeps a late network callback from throwing after the
                // host has saved its state.
                if (!isDetached()) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.replace(R.id.giftfragment_ad, mTopFrame).commitAllowingStateLoss();
                }
            } else {
                ((LunBoFragment) mTopFrame).refreshData(adList);
            }

        }
    }

    /**
     * 初始化专辑区域
     */
    private void initAlbums(GameModel albums) {
        // A null special hides the album card; otherwise its name, image and intro are bound to
        // the card.
        if (albums == null) {
            mAlbumsLayout.setVisibility(View.GONE);
        } else {
            mAlbumsLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) mAlbumsLayout.findViewById(R.id.giftfragment_activity_item_name);
            ImageView img = (ImageView) mAlbumsLayout.findViewById(R.id.giftfragment_activity_item_icon);
            TextView des = (TextView) mAlbumsLayout.findViewById(R.id.giftfragment_activity_item_des);
            title.setText(albums.getName());
            PicassoUtil.loadImagePicasso(getActivity(), albums.getImg(), img, R.drawable.defalt_albums);
            des.setText(albums.getIntro());
            // The listener is set again on each call, so only the latest one opens the album list.
            mAlbumsLayout.findViewById(R.id.albums_more_textview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), AlbumsListActivity.class));
                }
            });
            // The tag is read back by onClick for giftfragment_activity_item_layout to get the
            // album id.
            mAlbumsLayout.setTag(albums);
        }
    }

    /**
     * Hides the no-network view and starts the chain with the type 6 request (page 1, 4 items,
     * order 1). Its response sends the type 12 request.
     */
    private void initData() {
        if (nonetView != null) {
            nonetView.setVisibility(View.GONE);
        }
        OkHttpUtils.get().tag(HTTPTAG).addParams("type", "6").addParams("order", "1").addParams("pageindex", "1").addParams("pagenum", "4").actionId(1010)
                .build()
                .execute(new ProcessUiCallBack());
    }

    /**
     * Handles both requests of the chain, telling them apart by the "type" request parameter.
     */
    class ProcessUiCallBack extends GenericsCallback<HomeCommendListResult> {

        @Override
        public void onError(Call call, Exception e, int requestId, Map<String, String> params) {
            // Results that arrive while the fragment is hidden are dropped, including closing the
            // refresh indicator.
            if (isVisible()) {
                if (pfListView.isRefreshing()) {
                    pfListView.refreshComplete();
                }
                // Only page 1 has a cache to fall back on; errors for other pages are ignored.
                if (Integer.valueOf(params.get("pageindex")) != 1) {
                    return;
                }
                if (params.get("type").equals("6")) {
                    // Type 6 falls back to the object that CacheManager saved under key "2" after
                    // the last successful page-1 response.
                    HomeCommendListResult result = (HomeCommendListResult) CacheManager.readObject(getActivity(), "2");
                    if (result == null) {
                        // With no cache, an empty screen shows the no-network view, while a screen
                        // that already has games keeps them and shows the error as a toast.
                        if (gameList == null || gameList.size() == 0) {
                            nonetView.setVisibility(View.VISIBLE);
                        } else {
                            showToast(e.getMessage());
                        }
                    } else {
                        initTopFrame(result.getSliders());
                        initAlbums(result.getSpecial());
                        gameList = result.getGameslist();
                        setAdapter(gameList);
                    }
                } else {
                    // Any other type (12) falls back to CacheManager key "12"; if that is missing
                    // too, the gift row is left unchanged.
                    HomeCommendListResult resultData = (HomeCommendListResult) CacheManager.readObject(getActivity(), "12");
                    if (resultData != null) {
                        giftList = resultData.getGameslist();
                        initGiftLayout();
                    }
                }

            }
        }

        @Override
        public void onResponse(HomeCommendListResult response, int actionId, Map<String, String> requestId) {
            if (isVisible()) {
                if (pfListView.isRefreshing()) {
                    pfListView.refreshComplete();
                }
                if (actionId == 1010) {
                    // The type 6 branch refreshes the carousel, album and game list. Only a page-1
                    // success is written to the CacheManager key "2".
                    if (requestId.get("type").equals("6")) {
                        if (response.getStatus() == 200) {
                            initTopFrame(response.getSliders());
                            initAlbums(response.getSpecial());
                            gameList = response.getGameslist();
                            setAdapter(gameList);
                            if (Integer.valueOf(requestId.get("pageindex")) == 1) {
                                CacheManager.saveObject(getActivity(), response, "2");
                            }
                        } else {
                            // On a non-200 page 1, it falls back to the SharePreferencesUtil list
                            // cache for id 2 instead of CacheManager.
                            if (Integer.valueOf(requestId.get("pageindex")) == 1) {
                                HomeCommendListResult result = SharePreferencesUtil.getInstance().getListCache(2, HomeCommendListResult.class);
                                if (result == null) {
                                    if (gameList == null || gameList.size() == 0) {
                                        nonetView.setVisibility(View.VISIBLE);
                                    } else {
                                        showToast(response.getMessage());
                                    }
                                } else {
                                    initTopFrame(result.getSliders());
                                    initAlbums(result.getSpecial());
                                    gameList = result.getGameslist();
                                    setAdapter(gameList);
                                }
                            } else {
                                if (gameList == null || gameList.size() == 0) {
                                    nonetView.setVisibility(View.VISIBLE);
                                } else {
                                    showToast(response.getMessage());
                                }
                            }
                        }
                        // The gift request is sent after every type 6 response, success or not,
                        // but never after a type 6 error.
                        OkHttpUtils.get().tag(HTTPTAG).addParams("type", "12").addParams("order", "1").addParams("pageindex", "1").addParams("pagenum", "4")
                                .actionId(1010)
                                .build()
                                .execute(new ProcessUiCallBack());
                    } else if (requestId.get("type").equals("12")) {
                        // On a 200 status the gift row is rebuilt and page 1 is cached under "12".
                        // On any other status, page 1 falls back to the SharePreferencesUtil cache
                        // for id 12.
                        if (response.getStatus() == 200) {
                            giftList = response.getGameslist();
                            initGiftLayout();
                            if (Integer.valueOf(requestId.get("pageindex")) == 1) {
                                CacheManager.saveObject(getActivity(), response, "12");
                            }

                        } else {
                            if (Integer.valueOf(requestId.get("pageindex")) == 1) {
                                HomeCommendListResult resultData = SharePreferencesUtil.getInstance().getListCache(12, HomeCommendListResult.class);
                                if (resultData != null) {
                                    giftList = resultData.getGameslist();
                                    initGiftLayout();
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    private void setAdapter(List<GameModel> gameList) {
        // The first data load creates the adapter and tells the host activity, once, that loading
        // is complete. Later loads only swap the adapter's data.
        if (gameAdapter == null) {
            mlistener.complete();
            gameAdapter = new GiftGameAdapter(gameList, getActivity());
            listView.setAdapter(gameAdapter);
        } else {
            gameAdapter.reloadDate(gameList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions include the header at 0, so position 3 maps to adapter item 2.
        if (position > 0) {// 点击头部时也会触发，所以过滤一下
            //友盟统计
            MobclickAgent.onEvent(MarketApp.getContext(), "giftgame_list_" + position);
            GameModel model = (GameModel) gameAdapter.getItem(position - 1);
            // ish5game 1 to 3 open as H5 games, 4 opens an album by its gameid, and any other
            // value opens the game detail page.
            if (model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3) {
                MarketUtil.openSelfH5Game(model, getActivity());
            } else {
                if (model.getIsh5game() == 4) {
                    Intent intent = new Intent(getActivity(), AlbumsActivity.class);
                    intent.putExtra("albumsId", model.getGameid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), GameInfoActivity.class);
                    intent.putExtra("gameModel", model);
                    startActivity(intent);
                }

            }
        }
    }

    private void initGiftLayout() {
        // Clears earlier entries so repeated loads and cache fallbacks do not stack duplicates.
        giftLayout.removeAllViews();
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); //创建LayoutParams对象
        // Weight 1 on every entry splits the spare width evenly; with four packs, each gets a
        // quarter of it.
        linearParams.weight = 1;
        if (giftList != null && giftList.size() > 0) {
            giftLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < giftList.size(); i++) {
                // Null entries are skipped, so the row can show fewer views than giftList has
                // items.
                if (giftList.get(i) == null) {
                    continue;
                }
                final GameModel model = giftList.get(i);
                final View picView = getActivity().getLayoutInflater().inflate(
                        R.layout.giftfragment_packageadvance_field, giftLayout, false);
                final ImageView image = (ImageView) picView.findViewById(R.id.package_pic);
                TextView name = (TextView) picView.findViewById(R.id.package_name);
                TextView totalText = (TextView) picView.findViewById(R.id.package_total);
                Button clickBtn = (Button) picView.findViewById(R.id.package_info);
                // Non-H5 packs (ish5game 0) get the plain claim label, and all others get the H5
                // label.
                clickBtn.setText(model.getIsh5game() == 0 ? R.string.giftfragment_package_recive : R.string.giftfragment_package_recive_h5);
                name.setText(model.getName());
                // The pack total is appended in a pink font tag and rendered with Html.fromHtml.
                totalText.setText(Html.fromHtml(getString(R.string.giftfragment_package_total) + "<font color='#ff4da1'>" + model.getGiftbag_total() + "</font>"));

                giftLayout.addView(picView, linearParams);
                picView.setTag(model);
                clickBtn.setTag(model);
                // The button is handled by the fragment's onClick under package_info, which reads
                // the model back from its tag.
                clickBtn.setOnClickListener(this);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the pack's position in giftList in the analytics event key, for
                        // example "giftfragment_gift_2" for the third pack.
                        int index = giftList.indexOf(model);
                        MobclickAgent.onEvent(MarketApp.getContext(), "giftfragment_gift_" + index);
                        Intent intent = new Intent(getActivity(), PackageInfoActivity.class);
                        intent.putExtra("gameModel", model);
                        startActivity(intent);
                    }
                });

                PicassoUtil.loadImagePicasso(getActivity(),model.getIcon(),image,R.drawable.icon_gift_default);

            }
        } else {
            giftLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests from the chain, the reward request and the exchange
        // request.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_nonet_layout:
                initData();
                break;
            case R.id.package_pic:
                GameModel model = (GameModel) v.getTag(v.hashCode());
                int index = giftList.indexOf(model);
                MobclickAgent.onEvent(MarketApp.getContext(), "giftfragment_gift_" + index);
                Intent intent = new Intent(getActivity(), PackageInfoActivity.class);
                intent.putExtra("gameModel", model);
                startActivity(intent);
                break;
            case R.id.package_info:
                // The model comes from the tag set in initGiftLayout.
                model = (GameModel) v.getTag();
                index = giftList.indexOf(model);
                MobclickAgent.onEvent(MarketApp.getContext(), "giftfragment_gift_" + index);
                // For native packs, a download starts only when the game is not installed or needs
                // an update. The pack detail page opens in every case.
                if (model.getIsh5game() == 0) {
                    DownloadManager.GameStatus status = MarketApp.downloadManger.getGameStatus(
                            model.getUrlscheme(), model.getVer(), model.getDownloadurl());
                    if (status == DownloadManager.GameStatus.none || status == DownloadManager.GameStatus.needUpdate) {
                        MarketApp.downloadManger.startDownload(model.getDownloadurl(), model.getName(), model.getIcon(),
                                model.getUrlscheme(), model.getVer(), model.getGameid(), getActivity(), model.getShowlist_id(), model.getIsdetails());
                    }
                }
                intent = new Intent(getActivity(), PackageInfoActivity.class);
                intent.putExtra("gameModel", model);
                startActivity(intent);
                break;
            case R.id.giftfragment_exchange_layout:
                // The exchange button is disabled until the request finishes, with a response or
                // an error.
                exchangeLayout.setClickable(false);
                // Action 2012: on status 200 with data, the data.url is opened; otherwise the
                // server msg is shown. A missing msg or url throws a JSONException, which the
                // empty catch absorbs.
                MobclickAgent.onEvent(MarketApp.getContext(), "gift_roundbtn_duihuan");
                OkHttpUtils.get().tag(HTTPTAG).actionId(2012).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int requestId, Map<String, String> params) {
                        // Clickable is restored on both paths, so the button comes back even after
                        // a network failure.
                        exchangeLayout.setClickable(true);
                    }

                    @Override
                    public void onResponse(String response, int actionId, Map<String, String> requestId) {
                        exchangeLayout.setClickable(true);
                        try {
                            JSONObject result = new JSONObject(response);
                            int status = result.getInt("status");
                            String msg = result.getString("msg");
                            if (status == 200 && result.has("data")) {
                                JSONObject data = result.getJSONObject("data");
                                String url = data.getString("url");
                                MarketUtil.openDuiba(getActivity(), url);

                            } else {
                                showToast(msg);

                            }
                        } catch (Exception e) {
                        }
                    }
                });
                break;
            case R.id.giftfragment_gift_layout:
                MobclickAgent.onEvent(MarketApp.getContext(), "gift_roundbtn_gift");
                startActivity(new Intent(getActivity(), PackageListActivity.class));
                break;
            case R.id.giftfragment_activity_layout:
                // No break after this case: the activity shortcut logs its event and then falls
                // through to open the same list as the "more" link.
                MobclickAgent.onEvent(MarketApp.getContext(), "gift_roundbtn_activity");
            case R.id.giftfragment_activityemore_textview:
                startActivity(new Intent(getActivity(), ActivityListActivity.class));
                break;
            case R.id.giftfragment_wait_layout:
                MobclickAgent.onEvent(MarketApp.getContext(), "gift_roundbtn_book");
                startActivity(new Intent(getActivity(), AlbumsListActivity.class));
                break;
            case R.id.giftfragment_pacakgemore_textview:
                MobclickAgent.onEvent(MarketApp.getContext(), "giftfragment_gift_more");
                startActivity(new Intent(getActivity(), PackageListActivity.class));
                break;
            case R.id.giftfragment_activity_item_layout:
                MobclickAgent.onEvent(MarketApp.getContext(), "gift_activity");
                // The album model was tagged onto the card by initAlbums.
                model = (GameModel) v.getTag();
                Intent albumsIntent = new Intent(getActivity(), AlbumsActivity.class);
                albumsIntent.putExtra("albumsId", model.getGameid());
                startActivity(albumsIntent);
                break;

        }
    }

    /**
     * The host activity, cast in onAttach; setAdapter calls it once when the first list is shown.
     */
    private LoadCompleteLintener mlistener;

    public interface LoadCompleteLintener {
        public void complete();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement LoadCompleteLintener; any other host fails here with a
        // ClassCastException.
        mlistener = (LoadCompleteLintener) activity;
    }
}
