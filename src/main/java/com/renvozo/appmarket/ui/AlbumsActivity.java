/*
 * Shows one album: a header with the album's name, image and intro, above a paged list of its
 * games fetched with action 1043 for the albumsId taken from the launching intent. Paging follows
 * the same pattern as the other lists: initData or initNextPage sends the request, APICallBack
 * replaces the list on page 1 or appends a page that is one past pageNum, and haveNextPage gates
 * onLastItemVisible. onCreate also sends a separate action 2010 request (income_type_id 12), whose
 * reply can show a toast. The back key and the left button both go through onLButtonClick, which
 * opens MainActivity first when this is the only activity on the stack.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.AlbumsInfoResult;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.ui.adapter.NewGameAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 专辑游戏列表
 */
public class AlbumsActivity extends BaseFrameActivity implements AdapterView.OnItemClickListener, PtrClassicFrameLayoutForListView.OnLastItemVisibleListener {
    public static final String HTTPTAG = "AlbumsActivity";
    private ListView listView;
    private PtrClassicFrameLayoutForListView pfListView;
    private NewGameAdapter gameAdapter;
    private TextView albumsDesTxt;
    private ImageView albumsImage;
    /**
     * Inflated in onCreate before initView, which looks up albumsImage and albumsDesTxt inside it
     * and adds it as the list header.
     */
    private View mTopView = null;
    // 专辑id
    private String albumsId;

    private List<GameModel> gameList;

