/*
 * Shows a paged game list under a header that holds a rotating ad frame, two fixed ad slots, a
 * scrolling notice strip, a row of hot icons and a row of recommended games with download buttons.
 * initData asks for page 1 and initNextPage asks for pageNum + 1, both with action 1005.
 * ProcessUiResult takes every reply: page 1 rebuilds the header, replaces gameList and writes the
 * cache, while page pageNum + 1 is appended. A failed or non-200 page 1 falls back to that cached
 * result through errorCallBack. Clicks go through onClick by view id and tag, and the download
 * buttons get their tags from setDownloadStatus. pageNum, haveNextPage, gameList, recommendList
 * and gameStats are shared by the fragment's callbacks.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.CacheManager;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFragment;
import com.renvozo.appmarket.framework.util.Constants;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.lunbo.LunBoFragment;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout.Mode;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.framework.view.AutoScrollView;
import com.renvozo.appmarket.logic.download.DownloadManager.GameStatus;
import com.renvozo.appmarket.model.AdModel;
import com.renvozo.appmarket.model.CategoryModel;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.GirlGameListResult;
import com.renvozo.appmarket.model.HotIconModel;
import com.renvozo.appmarket.model.NoticeModel;
import com.renvozo.appmarket.ui.adapter.NewGameAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SecondGirlGameFragment extends BaseFragment implements OnItemClickListener, OnSharedPreferenceChangeListener, OnClickListener, PtrClassicFrameLayoutForListView.OnLastItemVisibleListener {
    /**
     * The root view is kept for the fragment's whole life, so returning to this fragment reuses
     * the inflated views and loaded data and does not send a new request.
     */
    private View mHomeView = null;
    /**
     * Every request from this fragment carries this tag, so onDestroy can cancel any that are
     * still pending with one call.
     */
    public static final String HTTPTAG = "SecondGirlGameFragment";
    /**
     * Stays null until the first page-1 result reaches initTopFrame; later code casts it to
     * LunBoFragment.
     */
    private Fragment mTopFrame;
    private ListView mListview;
    PtrClassicFrameLayoutForListView plListView;
    private View mTopView = null;
    private List<GameModel> gameList;
    private List<NoticeModel> notices;
    /**
     * Number of the last page merged into gameList. initData resets it to 1, and it only moves
     * forward when the reply for pageNum + 1 arrives.
     */
    private int pageNum = 1;
    private NewGameAdapter gameAdapter;
    private View nonetView;
    private LinearLayout hotIconLayout;

    private ImageView second1adImage;
    private ImageView second2adImage;
    private TextView second1adText;
    private TextView second2adText;
    private LinearLayout recommedGamesLayout;
    private List<GameModel> recommendList;
    /**
     * Copied from each successful reply's getNextpage(); onLastItemVisible loads more only while
     * it equals 1.
     */
    private int haveNextPage;
    /**
     * Maps a game id to the button tag (4 or 5) the user last tapped to pause or resume;
     * setDownloadStatus compares it with the live download status to decide when to re-enable the
     * button.
     */
    private HashMap<String, Integer> gameStats = new HashMap<String, Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflation and the first request happen only on the first call; later calls return the
        // same hierarchy with its data.
        if (mHomeView == null) {
            mHomeView = inflater.inflate(R.layout.new_game_layout, null);
            mTopView = inflater.inflate(R.layout.second_girlfragment_top_layout, null);
            initView();
            initData(true);
        }
        // The cached view can still be attached to the container from an earlier creation, and
        // Android will not add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mHomeView.getParent();
        if (parent != null) {
            parent.removeView(mHomeView);
        }
        return mHomeView;
    }

    private void initView() {
        plListView = (PtrClassicFrameLayoutForListView) mHomeView.findViewById(R.id.rotate_header_list_view_frame);
        mListview = (ListView) mHomeView.findViewById(R.id.newgame_listview);
        // The header is added before any adapter is set, so list position 0 is always the header.
        // onItemClick relies on this when it subtracts one to reach the adapter item.
        mListview.addHeaderView(mTopView);
        plListView.setOnLastItemVisibleListener(this);
        plListView.setLastUpdateTimeRelateObject(this);
        // The frame starts in refresh-only mode; ProcessUiResult switches it to BOTH when a reply
        // reports a next-page value of 0.
        plListView.setMode(Mode.REFRESH);
        plListView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The load-more gesture requests nothing; it only closes the indicator after 1000
                // ms. Real paging is driven by onLastItemVisible.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        plListView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh asks for page 1 again, and that reply replaces the whole list
                // and header.
                initData(false);
            }
        });

        // Shown when there is nothing to display. A tap on it falls into the final else branch of
        // onClick, which requests page 1 again.
        nonetView = (LinearLayout) mHomeView.findViewById(R.id.main_nonet_layout);
        nonetView.setOnClickListener(this);
        plListView.setOnLastItemVisibleListener(this);
        mListview.setOnItemClickListener(this);
        plListView.setOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // These widgets live in the header layout, so they are looked up in mTopView, not in the
        // root view.
        second1adImage = (ImageView) mTopView.findViewById(R.id.second_girl_ad1_image);
        second2adImage = (ImageView) mTopView.findViewById(R.id.second_girl_ad2_image);
        second1adText = (TextView) mTopView.findViewById(R.id.second_girl_ad1_text);
        second2adText = (TextView) mTopView.findViewById(R.id.second_girl_ad2_text);
        recommedGamesLayout = (LinearLayout) mTopView.findViewById(R.id.pic_list_layout);
        hotIconLayout = (LinearLayout) mTopView.findViewById(R.id.second_girl_hoticon_layout);
    }


    /**
     * Re-renders the list, the rotating frame and the recommended row after download data changes
     * elsewhere. It does nothing until the first list data has created the adapter.
     */
    public void dbChange() {
        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
            ((LunBoFragment) mTopFrame).notifyDataSetChanged();
            // The recommended row is rebuilt rather than updated, so each button gets a fresh
            // label and tag from setDownloadStatus.
            initRecommendLayout();
        }
    }

    /**
     * 界面初始化时请求的数据
     */
    private void initData(boolean firstInit) {
        // Hides the no-network view while the retry is in flight; errorCallBack shows it again if
        // the request fails with nothing on screen.
        if (nonetView != null) {
            nonetView.setVisibility(View.GONE);
        }
        // Resetting to 1 before the request keeps the page-1 branch in ProcessUiResult and the
        // page comparison in errorCallBack consistent.
        pageNum = 1;
        OkHttpUtils.get().tag(HTTPTAG)
                .addParams("pagenum", pageNum + "")
                .actionId(1005)
                .build()
                .execute(new ProcessUiResult());
    }

    /**
     * pageNum is not advanced here. It changes only when the reply arrives, so a failed page is
     * asked for again on the next scroll. For example, with pageNum 2 this sends "3".
     */
    private void initNextPage() {
        OkHttpUtils.get().tag(HTTPTAG)
                .addParams("pagenum", pageNum + 1 + "")
                .actionId(1005)
                .build()
                .execute(new ProcessUiResult());
    }

    /**
     * Recovers from a failed or rejected page-1 load with the copy ProcessUiResult saved under the
     * same cache key. When no cache exists, the no-network view is shown only if the list is
     * empty; otherwise the server's message is toasted, which needs a non-null response.
     */
    private void errorCallBack(GirlGameListResult response, Map<String, String> params) {
        GirlGameListResult local = (GirlGameListResult) CacheManager.readObject(getActivity(), "list_cache" + 0);
        if (local == null) {
            if (gameList == null || gameList.size() == 0) {
                nonetView.setVisibility(View.VISIBLE);
            } else if (response != null) {
                showToast(response.getMessage());
            }
        } else {
            // The cached result goes to the activity with the same message code as a live success,
            // so the activity cannot tell the two apart.
            sendMessageToActivity(1002, local);
            haveNextPage = local.getNextpage();
            // A network error passes no params, so the request is taken to be page 1.
            int reqestPage = 1;
            if (params != null) {
                reqestPage = Integer.valueOf(params.get("pagenum"));
            }
            // Right after initData, pageNum is 1, so a page-1 request rebuilds the header from the
            // cache and replaces gameList.
            if (reqestPage == pageNum) {
                initTopFrame(local.getFirstgame(), local.getSecondgame(), local.getThirdgame());
                notices = local.getAnnouncelist();
                ((AutoScrollView) mTopView.findViewById(R.id.autoScrollLinear)).addList(notices);
                initHotIconLayout(local.getHoticon());
                recommendList = local.getFourthgame();
                initRecommendLayout();
                gameList = local.getGameslist();
            } else {
                //游戏分页
                pageNum = reqestPage;
                // The cache holds only a page-1 result, so this branch appends that page's games
                // and moves pageNum back to the requested page.
                gameList.addAll(local.getGameslist());

            }

            // Creates the adapter on first use; later calls reload it with the same list
            // reference.
            setAdapter(gameList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the fragment becomes the visible page. If data is already loaded it
        // re-renders it; if not, it requests page 1.
        if (isVisibleToUser) {
            if (gameAdapter != null) {
                gameAdapter.reloadDate(gameList);
                if (mTopFrame != null) {
                    ((LunBoFragment) mTopFrame).notifyDataSetChanged();
                }
                // Rebuilt so the download buttons reflect any download started or finished while
                // the page was hidden.
                initRecommendLayout();
                // Constants.ALREADY_BROWSE_ITEM is a shared static flag, so this action-2010
                // request is sent at most once while the flag stays true. The flag is set right
                // after the request is queued, not when it succeeds, so a failed request is not
                // sent again.
                if (!Constants.ALREADY_BROWSE_ITEM) {
                    OkHttpUtils.get().
                            tag(HTTPTAG).
                            addParams("income_type_id", "11")
                            .actionId(2010)
                            .build()
                            .execute(new com.renvozo.appmarket.framework.okhttp.StringCallback() {

                                @Override
                                public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                                }

                                @Override
                                public void onResponse(String response, int actionId, Map<String, String> params) {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        // A toast appears only when the reply has data.income_gold
                                        // and a non-empty msg; any other shape is silently
                                        // ignored.
                                        if (object.has("data")) {
                                            JSONObject data = object.getJSONObject("data");
                                            if (data.has("income_gold")) {
                                                data.getString("income_gold");
                                                String msg = object.getString("msg");
                                                if (!StringUtil.isNullOrEmpty(msg)) {
                                                    showToast(msg);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A body that is not valid JSON, or a missing msg, ends up
                                        // here and shows nothing.
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                            });
                    Constants.ALREADY_BROWSE_ITEM = true;
                }
            } else {
                // Becoming visible before any data has arrived starts a page-1 load.
                initData(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-renders only when an adapter exists and NewGameAdapter.NO_NETWORK is 0; no request is
        // sent here.
        if (this.gameAdapter != null && NewGameAdapter.NO_NETWORK == 0) {
            gameAdapter.reloadDate(gameList);
            if (mTopFrame != null) {
                ((LunBoFragment) mTopFrame).notifyDataSetChanged();
            }
            initRecommendLayout();
        }
        if (notices != null) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /***
     * 初始化轮播广告位
     */
    private void initTopFrame(final List<AdModel> data, final AdModel second, final AdModel third) {
        // The first call creates the rotating frame with the ad list as its argument. Later calls
        // push the new list into the existing frame through refreshData. The cast requires the
        // list object to be Serializable at runtime.
        if (mTopFrame == null) {
            mTopFrame = new LunBoFragment("girl_home_ad1", 1);
            Bundle stage = new Bundle();
            stage.putSerializable("image_url", (Serializable) data);
            mTopFrame.setArguments(stage);
            // commitAllowingStateLoss lets the transaction go through even when the reply arrives
            // after the activity has saved its state, where a plain commit would throw.
            if (!isDetached()) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.newgame_ad, mTopFrame).commitAllowingStateLoss();
            }
        } else {
            ((LunBoFragment) mTopFrame).refreshData(data);
        }
        // Each side slot changes only when its model is non-null; with null, the slot keeps its
        // previous image, text and click handler.
        if (second != null) {
            PicassoUtil.loadImageRound(getActivity(), second.getImg(), second1adImage, R.drawable.icon_ad_default);
            // The listener captures this AdModel, so each page-1 result replaces the click target
            // with the newest ad.
            second1adImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(MarketApp.getContext(), "girl_home_ad2");
                    // Sends the ad's statistics URL as action 1029 with no callback, so the tap
                    // opens the game whether or not this hit succeeds.
                    OkHttpUtils.get()
                            .tag(HTTPTAG)
                            .addParams("url", second.getStatistics_url())
                            .actionId(1029)
                            .build().execute(null);

                    // An ish5game value of 0 opens the native detail screen with a GameModel built
                    // only from the game id and showlist id; every other value goes to the H5
                    // opener.
                    if (second.getIsh5game() == 0) {
                        GameModel gameModel = new GameModel();
                        gameModel.setGameid(second.getGameid());
                        gameModel.setShowlist_id(second.getShowlist_id());
                        Intent intent = new Intent(getActivity(), GameInfoActivity.class);
                        intent.putExtra("gameModel", gameModel);
                        intent.putExtra("source", "sorce_girl_small_left_ad");
                        startActivity(intent);
                    } else {
                        MarketUtil.openSelfH5Game(second, getActivity());
                    }
                }
            });
            second1adText.setText(second.getName());
        }
        if (third != null) {
            PicassoUtil.loadImageRound(getActivity(), third.getImg(), second2adImage, R.drawable.icon_ad_default);
            second2adImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(MarketApp.getContext(), "girl_home_ad3");
                    OkHttpUtils.get()
                            .tag(HTTPTAG)
                            .addParams("url", third.getStatistics_url())
                            .actionId(1029)
                            .build().execute(null);
                    // Same flow as the left slot, with its own analytics event and source extra.
                    if (third.getIsh5game() == 0) {
                        GameModel gameModel = new GameModel();
                        gameModel.setGameid(third.getGameid());
                        gameModel.setShowlist_id(third.getShowlist_id());
                        Intent intent = new Intent(getActivity(), GameInfoActivity.class);
                        intent.putExtra("gameModel", gameModel);
                        intent.putExtra("source", "sorce_girl_small_right_ad");
                        startActivity(intent);
                    } else {
                        MarketUtil.openSelfH5Game(third, getActivity());
                    }
                }
            });
            second2adText.setText(third.getName());
        }
    }

    private void initRecommendLayout() {
        // 推荐区
        if (getActivity() != null) {
            // The row is cleared and rebuilt on every call, which is how button states refresh
            // after a pause, resume or download tap.
            recommedGamesLayout.removeAllViews();
            LayoutParams linearParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // With wrap-content width and weight 1 on every cell, the row's spare width is split
            // equally among the cells.
            linearParams.weight = 1;
            if (recommendList != null && recommendList.size() > 0) {
                recommedGamesLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < recommendList.size(); i++) {
                    if (recommendList.get(i) != null) {
                        final GameModel model = recommendList.get(i);
                        View picView = getActivity().getLayoutInflater().inflate(R.layout
                                .secondgirl_recommend_field, recommedGamesLayout, false);
                        ImageView image = (ImageView) picView.findViewById(R.id.game_pic);
                        TextView name = (TextView) picView.findViewById(R.id.game_name);
                        Button clickBtn = (Button) picView.findViewById(R.id.game_download);
                        name.setText(model.getName());
                        String iconUrl = model.getIcon();
                        // A non-empty animated icon URL takes the place of the static icon.
                        if (!TextUtils.isEmpty(model.getGificon())) {
                            iconUrl = model.getGificon();
                        }
                        PicassoUtil.loadImageDefaultIcon(getActivity(), iconUrl, image);
                        recommedGamesLayout.addView(picView, linearParams);
                        Log.e("hascode", "" + image.hashCode());
                        // The game_download branch of onClick reads the model from the button's
                        // parent, which is this cell, so the button must stay a direct child of
                        // the cell's root LinearLayout.
                        picView.setTag(model);
                        // The download button is handled by the fragment's onClick, which acts on
                        // the tag setDownloadStatus puts on the button a few lines below.
                        clickBtn.setOnClickListener(this);
                        image.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The event suffix is the 1-based position in recommendList, so
                                // the third game logs hot_gamebtn_3. indexOf uses equals, and a
                                // model that is not found gives hot_gamebtn_0.
                                int index = recommendList.indexOf(model);
                                MobclickAgent.onEvent(MarketApp.getContext(), "hot_gamebtn_" + (index + 1));
                                // Only ish5game 1 opens as H5 from this row; every other value
                                // opens the detail screen.
                                if (model.getIsh5game() == 1) {
                                    MarketUtil.openSelfH5Game(model, getActivity());
                                } else {
                                    Intent intent = new Intent(getActivity(), GameInfoActivity.class);
                                    intent.putExtra("gameModel", model);
                                    startActivity(intent);
                                }
                            }
                        });
                        setDownloadStatus(model, clickBtn);
                    }
                }
            } else {
                recommedGamesLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 热门图标: one cell per icon, tagged with its model for the game_pic_layout click.
     */
    private void initHotIconLayout(List<HotIconModel> icons) {
        // Cleared first so that repeated page-1 results do not stack duplicate icons; an empty or
        // null list hides the row.
        hotIconLayout.removeAllViews();
        if (icons == null || icons.size() == 0) {
            hotIconLayout.setVisibility(View.GONE);
            return;
        }
        hotIconLayout.setVisibility(View.VISIBLE);
        LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.weight = 1;
        for (HotIconModel icon : icons) {
            View picView = getActivity().getLayoutInflater().inflate(R.layout.secondgirl_hoticon_field, hotIconLayout, false);
            // icon.img is read as a field directly, while other values use getters.
            PicassoUtil.loadImage(getActivity(), icon.img, (ImageView) picView.findViewById(R.id.game_pic), R.drawable.icon_default);
            picView.setTag(icon);
            picView.setOnClickListener(this);
            setBubbleVisiabler(icon, picView);
            hotIconLayout.addView(picView, linearParams);
        }
    }

    /**
     * Shows the icon's bubble when the stored value for its id, as a string key, is non-zero. A
     * tap on the icon stores 0, which hides the bubble.
     */
    private void setBubbleVisiabler(HotIconModel iconModel, View picView) {
        ImageView imageBubble = (ImageView) picView.findViewById(R.id.game_pic_bubble);
        if (SharePreferencesUtil.getInstance().getInfoByKeyValue("" + iconModel.getId()) != 0) {
            imageBubble.setVisibility(View.VISIBLE);
        } else {
            imageBubble.setVisibility(View.GONE);
        }
    }

    private void setDownloadStatus(GameModel model, Button btn) {
        // If the download manager lookup throws, the state stays none and the button falls to the
        // default branch, which shows download with tag 3.
        GameStatus gameState = GameStatus.none;
        try {
            gameState = MarketApp.downloadManger.getGameStatus(model.getUrlscheme(), model.getVer(), model.getDownloadurl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any positive ish5game value is treated as installed, so H5 games always show open with
        // tag 1.
        if (model.getIsh5game() > 0) {
            gameState = GameStatus.installed;
        }
        // The tags set here drive the game_download branch of onClick: 1 opens, 2 installs, 4
        // pauses, 5 resumes, 100 does nothing, and 0, 3 or any other tag starts a download.
        switch (gameState) {
            case needUpdate:
                btn.setText(R.string.manage_update);
                btn.setTag(0);
                break;
            case installed:
                btn.setText(R.string.manage_open);
                btn.setTag(1);
                break;
            case loaded:
                btn.setText(R.string.manage_install);
                btn.setTag(2);
                break;
            case loading:
                btn.setText(R.string.manage_loading);
                btn.setTag(4);
                break;
            case loadPause:
                btn.setText(R.string.manage_load_continue);
                btn.setTag(5);
                break;
            case progeress_0:
            case progeress_1:
            case progeress_2:
            case progeress_3:
            case progeress_4:
            case progeress_5:
            case progeress_6:
            case progeress_7:
            case progeress_8:
            case progeress_9:
            case progeress_10:
            case progeress_11:
            case progeress_12:
            case progeress_13:
            case progeress_14:
            case progeress_15:
            case progeress_16:
            case progeress_17:
            case progeress_18:
            case progeress_19:
            case progeress_20:
            case progeress_21:
            case progeress_22:
            case progeress_23:
            case progeress_24:
            case progeress_25:
            case progeress_26:
            case progeress_27:
            case progeress_28:
            case progeress_29:
            case progeress_30:
            case progeress_31:
            case progeress_32:
            case progeress_33:
            case progeress_34:
            case progeress_35:
            case progeress_36:
            case progeress_37:
            case progeress_38:
            case progeress_39:
            case progeress_40:
            case progeress_41:
            case progeress_42:
            case progeress_43:
            case progeress_44:
            case progeress_45:
            case progeress_46:
            case progeress_47:
            case progeress_48:
            case progeress_49:
            case progeress_50:
            case progeress_51:
            case progeress_52:
            case progeress_53:
            case progeress_54:
            case progeress_55:
            case progeress_56:
            case progeress_57:
            case progeress_58:
            case progeress_59:
            case progeress_60:
            case progeress_61:
            case progeress_62:
            case progeress_63:
            case progeress_64:
            case progeress_65:
            case progeress_66:
            case progeress_67:
            case progeress_68:
            case progeress_69:
            case progeress_70:
            case progeress_71:
            case progeress_72:
            case progeress_73:
            case progeress_74:
            case progeress_75:
            case progeress_76:
            case progeress_77:
            case progeress_78:
            case progeress_79:
            case progeress_80:
            case progeress_81:
            case progeress_82:
            case progeress_83:
            case progeress_84:
            case progeress_85:
            case progeress_86:
            case progeress_87:
            case progeress_88:
            case progeress_89:
            case progeress_90:
            case progeress_91:
            case progeress_92:
            case progeress_93:
            case progeress_94:
            case progeress_95:
            case progeress_96:
            case progeress_97:
            case progeress_98:
            case progeress_99:
            case progeress_100:
                // Every progress value shares this branch; the label comes from the manager's
                // running status, not from the percentage.
                int dbStatus = MarketApp.downloadManger.getRunningStatus(model.getDownloadurl());
                // A running status of 1 means queued: the button shows waiting with tag 100, which
                // onClick ignores.
                if (dbStatus == 1) {
                    btn.setText(R.string.manage_waiting);
                    btn.setTag(100);
                    break;
                }
                int statusTag;
                // Status 4 shows paused with tag 5, so a tap resumes; any other status shows
                // loading with tag 4, so a tap pauses.
                if (dbStatus == 4) {
                    statusTag = 5;
                } else {
                    statusTag = 4;
                }
                int currentStatus = 0;
                if (gameStats.containsKey(model.getGameid())) {
                    currentStatus = gameStats.get(model.getGameid());
                }
                // re-enable the button once the download state has followed the user's pause/resume click
                if ((dbStatus == 2 && currentStatus == 5) || (dbStatus == 4 && currentStatus == 4)) {
                    // Example: the user taps pause, so onClick stores 4 and disables the button.
                    // While the manager still reports 2, the row is redrawn but stays disabled.
                    // Once it reports 4, the pair 4 and 4 matches here and the button works again.
                    btn.setEnabled(true);
                    btn.setClickable(true);
                }
                btn.setText(dbStatus == 4 ? R.string.manage_paused : R.string.manage_loading);
                btn.setTag(statusTag);
                break;
            default:
                btn.setText(R.string.manage_download);
                btn.setTag(3);
                break;
        }
    }

    private void setAdapter(List<GameModel> gameList) {
        // The list reference passed in becomes the adapter's data; later page appends change that
        // same list and are shown through reloadDate.
        if (gameAdapter == null) {
            gameAdapter = new NewGameAdapter(gameList, getActivity());
            mListview.setAdapter(gameAdapter);
        } else {
            gameAdapter.reloadDate(gameList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header added in initView, so taps on it are ignored.
        if (position > 0) {
            // Analytics cover the first twelve rows except 6 and 12. Rows 1 to 5 keep their
            // number, and rows 7 to 11 map through position % 6 + 5. For example, 7 gives 6 and 11
            // gives 10, so the events run girlgame_list_1 to girlgame_list_10.
            if (position <= 12 && position % 6 != 0) {
                int tagPosition = position;
                if (tagPosition > 6) {
                    tagPosition = tagPosition % 6 + 5;
                }
                MobclickAgent.onEvent(MarketApp.getContext(), "girlgame_list_" + tagPosition);
            }
            // Subtracting one turns the list position, which counts the header, into an adapter
            // index.
            GameModel item = (GameModel) gameAdapter.getItem(position - 1);
            // ish5game 1 to 3 opens H5, 4 opens an album with the game id as album id, 5 does
            // nothing, and any other value opens the detail screen.
            if (item.getIsh5game() == 1 || item.getIsh5game() == 2 || item.getIsh5game() == 3) {
                MarketUtil.openSelfH5Game(item, getActivity());
            } else if (item.getIsh5game() == 4) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", item.getName());
                map.put("id", item.getGameid());
                MobclickAgent.onEvent(getActivity(), "hot_special", map);
                Intent intent = new Intent(getActivity(), AlbumsActivity.class);
                intent.putExtra("albumsId", item.getGameid());
                startActivity(intent);
            } else if (item.getIsh5game() == 5) {
                if (item.getGameid().equals("0")) {
                }
            } else {
                Intent intent = new Intent(getActivity(), GameInfoActivity.class);
                intent.putExtra("gameModel", item);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.second_girl_ad1_image) {
            MobclickAgent.onEvent(MarketApp.getContext(), "girl_home_ad2");
            // The model is read from a tag keyed by the view's own hash code; when no such tag is
            // stored, only the analytics event is sent.
            AdModel model = (AdModel) v.getTag(v.hashCode());
            if (model != null) {
                OkHttpUtils.get()
                        .tag(HTTPTAG)
                        .addParams("url", model.getStatistics_url())
                        .actionId(1029)
                        .build().execute(null);

                if (model.getIsh5game() == 0) {
                    GameModel gameModel = new GameModel();
                    gameModel.setGameid(model.getGameid());
                    gameModel.setShowlist_id(model.getShowlist_id());
                    Intent intent = new Intent(getActivity(), GameInfoActivity.class);
                    intent.putExtra("gameModel", gameModel);
                    intent.putExtra("source", "sorce_girl_small_left_ad");
                    startActivity(intent);
                } else {
                    MarketUtil.openSelfH5Game(model, getActivity());
                }
            }
        } else if (v.getId() == R.id.second_girl_ad2_image) {
            MobclickAgent.onEvent(MarketApp.getContext(), "girl_home_ad3");
            AdModel model = (AdModel) v.getTag(v.hashCode());
            if (model != null) {
                OkHttpUtils.get()
                        .tag(HTTPTAG)
                        .addParams("url", model.getStatistics_url())
                        .actionId(1029)
                        .build().execute(null);
                if (model.getIsh5game() == 0) {
                    GameModel gameModel = new GameModel();
                    gameModel.setGameid(model.getGameid());
                    gameModel.setShowlist_id(model.getShowlist_id());
                    Intent intent = new Intent(getActivity(), GameInfoActivity.class);
                    intent.putExtra("gameModel", gameModel);
                    intent.putExtra("source", "sorce_girl_small_right_ad");
                    startActivity(intent);
                } else {
                    MarketUtil.openSelfH5Game(model, getActivity());
                }
            }
        } else if (v.getId() == R.id.game_pic) {
            GameModel item = (GameModel) v.getTag(v.hashCode());
            int index = recommendList.indexOf(item);
            MobclickAgent.onEvent(MarketApp.getContext(), "hot_gamebtn_" + (index + 1));
            if (item.getIsh5game() == 1) {
                MarketUtil.openSelfH5Game(item, getActivity());
            } else {
                Intent intent = new Intent(getActivity(), GameInfoActivity.class);
                intent.putExtra("gameModel", item);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.game_pic_layout) {
            // Cells from both the recommended row and the hot-icon row can land here, so the tag
            // type decides which flow runs.
            if (v.getTag() instanceof GameModel) {
                GameModel item = (GameModel) v.getTag();
                int index = recommendList.indexOf(item);
                MobclickAgent.onEvent(MarketApp.getContext(), "hot_gamebtn_" + (index + 1));
                if (item.getIsh5game() == 1) {
                    MarketUtil.openSelfH5Game(item, getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), GameInfoActivity.class);
                    intent.putExtra("gameModel", item);
                    startActivity(intent);
                }
            } else if (v.getTag() instanceof HotIconModel) {
                HotIconModel iconModel = (HotIconModel) v.getTag();
                // Stores 0 for the icon's id and records the time before navigating, then redraws
                // this cell so the bubble disappears at once.
                SharePreferencesUtil.getInstance().saveInfoByKeyValue("" + iconModel.getId(), 0);
                SharePreferencesUtil.getInstance().saveAlreadyTimeById("" + iconModel.getId());
                setBubbleVisiabler(iconModel, v);
                // Icon id chooses the action: 20 opens the H5 list, 21 requests action 2012 for a
                // link, 22 only logs an event, 28 opens the coin task screen, and 23 branches on
                // the icon's cid.
                if (iconModel.getId() == 20) {
                    MobclickAgent.onEvent(MarketApp.getContext(), "hot_roundbtn_h5");
                    startActivity(new Intent(getActivity(), H5GameListActivity.class));

                } else if (iconModel.getId() == 21) {
                    MobclickAgent.onEvent(MarketApp.getContext(), "hot_roundbtn_duihuan");
                    OkHttpUtils.get()
                            .tag(HTTPTAG)
                            .actionId(2012)
                            .build()
                            .execute(new com.renvozo.appmarket.framework.okhttp.StringCallback() {

                                @Override
                                public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                                }

                                @Override
                                public void onResponse(String response, int actionId, Map<String, String> params) {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        int status = object.getInt("status");
                                        String msg = object.getString("msg");
                                        // The link opens only when status is 200 and data is
                                        // present; otherwise the server's msg is toasted. Parse
                                        // errors show nothing.
                                        if (status == 200 && object.has("data")) {
                                            JSONObject dataObj = object.getJSONObject("data");
                                            String url = dataObj.getString("url");
                                            MarketUtil.openDuiba(getActivity(), url);
                                        } else {
                                            showToast(msg);
                                        }
                                    } catch (Exception e) {
                                        return;
                                    }

                                }

                            });
                } else if (iconModel.getId() == 22) {
                    MobclickAgent.onEvent(MarketApp.getContext(), "hot_roundbtn_book");
                } else if (iconModel.getId() == 28) {
                    MobclickAgent.onEvent(MarketApp.getContext(), "hot_roundbtn_task");
                    Intent intent = new Intent(getActivity(), CoinTaskActivity.class);
                    startActivity(intent);
                } else if (iconModel.getId() == 23) {
                    MobclickAgent.onEvent(MarketApp.getContext(), "hot_roundbtn_forth");

                    // cid 1 opens details for gid with showlist id 23. cid 2 and 3 open the icon
                    // URL as an H5 game through an AdModel with ish5game 3. cid 4 opens the album
                    // gid, and cid 6 opens category gid; 5 and any other cid do nothing.
                    switch (iconModel.getCid()) {
                        case 1:
                            Intent intent = new Intent(getActivity(), GameInfoActivity.class);
                            GameModel gameModel = new GameModel();
                            gameModel.setGameid(String.valueOf(iconModel.getGid()));
                            gameModel.setShowlist_id(23);
                            intent.putExtra("gameModel", gameModel);
                            startActivity(intent);
                            break;
                        case 2:
                        case 3:
                            AdModel adModel = new AdModel();
                            adModel.setDownloadurl(iconModel.getUrl());
                            adModel.setGameid(String.valueOf(iconModel.getGid()));
                            adModel.setShowlist_id(23);
                            adModel.setIsh5game(3);
                            MarketUtil.openSelfH5Game(adModel, getActivity());
                            break;

                        case 4:
                            Intent album = new Intent(getActivity(), AlbumsActivity.class);
                            album.putExtra("albumsId", String.valueOf(iconModel.getGid()));
                            startActivity(album);
                            break;
                        case 5:
                            break;

                        case 6:
                            CategoryModel categorymodel = new CategoryModel();
                            categorymodel.setCategoryid(String.valueOf(iconModel.getGid()));
                            Intent category = new Intent(getActivity(), CategoryGameActivity.class);
                            category.putExtra("category", categorymodel);
                            startActivity(category);
                            break;
                        default:
                            break;
                    }
                }

            }

        } else if (v.getId() == R.id.game_download) {
            // The game comes from the tag set on the button's parent cell in initRecommendLayout.
            GameModel model = (GameModel) ((LinearLayout) v.getParent()).getTag();
            int index = recommendList.indexOf(model);
            MobclickAgent.onEvent(MarketApp.getContext(), "hot_gamebtn_" + (index + 1));
            // The tag is cast to Integer, so every button reaching here must have been tagged by
            // setDownloadStatus.
            if (1 == (Integer) v.getTag()) {
                if (model.getIsh5game() == 1) {
                    MarketUtil.openSelfH5Game(model, getActivity());
                } else {
                    FileUtil.openApp(model.getUrlscheme(), model.getGameid());
                }
            } else if (100 == (Integer) v.getTag()) {

            } else if (2 == (Integer) v.getTag()) {
                boolean isSuccess = FileUtil.installAppByUrl(model.getDownloadurl());
                if (!isSuccess) {
                }
            } else if (4 == (Integer) v.getTag()) {
                // The button stays disabled until setDownloadStatus sees the manager report
                // paused, so repeated taps cannot send several pause commands.
                v.setEnabled(false);
                v.setClickable(false);
                gameStats.put(model.getGameid(), 4);
                MarketApp.downloadManger.pauseDownload(model.getDownloadurl());
                initRecommendLayout();
            } else if (5 == (Integer) v.getTag()) {
                v.setEnabled(false);
                v.setClickable(false);
                // Records that resume was asked for; the button comes back once the manager
                // reports status 2.
                gameStats.put(model.getGameid(), 5);
                MarketApp.downloadManger.resumeDownload(model.getDownloadurl());
                initRecommendLayout();
            } else {
                // Tags 0 and 3, and any unexpected tag, start a download with the game's URL,
                // name, icon, scheme, version, id and showlist id.
                long taskId =
                        MarketApp.downloadManger.startDownload(model.getDownloadurl(),
                                model.getName(),
                                model.getIcon(), model.getUrlscheme(),
                                model.getVer(),
                                model.getGameid(), getActivity(), model.getShowlist_id(), 0);
                // A result of -1 with a non-empty URL opens the task manager screen after storing
                // false through saveNewDownload; with an empty URL nothing happens.
                if (taskId == -1) {
                    if (!StringUtil.isNullOrEmpty(model.getDownloadurl())) {
                        SharePreferencesUtil.getInstance().saveNewDownload(false);
                        Intent intent = new Intent(getActivity(), TaskManageActivity.class);
                        startActivity(intent);
                    }
                }
                initRecommendLayout();
            }
        } else {
            // Any other view, such as the no-network layout, reloads page 1.
            initData(true);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Only a reply whose next-page value was 1 allows paging, so scrolling to the end after
        // the last page sends nothing.
        if (haveNextPage == 1) {
            initNextPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under HTTPTAG once the fragment is destroyed.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }

    /**
     * Handles replies for both page 1 and later pages; the pagenum param sent with each request
     * tells them apart.
     */
    class ProcessUiResult extends GenericsCallback<GirlGameListResult> {

        @Override
        public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
            // Only a failed page 1 falls back to the cached copy: no params are passed on, so
            // errorCallBack treats it as page 1 and replaces the list. A failed later page leaves
            // the list as it is.
            plListView.refreshComplete();
            // params is read without a null check, so this path relies on the request parameters
            // being passed to onError.
            if ("1".equals(params.get("pagenum"))) {
                errorCallBack(null, null);
            }
        }

        @Override
        public void onResponse(GirlGameListResult response, int actionId, Map<String, String> params) {
            // The pull indicator is closed before any checks, so it stops even when the reply is
            // rejected.
            plListView.refreshComplete();
            if (actionId == 1005) {
                // Message 1001 is sent for every action-1005 reply, before the status check; 1002
                // follows only on success.
                sendMessageToActivity(1001, null);
                if (response.getStatus() == 200) {
                    sendMessageToActivity(1002, response);
                    haveNextPage = response.getNextpage();
                    if (haveNextPage == 0) {
                        plListView.setMode(Mode.BOTH);
                    }
                    // The page comes from the request's own params, not from the body, so the page
                    // is known even when the body is odd.
                    int reqestPage = Integer.valueOf(params.get("pagenum"));

                    // Only page 1 rebuilds the header and replaces gameList, and only page 1 is
                    // cached for errorCallBack.
                    if (reqestPage == 1) {
                        initTopFrame(response.getFirstgame(), response.getSecondgame(), response.getThirdgame());
                        notices = response.getAnnouncelist();
                        ((AutoScrollView) mTopView.findViewById(R.id.autoScrollLinear)).addList(notices);
                        initHotIconLayout(response.getHoticon());
                        recommendList = response.getFourthgame();
                        initRecommendLayout();
                        gameList = response.getGameslist();
                        CacheManager.saveObject(getActivity(), response, "list_cache" + 0);
                    } else if (reqestPage == pageNum + 1) {
                        pageNum = reqestPage;
                        gameList.addAll(response.getGameslist());
                    }
                    // Runs for every successful reply, including dropped duplicates, which just
                    // re-render the current list.
                    setAdapter(gameList);
                    plListView.refreshComplete();

                } else {
                    // A rejected page 1 tries the cache and passes the response so its message can
                    // be toasted. A rejected later page shows the no-network view only if nothing
                    // is listed.
                    int reqestPage = Integer.valueOf(params.get("pagenum"));
                    if (reqestPage == 1) {
                        errorCallBack(response, params);
                    } else {
                        if (gameList == null || gameList.size() == 0) {
                            nonetView.setVisibility(View.VISIBLE);
                        } else {
                            showToast(response.getMessage());
                        }
                    }

                }
            }
        }
    }

}
