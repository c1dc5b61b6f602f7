/*
 * Shows the bookstore's personal shelf: a row of up to three recently read books, a featured
 * subject with up to five recommended books in a grid, and a list of further subjects. Each resume
 * requests the recent-reading list (action 300102). Its result, or the cached copy on failure,
 * fills the reading slots and then triggers the subject request (action 300201) if no subjects are
 * loaded yet. The first subject returned drives the grid and its background image, which an
 * AsyncTask loads, while the list adapter shows the remaining subjects by offsetting indexes by
 * one. Taps open the reader at a position restored from saved history, a book's details, or a
 * subject listing.
 */
package com.renvozo.appmarket.bookstore;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.renvozo.appmarket.framework.loader.BaseImageLoader;
import com.renvozo.appmarket.framework.loader.ImageType;
import com.renvozo.appmarket.framework.logic.Request;
import com.renvozo.appmarket.framework.logic.Response;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.view.MyGridView;
import com.renvozo.appmarket.framework.view.MyListView;
import com.renvozo.appmarket.logic.ImageLoader;
import com.renvozo.appmarket.logic.MarketLogic;
import com.renvozo.appmarket.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 书城-个人书架
 * @Description: 个人书架
 */
public class BooksheifActivity extends BaseFrameActivity implements View.OnClickListener {

	
	/**
	 * Retry panel shown when subjects come from neither the network nor the cache; tapping it
	 * calls initData again.
	 */
	private View nonetView;
	
	/**
	 * One image loader serves every cover on this screen, both the reading slots and the grid
	 * cells.
	 */
	private ImageLoader mImageLoader = new ImageLoader(new BaseImageLoader.LoaderConfig(
			R.drawable.ic_book_default, 1,
			ImageType.CAR_MATES_IMG, true, 0));
	
	/**
	 * Container for the three recent-reading slots; it is hidden entirely when there is no list or
	 * its size is outside one to three.
	 */
	private LinearLayout mLlReading;
	private LinearLayout mLlReadingOne;
	private LinearLayout mLlReadingTwo;
	private LinearLayout mLlReadingThree;
	private ImageView mIvReadingOne;
	private ImageView mIvReadingTwo;
	private ImageView mIvReadingThree;
	private TextView mTvReadingOne;
	private TextView mTvReadingTwo;
	private TextView mTvReadingThree;
	
	// 更多最近阅读
	private LinearLayout mLlReadingMore;
	
	// 专题书架
	private TextView mTvSubName;
	private ImageView mIvSubIcon;
	private TextView mTvSubDate;
	// 书架Grid
	private MyGridView mGvBooksheif;
	// 书架List
	private MyListView mLvBooksheif;
	
	// 专题列表
	private List<SubjectInfo> listSub;
	private BooksheifListAdapter listAdapter;
	private SubjectInfo subjectInfo;
	// 推荐书籍列表
	private List<BookInfo> gridSub;
	private BooksheifGridAdapter gridAdapter;
	// 最近阅读
	private List<BookInfo> listRead;

