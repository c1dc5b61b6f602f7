/*
 * Shows the user's profile screen, with name, coins, cache size, membership badges, daily sign-in
 * state and one pending download task, and sends taps on its rows to other screens or popups. On
 * every resume it fires three requests through OkHttpUtils. Their replies all land in ApiCallback,
 * which branches on the action id, stores signModel or mAccountModel and repaints through
 * setSignData, setData or setTaskLayout. The task row works on currentTask, which setTaskLayout
 * picks. Its buttons carry Integer tags written by setDownloadStatus, and onClick reads them back
 * to choose between open, install, resume, pause or start. For a signed-in user the login button
 * chains action 2014 into action 2001, and both share one waiting dialog.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.Constants;
import com.renvozo.appmarket.framework.util.DateUtil;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.RoundProgressBar;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.model.AccountModel;
import com.renvozo.appmarket.model.AccountResult;
import com.renvozo.appmarket.model.NormalTaskModel;
import com.renvozo.appmarket.model.NormalTaskResult;
import com.renvozo.appmarket.model.SignModel;
import com.renvozo.appmarket.model.SignModelResult;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心界面
 */
public class PersonCenterActivity extends BaseFrameActivity implements
        View.OnClickListener , SignActivity.DialogListener {
    // 头像
    private ImageView iv_avatar;
    // 登录按钮
    private Button btn_login;
    // 意见反馈
    private LinearLayout feebacklayout;
    // 清理缓存
    private LinearLayout cleanLayout;
    // 赚取金币
    private LinearLayout earncoin;
    // 充值
    private LinearLayout chongzhi;
    // 我的游戏
    private LinearLayout myGameLayout;
    // 顶标题
    private View mTopTitle;
    /**
     * Hint line under the sign-in button; only setSignData writes it, after a successful action
     * 2020 reply.
     */
    private TextView txt_tip;
    // 金币
    private TextView txt_coin;
    // 缓存大小
    private TextView txt_cachSize;
    // 签到
    private TextView txt_signup;
    // 用户名
    private TextView txt_name;
    /**
     * Made unclickable when tapped and made clickable again by ApiCallback on both the error and
     * the response path of action 2012, so only one exchange request is in flight at a time.
     */
    private LinearLayout exchangeLayout;
    private LinearLayout myGoldsLayout;
    /**
     * Holds whichever popup was built last, either the dropdown menu or the cache dialog; both
     * builders overwrite it, so every dismiss call in onClick acts on the most recent one.
     */
    private PopupWindow mPopupWindow;
    /**
     * Content view of the latest popup, replaced together with mPopupWindow on each showMenuDialog
     * or showCleanCacheDialog call.
     */
    private View mdialogView;
    private LinearLayout moreTaskLayout;
    /**
     * Last sign data from a status-200 action 2020 reply; null until then, and the sign-in tap
     * treats null the same as already signed.
     */
    private SignModel signModel;
    private TextView txt_taskname;
    private TextView txt_taskSize;
    private TextView txt_taskGold;
    private TextView gameStatusText;
    private LinearLayout taskLayout;
    private RoundProgressBar progressBar;
    private Button downloadBtn;
    private Button otherBtn;
    private ImageView iv_taskicon;
    /**
     * Task whose download state the task row shows; setTaskLayout sets it to the first task that
     * is neither done nor installed, and the task-row click cases read its url, scheme and id.
     */
    private NormalTaskModel currentTask;
    /**
     * Recreated on each tap while unsigned; it calls back into updateSign through the
     * DialogListener this activity implements.
     */
    private SignActivity signActivity;
    private ImageButton r2Button;
    /**
     * Account data from a status-200 action 2007 reply; while it is null, setData shows the
     * default avatar and the avatar tap goes straight to the account settings screen.
     */
    private AccountModel mAccountModel;
    /**
     * The five badge views below are made visible by setData when their matching flag equals 1;
     * setData never sets them back to hidden.
     */
    private ImageView mIvQtMember;
    private ImageView mIvHjMember;
    private ImageView mIvByMember;
    private ImageView mIvZsMember;
    private ImageView mIvJzsMember;
    private TextView mTvVipTime;
    private LinearLayout mLlXiaoshuo;

    /**
     * 我的vip
     */
    private LinearLayout mLlMyVip;

    /**
     * 用于统计游戏状态
     */
    private HashMap<Integer, Integer> gameStats = new HashMap<Integer, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personcenter_layout);

        // initView has to run first because setData writes into the views it looks up; account,
        // sign and task data arrive later, from the requests sent in onResume.
        initView();
        setData();

    }

    /**
     * Looks up every view and registers this activity as their click listener, so all taps end up
     * in the single onClick switch on view id; R2Button is the extra title button that opens the
     * message screen.
     */
    private void initView() {
        setTitleLabel(R.string.personcenter);
        setLButton(null, R.drawable.nav_back_selector);
        setRButton(null, R.drawable.liebiao_dot);
        r2Button = (ImageButton) findViewById(R.id.R2Button);
        r2Button.setImageResource(R.drawable.person_center_message_normal);
        r2Button.setVisibility(View.VISIBLE);
        r2Button.setOnClickListener(this);
        iv_avatar = (ImageView) findViewById(R.id.personcenter_avatar);
        iv_avatar.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.personcenter_btn_login);
        btn_login.setOnClickListener(this);
        feebacklayout = (LinearLayout) findViewById(R.id.personcenter_feeback_linear);
        feebacklayout.setOnClickListener(this);
        cleanLayout = (LinearLayout) findViewById(R.id.personcenter_clean_cache_linear);
        cleanLayout.setOnClickListener(this);
        earncoin = (LinearLayout) findViewById(R.id.personcenter_zuanqu);
        earncoin.setOnClickListener(this);
        chongzhi = (LinearLayout) findViewById(R.id.personcenter_chongzhi);
        chongzhi.setOnClickListener(this);
        myGameLayout = (LinearLayout) findViewById(R.id.personcenter_mygame);
        myGameLayout.setOnClickListener(this);
        mTopTitle = findViewById(R.id.top_title);
        txt_tip = (TextView) findViewById(R.id.personcenter_tip);
        txt_coin = (TextView) findViewById(R.id.personcenter_jinbi);
        txt_coin.setOnClickListener(this);
        txt_cachSize = (TextView) findViewById(R.id.personcenter_clean_cache_text);
        txt_signup = (TextView) findViewById(R.id.personcenter_signup);
        txt_signup.setOnClickListener(this);
        txt_name = (TextView) findViewById(R.id.personcenter_name);
        exchangeLayout = (LinearLayout) findViewById(R.id.personcenter_exchange_layout);
        exchangeLayout.setOnClickListener(this);
        myGoldsLayout = (LinearLayout) findViewById(R.id.personcenter_myjinbilayout);
        myGoldsLayout.setOnClickListener(this);
        moreTaskLayout = (LinearLayout) findViewById(R.id.personalcenter_moregametask_layout);
        moreTaskLayout.setOnClickListener(this);

        txt_taskname = (TextView) findViewById(R.id.personalcenter_task_name);
        txt_taskSize = (TextView) findViewById(R.id.personalcenter_task_size);
        txt_taskGold = (TextView) findViewById(R.id.personalcenter_task_gold);
        gameStatusText = (TextView) findViewById(R.id.gameranking_item_status_text);
        taskLayout = (LinearLayout) findViewById(R.id.personalcenter_task_layout);
        iv_taskicon = (ImageView) findViewById(R.id.personalcenter_task_icon);
        downloadBtn = (Button) findViewById(R.id.gameranking_item_downloadBtn);
        downloadBtn.setOnClickListener(this);
        otherBtn = (Button) findViewById(R.id.gameranking_item_otherBtn);
        otherBtn.setOnClickListener(this);
        progressBar = (RoundProgressBar) findViewById(R.id.gameranking_item_progressBar);
        progressBar.setOnClickListener(this);
        mLlMyVip = (LinearLayout) findViewById(R.id.personcenter_vip_linear);
        mLlXiaoshuo = (LinearLayout) findViewById(R.id.personcenter_xiaoshuo_linear);
        mLlXiaoshuo.setOnClickListener(this);
        mLlMyVip.setOnClickListener(this);

        mTvVipTime = (TextView) findViewById(R.id.personcenter_vip_time_text);
        mIvQtMember = (ImageView) findViewById(R.id.personcenter_vip_qingtong);
        mIvHjMember = (ImageView) findViewById(R.id.personcenter_vip_huangjin);
        mIvByMember = (ImageView) findViewById(R.id.personcenter_vip_baiyin);
        mIvZsMember = (ImageView) findViewById(R.id.personcenter_vip_zuanshi);
        mIvJzsMember = (ImageView) findViewById(R.id.personcenter_vip_jinzuanshi);

    }

    @Override
    protected void onRButtonClick() {
        // Logs the analytics event, then builds and shows a new dropdown menu popup on each tap.
        MobclickAgent.onEvent(MarketApp.getContext(), "user_4");
        showMenuDialog();
    }

    @Override
    public void onDownlaodDbChange() {
        // After the base class handles this notification, the task row's widgets and tags are
        // repainted from the download manager's current state for currentTask.
        super.onDownlaodDbChange();
        setDownloadStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is requested again on every resume, so coins, sign state and tasks reflect changes
        // made in screens started from here.
        initData();
    }

    @Override
    public void onClick(View v) {
        // Several cases share code by falling through: account settings into the avatar case, the
        // two feedback entries, and the coin label with the coin row.
        switch (v.getId()) {
            case R.id.R2Button: {
                MobclickAgent.onEvent(this, "user_17");
                Intent messageIntent = new Intent(this, MessageActivity.class);
                startActivity(messageIntent);
            }
            break;
            case R.id.dialog_drowdown_menu_download:
                // The menu's download item only closes the popup.
                mPopupWindow.dismiss();
                break;
            case R.id.personalcenter_menu_downlaodmanage:
            // 清空消息提示
            {
                // Clears the stored new-download flag and sends the broadcast before the task
                // manager screen opens, then logs the event and closes the menu.
                SharePreferencesUtil.getInstance().saveNewDownload(false);
                Intent intent = new Intent();
                intent.setAction("com.renvozo.appmarket.OpenDownloadManagerReceiver");
                sendBroadcast(intent);
            }
            MobclickAgent.onEvent(MarketApp.getContext(), "user_5");
            startActivity(new Intent(PersonCenterActivity.this, TaskManageActivity.class));
            mPopupWindow.dismiss();
            break;
            case R.id.personalcenter_menu_setting:
                MobclickAgent.onEvent(MarketApp.getContext(), "user_6");
                startActivity(new Intent(PersonCenterActivity.this, ManageFragment.class));
                mPopupWindow.dismiss();
                break;
            // This case has no break: after closing the menu it runs the avatar case below, so
            // both entries pick their target screen the same way.
            case R.id.personalcenter_menu_accountsetting:
                MobclickAgent.onEvent(MarketApp.getContext(), "user_7");
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                /**
                 * 账号设置页面与个人资料页面均调此函数
                 */
            case R.id.personcenter_avatar:

                // Choice of target: without account data, account settings without an event; with
                // data and the logged-out flag not set, account settings; with the flag set,
                // account settings only when getState() is 98, else BindPhoneActivity with the
                // model attached. Example: flag set and state 97 gives BindPhoneActivity.
                if (mAccountModel != null) {
                    if (!SharePreferencesUtil.getInstance().getIsLoginOut()) {
                        startActivity(new Intent(PersonCenterActivity.this, AcountSettingActivity.class));
                        MobclickAgent.onEvent(MarketApp.getContext(), "user_1");
                    } else {
                        if (mAccountModel.getState() == 98) {
                            startActivity(new Intent(PersonCenterActivity.this, AcountSettingActivity.class));
                            MobclickAgent.onEvent(MarketApp.getContext(), "user_1");
                        } else {
                            startActivity(new Intent(PersonCenterActivity.this, BindPhoneActivity.class).putExtra("accountModel", mAccountModel));
                            MobclickAgent.onEvent(MarketApp.getContext(), "user_12");
                        }
                    }
                } else {
                    startActivity(new Intent(PersonCenterActivity.this, AcountSettingActivity.class));
                }

                break;
            case R.id.personalcenter_menu_feedback:
            case R.id.personcenter_feeback_linear:
                // Only the analytics event differs between the menu entry and the row; both start
                // feedback with request code 1, whose result onActivityResult handles.
                if (v.getId() == R.id.personalcenter_menu_feedback) {
                    MobclickAgent.onEvent(MarketApp.getContext(), "user_8");

                } else {
                    MobclickAgent.onEvent(MarketApp.getContext(), "user_10");
                }
                startActivityForResult(new Intent(PersonCenterActivity.this, FeedbackActivity.class), 1);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;

            case R.id.gameranking_item_downloadBtn:
                // This button is visible only in setDownloadStatus's default branch; it starts the
                // download with currentTask's fields and then repaints at once, so the row
                // switches state without waiting for a database notification.
                MobclickAgent.onEvent(this, "user_15");
                MarketApp.downloadManger.startDownload(currentTask.getDownload_url(), currentTask.getTask_name(),
                        currentTask.getTask_icon(), currentTask.getUrlscheme(), currentTask.getVer(),
                        String.valueOf(currentTask.getTask_id()), this, currentTask.getShowlist_id(), 0);
                setDownloadStatus();
                break;
            case R.id.gameranking_item_otherBtn:
                // The tag was written by setDownloadStatus: 1 when installed opens the app, 2 when
                // downloaded installs from the url, 5 resumes; any other value, such as the 0 set
                // for needUpdate, starts the download again.
                if (1 == ((Integer) v.getTag())) {// 已经安装
                    FileUtil.openApp(currentTask.getUrlscheme(), String.valueOf(currentTask.getTask_id()));
                } else if (2 == ((Integer) v.getTag())) {// 已经下载，未安装
                    if (!FileUtil.installAppByUrl(currentTask.getDownload_url())) {
                        // 启动安装应用失败
                    }
                } else if (5 == ((Integer) v.getTag())) {// 已暂停
                    MarketApp.downloadManger.resumeDownload(currentTask.getDownload_url());
                } else {// 其他状态，如：更新
                    MarketApp.downloadManger.startDownload(currentTask.getDownload_url(), currentTask.getTask_name(),
                            currentTask.getTask_icon(), currentTask.getUrlscheme(), currentTask.getVer(),
                            String.valueOf(currentTask.getTask_id()), this, currentTask.getShowlist_id(), 0);
                }
                setDownloadStatus();
                break;
            case R.id.gameranking_item_progressBar:
                // Progress bar tags from setDownloadStatus: 4 while running means pause, 5 while
                // paused means resume, 100 while waiting means do nothing.
                if (4 == ((Integer) v.getTag())) {// 点击可暂停
                    // 获取当前状态，防止点太快
                    int currentStatus = 0;
                    if (gameStats.containsKey(currentTask.getTask_id())) {
                        currentStatus = gameStats.get(currentTask.getTask_id());
                    }

                    // Pauses only when the manager reports running status 2 and the last recorded
                    // action for this task is not already 4. Example: two quick taps, where the
                    // first stores 4 and pauses, and the second reads 4 and skips.
                    if (MarketApp.downloadManger.getRunningStatus(currentTask.getDownload_url()) == 2
                            && currentStatus != 4) {
                        gameStats.put(currentTask.getTask_id(), 4);
                        MarketApp.downloadManger.pauseDownload(currentTask.getDownload_url());
                    }

                } else if (100 == ((Integer) v.getTag())) {// 等待中(不执行任何操作)
                } else if (5 == ((Integer) v.getTag())) {// 点击可继续下载
                    // 获取当前状态，防止点太快
                    int currentStatus = 0;
                    if (gameStats.containsKey(currentTask.getTask_id())) {
                        currentStatus = gameStats.get(currentTask.getTask_id());
                    }

                    // Mirror of the pause guard: resumes only when the manager reports status 4
                    // and the last recorded action is not already 5.
                    if (MarketApp.downloadManger.getRunningStatus(currentTask.getDownload_url()) == 4
                            && currentStatus != 5) {
                        gameStats.put(currentTask.getTask_id(), 5);
                        MarketApp.downloadManger.resumeDownload(currentTask.getDownload_url());
                    }
                }
                break;
            case R.id.personcenter_myjinbilayout:
            case R.id.personcenter_jinbi:
                /**
                 * 我的金币和
                 * 金币
                 */
                MobclickAgent.onEvent(MarketApp.getContext(), "user_16");
                // Both the coin label and the coin row open the coin record screen with request
                // code 1.
                startActivityForResult(new Intent(PersonCenterActivity.this, CoinRecordActivity.class), 1);
                break;
            case R.id.personcenter_signup:
                // When signed or when no sign data has arrived yet, the tap opens the coin task
                // screen with the account model. Otherwise it opens the sign dialog with this
                // activity as listener, so updateSign can refresh the label afterwards.
                if (signModel != null) {
                    if (signModel.is_sign()) {// 已经签到
                        MobclickAgent.onEvent(MarketApp.getContext(), "user_3");
                        startActivityForResult(new Intent(PersonCenterActivity.this, CoinTaskActivity.class).putExtra("accountModel", mAccountModel), 1);

                    } else {
                        MobclickAgent.onEvent(MarketApp.getContext(), "user_2");
                        signActivity = new SignActivity(PersonCenterActivity.this, MarketUtil.goSignUp(""));
                        signActivity.setDialogListener(PersonCenterActivity.this);
                        signActivity.show();
                    }
                } else {
                    MobclickAgent.onEvent(MarketApp.getContext(), "user_3");
                    startActivityForResult(new Intent(PersonCenterActivity.this, CoinTaskActivity.class).putExtra("accountModel", mAccountModel), 1);
                }

                break;
            case R.id.personcenter_exchange_layout:
                // Disabled before the request goes out; ApiCallback re-enables it in both onError
                // and onResponse for action 2012.
                exchangeLayout.setClickable(false);
                MobclickAgent.onEvent(MarketApp.getContext(), "person_roundbtn_duihuan");
                OkHttpUtils.get().actionId(2012).build().execute(new ApiCallback());
                break;
            case R.id.personcenter_mygame:
                MobclickAgent.onEvent(MarketApp.getContext(), "person_roundbtn_mygame");
                startActivity(new Intent(PersonCenterActivity.this, MyGameActivity.class));
                break;
            case R.id.personcenter_chongzhi:
                MobclickAgent.onEvent(MarketApp.getContext(), "person_roundbtn_recharge");
                startActivity(new Intent(PersonCenterActivity.this, RechargeActivity.class));
                break;
            case R.id.personcenter_zuanqu:
                // Same screen as the sign-in path, without an analytics event.
                startActivityForResult(new Intent(PersonCenterActivity.this, CoinTaskActivity.class).putExtra("accountModel", mAccountModel), 1);
                break;
            case R.id.personalcenter_moregametask_layout:
                MobclickAgent.onEvent(MarketApp.getContext(), "user_9");
                // The extra "tab" value 1 is passed along with the account model to
                // CoinTaskActivity.
                startActivityForResult(new Intent(PersonCenterActivity.this, CoinTaskActivity.class).putExtra("tab", 1).putExtra("accountModel", mAccountModel), 1);
                break;

            case R.id.personcenter_xiaoshuo_linear:
                MarketUtil.enterBookStore(PersonCenterActivity.this);
                break;

            case R.id.personcenter_vip_linear:
                // Copies the expiry time, the five membership flags and the avatar url from
                // mAccountModel into extras for the VIP screen.
                Intent intentVip = new Intent(PersonCenterActivity.this, VipCenterActivity.class);
                intentVip.putExtra("ExpirationTime", mAccountModel.getExpiration_time());
                intentVip.putExtra("Qt_member", mAccountModel.getQt_member());
                intentVip.putExtra("Hj_member", mAccountModel.getHj_member());
                intentVip.putExtra("By_member", mAccountModel.getBy_member());
                intentVip.putExtra("Zs_member", mAccountModel.getZs_member());
                intentVip.putExtra("Jzs_member", mAccountModel.getJzs_member());
                intentVip.putExtra("HeadURL", mAccountModel.getHeadimgurl());
                startActivity(intentVip);
                break;

            case R.id.personcenter_clean_cache_linear:
                MobclickAgent.onEvent(MarketApp.getContext(), "user_11");
                // The dialog itself reads the cache size again rather than using the text on this
                // screen.
                showCleanCacheDialog();
                break;
            case R.id.personcenter_btn_login:// 登录
                // With the logged-out flag set the button opens the login screen. Otherwise it
                // shows the waiting dialog and sends action 2014, and the dialog is closed in
                // ApiCallback by a 2014 failure or by the 2001 reply.
                if (SharePreferencesUtil.getInstance().getIsLoginOut()) {
                    startActivity(new Intent(PersonCenterActivity.this, LoginActivity.class));
                } else {
                    showWaitingDialog();
                    OkHttpUtils.get().actionId(2014).build().execute(new ApiCallback());
                }

                break;

        }
    }

    /**
     * DialogListener callback from SignActivity; requesting action 2020 again lets setSignData
     * switch the labels once the server reports the day as signed.
     */
    @Override
    public void updateSign() {
        OkHttpUtils.get().actionId(2020).build().execute(new ApiCallback());
    }

    /**
     * 设置任务栏.
     */
    private void setTaskLayout(List<NormalTaskModel> normalTaskList) {
        // A null or empty list hides the task row and returns before currentTask is touched.
        if (normalTaskList == null || normalTaskList.size() == 0) {// 没有任务
            // 隐藏任务栏
            taskLayout.setVisibility(View.GONE);
            return;
        }
        // Reset so that, if every task in the list is skipped, the check after the loop hides the
        // row.
        currentTask = null;
        for (int i = 0; i < normalTaskList.size(); i++) {
            NormalTaskModel model = normalTaskList.get(i);

            // Status is asked per task from scheme, version and url, so a task already installed
            // on the device is skipped even when the server has not marked it done.
            DownloadManager.GameStatus status = MarketApp.downloadManger.getGameStatus(model.getUrlscheme(), model.getVer(),
                    model.getDownload_url());
            // Example: for [A done, B installed, C pending], A and B are skipped and C is shown,
            // and the loop stops at the first match.
            if (model.isDone() || status == DownloadManager.GameStatus.installed) {
                // 任务已完成 或 已安装
                continue;
            } else {
                currentTask = model;
                taskLayout.setVisibility(View.VISIBLE);
                PicassoUtil.loadImage(PersonCenterActivity.this, model.getTask_icon(), iv_taskicon, R.drawable.touxiang);
                txt_taskname.setText(model.getTask_name());
                txt_taskSize.setText(model.getSize());
                // Gold label is built by concatenation, e.g. a gold value of 50 shows "+50金币".
                txt_taskGold.setText("+" + model.getGold() + "金币");
                // Must come after currentTask is assigned, because setDownloadStatus reads the
                // current task's scheme, version and url.
                setDownloadStatus();
                break;
            }
        }

        if (currentTask == null) {
            // No task qualified, so the row stays hidden instead of showing the previous task.
            taskLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onLButtonClick() {
        // Back button in the title bar logs its event and closes the screen.
        MobclickAgent.onEvent(this, "user_13");
        finish();
    }

    /**
     * 设置游戏的状态
     */
    private void setDownloadStatus() {
        // Starts as none so that any exception while reading the status, including a null
        // currentTask, falls into the default branch and shows the plain download button.
        DownloadManager.GameStatus status = DownloadManager.GameStatus.none;
        try {// 防止下载管理，出现异常。

            status = MarketApp.downloadManger.getGameStatus(currentTask.getUrlscheme(), currentTask
                    .getVer(), currentTask.getDownload_url());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each branch shows one of the download button, the other button or the progress bar, and
        // stores the Integer tag that onClick later reads.
        switch (status) {
            case installed: {// 已经安装
                gameStatusText.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                otherBtn.setVisibility(View.VISIBLE);
                otherBtn.setText(R.string.manage_open);
                otherBtn.setTag(Integer.valueOf(1));
            }
            break;
            case needUpdate: {// 需要更新
                gameStatusText.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                otherBtn.setVisibility(View.VISIBLE);
                otherBtn.setText(R.string.manage_update);
                // Tag 0 does not match 1, 2 or 5 in onClick, so tapping "update" takes the branch
                // that starts the download again.
                otherBtn.setTag(Integer.valueOf(0));
            }
            break;
            case loaded: {// 已经下载
                gameStatusText.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                otherBtn.setVisibility(View.VISIBLE);
                otherBtn.setText(R.string.manage_install);
                otherBtn.setTag(2);
            }
            break;
            case loading: {// 正在下载，只显示标题
                gameStatusText.setVisibility(View.VISIBLE);
                gameStatusText.setText(R.string.task_manage_tab_loading);
                downloadBtn.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Tag 100 makes onClick ignore taps while the download is still loading.
                progressBar.setTag(Integer.valueOf(100));
                otherBtn.setVisibility(View.GONE);
            }
            break;
            case progeress_0:
            case progeress_1:
            case progeress_2:
            case progeress_3:
            case progeress_4:
            case progeress_5:
            case progeress_6:
            case progeress_7:
            case progeress_8:
            case progeress_9:
            case progeress_10:
            case progeress_11:
            case progeress_12:
            case progeress_13:
            case progeress_14:
            case progeress_15:
            case progeress_16:
            case progeress_17:
            case progeress_18:
            case progeress_19:
            case progeress_20:
            case progeress_21:
            case progeress_22:
            case progeress_23:
            case progeress_24:
            case progeress_25:
            case progeress_26:
            case progeress_27:
            case progeress_28:
            case progeress_29:
            case progeress_30:
            case progeress_31:
            case progeress_32:
            case progeress_33:
            case progeress_34:
            case progeress_35:
            case progeress_36:
            case progeress_37:
            case progeress_38:
            case progeress_39:
            case progeress_40:
            case progeress_41:
            case progeress_42:
            case progeress_43:
            case progeress_44:
            case progeress_45:
            case progeress_46:
            case progeress_47:
            case progeress_48:
            case progeress_49:
            case progeress_50:
            case progeress_51:
            case progeress_52:
            case progeress_53:
            case progeress_54:
            case progeress_55:
            case progeress_56:
            case progeress_57:
            case progeress_58:
            case progeress_59:
            case progeress_60:
            case progeress_61:
            case progeress_62:
            case progeress_63:
            case progeress_64:
            case progeress_65:
            case progeress_66:
            case progeress_67:
            case progeress_68:
            case progeress_69:
            case progeress_70:
            case progeress_71:
            case progeress_72:
            case progeress_73:
            case progeress_74:
            case progeress_75:
            case progeress_76:
            case progeress_77:
            case progeress_78:
            case progeress_79:
            case progeress_80:
            case progeress_81:
            case progeress_82:
            case progeress_83:
            case progeress_84:
            case progeress_85:
            case progeress_86:
            case progeress_87:
            case progeress_88:
            case progeress_89:
            case progeress_90:
            case progeress_91:
            case progeress_92:
            case progeress_93:
            case progeress_94:
            case progeress_95:
            case progeress_96:
            case progeress_97:
            case progeress_98:
            case progeress_99:
            // The progress value passed on is the constant's ordinal, so it depends on the
            // declaration order in DownloadManager.GameStatus.
            case progeress_100: {// 下载进度
                // Running status 1 is shown as waiting with tag 100; status 4 gives tag 5 (tap
                // resumes); any other value gives tag 4 (tap pauses).
                int dbStatus = MarketApp.downloadManger.getRunningStatus(currentTask.getDownload_url());

                if (dbStatus == 1) {// 等待中，点击不做任何操作

                    gameStatusText.setVisibility(View.VISIBLE);
                    gameStatusText.setText(R.string.manage_waiting);
                    downloadBtn.setVisibility(View.GONE);
                    otherBtn.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(status.ordinal());
                    progressBar.setTag(Integer.valueOf(100));
                } else {
                    boolean paused = MarketApp.downloadManger.isPaused(currentTask.getDownload_url());
                    int statusTag = 4;// 默认点击可进行暂停下载
                    if (dbStatus == 4) {// 已暂停
                        statusTag = 5;// 点击可开同下载
                    }
                    gameStatusText.setVisibility(View.VISIBLE);
                    // The label comes from isPaused, while the tag comes from the running status,
                    // so the two are read separately from the manager.
                    gameStatusText.setText(paused ? R.string.manage_paused : R.string.manage_loading);
                    downloadBtn.setVisibility(View.GONE);
                    otherBtn.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(status.ordinal());
                    progressBar.setTag(statusTag);
                }
            }
            break;
            default:
                // Also covers none, which is what a failed status read leaves behind.
                gameStatusText.setVisibility(View.VISIBLE);
                gameStatusText.setText(R.string.manage_download);
                downloadBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                otherBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 菜单栏
     */
    private void showMenuDialog() {

        // Each call inflates a fresh view and popup and stores both in the shared fields; the four
        // menu entries are routed to this activity's onClick.
        mdialogView = LayoutInflater.from(this).inflate(R.layout.dialog_drowdown_menu_layout, null);

        mdialogView.findViewById(R.id.personalcenter_menu_downlaodmanage).setOnClickListener(this);
        mdialogView.findViewById(R.id.personalcenter_menu_setting).setOnClickListener(this);
        mdialogView.findViewById(R.id.personalcenter_menu_accountsetting).setOnClickListener(this);
        mdialogView.findViewById(R.id.personalcenter_menu_feedback).setOnClickListener(this);
        mPopupWindow = new PopupWindow(mdialogView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        // A non-null background drawable is what lets a PopupWindow react to touches outside its
        // content on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The popup fills the window and is centered, so the anchor view only supplies the window
        // token.
        mPopupWindow.showAtLocation((View) mTopTitle.findViewById(R.id.RButton), Gravity.CENTER, 0, 0);
        mdialogView.findViewById(R.id.dialog_drowdown_menu_download).setOnClickListener(this);
        mdialogView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup covers the screen, so a tap on its root view outside the menu entries
                // closes it.
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 获取任务数据
     */
    private void initData() {
        // The three replies may arrive in any order; each ApiCallback branch repaints only its own
        // part of the screen, using action 2020 for sign data, 2009 for tasks and 2007 for the
        // account.
        OkHttpUtils.get().actionId(2020).build().execute(new ApiCallback());
        OkHttpUtils.get().addParams("task_type", "2").actionId(2009).build().execute(new ApiCallback());
        OkHttpUtils.get().actionId(2007).build().execute(new ApiCallback());
    }

    private void setSignData() {
        if (signModel != null) {
            // Message icon turns to its selected image only when the flag equals exactly 1.
            if (signModel.getHave_new_message() == 1) {
                r2Button.setImageResource(R.drawable.person_center_message_selected);
            } else {
                r2Button.setImageResource(R.drawable.person_center_message_normal);
            }
            if (signModel.is_sign()) {// 已签到
                // When the day is signed, today's date string is saved to preferences before the
                // labels change to the earning texts.
                SharePreferencesUtil.getInstance().saveSignTime(DateUtil.getOnlyDateString());
                txt_signup.setText("赚金币");
                txt_tip.setText("明天可领取更多金币");
            } else {
                txt_signup.setText("领金币");
                txt_tip.setText("今日免费金币尚未领取");
            }
        }
    }

    private void setData() {
        // Cache size is read from disk on every call, so it updates after a clean.
        txt_cachSize.setText(FileUtil.getAutoFileOrFilesSize(PersonCenterActivity.this.getCacheDir().getAbsolutePath()));
        // With the logged-out flag set, the stored user name is preferred and the nick is the
        // fallback; otherwise the nick comes first. Example: flag set, name empty, nick "abc"
        // shows "abc".
        if (SharePreferencesUtil.getInstance().getIsLoginOut()) {
            txt_name.setText(StringUtil.isNullOrEmpty(SharePreferencesUtil.getInstance()
                    .getUserName()) ? SharePreferencesUtil
                    .getInstance().getUserNick() : SharePreferencesUtil
                    .getInstance().getUserName());
        } else {
            txt_name.setText(StringUtil.isNullOrEmpty(SharePreferencesUtil.getInstance()
                    .getUserNick()) ? SharePreferencesUtil
                    .getInstance().getUserName() : SharePreferencesUtil
                    .getInstance().getUserNick());
        }
        // Coins come from preferences, which ApiCallback updates from action 2007 just before
        // calling here.
        txt_coin.setText(SharePreferencesUtil.getInstance().getUserCoin());
        btn_login
                .setText(SharePreferencesUtil.getInstance().getIsLoginOut() ? R.string.personal_center_login
                        : R.string.personal_center_logout);

        // Avatar: a non-empty url is loaded with touxiang as placeholder. Without one, the
        // logged-out flag set and state other than 98 gives touxiang_b; every other case gives
        // touxiang.
        if (mAccountModel != null) {
            if (!StringUtil.isNullOrEmpty(mAccountModel.getHeadimgurl())) {
                PicassoUtil.loadImage(this, mAccountModel.getHeadimgurl(), iv_avatar, R.drawable.touxiang);
            } else {
                if (SharePreferencesUtil.getInstance().getIsLoginOut()) {
                    if (mAccountModel.getState() == 98) {
                        iv_avatar.setImageResource(R.drawable.touxiang);
                    } else {
                        iv_avatar.setImageResource(R.drawable.touxiang_b);
                    }
                } else {
                    iv_avatar.setImageResource(R.drawable.touxiang);
                }
            }

            // The expiry text is only written when non-empty, so an empty value leaves whatever
            // the view already shows.
            if (!TextUtils.isEmpty(mAccountModel.getExpiration_time())) {
                mTvVipTime.setText(mAccountModel.getExpiration_time() + "到期");
            }

            if (mAccountModel.getQt_member() == 1) {
                mIvQtMember.setVisibility(View.VISIBLE);
            }
            if (mAccountModel.getHj_member() == 1) {
                mIvHjMember.setVisibility(View.VISIBLE);
            }
            if (mAccountModel.getBy_member() == 1) {
                mIvByMember.setVisibility(View.VISIBLE);
            }
            if (mAccountModel.getZs_member() == 1) {
                mIvZsMember.setVisibility(View.VISIBLE);
            }
            if (mAccountModel.getJzs_member() == 1) {
                mIvJzsMember.setVisibility(View.VISIBLE);
            }
        } else {
            iv_avatar.setImageResource(R.drawable.touxiang);
        }
    }

    /**
     * 清理缓存对话框
     */
    private void showCleanCacheDialog() {
        // Builds a full-window popup with a fresh view, stored in the shared popup fields, and
        // fills in the current cache size.
        mdialogView = LayoutInflater.from(PersonCenterActivity.this).inflate(R.layout.dialog_clean_cache_layout, null);
        mPopupWindow = new PopupWindow(mdialogView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        ((TextView) mdialogView.findViewById(R.id.dialog_clean_cache_text))
                .setText("缓存大小为：" + FileUtil.getAutoFileOrFilesSize(PersonCenterActivity.this.getCacheDir().getAbsolutePath()));


        mdialogView.findViewById(R.id.dialog_clean_cache_btnleft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Left button deletes the cache directory and sends the three data requests again
                // before closing.
                FileUtil.delete(PersonCenterActivity.this.getCacheDir());

                initData();
                mPopupWindow.dismiss();
            }
        });
        mdialogView.findViewById(R.id.dialog_clean_cache_btnright).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FileUtil.delete(PersonCenterActivity.this.getCacheDir());

                setData();
                mPopupWindow.dismiss();
            }
        });
        // The right button closes the popup without deleting anything.
        mdialogView.findViewById(R.id.dialog_clean_cache_btnright).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any positive result code from a child screen, whatever the request code, is passed up
        // and this screen closes; RESULT_OK is -1 and RESULT_CANCELED is 0, so neither of those
        // closes it.
        if (resultCode > 0) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests under the same numbers this screen uses as action ids,
        // including 2001, which is only sent from inside ApiCallback.
        OkHttpUtils.getInstance().cancelTag(2020);
        OkHttpUtils.getInstance().cancelTag(2009);
        OkHttpUtils.getInstance().cancelTag(2007);
        OkHttpUtils.getInstance().cancelTag(2012);
        OkHttpUtils.getInstance().cancelTag(2014);
        OkHttpUtils.getInstance().cancelTag(2001);

    }

    /**
     * One callback class serves every request; it keeps no state of its own, branches on actionId
     * and never reads params.
     */
    class ApiCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
            // Undoes the UI state the failed request set up: the exchange row becomes clickable
            // again and the waiting dialog from the logout chain closes; every failure shows the
            // same toast.
            if (actionId == 2012) {
                exchangeLayout.setClickable(true);
            }
            if (actionId == 2014 || actionId == 2001) {
                cacelWaitingDialog();
            }
            showToast(getString(R.string.request_faild));
        }

        @Override
        public void onResponse(String response, int actionId, Map<String, String> params) {
            if (actionId == 2012) {
                // The exchange row is re-enabled on a response, as on an error.
                exchangeLayout.setClickable(true);
                try {
                    // Expects a status field; on 200 the url inside "data" is opened, otherwise
                    // "msg" is shown. A JSON error is only logged.
                    JSONObject result = new JSONObject(response);
                    if (result.getInt("status") == 200) {
                        JSONObject obj = result.getJSONObject("data");
                        MarketUtil.openDuiba(PersonCenterActivity.this, obj.getString("url"));
                    } else {
                        showToast(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (actionId == 2014) {
                // Starts empty so the catch block can show whatever message was read before
                // parsing failed.
                String msg = "";
                try {
                    JSONObject result = new JSONObject(response);
                    msg = result.getString("msg");
                    if (result.getInt("status") == 200) {// 退出成功
                        // On success the waiting dialog stays open; action 2001 is sent next and
                        // its reply closes the dialog. The logged-out flag is set right after the
                        // request is sent.
                        OkHttpUtils.get().actionId(2001).build().execute(new ApiCallback());
                        SharePreferencesUtil.getInstance().saveIsLoginOut(true);
                    } else {
                        cacelWaitingDialog();
                        showToast(result.getString("msg"));
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                    cacelWaitingDialog();
                    showToast(msg);
                }
            }
            // 登录
            if (actionId == 2001) {
                // The dialog is closed first, whatever the result of the parse.
                cacelWaitingDialog();
                AccountResult accountResult = JsonParser.getInstance().convertJsonToObj(response,
                        AccountResult.class);
                if (accountResult.getStatus() == 200) {
                    SharePreferencesUtil.getInstance().saveUserName(accountResult.getData().getUser_name());
                    SharePreferencesUtil.getInstance().saveUserToken(accountResult.getData().getUser_token());
                    SharePreferencesUtil.getInstance().saveUserSid(accountResult.getData().getSid());
                    SharePreferencesUtil.getInstance().saveUserStatus(accountResult.getData().getState());
                    SharePreferencesUtil.getInstance().saveH5UserId(accountResult.getData().getUid());
                    SharePreferencesUtil.getInstance().saveUserNick(accountResult.getData().getNick_name());
                    // State 99 sets the logged-out flag again after the account fields are saved.
                    if (accountResult.getData().getState() == 99) {
                        SharePreferencesUtil.getInstance().saveIsLoginOut(true);
                    }
                    Constants.ALREADY_BROWSE_ITEM = false;
                    // Clears the browse flag and requests sign, task and account data again, so
                    // the screen repaints for the returned account.
                    initData();
                } else {
                    showToast(accountResult.getMsg());
                }
            }

            if (actionId == 2020) {// 获取签到数据
                SignModelResult signModelResult = JsonParser.getInstance().convertJsonToObj(response,
                        SignModelResult.class);
                // signModel is replaced only on status 200, so a failed refresh keeps the previous
                // sign state on screen.
                if (signModelResult.status == 200) {
                    signModel = signModelResult.data;
                    setSignData();

                }

            }

            if (actionId == 2009) {// 获取任务
                NormalTaskResult taskResult = JsonParser.getInstance().convertJsonToObj(response, NormalTaskResult.class);
                // This branch alone guards against a null parse result before reading the status.
                if (taskResult != null && taskResult.status == 200) {
                    setTaskLayout(taskResult.getData());
                }
            }

            if (actionId == 2007) {// 获取用户信息
                AccountResult accountModelResult = JsonParser.getInstance().convertJsonToObj(response,
                        AccountResult.class);
                if (accountModelResult.getStatus() == 200) {
                    mAccountModel = accountModelResult.getData();
                    // Golds, avatar url and money are saved to preferences before setData runs,
                    // because setData takes the coin text from preferences, not from
                    // mAccountModel.
                    SharePreferencesUtil.getInstance().saveUserCoin(mAccountModel.getGolds());
                    SharePreferencesUtil.getInstance().saveHeadimgurl(mAccountModel.getHeadimgurl());
                    SharePreferencesUtil.getInstance().saveUserMeituMoney(mAccountModel.getMeitu_money());
                    setData();
                }
            }

        }

    }

}
