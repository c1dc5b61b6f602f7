/*
 * Shows a dialog-style guide whose layout and buttons are chosen by the integer "inside" extra,
 * read once in onCreate and kept in GuideType. The background-download type uses its own layout,
 * which shows the game's icon and start image. It sends a report request when the dialog opens and
 * another when the user confirms, then installs from the game's download URL. The other types
 * share one layout: two explain auto install, and the no-Wi-Fi type offers Wi-Fi or mobile-data
 * download plus a "no more notice" checkbox saved in preferences. Every request is tagged HTTPTAG
 * so onDestroy can cancel them together.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.GameModel;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AutoInstallGuideActivity extends BaseFrameActivity implements View.OnClickListener {
    private TextView titleText, contentTextview;
    private ImageView mImage, mBackgroudDownloadImage;
    private Button knowBtn, wifiDownloadBtn, continueDownloadBtn,mBackgroudDownloadCancelBtn;
    private ImageButton closeBtn;
    private ImageView mBackgroudDownloadOkBtn;
    private LinearLayout downloadLayout;
    private CheckBox nomoreNoticeBox;
    /**
     * Falls back to the setting guide when the launching intent carries no "inside" extra.
     */
    private int GuideType = TYPE_AUTOINSTALL_SETTING;
    /**
     * The same tag labels each request built here and is passed to cancelTag in onDestroy.
     */
    public static final String HTTPTAG = "AutoInstallGuideActivity";
    /**
     * The four constants below are the accepted values of the "inside" extra; any other value gets
     * the shared layout unchanged.
     */
    public static final int TYPE_AUTOINSTALL_SETTING = 1;
    public static final int TYPE_AUTOINSTALL_INSIDE = 2;
    public static final int TYPE_NOWIFI_DOWNLOAD = 3;
    public static final int TYPE_BACKGROUD_DOWNLOAD = 4;
    /**
     * Taken from the "gamemodel" serializable extra; the two download buttons check it for null
     * before use.
     */
    private GameModel model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type must be known before setContentView, because it picks the layout, and initView
        // branches on it again.
        GuideType = getIntent().getIntExtra("inside",TYPE_AUTOINSTALL_SETTING);
        if (GuideType == TYPE_BACKGROUD_DOWNLOAD) {
            MobclickAgent.onEvent(this,"hot_spot_3");
            setContentView(R.layout.backgroud_download_finish_new);
        } else {
            setContentView(R.layout.auto_install_guide_layout);
        }
        model = (GameModel) getIntent().getSerializableExtra("gamemodel");
        // setFinishOnTouchOutside exists only from API level 11, so older systems skip it; with
        // false, tapping outside the dialog does not close it.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }
        // Runs after setContentView, since every findViewById call needs the inflated layout.
        initView();
    }

    private void initView() {
        if (GuideType == TYPE_BACKGROUD_DOWNLOAD) {
            mBackgroudDownloadImage = (ImageView) findViewById(R.id.backgroud_download_img);
            mBackgroudDownloadCancelBtn = (Button) findViewById(R.id.backgroud_download_cancel);
            mBackgroudDownloadCancelBtn.setOnClickListener(this);
            mBackgroudDownloadOkBtn = (ImageView) findViewById(R.id.backgroud_download_ok);
            mBackgroudDownloadOkBtn.setOnClickListener(this);
            // The start image is loaded unless it is empty or the literal "0"; in either of those
            // cases the built-in auto-install drawable is shown instead.
            if (!TextUtils.isEmpty(model.getStart_img())&&!model.getStart_img().equals("0")){
                PicassoUtil.loadImageWithoutIcon(getApplicationContext(),model.getStart_img(),mBackgroudDownloadOkBtn);
            } else {
                mBackgroudDownloadOkBtn.setImageResource(R.drawable.ic_autoinstall);
            }
            PicassoUtil.loadImageWithoutIcon(this,model.getIcon(),mBackgroudDownloadImage);
            // Reports the open with downstate "2" and action id 1038; execute(null) passes no
            // callback, so the response is ignored.
            OkHttpUtils.get().tag(HTTPTAG).addParams("gameid", model.getGameid()).addParams("gamever", model.getVer()).addParams("downstate","2").actionId(1038).build().execute(null);
        } else {
            titleText = (TextView) findViewById(R.id.autoinstall_title);
            closeBtn = (ImageButton) findViewById(R.id.autoinstall_close_btn);
            knowBtn = (Button) findViewById(R.id.autoinstall_agree_btn);
            closeBtn.setOnClickListener(this);
            knowBtn.setOnClickListener(this);
            contentTextview = (TextView) findViewById(R.id.autoinstall_content);
            mImage = (ImageView) findViewById(R.id.antoinstall_image);
            nomoreNoticeBox = (CheckBox) findViewById(R.id.autoinstall_nomore_show);
            // The checkbox starts from the stored download-notice flag, and each toggle writes the
            // new state straight back; any exception here is only printed.
            try {
                nomoreNoticeBox.setChecked(SharePreferencesUtil.getInstance().getDownloadNotice());
                nomoreNoticeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharePreferencesUtil.getInstance().saveDownloadNotice(isChecked);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadLayout = (LinearLayout) findViewById(R.id.autoinstall_download_layout);
            wifiDownloadBtn = (Button) findViewById(R.id.autoinstall_wifi_download);
            wifiDownloadBtn.setOnClickListener(this);
            continueDownloadBtn = (Button) findViewById(R.id.autoinstall_phoneflow_download);
            continueDownloadBtn.setOnClickListener(this);
            // TYPE_AUTOINSTALL_SETTING matches neither branch and keeps the layout's default texts
            // and image.
            if (GuideType == TYPE_AUTOINSTALL_INSIDE) {
                contentTextview.setText(R.string.autoinstall_guide_content_app);
                mImage.setVisibility(View.GONE);
                knowBtn.setText(R.string.autoinstall_guide_ok_content);

            } else if (GuideType == TYPE_NOWIFI_DOWNLOAD) {
                titleText.setText(R.string.autoinstall_download_title);
                contentTextview.setText(R.string.autoinstall_download_content);
                mImage.setVisibility(View.GONE);
                knowBtn.setVisibility(View.GONE);
                nomoreNoticeBox.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when at least one activity can handle the intent, and false when the resolved
     * list is empty.
     */
    public boolean queryIntentIsEnable(Intent intent) {
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(intent, 0);
        return pkgAppsList.size() > 0 ? true : false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.autoinstall_agree_btn) {
            // For the inside type this closes itself and opens accessibility settings if something
            // resolves. It then starts a fresh guide with no extras, which therefore opens as the
            // setting type above the settings screen. If nothing resolves, it shows a long toast
            // and stops.
            if (GuideType == TYPE_AUTOINSTALL_INSIDE) {
                finish();
                Intent i = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                if (!queryIntentIsEnable(i)) {
                    Toast.makeText(this, "该系统没有自动安装的功能！", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    startActivity(i);
                    startActivity(new Intent(this, AutoInstallGuideActivity.class));
                }
            } else {
                finish();
            }
        } else if (v.getId() == R.id.autoinstall_close_btn) {
            finish();
        } else if (v.getId() == R.id.autoinstall_wifi_download) {
            // Download type 1 is saved only while the checkbox is unchecked. The download itself
            // then starts with 2 as the seventh argument.
            if (!(nomoreNoticeBox.isChecked())) {
                SharePreferencesUtil.getInstance().saveDownloadType(1);
            }
            if (model!=null) {
                MarketApp.downloadManger.startDownloadNoTips(model.getDownloadurl(), model.getName(), model.getIcon(),model.getUrlscheme(),model.getVer(),model.getGameid(), this, 2,model.getShowlist_id(),0);
            }
            finish();
        } else if (v.getId() == R.id.autoinstall_phoneflow_download) {
            // Same steps as the Wi-Fi button, but it saves type 2 and passes 0 to
            // startDownloadNoTips.
            if (!(nomoreNoticeBox.isChecked())) {
                SharePreferencesUtil.getInstance().saveDownloadType(2);
            }
            if (model!=null) {
                MarketApp.downloadManger.startDownloadNoTips(model.getDownloadurl(), model.getName(), model.getIcon(),model.getUrlscheme(),model.getVer(),model.getGameid(), this, 0,model.getShowlist_id(),0);
            }
            finish();
        } else if (v.getId() == R.id.backgroud_download_ok) {
            // The Umeng event names "hot_spot_3", "hot_spot_4" and "hot_spot_5" mark opening,
            // confirming and cancelling this dialog.
            MobclickAgent.onEvent(this,"hot_spot_4");
            finish();
            // Reports the confirm with downstate "5", then hands the game's download URL to
            // FileUtil for installation.
            OkHttpUtils.get().tag(HTTPTAG).addParams("gameid", model.getGameid()).addParams("gamever", model.getVer()).addParams("downstate","5").actionId(1038).build().execute(null);
            FileUtil.installAppByUrl(model.getDownloadurl());
        } else if (v.getId() == R.id.backgroud_download_cancel) {
            MobclickAgent.onEvent(this,"hot_spot_5");
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged HTTPTAG after the activity is destroyed.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }
}
