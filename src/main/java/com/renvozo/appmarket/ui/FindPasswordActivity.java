/*
 * Runs the first step of password recovery. The user enters a mobile number, asks for an SMS
 * verification code and submits it; on success the activity opens FindPasswordNextActivity with
 * the number and finishes. A code request goes first to the app's own server (action 2019), and
 * only on status 200 is SMSSDK asked to send a code. SMSSDK results arrive on its event handler,
 * which forwards them as Messages to myhandlr so they are handled on the main thread. A broadcast
 * receiver registered at runtime copies the last four characters of each incoming SMS into the
 * code field, and onDestroy unregisters the SMSSDK handlers and the receiver and cancels requests
 * tagged HTTPTAG.
 */
package com.renvozo.appmarket.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.model.BaseActionResult;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private PopupWindow mPopupWindow;
    private View mdialogView;
    private Button btnGetCode;
    private Button btnFind;
    private EditText passwordEdit;
    private EditText comfirmpasswordEdit;
    private EditText moblieEdit;
    private EditText cedeEdit;
    /**
     * Countdown counter shared between the background thread that decrements it and the Runnables
     * posted to the main thread, which read the value current when they run rather than when they
     * were posted.
     */
    private int i;
    public static final String HTTPTAG = "FindPasswordActivity";
    private SMSBroadcastReceiver receiver;

    @SuppressLint("HandlerLeak")
    private Handler myhandlr = new Handler() {
        public void handleMessage(Message msg) {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            if (result == SMSSDK.RESULT_COMPLETE) {
                // A confirmed code submission moves on to the next step, passing the trimmed
                // mobile number as the "mobile" extra.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    cacelWaitingDialog();
                    startActivity(new Intent(FindPasswordActivity.this, FindPasswordNextActivity.class).putExtra(
                            "mobile", moblieEdit.getText().toString().trim()));
                    finish();
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // For a completed code request the payload is cast to Boolean. When it is
                    // true, the flow goes straight to the next step, as for a submitted code;
                    // otherwise a toast is shown and a countdown starts.
                    boolean smart = (Boolean) data;
                    if (smart) {
                        cacelWaitingDialog();
                        startActivity(new Intent(FindPasswordActivity.this, FindPasswordNextActivity.class)
                                .putExtra("mobile", moblieEdit.getText().toString().trim()));
                        finish();
                    } else {
                        showToast(R.string.personcenter_findpassword_get_code_success);
                        new Thread(new Runnable() {
                            public void run() {
                                // Counts 61 steps from 60 down to 0, one per second. While i > 0
                                // the button shows the retry label with "(i)" and stays disabled;
                                // at 0 it gets its request label back and is enabled, so a new
                                // code can be requested after about a minute.
                                for (i = 60; i >= 0; i--) {
                                    try {
                                        // Button changes must happen on the main thread, so each
                                        // tick is posted to myhandlr instead of touching
                                        // btnGetCode from this background thread.
                                        myhandlr.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (i > 0) {
                                                    btnGetCode.setText(getString(R.string.personcenter_find_again)
                                                            + "(" + i + ")");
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

                                }
                            }
                        }).start();
                    }
                }
            } else {

                // On failure the payload is treated as a Throwable whose message is parsed as
                // JSON. A non-empty "detail" string is shown to the user, while a parse or cast
                // error is only logged.
                try {
                    // The waiting dialog is closed first, so it does not stay open when the
                    // parsing below fails.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_layout);
        initView();
        initSMS();
        registerReceiverSMS();
    }

    private void initSMS() {
        // 初始化短信SDK
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        // Each SMSSDK event is repackaged into a Message and sent to myhandlr, so the UI work in
        // handleMessage runs on the main thread.
        EventHandler eh = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                myhandlr.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eh);
    }

    private void initView() {
        setLButton(null, R.drawable.nav_back_selector);
        setTitleLabel(R.string.personcenter_find_title);
        btnGetCode = (Button) findViewById(R.id.personcenter_findpassword_btn_getcode);
        btnGetCode.setOnClickListener(this);
        btnFind = (Button) findViewById(R.id.personcenter_findpassword_btn);
        btnFind.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.personcenter_findpassword_password);
        comfirmpasswordEdit = (EditText) findViewById(R.id.personcenter_findpassword_comfirm_password);
        moblieEdit = (EditText) findViewById(R.id.personcenter_findpassword_mobile);
        cedeEdit = (EditText) findViewById(R.id.personcenter_findpassword_textcode);
        findViewById(R.id.personcenter_findpassword_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.personcenter_findpassword_btn_getcode: {
            // Only emptiness is checked here; the 11-character length check applies only when the
            // code is submitted below.
            if (StringUtil.isNullOrEmpty(moblieEdit.getText().toString().trim())) {
                showToast(getString(R.string.personcenter_find_mobile_hint));
            } else {
                // 开始发送短信验证码功能
                OkHttpUtils.get().tag(HTTPTAG).addParams("mobile", moblieEdit.getText().toString().trim())
                        .actionId(2019).build().execute(new GenericsCallback<BaseActionResult>() {

                            @Override
                            public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                                showToast(getString(R.string.request_faild));
                            }

                            @Override
                            public void onResponse(BaseActionResult response, int actionId, Map params) {
                                if (response.status == 200) {
                                    // Runs only after the server answers with status 200, passing
                                    // "86" as the country code. The field is read again here, so a
                                    // number edited while the server request was pending is the
                                    // one used.
                                    SMSSDK.getVerificationCode("86", moblieEdit.getText().toString().trim());// 获取验证码功能
                                } else {
                                    showToast(response.msg);
                                }
                            }
                        });
            }
            break;
        }
        case R.id.personcenter_findpassword_btn: {
            String mobile = moblieEdit.getText().toString().trim();
            String code = cedeEdit.getText().toString().trim();
            // The trimmed number must be exactly 11 characters long; a 10- or 12-character entry
            // gets the same hint as an empty one.
            if (StringUtil.isNullOrEmpty(mobile) || mobile.length() != 11) {
                showToast(R.string.personcenter_find_mobile_hint);
            } else if (StringUtil.isNullOrEmpty(code)) {
                showToast(getString(R.string.personcenter_find_password));
            } else {
                showProgressDialog();
                // The result arrives asynchronously through the registered event handler and then
                // myhandlr.
                SMSSDK.submitVerificationCode("86", mobile, code);
            }
            break;
        }
        // Any other click, including one on the outer layout, hides the soft keyboard.
        default: {
            InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(passwordEdit.getApplicationWindowToken(), 0);
            }
            break;
        }
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // 销毁事件监听接口
        SMSSDK.unregisterAllEventHandler();
        // Unregisters the receiver registered in onCreate through registerReceiverSMS; the field
        // holds that same instance.
        unregisterReceiver(receiver);
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }

    /**
     * 注册一个短信的广播接受者
     */
    private void registerReceiverSMS() {
        // 新建intentFilter
        receiver = new SMSBroadcastReceiver();
        // Listens for incoming SMS broadcasts only while the activity is between onCreate and
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        // 添加要检测的Action
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // 调用Context的registerReceiver方法进行动态注册
        registerReceiver(receiver, filter);
    }

    /**
     * 实现短信一个广播
     */
    public class SMSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // The "pdus" extra holds one raw PDU per SMS part; each is decoded and scanned in
            // turn.
            Object[] pduses = (Object[]) intent.getExtras().get("pdus");
            for (Object pdus : pduses) {
                byte[] pdusmessage = (byte[]) pdus;
                SmsMessage sms = SmsMessage.createFromPdu(pdusmessage);
                sms.getOriginatingAddress();
                String content = sms.getMessageBody();
                // 取短信内容的最后四位作为验证码
                if (content != null && content.length() >= 4) {
                    cedeEdit.setText(content.substring(content.length() - 4, content.length()));
                }
            }
        }
    }
}
