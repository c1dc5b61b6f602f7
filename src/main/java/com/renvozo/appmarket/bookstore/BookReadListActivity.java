/*
 * Shows a paged grid of books, three columns wide, loaded fifteen at a time through
 * BookStoreLogic. A tap on a book opens it in BrowseActivity, or selects it for a removal request.
 * onCreate builds the views and requests page one. onProcessUiResult receives both page results
 * and removal results and fills the shared bookList, which the inner adapter reads directly. The
 * activity and the adapter share isChek, the selected book ids, and isEdit, which decides whether
 * a tap opens a book or checks it. Page one is cached so that a failed first load can show the
 * last saved list.
 */
package com.renvozo.appmarket.bookstore;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.bookstore.bookutils.HistoryUtils;
import com.renvozo.appmarket.bookstore.bookutils.ReadInfo;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.bookstore.browse.BrowseActivity;
import com.renvozo.appmarket.framework.loader.BaseImageLoader.LoaderConfig;
import com.renvozo.appmarket.framework.loader.ImageType;
import com.renvozo.appmarket.framework.logic.Request;
import com.renvozo.appmarket.framework.logic.Response;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshBase;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshBase.Mode;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshGridView;
import com.renvozo.appmarket.logic.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookReadListActivity extends BaseFrameActivity implements
		OnClickListener, OnLastItemVisibleListener, OnItemClickListener {
	/**
	 * Index of the last page requested. Each full reload resets it to 1, and it is incremented
	 * before a next-page request, so it is already advanced while that request is in flight.
	 */
	private int pageNum = 1;
	private TextView mTvTitleName, mTvTitleRight, mTvSelect;
	private ImageButton mIbTitleBack;
	private CheckBox mCbSelect;
	private RelativeLayout mRlSelect;
	private LinearLayout nonetView, mLlDell, mLlSelect;
	private List<BookInfo> bookList;
	private PullToRefreshGridView mPullToRefreshGridView;
	private BookReadListAdapter bookReadListAdapter;
	/**
	 * Parsed from the page response's result description; only the value 1 lets initNextPage ask
	 * for more.
	 */
	private int haveNextPage;
	/**
	 * Stops repeated next-page requests while the grid stays scrolled to its end; cleared when any
	 * page result arrives.
	 */
	private boolean isLoadingNextPage;
	/**
	 * True in normal mode, where a tap opens a book; false while the selection checkboxes are
	 * shown.
	 */
	private boolean isEdit = true;
	/**
	 * Paused by the scroll listener during flings and used by the adapter for every cover.
	 */
	private ImageLoader mImageLoader = new ImageLoader(new LoaderConfig(R.drawable.ic_book_default, 1, ImageType.CAR_MATES_IMG, true, 0));
	/**
	 * Ids of the checked books, kept by the adapter's checkbox logic and joined by dellRead; every
	 * add checks contains first, so no id appears twice.
	 */
	List<String> isChek = new ArrayList<String>();
	private int subId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_read_list_layout);
		initView();
		initData();
	}

	protected void initView() {
		mTvTitleName = (TextView) findViewById(R.id.tv_book_title_name);
		mTvTitleRight = (TextView) findViewById(R.id.tv_book_title_right);
		mIbTitleBack = (ImageButton) findViewById(R.id.ib_book_title_back);
		mTvTitleName.setText("我的书籍");
		mIbTitleBack.setOnClickListener(this);
		mTvTitleRight.setOnClickListener(this);
		
		mRlSelect = (RelativeLayout) findViewById(R.id.rl_book_read_select);
		mCbSelect = (CheckBox) findViewById(R.id.cb_book_read_select);
		mLlDell = (LinearLayout) findViewById(R.id.ll_book_read_dell);
		mLlSelect = (LinearLayout) findViewById(R.id.ll_book_read_select);
		mTvSelect = (TextView) findViewById(R.id.tv_book_read_select);
		mRlSelect.setVisibility(View.GONE);
		mCbSelect.setOnClickListener(this);
		mLlDell.setOnClickListener(this);
		mLlSelect.setOnClickListener(this);
		
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.plv_book_read_list);
		mPullToRefreshGridView.setMode(Mode.BOTH_BUT_MORE);
		mPullToRefreshGridView.getRefreshableView().setNumColumns(3);
		setPullToRefreshView(mPullToRefreshGridView);
		mPullToRefreshGridView.setOnLastItemVisibleListener(this);
		// Pull-down reloads from page one.
		mPullToRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						initData();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						// Pull-up only ends a running refresh; further pages are requested from
						// onLastItemVisible instead.
						if (mPullToRefreshGridView.isRefreshing()) {
							handleRefreshComplete(true);
						}
					}
				});
		mPullToRefreshGridView.setOnItemClickListener(this);

		mPullToRefreshGridView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused while the grid flings and resumed on any other scroll
				// state.
				if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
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
		// Created once and only cleared or refilled afterwards, because the adapter holds no copy
		// and reads it by reference.
		bookList = new ArrayList<BookInfo>();
	}

	protected void initData() {
		// Restarting at page one makes the result handler replace the list and refresh the cache
		// instead of appending.
		pageNum = 1;
		ContentValues cv = new ContentValues();
		cv.put("pagenum", 15);
		cv.put("pageindex", pageNum); // 页码
		processAction(BookStoreLogic.getInstance(), 300102, cv);

	}

	@Override
	protected void onProcessUiResult(Request request, Response response) {
		super.onProcessUiResult(request, response);
		// Results that arrive while the activity is finishing are dropped, so no views of a
		// closing screen are touched.
		if (isFinishing()) {
			return;
		}

		// The removal result leaves selection mode and clears the selection in either case; result
		// code 200 also reloads page one so the grid reflects the change.
		if(request.getActionId() ==  300208) {
			if (response.getResultCode() == 200) {
				isChek.clear();
				mTvTitleRight.setText("编辑");
				bookReadListAdapter.setIsShowDelete(false);
				mRlSelect.setVisibility(View.GONE);
				isEdit = true;
				initData();
			} else {
				showToast(response.getResultDesc());
				isChek.clear();
				mTvTitleRight.setText("编辑");
				bookReadListAdapter.setIsShowDelete(false);
				mRlSelect.setVisibility(View.GONE);
				isEdit = true;
			}
		}
		
		if (request.getActionId() == 300102) {
			isLoadingNextPage = false;
			if (response.getResultCode() == 200) {
				@SuppressWarnings("unchecked")
				List<BookInfo> mListData = (List<BookInfo>) response.getResultData();
				// On success the description carries the next-page flag as an integer string, for
				// example "1" while more pages exist.
				haveNextPage = Integer.parseInt(response.getResultDesc());
				// Page one replaces the list and is saved to the cache; later pages are appended.
				// Only page one is cached, so the fallback can never show more than the first
				// page.
				if (pageNum == 1) {
					bookList.clear();
					bookList.addAll(mListData);
					CacheManager.saveObject(MarketApp.getContext(),
							(Serializable) mListData, "cache_book_reading_list");
				} else {
					bookList.addAll(mListData);
				}
				setAdapter();
				nonetView.setVisibility(View.GONE);
				if (mPullToRefreshGridView.isRefreshing()) {
					handleRefreshComplete(true);
				}
			} else {
				if (mPullToRefreshGridView.isRefreshing()) {
					handleRefreshComplete(false);
				}
				if (pageNum > 1) {
					// A failed next page keeps the loaded list and can be requested again.
					pageNum--;
					showToast(response.getResultDesc());
					return;
				}
				// A failed first page falls back to the cached list; the no-network view appears
				// only when the cache is absent or empty.
				@SuppressWarnings("unchecked")
				List<BookInfo> catcheList = (List<BookInfo>) CacheManager
						.readObject(MarketApp.getContext(),
								"cache_book_reading_list");
				if (null == catcheList || 0 == catcheList.size()) {
					nonetView.setVisibility(View.VISIBLE);
					showToast(response.getResultDesc());
				} else {
					bookList.clear();
					bookList.addAll(catcheList);
					setAdapter();
				}
			}
		}
	}

	/**
	 * Creates and attaches the adapter on the first result; later calls only notify it, since it
	 * reads bookList directly.
	 */
	private void setAdapter() {
		if (bookReadListAdapter == null) {
			bookReadListAdapter = new BookReadListAdapter(this);
			mPullToRefreshGridView.setAdapter(bookReadListAdapter);
		} else {
			bookReadListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_nonet_layout:
			initData();
			break;

		case R.id.cb_book_read_select:
			// Checking sets isShowAll so that every row bound from now on is checked and added to
			// isChek. Unchecking clears isChek before the rebind, so rows that are not on screen
			// are dropped as well.
			if (mCbSelect.isChecked()) {
				bookReadListAdapter.setAllSHowDelete(true);
				mTvSelect.setText("反选");
			} else {
				isChek.clear();
				bookReadListAdapter.setAllSHowDelete(false);
				mTvSelect.setText("全选");
			}
			break;

		case R.id.ll_book_read_dell:
			dellRead();
			break;
		case R.id.ib_book_title_back:
			finish();
			break;
		case R.id.tv_book_title_right:
			// Edit mode can't be toggled until a page result has created the adapter.
			if (bookReadListAdapter == null) {
				break;
			}
			// The selection is cleared on both entering and leaving selection mode.
			isChek.clear();
			// Entering selection mode turns select-all off and starts with nothing checked;
			// leaving it only hides the checkboxes.
			if (isEdit) {
				mCbSelect.setChecked(false);
				mTvSelect.setText("全选");
				bookReadListAdapter.setAllSHowDelete(false);
				mTvTitleRight.setText("取消");
				bookReadListAdapter.setIsShowDelete(true);
				mRlSelect.setVisibility(View.VISIBLE);
				isEdit = false;
			} else {
				mTvTitleRight.setText("编辑");
				bookReadListAdapter.setIsShowDelete(false);
				mRlSelect.setVisibility(View.GONE);
				
				isEdit = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onLastItemVisible() {
		initNextPage();
	}

	/**
	 * pageNum is advanced before sending, so the handler sees a page above 1 and appends. The flag
	 * check and isLoadingNextPage together allow at most one request at a time.
	 */
	private void initNextPage() {
		if (haveNextPage == 1 && !isLoadingNextPage) {
			isLoadingNextPage = true;
			ContentValues cv = new ContentValues();
			cv.put("pagenum", 15);
			cv.put("pageindex", ++pageNum);
			processAction(BookStoreLogic.getInstance(), 300102, cv);
		}
	}
	
	/**
	 * Joins the selected ids with commas and trims the trailing comma; for example, ids a, b and c
	 * become "a,b,c".
	 */
	private void dellRead() {
		String bookIds = "";
		for (int i = 0; i < isChek.size(); i++) {
			bookIds += isChek.get(i)+",";
		}
		Log.d("Reader-----", bookIds);
		if(bookIds.endsWith(",")) {
			bookIds=bookIds.substring(0, bookIds.length() - 1);
		}
		
		processAction(BookStoreLogic.getInstance(), 300208, bookIds);
	}
	
	/**
	 * Binds bookList items to grid cells, and through each cell's checkbox keeps isChek in step.
	 * isShowDelete shows the checkboxes, and isShowAll forces them checked.
	 */
	class BookReadListAdapter extends BaseAdapter {
		/**
		 * Reading position passed to the reader; each tap overwrites these fields from the book's
		 * history or from the defaults.
		 */
		private String hisChapIndex = "1"; // 章节
		private String hisPageNo = "1"; // 页码
		private String mode = "0"; // 阅读模式0翻页，1滚动
		private Context mContext;
		private HistoryUtils history;
		private boolean isShowDelete, isShowAll;

		public BookReadListAdapter(Context context) {
			this.mContext = context;
			history = new HistoryUtils(context);
		}

		/**
		 * Toggles the checkbox visibility on all cells by rebinding them.
		 */
		public void setIsShowDelete(boolean bl) {
			isShowDelete = bl;
			this.notifyDataSetChanged();
		}
		
		/**
		 * Forces every bound checkbox on or off; rebinding then updates isChek through getView.
		 */
		public void setAllSHowDelete(boolean bl) {
			isShowAll = bl;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return bookList.size();
		}

		@Override
		public Object getItem(int position) {
			return bookList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final BookInfo bookInfo = bookList.get(position);
			ViewHolder viewHolder = null;
			// A new cell is inflated only when no recycled view is offered; a recycled cell reuses
			// its tagged holder instead of calling findViewById again.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.book_read_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mIvItemIcon = (ImageView) convertView
						.findViewById(R.id.iv_book_read_item_icon);
				viewHolder.mTvItemName = (TextView) convertView
						.findViewById(R.id.tv_book_read_item_name);
				viewHolder.mCbItemIcon = (CheckBox) convertView
						.findViewById(R.id.cb_book_read_item_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			mImageLoader.loadImage(viewHolder.mIvItemIcon, bookInfo.getBook_img());
			viewHolder.mTvItemName.setText(bookInfo.getBook_name());
			viewHolder.mCbItemIcon.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
			// The listener from an earlier bind is detached first, so setting the checked state
			// cannot change the previous book's selection; picked rows stay checked.
			viewHolder.mCbItemIcon.setOnCheckedChangeListener(null);
			// A box is checked when select-all is on or the id is already selected, so a recycled
			// cell shows this book's state and not the previous one's.
			viewHolder.mCbItemIcon.setChecked(isShowAll || isChek.contains(bookInfo.getBook_id()));
			
			viewHolder.mCbItemIcon
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (!isChecked) {
								isChek.remove(bookInfo.getBook_id());
							} else if (!isChek.contains(bookInfo.getBook_id())) {
								isChek.add(bookInfo.getBook_id());
							}
						}
					});

			// The click listener needs a final reference to this cell's checkbox.
			final ViewHolder finalViewHolder = viewHolder;
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In normal mode the tap opens the reader at the saved chapter and page. In
					// selection mode it only checks the box, which the listener then records; it
					// never unchecks.
					if (isEdit) {
						String record = history.getHistory(bookInfo.getBook_id());
						if (!StringUtil.isNullOrEmpty(record)) {
							// A history record is read as "chapter|page|mode"; fewer than three
							// parts throws here. With no record, the chapter, page and mode are
							// reset to their defaults.
							String[] his = record.split("\\|");
							hisChapIndex = his[0];
							hisPageNo = his[1];
							mode = his[2];
						} else {
							// 阅读设置，加载默认值
							hisChapIndex = "1";
							hisPageNo = "1";
							mode = "0";
						}

						ReadInfo info = new ReadInfo();
						info.setChapterIndex(hisChapIndex);
						// The page and the total chapter count are parsed as integers, and the
						// book path is set to the chapter index string.
						info.setCurPage(Integer.parseInt(hisPageNo));
						info.setBookId(bookInfo.getBook_id());
						info.setMode(mode);
						info.setBookName(bookInfo.getBook_name());
						info.setTotalCapter(Integer.parseInt(bookInfo.getChapter_total()));
						info.setBookPath(""+info.getChapterIndex());
						Intent intent = new Intent(mContext,BrowseActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ReadInfo", info);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						finalViewHolder.mCbItemIcon.setChecked(true);
					}
				}
			});
			
			// Runs on every bind, so the selection set follows the checkbox; with select-all on,
			// each bound item is added once.
			if (!viewHolder.mCbItemIcon.isChecked()) {
				isChek.remove(bookInfo.getBook_id());
			} else if (!isChek.contains(bookInfo.getBook_id())) {
				isChek.add(bookInfo.getBook_id());
			}

			return convertView;
		}

		class ViewHolder {
			ImageView mIvItemIcon;
			TextView mTvItemName;
			CheckBox mCbItemIcon;
		}
	}
}
