/*
 * Shows the user's account settings and lets the user edit them. On create it wires the screen,
 * then requests the account (action 2007). When that request succeeds, setData fills the labels
 * and avatar from mAccountModel. Each field editor is a full-screen PopupWindow whose buttons
 * route back into onClick, which sends one parameter with action 2005; a successful 2005 reply
 * calls initData again, so the screen always redisplays server data. The avatar goes through
 * gallery pick, crop, JPEG upload (2013), then a 2005 request with the returned URL, and onDestroy
 * cancels the requests tagged HTTPTAG.
 */
package com.renvozo.appmarket.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.ImageUtil;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.AccountModel;
import com.renvozo.appmarket.model.AccountResult;
import com.renvozo.appmarket.model.BaseActionResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * The activity is its own click listener for both the screen rows and the buttons inside every
 * popup dialog, so onClick tells them apart only by view id, and all ids must stay distinct across
 * these layouts.
 */
public class AcountSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag attached to the GET requests built here, so onDestroy can cancel the ones still pending
     * by this one value.
     */
    public static final String HTTPTAG = "AcountSettingActivity";

    private TextView mAcount;

    private TextView mGold;

    private LinearLayout blindPhone;

    private LinearLayout changepsd;

    private LinearLayout setAge;

    private LinearLayout setGender;

    private LinearLayout setName;

    private LinearLayout setAdress;

    private LinearLayout setIdcard;

    private ImageView mAvatar;

    private TextView mAgeText;

    private TextView mSexText;

    private TextView mIdcardText;

    private TextView mNameText;

    private TextView mAdressText;

    private TextView mBlindPhoneText;

    /**
     * All four VIP badges are clickable and open the same VipCenterActivity, whatever the level.
     */
    private ImageView vipzuanshi, viphuangjin, vipbaiyin, vipqingtong;

    /**
     * Request code for the gallery pick started by selectPicFromLocal; its result is matched in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_LOCAL = 19;

    /**
     * Request code for the crop screen started by ImageUtil.startPhotoZoom; its result carries the
     * image that gets uploaded.
     */
    private final int REQUEST_CODE_CLIP = 3;

    /**
     * Holds the view of the most recently opened dialog only; each show method replaces it.
     */
    private View mdialogView;

    /**
     * Only one popup is tracked at a time; each show method replaces it, and the dialog branches
     * of onClick dismiss whichever one is current.
     */
    private PopupWindow mPopupWindow;

    /**
     * Null until the first successful 2007 reply, then replaced on every reload; onClick and
     * showSetAdressDialog check it for null, so those paths work before data arrives.
     */
    private AccountModel mAccountModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acount_settings_layout);
        setTitleLabel(R.string.personcenter_settings_title);
        setLButton(null, R.drawable.nav_back_selector);
        // Views must be found before initData runs, because the 2007 reply handler writes into
        // them through setData.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up every widget once and registers this activity as the listener on the rows, avatar,
     * coin count and VIP badges; the plain text labels get no listener.
     */
    private void initView() {

        blindPhone = (LinearLayout) findViewById(R.id.personcenter_settings_blindphone);
        blindPhone.setOnClickListener(this);
        changepsd = (LinearLayout) findViewById(R.id.personcenter_settings_changepassword);
        changepsd.setOnClickListener(this);
        setAge = (LinearLayout) findViewById(R.id.personcenter_settings_set_age);
        setAge.setOnClickListener(this);
        setGender = (LinearLayout) findViewById(R.id.personcenter_settings_set_gender);
        setGender.setOnClickListener(this);
        setName = (LinearLayout) findViewById(R.id.personcenter_settings_set_name);
        setName.setOnClickListener(this);
        setAdress = (LinearLayout) findViewById(R.id.personcenter_settings_set_adress);
        setAdress.setOnClickListener(this);
        setIdcard = (LinearLayout) findViewById(R.id.personcenter_settings_set_idcard);
        setIdcard.setOnClickListener(this);
        mAcount = (TextView) findViewById(R.id.personcenter_settings_account);
        mAvatar = (ImageView) findViewById(R.id.personcenter_settings_avatar);
        mAvatar.setOnClickListener(this);
        mAgeText = (TextView) findViewById(R.id.personcenter_settings_set_age_text);
        mSexText = (TextView) findViewById(R.id.personcenter_settings_set_gender_txt);
        mGold = (TextView) findViewById(R.id.personcenter_settings_gold);
        mGold.setOnClickListener(this);
        mBlindPhoneText = (TextView) findViewById(R.id.personcenter_settings_blindphone_text);
        mNameText = (TextView) findViewById(R.id.personcenter_settings_set_name_txt);
        mAdressText = (TextView) findViewById(R.id.personcenter_settings_set_adress_txt);
        mIdcardText = (TextView) findViewById(R.id.personcenter_settings_set_idcard_txt);

        vipzuanshi = (ImageView) findViewById(R.id.personcenter_vip_zuanshi);
        viphuangjin = (ImageView) findViewById(R.id.personcenter_vip_huangjin);
        vipbaiyin = (ImageView) findViewById(R.id.personcenter_vip_baiyin);
        vipqingtong = (ImageView) findViewById(R.id.personcenter_vip_qingtong);
        vipzuanshi.setOnClickListener(this);
        viphuangjin.setOnClickListener(this);
        vipbaiyin.setOnClickListener(this);
        vipqingtong.setOnClickListener(this);

    }

    /**
     * The waiting dialog opened here is closed by the 2007 branch of onResponse or by onError, so
     * each call is matched by one dismissal; it also runs again after every successful 2005
     * change.
     */
    private void initData() {
        showWaitingDialog();


        // 2007: fetch account info
        OkHttpUtils.get().tag(HTTPTAG).actionId(2007).build().execute(new ProcessUiResult());
    }


    /**
     * Must only run after mAccountModel is assigned, as the 2007 branch does; it overwrites every
     * label on each reload.
     */
    private void setData() {

        // The display name falls back to the user name when the nick name is null or empty, e.g.
        // nick "" and user "abc" shows "abc".
        mAcount.setText(StringUtil.isNullOrEmpty(mAccountModel.getNick_name()) ? mAccountModel.getUser_name() : mAccountModel.getNick_name());
        mAgeText.setText(mAccountModel.getAge());
        if (!StringUtil.isNullOrEmpty(mAccountModel.getSex())) {
            // Sex "1" shows the man label and "0" the woman label; any other value leaves the
            // label as it was, matching the values the gender dialog sends.
            if (mAccountModel.getSex().equals("1")) {
                mSexText.setText(getString(R.string.personcenter_settings_gender_man));
            } else if (mAccountModel.getSex().equals("0")) {
                mSexText.setText(getString(R.string.personcenter_settings_gender_woman));
            }
        }
        // The id card label is only overwritten when the value is non-empty, so an empty value
        // keeps the layout's default text.
        if (!TextUtils.isEmpty(mAccountModel.getId_card()))
            mIdcardText.setText(mAccountModel.getId_card());

        // The change-password row is hidden while the logged-out flag in preferences is set.
        changepsd.setVisibility((SharePreferencesUtil.getInstance().getIsLoginOut()) ? View.GONE : View.VISIBLE);
        mNameText.setText(StringUtil.isNullOrEmpty(mAccountModel.getRealname()) ? getString(R.string.personcenter_settings_nosetting) : mAccountModel.getRealname());
        mAdressText.setText(StringUtil.isNullOrEmpty(mAccountModel.getAddress()) ? getString(R.string.personcenter_settings_nosetting) : mAccountModel.getAddress());
        // The phone label reads "not set" only when the logged-out flag is set and the state is
        // not 98; every other combination shows the already-bound text.
        mBlindPhoneText.setText((SharePreferencesUtil.getInstance().getIsLoginOut() && mAccountModel.getState() != 98) ? getString(R.string.personcenter_settings_nosetting) : getString(R.string.personcenter_settings_already));
        mGold.setText(mAccountModel.getGolds());
        // The coin count is also stored in preferences, so other screens can read it without a
        // request.
        SharePreferencesUtil.getInstance().saveUserCoin(mAccountModel.getGolds());


        if (mAccountModel != null) {
            // A non-empty head image URL is loaded remotely with touxiang as placeholder;
            // otherwise, under the logged-out flag, state 98 gets touxiang and any other state
            // touxiang_b.
            if (!StringUtil.isNullOrEmpty(mAccountModel.getHeadimgurl())) {
                PicassoUtil.loadImage(getApplicationContext(), mAccountModel.getHeadimgurl(), mAvatar, R.drawable.touxiang);
            } else {
                if (SharePreferencesUtil.getInstance().getIsLoginOut()) {// 未登陆
                    if (mAccountModel.getState() == 98) {
                        mAvatar.setImageResource(R.drawable.touxiang);
                    } else {
                        mAvatar.setImageResource(R.drawable.touxiang_b);
                    }
                } else {
                    mAvatar.setImageResource(R.drawable.touxiang);
                }
            }
        } else {
            mAvatar.setImageResource(R.drawable.touxiang);
        }

        // State 5 hides both the phone and password rows, overriding the visibility set for the
        // password row above.
        if (mAccountModel.getState() == 5) {
            blindPhone.setVisibility(View.GONE);
            changepsd.setVisibility(View.GONE);
        }
    }

    public void selectPicFromLocal() {
        Intent intent = null;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are processed; a child that returns code 2 makes this screen
        // return 2 as well and close.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOCAL:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            // The picked URI is resolved to a file path through the DATA column,
                            // because the crop step is given a file URI.
                            String[] filePathColumn = { MediaStore.Images.Media.DATA };
                            Cursor c = getContentResolver().query(selectedImage,
                                    filePathColumn, null, null, null);
                            if (c != null) {
                                // An empty cursor or a missing column leaves the path null.
                                boolean hasRow = c.moveToFirst();
                                int columnIndex = c.getColumnIndex(filePathColumn[0]);
                                String picturePath = (hasRow && columnIndex >= 0) ? c.getString(columnIndex) : null;
                                c.close();
                                // The literal text "null" is rejected as well as a real null, and
                                // both show a toast instead of cropping.
                                if (picturePath != null && !picturePath.equals("null")) {
                                    try {
                                        File file = new File(picturePath);
                                        // Files that FileUtil.isPictureType refuses are ignored
                                        // silently, with no toast.
                                        if (FileUtil.isPictureType(file.getName())) {
                                            // The crop screen reports back under
                                            // REQUEST_CODE_CLIP, which continues the flow in the
                                            // next case.
                                            ImageUtil.startPhotoZoom(Uri.fromFile(file), REQUEST_CODE_CLIP, this);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    showToast("找不到图片");
                                }
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_CLIP://剪切后
                    try {
                        Bitmap bitmap = null;
                        if (Build.VERSION.SDK_INT >= 23) {
                            // On API 23 and later the cropped image is read from the file at
                            // ImageUtil.IMAGE_FILE_LOCATION; older versions take the thumbnail
                            // bitmap from the result's "data" extra.
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse("file:///" + ImageUtil.IMAGE_FILE_LOCATION)));
                        } else if (data != null) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                bitmap = extras.getParcelable("data");//获取intent里面的bitmap对象，是缩略图，可以进行图像处理
                            }
                        }
                        // If neither source produced a bitmap, nothing is uploaded. Only
                        // FileNotFoundException is caught around this block, so any other failure
                        // from here on is not handled.
                        if (bitmap == null) {
                            break;
                        }
                        // The crop gets rounded corners and is compressed at JPEG quality 100; the
                        // bytes become the raw body of the 2013 upload.
                        Bitmap newBitmap = ImageUtil.getRoundedCornerBitmap(bitmap);
                        ByteArrayOutputStream bas = new ByteArrayOutputStream();
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bas);
                        // 2013: upload avatar image
                        OkHttpUtils.post().content(bas.toByteArray()).actionId(2013).build().execute(new ProcessUiResult());
                        break;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        } else if (resultCode == 2) {
            setResult(2);
            finish();
        }
    }

    public void onClick(final View v) {
        // The input method manager is fetched on every click but is only used by the three
        // dialog-backdrop cases that hide the keyboard.
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.personcenter_settings_avatar:

                selectPicFromLocal();

                break;

            case R.id.personcenter_vip_zuanshi:
            case R.id.personcenter_vip_huangjin:
            case R.id.personcenter_vip_baiyin:
            case R.id.personcenter_vip_qingtong:
                startActivity(new Intent(this, VipCenterActivity.class));
                break;
            case R.id.personcenter_settings_gold:
                // Started with request code 1, which the switch in onActivityResult does not
                // match, so only a result code of 2 from that screen has an effect.
                startActivityForResult(new Intent(this, CoinRecordActivity.class), 1);
                break;


            case R.id.personcenter_settings_blindphone:
                // The bind-phone screen opens only under the logged-out flag with a loaded account
                // whose state is not 98; before the account loads, the null check sends the user
                // to the already-bound toast.
                if (SharePreferencesUtil.getInstance().getIsLoginOut() && mAccountModel != null && mAccountModel.getState() != 98)
                    startActivity(new Intent(this, BindPhoneActivity.class));
                else
                    showToast(R.string.personcenter_blindphone_blind_already);
                break;

            case R.id.personcenter_settings_changepassword:
                // Under the logged-out flag, password change is refused with a toast asking to
                // bind first.
                if (SharePreferencesUtil.getInstance().getIsLoginOut()) {
                    showToast(R.string.personcenter_blindphone_blind_now);
                } else {
                    startActivity(new Intent(this, ChangePSWActivity.class));
                }
                break;

            case R.id.personcenter_settings_set_gender:
                showSetSexDialog();
                break;
            case R.id.personcenter_settings_set_age:
                showSetAgeDialog();
                break;
            case R.id.personcenter_settings_set_name:
                showSetNameDialog();
                break;
            case R.id.personcenter_settings_set_adress:
                showSetAdressDialog();
                break;
            case R.id.personcenter_settings_set_idcard:
                showSetIDcardDialog();
                break;
            // Tapping the age dialog's background only hides the keyboard; it leaves the popup
            // open.
            case R.id.dialog_set_age_layout:
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mAgeEdit.getWindowToken(), 0);
                }
                break;
            // The left button cancels the dialog without sending anything.
            case R.id.dialog_set_age_btnleft:
                mPopupWindow.dismiss();
                break;
            case R.id.dialog_set_age_btnright:
                // Only an exactly empty field is refused; the text is not trimmed, so a value of
                // spaces is sent as is.
                if (mAgeEdit.getText().toString().equals("")) {
                    showToast("年龄不能为空");
                    mPopupWindow.dismiss();
                } else {
                    // The popup closes right after the request is queued; the label changes only
                    // when the 2005 reply triggers the reload.
                    OkHttpUtils.get().tag(HTTPTAG).addParams("age", mAgeEdit.getText().toString()).actionId(2005).build().execute(new ProcessUiResult());
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.dialog_set_idcard_btnleft:
                mPopupWindow.dismiss();
                break;
            case R.id.dialog_set_idcard_btnright:
                // Same pattern as the age dialog: empty input closes the popup with a toast,
                // otherwise the id_card parameter goes out with action 2005.
                if (mIdcardEdit.getText().toString().equals("")) {
                    showToast("身份证号码不能为空");
                    mPopupWindow.dismiss();
                } else {
                    OkHttpUtils.get().tag(HTTPTAG).addParams("id_card", mIdcardEdit.getText().toString()).actionId(2005).build().execute(new ProcessUiResult());
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.dialog_set_name_layout:
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);
                }
                break;
            case R.id.dialog_set_name_btnleft:
                mPopupWindow.dismiss();
                break;
            case R.id.dialog_set_name_btnright:
                if (mNameEdit.getText().toString().equals("")) {
                    showToast("姓名不能为空");
                    mPopupWindow.dismiss();
                } else {
                    // The real name follows the same send-then-close pattern, under the realname
                    // parameter.
                    OkHttpUtils.get().tag(HTTPTAG).addParams("realname", mNameEdit.getText().toString()).actionId(2005).build().execute(new ProcessUiResult());
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.dialog_set_adress_layout:
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mAdressEdit.getWindowToken(), 0);
                }
                break;
            case R.id.dialog_set_adres_btnleft:
                mPopupWindow.dismiss();
                break;
            case R.id.dialog_set_adress_btnright:
                if (mAdressEdit.getText().toString().equals("")) {
                    showToast("收货地址不能为空");
                    mPopupWindow.dismiss();
                } else {
                    // The address dialog is prefilled, so confirming without edits resends the
                    // current address.
                    OkHttpUtils.get().tag(HTTPTAG).addParams("address", mAdressEdit.getText().toString()).actionId(2005).build().execute(new ProcessUiResult());
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.dialog_set_gender_btnleft:
                // The gender dialog has no cancel button: the left button sends sex "1" and the
                // right sends "0", matching setData's mapping to the man and woman labels.
                OkHttpUtils.get().tag(HTTPTAG).addParams("sex", "1").actionId(2005).build().execute(new ProcessUiResult());
                mPopupWindow.dismiss();
                break;
            case R.id.dialog_set_gender_btnright:
                OkHttpUtils.get().tag(HTTPTAG).addParams("sex", "0").actionId(2005).build().execute(new ProcessUiResult());
                mPopupWindow.dismiss();
                break;
            case R.id.personcenter_signup:
                MarketUtil.goSignUp(this);
                break;

            default:
                break;
        }
    }

    /**
     * Assigned only by showSetAgeDialog; the age cases in onClick read it, and those buttons exist
     * only once that dialog has been shown.
     */
    private EditText mAgeEdit;

    /**
     * Inflates the age layout into a full-screen, focusable popup centered over the window's decor
     * view, then routes its two buttons and background to onClick.
     */
    private void showSetAgeDialog() {
        mdialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_set_age_layout, null);
        mPopupWindow = new PopupWindow(mdialogView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        mAgeEdit = (EditText) mdialogView
                .findViewById(R.id.dialog_set_age_editText);
        mdialogView.findViewById(R.id.dialog_set_age_btnleft).setOnClickListener(
                this);
        mdialogView.findViewById(R.id.dialog_set_age_btnright).setOnClickListener(
                this);
        mdialogView.findViewById(R.id.dialog_set_age_layout).setOnClickListener(
                this);
    }

    /**
     * Unlike the other dialogs, it has no text field and no background handler, since a single tap
     * on either button sets the value.
     */
    private void showSetSexDialog() {
        mdialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_set_gender_layout, null);
        mPopupWindow = new PopupWindow(mdialogView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        mdialogView.findViewById(R.id.dialog_set_gender_btnleft).setOnClickListener(
                this);
        mdialogView.findViewById(R.id.dialog_set_gender_btnright).setOnClickListener(
                this);

    }

    /**
     * The edit field is looked up before the popup is shown here, unlike the age dialog; either
     * order gives onClick the field it reads.
     */
    private void showSetNameDialog() {
        mdialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_set_contact_name_layout, null);
        mPopupWindow = new PopupWindow(mdialogView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        mNameEdit = (EditText) mdialogView
                .findViewById(R.id.dialog_set_name_editText);
        mPopupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        mdialogView.findViewById(R.id.dialog_set_name_btnleft).setOnClickListener(
                this);
        mdialogView.findViewById(R.id.dialog_set_name_btnright).setOnClickListener(
                this);
        mdialogView.findViewById(R.id.dialog_set_name_layout).setOnClickListener(
                this);

    }

    /**
     * Same layout pattern as the name dialog, with mIdcardEdit read by the id card confirm case.
     */
    private void showSetIDcardDialog() {
        mdialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_set_contact_idcard_layout, null);
        mPopupWindow = new PopupWindow(mdialogView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        mIdcardEdit = (EditText) mdialogView
                .findViewById(R.id.dialog_set_idcard_editText);
        mPopupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        mdialogView
                .findViewById(R.id.dialog_set_idcard_btnleft)
                .setOnClickListener(this);
        mdialogView.findViewById(R.id.dialog_set_idcard_btnright)
                .setOnClickListener(this);
        mdialogView.findViewById(R.id.dialog_set_idcard_layout).setOnClickListener(
                this);

    }

    /**
     * Each field is replaced whenever its dialog is opened again, so onClick always reads the
     * field of the newest popup.
     */
    private EditText mNameEdit, mAdressEdit, mIdcardEdit;

    private void showSetAdressDialog() {
        mdialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_set_deliver_adress_layout, null);
        mPopupWindow = new PopupWindow(mdialogView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        mAdressEdit = (EditText) mdialogView
                .findViewById(R.id.dialog_set_adres_editText);
        // The address dialog is prefilled with the current address once mAccountModel is loaded,
        // and the other dialogs start empty.
        mAdressEdit.setText(mAccountModel != null && mAccountModel.getAddress() != null ? mAccountModel.getAddress() : "");
        mdialogView.findViewById(R.id.dialog_set_adres_btnleft).setOnClickListener(
                this);
        mdialogView.findViewById(R.id.dialog_set_adress_btnright).setOnClickListener(
                this);
        mdialogView.findViewById(R.id.dialog_set_adress_layout).setOnClickListener(
                this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending GET requests with this tag are cancelled when the screen is destroyed, so their
        // replies are not handled on a destroyed activity.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }

    /**
     * Inner class, so it can call the activity's toast, dialog and setData methods directly; a
     * fresh instance is passed with each request and the actionId picks the branch.
     */
    class ProcessUiResult extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
            // Errors from every action share one generic toast. The wait dialog shown for 2007 is
            // dismissed here.
            if (actionId == 2007) {
                cacelWaitingDialog();
            }
            showToast(getString(R.string.request_faild));
        }

        @Override
        public void onResponse(String response, int actionId, Map<String, String> params) {
            switch (actionId) {
                case 2013: // avatar uploaded, save its url to the account
                    try {
                        // A reply that is not JSON or lacks img_url throws here and ends with the
                        // generic failure toast, with no further request.
                        JSONObject result = new JSONObject(response);
                        // The returned image URL is saved under the header parameter with action
                        // 2005; its success reloads the account, which then shows the new avatar.
                        OkHttpUtils.get().tag(HTTPTAG).addParams("header", result.getString("img_url")).actionId(2005).build().execute(new ProcessUiResult());
                    } catch (Exception e) {
                        showToast(getString(R.string.request_faild));
                    }
                    break;
                case 2007: // account info
                    cacelWaitingDialog();
                    // The reply is mapped onto AccountResult, and only status 200 replaces
                    // mAccountModel and redraws the screen.
                    AccountResult accountModel = JsonParser.getInstance().convertJsonToObj(response, AccountResult.class);
                    // The wait dialog is dismissed before the status is checked, so it closes on
                    // failure too. onError dismisses it for a failed 2007 request.
                    if (accountModel.getStatus() == 200) {
                        mAccountModel = accountModel.getData();
                        setData();
                    } else {
                        showToast(accountModel.getMsg());
                    }
                    break;

                case 2005: // account settings changed
                    // On success the server message is shown and the account is fetched again; on
                    // any other status only the message is shown and the labels stay as they were.
                    BaseActionResult actionResult = JsonParser.getInstance().convertJsonToObj(response, BaseActionResult.class);
                    if (actionResult.status == 200) {
                        showToast(actionResult.msg);
                        initData();
                    } else {
                        showToast(actionResult.msg);
                    }
                    break;
            }
        }
    }


}
