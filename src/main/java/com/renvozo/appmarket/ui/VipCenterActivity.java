/*
 * Shows a membership page for the signed-in user. It takes the display name from
 * SharePreferencesUtil, and the expiry text, five tier flags and an avatar URL from the launching
 * Intent. Each flag equal to 1 shows that tier's badge and turns its purchase button into a
 * restyled, non-clickable one. Clicking an active button starts MobilePayActivity for a result,
 * passing a commodity id, price string and name. A returned payResult of 1 closes this screen. The
 * caller must set the extras before launch, because initView reads them only once.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.photo.CircleImageView;
import com.renvozo.appmarket.logic.PicassoUtil;

public class VipCenterActivity extends BaseActivity implements View.OnClickListener {
	
	private CircleImageView mIvHead;
	private TextView mTvAccount;
	private TextView mTvTime;
	private Button mBtnZuanshi,mBtnHuangjin,mBtnBaiyin,mBtnQingtong,mBtnJinzuanshi;
	private ImageView mIvQtMember,mIvHjMember,mIvByMember,mIvZsMember,mIvJzsMember;
	/**
	 * Tier flags copied from the Intent extras. Only the value 1 changes the UI, and a missing
	 * extra defaults to 0, which leaves the tier purchasable.
	 */
	private int mQtMember,mHjMember,mByMember,mZsMember,mJzsMember;
	private String mHeadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_center);
		// initView has to run after setContentView, because every findViewById lookup depends on
		// the inflated layout.
		initView();
	}
	
	private void initView() {
		setTitleLabel("会员中心");
		setLButton(null, R.drawable.nav_back_selector);

		mBtnZuanshi = (Button) findViewById(R.id.vip_zuanshi_btn);
		mBtnHuangjin = (Button) findViewById(R.id.vip_huangjin_btn);
		mBtnBaiyin = (Button) findViewById(R.id.vip_baiyin_btn);
		mBtnQingtong = (Button) findViewById(R.id.vip_qingtong_btn);
		mBtnJinzuanshi = (Button) findViewById(R.id.vip_jinzuanshi_btn);
		mIvHead = (CircleImageView) findViewById(R.id.iv_vip_center_account_avatar);
		// The listeners are attached before the tier checks below. setOnClickListener makes a view
		// clickable again, so the later setClickable(false) calls must come after it.
		mBtnZuanshi.setOnClickListener(this);
		mBtnHuangjin.setOnClickListener(this);
		mBtnBaiyin.setOnClickListener(this);
		mBtnQingtong.setOnClickListener(this);
		mBtnJinzuanshi.setOnClickListener(this);
		
		mIvQtMember = (ImageView) findViewById(R.id.iv_vip_center_qingtong);
		mIvHjMember = (ImageView) findViewById(R.id.iv_vip_center_huangjin);
		mIvByMember = (ImageView) findViewById(R.id.iv_vip_center_baiyin);
		mIvZsMember = (ImageView) findViewById(R.id.iv_vip_center_zuanshi);
		mIvJzsMember = (ImageView) findViewById(R.id.iv_vip_center_jinzuanshi);
		
		mTvAccount = (TextView) findViewById(R.id.tv_vip_center_account);
		mTvTime = (TextView) findViewById(R.id.tv_vip_center_time);
		
		// Prefers the stored user name. It falls back to the nickname when the name is null or
		// empty.
		mTvAccount.setText(StringUtil.isNullOrEmpty(SharePreferencesUtil
				.getInstance().getUserName()) ? SharePreferencesUtil
				.getInstance().getUserNick() : SharePreferencesUtil.getInstance().getUserName());
		// When the extra is absent, getStringExtra returns null and the view shows no text.
		mTvTime.setText(getIntent().getStringExtra("ExpirationTime"));
		
		mQtMember = getIntent().getIntExtra("Qt_member", 0);
		mHjMember = getIntent().getIntExtra("Hj_member", 0);
		mByMember = getIntent().getIntExtra("By_member", 0);
		mZsMember = getIntent().getIntExtra("Zs_member", 0);
		mJzsMember = getIntent().getIntExtra("Jzs_member", 0);
		mHeadUrl = getIntent().getStringExtra("HeadURL");
		
		// For example, Qt_member=1 shows the badge, swaps the background and stops clicks. Any
		// other value, including 2, leaves the button active.
		if(mQtMember == 1){
			mIvQtMember.setVisibility(View.VISIBLE);
			mBtnQingtong.setBackgroundResource(R.drawable.commen_btn1_bg);
			mBtnQingtong.setClickable(false);
			mBtnQingtong.setFocusable(false);
		}
		
		if(mHjMember == 1){
			mIvHjMember.setVisibility(View.VISIBLE);
			mBtnHuangjin.setBackgroundResource(R.drawable.commen_btn1_bg);
			mBtnHuangjin.setClickable(false);
			mBtnHuangjin.setFocusable(false);
		}
		
		if(mByMember == 1){
			mIvByMember.setVisibility(View.VISIBLE);
			mBtnBaiyin.setBackgroundResource(R.drawable.commen_btn1_bg);
			mBtnBaiyin.setClickable(false);
			mBtnBaiyin.setFocusable(false);
		}
		
		if(mZsMember == 1){
			mIvZsMember.setVisibility(View.VISIBLE);
			mBtnZuanshi.setBackgroundResource(R.drawable.commen_btn1_bg);
			mBtnZuanshi.setClickable(false);
			mBtnZuanshi.setFocusable(false);
		}
		
		if(mJzsMember == 1){
			mIvJzsMember.setVisibility(View.VISIBLE);
			mBtnJinzuanshi.setBackgroundResource(R.drawable.commen_btn1_bg);
			mBtnJinzuanshi.setClickable(false);
			mBtnJinzuanshi.setFocusable(false);
		}
		
		// Skips loading when the URL is null or empty, so the avatar keeps its layout default.
		// Otherwise touxiang is passed to PicassoUtil with the URL.
		if(!TextUtils.isEmpty(mHeadUrl)){
			PicassoUtil.loadImage(this, mHeadUrl, mIvHead, R.drawable.touxiang);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		// One Intent is built for every click. The default branch drops it without starting
		// anything.
		Intent intent = new Intent(this,MobilePayActivity.class);
		switch (v.getId()) {
		case R.id.vip_qingtong_btn:
			// The price is sent as a String while the id is an int, so MobilePayActivity must read
			// them with the matching getter types.
			intent.putExtra("commodityId", 8);
			intent.putExtra("commodityPrice", "10");
			intent.putExtra("commodityName", "美图游戏盒10元会员");
			// All five tiers share request code 10086, so onActivityResult can tell that a payment
			// flow returned but not which tier was chosen.
			startActivityForResult(intent, 10086);
			break;
		case R.id.vip_baiyin_btn:
			intent.putExtra("commodityId", 9);
			intent.putExtra("commodityPrice", "15");
			intent.putExtra("commodityName", "美图游戏盒15元会员");
			startActivityForResult(intent, 10086);
			break;
		case R.id.vip_huangjin_btn:
			intent.putExtra("commodityId", 10);
			intent.putExtra("commodityPrice", "20");
			intent.putExtra("commodityName", "美图游戏盒20元会员");
			startActivityForResult(intent, 10086);
			break;
		case R.id.vip_zuanshi_btn:
			intent.putExtra("commodityId", 11);
			intent.putExtra("commodityPrice", "25");
			intent.putExtra("commodityName", "美图游戏盒25元会员");
			startActivityForResult(intent, 10086);
			break;
		case R.id.vip_jinzuanshi_btn:
			intent.putExtra("commodityId", 30);
			intent.putExtra("commodityPrice", "30");
			intent.putExtra("commodityName", "美图游戏盒30元会员");
			startActivityForResult(intent, 10086);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 10086){
			// resultCode is ignored; only the payResult extra decides. The data null check comes
			// first, so a flow that returns no Intent leaves this screen open.
			if(data!=null&&data.getExtras().getInt("payResult") == 1){
				finish();
			}
		}
		// super still runs for every request code, including the one handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
