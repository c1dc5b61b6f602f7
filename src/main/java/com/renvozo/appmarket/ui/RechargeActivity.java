package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;

/**
 * Recharge form: shows the account and its coins, takes an amount and a way to pay, then hands the
 * amount to the pay screen.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditAmount;
    private Spinner mSpinner;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.recharge_layout);
        setTitleLabel(R.string.personcenter_recharge_title);
        setLButton(null, R.drawable.nav_back_selector);
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
        ((TextView) findViewById(R.id.recharge_account)).setText(StringUtil.isNullOrEmpty(sp.getUserName()) ? sp.getUserNick() : sp.getUserName());
        ((TextView) findViewById(R.id.recharge_coin)).setText(sp.getUserCoin());
        mEditAmount = (EditText) findViewById(R.id.recharge_edittext);
        mSpinner = (Spinner) findViewById(R.id.rechargeSpinner);
        // The item order matters: position 0, the phone bill, picks MobilePayActivity in onClick.
        mSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{
                getString(R.string.personcenter_recharge_phone), getString(R.string.personcenter_recharge_zhifubao),
                getString(R.string.personcenter_recharge_weixinzhifu), getString(R.string.personcenter_recharge_yinlian),
                getString(R.string.personcenter_recharge_caifutong)}));
        findViewById(R.id.recharge_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String amount = mEditAmount.getText().toString();
        // Only emptiness is checked; the amount is passed on as the typed string.
        if (TextUtils.isEmpty(amount)) {
            showToast("请输入充值金额");
            return;
        }
        // the phone bill has its own screen; the other ways go through the pay centre and its pay SDK
        Intent intent = new Intent(this, mSpinner.getSelectedItemPosition() == 0 ? MobilePayActivity.class : PayCenterActivity.class);
        intent.putExtra("commodityPrice", amount);
        intent.putExtra("commodityName", getString(R.string.personcenter_recharge_title));
        startActivity(intent);
    }
}
