/*
 * Lets the user change the password through three fields: the old password, a new one and a
 * confirmation. Tapping the button validates the trimmed input locally, then posts it with
 * actionId 2005 behind a waiting dialog. A reply with status 200 opens a full-window popup, and
 * either of its buttons closes both the popup and the activity; any other status shows the server
 * message. Tapping the surrounding layout only hides the soft keyboard, and onDestroy cancels
 * requests tagged HTTPTAG.
 */
package com.renvozo.appmarket.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.model.BaseActionResult;

import java.util.Map;

import okhttp3.Call;

public class ChangePSWActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag shared by the change request so onDestroy can cancel it if it is still pending.
     */
    public static final String HTTPTAG = "ChangePSWActivity";

    private EditText oldPassword, newPassword, newPasswordComfirm;
    private Button loginBtn;
    /**
     * Built fresh by showDialog on each successful reply.
     */
    private PopupWindow mPopupWindow;
    private View mdialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.changepsd_layout);
        setTitleLabel(R.string.personcenter_changepassword_title);
        setLButton(null, R.drawable.nav_back_selector);
        initView();
    }

    private void initView() {
        loginBtn = (Button) findViewById(R.id.personcenter_changepassword_btn);
        loginBtn.setOnClickListener(this);

        oldPassword = (EditText) findViewById(R.id.personcenter_changepassword_old);
        newPassword = (EditText) findViewById(R.id.personcenter_changepassword_new);
        newPasswordComfirm = (EditText) findViewById(R.id.personcenter_changepassword_new_2);

        // The outer layout shares this listener; its clicks fall into the default branch, which
        // only hides the keyboard.
        findViewById(R.id.personcenter_changepassword_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personcenter_changepassword_btn:
                // All three values are trimmed, so leading or trailing spaces are neither counted
                // in length checks nor sent.
                String oldpwd = oldPassword.getText().toString().trim();
                String newpwd = newPassword.getText().toString().trim();
                String newpwdcomfirm = newPasswordComfirm.getText().toString().trim();
                // 判断旧密码
                if (StringUtil.isNullOrEmpty(oldpwd)) {
                    showToast(getString(R.string.personcenter_changepassword_hint));
                    return;
                }
                // 判断密码的规则
                if (StringUtil.isNullOrEmpty(newpwd)
                        || newpwd.length() > 18
                        || newpwd.length() < 6) {
                    showToast(getString(R.string.personcenter_changepassword_hint2));
                    return;
                }

                // The confirmation must repeat the new password; a mismatch is refused before sending.
                if (StringUtil.isNullOrEmpty(newpwdcomfirm)
                        || newpwdcomfirm.length() > 18
                        || newpwdcomfirm.length() < 6 || !newpwdcomfirm.equals(newpwd)) {
                    showToast(getString(R.string.personcenter_changepassword_hint3));
                    return;
                }

               // if no exceptions，then do below
                showWaitingDialog();
                // Parameters are read from the fields again and trimmed again rather than taken
                // from the validated locals.
                OkHttpUtils
                        .post()
                        .tag(HTTPTAG)
                        .addParams("oldpassword", oldPassword.getText().toString().trim())
                        .addParams("password", newPassword.getText().toString().trim())
                        .addParams("confirmpassword", newPasswordComfirm.getText().toString().trim())
                        .actionId(2005).build()
                        .execute(new GenericsCallback<BaseActionResult>() {

                            @Override
                            public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                                cacelWaitingDialog();
                                showToast(getString(R.string.request_faild));
                            }

                            @Override
                            public void onResponse(BaseActionResult response, int actionId, Map params) {
                                cacelWaitingDialog();
                                // Status 200 means success; any other status shows response.msg
                                // and leaves the form open for another try.
                                if (response.status == 200) {
                                    showDialog();
                                    // The keyboard is hidden through the old-password field's
                                    // window token after the popup is shown.
                                    final InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    if (imm.isActive()) {
                                        imm.hideSoftInputFromWindow(oldPassword.getApplicationWindowToken(), 0);
                                    }
                                } else {
                                    showToast(response.msg);
                                }
                            }
                        });
                break;
            default:
                // Any click other than the submit button, in practice the outer layout, only
                // dismisses the soft keyboard.
                final InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(oldPassword.getApplicationWindowToken(), 0);
                }
                break;
        }
    }

    private void showDialog() {
        mdialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_password_layout, null);
        // Both dimensions are MATCH_PARENT and focusable is true, so the popup covers the window
        // and takes input.
        mPopupWindow = new PopupWindow(mdialogView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Both popup buttons do the same thing: tapping either one dismisses the popup and
        // finishes the activity.
        mdialogView.findViewById(R.id.dialog_clean_cache_btnleft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                finish();
            }
        });
        mdialogView.findViewById(R.id.dialog_clean_cache_btnright).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the change request if it is still in flight when the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }
}
