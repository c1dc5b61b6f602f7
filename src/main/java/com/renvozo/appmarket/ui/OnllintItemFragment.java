/*
 * Shows a paged, pull-to-refresh list of games for one category, chosen by an integer type stored
 * in the fragment arguments. onCreateView inflates the layout once and keeps it, initView wires
 * the list listeners, and initData or initNextPage send a request through processAction.
 * onProcessUiResult receives the response and either replaces or extends gameList, depending on
 * the page index that was requested, then hands the list to the adapter. The fields haveNextPage
 * and pageNum are shared between the response handler and onLastItemVisible, so a further page is
 * requested only after a response has reported that more data exists. When a page-1 request fails,
 * a cached list for the type may be shown instead.
 */
package com.renvozo.appmarket.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.loader.BaseImageLoader;
import com.renvozo.appmarket.framework.loader.ImageType;
import com.renvozo.appmarket.framework.logic.Request;
import com.renvozo.appmarket.framework.logic.Response;
import com.renvozo.appmarket.framework.ui.ScrollAbleFragment;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.view.ScrollableHelper;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshBase;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshListView;
import com.renvozo.appmarket.logic.ImageLoader;
import com.renvozo.appmarket.logic.MarketLogic;
import com.renvozo.appmarket.model.CategoryListResult;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.ui.adapter.NewGameAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OnllintItemFragment extends ScrollAbleFragment implements
        View.OnClickListener, PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener,
        ScrollableHelper.ScrollableContainer {
    /**
     * 首页View
     */
    private View mHomeView = null;
    /**
     * 游戏列表适配器
     */
    private NewGameAdapter gameAdapter;
    /**
     * 下拉刷新控件
     */
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Category code read from the "type" argument in initView. The value 11 selects a different
     * action id and adds the "form" extra, and the values 11, 15 and 16 each select their own
     * cache key and analytics event prefix.
     */
    private int type;
    /**
     * 游戏列表
     */
    private List<GameModel> gameList;
    /**
     * 是否存在下一页，1代表有，0代表无
     */
    private int haveNextPage;
    /**
     * 当前页码
     */
    private int pageNum = 1;
    /**
     * 图片加载器
     */
    private ImageLoader mImageLoader;


    public OnllintItemFragment() {
        // The loader is built in the constructor so it already exists when initView attaches the
        // scroll listener that pauses and resumes it.
        mImageLoader = new ImageLoader(new BaseImageLoader.LoaderConfig(
                R.drawable.icon_default, 1, ImageType.CAR_AVATAR_IMG,
                true, 0));
    }

    /**
     * 新建一个实例
     */
    public static OnllintItemFragment newInstance(int type) {
        OnllintItemFragment listFragment = new OnllintItemFragment();
        //  保存内容
        Bundle bundle = new Bundle();
        // Storing the type in the arguments bundle keeps it across fragment recreation, and
        // initView reads it back under the same "type" key.
        bundle.putInt("type", type);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so coming back to this fragment reuses the
        // existing list and skips a second initial load. initView must run before initData because
        // initData reads the type that initView sets.
        if (mHomeView == null) {
            mHomeView = inflater.inflate(R.layout.online_item_list, null);
            initView();
            initData();
        }
        // A reused view can still be attached to its previous container, and Android throws if a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mHomeView.getParent();
        if (parent != null) {
            parent.removeView(mHomeView);
        }
        return mHomeView;
    }

    private void initView() {
        type = getArguments().getInt("type");
        mPullToRefreshListView = (PullToRefreshListView) mHomeView.findViewById(R.id.plv_online_item);
        setPullToRefreshView(mPullToRefreshListView);
        mPullToRefreshListView.setOnLastItemVisibleListener(this);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pulling down restarts from page 1, so the response replaces the whole
                        // list instead of appending to it.
                        initData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pulling up only ends the refresh indicator here; further pages are
                        // loaded through onLastItemVisible.
                        if (mPullToRefreshListView.isRefreshing()) {
                            handleRefreshComplete(true);
                        }
                    }
                });
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 快速滑动时暂停加载图片
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mImageLoader.pause();
                } else {
                    mImageLoader.resume();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Resetting pageNum means the next call to initNextPage asks for page 2 again once the
        // page-1 response has arrived.
        pageNum = 1;
        ContentValues cv = new ContentValues();
        cv.put("type", type);
        cv.put("pageindex", pageNum);
        // Each page asks for 10 items.
        cv.put("pagenum", 10);
        if (type == 11) {
            cv.put("form", "online");
            processAction(MarketLogic.getInstance(), 1024, cv);
        } else {
            processAction(MarketLogic.getInstance(), 1052, cv);
        }

    }

    /**
     * pageNum is not advanced here; it moves only when the matching response arrives. For example,
     * with pageNum 2 this requests index 3, and a response for index 3 sets pageNum to 3 and
     * appends its items, so a second response for index 3 no longer matches (3 != 4) and is not
     * appended.
     */
    private void initNextPage() {
        ContentValues cv = new ContentValues();
        cv.put("type", type);
        cv.put("pageindex", pageNum + 1);
        cv.put("pagenum", 10);
        if (type == 11) {
            cv.put("form", "online");
            processAction(MarketLogic.getInstance(), 1024, cv);
        } else {
            processAction(MarketLogic.getInstance(), 1052, cv);
        }
    }

    /**
     * 填充填充列表控件
     */
    private void setAdapter(List<GameModel> gameList) {
        // The first call creates the adapter and attaches it to the list. Later calls pass the
        // list to reloadDate, which after an append is the same list object.
        if (gameAdapter == null) {
            gameAdapter = new NewGameAdapter(gameList, getActivity());
            mPullToRefreshListView.setAdapter(gameAdapter);
            gameAdapter.notifyDataSetChanged();
        } else {
            gameAdapter.reloadDate(gameList);
        }
    }

    /**
     * 返回异步消息处理结果
     */
    @Override
    protected void onProcessUiResult(Request request, Response response) {
        int reqestPage;
        // Only these two action ids are handled. The pageindex is read back from the request data
        // to tell which page this response belongs to.
        if (request.getActionId() == 1024 || request.getActionId() == 1052) {
            reqestPage = ((ContentValues) request.getData())
                    .getAsInteger("pageindex");
            if (response.getResultCode() == 200) {
                CategoryListResult result = (CategoryListResult) response.getResultData();
                haveNextPage = result.getNextpage();
                // A nextpage value of 1 allows pulling from the end; any other value leaves only
                // pull-from-start.
                if (haveNextPage == 1) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Page 1 replaces the list, and a page exactly one past pageNum is appended. Any
                // other index, such as a stale or repeated page, leaves the list unchanged,
                // although the adapter is still refreshed.
                if (reqestPage == 1) {
                    gameList = result.getGameslist();
                } else if (reqestPage == pageNum + 1) {
                    pageNum = reqestPage;
                    gameList.addAll(result.getGameslist());
                }
                setAdapter(gameList);
                // 刷新中则结束刷新状态
                if (mPullToRefreshListView.isRefreshing()) {
                    handleRefreshComplete(true);
                }
            } else {
                // On a non-200 result, a cached list is looked up by a key chosen from the type.
                // Types other than 11, 15 and 16 leave the result null.
                CategoryListResult result = null;
                if (type == 11) {
                    result = SharePreferencesUtil.getInstance().getListCache(20, CategoryListResult.class);
                } else if (type == 15) {
                    result = SharePreferencesUtil.getInstance().getListCache(15, CategoryListResult.class);
                } else if (type == 16) {
                    result = SharePreferencesUtil.getInstance().getListCache(16, CategoryListResult.class);
                }
                // With no cache, or when a later page was asked for, the refresh indicator is
                // stopped with a failed state and the server's message is shown whether or not a
                // list is already on screen.
                if (result == null || reqestPage != 1) {
                    if (mPullToRefreshListView.isRefreshing()) {
                        handleRefreshComplete(false);
                    }
                    if (gameList != null && gameList.size() != 0) {
                        showToast(response.getResultDesc());
                    } else {
                        showToast(response.getResultDesc());
                    }
                } else {
                    // The cached result sets the pull mode the same way a live response does.
                    haveNextPage = result.getNextpage();
                    if (haveNextPage == 1) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // The cached result is used only for a page-1 request.
                    gameList = result.getGameslist();
                    setAdapter(gameList);
                    // 刷新中则结束刷新状态
                    if (mPullToRefreshListView.isRefreshing()) {
                        handleRefreshComplete(true);
                    }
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
        // haveNextPage starts at 0, so nothing is requested before the first response reports a
        // further page.
        if (haveNextPage == 1) {
            initNextPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 友盟统计
        if (type == 11) {
            // The event name carries the 1-based position; for example, position 0 produces the
            // suffix "_1".
            MobclickAgent.onEvent(MarketApp.getContext(), "h5game_hot_" + (position + 1));
        } else if (type == 15) {
            MobclickAgent.onEvent(MarketApp.getContext(), "h5game_girl_" + (position + 1));
        } else if (type == 16) {
            MobclickAgent.onEvent(MarketApp.getContext(), "h5game_new_" + (position + 1));
        }
        GameModel model = (GameModel) gameAdapter.getItem(position);
        // An ish5game value of 1, 2 or 3 opens the game through MarketUtil, a value of 4 opens the
        // album screen with the game id, and any other value opens the details screen with the
        // whole model.
        if (model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3) {
            MarketUtil.openSelfH5Game(model, getActivity());
        } else if (model.getIsh5game() == 4) {
            Intent intent = new Intent(getActivity(), AlbumsActivity.class);
            intent.putExtra("albumsId", model.getGameid());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), GameInfoActivity.class);
            intent.putExtra("gameModel", model);
            startActivity(intent);
        }
    }

    @Override
    public View getScrollableView() {
        // Exposes the list as this fragment's scrollable view for ScrollableHelper.
        return mPullToRefreshListView;
    }

    /**
     * 返回顶部
     */
    public void backToTop() {
        // The list is null until onCreateView has run, so calling this earlier does nothing.
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.getRefreshableView().setSelection(0);
        }
    }
}
