/*
 * Runs a two-step mobile payment for one commodity whose id, price and name come from the
 * launching Intent. The next button sends the entered number through getMobilePayToken. The server
 * then either returns a pay_url, which opens in PayCenterWebViewActivity for a result, or returns
 * a MobilePayModel, after which a code field and a confirm button appear and an SMS receiver is
 * registered to fill in the code. Confirm repeats the first request if the number changed since
 * mobileTemp was stored; otherwise it submits the model fields plus the code. Either successful
 * path hands payResult 1 back to the caller and finishes.
 */
package com.renvozo.appmarket.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.model.MobilePayModel;
import com.renvozo.appmarket.model.MobilePayResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MobilePayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read in initView from the Intent, with 8 used when the extra is missing.
	 */
	private int commodityId;
	private String commodityPrice;
	private String commodityName;
	private LinearLayout mLlMobilePay;
	private TextView mTvAccount;
	private TextView mTvPrice;
	private TextView mTvName;
	private Button mBtnNext;
	private Button mBtnConfirm;
	private EditText mEditNumber;
	private EditText mEditCode;
	/**
	 * The number that the current mobilePayModel was issued for; confirm compares the input box
	 * with it to choose between repeating the first step and submitting.
	 */
	private String mobileTemp;
	/**
	 * Set only after a model arrives; unregisterReceiver sets it back to null, so registering and
	 * unregistering can repeat.
	 */
	private SmsBroadcastReceiver smsBroadcastReceiver;
	/**
	 * Server data from the first step; every field is copied unchanged into the confirm request.
	 */
	private MobilePayModel mobilePayModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_pay);
		initView();
	}

	private void initView() {
		setTitleLabel("支付中心");
		setLButton(null, R.drawable.nav_back_selector);
		commodityId = getIntent().getIntExtra("commodityId", 8);
		commodityPrice = getIntent().getStringExtra("commodityPrice");
		commodityName = getIntent().getStringExtra("commodityName");
		mLlMobilePay = (LinearLayout) findViewById(R.id.ll_mobile_pay);
		mTvAccount = (TextView) findViewById(R.id.tv_mobile_pay_account);
		mTvPrice = (TextView) findViewById(R.id.tv_mobile_pay_price);
		mTvName = (TextView) findViewById(R.id.tv_mobile_pay_name);
		mEditNumber = (EditText) findViewById(R.id.edit_mobile_pay_number);
		mEditCode = (EditText) findViewById(R.id.edit_mobile_pay_code);
		mBtnNext = (Button) findViewById(R.id.btn_mobile_pay_next);
		mBtnConfirm = (Button) findViewById(R.id.btn_mobile_pay_confirm);
		mBtnNext.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mLlMobilePay.setOnClickListener(this);
		// Shows the stored user name, or the nick when the name is null or empty.
		mTvAccount.setText(StringUtil.isNullOrEmpty(SharePreferencesUtil.getInstance().getUserName()) ? SharePreferencesUtil.getInstance()
				.getUserNick() : SharePreferencesUtil.getInstance().getUserName());
		mTvPrice.setText(commodityPrice + "元");
		mTvName.setText(commodityName);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_mobile_pay_next) {
			// While the request runs, next is unclickable and confirm is disabled. Both callback
			// paths restore them, and an empty number restores them at once.
			mBtnNext.setClickable(false);
			mBtnConfirm.setEnabled(false);
			if (!TextUtils.isEmpty(mEditNumber.getText().toString())) {
				getMobilePayToken();
			} else {
				mBtnNext.setClickable(true);
				mBtnConfirm.setEnabled(true);
				showToast("请输入手机号码");
			}
		} else if (v.getId() == R.id.btn_mobile_pay_confirm) {
			// A changed number clears the code and reruns the first step for the new number. The
			// response is handled as in getMobilePayToken but leaves the button state alone.
			if (!mobileTemp.equals(mEditNumber.getText().toString())) {
				mEditCode.setText("");
				OkHttpUtils.get().actionId(2022).addParams("pay_type", "1")
						.addParams("mobile", mEditNumber.getText().toString()).addParams("goods_id", commodityId + "").build()
						.execute(new GenericsCallback<MobilePayResult>() {
							@Override
							public void onError(Call call, Exception e, int actionId, Map<String, String> paramsMap) {
								showToast(getString(R.string.request_faild));
							}

							@Override
							public void onResponse(MobilePayResult response, int actionId, Map<String, String> paramsMap) {
								if (response.status == 200) {
									int isNormal = response.mobile_pay_is_normal;
									if (isNormal == 1) {
										String url = response.pay_url;
										Intent intent = new Intent(MobilePayActivity.this, PayCenterWebViewActivity.class);
										intent.putExtra("url", url);
										startActivityForResult(intent, 10086);
									} else {
										// Storing the number from the sent parameters means a
										// later confirm with the same number submits instead of
										// requesting again.
										mobileTemp = paramsMap.get("mobile");
										mobilePayModel = response.data;
										mEditCode.setVisibility(View.VISIBLE);
										mBtnNext.setVisibility(View.GONE);
										mBtnConfirm.setVisibility(View.VISIBLE);
										registerReceiver();
									}
								} else {
									showToast(response.msg);
								}
							}
						});
			} else {
				// Sends every field of the server model plus the typed code as user_mobile_code.
				Map<String, String> map = new HashMap<String, String>();
				map.put("inner_id", mobilePayModel.inner_id);
				map.put("apco", mobilePayModel.apco);
				map.put("aptid", mobilePayModel.aptid);
				map.put("aptrid", mobilePayModel.aptrid);
				map.put("ch", mobilePayModel.ch);
				map.put("ex", mobilePayModel.ex);
				map.put("bu", mobilePayModel.bu);
				map.put("sin", mobilePayModel.sin);
				map.put("random", mobilePayModel.random);
				map.put("msisdn", mobilePayModel.msisdn);
				map.put("inputMobile", mobilePayModel.inputMobile);
				map.put("user_mobile_code", mEditCode.getText().toString());
				OkHttpUtils.get().actionId(2025).params(map).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int actionId, Map paramsMap) {
					}

					@Override
					public void onResponse(String response, int actionId, Map paramsMap) {
						// The body is parsed by hand. Status 200 returns payResult 1 through
						// setResult and closes, any other status shows msg, and a body that is not
						// valid JSON is only logged.
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 200) {
								Intent intent = new Intent(MobilePayActivity.this, PayCenterActivity.class);
								intent.putExtra("payResult", 1);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								showToast(jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
			}
		} else if (v.getId() == R.id.ll_mobile_pay) {
			// Tapping the background hides the keyboard when the input method is active.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(mEditNumber.getApplicationWindowToken(), 0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this screen's web-view request code is handled. A payResult of 1 is passed on to
		// the caller just like a direct confirm, while a null Intent or another value leaves this
		// screen open.
		if (requestCode == 10086) {
			if (data != null) {
				int payResult = data.getExtras().getInt("payResult");
				if (payResult == 1) {
					Intent intent = new Intent(this, PayCenterActivity.class);
					intent.putExtra("payResult", Integer.valueOf(payResult));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Removes the SMS receiver before the activity goes away; the null check inside makes this
		// a no-op when none was registered.
		unregisterReceiver();
		super.onDestroy();
	}

	/**
	 * First step: sends pay_type 1, the number and the goods id. With status 200, a
	 * mobile_pay_is_normal of 1 opens the returned pay_url for a result, and any other value
	 * switches the screen to code entry. The buttons are re-enabled afterwards in every case.
	 */
	private void getMobilePayToken() {
		OkHttpUtils.get().actionId(2022).addParams("pay_type", "1")
				.addParams("mobile", mEditNumber.getText().toString()).addParams("goods_id", commodityId + "").build()
				.execute(new GenericsCallback<MobilePayResult>() {
					@Override
					public void onError(Call call, Exception e, int actionId, Map<String, String> paramsMap) {
						showToast(getString(R.string.request_faild));
						mBtnNext.setClickable(true);
						mBtnConfirm.setEnabled(true);
					}

					@Override
					public void onResponse(MobilePayResult response, int actionId, Map<String, String> paramsMap) {
						if (response.status == 200) {
							int isNormal = response.mobile_pay_is_normal;
							if (isNormal == 1) {
								String url = response.pay_url;
								Intent intent = new Intent(MobilePayActivity.this, PayCenterWebViewActivity.class);
								intent.putExtra("url", url);
								startActivityForResult(intent, 10086);
							} else {
								mobileTemp = paramsMap.get("mobile");
								mobilePayModel = response.data;
								mEditCode.setVisibility(View.VISIBLE);
								mBtnNext.setVisibility(View.GONE);
								mBtnConfirm.setVisibility(View.VISIBLE);
								registerReceiver();
							}
						} else {
							showToast(response.msg);
						}
						mBtnNext.setClickable(true);
						mBtnConfirm.setEnabled(true);
					}
				});
	}

	private void registerReceiver() {
		// drop a receiver left over from an earlier request
		unregisterReceiver();
		// Registered at runtime, so the receiver only listens for incoming SMS broadcasts while
		// this screen has it registered.
		smsBroadcastReceiver = new SmsBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsBroadcastReceiver, intentFilter);
	}

	/**
	 * Setting the field to null after unregistering keeps the same receiver from being
	 * unregistered twice, which Android rejects with an IllegalArgumentException.
	 */
	private void unregisterReceiver() {
		if (smsBroadcastReceiver != null) {
			unregisterReceiver(smsBroadcastReceiver);
			smsBroadcastReceiver = null;
		}
	}

	public class SmsBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Each PDU in the broadcast is decoded into an SmsMessage, and only messages from one
			// fixed sender are used. Their body goes to StringUtil.getVerificationCode with length
			// 6, and the result is written into the code field, so if several parts match, the
			// last one wins.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			for (Object pdu : pdus) {
				byte[] pdusmessage = (byte[]) pdu;
				SmsMessage sms = SmsMessage.createFromPdu(pdusmessage);
				if (sms.getOriginatingAddress().equals("1065890030")) {
					String content = sms.getMessageBody();
					String verificationCode = StringUtil.getVerificationCode(content, 6);
					mEditCode.setText(verificationCode);
				}
			}
		}
	}
}
