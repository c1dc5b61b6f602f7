/*
 * Rotates reward messages that show a user name and either a gift name or a gold amount. It uses
 * the same Timer and UI-thread slide cycle and the same currentchild index as the notice rotation,
 * but its children have no click handling. addList fills the layout only once. A one-item list is
 * doubled so the rotation always has at least two children.
 */
package com.renvozo.appmarket.framework.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.util.MyAnimationUtil;
import com.renvozo.appmarket.model.WelfareTrumpet;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 大领赏页面滚动
 */
public class AutoScrollViewForWelfare extends LinearLayout {
	private Context context;
	/**
	 * Index of the visible child; it wraps to 0 after the last one.
	 */
	private int currentchild = 0;

	private Timer timer;

	public AutoScrollViewForWelfare(Context context) {
		super(context);
		this.context = context;
	}

	public AutoScrollViewForWelfare(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@SuppressLint("NewApi")
	public AutoScrollViewForWelfare(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void addChild(WelfareTrumpet model) {
		View view =
				LayoutInflater.from(context).inflate(R.layout.welfare_notice_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.trumpet_text);
		TextView gift_name = (TextView) view.findViewById(R.id.trumpet_gift_name);
		textView.setText(model.user_name);
		// When is_gold is 0 the gift name is shown; otherwise the gold count with a suffix, for
		// example gold 50 becomes "50金币".
		if (model.is_gold == 0) {
			gift_name.setText(model.gift_name);
		} else {
			gift_name.setText(model.gold + "金币");
		}
		this.addView(view);
	}

	public void addList(List<WelfareTrumpet> list) {
		// Later calls are ignored once children exist, so the first list stays.
		if (this.getChildCount() > 0) {
			return;
		}
		this.removeAllViews();
		if (null == list || list.size() == 0) {
			setVisibility(View.GONE);
			return;
		} else {
			setVisibility(View.VISIBLE);
		}

		// Adds the single entry to the caller's own list a second time, giving two children so the
		// slide has something to alternate with.
		if (list.size() == 1) {
			WelfareTrumpet trumpet = list.get(0);
			list.add(trumpet);
		}
		for (WelfareTrumpet model : list) {
			addChild(model);
		}
		// Always started here, since by now there are at least two children.
		startTimer();
	}

	public void startTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// First slide after 3000 ms, then one every 6000 ms.
		timer.schedule(new Slide(), 3000, 6000);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	class Slide extends TimerTask {
		@Override
		public void run() {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (AutoScrollViewForWelfare.this.getChildCount() == 1) {
						MyAnimationUtil.bottomInAnimation(getChildAt(0));
					} else if (currentchild == AutoScrollViewForWelfare.this
							.getChildCount() - 1) {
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
}