	/**
	 * Book ids and names of the filled reading slots, set by initReading only for the slots the
	 * current list fills.
	 */
	private String readingOne, readingTwo, readingThree;
	private String readingOneName, readingTwoName, readingThreeName;
	/**
	 * Created anew on each reading-slot tap to look up that book's saved position.
	 */
	private HistoryUtils history;
	/**
	 * Reading position handed to the reader as chapter index, page number and mode. Each slot tap
	 * overwrites it from saved history, or resets it to "1", "1", "0" when the book has none.
	 */
	private String hisChapIndex = "1";
	private String hisPageNo = "1";
	private String mode = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置主视图
		setContentView(R.layout.bookshelf_layout);
		// 从桌面图标启动
		if (getIntent().getBooleanExtra("destIcon", false)) {
			// A launch from the desktop shortcut also fires action 1001 on the market logic with
			// no parameters and records an analytics event, both before the views are built.
			processAction(MarketLogic.getInstance(),
					1001, null);
			MobclickAgent.onEvent(MarketApp.getContext(), "desk_icon_booksheif");
		}
		initView();
	}

	@Override
	protected void onLButtonClick() {
		// When this is the only activity in the stack, the main screen is started with the
		// no_regist flag before the default back handling runs.
		if(sActivityStack.size()==1) {
			startActivity(new Intent(this, MainActivity.class).putExtra("no_regist", true));
		}
		super.onLButtonClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key-down is handled here and consumed; other keys go to the parent
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onLButtonClick();
			return true;
		}
		// 调用父类方法
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 我的书架:最近阅读
		ContentValues cv = new ContentValues();
		// Requested on every resume so the reading row reflects books opened meanwhile; the page
		// size of 3 matches the three slots.
		cv.put("pagenum", 3);
		cv.put("pageindex", 1);
		processAction(BookStoreLogic.getInstance(), 300102, cv);
	}

    /**
	 * @Description: 初始化视图
	 */
	protected void initView() {
		setTitleLabel("我的书架");
		setLButton(null, R.drawable.nav_back_selector);
		
		nonetView = (LinearLayout) findViewById(R.id.main_nonet_layout);
		nonetView.setOnClickListener(this);
				
		// 最近阅读
		mLlReading = (LinearLayout)findViewById(R.id.ll_booksheif_reading);	
		mLlReadingOne = (LinearLayout)findViewById(R.id.ll_booksheif_reading_one);
		mLlReadingTwo = (LinearLayout)findViewById(R.id.ll_booksheif_reading_two);
		mLlReadingThree = (LinearLayout)findViewById(R.id.ll_booksheif_reading_three);
		mIvReadingOne = (ImageView)findViewById(R.id.iv_booksheif_reading_one);
		mIvReadingTwo = (ImageView)findViewById(R.id.iv_booksheif_reading_two);
		mIvReadingThree = (ImageView)findViewById(R.id.iv_booksheif_reading_three);
		mTvReadingOne = (TextView)findViewById(R.id.tv_booksheif_reading_one);
		mTvReadingTwo = (TextView)findViewById(R.id.tv_booksheif_reading_two);
		mTvReadingThree = (TextView)findViewById(R.id.tv_booksheif_reading_three);
		mLlReadingMore = (LinearLayout)findViewById(R.id.ll_booksheif_reading_more);
		
		mLlReadingOne.setOnClickListener(this);
		mLlReadingTwo.setOnClickListener(this);
		mLlReadingThree.setOnClickListener(this);
		mLlReadingMore.setOnClickListener(this);
		
		// 专题书架
		
		mTvSubName = (TextView)findViewById(R.id.tv_booksheif_name);
		mGvBooksheif = (MyGridView)findViewById(R.id.gv_booksheif);
		mLvBooksheif = (MyListView)findViewById(R.id.lv_booksheif);
		
		// Both adapters read listSub and gridSub directly, so these lists are filled in place and
		// the adapters notified, never replaced.
		listSub = new ArrayList<SubjectInfo>();
		listAdapter = new BooksheifListAdapter(this);
		mLvBooksheif.setAdapter(listAdapter);
		
		gridSub = new ArrayList<BookInfo>();
		gridAdapter = new BooksheifGridAdapter(this);
		mGvBooksheif.setAdapter(gridAdapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onProcessUiResult(Request request, Response response) {
		super.onProcessUiResult(request, response);
		// Results that arrive after the screen has started finishing are dropped, so no views are
		// touched.
		if (isFinishing())
			return;
		// Any result closes the waiting dialog opened by initData.
		cacelWaitingDialog();
		// 我的书架:最近阅读
		if (request.getActionId() == 300102) {
			// On a non-200 code the last cached reading list is used instead; a null cache hides
			// the row through initReading.
			if(response.getResultCode() == 200){
				listRead = (List<BookInfo>) response.getResultData();
				initReading(listRead);
			} else {
				listRead = (List<BookInfo>) CacheManager.readObject(MarketApp.getContext(), "cache_book_reading");
				initReading(listRead);
			}
			// The subject request is chained here, after the reading data. It is skipped once
			// subjects are loaded, so later resumes only refresh the reading row.
			initData();
		}
		// 我的书架:专题书架
		if (request.getActionId() == 300201) {
			if (response.getResultCode() == 200) {
				List<SubjectInfo> list = (List<SubjectInfo>)response.getResultData();
				if (list != null && list.size() > 0) {
					// Index 0 becomes the featured subject in the grid. The whole list, including
					// it, goes into listSub, and the list adapter skips index 0.
					subjectInfo = list.get(0);
					initSubject(subjectInfo);
					listSub.addAll(list);
					listAdapter.notifyDataSetChanged();
				}
			} else {
				List<SubjectInfo> list = (List<SubjectInfo>)CacheManager.readObject(MarketApp.getContext(), "cache_book_subject");
				if (list != null && list.size() > 0) {
					subjectInfo = list.get(0);
					initSubject(subjectInfo);
					listSub.addAll(list);
					listAdapter.notifyDataSetChanged();
				} else {
					// Neither network nor cache produced subjects, so the retry panel is shown and
					// the server's description appears as a toast.
					nonetView.setVisibility(View.VISIBLE);
					showToast(response.getResultDesc());
				}

			}
		}
	}
	/**
	 * 最近阅读
	 * @param list
	 */
	protected void initReading(List<BookInfo> list){
		// Each branch sets every slot's visibility, so a shorter list after a longer one leaves no
		// stale covers. INVISIBLE keeps the filled slots in place. For example, two books fill
		// slots one and two and blank slot three, while an empty list or more than three books
		// hides the whole row.
		if (list == null) {
			mLlReading.setVisibility(View.GONE);
		} else {
			switch (list.size()) {
			case 1:
				mLlReading.setVisibility(View.VISIBLE);
				readingOne = list.get(0).getBook_id();
				readingOneName = list.get(0).getBook_name();
				mImageLoader.loadImage(mIvReadingOne, list.get(0).getBook_img());
				mTvReadingOne.setText(list.get(0).getBook_name());
				mIvReadingOne.setVisibility(View.VISIBLE);
				mTvReadingOne.setVisibility(View.VISIBLE);
				mIvReadingTwo.setVisibility(View.INVISIBLE);
				mTvReadingTwo.setVisibility(View.INVISIBLE);
				mIvReadingThree.setVisibility(View.INVISIBLE);
				mTvReadingThree.setVisibility(View.INVISIBLE);
				break;
			case 2:
				mLlReading.setVisibility(View.VISIBLE);
				readingOne = list.get(0).getBook_id();
				readingTwo = list.get(1).getBook_id();
				readingOneName = list.get(0).getBook_name();
				readingTwoName = list.get(1).getBook_name();
				mImageLoader.loadImage(mIvReadingOne, list.get(0).getBook_img());
				mTvReadingOne.setText(list.get(0).getBook_name());
				mImageLoader.loadImage(mIvReadingTwo, list.get(1).getBook_img());
				mTvReadingTwo.setText(list.get(1).getBook_name());
				mIvReadingOne.setVisibility(View.VISIBLE);
				mTvReadingOne.setVisibility(View.VISIBLE);
				mIvReadingTwo.setVisibility(View.VISIBLE);
				mTvReadingTwo.setVisibility(View.VISIBLE);
				mIvReadingThree.setVisibility(View.INVISIBLE);
				mTvReadingThree.setVisibility(View.INVISIBLE);
				break;
			case 3:
				mLlReading.setVisibility(View.VISIBLE);
				readingOne = list.get(0).getBook_id();
				readingTwo = list.get(1).getBook_id();
				readingThree = list.get(2).getBook_id();
				readingOneName = list.get(0).getBook_name();
				readingTwoName = list.get(1).getBook_name();
				readingThreeName = list.get(2).getBook_name();
				mImageLoader.loadImage(mIvReadingOne, list.get(0).getBook_img());
				mTvReadingOne.setText(list.get(0).getBook_name());
				mImageLoader.loadImage(mIvReadingTwo, list.get(1).getBook_img());
				mTvReadingTwo.setText(list.get(1).getBook_name());
				mImageLoader.loadImage(mIvReadingThree, list.get(2).getBook_img());
				mTvReadingThree.setText(list.get(2).getBook_name());
				mIvReadingOne.setVisibility(View.VISIBLE);
				mTvReadingOne.setVisibility(View.VISIBLE);
				mIvReadingTwo.setVisibility(View.VISIBLE);
				mTvReadingTwo.setVisibility(View.VISIBLE);
				mIvReadingThree.setVisibility(View.VISIBLE);
				mTvReadingThree.setVisibility(View.VISIBLE);
				break;
			default:
				mLlReading.setVisibility(View.GONE);
				break;
			}
		}
		
		
	}
	
	protected void initSubject(SubjectInfo subjectInfo){
		// Books are appended to gridSub and then cut back by removing index 5 until five remain.
		// Eight books, for example, leave the first five, and the grid shows six cells including
		// the more tile.
		mTvSubName.setText("小编力荐 | "+subjectInfo.getSubject_name());
		gridSub.addAll(subjectInfo.getBook_list());
		// 推荐区最多显示5本
		while (gridSub.size() > 5) {
			gridSub.remove(5);
		}
		gridAdapter.notifyDataSetChanged();
		// The background download reads subjectInfo, so it starts only after that field is set.
		new BooksheifBgTask().execute();
		mGvBooksheif.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to gridSub.size() is the extra last cell added by the grid
				// adapter and opens the full subject list; any lower position opens that book's
				// details.
				if(position == gridSub.size()) {
					Intent intent = new Intent(BooksheifActivity.this,
							SubjectAllListActivity.class);
					intent.putExtra("subId", subjectInfo.getSubject_id());
					intent.putExtra("subName", subjectInfo.getSubject_name());
					startActivity(intent);
				}else {
					Intent intentThree = new Intent(BooksheifActivity.this,
							BookDetailsActivity.class);
					intentThree.putExtra("book_id", gridSub.get(position).getBook_id());
					intentThree.putExtra("book_name", gridSub.get(position).getBook_name());
					startActivity(intentThree);
				}
			}
			
		});
	}
	/**
	 * 加载数据
	 */
	protected void initData(){
		// Runs only while no subjects are held, so it serves as both the first load and the retry
		// path. The retry panel is hidden and a waiting dialog shown until onProcessUiResult
		// closes it.
		if (listSub == null || listSub.size() <= 0) {
			if (nonetView != null) {
				nonetView.setVisibility(View.GONE);
			}
			showWaitingDialog();
			// 我的书架:专题书架
			ContentValues contentValues = new ContentValues();
			// Asks for five subjects, first page.
			contentValues.put("pagenum", 5);
			contentValues.put("pageindex", 1);
			processAction(
					BookStoreLogic.getInstance(),
					300201, contentValues);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_nonet_layout:
			// 我的书架:专题书架
			initData();
			break;
		case R.id.ll_booksheif_reading_more:
			Intent intentMore = new Intent(this, BookReadListActivity.class);
			startActivity(intentMore);
			break;
		case R.id.ll_booksheif_reading_one:
			history = new HistoryUtils(this);
			// Saved history is a pipe-separated string read as chapter index, page and mode. For
			// example, "3|12|1" resumes chapter "3" on page 12 with mode "1".
			String hisOne = history.getHistory(listRead.get(0).getBook_id());
			if (!StringUtil.isNullOrEmpty(hisOne)) {
				String[] his = hisOne.split("\\|");
				hisChapIndex = his[0];
				hisPageNo = his[1];
				mode = his[2];
			} else {
				hisChapIndex = "1";
				hisPageNo = "1";
				mode = "0";
			}
			ReadInfo readInfo = new ReadInfo();
			readInfo.setChapterIndex(hisChapIndex);
			readInfo.setCurPage(Integer.parseInt(hisPageNo));
			readInfo.setBookId(listRead.get(0).getBook_id());
			readInfo.setMode(mode);
			readInfo.setBookName(listRead.get(0).getBook_name());
			// The chapter total arrives as a string and is parsed to an int here. The book path is
			// set to the chapter index text.
			readInfo.setTotalCapter(Integer.parseInt(listRead.get(0).getChapter_total()));
			readInfo.setBookPath(readInfo.getChapterIndex() + "");
			// ReadInfo travels to the reader as a serializable extra under the key "ReadInfo".
			Intent intent = new Intent(BooksheifActivity.this, BrowseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ReadInfo", readInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ll_booksheif_reading_two:
			// The second slot only opens when the current recent list holds a second book.
			if(listRead != null && listRead.size() > 1){
				// Same history lookup and ReadInfo build as the first slot, using the book at
				// index 1.
				history = new HistoryUtils(this);
				String hisTwo = history.getHistory(listRead.get(1).getBook_id());
				if (!StringUtil.isNullOrEmpty(hisTwo)) {
					String[] his = hisTwo.split("\\|");
					hisChapIndex = his[0];
					hisPageNo = his[1];
					mode = his[2];
				} else {
					hisChapIndex = "1";
					hisPageNo = "1";
					mode = "0";
				}
				ReadInfo readInfoTwo = new ReadInfo();
				readInfoTwo.setChapterIndex(hisChapIndex);
				readInfoTwo.setCurPage(Integer.parseInt(hisPageNo));
				readInfoTwo.setBookId(listRead.get(1).getBook_id());
				readInfoTwo.setMode(mode);
				readInfoTwo.setBookName(listRead.get(1).getBook_name());
				readInfoTwo.setTotalCapter(Integer.parseInt(listRead.get(1).getChapter_total()));
				readInfoTwo.setBookPath(readInfoTwo.getChapterIndex() + "");
				Intent intentTwo = new Intent(BooksheifActivity.this, BrowseActivity.class);
				Bundle bundleTwo = new Bundle();
				bundleTwo.putSerializable("ReadInfo", readInfoTwo);
				intentTwo.putExtras(bundleTwo);
				startActivity(intentTwo);
			}
			break;
		case R.id.ll_booksheif_reading_three:
			// The third slot only opens when the current recent list holds a third book.
			if(listRead != null && listRead.size() > 2){
				// Same steps again, using the book at index 2.
				history = new HistoryUtils(this);
				String hisThree = history.getHistory(listRead.get(2).getBook_id());
				if (!StringUtil.isNullOrEmpty(hisThree)) {
					String[] his = hisThree.split("\\|");
					hisChapIndex = his[0];
					hisPageNo = his[1];
					mode = his[2];
				} else {
					hisChapIndex = "1";
					hisPageNo = "1";
					mode = "0";
				}
				ReadInfo readInfoThree = new ReadInfo();
				readInfoThree.setChapterIndex(hisChapIndex);
				readInfoThree.setCurPage(Integer.parseInt(hisPageNo));
				readInfoThree.setBookId(listRead.get(2).getBook_id());
				readInfoThree.setMode(mode);
				readInfoThree.setBookName(listRead.get(2).getBook_name());
				readInfoThree.setTotalCapter(Integer.parseInt(listRead.get(2).getChapter_total()));
				readInfoThree.setBookPath(readInfoThree.getChapterIndex() + "");
				Intent intentThree = new Intent(BooksheifActivity.this, BrowseActivity.class);
				Bundle bundleThree = new Bundle();
				bundleThree.putSerializable("ReadInfo", readInfoThree);
				intentThree.putExtras(bundleThree);
				startActivity(intentThree);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the featured subject's background image off the UI thread, then applies it to the
	 * grid on the UI thread.
	 */
	class BooksheifBgTask extends AsyncTask<Void, Void, Drawable>{
		@TargetApi(16)
		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			// A failed download yields null, so the bundled shelf background is used instead.
			if (result == null) {
				mGvBooksheif.setBackgroundResource(R.drawable.bg_booksheif_zhutu);
			} else {
				mGvBooksheif.setBackgroundDrawable(result);
			}
		}
		
		@Override
		protected Drawable doInBackground(Void... params) {
			Drawable d = null;
			try {
				// Opens the subject's background URL and decodes the stream into a Drawable. An
				// IOException is only logged and leaves d null.
				d = Drawable.createFromStream(new URL(subjectInfo.getBackground_img()).openStream(), "image.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return d;
		}
		
	}
	// 书架Handler
	public Handler handler = new Handler() {
		@TargetApi(16)
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message code 10086 carries a Drawable in obj and sets it as the grid background;
			// other codes are ignored.
			case 10086:
				mGvBooksheif.setBackground((Drawable) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 专题列表Adapter
	 */
	class BooksheifListAdapter extends BaseAdapter {
		
		private Context mContext;
		
		public BooksheifListAdapter(Context context){
			this.mContext = context;
		}
		
		@Override
		public int getCount() {
			// 第一个专题显示在推荐区,不在列表中
			return listSub.size()-1;
		}

		@Override
		public Object getItem(int position) {
			// Offset by one to match getCount, so list row 0 shows the second subject.
			return listSub.get(position+1);
		}

		@Override
		public long getItemId(int position) {
			// 第一个专题显示在推荐区,不在列表中
			return (position + 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Looked up with the same +1 offset as getItem, and final so the click listener below
			// captures this row's subject.
			final SubjectInfo subjectInfo = listSub.get(position+1);
			if(convertView == null){
				// A row is inflated only when no recycled view is offered; otherwise its
				// ViewHolder is taken from the tag.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.booksheif_list_item, null);
				holder = new ViewHolder();
				holder.mRlSub = (RelativeLayout) convertView.findViewById(R.id.rl_booksheif_item_sub);
				holder.mIvItemIcon = (ImageView)convertView.findViewById(R.id.tv_booksheif_item_icon);
				holder.mTvItemName = (TextView)convertView.findViewById(R.id.tv_booksheif_item_name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// 专题名称
			holder.mTvItemName.setText(subjectInfo.getSubject_name());
			// 专题图标
			int p = (position+1) % 4;
			// Icons cycle through four drawables by subject index. Row 0 is index 1 and gets icon
			// one, and row 2 gets icon three. Row 3 is index 4, and 4 % 4 = 0, so it falls to the
			// default icon four.
			switch (p) {
			case 1:
				holder.mIvItemIcon.setImageResource(R.drawable.ic_booksheif_item_one);
				break;
			case 2:
				holder.mIvItemIcon.setImageResource(R.drawable.ic_booksheif_item_two);
				break;
			case 3:
				holder.mIvItemIcon.setImageResource(R.drawable.ic_booksheif_item_three);
				break;
			default:
				holder.mIvItemIcon.setImageResource(R.drawable.ic_booksheif_item_four);
				break;
			}	
			// 专题点击
			holder.mRlSub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new listener is attached on every bind because recycled rows get reused
					// for other subjects; it opens that subject with its id and name.
					Intent intent = new Intent(mContext, SubjectListActivity.class);
					intent.putExtra("subId", subjectInfo.getSubject_id());
					intent.putExtra("subName", subjectInfo.getSubject_name());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		/**
		 * Child views of a subject row, kept in the row's tag so recycling skips findViewById.
		 */
		class ViewHolder {
			RelativeLayout mRlSub;
			ImageView mIvItemIcon;
			TextView mTvItemName;
		}

	}

	/**
	 * 推荐书籍Adapter
	 */
	class BooksheifGridAdapter extends BaseAdapter {

		private Context mContext;

		public BooksheifGridAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// One cell more than the books, for the more tile drawn at the last position.
			return gridSub.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Positions map straight onto gridSub, with no offset, unlike the subject list.
			return gridSub.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.booksheif_grid_item, null);
				holder = new ViewHolder();
				holder.mIvItemIcon = (ImageView) convertView
						.findViewById(R.id.iv_booksheif_item_avater);
				holder.mIvItemFree = (ImageView) convertView
						.findViewById(R.id.iv_booksheif_item_free);
				holder.mTvItemName = (TextView) convertView
						.findViewById(R.id.tv_booksheif_item_sname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The last cell hides the name and free badge and shows the more icon. The other
			// branch restores all three views because a recycled cell may have been that tile.
			if (position == getCount() - 1) {
				holder.mTvItemName.setVisibility(View.GONE);
				holder.mIvItemFree.setVisibility(View.GONE);
				 holder.mIvItemIcon.setImageBitmap(BitmapFactory
				 .decodeResource(getResources(), R.drawable.ic_book_grid_more));
			} else {
				holder.mTvItemName.setVisibility(View.VISIBLE);
				holder.mIvItemFree.setVisibility(View.VISIBLE);
				holder.mIvItemIcon.setVisibility(View.VISIBLE);
				 BookInfo bookInfo = gridSub.get(position);
				 // Covers go through the shared screen loader, the same one the reading slots use.
				 mImageLoader.loadImage(holder.mIvItemIcon, bookInfo.getBook_img());
				 holder.mTvItemName.setText(bookInfo.getBook_name());
			}
			return convertView;
		}

		/**
		 * Child views of a grid cell, kept in the cell's tag for reuse.
		 */
		class ViewHolder {
			ImageView mIvItemIcon;
			ImageView mIvItemFree;
			TextView mTvItemName;
		}

	}

}
