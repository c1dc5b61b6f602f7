/*
 * Registration screen that reads an account and a password and checks that each is non-blank after
 * trimming. It then sends both through processAction to PersonalCenterLogic with action 2003.
 */
package com.renvozo.appmarket.ui;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.logic.PersonalCenterLogic;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 用户账号输入框
     */
    private EditText mMobile;
    /**
     * 密码输入狂
     */
    private EditText mPassword;
    /**
     * 注册按钮
     */
    private Button mlogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.register_layout);
        setTitleLabel(R.string.personcenter_register);
        setLButton(null, R.drawable.nav_back_selector);
        initView();
    }

    private void initView() {
        mMobile = (EditText) findViewById(R.id.personcenter_register_mobile);
        mPassword = (EditText) findViewById(R.id.personcenter_register_password);
        mlogin = (Button) findViewById(R.id.personcenter_register_btn);
        mlogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 注册
            case R.id.personcenter_register_btn:
                // Input is trimmed, so whitespace-only counts as empty. The account is checked
                // first, so only one hint is shown at a time.
                if (mMobile.getText().toString().trim().equals("")) {
                    showToast(getString(R.string.personcenter_login_acount_hint));
                } else if (mPassword.getText().toString().trim().equals("")) {
                    showToast(getString(R.string.personcenter_login_password_hint));
                } else {
                    ContentValues cv = new ContentValues();
                    // The trimmed values are sent under the keys "user_name" and "password".
                    cv.put("user_name", mMobile.getText().toString().trim());
                    cv.put("password",
                            mPassword.getText().toString().trim());
                    processAction(PersonalCenterLogic.getInstance(), 2003, cv);
                }

                break;

            default:
                break;
        }
    }
}
