/*
 * Lists download tasks in two tabs, unfinished on the left and finished on the right. Each tab is
 * backed by a DownloadManager query cursor shown in a swipe-to-delete list. The intent extra
 * loadingNotify is read in onCreate and onNewIntent. A value of 1 or 2 resets the matching
 * counters in Constants and sends a request, and 2 also opens the finished tab. onResume builds or
 * reloads both adapters and listens for the download_finish preference, which drives a red dot on
 * the finished tab; onPause stops listening. The adapters call back to pause or resume a task and
 * to report whether their list is empty, which swaps each tab between its list and its empty
 * layout.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.Constants;
import com.renvozo.appmarket.framework.util.MyAnimationUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.view.swipemenulistview.SwipeMenu;
import com.renvozo.appmarket.framework.view.swipemenulistview.SwipeMenuCreator;
import com.renvozo.appmarket.framework.view.swipemenulistview.SwipeMenuItem;
import com.renvozo.appmarket.framework.view.swipemenulistview.SwipeMenuListView;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.ui.adapter.DownloadAdapter;
import com.renvozo.appmarket.ui.adapter.DownloadItem;

import java.util.HashMap;
import java.util.Map;

public class TaskManageActivity extends BaseFrameActivity implements
		View.OnClickListener, DownloadItem.DownloadSelectListener,
		SharedPreferences.OnSharedPreferenceChangeListener {
	private SwipeMenuListView loadedListView;
	private SwipeMenuListView loadingListView;
	private DownloadManager downloadManger;
	private DownloadAdapter loadedAdapter;
	private DownloadAdapter loadingadapter;
	/**
	 * 0 when opened normally, or 1 or 2 from the intent extra. Only 2 selects the finished tab.
	 */
	private int loadingNotify = 0;// 从哪个点击出去的标示
	private RelativeLayout tabRightLayout;
	private ImageView tabRigthTips;
	private TextView tabLeftText;
	private TextView tabRightText;
	private LinearLayout loadingEmptyView;// 正在下载下空布局
	private LinearLayout loadedEmptyView;// 已完成下的空布局
	/**
	 * Whichever of the unfinished list or its empty layout currently stands for the left tab.
	 * onDownloadAllfinish swaps it, and setStatus shows or hides it.
	 */
	private View leftView;
	/**
	 * Same role as leftView for the finished tab: either the finished list or its empty layout.
	 */
	private View rightView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.task_manage_layout);
		loadingNotify = getIntent().getIntExtra("loadingNotify", 0);
		// Value 1 clears the unfinished notification state and value 2 clears the finished count.
		// Both send the same request, with id 1 or 2 and status 2, and no callback.
		if (loadingNotify == 1) {
			Constants.LOADING_NOTIFY_SHOW = false;
			Constants.LOADING_COUNT = 0;
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", "1");
			map.put("status", "2");
			OkHttpUtils.get().params(map)
					.actionId(1040).build()
					.execute(null);
		} else if (loadingNotify == 2) {
			Constants.LOADED_COUNT = 0;
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", "2");
			map.put("status", "2");
			OkHttpUtils.get().params(map)
					.actionId(1040).build()
					.execute(null);
		}
		// Created before initView and onResume, both of which query through it.
		downloadManger = new DownloadManager(getContentResolver(),
				getPackageName());
		downloadManger.setAccessAllDownloads(true);
		initView();
	}

	// 未完成的下载任务，按_id排序
	DownloadManager.Query loadingQuery = new DownloadManager.Query()
			.setOnlyIncludeVisibleInDownloadsUi(true)
			.setFilterByStatus(7)
			.orderBy("_id", 2);

	// 已完成的下载任务，按_id排序
	DownloadManager.Query loadedQuery = new DownloadManager.Query()
			.setOnlyIncludeVisibleInDownloadsUi(true)
			.setFilterByStatus(8)
			.orderBy("_id", 2);

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. The first time it builds the adapters; later it reloads their
		// cursors, so changes made elsewhere show on return.
		initData();
		// 注册SharePreferences改变监听器
		SharePreferencesUtil.getInstance().registerOnSharedPreferenceChangeListener(
				this);

		// The red dot is shown only while the unfinished tab is selected. When the finished tab is
		// showing, the stored flag is cleared instead.
		if (tabLeftText.isSelected()) {
			if (SharePreferencesUtil.getInstance().getDownloadFinish()) {
				tabRigthTips.setVisibility(View.VISIBLE);
			} else {
				tabRigthTips.setVisibility(View.GONE);
			}
		} else {
			// 已完成下没小红点，取消存储和小红点
			SharePreferencesUtil.getInstance().saveDownloadFinish(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 去掉注册
		SharePreferencesUtil.getInstance().unregisterOnSharePreferenceChageListerner(
				this);
		// Re-enables clicks that the title-button handlers turn off with setUnclickAble before
		// leaving.
		setClickAble();
	}

	private void initView() {
		setTitleLabel(R.string.manage_task);
		setRButton(null, R.drawable.top_title_setting_btn);
		setLButton(null, R.drawable.nav_back_selector);

		// 获取切换按钮
		tabLeftText = (TextView) findViewById(R.id.main_switch_left);
		// The left tab starts selected, so setStatus(0) at the end of initView finds it already
		// selected and changes nothing.
		tabLeftText.setSelected(true);
		tabLeftText.setOnClickListener(this);

		tabRightText = (TextView) findViewById(R.id.main_switch_right);
		tabRightText.setOnClickListener(this);

		tabRightLayout = (RelativeLayout) findViewById(R.id.main_switch_right_layout);
		// Both the right text and its container are clickable, and onClick maps either id to the
		// finished tab.
		tabRightLayout.setOnClickListener(this);
		tabRigthTips = (ImageView) findViewById(R.id.main_switch_right_tips);

		loadedListView = (SwipeMenuListView) findViewById(R.id.loaded_task_listview);
		loadingListView = (SwipeMenuListView) findViewById(R.id.loading_task_listview);
		// One creator is shared by both lists. Each swipe menu gets a single delete item, so index
		// 0 is the only menu index handled below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(MarketApp
						.getContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x24,
						0x8D)));
				// 60dp goes through dp2px. For example, at density 3.0 that is 180 px.
				openItem.setWidth(dp2px(60));
				openItem.setTitle(R.string.manage_delete);
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		loadingListView.setMenuCreator(creator);
		loadedListView.setMenuCreator(creator);
		// 获取空布局
		loadingEmptyView = (LinearLayout) findViewById(R.id.loading_task_empty);
		// Each tab starts out pointing at its empty layout until its adapter reports rows through
		// onDownloadAllfinish.
		leftView = loadingEmptyView;

		loadedEmptyView = (LinearLayout) findViewById(R.id.loaded_task_empty);
		rightView = loadedEmptyView;

		loadedListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				Cursor cur;
				cur = loadedAdapter.getCursor();
				// The adapter's cursor is moved to the swiped row to read its _id, which relies on
				// list positions matching cursor positions.
				cur.moveToPosition(position);
				long id = cur
						.getLong(cur.getColumnIndexOrThrow("_id"));
				switch (index) {
				case 0:
					// Finished tasks are deleted with remove, while the unfinished list below uses
					// removeLoading.
					downloadManger.remove(id);
					break;
				}
				return false;
			}
		});

		loadingListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				Cursor cur;
				cur = loadingadapter.getCursor();
				cur.moveToPosition(position);
				long id = cur
						.getLong(cur.getColumnIndexOrThrow("_id"));
				switch (index) {
				case 0:
					downloadManger.removeLoading(id);
					break;
				}
				return false;
			}
		});

		loadedListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		loadingListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Opening from the finished notification (loadingNotify 2) selects the finished tab. Any
		// other value keeps the unfinished tab.
		int status = 0;
		if (loadingNotify == 2) {
			status = 1;
		}
		setStatus(status);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int status = 0;
		// Repeats the onCreate handling for an intent delivered to the running activity. A missing
		// extra resets loadingNotify to 0, so setStatus(0) switches back to the unfinished tab.
		loadingNotify = intent.getIntExtra("loadingNotify", 0);
		if (loadingNotify == 1) {
			Constants.LOADING_NOTIFY_SHOW = false;
			Constants.LOADING_COUNT = 0;
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", "1");
			map.put("status", "2");
			OkHttpUtils.get().params(map)
					.actionId(1040).build()
					.execute(null);
		} else if (loadingNotify == 2) {
			status = 1;
			Constants.LOADED_COUNT = 0;
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", "2");
			map.put("status", "2");
			OkHttpUtils.get().params(map)
					.actionId(1040).build()
					.execute(null);
		}
		setStatus(status);
	}

	@Override
	protected void onLButtonClick() {
		// Turns clicks off so a second tap cannot start another navigation while leaving.
		setUnclickAble();
		// When this is the only activity on the stack, MainActivity is started first so there is a
		// main screen to return to.
		if (sActivityStack.size() == 1) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		super.onLButtonClick();
	}

	@Override
	protected void onRButtonClick() {
		setUnclickAble();
		// Opening the settings screen clears the fragment-tips flag.
		SharePreferencesUtil.getInstance().saveFragmentTips(false);
		Intent intent = new Intent(this, ManageFragment.class);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same path as the title back button, and the event is
		// consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onLButtonClick();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_switch_left:
			setStatus(0);
			break;
		case R.id.main_switch_right_layout:
		case R.id.main_switch_right:
			setStatus(1);
			break;
		}
	}

	/**
	 * Status 0 selects the unfinished tab and 1 the finished tab; nothing happens if the target
	 * tab is already selected. A switch hides the other tab's current view and animates in the
	 * target's current view, whether that is its list or its empty layout.
	 */
	private void setStatus(int status) {
		switch (status) {
		case 0:
			if (!tabLeftText.isSelected()) {
				tabLeftText.setSelected(true);
				tabRightLayout.setSelected(false);
				rightView.setVisibility(View.GONE);

				MyAnimationUtil.rightInAnimation(leftView);
			}
			break;
		case 1:
			if (!tabRightText.isSelected()) {
				tabLeftText.setSelected(false);
				tabRightLayout.setSelected(true);
				// 取消已完成下的小红点
				SharePreferencesUtil.getInstance().saveDownloadFinish(false);
				tabRigthTips.setVisibility(View.GONE);
				leftView.setVisibility(View.GONE);
				MyAnimationUtil.leftInAnimation(rightView);
			}
			break;
		}
	}

	/**
	 * Scales by display density and truncates. For example, 60dp at density 1.5 gives 90.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void initData() {
		setLoadingAdapter();
		setLoadedAdapter();
	}

	/**
	 * The first call builds the adapter over a fresh query cursor. Later calls reload that adapter
	 * instead of creating a new one.
	 */
	private void setLoadedAdapter() {
		if (loadedAdapter == null) {
			loadedAdapter = new DownloadAdapter(this,
					downloadManger.query(loadedQuery), this, false);
			loadedListView.setAdapter(loadedAdapter);
		} else {
			loadedAdapter.reloadDate();
		}
	}

	private void setLoadingAdapter() {
		if (loadingadapter == null) {
			loadingadapter = new DownloadAdapter(this,
					downloadManger.query(loadingQuery), this, true);
			// Stored in Constants so other code can reach the live unfinished adapter. It is
			// cleared in onDestroy.
			Constants.loadingadapter = loadingadapter;
			loadingListView.setAdapter(loadingadapter);
		} else {
			loadingadapter.reloadDate();
		}
	}

	/**
	 * A checked item pauses that one download and an unchecked item resumes it.
	 */
	@Override
	public void onDownloadSelectionChanged(long id, boolean isChecked) {
		if (isChecked) {
			downloadManger.pauseDownload(new long[] { id });
		} else {
			downloadManger.resumeDownload(new long[] { id });
		}
	}

	@Override
	public void onDownloadAllfinish(boolean isfinish, boolean isloadingAdapter) {
		// When isfinish is true the empty layout takes over the tab; otherwise the list does. The
		// new view is made visible only if the tab's current view was visible, so a hidden tab
		// stays hidden.
		if(isloadingAdapter){
			if(isfinish){
				if(leftView.getVisibility()==View.VISIBLE){
					loadingEmptyView.setVisibility(View.VISIBLE);
				}
				loadingListView.setVisibility(View.GONE);
				// leftView is reassigned last so the visibility check above reads the view that
				// was showing before the swap.
				leftView = loadingEmptyView;
			}else{
				if (leftView.getVisibility() == View.VISIBLE) {
					loadingListView.setVisibility(View.VISIBLE);
				}
				loadingEmptyView.setVisibility(View.GONE);
				leftView = loadingListView;
			}
		}else{
			if (isfinish) {
				if (rightView.getVisibility() == View.VISIBLE) {
					loadedEmptyView.setVisibility(View.VISIBLE);
				}
				loadedListView.setVisibility(View.GONE);
				rightView = loadedEmptyView;
			} else {
				if (rightView.getVisibility() == View.VISIBLE) {
					loadedListView.setVisibility(View.VISIBLE);
				}
				loadedEmptyView.setVisibility(View.GONE);
				rightView = loadedListView;
			}
		}
		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Reacts only to the download_finish key, and only while the finished tab is not selected.
		if (key.equals("download_finish")
				&& !tabRightLayout.isSelected()) {
			if (SharePreferencesUtil.getInstance().getDownloadFinish()) {
				tabRigthTips.setVisibility(View.VISIBLE);
			} else {
				tabRigthTips.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
	    // Clears the shared adapter reference before the activity is destroyed.
	    Constants.loadingadapter = null;
		super.onDestroy();
	}
}
