/*
 * Runs a shake-for-reward screen. Each resume fires several requests tagged HTTPTAG that fill
 * shared fields (data, giftItems, welfareGameItems, myGiftList, welfareMyInfo, mAccountModel),
 * which later handlers read without waiting for them. A shake from the sensor listener, the image
 * or the button goes through shakePhone: it checks canShake, animates and vibrates, and after 2 s
 * either signs in or asks for a shake result and opens a dialog chosen by the returned id. Dialogs
 * and popups set canShake false while open and true again on dismiss. chbDialog and chbDownLoad
 * point at the most recent reward dialog and its button, whose tag holds the GameModel that
 * setDownloadStatus refreshes.
 */
package com.renvozo.appmarket.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.GetBuilder;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.DateUtil;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.ImageUtil;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.ShakeListener;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.view.AutoScrollViewForWelfare;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.logic.download.DownloadManager.GameStatus;
import com.renvozo.appmarket.model.AccountModel;
import com.renvozo.appmarket.model.AccountResult;
import com.renvozo.appmarket.model.AdModel;
import com.renvozo.appmarket.model.BaseActionResult;
import com.renvozo.appmarket.model.CategoryModel;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.HotIconModel;
import com.renvozo.appmarket.model.ShakeShakeResult;
import com.renvozo.appmarket.model.WelfareAllGiftResult;
import com.renvozo.appmarket.model.WelfareChbResult;
import com.renvozo.appmarket.model.WelfareData;
import com.renvozo.appmarket.model.WelfareDataResult;
import com.renvozo.appmarket.model.WelfareGameListResult;
import com.renvozo.appmarket.model.WelfareGiftItem;
import com.renvozo.appmarket.model.WelfareMyGiftResult;
import com.renvozo.appmarket.model.WelfareMyInfoResults;
import com.renvozo.appmarket.model.WelfareSiginResult;
import com.renvozo.appmarket.model.WelfareTrumpet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareActivity extends BaseFrameActivity implements OnClickListener {

	public static final String HTTPTAG = "WelfareActivity";
	/**
	 * Type codes passed to showDialogByType to pick a dialog layout; showDialogByType also matches
	 * the literal 4, which has no constant here.
	 */
	public static final int HDJB = 1;
	public static final int CHB = 2;
	public static final int AGJ = 3;
	public static final int NOTHING = 5;
	/**
	 * Text view in the most recent red-envelope dialog. Reassigned each time that dialog is built,
	 * and hidden once a download starts.
	 */
	TextView change_text;
	TextView my_gold;
	GridView gift_list;
	/**
	 * Latest payload from initBaseData, null until the first successful response. shakePhone
	 * treats null like an unsigned day and takes the sign-in branch.
	 */
	WelfareData data;
	LinearLayout my_gift_ll;
	LinearLayout coin_shangcheng;
	LinearLayout day_earn_ll;
	AutoScrollViewForWelfare autoScrollViewForWelfare;
	/**
	 * Gift catalogue shown by GiftAdapter. Replaced only on a status-200 response; while null the
	 * adapter reports zero rows.
	 */
	List<WelfareGiftItem> giftItems;
	/**
	 * Button of the most recent red-envelope dialog; its tag holds the GameModel being offered.
	 * onResume and onDownlaodDbChange re-render it through setDownloadStatus, so it must point at
	 * the dialog that is currently shown.
	 */
	Button chbDownLoad;
	/**
	 * Candidate games for the red-envelope dialog. judgeAllgames and getNotInstalledGame scan this
	 * list against the local download status.
	 */
	List<GameModel> welfareGameItems;
	ImageView welfare_shake_pic;
	Vibrator mVibrator ;
	/**
	 * Same object as this, set in onCreate and used as the Context inside anonymous callbacks.
	 */
	private WelfareActivity mContext;
	LinearLayout bottom_ll;
	LinearLayout closeBtn;
	/**
	 * Won-gift records listed by addMyGiftItem. Refreshed by myGiftInfo, which also runs after a
	 * physical gift is claimed.
	 */
	List<WelfareMyGiftResult.WelfareMyGift> myGiftList;
	/**
	 * Dialog most recently built by showDialogByType. Several close and button handlers dismiss
	 * through this field, so they act on whichever dialog was created last, not necessarily their
	 * own.
	 */
	Dialog chbDialog;
	TextView signin_tip;
	Button welfare_shake;
	/**
	 * Saved recipient details that pre-fill the address dialog; null until request 1061 succeeds.
	 */
	WelfareMyInfoResults.WelfareMyInfo welfareMyInfo;

	/**
	 * Created in initView, so it exists after onCreate. Started in onResume, stopped in onStop and
	 * onDestroy, and paused for the 2 s shake delay.
	 */
	ShakeListener mShakeListener = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "shake_1");
		mContext = this;
		canShake = true;
		setContentView(R.layout.activity_desktop_sign_in);
		initView();
		final View parent = findViewById(R.id.desktop_layout_parent);

		ViewTreeObserver vto = parent.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				width = parent.getMeasuredWidth();
			}
		});
	}
	@Override
	protected void onResume() {
		initData();
		if(chbDownLoad!=null){
			GameModel game = (GameModel) chbDownLoad.getTag();
			setDownloadStatus(game);
		}
		if(mShakeListener!=null){
			mShakeListener.start();
		}
		super.onResume();
	}
	/**
	 * Starts initBaseData and five other independent requests; their responses can arrive in any
	 * order and each writes only its own field. Every error handler here is empty, so a failed
	 * request keeps the previous value (null on first load).
	 */
	private void initData() {
		initBaseData();
		OkHttpUtils
		.get()
		.tag(HTTPTAG)
		.actionId(1054)
		.build()
		.execute(new GenericsCallback<WelfareAllGiftResult>(){

			@Override
			public void onError(Call call, Exception e, int actionId, Map params) {

			}

			@Override
			public void onResponse(WelfareAllGiftResult t, int actionId, Map attachObject) {
				// Any status other than 200 leaves giftItems unchanged.
				if(t.status==200){
					giftItems = t.data;
				}

			}
		});
		OkHttpUtils
		.get()
		.tag(HTTPTAG)
		.actionId(2007)
		.build()
		.execute(new StringCallback(){

			@Override
			public void onError(Call call, Exception e, int actionId, Map<String, String> attachObject) {
			}

			@Override
			public void onResponse(String string, int actionId, Map<String, String> attachObject) {
				// This response is parsed by hand through JsonParser rather than a typed callback.
				// A null parse result or a non-200 status leaves mAccountModel and the saved
				// preferences untouched.
				AccountResult accountModelResult = JsonParser.getInstance().convertJsonToObj(string, AccountResult.class);
				if (accountModelResult != null) {
					if (accountModelResult.getStatus() == 200) {
						mAccountModel = accountModelResult.getData();
						// Gold count, head image URL and meitu_money are written to
						// SharePreferencesUtil, so other screens can read the latest account
						// values from there.
						SharePreferencesUtil.getInstance().saveUserCoin(mAccountModel.getGolds());
						SharePreferencesUtil.getInstance().saveHeadimgurl(mAccountModel.getHeadimgurl());
						SharePreferencesUtil.getInstance().saveUserMeituMoney(mAccountModel.getMeitu_money());
					}
				}
			}
		});
		//线上游戏列表接口
		OkHttpUtils
		.get()
		.tag(HTTPTAG)
		.actionId(1056)
		.build()
		.execute(new GenericsCallback<WelfareGameListResult>(){

			@Override
			public void onError(Call call, Exception e, int actionId, Map params) {

			}

			@Override
			public void onResponse(WelfareGameListResult t, int actionId, Map attachObject) {
				if(t!=null&&t.status==200){
					welfareGameItems = t.data;
				}
			}
		});


		// The gift history and saved address are split into separate methods so they can be re-run
		// alone: after a physical gift is claimed and after the address is saved.
		myGiftInfo();
		myInfoRecord();

	}
	/**
	 * Refreshes myGiftList. Only a non-null, status-200 result replaces it, so an open address
	 * dialog keeps its old rows until it is opened again.
	 */
	private void myGiftInfo() {
		OkHttpUtils
		.get()
		.tag(HTTPTAG)
		.actionId(1059)
		.build()
		.execute(new GenericsCallback<WelfareMyGiftResult>(){

			@Override
			public void onError(Call call, Exception e, int actionId, Map params) {

			}

			@Override
			public void onResponse(WelfareMyGiftResult t, int actionId, Map attachObject) {
				if(t!=null&&t.status==200){
					myGiftList = t.data;
				}
			}
		});
	}
	/**
	 * Refreshes welfareMyInfo. openPersonAdressEdit calls it again after a successful save, so the
	 * next opening of the dialog is pre-filled with the saved values.
	 */
	private void myInfoRecord() {
		OkHttpUtils
		.get()
		.tag(HTTPTAG)
		.actionId(1061)
		.build()
		.execute(new GenericsCallback<WelfareMyInfoResults>(){

			@Override
			public void onError(Call call, Exception e, int actionId, Map params) {

			}

			@Override
			public void onResponse(WelfareMyInfoResults t, int actionId, Map attachObject) {
				if(t!=null&&t.status==200){
					welfareMyInfo = t.data;
				}
			}
		});
	}


	/**
	 * APICallBack stores the result in data and updates the gold line, sign-in tip and ticker.
	 * Besides resume, it runs after a sign-in or a gold win so the displayed gold count catches
	 * up.
	 */
	private void initBaseData() {
		OkHttpUtils
		.get()
		.tag(HTTPTAG)
		.actionId(1053)
		.build()
		.execute(new APICallBack());

	}
	/**
	 * Binds the views and wires all three shake entry points (the picture, the button and the
	 * accelerometer listener) to the same shakePhone.
	 */
	private void initView() {
		autoScrollViewForWelfare = (AutoScrollViewForWelfare) findViewById(R.id.autoScrollViewForWelfare);
		TextView welfare_rule = (TextView) findViewById(R.id.welfare_rule);
		my_gold = (TextView) findViewById(R.id.my_gold);
		signin_tip = (TextView) findViewById(R.id.signin_tip);
		welfare_shake = (Button) findViewById(R.id.welfare_shake);
		welfare_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		welfare_rule.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				final View popview = LayoutInflater.from(WelfareActivity.this).inflate(R.layout.welfare_rule_popview, null);
				// The rule popup is 300 x 500 dp, centred over the window through the my_gold
				// anchor. Shaking is blocked while it is open and re-enabled by its dismiss
				// listener.
				final PopupWindow window = new PopupWindow(popview,ImageUtil.dip2px(300),ImageUtil.dip2px(500));
				window.setFocusable(true);
				// A focusable PopupWindow with a background drawable can be closed with Back or an
				// outside touch. Without it, the dismiss listener that restores canShake may never
				// run.
				window.setBackgroundDrawable(new BitmapDrawable());
				canShake = false;
				window.showAtLocation((View) findViewById(R.id.my_gold), Gravity.CENTER,0,0);
				window.setOutsideTouchable(true);
				window.setOnDismissListener(new PopupWindow.OnDismissListener(){

					@Override
					public void onDismiss() {
						canShake = true;
					}
				});
			}
		});
		day_earn_ll = (LinearLayout) findViewById(R.id.day_earn_ll);
		// These five containers share the activity's onClick, which dispatches on view id.
		day_earn_ll.setOnClickListener(this);
		coin_shangcheng = (LinearLayout) findViewById(R.id.coin_shangcheng);
		coin_shangcheng.setOnClickListener(this);
		my_gift_ll = (LinearLayout) findViewById(R.id.my_gift_ll);
		my_gift_ll.setOnClickListener(this);
		closeBtn = (LinearLayout) findViewById(R.id.ll_desktop_close);
		closeBtn.setOnClickListener(this);
		bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
		bottom_ll.setOnClickListener(this);
		welfare_shake_pic = (ImageView) findViewById(R.id.welfare_shake_pic);

		welfare_shake_pic.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				shakePhone();
			}
		});
		welfare_shake.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				shakePhone();

			}
		});
		// The system vibrator used by startVibrato and cancelled when the 2 s shake delay ends.
		mVibrator = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new com.renvozo.appmarket.framework.util.ShakeListener.OnShakeListener() {
			public void onShake() {
				shakePhone();
			}
		});
	}

	@Override
	protected void onStop() {
		// Stops sensor shakes while the screen is hidden; onResume starts them again.
		mShakeListener.stop();
		super.onStop();
	}
	/**
	 * The analytics event is logged on every call, including calls rejected by canShake. An
	 * accepted shake clears canShake at once, so repeated sensor events or taps during the delay
	 * are ignored.
	 */
	private void shakePhone(){
		MobclickAgent.onEvent(mContext, "shake_3");
		if(canShake){
			canShake = false;
			//摇头的动画
			startAnim();
			// The sensor listener is stopped for the delay and restarted in the runnable. No
			// sensor shake is reported while the 2 s animation and vibration run.
			mShakeListener.stop();
			startVibrato();
			// The 2000 ms delay matches the 2000 ms scale animation. The handler is created on the
			// UI thread, so the runnable and the views it touches run there.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					mVibrator.cancel();
					mShakeListener.start();
					//如果是签到
					if(data==null || data.is_sign==0){
						OkHttpUtils
						.get()
						.tag(HTTPTAG)
						.actionId(1058)
						.build()
						.execute(new GenericsCallback<WelfareSiginResult>(){

							@Override
							public void onError(Call call, Exception e, int actionId, Map params) {
								// On a network error the gate is reopened and the button shows a
								// retry message. A status-200 result keeps the gate closed until
								// its dialog is dismissed through shakeSetting.
								canShake = true;
								welfare_shake.setText("网络不好，请稍后重试");
							}

							@Override
							public void onResponse(WelfareSiginResult t, int actionId, Map attachObject) {
								welfare_shake.setText("摇一摇");
								if(t!=null&&t.status==200){
									// This local dialog shadows the chbDialog field, so code that
									// dismisses through the field does not close it. Only its own
									// close button or an outside touch does.
									final Dialog chbDialog = new Dialog(mContext, R.style.WelfareDialogTheme);
									View dialogView = LayoutInflater.from(mContext).inflate(R.layout.welfare_sigin_success_dialog, null);
									ImageView close = (ImageView) dialogView.findViewById(R.id.colse);
									TextView goldText = (TextView) dialogView.findViewById(R.id.goldText);
									goldText.setText("+"+t.data.gold);

									if(close!=null){
										close.setOnClickListener(new OnClickListener(){
											@Override
											public void onClick(View paramView) {
												chbDialog.dismiss();
											}
										});
									}
									chbDialog.setContentView(dialogView);
									chbDialog.setCanceledOnTouchOutside(true);
									shakeSetting(chbDialog);
									initBaseData();
								}else{
									canShake = true;
								}
							}
						});

					}else{
						OkHttpUtils
						.get()
						.tag(HTTPTAG)
						.actionId(1055)
						.build()
						.execute(new GenericsCallback<ShakeShakeResult>(){

							@Override
							public void onError(Call call, Exception e, int actionId, Map params) {
								canShake = true;
								welfare_shake.setText("网络不好，请稍后重试");
							}

							@Override
							public void onResponse(ShakeShakeResult t, int actionId, Map attachObject) {
								welfare_shake.setText("摇一摇");
								// A status-200 result goes to showDialogByModel. Any other status
								// shows the "nothing" dialog, whose shake_again button starts a
								// new shake.
								if(t!=null&&t.status==200){
									showDialogByModel(t.data);
								}else{
									showDialogByType(NOTHING);
								}
							}
						});
					}
				}
			}, 2000);
		}
	}

	/**
	 * 双摇头的动画
	 */
	@TargetApi(11)
	private void startAnim(){
		// Scale X and Y both go 1.0 → 1.2 → 1.0 → 1.2 → 1.0 over 2000 ms, two pulses of 500 ms up
		// and 500 ms down each.
		ObjectAnimator
		.ofFloat(welfare_shake_pic, "scaleX", new float[] { 1.0F, 1.2F, 1.0F, 1.2F, 1.0F })
		.setDuration(2000L)
		.start();
		ObjectAnimator
		.ofFloat(welfare_shake_pic, "scaleY", new float[] { 1.0F, 1.2F, 1.0F, 1.2F, 1.0F })
		.setDuration(2000L)
		.start();
		// A 200 ms wobble of +10°, 0 and −10°. setRepeatCount(10) plays it 11 times, 11 × 200 =
		// 2200 ms, so it runs 200 ms past the 2000 ms delay.
		ObjectAnimator animator = ObjectAnimator
				.ofFloat(welfare_shake_pic, "rotation", new float[] { 0.0F, 10.0F, 0.0F, -10.0F, 0.0F })
				.setDuration(200L);
		animator.setRepeatCount(10);
		animator.start();
	}
	/**
	 * The pattern alternates off and on starting with a delay: wait 500 ms, buzz 200 ms, wait 500
	 * ms, buzz 200 ms, which ends at 1400 ms. The cancel at 2000 ms therefore comes after the
	 * pattern has finished.
	 */
	public void startVibrato(){
		mVibrator.vibrate( new long[]{500,200,500,200}, -1);           //第一个｛｝里面是节奏数组， 第二个参数是重复次数，-1为不重复，非-1为从pattern的指定下标开始重复
	}
	/**
	 * Shows the gift catalogue as a bottom popup 350 dp tall. It uses the measured parent width,
	 * or 330 dp if layout has not reported one yet. The adapter reads giftItems as they are at
	 * this moment. bottom_ll is hidden while the popup is open and shown again on dismiss.
	 * canShake is not changed here, so shaking still works while it is open.
	 */
	private void showPopwindow(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popview = LayoutInflater.from(this).inflate(R.layout.pop_gift_list, null);
		int popwidth = 0;
		if(width==0){
			popwidth = ImageUtil.dip2px(330);
		}else{
			popwidth = width;
		}
		final PopupWindow window = new PopupWindow(popview, popwidth, ImageUtil.dip2px(350));
		LinearLayout top_ll = (LinearLayout) popview.findViewById(R.id.top_ll);
		gift_list = (GridView) popview.findViewById(R.id.gift_list);
		gift_list.setAdapter(new GiftAdapter());
		top_ll.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View paramView) {
				window.dismiss();
			}
		});
		window.setFocusable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(R.style.BottomDialogsAnimation);
		window.showAtLocation((View) findViewById(R.id.bottom_ll), Gravity.BOTTOM,0,ImageUtil.dip2px(20));
		bottom_ll.setVisibility(View.GONE);
		window.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				bottom_ll.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Gate for shakePhone. Cleared by an accepted shake, by shakeSetting and by the rule popup.
	 * Set again in onCreate, in dismiss listeners, on a failed sign-in or shake request, and by
	 * shake_again.
	 */
	boolean canShake ;
	/**
	 * Parent width in pixels from the first layout pass; 0 means not measured yet.
	 */
	int width;
	@Override
	public void onClick(View paramView) {
		switch(paramView.getId()){
			case R.id.bottom_ll:
				MobclickAgent.onEvent(mContext, "shake_7");
				showPopwindow();
				break;
			case R.id.ll_desktop_close:
				MobclickAgent.onEvent(this, "shake_2");
				finish();
				break;
			case R.id.day_earn_ll:
				MobclickAgent.onEvent(mContext, "shake_4");
				// Opens CoinTaskActivity with request code 1 and passes mAccountModel, which is
				// still null if request 2007 has not succeeded. A positive result code is handled
				// in onActivityResult.
				startActivityForResult(new Intent(this, CoinTaskActivity.class).putExtra("accountModel", mAccountModel).putExtra("isComeFromWelfare", true), 1);
				break;
			case R.id.coin_shangcheng:
				MobclickAgent.onEvent(mContext, "shake_5");
				// The container is made unclickable while request 2012 is in flight so repeated
				// taps don't send duplicate requests. Both callbacks make it clickable again. This
				// request has no HTTPTAG, so onDestroy's cancelTag does not cancel it.
				paramView.setClickable(false);
				OkHttpUtils
				.get()
				.actionId(2012)
				.build()
				.execute(new StringCallback(){

					@Override
					public void onError(Call call, Exception e, int actionId, Map<String, String> attachObject) {
						coin_shangcheng.setClickable(true);
					}

					@Override
					public void onResponse(String string, int actionId, Map<String, String> attachObject) {
						
						coin_shangcheng.setClickable(true);
						try {
							// The reply is read as raw JSON. Status 200 opens data.url through
							// MarketUtil.openDuiba; any other status toasts msg. A missing field
							// or malformed body throws JSONException, which is only printed, so
							// nothing is shown.
							JSONObject result = new JSONObject(string);
							if(result.getInt("status")==200){
								JSONObject obj = result.getJSONObject("data");
								MarketUtil.openDuiba(WelfareActivity.this,obj.getString("url"));
							}else{
								showToast(result.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case R.id.my_gift_ll:
				MobclickAgent.onEvent(mContext, "shake_6");
				openPersonAdressEdit();
				break;
		}


	}

	/**
	 * Builds the address dialog, pre-filled from welfareMyInfo when it has loaded, and lists the
	 * won gifts. Tapping the background hides the keyboard, using each field's window token. It is
	 * shown through shakeSetting, so shaking is blocked while it is open.
	 */
	private void openPersonAdressEdit() {
		final Dialog dialog = new Dialog(this, R.style.WelfareDialogTheme);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.welfare_my_gift_dialog, null);
		final EditText receiver_edit = (EditText) dialogView.findViewById(R.id.receiver_edit);
		final EditText receiver_address_edit = (EditText) dialogView.findViewById(R.id.receiver_address_edit);
		final EditText receiver_phone_edit = (EditText) dialogView.findViewById(R.id.receiver_phone_edit);
		final EditText receiver_qq_edit = (EditText) dialogView.findViewById(R.id.receiver_qq_edit);
		if(welfareMyInfo !=null){
			receiver_edit.setText(welfareMyInfo.name);
			receiver_address_edit.setText(welfareMyInfo.address);
			receiver_phone_edit.setText(welfareMyInfo.phone);
			receiver_qq_edit.setText(welfareMyInfo.qq);
		}
		dialogView.findViewById(R.id.my_gift_parent_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				//隐藏系统软件盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(receiver_edit.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(receiver_address_edit.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(receiver_phone_edit.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(receiver_qq_edit.getWindowToken(), 0);

			}
		});
		ImageView close = (ImageView) dialogView.findViewById(R.id.colse);
		LinearLayout myGiftll = (LinearLayout) dialogView.findViewById(R.id.myGiftll);
		addMyGiftItem(myGiftll);
		close.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
			}
		});

		Button confirm = (Button) dialogView.findViewById(R.id.confirm);
		confirm.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: recipient, address and phone
				// must be non-empty, and the phone must be exactly 11 characters. For example,
				// "1380013800" (10 characters) is rejected. The QQ field is optional and sent as
				// typed, even when empty.
				String receiver = receiver_edit.getText().toString();
				if(TextUtils.isEmpty(receiver)){
					showToast("收件人不能为空！");
					return ;
				}
				String receiverAddressEdit = receiver_address_edit.getText().toString();
				if(TextUtils.isEmpty(receiverAddressEdit)){
					showToast("收件地址不能为空！");
					return ;
				}
				String receiverPhoneEdit = receiver_phone_edit.getText().toString();
				if(TextUtils.isEmpty(receiverPhoneEdit)){
					showToast("手机号码不能为空！");
					return ;
				}
				if(receiverPhoneEdit.length()!=11){
					showToast(getString(R.string.personcenter_find_mobile_hint));
					return ;
				}
				GetBuilder builder = OkHttpUtils.get()
				.tag(HTTPTAG);
				String id = "";
				if(!TextUtils.isEmpty(id)){
					builder.addParams("id", id);
				}
				builder.addParams("name", receiver)
				.addParams("phone", receiverPhoneEdit)
				.addParams("qq", receiver_qq_edit.getText().toString())
				.addParams("address", receiverAddressEdit)
				.actionId(1060)
				.build()
				.execute(new GenericsCallback<BaseActionResult>(){

					@Override
					public void onError(Call call, Exception e, int actionId, Map params) {
					}

					@Override
					public void onResponse(BaseActionResult t, int actionId, Map attachObject) {
						// On status 200 the dialog closes and welfareMyInfo is re-fetched. On any
						// other status the server message is toasted and the dialog stays open for
						// correction. onError does nothing, so the dialog also stays open on a
						// network failure.
						if(t.status==200){
							showToast(t.message);
							dialog.dismiss();
							myInfoRecord();
						}else{
							showToast(t.message);
						}
					}
				});
			}
		});

		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		shakeSetting(dialog);
	}
	/**
	 * Shows the dialog and blocks shaking until it is dismissed. If the activity is finishing, the
	 * dialog is not shown and canShake keeps its value. Setting the dismiss listener replaces any
	 * earlier one on the same dialog.
	 */
	void shakeSetting(Dialog dialog){
		if(!isFinishing()){
			dialog.show();
			canShake = false;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface paramDialogInterface) {
					canShake = true;
				}
			});
		}
	}
	/**
	 * The first row is the layout's own header text, tinted with the contacts colour. Each gift
	 * then gets a row of name and date. If myGiftList is still null, the container keeps whatever
	 * its layout already holds.
	 */
	private void addMyGiftItem(LinearLayout myGiftll) {
		if(myGiftList!=null){
			myGiftll.removeAllViews();
			View firstView = LayoutInflater.from(mContext).inflate(R.layout.welfare_my_gift_item, null);
			TextView firstGiftName = (TextView) firstView.findViewById(R.id.giftName);
			TextView firstGiftDate = (TextView) firstView.findViewById(R.id.giftDate);
			firstGiftName.setTextColor(getResources().getColor(R.color.welfare_contacts_color));
			firstGiftDate.setTextColor(getResources().getColor(R.color.welfare_contacts_color));
			myGiftll.addView(firstView);
			for (int i = 0 ; myGiftList!=null&&i<myGiftList.size();i++){
				View view = LayoutInflater.from(mContext).inflate(R.layout.welfare_my_gift_item, null);
				TextView giftName = (TextView) view.findViewById(R.id.giftName);
				TextView giftDate = (TextView) view.findViewById(R.id.giftDate);
				giftName.setText(myGiftList.get(i).gift_name);
				// created_at is taken as seconds. Appending "000" turns it into milliseconds for
				// the formatter; for example, 12 becomes "12000", which is 12000 ms.
				giftDate.setText(DateUtil.DATE_FORMAT.format(Long.valueOf(myGiftList.get(i).created_at+"000")));
				giftName.setTextColor(getResources().getColor(R.color.feeback_text2));
				giftDate.setTextColor(getResources().getColor(R.color.feeback_text2));
				myGiftll.addView(view);
			}
		}
	}


	//摇一摇商品轮循访问
	private int notInstallGameIndex;
	/**
	 * Returns the next game whose download status is needUpdate, none or loaded, searching from
	 * the advanced cursor to the end of the list. It returns null when the list is null or empty,
	 * or when judgeAllgames finds no such game. Worked case with 3 games and cursor 0: the cursor
	 * becomes 1 and indexes 1 and 2 are checked. If neither matches, the cursor is set to −1 and
	 * the recursive call advances it to 0, then scans 0, 1 and 2.
	 */
	private GameModel getNotInstalledGame() {
		GameModel game = null;
		boolean isHasNotInstalledGame = judgeAllgames();
		if(isHasNotInstalledGame){
			if(welfareGameItems!=null&&welfareGameItems.size()!=0){
				notInstallGameIndex ++;
				if(notInstallGameIndex>=welfareGameItems.size()){
					notInstallGameIndex = 0;
				}
				for(int i=notInstallGameIndex;i<welfareGameItems.size();i++){
					game = welfareGameItems.get(i);
					GameStatus status = MarketApp.downloadManger.getGameStatus(game.getUrlscheme(), game.getVer(), game.getDownloadurl());
					if(status ==GameStatus.needUpdate||status ==GameStatus.none||status == GameStatus.loaded){
						return game;
					}
				}
				// nothing found after the current index: restart from the beginning
				notInstallGameIndex = -1;
				game = getNotInstalledGame();
			}
		}
		return game;
	}

	//这里是更新状态
	@Override
	public void onDownlaodDbChange() {
		super.onDownlaodDbChange();
		if(chbDownLoad!=null){
			GameModel game = (GameModel) chbDownLoad.getTag();
			setDownloadStatus(game);
		}
	}
	/**
	 * Maps a game to a button state. Status 3 games resolve to noOrder or Ordered by hasorder;
	 * other games ask the download manager, and an exception leaves none. noOrder, Ordered, none
	 * and needUpdate fall to default and leave the button as it is. A null game does nothing,
	 * which is the case for the sold-out dialog whose button has no tag.
	 */
	private void setDownloadStatus(GameModel game){
		if(game!=null){
			GameStatus statusNum = DownloadManager.GameStatus.none;
			if(game.getStatus()==3){
				if(game.getHasorder()==0){
					statusNum = DownloadManager.GameStatus.noOrder;
				}else{
					statusNum = DownloadManager.GameStatus.Ordered;
				}
			}else{
				try {
					statusNum = MarketApp.downloadManger.getGameStatus(game.getUrlscheme(), game.getVer(), game.getDownloadurl());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			switch (statusNum) {
				// The click listener from changeGameAndSetDownLoadTag stays in place; for a loaded
				// game it installs the file.
				case loaded:
					chbDownLoad.setEnabled(true);
					chbDownLoad.setText("点击安装");
					break;
				case installed:
					Log.e("installed","installed");
					chbDownLoad.setText("打开红包");
					chbDownLoad.setEnabled(true);
					// Once the game is installed, the download listener is replaced with a claim
					// request (1057). Gold rewards (is_gold 1) show the amount and refresh the
					// header. Other rewards show the gift with a button to the address dialog and
					// refresh myGiftList. A non-200 status or a network error shows the sold-out
					// dialog.
					chbDownLoad.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View paramView) {
							//点击抢红包
							MobclickAgent.onEvent(mContext, "shake_13");
							if(chbDialog!=null){
								chbDialog.dismiss();
							}
							OkHttpUtils
							.get()
							.tag(HTTPTAG)
							.actionId(1057)
							.build()
							.execute(new GenericsCallback<WelfareChbResult>(){

								@Override
								public void onError(Call call, Exception e, int actionId, Map params) {
									toastHbIsNone();
								}

								@Override
								public void onResponse(WelfareChbResult t, int actionId, Map attachObject) {
									// t is read without a null check here, unlike the other typed
									// callbacks in this class.
									if(t.status==200){
										WelfareChbResult.WelfareChbItem chbItem = t.data;
										if(chbItem!=null){
											if(chbItem.is_gold==1){
												final Dialog chbDialog = new Dialog(mContext, R.style.WelfareDialogTheme);
												View dialogView = LayoutInflater.from(mContext).inflate(R.layout.welfare_sigin_success_dialog, null);
												ImageView close = (ImageView) dialogView.findViewById(R.id.colse);
												TextView titleText = (TextView) dialogView.findViewById(R.id.title);
												titleText.setText("恭喜您获得金币");
												TextView goldText = (TextView) dialogView.findViewById(R.id.goldText);
												goldText.setText("+"+chbItem.gold);
												if(close!=null){
													close.setOnClickListener(new OnClickListener(){
														@Override
														public void onClick(View paramView) {
															chbDialog.dismiss();
														}
													});
												}
												chbDialog.setContentView(dialogView);
												chbDialog.setCanceledOnTouchOutside(true);
												shakeSetting(chbDialog);
												initBaseData();
											}else{
												// Non-gold rewards use the dgchb layout, which has
												// its own jump_person_adress button, giftName and
												// giftImage. The dialog is again a local that
												// shadows the chbDialog field.
												final Dialog chbDialog = new Dialog(mContext, R.style.WelfareDialogTheme);
												View dialogView = LayoutInflater.from(mContext).inflate(R.layout.welfare_dgchb_dialog, null);
												ImageView close = (ImageView) dialogView.findViewById(R.id.colse);
												TextView giftName = (TextView) dialogView.findViewById(R.id.giftName);
												Button jump_person_adress = (Button) dialogView.findViewById(R.id.jump_person_adress);
												jump_person_adress.setOnClickListener(new OnClickListener(){
													@Override
													public void onClick(View paramView) {
														openPersonAdressEdit();
													}
												});
												giftName.setText(chbItem.gift_name);
												ImageView giftImage = (ImageView) dialogView.findViewById(R.id.giftImage);
												PicassoUtil.loadImageWithoutIcon(mContext, chbItem.draw_img, giftImage);
												if(close!=null){
													close.setOnClickListener(new OnClickListener(){
														@Override
														public void onClick(View paramView) {
															chbDialog.dismiss();
														}
													});
												}
												chbDialog.setContentView(dialogView);
												chbDialog.setCanceledOnTouchOutside(true);
												shakeSetting(chbDialog);
												myGiftInfo();
											}
										}
									}else{
										toastHbIsNone();
									}
								}
							});
						}
					});
					break;
				case progeress_0:
				case progeress_1:
				case progeress_2:
				case progeress_3:
				case progeress_4:
				case progeress_5:
				case progeress_6:
				case progeress_7:
				case progeress_8:
				case progeress_9:
				case progeress_10:
				case progeress_11:
				case progeress_12:
				case progeress_13:
				case progeress_14:
				case progeress_15:
				case progeress_16:
				case progeress_17:
				case progeress_18:
				case progeress_19:
				case progeress_20:
				case progeress_21:
				case progeress_22:
				case progeress_23:
				case progeress_24:
				case progeress_25:
				case progeress_26:
				case progeress_27:
				case progeress_28:
				case progeress_29:
				case progeress_30:
				case progeress_31:
				case progeress_32:
				case progeress_33:
				case progeress_34:
				case progeress_35:
				case progeress_36:
				case progeress_37:
				case progeress_38:
				case progeress_39:
				case progeress_40:
				case progeress_41:
				case progeress_42:
				case progeress_43:
				case progeress_44:
				case progeress_45:
				case progeress_46:
				case progeress_47:
				case progeress_48:
				case progeress_49:
				case progeress_50:
				case progeress_51:
				case progeress_52:
				case progeress_53:
				case progeress_54:
				case progeress_55:
				case progeress_56:
				case progeress_57:
				case progeress_58:
				case progeress_59:
				case progeress_60:
				case progeress_61:
				case progeress_62:
				case progeress_63:
				case progeress_64:
				case progeress_65:
				case progeress_66:
				case progeress_67:
				case progeress_68:
				case progeress_69:
				case progeress_70:
				case progeress_71:
				case progeress_72:
				case progeress_73:
				case progeress_74:
				case progeress_75:
				case progeress_76:
				case progeress_77:
				case progeress_78:
				case progeress_79:
				case progeress_80:
				case progeress_81:
				case progeress_82:
				case progeress_83:
				case progeress_84:
				case progeress_85:
				case progeress_86:
				case progeress_87:
				case progeress_88:
				case progeress_89:
				case progeress_90:
				case progeress_91:
				case progeress_92:
				case progeress_93:
				case progeress_94:
				case progeress_95:
				case progeress_96:
				case progeress_97:
				case progeress_98:
				case progeress_99:
				case progeress_100:
					// Every progress state shows the constant's ordinal as the percent figure.
					// progeress_100 switches the text from the grabbing label to the install
					// label.
					MarketApp.downloadManger.getRunningStatus(game.getDownloadurl());
					if(statusNum != GameStatus.progeress_100){
						chbDownLoad.setText("正在抢红包..." + statusNum.ordinal() + "%");
					}else{
						chbDownLoad.setText("安装" + statusNum.ordinal() + "%");	
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * True as soon as one candidate game is needUpdate, none or loaded; a null list gives false.
	 * getNotInstalledGame calls it first so its recursive rescan starts only when such a game
	 * exists.
	 */
	private boolean judgeAllgames() {
		boolean isHasNotInstalledGame = false;
		if(welfareGameItems!=null){
			for(int i=0;i<welfareGameItems.size();i++){
				GameModel _game = welfareGameItems.get(i);
				GameStatus status = MarketApp.downloadManger.getGameStatus(_game.getUrlscheme(), _game.getVer(), _game.getDownloadurl());
				if(status ==GameStatus.needUpdate||status ==GameStatus.none||status == GameStatus.loaded){
					isHasNotInstalledGame = true;
					break;
				}
			}
		}
		return isHasNotInstalledGame;
	}
	/**
	 * Shows the red-envelope layout in its sold-out form: the change link and name are hidden, a
	 * cry icon is shown, and the button just dismisses. chbDownLoad is re-pointed at this dialog's
	 * button, whose tag is never set, so later setDownloadStatus calls do nothing.
	 */
	private void toastHbIsNone() {
		View dialogView = showDialogByType(CHB);
		change_text = (TextView) dialogView.findViewById(R.id.change_text);
		change_text.setVisibility(View.GONE);
		ImageView icon = (ImageView) dialogView.findViewById(R.id.icon);
		TextView name = (TextView) dialogView.findViewById(R.id.name);
		name.setVisibility(View.GONE);
		chbDownLoad = (Button) dialogView.findViewById(R.id.chbDownLoad);
		chbDownLoad.setText("请稍后再试");
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		title.setText("红包已被抢光！");
		chbDownLoad.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View paramView) {
				if(chbDialog!=null){
					chbDialog.dismiss();
				}
			}
		});
		icon.setImageResource(R.drawable.welfare_cry);
	}
	/**
	 * Chooses the dialog for a shake result by its id: 1 red envelope, 2 gold, 3 fixed H5 ad, 4
	 * nothing won, 0 nothing shown, and any other id an image ad. A null model shows the "nothing"
	 * dialog.
	 */
	private void showDialogByModel(HotIconModel model) {
		final HotIconModel data = model;
		if(data==null){
			showDialogByType(NOTHING);
			return;
		}
		switch(data.getId()){
			case 0:
				break;
			case 1:  MobclickAgent.onEvent(mContext, "shake_8");
				//抢红包
				View dialogView = showDialogByType(CHB);
				change_text = (TextView) dialogView.findViewById(R.id.change_text);
				final ImageView icon = (ImageView) dialogView.findViewById(R.id.icon);
				final TextView name = (TextView) dialogView.findViewById(R.id.name);
				chbDownLoad = (Button) dialogView.findViewById(R.id.chbDownLoad);
				// With an eligible game, the button is wired for download or install, tagged with
				// the chosen game and rendered. The underlined change link picks the next eligible
				// game in round-robin order. Without one, the dialog switches to the sold-out
				// state with a shake-again label whose click only dismisses.
				boolean isHasNotInstalledGame = judgeAllgames();
				if(isHasNotInstalledGame){
					changeGameAndSetDownLoadTag(icon, name);
					GameModel game = (GameModel) chbDownLoad.getTag();
					setDownloadStatus(game);
					change_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					change_text.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View paramView) {
							MobclickAgent.onEvent(mContext, "shake_9");
							chbDownLoad.setText("抢红包");
							changeGameAndSetDownLoadTag(icon, name);//换一个商品
							GameModel game = (GameModel) chbDownLoad.getTag();
							setDownloadStatus(game);
						}
					});
				}else{
					chbDownLoad.setText("再摇一次");
					change_text.setVisibility(View.GONE);
					name.setVisibility(View.GONE);
					TextView title = (TextView) dialogView.findViewById(R.id.title);
					title.setText("红包已被抢光！");
					chbDownLoad.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View paramView) {
							if(chbDialog!=null){
								chbDialog.dismiss();
							}
						}
					});
					icon.setImageResource(R.drawable.welfare_cry);
				}

				break;
			case 2:
				//获得金币
				dialogView = showDialogByType(HDJB);
				TextView title = (TextView) dialogView.findViewById(R.id.title);
				title.setText("恭喜您获得金币");
				TextView goldText = (TextView) dialogView.findViewById(R.id.goldText);
				// Shows the golds from the shake result, then refreshes the header so the new
				// total appears.
				goldText.setText(String.valueOf(data.golds));
				initBaseData();
				break;
			case 3:
				//打开广告固定的
				dialogView = showDialogByType(AGJ);
				MobclickAgent.onEvent(mContext, "shake_14");
				Button gjButton = (Button) dialogView.findViewById(R.id.gjButton);
				gjButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View paramView) {
						MobclickAgent.onEvent(mContext, "shake_15");
						// The fixed ad opens data.getUrl() as an H5 game with constant game id
						// "3", showlist 23 and ish5game 3.
						AdModel ad = new AdModel();
						ad.setDownloadurl(data.getUrl());
						ad.setGameid("3");
						ad.setShowlist_id(23);
						ad.setIsh5game(3);
						MarketUtil.openSelfH5Game(ad, WelfareActivity.this);
					}
				});
				break;
			case 4: //未中奖
				showDialogByType(NOTHING);
				break;
			default:
				//广告拓展
				MobclickAgent.onEvent(mContext, "shake_17");
				if(data.getId()==6){
					MobclickAgent.onEvent(mContext, "shake_20");
				}else if(data.getId()==7){
					MobclickAgent.onEvent(mContext, "shake_23");
				}
				// Image-ad dialogs reuse the AGJ layout with its button hidden. The close handler
				// set here replaces the one from showDialogByType, so it dismisses through
				// chbDialog and logs extra events for ids 6 and 7.
				dialogView = showDialogByType(AGJ);
				ImageView close = (ImageView) dialogView.findViewById(R.id.colse);
				if(close!=null){
					close.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View paramView) {
							chbDialog.dismiss();
							MobclickAgent.onEvent(mContext, "shake_19");
							if(data.getId()==6){
								MobclickAgent.onEvent(mContext, "shake_22");
							}else if(data.getId()==7){
								MobclickAgent.onEvent(mContext, "shake_25");
							}
						}
					});
				}
				Button gjbButton = (Button) dialogView.findViewById(R.id.gjButton);
				gjbButton.setVisibility(View.GONE);
				ImageView bgPic = (ImageView) dialogView.findViewById(R.id.bgPic);
				PicassoUtil.loadImage(mContext, data.img, bgPic,R.drawable.welfare_tuozhan_default);
				bgPic.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View paramView) {
						MobclickAgent.onEvent(mContext, "shake_18");
						if(data.getId()==6){
							MobclickAgent.onEvent(mContext, "shake_21");
						}else if(data.getId()==7){
							MobclickAgent.onEvent(mContext, "shake_24");
						}
						final HotIconModel hotIconModel =data;
						// Before navigating, the entry's preference value is reset to 0 and its
						// time recorded, keyed by the showlist id as a string.
						SharePreferencesUtil.getInstance().saveInfoByKeyValue(""+hotIconModel.getShowlist_id(), 0);
						SharePreferencesUtil.getInstance().saveAlreadyTimeById(""+hotIconModel.getShowlist_id());
						//H5小游戏入口
						if(hotIconModel.getShowlist_id()==36){
							MobclickAgent.onEvent(MarketApp.getContext(), "hot_roundbtn_h5");
							if(hotIconModel.getCid()==0){
								startActivity(new Intent(mContext, H5GameListActivity.class));
							}
							//兑换入口
						}else if(hotIconModel.getShowlist_id()==21){
							MobclickAgent.onEvent(MarketApp.getContext(), "hot_roundbtn_duihuan");
							//图书点击量
						}else if(hotIconModel.getShowlist_id()==22){
							MobclickAgent.onEvent(MarketApp.getContext(), "hot_roundbtn_book");
							if(hotIconModel.getCid()==0){
							}
							//任务点击量
						}else if(hotIconModel.getShowlist_id()==28){
							MobclickAgent.onEvent(MarketApp.getContext(), "hot_roundbtn_task");
							if(hotIconModel.getCid()==0){
								startActivity(new Intent(mContext, CoinTaskActivity.class));
							}
						}else if(hotIconModel.getId()==23){
							MobclickAgent.onEvent(MarketApp.getContext(), "hot_roundbtn_forth");
						}
						// cid 1 opens game details for gid, 2 and 3 open getUrl as an H5 game, 4
						// opens album gid, and 6 opens category gid. All of them use showlist 23
						// where it is set. Any other cid opens nothing.
						switch (hotIconModel.getCid()) {
							case 1:
								Intent itn = new Intent(mContext,
										GameInfoActivity.class);
								GameModel game = new GameModel();
								game.setGameid(String.valueOf(hotIconModel.getGid()));
								game.setShowlist_id(23);
								itn.putExtra("gameModel", game);
								startActivity(itn);
								break;
							case 2:
							case 3:
								AdModel adModle = new AdModel();
								adModle.setDownloadurl(hotIconModel.getUrl());
								adModle.setGameid(String.valueOf(hotIconModel.getGid()));
								adModle.setShowlist_id(23);
								adModle.setIsh5game(3);
								MarketUtil.openSelfH5Game(adModle, mContext);
								break;
							case 4:
								Intent ItnAlbum = new Intent(mContext,
										AlbumsActivity.class);
								ItnAlbum.putExtra("albumsId",
										String.valueOf(hotIconModel.getGid()));
								startActivity(ItnAlbum);
								break;
							case 6:
								CategoryModel category = new CategoryModel();
								category.setCategoryid(String.valueOf(hotIconModel.getGid()));
								Intent itn2 = new Intent(mContext,
										CategoryGameActivity.class);
								itn2.putExtra("category", category);
								startActivity(itn2);
								break;
							default:
								break;
						}
					}
				});
				break;
		}
	}
	/**
	 * The click handler reads the game from the button's tag at click time, so it always acts on
	 * the game currently shown. It disables the button until setDownloadStatus re-enables it. A
	 * loaded game is installed from its file; any other state starts a download. If no eligible
	 * game remains and a dialog is open, it is replaced by the sold-out dialog.
	 */
	private void changeGameAndSetDownLoadTag(final ImageView icon,
			final TextView name) {
		chbDownLoad.setEnabled(true);
		chbDownLoad.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View paramView) {
				if(change_text!=null){
					change_text.setVisibility(View.GONE);
				}
				chbDownLoad.setEnabled(false);
				GameModel game = (GameModel) paramView.getTag();
				GameStatus status = MarketApp.downloadManger.getGameStatus(game.getUrlscheme(), game.getVer(), game.getDownloadurl());
				if(status ==GameStatus.loaded){
					MobclickAgent.onEvent(mContext, "shake_12");
					FileUtil.installAppByUrl(game.getDownloadurl());
				}else{
					MobclickAgent.onEvent(mContext, "shake_11");
					MarketApp.downloadManger.startDownload(game.getDownloadurl(), game.getName(), game.getIconurl(), game.getUrlscheme(), game.getVer(), game.getGameid(), mContext, game.getShowlist_id(),1);
				}
			}
		});
		GameModel game = changeGame(icon, name);
		if(game!=null){
			GameStatus status = MarketApp.downloadManger.getGameStatus(game.getUrlscheme(), game.getVer(), game.getDownloadurl());
			// needUpdate and every other status both just tag the button with the game.
			switch(status){
				case needUpdate:
					chbDownLoad.setTag(game);
					break;
				default:
					chbDownLoad.setTag(game);
					break;
			}
		}else{
			if(chbDialog!=null){
				chbDialog.dismiss();
				toastHbIsNone();
			}
		}
	}
	/**
	 * Advances to the next eligible game and shows its icon and name. It returns null and leaves
	 * the views untouched when none is found.
	 */
	private GameModel changeGame(ImageView icon, TextView name) {
		GameModel game2 = getNotInstalledGame();
		if(game2!=null){
			PicassoUtil.loadImageWithoutIcon(mContext, game2.getIconurl(), icon);
			name.setText(game2.getName());
		}
		return game2;
	}
	/**
	 * Creates a new dialog in chbDialog without dismissing the previous one. The layout is chosen
	 * by type, and any unmatched type falls back to the sign-in success layout. The inflated view
	 * is returned so callers can fill layout-specific views, which must exist in the chosen
	 * layout. The shared close button logs an event for CHB and AGJ.
	 */
	private View showDialogByType(int type) {
		chbDialog = new Dialog(this, R.style.WelfareDialogTheme);
		int id = R.layout.welfare_sigin_success_dialog; 
		switch(type){
			case NOTHING:
				id = R.layout.welfare_nothing_get_dialog;
				break;
			case AGJ:
				id = R.layout.welfare_agj_dialog;
				break;
			case HDJB:
				id = R.layout.welfare_sigin_success_dialog;
				break;
			case CHB:
				id = R.layout.welfare_chb_dialog;
				break;
			case 4:
				id = R.layout.welfare_dgchb_dialog;
				break;
		}
		View dialogView = LayoutInflater.from(this).inflate(id, null);
		if(type ==NOTHING){
			Button shake_again = (Button) dialogView.findViewById(R.id.shake_again);
			shake_again.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View paramView) {
					// The dismiss listener runs later (posted), so shaking is allowed here;
					// shakePhone would return early otherwise.
					chbDialog.dismiss();
					// shakeSetting's dismiss listener would also reopen the gate, but shakePhone
					// runs within this click, so canShake is set here first.
					canShake = true;
					shakePhone();
				}
			});
		}
		ImageView close = (ImageView) dialogView.findViewById(R.id.colse);
		if(close!=null){
			close.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View paramView) {
					chbDialog.dismiss();
					if(type ==CHB){
						MobclickAgent.onEvent(mContext, "shake_10");
					}else if(type ==AGJ){
						MobclickAgent.onEvent(mContext, "shake_16");
					}
				}
			});
		}
		chbDialog.setContentView(dialogView);
		chbDialog.setCanceledOnTouchOutside(true);
		shakeSetting(chbDialog);
		return dialogView;
	}

	/**
	 * Typed callback for request 1053. A network error toasts a failure message. A status-200
	 * result replaces data and updates the gold line, the sign-in tip (visible only while is_sign
	 * is 0) and the ticker, which is hidden when trumpet is null or empty.
	 */
	class APICallBack extends GenericsCallback<WelfareDataResult> {

		@Override
		public void onError(Call call, Exception e, int actionId, Map<String, String> attachObject) {
			showToast(getString(R.string.request_faild));
		}

		@Override
		public void onResponse(WelfareDataResult t, int actionId, Map<String, String> attachObject) {
			if(t!=null&&t.status==200){
				data = t.data;
				if (data != null ) {
					my_gold.setText("我的金币："+data.golds);
					if(data.is_sign==0){
						signin_tip.setVisibility(View.VISIBLE);
					}else{
						my_gold.setVisibility(View.VISIBLE);
						signin_tip.setVisibility(View.INVISIBLE);
						welfare_shake.setText("摇一摇");
					}
					// 设置滚动条
					List<WelfareTrumpet> list = data.trumpet;
					if (list != null && list.size() > 0) {
						autoScrollViewForWelfare.setVisibility(View.VISIBLE);
						autoScrollViewForWelfare.addList(list);
					} else {
						autoScrollViewForWelfare.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode > 0){
			Log.e("tag", "Main");
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged HTTPTAG so their callbacks don't update views of a
		// destroyed activity. The ticker timer and the shake listener are stopped too.
		OkHttpUtils.getInstance().cancelTag(HTTPTAG);
		mShakeListener.stop();
		autoScrollViewForWelfare.stopTimer();
		if(welfare_shake_pic!=null){
			welfare_shake_pic.clearAnimation();
		}
	}
	/**
	 * Grid adapter over giftItems, read live on each call. getItem returns null, so callers must
	 * not rely on it. Rows are recycled through a Holder kept in the view tag.
	 */
	class GiftAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return giftItems!=null? giftItems.size():0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			Holder holder ;
			if(view==null){
				holder = new Holder();
				view = LayoutInflater.from(WelfareActivity.this).inflate(R.layout.welfare_gift_item, null);
				holder.pic = (ImageView) view.findViewById(R.id.pic);
				holder.name = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			}else{
				holder = (Holder) view.getTag();
			}
			WelfareGiftItem item = giftItems.get(position);
			holder.name.setText(item.gift_name);
			PicassoUtil.loadImageWithoutIcon(WelfareActivity.this, item.list_img, holder.pic);
			return view;
		}
		class Holder{
			ImageView pic;
			TextView name;
		}

	}

	/**
	 * Account data from request 2007; null until that request succeeds. Passed to
	 * CoinTaskActivity.
	 */
	private AccountModel mAccountModel;
}
