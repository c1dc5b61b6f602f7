/*
 * Second step of a password reset: it takes a new password twice, checks that each entry is 6 to
 * 18 characters after trimming, and posts both with the "mobile" extra from the launching intent.
 * A status of 200 opens a full-screen popup whose button ends the activity, and any other status
 * shows the server's message. Requests carry a tag so that onDestroy can cancel any that are still
 * pending. Tapping the background layout hides the soft keyboard.
 */
package com.renvozo.appmarket.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FindPasswordNextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag attached to the reset request; onDestroy cancels by this value.
     */
    public static final String HTTPTAG = "FindPasswordNextActivity";
    private EditText password;
    private EditText passwordcomfirm;
    private Button sumit;
    /**
     * The popup view and its window are only built in showDialog, after a successful response.
     */
    private View mdialogView;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_next_layout);
        initView();
    }

    private void initView() {
        setLButton(null, R.drawable.nav_back_selector);
        setTitleLabel(R.string.personcenter_changepassword_title);
        password = (EditText) findViewById(R.id.personcenter_changepassword_new);
        passwordcomfirm = (EditText) findViewById(R.id.personcenter_changepassword_new_2);
        sumit = (Button) findViewById(R.id.personcenter_changepassword_btn);
        sumit.setOnClickListener(this);
        // Clicks on the root layout fall into onClick's default branch, which only hides the
        // keyboard.
        findViewById(R.id.personcenter_changepassword_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personcenter_changepassword_btn:
                String newpwd = password.getText().toString().trim();
                String newpwdcomfirm = passwordcomfirm.getText().toString().trim();
                // The empty check runs first, then the bounds. For example, a trimmed "abc12" has
                // length 5 and is rejected, 18 characters pass, and 19 are rejected.
                if (StringUtil.isNullOrEmpty(newpwd) || newpwd.length() > 18 || newpwd.length() < 6) {
                    showToast(getString(R.string.personcenter_changepassword_hint2));
                    return;
                }
                // The confirmation field gets the same 6 to 18 bounds but shows its own hint
                // string.
                if (StringUtil.isNullOrEmpty(newpwdcomfirm) || newpwdcomfirm.length() > 18 || newpwdcomfirm.length() < 6) {
                    showToast(getString(R.string.personcenter_changepassword_hint3));
                    return;
                }
                // actionId 2018 is passed back to both callbacks, and the tag ties this call to
                // HTTPTAG for cancellation.
                OkHttpUtils.post().tag(HTTPTAG).addParams("password", newpwd).addParams("confirmpassword", newpwdcomfirm).addParams("mobile", getIntent().getStringExtra("mobile")).actionId(2018).build()
                        .execute(new GenericsCallback<BaseActionResult>() {
                            @Override
                            public void onError(Call call, Exception e, int actionId, Map<String, String> map) {
                                showToast(getString(R.string.request_faild));
                            }

                            @Override
                            public void onResponse(BaseActionResult response, int actionId, Map map) {
                                // The waiting dialog is closed before the status is checked, so it
                                // goes away on both branches of the response.
                                cacelWaitingDialog();
                                // Only status 200 counts as success. Any other status shows
                                // response.msg as a toast.
                                if (response.status == 200) {
                                    showDialog();
                                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // The keyboard is hidden only when the input method reports
                                    // itself active.
                                    if (imm.isActive()) {
                                        imm.hideSoftInputFromWindow(password.getApplicationWindowToken(), 0);
                                    }
                                } else {
                                    showToast(response.msg);
                                }
                            }
                        });
                break;

            default:
                // Reached by clicks on the background layout.
                InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(password.getApplicationWindowToken(), 0);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with HTTPTAG once the activity is being destroyed.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }

    private void showDialog() {
        mdialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_password_layout, null);
        // The popup fills the window in both dimensions and is created focusable.
        mPopupWindow = new PopupWindow(mdialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The left button first dismisses the popup and then calls finish, ending this activity.
        mdialogView.findViewById(R.id.dialog_clean_cache_btnleft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                finish();
            }
        });
    }
}
