/*
 * Shows a vertical rotation of notices, one inflated child view per NoticeModel, and opens a
 * screen when a notice is tapped. addList fills the layout once. If there is more than one notice,
 * a Timer moves the visible index from child to child, and the animations run on the UI thread.
 * The timer runs until stopTimer is called or startTimer replaces it. A tap logs an analytics
 * event, reports the notice id through OkHttpUtils, and then picks a destination from the notice's
 * cid.
 */
package com.renvozo.appmarket.framework.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.MyAnimationUtil;
import com.renvozo.appmarket.model.AdModel;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.NoticeModel;
import com.renvozo.appmarket.ui.AlbumsActivity;
import com.renvozo.appmarket.ui.GameInfoActivity;
import com.renvozo.appmarket.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**页面顶部收的轮播
 */
public class AutoScrollView extends LinearLayout implements View.OnClickListener {
	private Context context;
	/**
	 * Index of the child now shown; Slide advances it and wraps to 0 after the last child.
	 */
	private int currentchild = 0;

	/**
	 * Null when no rotation is running; startTimer and stopTimer keep at most one live instance.
	 */
	private Timer timer;

	public AutoScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public AutoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@SuppressLint("NewApi")
	public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * The model is stored as the view's tag so onClick can get it back from the clicked view.
	 */
	public void addChild(NoticeModel model) {
		View view =
				LayoutInflater.from(context).inflate(R.layout.secondgirl_notice_layout,
						null);
		TextView textView = (TextView) view.findViewById(R.id.second_girl_notice_Text);
		textView.setText(model.getText());
		view.setTag(model);
		view.setOnClickListener(this);
		this.addView(view);
	}

	public void addList(List<NoticeModel> list) {
		// Once children exist, later calls are ignored, so a second list never replaces the first;
		// the removeAllViews below only ever runs on an empty layout.
		if (this.getChildCount() > 0) {
			return;
		}
		this.removeAllViews();
		// A null or empty list hides the whole view and starts no timer.
		if (null == list || list.size() == 0) {
			setVisibility(View.GONE);
			return;
		} else {
			setVisibility(View.VISIBLE);
		}

		for (NoticeModel model : list) {
			addChild(model);
		}
		// A single notice stays still, because the timer is only started for two or more.
		if (list.size() > 1) {
			startTimer();
		}
	}

	/**
	 * Cancelling first prevents two timers from sliding the same children; the first slide comes
	 * after 3000 ms and then one every 6000 ms.
	 */
	public void startTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new Slide(), 3000, 6000);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Runs on the Timer thread, so view work is posted to the UI thread; this requires the
	 * constructor's context to be an Activity.
	 */
	class Slide extends TimerTask {
		@Override
		public void run() {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (AutoScrollView.this.getChildCount() == 1) {
						MyAnimationUtil.bottomInAnimation(getChildAt(0));
					} else if (currentchild == AutoScrollView.this.getChildCount() - 1) {
						MyAnimationUtil.topOutAnimation(getChildAt(currentchild));
						MyAnimationUtil.bottomInAnimation(getChildAt(0));
						currentchild = 0;
					} else {
						MyAnimationUtil.topOutAnimation(getChildAt(currentchild));
						MyAnimationUtil.bottomInAnimation(getChildAt(currentchild + 1));
						currentchild++;
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(context, "h5game_laba_1");
		NoticeModel model = (NoticeModel) v.getTag();
		// Sends announce_id with actionId 1041 whatever the cid, before navigating; no callback is
		// given, so the response is not used.
		OkHttpUtils.get().addParams("announce_id", String.valueOf(model.getId()))
				.actionId(1041).build().execute(null);
		// cid 2 or 3 opens an H5 game built from the notice, 1 opens game details, 4 opens an
		// album by gid, and 5 switches the main tab by gid; any other cid only logs and reports.
		switch (model.getCid()) {
			case 2:
			case 3:
				AdModel adModel = new AdModel();
				adModel.setDownloadurl(model.getUrl());
				adModel.setGameid(model.getGid());
				adModel.setShowlist_id(model.getShowlist_id());
				adModel.setIsh5game(3);
				MarketUtil.openSelfH5Game(adModel, context);
				break;
			case 1:
				Intent intent1 = new Intent(context, GameInfoActivity.class);
				GameModel gameModel = new GameModel();
				gameModel.setGameid(model.getGid());
				gameModel.setShowlist_id(model.getShowlist_id());
				intent1.putExtra("gameModel", gameModel);
				context.startActivity(intent1);
				break;
			case 5:
				// Only gid "4" (tab index 2) and "5" (tab index 1) navigate; any other gid under
				// cid 5 does nothing.
				if (model.getGid().equals("4")) {
					Intent intent5 = new Intent(context, MainActivity.class);
					intent5.putExtra("index", 2);
					context.startActivity(intent5);
				} else if (model.getGid().equals("5")) {
					Intent intent2 = new Intent(context, MainActivity.class);
					// 打开首页游戏栏
					intent2.putExtra("index", 1);
					context.startActivity(intent2);
				}
				break;
			case 4:
				Intent intent4 = new Intent(context, AlbumsActivity.class);
				intent4.putExtra("albumsId", model.getGid());
				context.startActivity(intent4);
				break;
		}
	}
}
