/*
 * Takes a phone number for paying an order by mobile bill and hands the outcome back to its caller
 * as result -1 with a payResult extra. When mobile_pay_is_normal is 1, next opens
 * PayCenterWebViewActivity on a URL built from the order number and the entered number, then
 * forwards the payResult that page returns. Otherwise next requests a verification code with
 * action 2023, keeps the returned MobilePayModel, shows the code field and registers an SMS
 * receiver that fills it in. Confirm then sends the model fields and the code with action 2024,
 * and the back key and title back button report payResult 2.
 */
package com.renvozo.appmarket.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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

public class H5MobilePayActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlMobilePay;
    private TextView mTvAccount;
    private TextView mTvPrice;
    private TextView mTvName;
    private EditText mEditNumber;
    private EditText mEditCode;
    private Button mBtnNext;
    private Button mBtnConfirm;

    /**
     * Order number from the launch intent, sent with every code request and built into the web
     * URL.
     */
    private String outTradeNo;
    /**
     * Shown as given: H5PayCenterActivity passes its already formatted price text here, so no
     * cents conversion happens in this screen.
     */
    private String totalFee;
    private String subject;
    private String userMobile;  //登录手机
    private int isNormal;  // 1:普通话费支付  其他:通道商
    /**
     * Number for which the last action 2023 request succeeded. Confirm compares the field against
     * it to decide between paying and asking for a new code; it stays null until the first
     * successful code request.
     */
    private String mobileTemp;

    /**
     * Payload of the last successful code request; each of its fields is forwarded unchanged as a
     * parameter of the action 2024 payment request.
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

        outTradeNo = this.getIntent().getStringExtra("out_trade_no");
        userMobile = this.getIntent().getStringExtra("user_mobile");
        totalFee = this.getIntent().getStringExtra("total_fee");
        subject = this.getIntent().getStringExtra("subject");
        // Defaults to 1 when the caller sets no extra, which selects the web page path in onClick.
        isNormal = this.getIntent().getIntExtra("mobile_pay_is_normal", 1);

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

        // Shows the stored user name, falling back to the nickname when the name is null or empty.
        mTvAccount.setText(StringUtil.isNullOrEmpty(SharePreferencesUtil.getInstance().getUserName())
                ? SharePreferencesUtil.getInstance().getUserNick() : SharePreferencesUtil.getInstance().getUserName());
        mTvPrice.setText(totalFee);
        mTvName.setText(subject);
        // Pre-fills the login number; a null extra gives a blank field instead of the text "null".
        mEditNumber.setText(userMobile == null ? "" : userMobile);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_mobile_pay_next) {
            // An empty number only shows a toast; neither path sends anything.
            if (!TextUtils.isEmpty(mEditNumber.getText().toString())) {
                if (isNormal == 1) { // 普通话费
                    StringBuilder urlBuilder = new StringBuilder();
                    // Every appended parameter starts with "&", so the query begins
                    // "?&protocol=…"; the number is taken from the field as typed at this moment.
                    urlBuilder.append("https://h5.paycenter.example/api/dataapi.php?")
                            .append("&protocol=400001")
                            .append("&out_trade_no=" + outTradeNo)
                            .append("&user_mobile=" + mEditNumber.getText().toString())
                            .append("&is_app=1");
                    Log.e("Morgan===", urlBuilder.toString());
                    Intent intent = new Intent(H5MobilePayActivity.this, PayCenterWebViewActivity.class);
                    intent.putExtra("url", urlBuilder.toString());
                    // Request code 10086 is the one onActivityResult checks before forwarding the
                    // page's payResult.
                    startActivityForResult(intent, 10086);
                } else { // 通道商
                    OkHttpUtils.get()
                            .actionId(2023)
                            .addParams("out_trade_no", outTradeNo)
                            .addParams("user_mobile", mEditNumber.getText().toString())
                            .build()
                            .execute(new GenericsCallback<MobilePayResult>() {
                                @Override
                                public void onError(Call call, Exception e, int actionId, Map params) {

                                }

                                @Override
                                public void onResponse(MobilePayResult response, int actionId, Map<String, String> params) {
                                    if (response.status == 200) {
                                        // The number is read back from the request parameters
                                        // rather than the field, so an edit made while the request
                                        // was in flight is still caught by the comparison on
                                        // confirm.
                                        mobileTemp = params.get("user_mobile");
                                        // Switches the screen from the "next" step to the
                                        // "confirm" step: code field and confirm button shown,
                                        // next button hidden.
                                        mEditCode.setVisibility(View.VISIBLE);
                                        mBtnNext.setVisibility(View.GONE);
                                        mBtnConfirm.setVisibility(View.VISIBLE);
                                        mobilePayModel = response.data;
                                        // Starts listening for incoming SMS so the code arrives in
                                        // mEditCode without typing.
                                        registerReceiver();
                                    }
                                }
                            });
                }
            } else {
                showToast("请输入手机号码");
            }
        } else if (v.getId() == R.id.btn_mobile_pay_confirm) {
            // If the number was edited after the code was sent, confirm requests a fresh code
            // instead of paying and clears the old one. Example: code sent for number A, field
            // changed to B, confirm pressed: a 2023 request for B goes out, mobileTemp becomes B
            // on success, and a second confirm pays.
            if (!mobileTemp.equals(mEditNumber.getText().toString())) { // 号码改变，再次获取验证码
                mEditCode.setText("");
                OkHttpUtils.get()
                        .actionId(2023)
                        .addParams("out_trade_no", outTradeNo)
                        .addParams("user_mobile", mEditNumber.getText().toString())
                        .build()
                        .execute(new GenericsCallback<MobilePayResult>() {
                            @Override
                            public void onError(Call call, Exception e, int actionId, Map params) {

                            }

                            @Override
                            public void onResponse(MobilePayResult response, int actionId, Map params) {
                                if (response.status == 200) {
                                    mobileTemp = (String) params.get("user_mobile");
                                    mEditCode.setVisibility(View.VISIBLE);
                                    mBtnNext.setVisibility(View.GONE);
                                    mBtnConfirm.setVisibility(View.VISIBLE);
                                    mobilePayModel = response.data;
                                    registerReceiver();
                                }
                            }
                        });
            } else {
                // Payment parameters are the stored model fields plus the code currently in the
                // field.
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

                OkHttpUtils.get()
                        .actionId(2024)
                        .params(map)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int actionId, Map params) {

                            }

                            @Override
                            public void onResponse(String response, int actionId, Map params) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only status 200 closes the screen with payResult 1; any
                                    // other status shows the server's msg and leaves the screen
                                    // open for another try.
                                    if (jsonObject.getInt("status") == 200) {
                                        Intent intent = new Intent(H5MobilePayActivity.this, H5PayCenterActivity.class);
                                        int payResult = 1;
                                        intent.putExtra("payResult", payResult);
                                        setResult(-1, intent);
                                        finish();
                                    } else {
                                        showToast(jsonObject.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    // A body that is not JSON or lacks status is only logged, and
                                    // the screen stays as it was.
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } else if (v.getId() == R.id.ll_mobile_pay) {
            // Tapping the page background hides the soft keyboard opened for the number field,
            // only when the input method reports itself active.
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mEditNumber.getApplicationWindowToken(), 0);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The web page's payResult is passed straight to this screen's caller; a return with no
        // data leaves this screen open.
        if (requestCode == 10086) {
            if (data != null) {
                // A missing payResult extra reads as 0.
                int payResult = data.getExtras().getInt("payResult");
                Log.e("onActivityResult===", "" + payResult);

                // 将支付结果返回上一页
                Intent intent = new Intent(H5MobilePayActivity.this, H5PayCenterActivity.class);
                intent.putExtra("payResult", payResult);
                setResult(-1, intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onLButtonClick() {
        // Leaving through the title bar reports payResult 2, the same as the back key.
        Intent intent = new Intent(H5MobilePayActivity.this, H5PayCenterActivity.class);
        int payResult = 2;
        intent.putExtra("payResult", payResult);
        setResult(-1, intent);
        finish();
        super.onLButtonClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(H5MobilePayActivity.this, H5PayCenterActivity.class);
            int payResult = 2;
            intent.putExtra("payResult", payResult);
            setResult(-1, intent);
            // The base class still receives the key after finish has been requested.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the SMS receiver and cancels requests tagged 2023 and 2024 so no response is
        // handled after the screen is gone.
        unregisterReceiver();
        OkHttpUtils.getInstance().cancelTag(2023);
        OkHttpUtils.getInstance().cancelTag(2024);
    }

    /**
     * Inner, non-static class so it can write into mEditCode of the enclosing screen. It walks
     * every PDU of an SMS_RECEIVED broadcast, rebuilds each message, and for those from the one
     * sender compared below puts the extracted code into the code field.
     */
    public class SmsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            Object[] pduses = (Object[]) intent.getExtras().get("pdus");
            for (Object pdus : pduses) {
                byte[] pdusmessage = (byte[]) pdus;

                SmsMessage sms = SmsMessage.createFromPdu(pdusmessage);

                // Messages from any other sender are ignored; a later matching message overwrites
                // the code already filled in.
                if (sms.getOriginatingAddress().equals("1065890030")) {
                    String content = sms.getMessageBody();
                    // The second argument is the code length passed to the extractor: 6
                    // characters.
                    content = StringUtil.getVerificationCode(content, 6);
                    mEditCode.setText(content);
                }
            }
        }
    }

    /**
     * Receiver from the latest registration; null until a code request succeeds, which
     * unregisterReceiver checks before unregistering.
     */
    private SmsBroadcastReceiver smsBroadcastReceiver;
    private void registerReceiver() {
        smsBroadcastReceiver = new SmsBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        // Registered at runtime for the system SMS broadcast, so it only runs while this screen
        // has registered it.
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsBroadcastReceiver, filter);
    }

    // 销毁注册的广播接收者
    private void unregisterReceiver() {
        if (smsBroadcastReceiver != null)
            unregisterReceiver(smsBroadcastReceiver);
    }
}
