/*
 * Shows a screen with an ad carousel, a row of up to four recommended games and a paged game list,
 * all filled by GET requests with action 1010 that differ by the "type" parameter: "11" for the
 * recommended row and "2" for the list. onCreateView inflates once and asks for type 11 page 1.
 * Only when that reply succeeds, or its failure handler runs, is type 2 page 1 requested, so the
 * two loads always run one after the other. Page-1 replies are cached under the keys "11" and "1",
 * and the error handlers fall back to those caches. Each recommended game's download button
 * carries an integer tag, set by setDownloadStatus, which onClick reads to decide the action.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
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
import com.renvozo.appmarket.framework.util.DateUtil;
import com.renvozo.appmarket.framework.util.FileUtil;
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
import com.renvozo.appmarket.ui.adapter.NewGameAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for list item taps, button taps and reaching the end of the list. One
 * inner callback class handles the replies to both request types.
 */
public class NewGameFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        PtrClassicFrameLayoutForListView.OnLastItemVisibleListener {

    /**
     * Carousel child fragment, created on the first sliders received; later sliders are passed to
     * refreshData instead of building a new fragment.
     */
    private Fragment mTopFrame;
    /**
     * Kept across onCreateView calls so the inflated layout and the data already loaded survive
     * view re-creation; null means this is the first creation.
     */
    private View mHomeView = null;
    /**
     * Row rebuilt from scratch by initRecommendLayout; when shown it always gets four slots,
     * unless a null model skips one.
     */
    private LinearLayout recommedGamesLayout;
    private ListView mListView;

    /**
     * Last type "2" page merged into gameList; initData resets it to 1, and only onResponse
     * advances it.
     */
    private int pageNum = 1;
    /**
     * Last type "11" page shown; each tap on the refresh text asks for the page after it.
     */
    private int advanceGamePageNum = 1;

    /**
     * Every request carries this tag so that onDestroy can cancel them all with one call.
     */
    public static final String HTTPTAG = "NewGameFragment";
    private NewGameAdapter gameAdapter;
    private PtrClassicFrameLayoutForListView plListView;
    private List<GameModel> gameList;
    private TextView refreshText;
    /**
     * Next-page flag taken from the last successful list reply; only the value 1 lets
     * onLastItemVisible ask for more.
     */
    private int haveNextPage;
    /**
     * Replaced as a whole by each type "11" reply, never appended to.
     */
    private List<GameModel> recommendList;
    /**
     * Placeholder shown only when the first list page fails with no cache and nothing loaded;
     * tapping it reloads the list through onClick.
     */
    private View nonetView;

    /**
     * Header added to the list; it holds the carousel slot, the recommended row and the refresh
     * text.
     */
    private View mTopView = null;

    /* 存放每个游戏的当前状态，改状态Key为gameid，值为当前的显示状态 */
    private HashMap<String, Integer> gameStats = new HashMap<String, Integer>();