    private int pageNum = 1;
    //是否有下页
    private int haveNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albums_layout);
        // Inflated without a parent; it must exist before initView runs.
        mTopView = LayoutInflater.from(this).inflate(R.layout.albums_top_layout, null);

        albumsId = getIntent().getStringExtra("albumsId");

        initView();
        initData();
        // 赚金币的申请
        OkHttpUtils.get().tag(HTTPTAG).addParams("income_type_id", "12").actionId(2010).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int actionId, Map<String, String> params) {

                    }

                    @Override
                    public void onResponse(String response, int actionId, Map<String, String> params) {

                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.has("data")) {
                                JSONObject data = result.getJSONObject("data");
                                if (data.has("income_gold")) {
                                    // 赚得的金币数
                                    data.getString("income_gold");
                                    // A toast appears only when "data" contains income_gold and
                                    // "msg" is non-empty; any JSON error is caught and only
                                    // printed.
                                    String message = result.getString("msg");
                                    if (!StringUtil.isNullOrEmpty(message)) {
                                        showToast(message);
                                    }

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });

    }

    private void initView() {
        setLButton(null, R.drawable.nav_back_selector);

        albumsImage = (ImageView) mTopView.findViewById(R.id.albums_image);
        albumsDesTxt = (TextView) mTopView.findViewById(R.id.albums_des);

        listView = (ListView) findViewById(R.id.plv_online_item);
        pfListView = (PtrClassicFrameLayoutForListView) findViewById(R.id.rotate_header_list_view_frame);

        pfListView.setLastUpdateTimeRelateObject(this);
        pfListView.setMode(PtrFrameLayout.Mode.REFRESH);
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
        // The header takes list position 0, so every game row sits one position later than its
        // adapter index.
        listView.addHeaderView(mTopView);
    }

    private void initData() {
        pageNum = 1;
        // Resets to page 1 so the reply replaces the list and also refreshes the header through
        // initTopView.
        OkHttpUtils.get().tag(HTTPTAG).addParams("id", "" + albumsId).addParams("pageindex", "" + pageNum).actionId(1043)
                .build().execute(new APICallBack());
    }

    private void initNextPage() {
        OkHttpUtils.get().tag(HTTPTAG).addParams("id", "" + albumsId).addParams("pageindex", "" + (pageNum + 1)).actionId(1043)
                .build().execute(new APICallBack());
    }

    private void setAdapter(List<GameModel> gameList) {
        if (gameAdapter == null) {
            gameAdapter = new NewGameAdapter(gameList, this);
            listView.setAdapter(gameAdapter);
        } else {
            gameAdapter.reloadDate(gameList);
        }
    }

    /**
     * Redraws the rows when this base-class hook fires; before the first page arrives there is no
     * adapter, so nothing happens.
     */
    @Override
    public void onDownlaodDbChange() {
        super.onDownlaodDbChange();
        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushes the current list back into the adapter each time the screen returns to the
        // foreground.
        if (gameAdapter != null) {
            gameAdapter.reloadDate(gameList);
        }
    }

    /**
     * Called only for page-1 replies, so the title, image and intro come from the first page of
     * each load.
     */
    private void initTopView(AlbumsInfoResult result) {
        setTitleLabel(result.getName());

        PicassoUtil.loadImage(getApplicationContext(), result.getImg(), albumsImage, R.drawable.defalt_albums);
        albumsDesTxt.setText(result.getIntro());
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Position 0 is the header, so it is ignored; the first game is at position 1 and maps to
        // getItem(0), while the analytics name keeps the header-inclusive position.
        if (position > 0) {
            MobclickAgent.onEvent(MarketApp.getContext(), "Albumgame_list_" + position);
            GameModel model = (GameModel) gameAdapter.getItem(position - 1);
            if (model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3) {
                MarketUtil.openSelfH5Game(model, this);
            } else if (model.getIsh5game() == 4) {
                // 专辑
                Intent it = new Intent(AlbumsActivity.this, AlbumsActivity.class);
                it.putExtra("albumsId", model.getGameid());
                startActivity(it);
            } else if (model.getIsh5game() == 5) {
                if (model.getGameid().equals("0")) {
                }

            } else {
                Intent it = new Intent(AlbumsActivity.this, GameInfoActivity.class);
                it.putExtra("gameModel", model);
                startActivity(it);
            }
        }
    }

    /**
     * 监听是否为最后一页
     */
    @Override
    public void onLastItemVisible() {
        if (haveNextPage == 1) {
            initNextPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to onLButtonClick so the hardware key and the nav button
        // behave the same; other keys get the default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onLButtonClick();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onLButtonClick() {
        // When this is the only activity on the stack (e.g. opened on its own), MainActivity is
        // started with no_regist false before the base handling runs.
        if (sActivityStack.size() == 1) {
            startActivity(
                    new Intent(this, MainActivity.class).putExtra("no_regist", false));
        }
        super.onLButtonClick();
    }

    class APICallBack extends GenericsCallback<AlbumsInfoResult> {

        @Override
        public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
            // Unlike the game list screen, an error shows no placeholder here, only a toast while
            // the activity is alive.
            if (!AlbumsActivity.this.isFinishing()) {
                if (pfListView.isRefreshing()) {
                    pfListView.refreshComplete();
                }
                showToast(getString(R.string.request_faild));
            }
        }

        @Override
        public void onResponse(AlbumsInfoResult response, int actionId, Map<String, String> params) {
            if (!AlbumsActivity.this.isFinishing()) {
                if (pfListView.isRefreshing()) {
                    pfListView.refreshComplete();
                }

                if (actionId == 1043) {
                    if (response.getStatus() == 200) {
                        haveNextPage = response.getNextpage();
                        if (haveNextPage == 0) {
                            pfListView.setMode(PtrFrameLayout.Mode.BOTH);
                        }
                        // The requested page comes from the params echoed back with the reply, so
                        // late or duplicate replies whose page is not pageNum + 1 are not
                        // appended.
                        int reqestPage = Integer.valueOf(params.get("pageindex"));
                        if (reqestPage == 1) {
                            initTopView(response);
                            gameList = response.getGameslist();
                        } else if (pageNum == reqestPage - 1) {
                            pageNum = reqestPage;
                            gameList.addAll(response.getGameslist());
                        }
                        setAdapter(gameList);
                    } else {
                        showToast(response.getMessage());
                    }
                }
            }
        }
    }
}
