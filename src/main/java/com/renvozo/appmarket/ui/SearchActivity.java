/*
 * Runs a game search screen with two result modes that share one ListView: each edit of the text
 * box asks for suggestions (search_type 0, shown by GameIndexAdapter), while submitting, picking a
 * history tag or promoting a suggestion switches to full results (search_type 1, shown by
 * NewGameAdapter). Both modes send action 1032 to ProcessSearchCallBack, which keeps a reply only
 * if its search_type matches the current mode, and appends a later page only when it is exactly
 * one past the stored page counter. When the box is empty, action 1030 loads the hot-game grid,
 * the history tags and the default hint through ProcessSearchCloudResult, and the keyword panel
 * replaces the list. The noSearch flag lets code set the box text without the watcher sending a
 * suggestion request, and every request carries HTTPTAG so onDestroy can cancel them together.
 */
package com.renvozo.appmarket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.TagCloudLinkView;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.logic.SearchKeyManager;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.SearchCloudResult;
import com.renvozo.appmarket.model.SearchGameListResult;
import com.renvozo.appmarket.model.TagModel;
import com.renvozo.appmarket.model.ViewPosition;
import com.renvozo.appmarket.ui.adapter.GameIndexAdapter;
import com.renvozo.appmarket.ui.adapter.HotGameAdapter;
import com.renvozo.appmarket.ui.adapter.NewGameAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Handles clicks for the clear, submit, refresh, clear-history and background views, and gets
 * end-of-list events from pfListView, which it turns into next-page requests.
 */