    /**
     * The view is built once and reused, so data loading starts only on the first call and not on
     * each re-creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mHomeView == null) {
            mHomeView = inflater.inflate(R.layout.new_game_layout, null);
            mTopView = inflater.inflate(R.layout.new_top_view, null);

            // initView must run first, because the request callbacks use plListView,
            // recommedGamesLayout and nonetView.
            initView();
            initAdvanceGame();
        }

        // A reused mHomeView may still be attached to the old container; Android throws
        // IllegalStateException if a view with a parent is added again, so it is detached here.
        ViewGroup parent = (ViewGroup) mHomeView.getParent();
        if (parent != null) {
            parent.removeView(mHomeView);
        }

        return mHomeView;
    }

    /**
     * Binds the pull-to-refresh frame, the list, the header row and the click targets. It uses
     * mHomeView and mTopView, so it runs only after both are inflated.
     */
    private void initView() {
        plListView = (PtrClassicFrameLayoutForListView) mHomeView
                .findViewById(R.id.rotate_header_list_view_frame);
        plListView.setOnLastItemVisibleListener(this);
        plListView.setLastUpdateTimeRelateObject(this);
        // Only pull-down refresh at first; onResponse switches to BOTH once the server reports no
        // next page.
        plListView.setMode(PtrFrameLayout.Mode.REFRESH);
        plListView.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // The load-more gesture fetches nothing and only ends its indicator after 1000 ms;
                // paging is done by onLastItemVisible instead.
                frame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        plListView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh restarts from recommended page 1, and a successful reply to that
                // then reloads list page 1.
                initAdvanceGame();
            }
        });

        nonetView = mHomeView.findViewById(R.id.main_nonet_layout);
        nonetView.setOnClickListener(this);

        mListView = (ListView) mHomeView.findViewById(R.id.newgame_listview);
        // The header takes adapter position 0, so every list position is one greater than its
        // adapter index; onItemClick subtracts one.
        mListView.addHeaderView(mTopView);

        plListView.setOnLastItemVisibleListener(this);
        mListView.setOnItemClickListener(this);

        plListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        recommedGamesLayout = (LinearLayout) mTopView
                .findViewById(R.id.pic_list_layout);
        refreshText = (TextView) mTopView
                .findViewById(R.id.newgame_refresh_textview);
        // Tapping the refresh text reaches onClick, which loads the next recommended page.
        refreshText.setOnClickListener(this);
    }

    /**
     * Hides the placeholder, resets the recommended page to 1 and requests type 11 page 1. The
     * reply goes to ProcessUiCallBack, which caches it and starts the list load.
     */
    private void initAdvanceGame() {
        if (nonetView != null)
            nonetView.setVisibility(View.GONE);
        advanceGamePageNum = 1;
        OkHttpUtils.get().tag(HTTPTAG).addParams("type", "11")
                .addParams("order", "1")
                .addParams("pageindex", "" + advanceGamePageNum).actionId(1010)
                .build().execute(new ProcessUiCallBack());
    }

    /**
     * Asks for the page after advanceGamePageNum without changing it. The callback moves the
     * counter only when the reply's page is exactly one more: counter 2, request 3, reply 3 gives
     * counter 3.
     */
    private void initAdvanceNextPage() {
        OkHttpUtils.get().tag(HTTPTAG).addParams("type", "11")
                .addParams("order", "1")
                .addParams("pageindex", "" + (advanceGamePageNum + 1))
                .actionId(1010).build().execute(new ProcessUiCallBack());
    }

    /**
     * Hides the placeholder, resets pageNum to 1 and requests list page 1. Its reply replaces
     * gameList rather than appending to it.
     */
    private void initData() {
        if (nonetView != null)
            nonetView.setVisibility(View.GONE);
        pageNum = 1;
        OkHttpUtils.get().tag(HTTPTAG).addParams("type", "2")
                .addParams("order", "1")
                .addParams("pageindex", "" + pageNum).actionId(1010).build()
                .execute(new ProcessUiCallBack());
    }

    /**
     * Requests pageNum + 1 and leaves the counter alone; onResponse appends the items and advances
     * pageNum only if the reply is for exactly that page.
     */
    private void initNextPage() {
        OkHttpUtils.get().tag(HTTPTAG).addParams("type", "2")
                .addParams("order", "1")
                .addParams("pageindex", "" + (pageNum + 1)).actionId(1010)
                .build().execute(new ProcessUiCallBack());
    }

    /**
     * Falls back to the cached type-11 reply for the recommended row. Both callers call it only
     * for page-1 failures.
     */
    private void errorCallBackType11(Map<String, String> params) {
        /** 失败时候显示默认框size是0则不显示 */
        HomeCommendListResult result11 = (HomeCommendListResult) CacheManager
                .readObject(getActivity(), "11");
        if (result11 != null) {
            // Same page rule as onResponse: the counter moves only when the failed page is one
            // past the current one.
            int reqestPage = Integer.valueOf(params.get("pageindex"));
            if (reqestPage == advanceGamePageNum + 1) {
                advanceGamePageNum = reqestPage;
            }
            recommendList = result11.getGameslist();
            initRecommendLayout();
        }
        // Runs whether or not a cache was found, so the list load still follows a recommended-row
        // failure.
        initData();
    }

    /**
     * Handles a failed list request. The first page falls back to the cached first page; otherwise
     * the placeholder or a toast with the reply's message is shown.
     */
    private void errorCallBackType2(HomeCommendListResult strList,
                                    Map<String, String> params) {
        /** 失败时候显示默认框size是0则不显示 */
        HomeCommendListResult result1 = (HomeCommendListResult) CacheManager
                .readObject(getActivity(), "1");
        if (result1 != null) {
            // The cache holds page 1 only, so a failed later page just stops the indicator and
            // keeps the items already loaded.
            if (Integer.valueOf(params.get("pageindex")) != 1) {
                plListView.refreshComplete();
                return;
            }
            // Restores the next-page flag from the cache, so paging can go on from the cached
            // page.
            haveNextPage = result1.getNextpage();
            // A first-page failure replaces the list and the carousel with the cached first page.
            // A next-page failure leaves the list as it is (above).
            initTopFrame(result1.getSliders());
            gameList = result1.getGameslist();
            setAdapter(gameList);
            plListView.refreshComplete();
        } else {
            // No cache: the indicator is stopped first. Then an empty list shows the placeholder,
            // and a list that already has items keeps them and shows the message.
            plListView.refreshComplete();
            if (gameList == null || gameList.size() == 0) {
                nonetView.setVisibility(View.VISIBLE);
            } else {
                showToast(strList.getMessage());
            }
        }
    }

    /**
     * Runs when a pager shows or hides this page. On showing, a built list is rebound and the
     * carousel refreshed; if the list was never built, loading starts again from recommended page
     * 1.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (gameAdapter != null) {
                gameAdapter.reloadDate(gameList);
                if (mTopFrame != null) {
                    ((LunBoFragment) mTopFrame).notifyDataSetChanged();
                }

                /**
                 * 统计当前游戏浏览总数
                 */
                if (Constants.ALREADY_BROWSE_ITEM == false) {
                    // Browse request with action 2010 and income_type_id "11"; its reply only
                    // affects a toast.
                    OkHttpUtils.get()
                            .tag(HTTPTAG)
                            .addParams("income_type_id", "11")
                            .actionId(2010)
                            .build()
                            .execute(new StringCallback() {

                                @Override
                                public void onError(Call call, Exception e,
                                                    int actionId,
                                                    Map<String, String> params) {
                                }

                                @Override
                                public void onResponse(String response,
                                                       int actionId, Map<String, String> params) {
                                    try {
                                        // A toast with "msg" appears only when the reply has
                                        // data.income_gold and a non-empty msg; any parsing error
                                        // is printed and ignored.
                                        JSONObject json = new JSONObject(
                                                response);
                                        if (json.has("data")) {
                                            JSONObject data = json
                                                    .getJSONObject("data");
                                            if (data.has("income_gold")) {
                                                data.getString("income_gold");
                                                String msg = json
                                                        .getString("msg");
                                                if (!StringUtil
                                                        .isNullOrEmpty(msg)) {
                                                    showToast(msg);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Set as soon as the request is sent, whatever its result, so the browse
                    // request goes out at most once while the static flag stays true.
                    Constants.ALREADY_BROWSE_ITEM = true;
                }

            } else {
                // No adapter yet means no list reply was handled while visible, so the whole load
                // is tried again.
                initAdvanceGame();
            }
        }
    }

    /**
     * After returning, the list, the carousel and the recommended row are redrawn, because
     * download states may have changed; nothing happens before the list is first built.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (gameAdapter != null) {
            gameAdapter.reloadDate(gameList);
            if (mTopFrame != null) {
                ((LunBoFragment) mTopFrame).notifyDataSetChanged();
            }
            initRecommendLayout();
        }
    }

    /**
     * The first call creates the carousel with the arguments "newgame_ad" and 0 and the sliders
     * under "image_url". Later calls only hand it the new sliders.
     */
    private void initTopFrame(List<AdModel> things) {
        if (mTopFrame == null) {
            mTopFrame = new LunBoFragment("newgame_ad", 0);
            Bundle bundle = new Bundle();
            // The cast to Serializable throws ClassCastException at run time if the list given is
            // not Serializable.
            bundle.putSerializable("image_url", (Serializable) things);
            mTopFrame.setArguments(bundle);
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws after
            // the host has saved its state, which a late network reply can hit.
            if (!isDetached()) {
                FragmentTransaction ft = getChildFragmentManager()
                        .beginTransaction();
                ft.replace(R.id.newgame_ad, mTopFrame).commitAllowingStateLoss();
            }
        } else {
            ((LunBoFragment) mTopFrame).refreshData(things);
        }
    }

    /**
     * Creates the adapter on the first call and after that only hands it the new list. The
     * parameter hides the field of the same name.
     */
    private void setAdapter(final List<GameModel> gameList) {
        if (gameAdapter == null) {
            gameAdapter = new NewGameAdapter(gameList, getActivity());
            mListView.setAdapter(gameAdapter);
        } else {
            gameAdapter.reloadDate(gameList);
        }
    }

    /**
     * Rebuilds the four-slot recommended row. With two games, slots 0 and 1 are filled and slots 2
     * and 3 are inflated but INVISIBLE, so the filled slots keep their width. It returns without
     * change when the fragment has no activity.
     */
    private void initRecommendLayout() {
        if (getActivity() == null) {
            return;
        }
        if (recommendList == null || recommendList.size() <= 0) {
            recommedGamesLayout.setVisibility(View.GONE);
        } else {
            // Called repeatedly (onResume, dbChange, after button taps), so old slots are removed
            // before new ones are added.
            recommedGamesLayout.removeAllViews();
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each slot has weight 1, so the slots share the row's spare width equally.
            linearParams.weight = 1.0f;
            recommedGamesLayout.setVisibility(View.VISIBLE);
            int showSize = 4;
            for (int i = 0; i < showSize; i++) {
                View picView = getActivity().getLayoutInflater().inflate(
                        R.layout.secondgirl_recommend_field,
                        recommedGamesLayout, false);
                // Index past the end of the list: the slot is kept only as invisible spacing.
                if (i > recommendList.size() - 1) {
                    picView.setVisibility(View.INVISIBLE);
                    recommedGamesLayout.addView(picView, linearParams);
                    continue;
                }
                final GameModel model = recommendList.get(i);
                // A null model adds no view at all, so that row gets fewer than four slots.
                if (model == null){
                    continue;
                }
                picView.setVisibility(View.VISIBLE);
                ImageView image = (ImageView) picView
                        .findViewById(R.id.game_pic);
                TextView name = (TextView) picView
                        .findViewById(R.id.game_name);
                Button clickBtn = (Button) picView
                        .findViewById(R.id.game_download);

                name.setText(model.getName());

				String iconUrl = model.getIcon();
            	// A non-empty GIF icon is used in place of the static icon.
            	if (!TextUtils.isEmpty(model.getGificon())){
            		iconUrl = model.getGificon();
            	}
            	
                PicassoUtil.loadImageDefaultIcon(getActivity(),
                		iconUrl, image);

                recommedGamesLayout.addView(picView, linearParams);
                // The model is stored on the slot's root view; onClick gets it back through the
                // button's parent, so the button must be a direct child of that root, which must
                // be a LinearLayout.
                picView.setTag(model);
                clickBtn.setOnClickListener(this);

                // Logs the slot's current index (-1 if the list has since been replaced), then
                // routes by getIsh5game: 1 to 3 open as H5 games, 4 opens the album screen by game
                // id, and any other value opens GameInfoActivity with the model.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = recommendList.indexOf(model);
                        MobclickAgent.onEvent(MarketApp.getContext(),
                                "newgame_newgame_" + index);
                        if (model.getIsh5game() == 1
                                || model.getIsh5game() == 2
                                || model.getIsh5game() == 3) {
                            MarketUtil.openSelfH5Game(model, getActivity());
                        } else if (model.getIsh5game() == 4) {
                            // 这个链接是套图
                            Intent intent = new Intent(getActivity(),
                                    AlbumsActivity.class);
                            intent.putExtra("albumsId", model.getGameid());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(),
                                    GameInfoActivity.class);
                            intent.putExtra("gameModel", model);
                            startActivity(intent);
                        }
                    }
                });
                // Sets the button text and the integer tag that onClick's download branch uses.
                setDownloadStatus(model, clickBtn);
            }

        }
    }

    /**
     * Works out a display state, then sets the text and tag. Tags: 0 update, 1 open, 2 install, 3
     * download, 4 pause while downloading, 5 continue, 10 reserve, 11 already reserved, 100
     * waiting.
     */
    private void setDownloadStatus(GameModel gameModel, Button btn) {
    	DownloadManager.GameStatus status = DownloadManager.GameStatus.none;
    	// Models whose status is 3 skip the download manager; their button shows the reservation
    	// state from getHasorder (0 means not yet reserved).
    	if (gameModel.getStatus()==3){
    		if (gameModel.getHasorder()==0){
    			status = DownloadManager.GameStatus.noOrder;
    		}else{
    			status = DownloadManager.GameStatus.Ordered;
    		}
    	}else{
	        try {
	        	// If the manager throws, the trace is printed and the state stays none, which
	        	// shows the plain download button.
	        	status = MarketApp.downloadManger.getGameStatus(
	        			gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getDownloadurl());
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	        // ish5game 1 or 2 always show "open", whatever the manager reported; value 3 does not
	        // get this override.
	        if(gameModel.getIsh5game() == 1 || gameModel.getIsh5game() == 2){
	        	status = DownloadManager.GameStatus.installed;
	        }
    	}

        switch (status) {
            // All progress values share one branch; the label comes from the running status for
            // the download URL, not from the percentage.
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
                int dbStatus = MarketApp.downloadManger
                        .getRunningStatus(gameModel.getDownloadurl());
                // Running status 1 shows "waiting" with tag 100, which onClick ignores.
                if (dbStatus == 1) {
                    btn.setText(R.string.manage_waiting);
                    btn.setTag(100);
                } else {
                    int statusTag;
                    // Running status 4 shows "paused" with tag 5, so a tap resumes; any other
                    // value shows "loading" with tag 4, so a tap pauses.
                    if (dbStatus == 4) {
                        statusTag = 5;
                    } else {
                        statusTag = 4;
                    }

                    // 没有操作过，则为0
                    int currentStatus = 0;
                    // gameStats holds the last pause (4) or resume (5) tap per game; with no entry
                    // the value is 0, which matches neither check below.
                    if (gameStats.containsKey(gameModel.getGameid())) {
                        currentStatus = gameStats.get(gameModel.getGameid());
                    }
                    // 操作已在数据库中生效，恢复按钮可点击
                    if (dbStatus == 2
                            && currentStatus == 5
                            || dbStatus == 4
                            && currentStatus == 4) {
                        btn.setEnabled(true);
                        btn.setClickable(true);
                    }

                    btn.setText(dbStatus == 4 ? R.string.manage_paused
                            : R.string.manage_loading);
                    btn.setTag(statusTag);
                }
                break;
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
            case loadPause:
                btn.setText(R.string.manage_load_continue);
                btn.setTag(5);
                break;
            case loading:
                btn.setText(R.string.manage_loading);
                btn.setTag(4);
                break;
            case noOrder:
                btn.setText(R.string.newfragment_order);
                btn.setTag(10);
                break;
            case Ordered:
                // "Reserved" is drawn in light grey through an HTML font tag, since the text is a
                // Spanned built from a string resource.
                btn.setText(Html
                        .fromHtml("<font color='#ececec'>"
                                + getString(R.string.newfragment_ordered)
                                + "</font>"));
                btn.setTag(11);
                break;
            // The none state and any state not listed get the plain download button with tag 3.
            case none:
            default:
                btn.setText(R.string.manage_download);
                btn.setTag(3);
                break;
        }
    }

    /**
     * Position 0 is the header and is ignored. Position 1 maps to adapter item 0, while the
     * analytics event uses the raw position. Routing by getIsh5game is the same as for the
     * recommended images.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position > 0) {
            MobclickAgent.onEvent(MarketApp.getContext(),
                    "newgame_list_" + position);
            GameModel game = (GameModel) gameAdapter
                    .getItem(position - 1);
            if (game.getIsh5game() == 1 || game.getIsh5game() == 2
                    || game.getIsh5game() == 3) {
                MarketUtil.openSelfH5Game(game, getActivity());
            } else if (game.getIsh5game() == 4) {
                // 这个链接是套图
                Intent intent = new Intent(getActivity(),
                        AlbumsActivity.class);
                intent.putExtra("albumsId", game.getGameid());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(),
                        GameInfoActivity.class);
                intent.putExtra("gameModel", game);
                startActivity(intent);
            }
        }
    }

    /**
     * Handles the refresh text, the recommended download buttons and the placeholder; the
     * recommended images have their own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_pic:
                // The model is read from a tag keyed by the view's hash code; routing then follows
                // the same getIsh5game rules.
                GameModel game1 = (GameModel) v.getTag(v.hashCode());

                int index = recommendList.indexOf(game1);
                MobclickAgent.onEvent(MarketApp.getContext(),
                        "newgame_newgame_" + index);
                if (game1.getIsh5game() == 1 || game1.getIsh5game() == 2
                        || game1.getIsh5game() == 3) {
                    MarketUtil.openSelfH5Game(game1, getActivity());
                } else if (game1.getIsh5game() == 4) {
                    // 这个链接是套图
                    Intent intent = new Intent(getActivity(), AlbumsActivity.class);
                    intent.putExtra("albumsId", game1.getGameid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            GameInfoActivity.class);
                    intent.putExtra("gameModel", game1);
                    startActivity(intent);
                }
                break;
            case R.id.newgame_refresh_textview:
                MobclickAgent.onEvent(MarketApp.getContext(),
                        "newgame_exchange");
                // Loads the next recommended set; the row is replaced only when that reply
                // arrives.
                initAdvanceNextPage();
                break;
            default:
                // Only the download button and the placeholder reach this default branch, and the
                // button's tag decides what happens.
                if (v.getId() == R.id.game_download){//游戏下载
                    LinearLayout parent = (LinearLayout) v.getParent();
                    GameModel g = (GameModel) parent.getTag();
                    int index1 = recommendList.indexOf(g);
                    MobclickAgent.onEvent(MarketApp.getContext(),
                            "newgame_newgame_" + index1);

                    // Tag 1 (open): H5 games and albums follow the usual routing; any other game
                    // is launched by its URL scheme and game id.
                    if (1 == (Integer) v.getTag()) {
                        if (g.getIsh5game() == 1 || g.getIsh5game() == 2
                                || g.getIsh5game() == 3) {
                            MarketUtil.openSelfH5Game(g, getActivity());
                        } else if (g.getIsh5game() == 4) {
                            // 这个链接是套图
                            Intent intent = new Intent(getActivity(), AlbumsActivity.class);
                            intent.putExtra("albumsId", g.getGameid());
                            startActivity(intent);
                        } else {
                            FileUtil.openApp(g.getUrlscheme(), g.getGameid());
                        }
                    } else if (100 == (Integer) v
                            .getTag()) {
                        return;
                    } else if (2 == (Integer) v
                            .getTag()) {
                        // Tag 2: installs the file already downloaded from the game's download
                        // URL.
                        if (!FileUtil.installAppByUrl(g.getDownloadurl())) {

                        }
                    } else if (10 == (Integer) v.getTag()) {
                        // Tag 10: sends a reservation request (action 1047) with the game id; the
                        // reply handler reads that id back from params.
                        OkHttpUtils.get().tag(HTTPTAG).addParams("gameid", g.getGameid())
                                .actionId(1047)
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e,
                                                int actionId, Map<String, String> params) {
                            }

                            @Override
                            public void onResponse(String response,
                                                   int actionId, Map<String, String> params) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    int status = json.getInt("status");
                                    String content = "";
                                    if (json.has("msg")) {
                                        content = json.getString("msg");
                                    }
                                    // On status 200, the matching recommended game is marked as
                                    // reserved and the row redrawn, so its button shows
                                    // "reserved". The toast then gives the expected_time from the
                                    // reply, parsed with DateUtil.GENERAL_FORMAT. Any other status
                                    // shows the reply's msg.
                                    if (status == 200) {
                                        String gameid = params.get("gameid");
                                        for (int i = 0; i < recommendList.size(); i++) {
                                            GameModel g = recommendList
                                                    .get(i);
                                            if (g.getGameid().equals(gameid)) {
                                                g.setHasorder(1);
                                                initRecommendLayout();
                                                break;
                                            }
                                        }
                                        String date = DateUtil.getCurrentUpdateString(DateUtil.GENERAL_FORMAT.parse(json.getString("expected_time")));
                                        showToast("预约成功! 预计" + date + "上线");
                                    } else {
                                        showToast(content);
                                    }
                                } catch (JSONException e) {
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (11 == (Integer) v.getTag()) {
                    } else if (4 == (Integer) v.getTag()) {
                        // Tag 4: the button is disabled and the pause recorded in gameStats before
                        // the download is paused, then the row is redrawn from the download state.
                        v.setEnabled(false);
                        v.setClickable(false);
                        gameStats
                                .put(g.getGameid(), 4);
                        MarketApp.downloadManger.pauseDownload(g.getDownloadurl());
                        initRecommendLayout();
                    } else if (5 == (Integer) v.getTag()) {
                        // Tag 5: same steps as the pause branch, but the resume is recorded (5)
                        // and the download resumed.
                        v.setEnabled(false);
                        v.setClickable(false);
                        gameStats
                                .put(g.getGameid(), 5);
                        MarketApp.downloadManger.resumeDownload(g.getDownloadurl());
                        initRecommendLayout();
                    } else {

                        // Tags 0 and 3 and any other value start a download.
                        long downloadDb = MarketApp.downloadManger
                                .startDownload(g.getDownloadurl(), g.getName(),
                                        g.getIcon(), g.getUrlscheme(),
                                        g.getVer(), g.getGameid(),
                                        getActivity(), g.getShowlist_id(), 0);
                        // When startDownload returns -1 and the URL is non-empty,
                        // saveNewDownload(false) is stored and TaskManageActivity opened instead.
                        if (downloadDb == -1
                                && !StringUtil.isNullOrEmpty(g.getDownloadurl())) {
                            SharePreferencesUtil.getInstance()
                                    .saveNewDownload(false);
                            startActivity(new Intent(getActivity(),
                                    TaskManageActivity.class));
                        }

                        initRecommendLayout();
                    }
                    return;
                }else{//刷新
                    // The placeholder is the only other view sent here, so tapping it reloads list
                    // page 1.
                    initData();
                    return;
                }
        }
    }

    /**
     * Public hook that redraws the list and the recommended row after download data changes; it
     * does nothing until the list adapter exists.
     */
    public void dbChange() {
        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
            initRecommendLayout();
        }
    }

    /**
     * Asks for the next list page only while the last reply set the flag to 1; the indicator is
     * stopped at once, not when the page arrives.
     */
    @Override
    public void onLastItemVisible() {
        if (haveNextPage == 1) {
            initNextPage();
        }
        plListView.refreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request with this fragment's tag, so no reply arrives once the fragment is
        // destroyed.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }

    /**
     * Shared callback for both request types; params holds the request's own parameters, so "type"
     * and "pageindex" tell which request a reply belongs to.
     */
    class ProcessUiCallBack extends GenericsCallback<HomeCommendListResult> {

        @Override
        public void onError(Call call, Exception e, int actionId,
                            Map<String, String> params) {
            // Replies and errors are dropped while the fragment is not visible; setUserVisibleHint
            // starts loading again if the list was never built.
            if (isVisible()) {
                // A failed list request always goes to errorCallBackType2, whatever the page; a
                // failed recommended request falls back only for page 1.
                if (params.get("type").equals("2")) {
                    errorCallBackType2(null, params);
                } else if (Integer.valueOf(params.get("pageindex")) == 1) {
                    errorCallBackType11(params);
                }
            }
        }

        @Override
        public void onResponse(HomeCommendListResult response, int actionId,
                               Map<String, String> params) {
            if (isVisible()) {
                if (params.get("type").equals("2")) {
                    if (response.getStatus() == 200) {
                        haveNextPage = response.getNextpage();
                        // When the server reports no next page, the frame switches to BOTH mode.
                        if (haveNextPage == 0) {
                            plListView.setMode(PtrFrameLayout.Mode.BOTH);
                        }
                        int reqestPage = Integer.valueOf(params.get("pageindex"));
                        // Page 1 replaces the list, updates the carousel and caches the reply
                        // under "1". A later page is appended only if it is exactly pageNum + 1:
                        // with pageNum 2, a reply for 3 is appended and pageNum becomes 3, and a
                        // second reply for 3 is then skipped instead of being added twice.
                        if (reqestPage == 1) {
                            gameList = response.getGameslist();
                            initTopFrame(response.getSliders());
                            CacheManager.saveObject(getActivity(), response, "1");
                        } else if (reqestPage == pageNum + 1) {
                            pageNum = reqestPage;
                            gameList.addAll(response.getGameslist());
                        }
                        setAdapter(gameList);
                        plListView.refreshComplete();
                    } else {
                        // A non-200 reply falls back only for page 1; for a later page nothing
                        // here changes the list or stops the indicator.
                        if (Integer.valueOf(params.get("pageindex")) == 1) {
                            errorCallBackType2(response, params);
                        }
                    }
                } else if (params.get("type").equals("11")) {
                    if (response != null && response.getStatus() == 200) {
                        int reqestPage = Integer.valueOf(params.get("pageindex"));
                        // Page 1 is cached under "11", and only then is list page 1 requested;
                        // this is how a fresh load or a pull-to-refresh reaches the list.
                        if (reqestPage == 1) {
                            CacheManager.saveObject(getActivity(), response, "11");
                            // 第一次延迟加载第二个接口
                            initData();
                        } else if (reqestPage == advanceGamePageNum + 1) {
                            advanceGamePageNum = reqestPage;
                        }
                        // The row is replaced even when the reply's page was not exactly one past
                        // the counter, so the counter is not moved but the new set is still shown.
                        recommendList = response.getGameslist();
                        initRecommendLayout();
                    } else {
                        if (Integer.valueOf(params.get("pageindex")) == 1) {
                            errorCallBackType11(params);
                        } else {
                            // A failed later recommended page keeps the current row and only stops
                            // the refresh indicator.
                            plListView.refreshComplete();
                        }
                    }
                }
            }
        }

    }
}
