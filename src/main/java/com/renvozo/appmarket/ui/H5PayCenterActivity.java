/*
 * Lets the user pick how to pay an order and reports the outcome to its caller as result -1 with a
 * payResult extra. Order details come from the launch intent, with total_fee in cents shown as
 * yuan. The mobile row opens H5MobilePayActivity and relays its payResult; the other row fills an
 * APWSJGoodsRequest from the serialized OrderModel and calls APWSJPayAPI.launchPay, whose answer
 * arrives in WSJPayCallBack. The SDK is configured in onCreate before any row can be tapped.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.model.OrderModel;
import com.wsj.pay.api.APWSJPayAPI;
import com.wsj.pay.api.APWSJResponse;
import com.wsj.pay.api.IAPWSJPayCallBack;
import com.wsj.pay.api.request.APWSJGoodsRequest;

public class H5PayCenterActivity extends BaseActivity implements View.OnClickListener, IAPWSJPayCallBack {
    private LinearLayout mLlMobliePay; // 移动话费wap支付
    private LinearLayout mLlOtherPay; // 其他支付渠道

    private TextView mTvAccount;
    private TextView mTvPrice;
    private TextView mTvCommodityName;

    private String outTradeNo;
    private String totalFee;
    private String subject;
    private String userMobile;  //登录手机
    private int isNormal;  // 1:普通话费支付  其他:通道商

    private OrderModel orderModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_center);

        // SDK setup runs once per screen creation and must precede launchPay in onClick.
        APWSJPayAPI.init(this);
        APWSJPayAPI.setEnv("release");
        APWSJPayAPI.setLogEnable(true);

        initView();
        initData();
    }

    private void initView() {
        setTitleLabel("支付中心");
        setLButton(null, R.drawable.nav_back_selector);


        outTradeNo = this.getIntent().getStringExtra("out_trade_no");
        userMobile = this.getIntent().getStringExtra("user_mobile");
        totalFee = this.getIntent().getStringExtra("total_fee");
        subject = this.getIntent().getStringExtra("subject");
        isNormal = this.getIntent().getIntExtra("mobile_pay_is_normal", 1);
        // OrderModel is read only by the other-payment row; the mobile row does not use it.
        orderModel = (OrderModel) this.getIntent().getSerializableExtra("OrderModel");

        mLlMobliePay = (LinearLayout) findViewById(R.id.ll_pay_moblie);
        mLlOtherPay = (LinearLayout) findViewById(R.id.ll_pay_other);

        mTvAccount = (TextView) findViewById(R.id.tv_pay_center_account);
        mTvPrice = (TextView) findViewById(R.id.tv_pay_center_commodity_price);
        mTvCommodityName = (TextView) findViewById(R.id.tv_pay_center_commodity_name);

        mLlMobliePay.setOnClickListener(this);
        mLlOtherPay.setOnClickListener(this);
    }

    private void initData() {
        mTvAccount.setText(StringUtil.isNullOrEmpty(SharePreferencesUtil.getInstance().getUserName())
                ? SharePreferencesUtil.getInstance().getUserNick() : SharePreferencesUtil.getInstance().getUserName());
        // total_fee is a cent amount as text: "150" gives 150.0 / 100 = 1.5, displayed as "1.5元".
        float price = Float.valueOf(totalFee) / 100;
        mTvPrice.setText(String.valueOf(price) + "元");
        mTvCommodityName.setText(subject);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pay_moblie: // 移动支付
                Intent intent = new Intent(H5PayCenterActivity.this, H5MobilePayActivity.class);
                intent.putExtra("out_trade_no", outTradeNo);
                // The formatted price text, unit included, is passed on, so the mobile screen
                // displays it without converting again.
                intent.putExtra("total_fee", mTvPrice.getText().toString());
                intent.putExtra("subject", subject);
                intent.putExtra("user_mobile", userMobile);
                intent.putExtra("mobile_pay_is_normal", isNormal);
                // Request code 10086 is checked in onActivityResult to relay the mobile screen's
                // payResult.
                startActivityForResult(intent, 10086);
                break;

            case R.id.ll_pay_other: // 其他支付渠道
                APWSJGoodsRequest payRequest = new APWSJGoodsRequest();

                // Each request field is copied from the order; zoneId is the only one converted,
                // from a number to a string.
                payRequest.offerId = orderModel.getAppid();
                payRequest.openId = orderModel.getOpenid();
                payRequest.openKey = orderModel.getOpenkey();
                payRequest.sessionId = orderModel.getSession_id();
                payRequest.sessionType = orderModel.getSession_type();
                payRequest.zoneId = String.valueOf(orderModel.getZoneid());
                payRequest.pf = orderModel.getPf();
                payRequest.pfKey = orderModel.getPfkey();
                payRequest.tokenType = 1;
                payRequest.goodsTokenUrl = orderModel.getGoodstokenurl();
                payRequest.resId = R.drawable.recharge_jb; // Logo

                // This activity is passed as the callback, so the payment outcome returns through
                // WSJPayCallBack.
                APWSJPayAPI.launchPay(this, payRequest, H5PayCenterActivity.this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10086) {
            if (data != null) {
                // Relays the mobile screen's payResult unchanged; a missing extra reads as 0, and
                // a return without data keeps this screen open.
                int payResult = data.getExtras().getInt("payResult");
                // 将支付结果返回上一页
                Intent intent = new Intent(H5PayCenterActivity.this, WebViewNormalActivity.class);
                intent.putExtra("payResult", payResult);
                setResult(-1, intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void WSJPayCallBack(APWSJResponse resp) {
        // Result code 0 is treated as success and 2 as cancel; everything else is failure. A
        // success reports payResult 1 to the caller; otherwise the screen closes without a result.
        if (resp.getResultCode() == 0) {
            // 支付成功
            showToast("支付成功");
            Intent intent = new Intent(H5PayCenterActivity.this, WebViewNormalActivity.class);
            intent.putExtra("payResult", 1);
            setResult(-1, intent);
        } else if (resp.getResultCode() == 2) {
            // 取消支付
            showToast("取消支付");
        } else {
            // 支付失败
            showToast("支付失败");
        }

        // Runs for every result code, so cancel and failure also close the screen, just without
        // the result set above.
        finish();
    }

    @Override
    public void WSJPayNeedLogin() {
    }

    @Override
    protected void onLButtonClick() {
        // Title bar back reports payResult 2 to the caller, the same as the back key.
        Intent intent = new Intent(H5PayCenterActivity.this, WebViewNormalActivity.class);
        int payResult = 2;
        intent.putExtra("payResult", payResult);
        setResult(-1, intent);
        finish();
        super.onLButtonClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports payResult 2 (cancelled) to the caller and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(H5PayCenterActivity.this, WebViewNormalActivity.class);
            int payResult = 2;
            intent.putExtra("payResult", payResult);
            setResult(-1, intent);
            finish();
        }
        // The base class still handles the key after finish has been requested.
        return super.onKeyDown(keyCode, event);
    }
}