public class SearchActivity extends BaseFrameActivity implements
        View.OnClickListener, PtrClassicFrameLayoutForListView.OnLastItemVisibleListener {
    /**
     * Tag on every request sent from this screen, so onDestroy can cancel all of them with a
     * single cancelTag call.
     */
    public static final String HTTPTAG = "SearchActivity";

    /**
     * Panel shown in place of the result list while the box is empty; initGloud stores its
     * measured bounds as a ViewPosition in its tag for SearchKeyManager.
     */
    public AbsoluteLayout layout;
    private ListView searchResultListView;
    private TextView mEmptyTips;
    private TextView refresh, clearhistroy;
    private ImageView mClear, mSummit;
    private GridView hotsearchGridView;
    private TagCloudLinkView mTagCloudLinkView;
    private EditText searchInput;
    private SearchKeyManager keyManager;

    /**
     * Full-result rows. Null means the list is showing suggestions or nothing, and the list click
     * handler uses exactly this null test to choose which list a tapped position refers to.
     */
    private List<GameModel> gameList;
    private NewGameAdapter adapter;

    /**
     * setIndexAdapter and setAdapter each null the other adapter, so at most one of indexAdapter
     * and adapter is non-null at a time.
     */
    private GameIndexAdapter indexAdapter;
    private List<GameModel> gameIndexList;

    private PtrClassicFrameLayoutForListView pfListView;

    private List<GameModel> gameGridList;
    /**
     * Set once initGloud has built the SearchKeyManager, so later calls do not build it again.
     */
    private boolean isViewCreated;

    /**
     * Copied from getNextPage of each successful 1032 reply; only the value 1 lets
     * onLastItemVisible request another page. It starts at 0, so reaching the end before any reply
     * shows the end-of-list toast.
     */
    private int haveNextPage;
    /**
     * When a reply sets this to 1, mEmptyTips is shown above the list; any other value hides it.
     */
    private int noGamelist;

    public int width = 0;
    public int height = 0;

    /**
     * Page sent with the 1030 request. The refresh text raises it before reloading, so each tap
     * asks for the next batch of hot games and tags.
     */
    private int pageCount = 1;

    /**
     * Last page merged into gameList (pageNum) or gameIndexList (indexpageNum); a new search
     * resets it to 1. Example: pageNum is 1, the list end requests page 2, and the page-2 reply
     * matches 1 + 1, so it is appended and pageNum becomes 2. A repeated page-2 reply then fails
     * the check and is not added again.
     */
    private int pageNum = 1;
    private int indexpageNum = 1;
    /**
     * Set from a 1032 reply; a value of 1 on a later page shows the end-of-list toast instead of
     * appending rows.
     */
    private int noResult = 0;

    /**
     * Set just before code calls setText on the box; afterTextChanged clears it and skips its own
     * request, so each set suppresses exactly one change.
     */
    private boolean noSearch = false;

    /**
     * searchType is sent as the search_type parameter. It is also compared when a 1032 reply
     * arrives, and a reply sent in another mode than the current one is dropped.
     */
    private final int SEARCH_TYPE_INDEX = 0;

    private final int SEARCH_TYPE_CONTNET = 1;
    /**
     * Starts in full-result mode; the text watcher switches to suggestion mode while the user
     * types.
     */
    private int searchType = SEARCH_TYPE_CONTNET;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the views, then loads the hot games and history with clearhistory 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        initView();

        initData(0);
    }

    private void initView() {
        setTitleLabel(R.string.main_search_title);
        setLButton(null, R.drawable.nav_back_selector);

        mClear = (ImageView) findViewById(R.id.gamesearch_imageview_clear);
        mSummit = (ImageView) findViewById(R.id.gamesearch_imageview_summit);

        mClear.setOnClickListener(this);
        mSummit.setOnClickListener(this);

        pfListView = (PtrClassicFrameLayoutForListView) findViewById(R.id.rotate_header_list_view_frame);
        pfListView.setOnLastItemVisibleListener(this);
        pfListView.setLastUpdateTimeRelateObject(this);
        // Pull gestures start disabled; pages load through onLastItemVisible, and a 1032 reply
        // whose nextPage is 0 switches the mode to BOTH.
        pfListView.setMode(PtrFrameLayout.Mode.NONE);

        // Refresh does nothing, and load-more fetches no data; it only closes the footer 1000 ms
        // later.
        pfListView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pfListView.refreshComplete();
                    }
                }, 1000);
            }
        });


        layout = (AbsoluteLayout) findViewById(R.id.absoluteLayout1);
        hotsearchGridView = (GridView) findViewById(R.id.search_hot_gridview);
        // The position indexes gameGridList, which setSearchResult sets from the same list it
        // gives to HotGameAdapter. Routing follows getIsh5game: 1 to 3 open the H5 game, 4 opens
        // AlbumsActivity with the game id, and values other than 1 to 5 open GameInfoActivity with
        // the whole model.
        hotsearchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MobclickAgent.onEvent(SearchActivity.this, "search_3");
                GameModel model = gameGridList.get(position);
                if (model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3) {
                    MarketUtil.openSelfH5Game(model, SearchActivity.this);
                } else if (model.getIsh5game() == 4) {
                    Intent intentone = new Intent(SearchActivity.this, AlbumsActivity.class);
                    intentone.putExtra("albumsId", model.getGameid());
                    startActivity(intentone);
                } else if (model.getIsh5game() == 5) {
                    if (!model.getGameid().equals("0")) {

                    }
                } else {
                    Intent intent = new Intent(SearchActivity.this,
                            GameInfoActivity.class);
                    intent.putExtra("source", "sorce_search_result");
                    intent.putExtra("gameModel", model);
                    startActivity(intent);
                }
            }
        });

        mEmptyTips = (TextView) findViewById(R.id.search_empty_tips);

        refresh = (TextView) findViewById(R.id.search_refresh_textview);
        refresh.setOnClickListener(this);

        mTagCloudLinkView = (TagCloudLinkView) findViewById(R.id.search_histroy_tag);
        mTagCloudLinkView
                .setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {
                    @Override
                    public void onTagSelected(TagCloudLinkView.Tag tag, int position) {
                        MobclickAgent.onEvent(SearchActivity.this, "search_2");

                        // Set before setText so the watcher does not start a suggestion request;
                        // pageNum and mode are reset so the reply is accepted as a page-1 full
                        // result.
                        noSearch = true;
                        pageNum = 1;
                        searchType = SEARCH_TYPE_CONTNET;
                        searchInput.setText(tag.getText());
                        // Places the caret after the inserted tag text.
                        searchInput.setSelection(searchInput.getText().length());
                        searchGameActition(tag.getText(), "1");
                    }
                });

        clearhistroy = (TextView) findViewById(R.id.search_histroy_textview);
        clearhistroy.setOnClickListener(this);

        searchInput = (EditText) findViewById(R.id.gamesearch_edittext);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (noSearch) {
                    noSearch = false;
                } else {
                    String word = s.toString().trim();

                    // Drops full results so list clicks treat the rows as suggestions from now on.
                    if (gameList != null) {
                        gameList = null;
                    }

                    if (indexAdapter != null) {
                        // Empties the visible suggestions until the new reply arrives.
                        indexAdapter.reloadDate(null);
                    }

                    if (!StringUtil.isNullOrEmpty(word)) {
                        mClear.setVisibility(View.VISIBLE);

                        // Set before the request is built, so it is sent as search_type 0 and any
                        // full-result reply still in flight is dropped on arrival.
                        searchType = SEARCH_TYPE_INDEX;
                        indexpageNum = 1;

                        OkHttpUtils.get()
                                .tag(HTTPTAG)
                                .addParams("keyword", word)
                                .addParams("page", "1")
                                .addParams("pagesize", "10")
                                .addParams("search_type", "" + searchType)
                                .actionId(1032)
                                .build()
                                .execute(new ProcessSearchCallBack());

                    } else {
                        mClear.setVisibility(View.GONE);

                        gameIndexList = null;
                        gameList = null;
                        pageNum = 1;
                        indexpageNum = 1;

                        if (adapter != null) {
                            adapter.reloadDate(gameList);
                        }

                        // With both adapters null, the next setAdapter or setIndexAdapter call
                        // builds a new adapter and attaches it to the list.
                        indexAdapter = null;
                        adapter = null;

                        // Reloads hot games and history with the current pageCount and without
                        // clearing history.
                        initData(0);

                        pfListView.setVisibility(View.GONE);
                        mEmptyTips.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                    }

                }
            }

        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        searchResultListView = (ListView) findViewById(R.id.gamesearch_listView);
        pfListView.setOnLastItemVisibleListener(this);
        pfListView.setVisibility(View.GONE);
        // While gameList is null, positions refer to gameIndexList. Position 0 opens that game
        // directly, and any other position is promoted. Example: suggestions [A, B, C] with
        // position 2 tapped become [C, A, B], shown as full results in content mode with no new
        // request.
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (gameList == null) {
                    if (gameIndexList != null && gameIndexList.size() > position) {
                        if (position == 0) {
                            final GameModel model = gameIndexList.get(position);
                            if (model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3) {
                                MarketUtil.openSelfH5Game(model, SearchActivity.this);
                            } else if (model.getIsh5game() == 4) {
                                Intent intentone = new Intent(SearchActivity.this, AlbumsActivity.class);
                                intentone.putExtra("albumsId", model.getGameid());
                                startActivity(intentone);
                            } else {
                                Intent intent = new Intent(SearchActivity.this,
                                        GameInfoActivity.class);
                                intent.putExtra("source", "sorce_search_result");
                                intent.putExtra("gameModel", model);
                                startActivity(intent);
                            }
                        } else {
                            if (gameIndexList != null && gameIndexList.size() > position) {
                                // Move the chosen suggestion to the top and show it as a full result list
                                GameModel gameModel = gameIndexList.get(position);
                                gameIndexList.remove(position);
                                gameIndexList.add(0, gameModel);
                                gameList = gameIndexList;
                                gameIndexList = null;

                                searchType = SEARCH_TYPE_CONTNET;
                                setAdapter(gameList);
                            }
                        }
                    }
                } else if (gameList.size() >= position + 1) {
                    if (gameList.size() >= position + 1) {
                        GameModel model = gameList.get(position);

                        if (model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3) {
                            MarketUtil.openSelfH5Game(model, SearchActivity.this);
                        } else if (model.getIsh5game() == 4) {
                            Intent intentone = new Intent(SearchActivity.this, AlbumsActivity.class);
                            intentone.putExtra("albumsId", model.getGameid());
                            startActivity(intentone);
                        } else {
                            Intent intent = new Intent(SearchActivity.this,
                                    GameInfoActivity.class);
                            intent.putExtra("source", "sorce_search_result");
                            intent.putExtra("gameModel", model);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        findViewById(R.id.gamesearch_whole_layout).setOnClickListener(this);
    }

    private void searchGameActition(String text, String page) {
        // Hides the soft keyboard before searching, so results are not covered.
        InputMethodManager m = (InputMethodManager) this.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (m.isActive()) {
            m.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), 0);
        }
        // Sends whatever searchType holds now, so callers set the mode and page counters first.
        // Pages hold 10 rows.
        OkHttpUtils.get()
                .tag(HTTPTAG)
                .addParams("keyword", text)
                .addParams("page", page)
                .addParams("pagesize", "10")
                .addParams("search_type", "" + searchType)
                .actionId(1032)
                .build()
                .execute(new ProcessSearchCallBack());
    }

    /**
     * history is sent as clearhistory: the clear-history text passes 1 and every other caller
     * passes 0. The page comes from pageCount.
     */
    private void initData(int history) {
        OkHttpUtils.get()
                .tag(HTTPTAG)
                .addParams("clearhistory", String.valueOf(history))
                .addParams("page", String.valueOf(pageCount))
                .actionId(1030)
                .build()
                .execute(new ProcessSearchCloudResult());
    }

    private void initGloud(List<TagModel> userhistory) {
        // Measured sizes are 0 until the layout has been measured, so this needs to run after the
        // first layout pass to get real bounds.
        if (!isViewCreated) {
            height = layout.getMeasuredHeight();
            width = layout.getMeasuredWidth();

            DisplayMetrics metirc = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metirc);

            // The bounds cover the whole panel from (0, 0) to its measured width and height, and
            // SearchKeyManager receives the panel through the tag.
            ViewPosition vp = new ViewPosition();
            vp.setStartX(0);
            vp.setStartY(0);
            vp.setEndX(width);
            vp.setEndY(height);
            layout.setTag(vp);

            keyManager = new SearchKeyManager(userhistory, this, layout);
            keyManager.startAnimation();
            keyManager.setLister(new SearchKeyManager.onTextClickListener() {

                @Override
                public void ontextClick(String text) {
                    // A tapped keyword searches page 1 in the current mode, without changing
                    // pageNum or searchType.
                    searchGameActition(text, "1");
                }
            });
            isViewCreated = true;
        }
    }

    private void setSearchResult(SearchCloudResult result) {

        // The server's default tag becomes the hint, which the submit action searches for when the
        // box is empty.
        searchInput.setHint(result.getDefaulttag());

        // The grid and gameGridList are replaced only by a non-empty list, so an empty reply
        // leaves the previous grid and its click data in place.
        if (result.getHothistory() != null
                && result.getHothistory().size() > 0) {

            gameGridList = result.getHothistory();
            hotsearchGridView.setAdapter(new HotGameAdapter(result
                    .getHothistory(), SearchActivity.this));
        }

        // History tags are redrawn whenever the reply carries a list, even an empty one.
        if (result.getUserhistory() != null) {
            mTagCloudLinkView.setTags(result.getUserhistory());
            mTagCloudLinkView.drawTags();
        }

    }

    private void setIndexAdapter(List<GameModel> list) {
        // Shows the list and discards the full-result adapter, so a later setAdapter call attaches
        // a fresh NewGameAdapter instead of reloading a detached one.
        pfListView.setVisibility(View.VISIBLE);
        adapter = null;
        // The first call attaches a new GameIndexAdapter; later calls reuse it through reloadDate.
        if (indexAdapter == null) {
            indexAdapter = new GameIndexAdapter(list, this);
            searchResultListView.setAdapter(indexAdapter);
        } else {
            indexAdapter.reloadDate(list);
        }
    }

    private void setAdapter(List<GameModel> list) {
        // Mirrors setIndexAdapter for full results: it discards the suggestion adapter, then
        // creates or reloads the NewGameAdapter.
        if (pfListView != null) {
            pfListView.setVisibility(View.VISIBLE);
        }
        indexAdapter = null;
        if (adapter == null) {
            adapter = new NewGameAdapter(list, this);
            searchResultListView.setAdapter(adapter);
        } else {
            adapter.reloadDate(list);
        }
    }


    @Override
    public void onDownlaodDbChange() {
        super.onDownlaodDbChange();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (indexAdapter != null) {
            indexAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release of Enter is handled and consumed; the key press and every other key
        // follow the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager m = (InputMethodManager) this.getApplication()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (m.isActive()) {
                m.hideSoftInputFromWindow(
                        searchInput.getApplicationWindowToken(), 0);
            }
            // Enter searches as the submit icon does: the text, or the hint when the box is empty.
            onClick(mSummit);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gamesearch_imageview_clear:
                // Emptying the box fires the watcher's empty branch, which resets the lists and
                // shows the keyword panel.
                searchInput.setText("");
                break;
            case R.id.gamesearch_imageview_summit:
                // Resets the page and the mode before searching, so the reply counts as a page-1
                // full result.
                pageNum = 1;

                searchType = SEARCH_TYPE_CONTNET;

                if (!StringUtil.isNullOrEmpty(searchInput.getText().toString()
                        .trim())) {
                    searchGameActition(searchInput.getText().toString().trim(),
                            "1");
                } else {

                    // Stops the hint text from starting a suggestion request through the watcher;
                    // the clear icon is shown here because the skipped watcher would not show it.
                    noSearch = true;
                    searchInput.setText(searchInput.getHint().toString().trim());
                    mClear.setVisibility(View.VISIBLE);
                    searchInput.setSelection(searchInput.getText().length());
                    searchGameActition(searchInput.getHint().toString().trim(),
                            "1");
                }
                break;
            case R.id.gamesearch_whole_layout:
                InputMethodManager m = (InputMethodManager) this
                        .getApplication().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (m.isActive()) {
                    m.hideSoftInputFromWindow(
                            searchInput.getApplicationWindowToken(), 0);
                }
                break;
            case R.id.search_refresh_textview:
                MobclickAgent.onEvent(SearchActivity.this, "search_4");
                // Moves to the next batch of hot games and tags before reloading.
                pageCount++;
                initData(0);
                break;
            case R.id.search_histroy_textview:
                // Reloads the cloud data with clearhistory 1.
                initData(1);
                break;
        }
    }

    @Override
    protected void onLButtonClick() {
        if (!searchInput.getText().toString().equals("")) {
            searchInput.setText("");
        } else {
            finish();
        }
    }

    /**
     * Asks for the page after the counter of the current mode, using the trimmed box text.
     * Example: in content mode with pageNum 3, it sends page "4".
     */
    private void initNextPage() {
        searchGameActition(searchInput.getText().toString().trim(),
                String.valueOf((searchType == SEARCH_TYPE_INDEX ? indexpageNum : pageNum) + 1));
    }

    @Override
    public void onLastItemVisible() {
        if (haveNextPage == 1) {
            initNextPage();
        } else {
            showToast("没有更多的了");
        }
    }

    class ProcessSearchCallBack extends GenericsCallback<SearchGameListResult> {
        @Override
        public void onError(Call call, Exception e, int actionId, Map<String, String> map) {

        }

        @Override
        public void onResponse(SearchGameListResult response, int actionId, Map<String, String> map) {
            // Replies that arrive while the activity is finishing are ignored, so they never touch
            // views that are closing.
            if (isFinishing()) {
                return;
            }
            switch (actionId) {
                case 1031:
                    pfListView.refreshComplete();
                    if (response.getStatus() == 200) {

                        haveNextPage = response.getNextPage();
                        if (haveNextPage == 0) {
                            pfListView.setMode(PtrFrameLayout.Mode.BOTH);
                        }

                        int reqestPage = Integer.valueOf(map.get("page"));
                        if (reqestPage == 1) {
                            gameIndexList = response.getGamelist();
                        }
                        else if (reqestPage == (indexpageNum + 1)) {
                            indexpageNum = reqestPage;

                            if (gameIndexList == null) {
                                gameIndexList = new ArrayList<GameModel>();
                            }
                            if (response.getGamelist() != null) {
                                gameIndexList.addAll(response.getGamelist());
                            }
                        }


                        layout.setVisibility(View.GONE);
                        pfListView.setVisibility(View.VISIBLE);
                        mEmptyTips.setVisibility(View.GONE);
                    }
                    else {
                        gameIndexList = null;
                        String[] strEmpty = new String[]{getString(R.string.gamesearch_search_empty)};
                        searchResultListView
                                .setAdapter(new ArrayAdapter<String>(
                                        SearchActivity.this,
                                        R.layout.simple_list_item, strEmpty));
                    }


                    break;

                case 1032:
                    // A reply sent in another mode than the current one is out of date.
                    if (!String.valueOf(searchType).equals(map.get("search_type"))) {
                        break;
                    }
                    OkHttpUtils.get()
                            .tag(HTTPTAG)
                            .addParams("income_type_id", "10")
                            .actionId(2010)
                            .build()
                            .execute(null);
                    // The result list replaces the keyword panel even when the status is not 200.
                    layout.setVisibility(View.GONE);
                    pfListView.setVisibility(View.VISIBLE);

                    if (response.getStatus() == 200) {
                        pfListView.refreshComplete();

                        haveNextPage = response.getNextPage();
                        if (haveNextPage == 0) {
                            pfListView.setMode(PtrFrameLayout.Mode.BOTH);
                        }

                        noResult = response.getNoResult();
                        noGamelist = response.getNoGamelist();

                        // The page number is read back from the parameters sent with this request,
                        // so the reply can be matched to the counter.
                        int reqestPage = Integer.valueOf(map.get("page"));

                        if (noGamelist == 1) {
                            mEmptyTips.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyTips.setVisibility(View.GONE);
                        }

                        switch (searchType) {
                            case SEARCH_TYPE_INDEX:
                                // Page 1 replaces the list. A page equal to the counter plus one
                                // is appended unless noResult is 1. Any other page, such as a
                                // repeat, changes nothing, though the adapter is still refreshed.
                                if (reqestPage == 1) {
                                    gameIndexList = response.getGamelist();
                                } else if (reqestPage == (indexpageNum + 1) && gameIndexList != null) {
                                    if (noResult == 1) {
                                        showToast("没有更多的了");
                                    } else {
                                        indexpageNum = reqestPage;
                                        gameIndexList.addAll(response.getGamelist());
                                    }
                                }
                                setIndexAdapter(gameIndexList);
                                break;
                            case SEARCH_TYPE_CONTNET:
                                if (reqestPage == 1) {
                                    // The same rules as suggestion mode, using pageNum and
                                    // gameList.
                                    gameList = response.getGamelist();
                                }
                                else if (reqestPage == (pageNum + 1) && gameList != null) {
                                    if (noResult == 1) {
                                        showToast("没有更多的了");
                                    } else {
                                        pageNum = reqestPage;
                                        gameList.addAll(response.getGamelist());
                                    }
                                }
                                setAdapter(gameList);
                                break;
                        }
                    } else {
                        // Any other status shows the server message and leaves the lists
                        // unchanged.
                        showToast(response.getMessage());
                    }
                    break;
            }

        }
    }

    /**
     * Handles the 1030 reply: a 200 status fills the hint, the hot grid and the history tags, and
     * any other status shows the server message.
     */
    class ProcessSearchCloudResult extends GenericsCallback<SearchCloudResult> {
        @Override
        public void onError(Call call, Exception e, int actionId, Map<String, String> map) {

        }

        @Override
        public void onResponse(SearchCloudResult response, int actionId, Map<String, String> map) {
            if (isFinishing()) {
                return;
            }
            if (response.getStatus() == 200) {
                // An exception from setSearchResult is caught here, so a reply missing fields does
                // not end the activity.
                try {
                    setSearchResult(response);
                } catch (Exception e) {

                }
            } else {
                showToast(response.getMessage());
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }
}
