/*
 * Shows the books of one subject in a three-column pull-to-refresh grid, loaded page by page
 * through action 300209 of BookStoreLogic. initData and initNextPage send requests, and
 * onProcessUiResult merges each reply into bookList, which the inner adapter reads directly. The
 * request and reply paths share pageNum, haveNextPage and isLoadingNextPage: a reply clears the
 * loading flag, and a failed later page steps pageNum back. The subject id comes from the
 * launching intent's "subId" extra.
 */
package com.renvozo.appmarket.bookstore;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.loader.BaseImageLoader;
import com.renvozo.appmarket.framework.loader.ImageType;
import com.renvozo.appmarket.framework.logic.Request;
import com.renvozo.appmarket.framework.logic.Response;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshBase;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshGridView;
import com.renvozo.appmarket.logic.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情列表页
 */
public class SubjectAllListActivity extends BaseFrameActivity implements
        View.OnClickListener, PullToRefreshBase.OnLastItemVisibleListener,
        AdapterView.OnItemClickListener {
    /**
     * Read from the "subId" intent extra, 0 when absent, and sent as subject_id in every request.
     */
    private int subId;
    private PullToRefreshGridView mPullToRefreshGridView;
    private SubjectListAdapter subjectAdapter;

    /**
     * One-based index of the last page requested; initData resets it to 1 and initNextPage
     * advances it.
     */
    private int pageNum = 1;
    private List<BookInfo> bookList;
    private LinearLayout nonetView;
    /**
     * Parsed from the reply's result description; only the value 1 lets initNextPage request
     * another page.
     */
    private int haveNextPage;
    /**
     * Set when a next-page request goes out and cleared by any 300209 reply, success or failure.
     */
    private boolean isLoadingNextPage;

    private ImageLoader mImageLoader = new ImageLoader(
            new BaseImageLoader.LoaderConfig(R.drawable.ic_book_default, 1,
                    ImageType.CAR_MATES_IMG, true, 0));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_list_layout);
        initView();
        initData();
    }

    protected void initView() {
        subId = getIntent().getIntExtra("subId", 0);
        String title = getIntent().getStringExtra("subName");
        setTitleLabel(title);
        setLButton(null, R.drawable.nav_back_selector);
        mPullToRefreshGridView = (PullToRefreshGridView)
                findViewById(R.id.plv_subject_list);
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH_BUT_MORE);
        mPullToRefreshGridView.getRefreshableView().setNumColumns(3);
        setPullToRefreshView(mPullToRefreshGridView);
        mPullToRefreshGridView.setOnLastItemVisibleListener(this);
        mPullToRefreshGridView
                .setOnRefreshListener(new PullToRefreshBase
                        .OnRefreshListener2<GridView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<GridView>
                                                            refreshView) {
                        initData();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<GridView>
                                                          refreshView) {
                        // Pull-up does not load data here, because paging is driven by
                        // onLastItemVisible; this only ends the refresh indicator if one is
                        // showing.
                        if (mPullToRefreshGridView.isRefreshing()) {
                            handleRefreshComplete(true);
                        }
                    }
                });
        mPullToRefreshGridView.setOnItemClickListener(this);
        //滑动时停止下载图
        mPullToRefreshGridView.setOnScrollListener(new AbsListView
                .OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused only during a fling and resumed for idle and touch
                // scrolling, so thumbnails are not fetched for cells that fly past.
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
        nonetView = (LinearLayout) findViewById(R.id.main_nonet_layout);
        nonetView.setOnClickListener(this);
        // Created here so the adapter and the reply handler have a list before the first reply
        // arrives.
        bookList = new ArrayList<BookInfo>();
    }

    protected void initData() {
        // Resetting to page 1 makes the next successful reply replace bookList instead of
        // appending to it.
        pageNum = 1;
        ContentValues contentValues = new ContentValues();
        contentValues.put("subject_id", subId);
        // Each request asks for 15 books, and pageindex chooses which page.
        contentValues.put("pagenum", 15);
        contentValues.put("pageindex", pageNum);
        processAction(BookStoreLogic.getInstance(), 300209, contentValues);
    }

    @Override
    protected void onProcessUiResult(Request request, Response response) {
        super.onProcessUiResult(request, response);
        // Replies that arrive after the activity has begun finishing are ignored, so no views are
        // touched.
        if (isFinishing()) {
            return;
        }

        if (request.getActionId() == 300209) {
            isLoadingNextPage = false;
            if (response.getResultCode() == 200) {
                @SuppressWarnings("unchecked") List<BookInfo> list =
                        (List<BookInfo>) response.getResultData();
                // For example, a description of "1" allows another page request, while "0" stops
                // paging at this page.
                haveNextPage = Integer.parseInt(response.getResultDesc());
                // An empty or null page leaves bookList as it was but still refreshes the adapter
                // and hides the no-network view.
                if (list != null && list.size() > 0) {
                    if (pageNum == 1) {
                        bookList.clear();
                        bookList.addAll(list);
                    } else {
                        bookList.addAll(list);
                    }
                }
                setAdapter();
                nonetView.setVisibility(View.GONE);
                if (mPullToRefreshGridView.isRefreshing()) {
                    handleRefreshComplete(true);
                }
            } else {
                // A failed later page steps pageNum back so the next last-item event asks for the
                // same page again. For example, if page 3 fails, pageNum goes back to 2 and the
                // next ++pageNum gives 3.
                if (pageNum > 1) {
                    pageNum--;
                }
                if (mPullToRefreshGridView.isRefreshing()) {
                    handleRefreshComplete(false);
                }
                // With nothing loaded yet the no-network view is shown, and clicking it calls
                // initData; otherwise the existing grid stays and only a toast appears.
                if (bookList == null || bookList.size() == 0) {
                    nonetView.setVisibility(View.VISIBLE);
                } else {
                    showToast(response.getResultDesc());
                }
            }
        } else {
            showToast(response.getResultDesc());
        }
    }

    /**
     * The adapter is created and attached once; later calls only notify it, since it reads
     * bookList directly.
     */
    private void setAdapter() {
        if (subjectAdapter == null) {
            subjectAdapter = new SubjectListAdapter(SubjectAllListActivity
                    .this);
            mPullToRefreshGridView.setAdapter(subjectAdapter);
        } else {
            subjectAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_nonet_layout:
                // Clicking the no-network view restarts loading from page 1.
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long
            l) {

    }

    @Override
    public void onLastItemVisible() {
        initNextPage();
    }

    private void initNextPage() {
        // No request is sent unless the last response reported a next page and no page request is
        // pending, so pageNum is not advanced past the end or twice for one page.
        if (haveNextPage == 1 && !isLoadingNextPage) {
            isLoadingNextPage = true;
            ContentValues contentValues = new ContentValues();
            contentValues.put("subject_id", subId);
            contentValues.put("pagenum", 15);
            contentValues.put("pageindex", ++pageNum);
            processAction(BookStoreLogic.getInstance(), 300209, contentValues);
        }
    }

    /**
     * Binds bookList entries to grid cells without holding a copy, so changes to the activity's
     * list appear after notifyDataSetChanged.
     */
    class SubjectListAdapter extends BaseAdapter {
        private Context mContext;

        public SubjectListAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return bookList.size();
        }

        @Override
        public Object getItem(int i) {
            return bookList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            final BookInfo bookInfo = bookList.get(i);
            // A new cell is inflated only when no recycled view is offered. The ViewHolder stored
            // in its tag saves repeated findViewById calls when the view is reused.
            if (view == null) {
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.subject_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mIvItemIcon = (ImageView) view.findViewById(R.id.iv_subject_item_icon);
                viewHolder.mTvItemName = (TextView) view.findViewById(R.id.tv_subject_item_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            mImageLoader.loadImage(viewHolder.mIvItemIcon, bookInfo.getBook_img());
            viewHolder.mTvItemName.setText(bookInfo.getBook_name());
            // The listener is set on every bind so a recycled cell opens the book it now shows,
            // passing that book's id and name to BookDetailsActivity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentThree = new Intent(mContext, BookDetailsActivity.class);
                    intentThree.putExtra("book_id", bookInfo.getBook_id());
                    intentThree.putExtra("book_name", bookInfo.getBook_name());
                    startActivity(intentThree);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView mIvItemIcon;
            TextView mTvItemName;
        }
    }
}
