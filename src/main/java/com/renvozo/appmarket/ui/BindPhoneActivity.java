/*
 * Binds a phone number to an account. The user enters a mobile number, password, SMS code, ID-card
 * name and ID-card number, and the SMS SDK is asked to send and then check the code. The form is
 * posted to the server only after the SDK reports success. SDK callbacks go through an
 * EventHandler that forwards each event as a Message to the activity's Handler, which branches on
 * event type and result. A successful server reply stores the returned account fields in shared
 * preferences and opens a popup showing the account name and password; closing that popup ends the
 * flow, with tourist mode deciding whether a result is set for the caller.
 */
package com.renvozo.appmarket.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.model.AccountModel;
import com.renvozo.appmarket.model.AccountResult;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnBlindPhone;
	private LinearLayout layout;
	private EditText mMobile,mPassword,mIdcard,mIdcardName;
	/**
	 * Read from the "isTourist" intent extra in onCreate; it decides what closing the popup and
	 * pressing back do.
	 */
	private boolean isTourist;
	/**
	 * Built with the no-argument constructor while the activity is created, so it uses that
	 * thread's Looper; handleMessage can touch views whichever thread the SDK calls afterEvent on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myhandlr = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// These are the fields that afterEvent in initSMS packs into arg1, arg2 and obj.
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// Any result other than RESULT_COMPLETE falls to the final else, which treats obj as a
			// Throwable.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// Closes the dialog that onClick showed before submitting the code.
					cacelWaitingDialog();
                    // Field values are read now, when the SDK confirms the code, not when the
                    // button was clicked. The HTTPTAG tag lets onDestroy cancel the request.
                    OkHttpUtils.post()
                            .tag(HTTPTAG)
                            .addParams("user_name", mMobile.getText().toString().trim())
                            .addParams("password", mPassword.getText().toString().trim())
                            .addParams("id_card_name", mIdcardName.getText().toString().trim())
                            .addParams("id_card", mIdcard.getText().toString().trim())
                            .actionId(2003)
                            .build()
                            .execute(new GenericsCallback<AccountResult>() {
                                @Override
                                public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                                    showToast(getString(R.string.request_faild));
                                }

                                @Override
                                public void onResponse(AccountResult response, int actionId, Map params) {
                                    cacelWaitingDialog();
                                    // Only status 200 counts as success; any other status just
                                    // shows the server's message.
                                    if (response.getStatus()==200) {
                                        AccountModel accountResult = response.getData();
                                        SharePreferencesUtil mySharePreference = SharePreferencesUtil
                                                .getInstance();
                                        mySharePreference.saveUserName(accountResult
                                                .getUser_name());
                                        mySharePreference.saveUserToken(accountResult
                                                .getUser_token());
                                        mySharePreference.saveUserSid(accountResult
                                                .getSid());
                                        mySharePreference.saveUserStatus(accountResult
                                                .getState());
                                        mySharePreference.saveH5UserId(accountResult
                                                .getUid());
                                        mySharePreference.saveUserNick(accountResult
                                                .getNick_name());
                                        // Marks the user as logged in after the returned account
                                        // fields are stored.
                                        mySharePreference.saveIsLoginOut(false);
                                        showSetDialog((String) params.get("user_name"),
                                                (String) params.get("password"));
                                        // The server message is shown as an extra toast only when
                                        // it contains this fixed marker phrase.
                                        if (!TextUtils.isEmpty(response.getMsg())&&response.getMsg().indexOf("温馨提示")!=-1) {
                                            showToast(response.getMsg());
                                        }
                                    } else {
                                        showToast(response.getMsg());
                                    }
                                }
                            });
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// For the send-code event the SDK passes a Boolean; true means the SDK chose
					// smart verification.
					boolean smart = (Boolean) data;
					if (smart) {
						// Smart verification passed without an SMS code, bind directly
						OkHttpUtils.post()
								.tag(HTTPTAG)
								.addParams("user_name", mMobile.getText().toString().trim())
								.addParams("password", mPassword.getText().toString().trim())
								.addParams("id_card_name", mIdcardName.getText().toString().trim())
								.addParams("id_card", mIdcard.getText().toString().trim())
								.actionId(2003)
								.build()
								.execute(new GenericsCallback<AccountResult>() {
									@Override
									public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
										showToast(getString(R.string.request_faild));
									}

									@Override
									public void onResponse(AccountResult response, int actionId, Map params) {
										cacelWaitingDialog();
										if (response.getStatus()==200) {
											AccountModel accountResult = response.getData();
											SharePreferencesUtil mySharePreference = SharePreferencesUtil
													.getInstance();
											mySharePreference.saveUserName(accountResult
													.getUser_name());
											mySharePreference.saveUserToken(accountResult
													.getUser_token());
											mySharePreference.saveUserSid(accountResult
													.getSid());
											mySharePreference.saveUserStatus(accountResult
													.getState());
											mySharePreference.saveH5UserId(accountResult
													.getUid());
											mySharePreference.saveUserNick(accountResult
													.getNick_name());
											mySharePreference.saveIsLoginOut(false);
											showSetDialog((String) params.get("user_name"),
													(String) params.get("password"));
										} else {
											showToast(response.getMsg());
										}
									}
								});
					} else {
						// A code was sent by SMS, so a background thread drives a 60-second resend
						// countdown on the button.
						showToast(R.string.personcenter_findpassword_get_code_success);
						new Thread(new Runnable() {

							@Override
							public void run() {
								// countdown is a field, and each posted runnable reads it when it
								// runs rather than when it was posted. Posts show 60 down to 1
								// with the button disabled, and the final pass at 0 restores the
								// text and re-enables it. That makes 61 passes of about one second
								// each.
								countdown = 60;
								while (countdown >= 0) {
									try {
										myhandlr.post(new Runnable() {

											@Override
											public void run() {
												if (countdown > 0) {
													btnGetCode
															.setText(getString(R.string.personcenter_find_again)
																	+ "("
																	+ countdown + ")");
													btnGetCode.setEnabled(false);
												} else {
													btnGetCode
															.setText(getString(R.string.personcenter_find_yanzhengma));
													btnGetCode.setEnabled(true);
												}
											}
										});
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// Decrements even if the sleep was interrupted, so the loop
									// still ends.
									countdown--;
								}
							}
						}).start();

					}
				}
			} else {
				// The SDK error message is parsed as JSON, and a non-empty "detail" field is shown
				// as a toast. Any parse or cast failure is only logged through SMSLog, so no toast
				// appears.
				try {
					cacelWaitingDialog();
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;
					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail");
					if (!TextUtils.isEmpty(des)) {
						showToast(des);
						return;
					}
				} catch (Exception e) {
					SMSLog.getInstance().w(e);
				}
			}
		}
	};

	/**
	 * Holds the SMS code that onClick submits to the SDK.
	 */
	private EditText codeEdit;
	private Button btnGetCode;
	/**
	 * Shared between the countdown thread, which writes it, and the UI runnables, which read it.
	 */
	private int countdown;
	/**
	 * Tag for every request started here, so onDestroy can cancel them all together.
	 */
	public static final String HTTPTAG  = "BindPhoneActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blindphone_layout);
		setTitleLabel(R.string.personcenter_blindphone_title);
		setLButton(null,R.drawable.nav_back_selector);
		// Views are looked up before initSMS registers the handler that later reads and updates
		// them.
		initView();
		initSMS();
		isTourist = getIntent().getBooleanExtra("isTourist", false);
	}

	private void initView() {
		btnBlindPhone = (Button) findViewById(R.id.blind_phone_btn);
		btnBlindPhone.setOnClickListener(this);
		mMobile= (EditText) findViewById(R.id.blind_phone_moblie);
		mPassword= (EditText) findViewById(R.id.blind_phone_password);
		layout= (LinearLayout) findViewById(R.id.blind_phone_layout);
		layout.setOnClickListener(this);
		btnGetCode=(Button) findViewById(R.id.blind_phone_password_btn_getcode);
		btnGetCode.setOnClickListener(this);
		codeEdit=(EditText) findViewById(R.id.blind_phone_textcode);
		mIdcardName = (EditText) findViewById(R.id.blind_phone_idcard_name);
		mIdcard= (EditText) findViewById(R.id.blind_phone_idcard);
	}

	private void initSMS() {
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET");
		// Wraps each SDK callback in a Message so it is processed by myhandlr on its own thread.
		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				myhandlr.sendMessage(msg);
			}
		};

		// One handler is registered per onCreate; onDestroy removes all of them with
		// unregisterAllEventHandler.
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The trimmed mobile number must be exactly 11 characters before a code is requested.
		case R.id.blind_phone_password_btn_getcode:
			if(StringUtil.isNullOrEmpty(mMobile.getText().toString()
					.trim())||mMobile.getText().toString().trim().length()!=11){
				showToast(getString(R.string.personcenter_find_mobile_hint));
				return;
			}
			// Always requests the code with country code "86".
			SMSSDK.getVerificationCode("86", mMobile.getText().toString()
					.trim());
			break;
		case R.id.blind_phone_btn:
			// If the caller passed an accountModel whose state is 98, binding stops here with a
			// toast.
			AccountModel accountModel = (AccountModel) getIntent().getSerializableExtra("accountModel");
			if (accountModel!=null&&accountModel.getState()==98) {
				showToast("该设备已绑定手机号");
				return;
			}
			String mobile = mMobile.getText().toString().trim();
			String pwd = mPassword.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();
			String idcard = mIdcard.getText().toString().trim();
			String idcardName = mIdcardName.getText().toString().trim();
			// Checks run in order and stop at the first failure with its own toast. The password
			// must be 6 to 18 characters after trimming, so 5 characters is rejected and 18 is
			// accepted.
			if(StringUtil.isNullOrEmpty(mobile)||mobile.length()!=11){
				showToast(getString(R.string.personcenter_login_acount_hint));
				return;
			}
			if(StringUtil.isNullOrEmpty(pwd) ||pwd.length()>18 ||pwd.length()<6){
				showToast(getString(R.string.personcenter_login_password_hint));
				return;
			}
			if(StringUtil.isNullOrEmpty(code)){
				showToast(getString(R.string.personcenter_find_password));
				return;
			}
			if (TextUtils.isEmpty(idcard)) {
				showToast("请输入正确的身份证号码");
				return;
			}
			if (TextUtils.isEmpty(idcardName)) {
				showToast("请输入身份证姓名");
				return;
			}
			// Hides the soft keyboard before the waiting dialog appears.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(mMobile.getApplicationWindowToken(), 0);
			}

			// The dialog stays up until the handler gets the SDK's submit result; the server bind
			// is only posted from there.
			showWaitingDialog();
			SMSSDK.submitVerificationCode("86", mobile, code);
			break;
		// The popup button from showSetDialog has this activity as its listener, so its clicks
		// arrive here.
		case R.id.dialog_clean_cache_btnright:
			mPopupWindow.dismiss();
			// In tourist mode the result is set and the activity stays open; otherwise the
			// activity finishes without setting a result.
			if (isTourist) {
				Intent intent = new Intent(BindPhoneActivity.this,WebViewNormalActivity.class);
				intent.putExtra("isTourist", isTourist);
				setResult(RESULT_OK,intent);
			}else
				finish();
			break;
		// Any other registered view, such as the background layout, just hides the keyboard.
		default:
			InputMethodManager manager = (InputMethodManager) getApplication().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (manager.isActive()) {
				manager.hideSoftInputFromWindow(mMobile.getApplicationWindowToken(), 0);
			}
		}
	}
	private View mdialogView;
	/**
	 * Shows a full-screen popup centred on the decor view with the bound account name and
	 * password. Its button routes back to onClick.
	 */
	private void showSetDialog(String username,String pwd) {
		mdialogView = LayoutInflater.from(this).inflate(R.layout.dialog_blind_phone_layout, null);
        ((TextView)mdialogView.findViewById(R.id.dialog_bindphone_account)).setText("账号："+username);
        ((TextView)mdialogView.findViewById(R.id.dialog_bindphone_pwd)).setText("密码："+pwd);
		// The final true makes the popup focusable from creation, so it takes input before
		// showAtLocation.
		mPopupWindow = new PopupWindow(mdialogView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mdialogView.findViewById(R.id.dialog_clean_cache_btnright).setOnClickListener(this);
	}

	private PopupWindow mPopupWindow;

	@Override
	protected void onLButtonClick() {
		super.onLButtonClick();
		Intent intent = new Intent(BindPhoneActivity.this,WebViewNormalActivity.class);
		intent.putExtra("isTourist", isTourist);
		setResult(RESULT_OK,intent);
	}

	@Override
	public void onBackPressed() {
		// Only in tourist mode is a result set before the default back handling runs.
		if (isTourist) {
			Intent intent = new Intent(BindPhoneActivity.this,WebViewNormalActivity.class);
			intent.putExtra("isTourist", isTourist);
			setResult(RESULT_OK,intent);
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops SDK callbacks from reaching this destroyed activity and cancels any bind request
		// still in flight.
		SMSSDK.unregisterAllEventHandler();
		OkHttpUtils.getInstance().cancelTag(HTTPTAG);
	}
}
