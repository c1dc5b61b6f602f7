/*
 * Shows a dialog-style screen with two game grids, each filled by its own HTTP request: an action
 * 1049 request for the top grid and an action 1024 category request for the recommended grid. Each
 * response is kept in a field (hresult, result) so the item click handlers can map a grid position
 * back to its GameModel and choose where to go from its ish5game value. The refresh button pages
 * through the category results using pageCount and the server's nextpage flag, returning to page 1
 * once no next page is reported. All requests share HTTPTAG and are cancelled when the activity is
 * destroyed.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.GetBuilder;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.model.CategoryListResult;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.HomeCommendListResult;
import com.renvozo.appmarket.ui.adapter.DesktopMyGameAdapter;
import com.renvozo.appmarket.ui.adapter.DesktopRecommandAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DesktopActivity extends BaseActivity implements View.OnClickListener {
    public static final String HTTPTAG = "DesktopActivity";
    private LinearLayout parentlayout;
    private TextView game_loadingtxt;
    private TextView recommand_loadingtxt;
    private GridView gameList;
    private GridView recommendList;
    private ImageView closeBtn;
    /**
     * Last successful category response; the recommended-grid click handler indexes its game list
     * by position.
     */
    private CategoryListResult result;
    /**
     * Last successful action 1049 response; the top-grid click handler indexes its game list by
     * position.
     */
    private HomeCommendListResult hresult;
    /**
     * Next category page to request; processGetCateGoryCallBack increments it on every call,
     * whether or not the request succeeds.
     */
    private int pageCount = 1;
    /**
     * Copy of the server's nextpage value, updated only on a successful category response; 0 makes
     * the next refresh start again from page 1.
     */
    private int haveNextPage = 1;
    private TextView refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_desktop_layout);
        MobclickAgent.onEvent(MarketApp.getContext(), "desk_iconh5");
        initView();
        initData();
    }

    private void initView() {
        refresh = (TextView) findViewById(R.id.desktop_refresh);
        refresh.setOnClickListener(this);
        game_loadingtxt = (TextView) findViewById(R.id.desktop_loading1);
        recommand_loadingtxt = (TextView) findViewById(R.id.desktop_loading2);
        gameList = (GridView) findViewById(R.id.desktop_mygamelist);
        recommendList = (GridView) findViewById(R.id.desktop_recommend_list);
        closeBtn = (ImageView) findViewById(R.id.desktop_close_button);
        parentlayout = (LinearLayout) findViewById(R.id.desktop_layout_parent);
        parentlayout.setOnClickListener(this);

        closeBtn.setOnClickListener(this);

        // 我得游戏里面跳转到详情页
        gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The last cell is never looked up in hresult; it opens MainActivity instead of a
                // game.
                if (position == gameList.getCount() - 1) {
                    MobclickAgent.onEvent(MarketApp.getContext(), "desk_iconh5_3");
                    Intent intent = new Intent(DesktopActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                } else {
                    MobclickAgent.onEvent(MarketApp.getContext(), "desk_iconh5_1");
                    // Assumes the 1049 response has arrived; a cell can exist only after setData
                    // set the adapter from hresult.
                    GameModel gameModel = hresult.getGameslist().get(position);
                    // ish5game 1, 2 or 3 opens the game through MarketUtil, 4 opens AlbumsActivity
                    // with the game id, and any other value opens GameInfoActivity with the whole
                    // model.
                    if (gameModel.getIsh5game() == 1 || gameModel.getIsh5game() == 2
                            || gameModel.getIsh5game() == 3) {
                        MarketUtil.openSelfH5Game(gameModel, DesktopActivity.this);
                    } else if (gameModel.getIsh5game() == 4) {
                        Intent intent = new Intent(DesktopActivity.this,
                                AlbumsActivity.class);
                        intent.putExtra("albumsId", gameModel.getGameid());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DesktopActivity.this,
                                GameInfoActivity.class);
                        intent.putExtra("gameModel", gameModel);
                        startActivity(intent);
                    }
                }
            }
        });
        // 推荐游戏跳转到详情页
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MobclickAgent.onEvent(MarketApp.getContext(), "desk_iconh5_2");
                // Positions map directly onto the latest category page, so a refresh that replaces
                // result also changes which game each position means.
                GameModel gameModel = result.getGameslist().get(position);
                if (gameModel.getIsh5game() == 1 || gameModel.getIsh5game() == 2
                        || gameModel.getIsh5game() == 3) {
                    MarketUtil.openSelfH5Game(gameModel, DesktopActivity.this);
                } else if (gameModel.getIsh5game() == 4) {
                    Intent intent = new Intent(DesktopActivity.this,
                            AlbumsActivity.class);
                    intent.putExtra("albumsId", gameModel.getGameid());
                    startActivity(intent);
                } else if (gameModel.getIsh5game() == 5) {
                    if(gameModel.getGameid().equals("0")){
                    }
                } else {
                    Intent intent = new Intent(DesktopActivity.this,
                            GameInfoActivity.class);
                    intent.putExtra("gameModel", gameModel);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // Fixed query: first page, seven entries, onlyh5 set; failures are ignored and the loading
        // text stays visible.
        OkHttpUtils.get().tag(DesktopActivity.HTTPTAG)
                .addParams("pageindex", "1")
                .addParams("pagenum", "7")
                .addParams("onlyh5", "1")
                .actionId(1049)
                .build().execute(new GenericsCallback<HomeCommendListResult>() {
            @Override
            public void onError(Call call, Exception e, int actionId, Map<String, String> params) {

            }

            @Override
            public void onResponse(HomeCommendListResult response, int actionId, Map params) {
                int status = -1;
                // A null response or a status other than 200 leaves the top grid untouched.
                if (response != null) {
                    status = response.getStatus();
                    if (status == 200) {
                        hresult = response;
                        setData(hresult.getGameslist(), null);
                    }
                }

            }
        });

        // Starts the category paging: requests page 1, bumps pageCount to 2, and sends the extra
        // "desktop" parameter that refreshes do not send.
        processGetCateGoryCallBack("11", 8, pageCount, "desktop");
    }

    /**
     * A null list means "leave that grid as it is", which lets each callback update only its own
     * grid.
     */
    private void setData(List<GameModel> games, List<GameModel> recommends) {
        if (games != null) {
            gameList.setAdapter(new DesktopMyGameAdapter(games, this));
            gameList.setVisibility(View.VISIBLE);
            game_loadingtxt.setVisibility(View.GONE);
        }

        if (recommends != null) {
            recommendList.setAdapter(new DesktopRecommandAdapter(recommends, this));
            recommendList.setVisibility(View.VISIBLE);
            recommand_loadingtxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.desktop_close_button:
                finish();
                break;
            case R.id.desktop_refresh:
                MobclickAgent.onEvent(MarketApp.getContext(), "desk_iconh5_4");
                // Example: if the last response reported nextpage 0, pageCount resets to 1 and
                // page 1 is fetched; otherwise pageCount (for instance 2 after the first load) is
                // fetched and then becomes 3.
                if (haveNextPage == 0) {
                    pageCount = 1;
                }
                processGetCateGoryCallBack("11", 8, pageCount, null);
                break;
            default:
                break;
        }
    }

    /**
     * Any touch that reaches the activity rather than a child view closes the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(DesktopActivity.HTTPTAG);
    }


    public void processGetCateGoryCallBack(String id, int pagenum, int pageindex,
                                           String tag) {
        // Incremented before the request, so the pageindex argument is the page being fetched now
        // and pageCount already points to the following one.
        pageCount++;

        GetBuilder getBuider = OkHttpUtils.get().tag(DesktopActivity.HTTPTAG)
                .addParams("type", id)
                .addParams("pagenum", "" + pagenum)
                .addParams("pageindex", "" + pageindex);
        // The "desktop" parameter is added only for a non-empty tag, so initData sends it and
        // refresh clicks pass null and omit it.
        if (!TextUtils.isEmpty(tag)) {
            getBuider.addParams("desktop", tag);
        }
        getBuider.actionId(1024).build().execute(new GenericsCallback<CategoryListResult>() {
            @Override
            public void onError(Call call, Exception e, int actionId, Map<String, String> params) {

            }

            @Override
            public void onResponse(CategoryListResult response, int actionId, Map params) {
                int status = -1;
                if (response != null) {
                    status = response.getStatus();
                    if (status == 200) {
                        result = response;
                        // Stored for the next refresh click; until this response arrives, refresh
                        // uses the previous value.
                        haveNextPage = result.getNextpage();

                        setData(null, result.getGameslist());
                    }
                }
            }
        });
    }

}
