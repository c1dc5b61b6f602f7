/*
 * Sign-in screen that logs a user in either with an account and password or through a third-party
 * authorization, and on a 200 status saves the returned account data through SharePreferencesUtil
 * and closes. Password login posts with action id 2004, and every third-party path ends in a GET
 * with action id 2008 that carries thrid_login_open. That field is filled first, either by
 * listener from the Umeng authorization or by onActivityResult from MeituAuthActivity. For the
 * Umeng platforms the call order is doOauthVerify, listener.onComplete, getPlatformInfo,
 * listener2.onComplete, then the request. ApiCallback handles both action ids and dismisses the
 * waiting dialog that the click handlers show.
 */
package com.renvozo.appmarket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.Constants;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.model.AccountResult;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton topTitle_left;
    private LinearLayout topTitle_right;
    private EditText mAcount;
    private EditText mPassword;
    private TextView findPassword;
    private Button loginbtn;
    private LinearLayout qqLayout;
    private LinearLayout weixinLayout;
    private LinearLayout sinaLayout;
    private LinearLayout meitulayout;
    /**
     * Third-party user id shared between the authorization callbacks and the 2008 request; each
     * attempt overwrites it, and it is read when the request is built.
     */
    private String thrid_login_open;
    private UMShareAPI mShareAPI;
    /**
     * Request code that sends MeituAuthActivity results to the first switch case in
     * onActivityResult; other codes go to mShareAPI.
     */
    private final int REQUEST_MEITU_AUTH=1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Obtained before initView so that every click handler that calls doOauthVerify finds it
        // set.
        mShareAPI = UMShareAPI.get(this);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MEITU_AUTH:{
                if (resultCode == RESULT_OK) {
                    // The result is a semicolon-separated string; for "a;b;c" thrid_login_open
                    // becomes "b" and header becomes "c", and element 0 is not used.
                    String result = (String) data.getExtras().get("meitu_auth_result");
                    thrid_login_open = result.split(";")[1];
                    String header=result.split(";")[2];
                    OkHttpUtils.get()
                            .addParams("header", header)
                            .addParams("thirduid", thrid_login_open)
                            .actionId(2008)
                            .build().execute(new ApiCallback());
                }else{
                    // Any result other than RESULT_OK only dismisses the dialog that the Meitu
                    // click showed before starting the activity.
                    cacelWaitingDialog();
                }
            }
            break;
            default:
                // Results for requests this class did not start are handed to UMShareAPI, which
                // relays them to listener and listener2.
                mShareAPI.onActivityResult(requestCode, resultCode, data);
                break;
        }



    }

    private void initView() {
        topTitle_left = (ImageButton) this.findViewById(R.id.login_LButton);
        topTitle_left.setOnClickListener(this);
        qqLayout = (LinearLayout) findViewById(R.id.login_qq);
        qqLayout.setOnClickListener(this);
        sinaLayout = (LinearLayout) findViewById(R.id.login_sina);
        sinaLayout.setOnClickListener(this);
        weixinLayout = (LinearLayout) findViewById(R.id.login_weixin);
        weixinLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        meitulayout = (LinearLayout) findViewById(R.id.login_meitu);
        meitulayout.setOnClickListener(this);

        topTitle_right = (LinearLayout) this.findViewById(R.id.top_rightwithtext);
        topTitle_right.setOnClickListener(this);
        mAcount = (EditText) findViewById(R.id.login_acount);
        mPassword = (EditText) findViewById(R.id.login_password);
        loginbtn = (Button) findViewById(R.id.login_btnlogin);
        loginbtn.setOnClickListener(this);
        // Clicks on the root layout match no case in onClick and fall to the default branch, which
        // hides the keyboard.
        this.findViewById(R.id.login_layout).setOnClickListener(this);

        findPassword = (TextView) this.findViewById(R.id.login_findpassword);
        findPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_LButton:
                finish();
                break;
            case R.id.top_rightwithtext:
                break;
            case R.id.login_btnlogin:
                // Both values are trimmed, so surrounding spaces count neither toward the length
                // checks nor in the posted parameters.
                String acount = mAcount.getText().toString().trim();
                String pwd = mPassword.getText().toString().trim();
                // The account must be exactly 11 characters, so a 10-character entry shows the
                // account hint; the password must be 6 to 18 characters inclusive, so a
                // 19-character password shows the password hint.
                if (!StringUtil.isNullOrEmpty(acount) && acount.length() == 11) {
                    if (!StringUtil.isNullOrEmpty(pwd) && pwd.length() <= 18 && pwd.length() >= 6) {
                        // ApiCallback dismisses this dialog on error or on any 2004 response.
                        showWaitingDialog();
                        OkHttpUtils.post().addParams("user_name", acount).
                                addParams("password", pwd)
                                .actionId(2004)
                                .build().execute(new ApiCallback());
                    } else {
                        showToast(getString(R.string.personcenter_login_password_hint));
                    }
                } else {
                    showToast(getString(R.string.personcenter_login_acount_hint));
                }
                break;
            case R.id.login_findpassword:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.login_weixin:
                // WeChat authorization starts only when the client is installed; otherwise a toast
                // is shown and nothing else happens.
                if(!MarketApp.getWxapi().isWXAppInstalled()){
                    Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();

                }else {
                    mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, listener);
                }

                break;
            case R.id.login_qq:
                mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, listener);
                break;
            case R.id.login_sina:
                mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, listener);
                break;
            case R.id.login_meitu:
                showWaitingDialog();
                // The dialog stays up until onActivityResult handles REQUEST_MEITU_AUTH.
                startActivityForResult(new Intent(LoginActivity.this, MeituAuthActivity.class), REQUEST_MEITU_AUTH);
                break;
            default:
                // Reached for the root layout and any other view without its own case; the
                // keyboard is hidden using the password field's window token.
                InputMethodManager imm = (InputMethodManager) getApplication()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mPassword.getApplicationWindowToken(),
                            0);
                }
                break;
        }

    }

    /**
     * One callback type serves both login paths; onError shows the same generic failure toast
     * whichever action id failed.
     */
    class ApiCallback extends GenericsCallback<AccountResult> {

        @Override
        public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
            cacelWaitingDialog();
            showToast(getString(R.string.request_faild));
        }

        @Override
        public void onResponse(AccountResult response, int actionId, Map<String, String> params) {

            if (actionId == 2004) {
                cacelWaitingDialog();
                // Status 200 stores the session fields and closes the screen; any other status
                // shows the server's msg and leaves the user on the form.
                if (response.getStatus() == 200) {
                    SharePreferencesUtil.getInstance ().saveUserName(response.getData().getUser_name());
                    SharePreferencesUtil.getInstance ().saveUserStatus(response.getData().getState());
                    SharePreferencesUtil.getInstance ().saveH5UserId(response.getData().getUid());
                    SharePreferencesUtil.getInstance ().saveUserNick(response.getData().getNick_name());
                    SharePreferencesUtil.getInstance ().saveUserCoin(response.getData().getGolds());
                    SharePreferencesUtil.getInstance ().saveUserSid(response.getData().getSid());
                    SharePreferencesUtil.getInstance ().saveUserToken(response.getData().getUser_token());
                    // Clears the logged-out flag so the stored credentials count as an active
                    // session.
                    SharePreferencesUtil.getInstance().saveIsLoginOut(false);
                    showToast("登陆成功");
                    // Resets this shared flag on every successful login.
                    Constants.ALREADY_BROWSE_ITEM = false;
                    finish();
                } else {
                    showToast(response.getMsg());
                }
            }
            // Third-party logins from both Umeng and Meitu arrive here and are stored exactly like
            // the 2004 branch.
            if (actionId == 2008) {
                cacelWaitingDialog();
                if (response.getStatus() == 200) {
                    SharePreferencesUtil.getInstance ().saveUserName(response.getData().getUser_name());
                    SharePreferencesUtil.getInstance ().saveUserStatus(response.getData().getState());
                    SharePreferencesUtil.getInstance ().saveH5UserId(response.getData().getUid());
                    SharePreferencesUtil.getInstance ().saveUserNick(response.getData().getNick_name());
                    SharePreferencesUtil.getInstance ().saveUserCoin(response.getData().getGolds());
                    SharePreferencesUtil.getInstance ().saveUserSid(response.getData().getSid());
                    SharePreferencesUtil.getInstance ().saveUserToken(response.getData().getUser_token());
                    SharePreferencesUtil.getInstance().saveIsLoginOut(false);
                    showToast("登陆成功");
                    Constants.ALREADY_BROWSE_ITEM = false;
                    finish();
                } else {
                    showToast(response.getMsg());
                }
            }
        }
    }

    /**
     * First stage of Umeng login: it records the platform user id and then asks for the profile,
     * whose answer goes to listener2.
     */
    private UMAuthListener listener = new UMAuthListener() {
        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            showWaitingDialog();
            // WeChat supplies its id under "unionid"; QQ, Sina and any other platform are read
            // from "uid".
            switch (platform) {
                case WEIXIN:
                    thrid_login_open = data.get("unionid");
                    break;

                default:
                    thrid_login_open = data.get("uid");
                    break;
            }
            //授权成功以后直接取用户信息
            mShareAPI.getPlatformInfo(LoginActivity.this, platform, listener2);
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Failure and cancel only dismiss the dialog, with no message to the user.
            cacelWaitingDialog();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            cacelWaitingDialog();
        }
    };


    /**
     * Second stage of Umeng login: it turns each platform's profile map into header, sex and
     * username for the 2008 request.
     */
    private UMAuthListener listener2 = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            String username=null;
            String sex=null;
            String header=null;
            // Each platform uses different key names; a platform without a case leaves all three
            // values null.
            switch (share_media) {
                case WEIXIN:
                    username = map.get("nickname").toString();
                    // A WeChat sex of "1" stays "1", and any other value, including a blank one,
                    // becomes "0".
                    if (map.get("sex").toString().trim().equals("1")) {
                        //微信性别值转换为服务端取值
                        sex = "1";
                    } else {
                        sex = "0";
                    }
                    header = map.get("headimgurl").toString();
                    break;
                case QQ:
                    username = map.get("screen_name").toString();
                    // QQ gender equal to "女" maps to "0" and any other value maps to "1", so the
                    // default is the opposite of the WeChat branch.
                    if (map.get("gender").toString().equals("女")) {
                        sex = "0";
                    } else {
                        sex = "1";
                    }
                    header = map.get("profile_image_url").toString();
                    break;
                case SINA:
                    // Sina returns its profile as a JSON string under "result"; if parsing fails
                    // the trace is printed and the fields not yet read stay null.
                    String result = map.get("result");
                    try {
                        JSONObject json_result = new JSONObject(result);
                        username = json_result.getString("screen_name");
                        sex = json_result.getString("gender");
                        header = json_result.getString("profile_image_url");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
            // thrid_login_open here was set by listener.onComplete before getPlatformInfo ran, and
            // the response is handled by ApiCallback's 2008 branch.
            OkHttpUtils.get().addParams("header", header)
                    .addParams("sex", sex)
                    .addParams("username", username)
                    .addParams("thirduid", thrid_login_open)
                    .actionId(2008)
                    .build().execute(new ApiCallback());
            cacelWaitingDialog();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Profile lookup failure or cancel only dismisses the dialog, and no request is sent.
            cacelWaitingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            cacelWaitingDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
