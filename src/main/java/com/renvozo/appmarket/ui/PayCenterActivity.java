/*
 * Payment screen for a single item: it reads the item's id, price and name from the launching
 * intent, shows them with the user's account name and initialises the payment SDK. The
 * ll_pay_moblie option passes the same three extras to MobilePayActivity under request code 10086;
 * onActivityResult then relays its payResult to this screen's caller and finishes. The
 * ll_pay_other option asks the server for an order, copies the returned pay parameters into an
 * APWSJGoodsRequest and launches the SDK with this activity as callback. The SDK outcome arrives
 * in WSJPayCallBack and is only shown as a toast, without setting a result.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.model.OrderModel;
import com.renvozo.appmarket.model.OrderResult;
import com.wsj.pay.api.APWSJPayAPI;
import com.wsj.pay.api.APWSJResponse;
import com.wsj.pay.api.IAPWSJPayCallBack;
import com.wsj.pay.api.request.APWSJGoodsRequest;

import java.util.Map;

import okhttp3.Call;

public class PayCenterActivity extends BaseActivity implements View.OnClickListener, IAPWSJPayCallBack {
    private LinearLayout mLlMobliePay, mLlOtherPay;
    private TextView mTvAccount, mTvPrice, mTvCommodityName;
    /**
     * Falls back to 8 when the launching intent has no commodityId extra.
     */
    private int commodityId;//商品ID
    /**
     * Kept as text and forwarded unchanged to MobilePayActivity; here it is only displayed with
     * the 元 suffix.
     */
    private String commodityPrice;//充值金额
    private String commodityName;//商品名称

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pay_center);
        initView();
        initData();
    }

    private void initView() {
        setTitleLabel("支付中心");
        setLButton(null, R.drawable.nav_back_selector);
        // The extras are read before initData so the labels can be filled and onClick can forward
        // them.
        commodityId = getIntent().getIntExtra("commodityId", 8);
        commodityPrice = getIntent().getStringExtra("commodityPrice");
        commodityName = getIntent().getStringExtra("commodityName");
        mLlMobliePay = (LinearLayout) findViewById(R.id.ll_pay_moblie);
        mLlOtherPay = (LinearLayout) findViewById(R.id.ll_pay_other);
        mTvAccount = (TextView) findViewById(R.id.tv_pay_center_account);
        mTvPrice = (TextView) findViewById(R.id.tv_pay_center_commodity_price);
        mTvCommodityName = (TextView) findViewById(R.id.tv_pay_center_commodity_name);
        mLlMobliePay.setOnClickListener(this);
        mLlOtherPay.setOnClickListener(this);
    }

    private void initData() {
        // Prefers the stored user name and falls back to the nickname when the name is null or
        // empty.
        mTvAccount.setText(StringUtil.isNullOrEmpty(SharePreferencesUtil.getInstance().getUserName()) ? SharePreferencesUtil.getInstance().getUserNick() : SharePreferencesUtil.getInstance().getUserName());
        mTvPrice.setText(commodityPrice + "元");
        mTvCommodityName.setText(commodityName);

        //初始化支付SDK
        APWSJPayAPI.init(this);
        // SDK setup runs once per screen creation, before either option can start a payment; it
        // selects the release environment and turns SDK logging on.
        APWSJPayAPI.setEnv("release");
        APWSJPayAPI.setLogEnable(true);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_pay_moblie:
                Intent intent = new Intent(PayCenterActivity.this, MobilePayActivity.class);
                intent.putExtra("commodityId", commodityId);
                intent.putExtra("commodityPrice", commodityPrice);
                intent.putExtra("commodityName", commodityName);
                // This request code is the one onActivityResult checks before relaying the result.
                startActivityForResult(intent, 10086);
                break;
            case R.id.ll_pay_other:
                // The order request sends pay_type 2, the stored H5 user id and the item id as
                // text; the response carries the SDK parameters.
                OkHttpUtils.get()
                        .actionId(2022)
                        .addParams("pay_type", "2")
                        .addParams("uid", SharePreferencesUtil.getInstance().getH5UserId())
                        .addParams("goods_id", commodityId + "")
                        .build()
                        .execute(new GenericsCallback<OrderResult>() {
                            @Override
                            public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                                showToast(getString(R.string.request_faild));
                            }

                            @Override
                            public void onResponse(OrderResult response, int actionId, Map params) {
                                // Only status 200 starts the SDK; any other status shows the
                                // server's msg.
                                if (response.status == 200) {
                                    OrderModel payItem = response.payParams;
                                    // Each order field maps straight onto the SDK request; zoneId
                                    // is converted to text, tokenType is fixed at 1 and resId
                                    // supplies the recharge icon.
                                    APWSJGoodsRequest request = new APWSJGoodsRequest();
                                    request.offerId = payItem.getAppid();

                                    request.openId = payItem.getOpenid();
                                    request.openKey = payItem.getOpenkey();
                                    request.sessionId = payItem.getSession_id();
                                    request.sessionType = payItem.getSession_type();
                                    request.zoneId = String.valueOf(payItem.getZoneid());
                                    request.pf = payItem.getPf();
                                    request.pfKey = payItem.getPfkey();
                                    request.tokenType = 1;
                                    request.goodsTokenUrl = payItem.getGoodstokenurl();
                                    request.resId = R.drawable.recharge_jb;

                                    // Passing this activity as the callback routes the outcome to
                                    // WSJPayCallBack.
                                    APWSJPayAPI.launchPay(PayCenterActivity.this, request, PayCenterActivity.this);
                                } else {
                                    showToast(response.msg);
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void WSJPayNeedLogin() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result carrying data is relayed; when MobilePayActivity returns without data this
        // screen stays open.
        if (requestCode == 10086 && data != null) {
            // Bundle.getInt gives 0 when the extra is absent.
            int payResult = data.getExtras().getInt("payResult");
            Log.e("onActivityResult===", payResult + "");
            // The component named on this intent starts nothing here; the intent only carries
            // payResult back to the caller, which gets RESULT_OK whatever value it holds.
            Intent intent = new Intent(PayCenterActivity.this, MobilePayActivity.class);
            intent.putExtra("payResult", Integer.valueOf(payResult));
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void WSJPayCallBack(APWSJResponse response) {
        // Result code 0 counts as success, 2 as cancelled and any other code as failure.
        if (response.getResultCode() == 0) {
            showToast("支付成功");
        } else if (response.getResultCode() == 2) {
            showToast("取消支付");
        } else {
            showToast("支付失败");
        }
    }
}
