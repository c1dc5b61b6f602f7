package com.renvozo.appmarket.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.bookstore.bookutils.HistoryUtils;
import com.renvozo.appmarket.bookstore.bookutils.ReadInfo;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.bookstore.browse.BrowseActivity;
import com.renvozo.appmarket.bookstore.browse.MenuPageActivity;
import com.renvozo.appmarket.framework.loader.BaseImageLoader;
import com.renvozo.appmarket.framework.loader.ImageType;
import com.renvozo.appmarket.framework.logic.Request;
import com.renvozo.appmarket.framework.logic.Response;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.logic.ImageLoader;

/**
 * Screen showing one book's details, identified by the "book_id" intent extra. It offers reading
 * from the last saved position, opening the chapter menu and downloading the whole book.
 */
public class BookDetailsActivity extends BaseFrameActivity implements
        View.OnClickListener {

    private View nonetView;
    private ImageView mIvAvater;
    private TextView mTvName;
    private TextView mTvWritings;
    private TextView mTvType;
    private TextView mTvNumber;
    private TextView mTvStatus;
    private TextView mTvCopyright;
    private Button mBtnRead;
    private FrameLayout mFlDown;
    private LinearLayout mLlDown;
    private ProgressBar mPbDown;
    private TextView mTvDown;
    private ImageView mIvDown;
    private TextView mTvDescribe;
    private TextView mTvChapter;
    private TextView mTvDate;
    private ImageLoader mImageLoader = new ImageLoader(new BaseImageLoader.LoaderConfig(R.drawable.ic_book_default, 1, ImageType.CAR_MATES_IMG, true, 0));
	private String bookId;
	private BrowseActivity mBrowseActivity;
	private BookInfo bookInfo;
	private RelativeLayout mRlLook;
	/**
	 * Reading position defaults to chapter "1", page "1", mode "0". onClick overwrites these from
	 * the history record before every click is handled.
	 */
	private String hisChapIndex = "1";
	private String hisPageNo = "1";
	private String mode = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_details_layout);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked in onResume rather than once in onCreate, so the download state is re-read from
		// preferences each time the screen returns to the front.
		if (isDown(bookId)) {
			mTvDown.setText("下载完成");
			mFlDown.setClickable(false);
		}else {
			mTvDown.setText("点击下载");
			mFlDown.setClickable(true);
		}
		
	}
	
	/**
	 * Besides binding views, this reads bookId from the intent. It must run before initData, which
	 * sends bookId with request 300202.
	 */
	protected void initView() {
		bookId = getIntent().getStringExtra("book_id");
		String bookName = getIntent().getStringExtra("book_name");
		setTitleLabel(bookName);
		setLButton(null,R.drawable.nav_back_selector);
		
		nonetView = (LinearLayout)findViewById(R.id.main_nonet_layout);
		nonetView.setOnClickListener(this);
		
		mIvAvater = (ImageView) findViewById(R.id.iv_book_details_avater);
		mTvName = (TextView) findViewById(R.id.tv_book_details_name);
		mTvWritings = (TextView) findViewById(R.id.tv_book_details_writings);
		mTvType = (TextView) findViewById(R.id.tv_book_details_type);
		mTvNumber = (TextView) findViewById(R.id.tv_book_details_number);
		mTvStatus = (TextView) findViewById(R.id.tv_book_details_status);
		mTvCopyright = (TextView) findViewById(R.id.tv_book_details_copyright);
		mBtnRead = (Button) findViewById(R.id.btn_book_details_read);
		mFlDown = (FrameLayout) findViewById(R.id.fl_book_details_down);
		mLlDown = (LinearLayout) findViewById(R.id.ll_book_details_down);
		mPbDown = (ProgressBar) findViewById(R.id.pb_book_details_down);
		mTvDown = (TextView) findViewById(R.id.tv_book_details_down);
		mIvDown = (ImageView) findViewById(R.id.iv_book_details_down);
		mTvDescribe = (TextView) findViewById(R.id.tv_book_details_describe);
		mTvChapter = (TextView) findViewById(R.id.tv_book_details_chapter);
		mTvDate = (TextView) findViewById(R.id.tv_book_details_date);
		mRlLook = (RelativeLayout) findViewById(R.id.rl_book_details_look);
		mBtnRead.setOnClickListener(this);
		mFlDown.setOnClickListener(this);
		mRlLook.setOnClickListener(this);
		
	}
	
	/**
	 * 判断是否已下载
	 */
	public boolean isDown(String bookId){
		String bookIds = SharePreferencesUtil.getInstance().getBookIds();
		Log.d("harvey----",bookIds);
		if (!TextUtils.isEmpty(bookIds)) {
			String[] strings = bookIds.split(",");
			for (int i = 0; i < strings.length; i++) {
				if (bookId.equals(strings[i])) {
					return true;
				}
			}
		}
		return false;
		
	}
	
	/**
	 * Ignores results that arrive after the activity is finishing. Otherwise it would touch views
	 * of a closing screen.
	 */
	@Override
	protected void onProcessUiResult(Request request, Response response) {
		super.onProcessUiResult(request, response);
		if (isFinishing()) {
			return;
		}
		cacelWaitingDialog();
		// On success, the details are shown and also cached under "cache_book_details_" plus
		// bookId. On failure, that cache is tried first; only with no cached copy does the
		// no-network view appear with the server's message.
		if (request.getActionId() == 300202) {
			if (response.getResultCode() == 200) {
				bookInfo = (BookInfo) response.getResultData();
				mImageLoader.loadImage(mIvAvater, bookInfo.getBook_img());
				mTvName.setText(bookInfo.getBook_name());
				mTvWritings.setText(bookInfo.getAuthor());
				mTvType.setText(bookInfo.getBook_type());
				mTvDescribe.setText(bookInfo.getBook_description());
				mTvCopyright.setText(bookInfo.getCopyright());
				mTvDate.setText("更新于：" + bookInfo.getDate());
				mTvStatus.setText(bookInfo.getBook_state());
				mTvNumber.setText(bookInfo.getBook_words());
				mTvChapter.setText("共" + bookInfo.getChapter_total()+"章");
				CacheManager.saveObject(MarketApp.getContext(), bookInfo, "cache_book_details_" + bookId);
			} else {
				bookInfo = (BookInfo) CacheManager.readObject(MarketApp.getContext(), "cache_book_details_" + bookId);
				if (bookInfo != null) {
					mImageLoader.loadImage(mIvAvater, bookInfo.getBook_img());
					mTvName.setText(bookInfo.getBook_name());
					mTvWritings.setText(bookInfo.getAuthor());
					mTvType.setText(bookInfo.getBook_type());
					mTvDescribe.setText(bookInfo.getBook_description());
					mTvCopyright.setText(bookInfo.getCopyright());
					mTvDate.setText("更新于：" + bookInfo.getDate());
					mTvStatus.setText(bookInfo.getBook_state());
					mTvNumber.setText(bookInfo.getBook_words());
					mTvChapter.setText("共" + bookInfo.getChapter_total()+"章");
				}else {
					nonetView.setVisibility(View.VISIBLE);
					showToast(response.getResultDesc());
				}
				
			}
		}
	}
	/**
	 * Hides the no-network view before reloading, so a retry tapped from that view starts clean.
	 * It is also called again from onClick for that retry.
	 */
	protected void initData() {
		if(nonetView!=null){
			nonetView.setVisibility(View.GONE);
		}
		showWaitingDialog();
		processAction(BookStoreLogic.getInstance(),300202,bookId);
	}

	/**
	 * The history record is read on every click, before dispatching on the view. A record such as
	 * "3|5|1" gives chapter 3, page 5 and mode 1. With no record, mode resets to "0" but chapter
	 * and page keep their last values.
	 */
	@Override
	public void onClick(View v) {
		
		// 历史记录表
		HistoryUtils history = new HistoryUtils(this);
		String record = history.getHistory(bookId);
		if (!StringUtil.isNullOrEmpty(record)) {
			String[] his = record.split("\\|");
			hisChapIndex = his[0];
			hisPageNo = his[1];
			mode = his[2];
		} else {
			mode = "0";
		}
		
		if (bookInfo == null && v.getId() != R.id.main_nonet_layout) {
			return;
		}
		if (v.getId() == R.id.fl_book_details_down) {// 下载
			if (CacheManager.getNetworkType(this) == 0) {
				Toast.makeText(this, "请检查网络设置！", Toast.LENGTH_SHORT).show();
			} else {
				ReadInfo info = new ReadInfo();
				info.setBookId(bookId);
				// This uses bookInfo, which only exists after request 300202 has produced data or
				// a cache hit.
				info.setTotalCapter(Integer.parseInt(bookInfo.getChapter_total()));
				Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
				mBrowseActivity=new BrowseActivity();
				mBrowseActivity.LoadBook(this, info, new BrowseActivity.DownLoadFinishCallBack() {

					@Override
					public void downLoad(boolean isFinish) {
						if (isFinish) {
							Toast.makeText(BookDetailsActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
							mTvDown.setText("下载完成");
							mFlDown.setClickable(false);
							// 保存下载记录
							String bookIds = SharePreferencesUtil.getInstance().getBookIds();
							// The id is appended with a trailing comma, giving "12," and then
							// "12,34,". That is the format isDown splits. A repeated download
							// appends the id again.
							bookIds = bookIds + bookId + ",";
							SharePreferencesUtil.getInstance().saveBookIds(bookIds);
						}else {
							mTvDown.setText("下载失败");
							mFlDown.setClickable(true);
						}
					}
				});
			
				// Clicking is disabled while the download runs. The callback turns it back on only
				// on failure.
				mFlDown.setClickable(false);
				
			}
		}else if (v.getId() == R.id.btn_book_details_read) {// 开始阅读
			Log.d("Haravy===", hisChapIndex + "==" + hisPageNo + "==" + mode);
			ReadInfo info = new ReadInfo();
			info.setChapterIndex(hisChapIndex);
			info.setCurPage(Integer.parseInt(hisPageNo));
			info.setBookId(bookId);
			info.setMode(mode);
			info.setBookName(bookInfo.getBook_name());
			info.setTotalCapter(Integer.parseInt(bookInfo.getChapter_total()));
			// The book path is the chapter index turned into text, e.g. "3".
			info.setBookPath(info.getChapterIndex() + "");
			Intent intent = new Intent(this,BrowseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ReadInfo", info);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_book_details_look) {
			Intent intent = new Intent(this,MenuPageActivity.class);
			ReadInfo info = new ReadInfo();
			info.setChapterIndex(hisChapIndex);
			info.setCurPage(Integer.parseInt(hisPageNo));
			info.setBookId(bookId);
			info.setMode(mode);
			info.setBookName(bookInfo.getBook_name());
			info.setTotalCapter(Integer.parseInt(bookInfo.getChapter_total()));
			info.setBookPath(info.getChapterIndex() + "");
			Bundle bundle = new Bundle();
			bundle.putSerializable("ReadInfo", info);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(v.getId()==R.id.main_nonet_layout){
			initData();
		}
	}
	/**
	 * Back behaves like the title-bar back button. It unregisters the download receiver, if one
	 * was started, before finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (mBrowseActivity != null) {
				mBrowseActivity.finshReceiver();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onLButtonClick() {
		if (mBrowseActivity != null) {
			mBrowseActivity.finshReceiver();
		}
		finish();
		super.onLButtonClick();
	}
}
