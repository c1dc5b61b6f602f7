/*
 * An activity that shows the market's personal settings page, persists its toggles and links to
 * other screens. onCreate builds the layout, and initView binds every row and seeds the checkboxes
 * from the shared preferences helper. onResume refreshes the new-download marker and the
 * auto-install state, since both can change while the user is on another screen. Row taps are
 * dispatched by view id in onClick, and checkbox changes are written back to preferences in
 * onCheckedChanged. The version row sends a network request whose callback may open
 * showUpdateDialog, which passes the update to the app-wide download manager.
 */
package com.renvozo.appmarket.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.model.VersonModel;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的页面
 */

public class ManageFragment extends BaseFrameActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private LinearLayout taskLayout, flowLayout, updateLayout, versionLayout, feebackLayout, createDeskLayout, autoInstallLayout, deleteLayout, chushouLayout;
    private CheckBox flowCheckBox, updateCheckBox, autoInstallCheckBox, deleteCheckBox;
    private TextView versionText, taskNumberText;
    private ImageView taskTipsImage;
    /**
     * Single preferences helper shared by the initial checkbox states, the click handlers and
     * onCheckedChanged, so all three read and write the same stored flags.
     */
    private SharePreferencesUtil sharePreferences = SharePreferencesUtil.getInstance();
    private LinearLayout personalLayout;
    DownloadManager.Query loadingQuery = new DownloadManager.Query().setOnlyIncludeVisibleInDownloadsUi(true)
            .setFilterByStatus(7).orderBy("_id", 2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_manage_layout);
        initView();
    }


    private void initView() {
        setTitleLabel(R.string.main_my);
        setLButton(null, R.drawable.nav_back_selector);

        // Assigns the field declared near the end of the class; it must be bound here before
        // onClick can match its id.
        manage_create_desktop_welfare_icon = (LinearLayout) findViewById(R.id.manage_create_desktop_welfare_icon);
        manage_create_desktop_welfare_icon.setOnClickListener(this);
        taskLayout = (LinearLayout) findViewById(R.id.manage_task_layout);
        taskLayout.setOnClickListener(this);

        personalLayout = (LinearLayout) findViewById(R.id.manage_personal_layout);
        personalLayout.setOnClickListener(this);

        flowLayout = (LinearLayout) findViewById(R.id.manage_flow_layout);
        flowLayout.setOnClickListener(this);
        updateLayout = (LinearLayout) findViewById(R.id.manage_update_layout);
        updateLayout.setOnClickListener(this);
        versionLayout = (LinearLayout) findViewById(R.id.manage_version_layout);
        versionLayout.setOnClickListener(this);
        feebackLayout = (LinearLayout) findViewById(R.id.manage_feeback_layout);
        feebackLayout.setOnClickListener(this);
        flowCheckBox = (CheckBox) findViewById(R.id.manage_flow_checkBox);
        flowCheckBox.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked, so onCheckedChanged fires only if the stored
        // value differs from the layout default, and it then writes back the value it just read.
        flowCheckBox.setChecked(sharePreferences.getSaveFlow());
        updateCheckBox = (CheckBox) findViewById(R.id.manage_update_checkBox);
        updateCheckBox.setOnCheckedChangeListener(this);
        updateCheckBox.setChecked(sharePreferences.getAutoUpdate());
        versionText = (TextView) findViewById(R.id.manage_version_text);
        versionText.setText("v" + FileUtil.getPackageVersion());
        taskNumberText = (TextView) findViewById(R.id.manage_task_number);
        taskTipsImage = (ImageView) findViewById(R.id.manage_task_tips);
        createDeskLayout = (LinearLayout) findViewById(R.id.manage_create_desktop_icon);
        createDeskLayout.setOnClickListener(this);
        autoInstallLayout = (LinearLayout) findViewById(R.id.manage_autoInstall_layout);
        autoInstallLayout.setOnClickListener(this);
        // Auto-install relies on an accessibility service, so the row and its divider are hidden
        // on API levels below 16.
        if (Build.VERSION.SDK_INT < 16) {
            autoInstallLayout.setVisibility(View.GONE);
            findViewById(R.id.manage_autoInstall_line).setVisibility(View.GONE);
        }

        // If no activity can open the accessibility settings screen, tapping the row would have
        // nowhere to go, so the row and divider are hidden here as well.
        Intent killIntent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(killIntent, 0);
        if (null == list || 0 == list.size()) {
            autoInstallLayout.setVisibility(View.GONE);
            findViewById(R.id.manage_autoInstall_line).setVisibility(View.GONE);
        }

        autoInstallCheckBox = (CheckBox) findViewById(R.id.manage_autoInstall_checkBox);
        // The user cannot toggle this box directly. Its state mirrors the system setting, which
        // onResume reads through isAccessibilitySettingsOn.
        autoInstallCheckBox.setClickable(false);
        autoInstallCheckBox.setEnabled(false);

        deleteLayout = (LinearLayout) findViewById(R.id.manage_delete_layout);
        deleteLayout.setOnClickListener(this);
        deleteCheckBox = (CheckBox) findViewById(R.id.manage_delete_checkBox);
        deleteCheckBox.setOnCheckedChangeListener(this);
        deleteCheckBox.setChecked(sharePreferences.getInstalledDelete());

        chushouLayout = (LinearLayout) findViewById(R.id.manage_chushou_layout);
        chushouLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTaskNumber();
        // The new-download flag is cleared when the task row is tapped, so the marker disappears
        // after the user returns from the task screen.
        if (sharePreferences.getNewDownload()) {
            taskTipsImage.setVisibility(View.VISIBLE);
        } else {
            taskTipsImage.setVisibility(View.GONE);
        }
        // Re-read on every resume because the user changes the service in system settings, not in
        // this screen.
        autoInstallCheckBox.setChecked(isAccessibilitySettingsOn(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.manage_task_layout:
                // Clearing the flag before the task screen opens keeps the marker hidden in the
                // next onResume.
                SharePreferencesUtil.getInstance().saveNewDownload(false);
                intent = new Intent(ManageFragment.this, TaskManageActivity.class);
                startActivity(intent);
                break;
            case R.id.manage_flow_layout:
                // Toggling the box also fires onCheckedChanged, which saves the same value, so the
                // explicit save that follows stores it a second time.
                flowCheckBox.setChecked(flowCheckBox.isChecked() ? false : true);
                sharePreferences.saveSaveFlow(flowCheckBox.isChecked());
                break;
            case R.id.manage_update_layout:
                updateCheckBox.setChecked(updateCheckBox.isChecked() ? false : true);
                sharePreferences.saveAutoUpdate(updateCheckBox.isChecked());
                break;
            case R.id.manage_autoInstall_layout:
                Intent killIntent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                this.startActivity(killIntent);
                // The guide screen opens only while the service is still off, and it opens on top
                // of the system settings screen started just before.
                if (!autoInstallCheckBox.isChecked()) {
                    intent = new Intent(ManageFragment.this, AutoInstallGuideActivity.class);
                    this.startActivity(intent);
                }
                break;
            case R.id.manage_delete_layout:
                // This case saves nothing itself; persistence happens when the toggle reaches
                // onCheckedChanged.
                deleteCheckBox.setChecked(deleteCheckBox.isChecked() ? false : true);
                break;
            case R.id.manage_create_desktop_icon:
                // Adds a launcher shortcut with the given label and icon whose action string
                // routes back into the app; the toast is shown whatever the helper does.
                MarketUtil.creatDestIcon("人气小游戏", ManageFragment.this, R.drawable.decktop_icon, "com.renvozo.appmarket.MY_SHOTCUT_ACTION");
                showToast("人气小游戏，桌面快捷已添加");
                break;
            case R.id.manage_create_desktop_welfare_icon:
                MarketUtil.creatDestIcon("福利中心", ManageFragment.this, R.drawable.shake_icon, "com.renvozo.appmarket.MY_DESKTOP_SIGNIN_ACTION");
                showToast("福利中心，桌面快捷已添加");
                break;
            case R.id.manage_version_layout:
                // Disabling the row stops repeated taps from sending duplicate version requests.
                // Both callbacks below enable it again.
                versionLayout.setClickable(false);
                versionLayout.setEnabled(false);
                // Action id 1023 tags the request, and onResponse checks it before trusting the
                // payload.
                OkHttpUtils.get().actionId(1023).build().execute(new GenericsCallback<VersonModel>() {
                    @Override
                    public void onError(Call call, Exception e, int actionId, Map extra) {
                        // On a network failure the user sees a generic error toast, and the row is
                        // enabled again so the check can be retried.
                        showToast(getString(R.string.request_faild));
                        versionLayout.setClickable(true);
                        versionLayout.setEnabled(true);
                    }

                    @Override
                    public void onResponse(final VersonModel response, int actionId, Map extra) {
                        // A screen the user has left shows no dialog.
                        if (isFinishing()) {
                            return;
                        }
                        // Only status 200 counts as a valid answer. Any other status shows the
                        // server's message instead.
                        if (actionId == 1023 && response.getStatus() == 200) {
                            // A non-zero update flag means a newer version exists; zero shows the
                            // up-to-date toast.
                            if (response.getUpdateflag() != 0) {
                                // Sets a static flag on MainActivity before the dialog opens; the
                                // confirm button sets it again.
                                MainActivity.isShowAutoInstallGuideActivity = true;
                                showUpdateDialog(response);
                            } else {
                                showToast(R.string.setting_lasted_version);
                            }
                        } else {
                            showToast(response.getMessage());
                        }
                        versionLayout.setClickable(true);
                        versionLayout.setEnabled(true);
                    }
                });
                break;
            case R.id.manage_feeback_layout:
                intent = new Intent(ManageFragment.this, FeedbackActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.manage_flow_checkBox:
                sharePreferences.saveSaveFlow(isChecked);
                break;
            case R.id.manage_update_checkBox:
                sharePreferences.saveAutoUpdate(isChecked);
                break;
            case R.id.manage_delete_checkBox:
                sharePreferences.saveInstalledDelete(isChecked);
                break;
            default:
                break;
        }
    }


    private void setTaskNumber() {
    }


    /**
     * Builds a confirm dialog whose message comes from formatting the setting_have_new resource
     * with the latest version string and the tip text, in that order.
     */
    private void showUpdateDialog(final VersonModel version) {
        final AlertDialog.Builder miniDialog = new AlertDialog.Builder(this);
        miniDialog.setMessage(String.format(getString(R.string.setting_have_new), version.getLastversion(), version.getTipinfo()));
        miniDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.isShowAutoInstallGuideActivity = true;
                // Queues the new APK with the shared download manager, titled with the new-version
                // label plus the version. The app's own package name identifies the entry, and
                // this activity is passed as context.
                MarketApp.downloadManger.startDownload(version.getUpdateurl(), getString(R.string.new_version) + version.getLastversion(), "http://static.appstore.example/ic_launcher.png", MarketApp.getContext().getPackageName(), version.getLastversion(), "0", ManageFragment.this, 0, 0);
                // The status is read right after the download is queued, so if the same package,
                // version and URL are already fully downloaded, installation starts at once
                // instead of waiting.
                DownloadManager.GameStatus status = MarketApp.downloadManger.getGameStatus(MarketApp.getContext().getPackageName(), version.getLastversion(), version.getUpdateurl());
                if(status == DownloadManager.GameStatus.loaded){
                    FileUtil.installAppByUrl(version.getUpdateurl());
                }
                // Repeats the onResume logic so the marker reflects any new download without
                // waiting for the next resume.
                if (sharePreferences.getNewDownload()) {
                    taskTipsImage.setVisibility(View.VISIBLE);
                } else {
                    taskTipsImage.setVisibility(View.GONE);
                }
            }
        });

        // Cancel only closes the dialog and does nothing else.
        miniDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        miniDialog.create().show();
    }

    LinearLayout manage_create_desktop_welfare_icon;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    /**
     * Whether this app's accessibility service is enabled in the system settings.
     */
    public static boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        // The service is matched by its full component name, "package/class". For package
        // com.renvozo.appmarket this is
        // "com.renvozo.appmarket/com.renvozo.appmarket.logic.MyAccessibilityService".
        String service = mContext.getPackageName() + "/" + "com.renvozo.appmarket.logic.MyAccessibilityService";
        boolean accessibilityFound = false;
        try {
            // A missing setting throws SettingNotFoundException, which is swallowed, so
            // accessibilityEnabled stays 0 and the method returns false.
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e)

        {
        }

        // The enabled-services setting is one colon-separated string, so the splitter walks it one
        // component name at a time.
        TextUtils.SimpleStringSplitter mStringColonSplitter =
                new TextUtils.SimpleStringSplitter(':');

        // If global accessibility is off, the service list is never read and the result is false.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessabilityService = mStringColonSplitter.next();
                    // The match ignores case. For a setting of
                    // "a/b:com.renvozo.appmarket/com.renvozo.appmarket.logic.MyAccessibilityService",
                    // the second token matches and the method returns true.
                    if (accessabilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        // Reached only when no token matched or accessibility is off, and the flag is still false
        // at this point.
        return accessibilityFound;
    }
}
