/*
 * The main screen of the market app: it hosts five tab fragments in a ViewPager, keeps the tab
 * headers, their bubbles and a floating "click me" game icon in step with the pager, and handles
 * the double-back exit. initData starts a chain of tagged OkHttpUtils requests whose replies all
 * come back to ApiCallback.onResponse, which branches on the action id and often fires the next
 * request (1001 → 1050 → 1023, or 1037 → 1048 → 2020). Download-database changes arrive through a
 * ContentObserver, are folded into one message 10 per 500 ms window on myhandler, and are
 * forwarded to the top activity. Receivers, listeners, the observer and pending handler messages
 * registered during startup are released in onDestroy.
 */
package com.renvozo.appmarket.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.minovan.plugin.LayaPluginManager;
import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFragment;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.ui.flowview.FloatService;
import com.renvozo.appmarket.framework.util.BadgeUtil;
import com.renvozo.appmarket.framework.util.Constants;
import com.renvozo.appmarket.framework.util.DateUtil;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.x5.X5WebView;
import com.renvozo.appmarket.logic.GetuiIntentService;
import com.renvozo.appmarket.logic.GetuiPushService;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.logic.download.inner.Downloads;
import com.renvozo.appmarket.model.AccountResult;
import com.renvozo.appmarket.model.BackgroudGameResult;
import com.renvozo.appmarket.model.DotList;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.GirlGameListResult;
import com.renvozo.appmarket.model.SignModel;
import com.renvozo.appmarket.model.SignModelResult;
import com.renvozo.appmarket.model.VersonModel;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseFrameActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, GiftGameFragement.LoadCompleteLintener,
        SignActivity.DialogListener {
    /**
     * Tag put on most requests so that onDestroy can drop them in one cancelTag call; the 1038
     * report built in setClickIamgeVisible carries no tag.
     */
    public static final String HTTPTAG = "MainActivity";
    /**
     * Request code for the permission dialog; onRequestPermissionsResult only re-runs the startup
     * requests when it sees this code.
     */
    public final static int REQUEST_STATUS_CODE = 1;
    /**
     * Message codes that fragments send through handleFragmentMessage: show the waiting dialog,
     * cancel it, or apply bubble data from a list result.
     */
    public final static int ACTIIVTY_SHOW_DIALOG = 1000;
    public final static int ACTIIVTY_CANCEL_DIALOG = 1001;
    public final static int ACTIIVTY_SHOW_DOT = 1002;
    private OpenDownloadManagerReceiver openDownloadManagerReceiver;
    private ImageView topRightTips;
    /**
     * Set only when a 1023 version reply has a non-zero update flag; showBadge reads it on exit to
     * decide whether to set the launcher badge.
     */
    private boolean haveNewVersion = false;
    private ImageView tabLeftBubble;
    private ImageView tabMiddleBubble;
    private ImageView tabMiddle2Bubble;
    private ImageView tabMiddle3Bubble;
    private ImageView tabRightBubble;
    /**
     * Last sign-in state from the 2020 reply; setSignData picks the top-left button image from it.
     */
    private SignModel signModel;
    /**
     * Created on first use when an intent carries showSign, then reused so repeated intents only
     * call show when it is not already showing.
     */
    private SignActivity signActivity;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy; it is null
     * before creation and after destruction.
     */
    public static MainActivity mainActivity;
    private ImageView clickmeImageview;
    private Button clickme_closeButton;
    private GameModel gameModel;
    /**
     * Set to true whenever this activity opens AutoInstallGuideActivity, from the first_download
     * preference or from showBackDialog.
     */
    public static boolean isShowAutoInstallGuideActivity = false;
    private TextView mEdittext;

    /**
     * Created in initData and released in onDestroy only when it was created.
     */
    LayaPluginManager mPluginManager = null;//乐游插件


    /**
     * Runs the refresh on the UI thread because it may be reached from the handler's message 10
     * path; only pages 0 and 1 are told about download-database changes, other pages are left
     * alone.
     */
    @Override
    public void onDownlaodDbChange() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (m_vp.getCurrentItem()) {
                    case 0:
                        girlGameFragment.dbChange();
                        break;
                    case 1:
                        newGameFragment.dbChange();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private NewGameFragment newGameFragment;
    private GiftGameFragement giftGameFragment;
    private Online2Fragment onlineFragment;
    private KindFragment kindFragment;
    private SecondGirlGameFragment girlGameFragment;
    /**
     * Stays null until initTab runs; ApiCallback.onError checks that null to decide whether the
     * tabs still need building after a failed 1001 request.
     */
    private ArrayList<Fragment> fragmentList;

    private ViewPager m_vp;
    private RelativeLayout tabLeftText;
    private RelativeLayout tabMiddleText;
    private RelativeLayout tabMiddle2Text;
    private RelativeLayout tabMiddle3Text;
    private RelativeLayout tabRightText;

    /**
     * Timer created in initData; it runs the MyTimerTask that clears isExit 3000 ms after the
     * first back press.
     */
    private Timer tExit;
    private MyTimerTask task;
    /**
     * True between a first back press and the timer reset; a second press inside that window leads
     * to the exit path.
     */
    private Boolean isExit = false;

    /**
     * Set when the user closes the floating icon; nothing in this class clears it again, so page
     * changes no longer bring the icon back for this activity instance.
     */
    private boolean haveCloseDianwo = false;
    /*启动项*/
    private int pageIndex = 2;

    /**
     * The layout must be set before initView looks up views, and initView must run before
     * initData, because initData and its callbacks write to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        mainActivity = this;
        initView();
        initData();
    }

    /**
     * Runs the startup sequence: shortcut and launch counting, broadcast and preference listeners,
     * the download observer, push setup, then either a permission request or the first server
     * calls; the tabs are built here only when FileUtil reports no connection, otherwise they are
     * built from the 1001 reply or its error.
     */
    private void initData() {
        setGuidePageVisiable();


        // Receiver whose only job is to hide the top-right new-download tip when the download
        // manager screen is opened; it is unregistered in onDestroy.
        openDownloadManagerReceiver = new OpenDownloadManagerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvozo.appmarket.OpenDownloadManagerReceiver");
        registerReceiver(openDownloadManagerReceiver, filter);


        //接入乐游
        mPluginManager = LayaPluginManager.getInstance();
        // Initialises the plugin manager with a fixed id and this activity; the result callback is
        // empty, so the outcome is not used here.
        mPluginManager.Initialization(55, this, new ValueCallback<Byte>() {
            @Override
            public void onReceiveValue(Byte aByte) {

            }
        });


        //判断x5内核是否加载好成功
        try {
            // Building an X5WebView only probes whether its extension loaded; a non-null extension
            // sets Constants.SP_H5 to "1", and any exception during construction leaves that
            // constant as it was.
            X5WebView x5 = new X5WebView(this);
            if (x5.getX5WebViewExtension() != null) {
                Constants.SP_H5 = "1";
            }
        } catch (Exception e) {
        }

        tExit = new Timer();

        // The preference listener must be registered before requests start, because replies write
        // preferences such as new_download and download_info that onSharedPreferenceChanged reacts
        // to.
        SharePreferencesUtil.getInstance()
                .registerOnSharedPreferenceChangeListener(this);
        // The observer watches the downloads URI and its descendants; onDestroy unregisters it.
        getContentResolver().registerContentObserver(Downloads.CONTENT_URI,
                true, mContentObserver);

        // Push initialisation runs here and again in onRequestPermissionsResult, so it also takes
        // effect after the user answers the permission dialog.
        PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);

        // Both permissions are read through PackageManager for this package, so the result
        // reflects whether the app currently holds them.
        PackageManager pkgManager = getPackageManager();
        boolean sdCardWritePermission =
                pkgManager.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        boolean phoneSatePermission =
                pkgManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // When permissions are requested, the startup requests are delayed until
        // onRequestPermissionsResult; otherwise they start in the else branch below.
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE}, REQUEST_STATUS_CODE);
        } else {
            // The flag records the registration so onRequestPermissionsResult does not register
            // the receiver twice and onDestroy only unregisters what was registered.
            registerReceiver(mNetWorkReceiver, new IntentFilter("com.renvozo.appmarket.USER_INFO"));
            mNetWorkReceiverRegistered = true;
            // With no_regist set, the chain starts at the 1023 request instead of 1001, so the
            // user-info steps of the 1001 reply are skipped for this launch.
            boolean noRegist = getIntent().getBooleanExtra("no_regist", false);
            if (noRegist) {
                OkHttpUtils
                        .get()
                        .tag(HTTPTAG)
                        .actionId(1023)
                        .build()
                        .execute(new ApiCallback());
            } else {
                OkHttpUtils.get().tag(HTTPTAG).actionId(1001).build().execute(new ApiCallback());
            }

            // When the first-login flag is clear, 1037 is requested here; when it is set,
            // setGuidePageVisiable sends 1037 instead.
            if (!SharePreferencesUtil.getInstance().getFirstLogin_Version_1_6_5()) {
                OkHttpUtils.get().tag(HTTPTAG).actionId(1037)
                        .build().execute(new ApiCallback());
            }
        }

        // A game passed in the launch intent is opened at once in GameInfoActivity, on top of this
        // screen.
        if (this.getIntent().getSerializableExtra("gameModel") != null) {
            GameModel game = (GameModel) this.getIntent().getSerializableExtra("gameModel");
            Intent intent = new Intent(this, GameInfoActivity.class);
            intent.putExtra("gameModel", game);
            startActivity(intent);
        }

        // Offline start: no reply will build the tabs, so they are built now.
        if (!FileUtil.isConnect()) {
            initTab();
        }
    }

    /**
     * Whatever the request code, push setup is repeated; the receiver registration and the 1001
     * request only run for REQUEST_STATUS_CODE and only if initData did not already register the
     * receiver. Results are not checked, so the chain starts whether or not the permissions were
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);
        if (requestCode == REQUEST_STATUS_CODE && !mNetWorkReceiverRegistered) {
            registerReceiver(mNetWorkReceiver, new IntentFilter("com.renvozo.appmarket.USER_INFO"));
            mNetWorkReceiverRegistered = true;
            OkHttpUtils.get().tag(HTTPTAG).actionId(1001).build().execute(new ApiCallback());
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each resume refreshes the new-download tip from preferences and re-requests the sign-in
     * state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        topRightTips.setVisibility(SharePreferencesUtil.getInstance()
                .getNewDownload() ? View.VISIBLE : View.GONE);

        getMySignData();
        // Reads the launching intent, not the one passed to onNewIntent, because onNewIntent does
        // not call setIntent.
        boolean isShow = getIntent().getBooleanExtra("showSign", false);
        if (isShow) {
            MobclickAgent.onEvent(MarketApp.getContext(), "hot_roundbtn_task");
            if (signActivity == null) {
                signActivity = new SignActivity(this,
                        MarketUtil.goSignUp(""));
                signActivity.setDialogListener(this);
            }
            boolean isShowing = signActivity.isShowing();
            if (!isShowing) {
                signActivity.show();
            }
        }
    }

    /**
     * A new intent without an index extra falls back to pageIndex, so it reselects the current
     * tab; setStatus with needSet true also moves the pager.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        int index = intent.getIntExtra("index", pageIndex);
        setStatus(index, true);
        boolean isShow = intent.getBooleanExtra("showSign", false);
        if (isShow) {
            MobclickAgent.onEvent(MarketApp.getContext(), "hot_roundbtn_task");
            if (signActivity == null) {
                signActivity = new SignActivity(this,
                        MarketUtil.goSignUp(""));
                signActivity.setDialogListener(this);
            }
            boolean isShowing = signActivity.isShowing();
            if (!isShowing) {
                signActivity.show();
            }
        }
        super.onNewIntent(intent);
    }


    /**
     * Clears the handler messages this class posts (0, 1, 2, 4 and 10) so none fires after
     * destruction, then releases listeners, the plugin, pending tagged requests, the observer and
     * both receivers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myhandler.removeMessages(0);
        myhandler.removeMessages(1);
        myhandler.removeMessages(2);
        myhandler.removeMessages(4);
        myhandler.removeMessages(10);
        SharePreferencesUtil.getInstance()
                .unregisterOnSharePreferenceChageListerner(this);
        if (mPluginManager != null) {
            mPluginManager.onDestroy();
        }

        if (mainActivity != null) {
            mainActivity = null;
        }

        OkHttpUtils.getInstance().cancelTag(HTTPTAG);

        if (mContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContentObserver);
        }
        if (openDownloadManagerReceiver != null) {
            unregisterReceiver(openDownloadManagerReceiver);
        }
        if (mNetWorkReceiver != null && mNetWorkReceiverRegistered) {
            mNetWorkReceiverRegistered = false;
            unregisterReceiver(mNetWorkReceiver);
        }
    }

    /**
     * setClickAble undoes the setUnclickAble calls made by the top-bar button handlers before
     * leaving this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setClickAble();
    }

    /**
     * Looks up the tab headers, their bubbles, the floating icon, its close button and the search
     * field, and sends their clicks to onClick.
     */
    private void initView() {
        setLButton(null, R.drawable.top_title_personal_btn);
        topRightTips = (ImageView) findViewById(R.id.top_haveNewDownloadIcon);
        topRightTips.setOnClickListener(this);

        m_vp = (ViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side of the visible page alive.
        m_vp.setOffscreenPageLimit(1);
        tabLeftText = (RelativeLayout) findViewById(R.id.main_switch_left_layout);
        tabLeftText.setOnClickListener(this);
        tabMiddleText = (RelativeLayout) findViewById(R.id.main_switch_middle_layout);
        tabMiddleText.setOnClickListener(this);
        tabMiddle2Text = (RelativeLayout) findViewById(R.id.main_switch_middle2_layout);
        // The middle2 header starts selected to match page 2, which initTab shows by default.
        tabMiddle2Text.setSelected(true);
        tabMiddle2Text.setOnClickListener(this);
        tabMiddle3Text = (RelativeLayout) findViewById(R.id.main_switch_middle3_layout);
        tabMiddle3Text.setOnClickListener(this);
        tabRightText = (RelativeLayout) findViewById(R.id.main_switch_right_layout);
        tabRightText.setOnClickListener(this);
        clickmeImageview = (ImageView) findViewById(R.id.main_iv_clickme);
        clickmeImageview.setOnClickListener(this);
        clickme_closeButton = (Button) findViewById(R.id.x_dianwoButton);
        clickme_closeButton.setOnClickListener(this);

        tabLeftBubble = (ImageView) findViewById(R.id.main_switch_left_bubble);
        tabMiddleBubble = (ImageView) findViewById(R.id.main_switch_middle_bubble);
        tabMiddle2Bubble = (ImageView) findViewById(R.id.main_switch_middle2_bubble);
        tabMiddle3Bubble = (ImageView) findViewById(R.id.main_switch_middle3_bubble);
        tabRightBubble = (ImageView) findViewById(R.id.main_switch_right_bubble);
        mEdittext = (TextView) findViewById(R.id.gamesearch_edittext);
        mEdittext.setOnClickListener(this);
    }

    /**
     * Builds the five fragments; their position in fragmentList is the page index used everywhere
     * else: 0 girl games, 1 new games, 2 online, 3 gift, 4 kind.
     */
    private void initTab() {
        giftGameFragment = new GiftGameFragement();
        girlGameFragment = new SecondGirlGameFragment();
        kindFragment = new KindFragment();
        newGameFragment = new NewGameFragment();
        onlineFragment = new Online2Fragment();

        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(girlGameFragment);
        fragmentList.add(newGameFragment);
        fragmentList.add(onlineFragment);
        fragmentList.add(giftGameFragment);
        fragmentList.add(kindFragment);

        m_vp.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        // Page changes from swiping update the headers through setStatus without moving the pager
        // again, then toggle the floating icon and log a per-tab analytics event.
        m_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // 被选择的页
                setStatus(arg0, false);
                switch (arg0) {
                    case 0:
                        // Pages 0 to 2 show the floating icon only when both views are hidden, the
                        // user has not closed it and a mini-game was chosen by the 1037 reply.
                        if (clickmeImageview.getVisibility() == View.GONE
                                && clickme_closeButton.getVisibility() == View.GONE
                                && !haveCloseDianwo) {
                            if (gameModel != null) {
                                MobclickAgent.onEvent(MainActivity.this, "hot_spot_2");
                                clickmeImageview.setVisibility(View.VISIBLE);
                                clickme_closeButton.setVisibility(View.VISIBLE);
                            }

                        }
                        MobclickAgent.onEvent(MarketApp.getContext(), "hot_tab_click");
                        break;
                    case 1:
                        if (clickmeImageview.getVisibility() == View.GONE
                                && clickme_closeButton.getVisibility() == View.GONE
                                && !haveCloseDianwo) {
                            if (gameModel != null) {
                                MobclickAgent.onEvent(MainActivity.this, "hot_spot_2");
                                clickmeImageview.setVisibility(View.VISIBLE);
                                clickme_closeButton.setVisibility(View.VISIBLE);
                            }
                        }
                        MobclickAgent.onEvent(MarketApp.getContext(), "newest_tab_click");
                        break;
                    case 2:
                        if (clickmeImageview.getVisibility() == View.GONE
                                && clickme_closeButton.getVisibility() == View.GONE
                                && !haveCloseDianwo) {
                            if (gameModel != null) {
                                MobclickAgent.onEvent(MainActivity.this, "hot_spot_2");
                                clickmeImageview.setVisibility(View.VISIBLE);
                                clickme_closeButton.setVisibility(View.VISIBLE);
                            }

                        }
                        MobclickAgent.onEvent(MarketApp.getContext(), "online_tab_click1");
                        break;
                    // Pages 3 and 4 hide the floating icon, but only once gameModel is set.
                    case 3:
                        if (clickmeImageview.getVisibility() == View.VISIBLE
                                && clickme_closeButton.getVisibility() == View.VISIBLE) {
                            if (gameModel != null) {
                                clickmeImageview.setVisibility(View.GONE);
                                clickme_closeButton.setVisibility(View.GONE);
                            }
                        }
                        MobclickAgent.onEvent(MarketApp.getContext(), "gift_tab_click");
                        break;
                    case 4:
                        if (clickmeImageview.getVisibility() == View.VISIBLE
                                && clickme_closeButton.getVisibility() == View.VISIBLE) {
                            if (gameModel != null) {
                                clickmeImageview.setVisibility(View.GONE);
                                clickme_closeButton.setVisibility(View.GONE);
                            }
                        }
                        MobclickAgent.onEvent(MarketApp.getContext(), "kind_tab_click");
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The channel extra picks the first page: 100 also starts FloatService and opens page 2,
        // any other value other than -1 is used directly as the page index, and no extra opens
        // page 2.
        int channel = getIntent().getIntExtra("channel", -1);
        if (channel == 100) {
            Intent intents = new Intent(this, FloatService.class);
            startService(intents);
            m_vp.setCurrentItem(2);
        } else if (channel != -1) {
            m_vp.setCurrentItem(channel);
        } else {
            m_vp.setCurrentItem(2);
        }
    }

    /**
     * Lets other code switch pages; it goes through the pager, so onPageSelected still updates the
     * headers.
     */
    public void pushCurrent(int i) {
        m_vp.setCurrentItem(i);
    }

    /**
     * Called by SignActivity through its listener; it refreshes the sign-in state so the top-left
     * button image updates.
     */
    @Override
    public void updateSign() {
        getMySignData();
    }

    /**
     * Stores the index first so onNewIntent can fall back to it; the block for a tab only runs
     * when its header is not already selected, so reselecting a tab sends no report.
     */
    private void setStatus(int index, boolean needSet) {
        pageIndex = index;
        switch (index) {
            case 0:
                if (!tabLeftText.isSelected()) {
                    tabLeftText.setSelected(true);
                    tabMiddleText.setSelected(false);
                    tabMiddle2Text.setSelected(false);
                    tabMiddle3Text.setSelected(false);
                    tabRightText.setSelected(false);
                    // A visible bubble is hidden, the per-tab "already" time is saved so
                    // setDotStatus stops showing it, and a 1042 report with the tab's showlist_id
                    // is sent without a callback.
                    if (tabLeftBubble.getVisibility() == View.VISIBLE) {
                        tabLeftBubble.setVisibility(View.GONE);
                        SharePreferencesUtil.getInstance().saveNewAlreadyTime();
                        OkHttpUtils
                                .get()
                                .tag(HTTPTAG)
                                .addParams("showlist_id", "1")
                                .actionId(1042)
                                .build()
                                .execute(null);
                    }
                }
                break;
            case 1:
                if (!tabMiddleText.isSelected()) {
                    tabLeftText.setSelected(false);
                    tabMiddleText.setSelected(true);
                    tabMiddle2Text.setSelected(false);
                    tabMiddle3Text.setSelected(false);
                    tabRightText.setSelected(false);
                    if (tabMiddleBubble.getVisibility() == View.VISIBLE) {
                        tabMiddleBubble.setVisibility(View.INVISIBLE);
                        SharePreferencesUtil.getInstance().saveNewAlreadyTime();
                        OkHttpUtils
                                .get()
                                .tag(HTTPTAG)
                                .addParams("showlist_id", "4")
                                .actionId(1042)
                                .build()
                                .execute(null);
                    }
                }
                break;
            case 2:
                if (!tabMiddle2Text.isSelected()) {
                    tabLeftText.setSelected(false);
                    tabMiddleText.setSelected(false);
                    tabMiddle2Text.setSelected(true);
                    tabMiddle3Text.setSelected(false);
                    tabRightText.setSelected(false);
                    if (tabMiddle2Bubble.getVisibility() == View.VISIBLE) {
                        tabMiddle2Bubble.setVisibility(View.INVISIBLE);
                        SharePreferencesUtil.getInstance().saveGiftAlreadyTime();
                        OkHttpUtils
                                .get()
                                .tag(HTTPTAG)
                                .addParams("showlist_id", "35")
                                .actionId(1042)
                                .build()
                                .execute(null);
                    }
                }
                break;
            case 3:
                if (!tabMiddle3Text.isSelected()) {
                    tabLeftText.setSelected(false);
                    tabMiddleText.setSelected(false);
                    tabMiddle2Text.setSelected(false);
                    tabMiddle3Text.setSelected(true);
                    tabRightText.setSelected(false);
                    if (tabMiddle3Bubble.getVisibility() == View.VISIBLE) {
                        tabMiddle3Bubble.setVisibility(View.INVISIBLE);
                        SharePreferencesUtil.getInstance().saveGiftAlreadyTime();
                        OkHttpUtils
                                .get()
                                .tag(HTTPTAG)
                                .addParams("showlist_id", "5")
                                .actionId(1042)
                                .build()
                                .execute(null);
                    }
                }
                break;
            case 4:
                if (!tabRightText.isSelected()) {
                    tabLeftText.setSelected(false);
                    tabMiddleText.setSelected(false);
                    tabMiddle2Text.setSelected(false);
                    tabMiddle3Text.setSelected(false);
                    tabRightText.setSelected(true);
                    if (tabRightBubble.getVisibility() == View.VISIBLE) {
                        tabRightBubble.setVisibility(View.INVISIBLE);
                        SharePreferencesUtil.getInstance().saveKindAlreadyTime();
                        OkHttpUtils
                                .get()
                                .tag(HTTPTAG)
                                .addParams("showlist_id", "6")
                                .actionId(1042)
                                .build()
                                .execute(null);
                    }
                }
                break;

            default:
                break;
        }

        // needSet is true for clicks and intents and false from onPageSelected, where the pager
        // has already moved.
        if (needSet) {
            m_vp.setCurrentItem(index);
        }
    }

    /**
     * Only acts on the visible page; the fragment at that index must be a BaseFragment or the cast
     * fails.
     */
    private void backToTop(int index) {
        if (m_vp.getCurrentItem() == index) {
            ((BaseFragment) fragmentList.get(index)).setListViewPos();
        }
    }

    /**
     * 根据小气泡信息数据设置各标签的气泡
     */
    private void setDotStatus(List<DotList.DotModel> list) {
        // The bubble time is saved before the loop, so every comparison below uses this new value;
        // an empty or null list then returns without changing any bubble.
        SharePreferencesUtil.getInstance().saveBubbleEverydayTime(1);
        if (list == null || list.size() == 0) {
            return;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == 1
                        && list.get(i).getDot() == 1) {
                    // A bubble appears only when the server marks the id with dot 1 and the tab's
                    // saved "already" time is older than the bubble time; ids 1, 5, 4 and 6 map to
                    // the left, middle, middle3 and right bubbles.
                    if (SharePreferencesUtil.getInstance().getNewAlreadyTime() < SharePreferencesUtil.getInstance().getBubbleEverydayTime()) {
                        tabLeftBubble.setVisibility(View.VISIBLE);
                    }
                }
                if (list.get(i).getId() == 5
                        && list.get(i).getDot() == 1) {
                    if (SharePreferencesUtil.getInstance().getNewAlreadyTime() < SharePreferencesUtil.getInstance().getBubbleEverydayTime()) {
                        tabMiddleBubble.setVisibility(View.VISIBLE);
                    }
                }
                if (list.get(i).getId() == 4
                        && list.get(i).getDot() == 1) {
                    if (SharePreferencesUtil.getInstance().getGiftAlreadyTime() < SharePreferencesUtil.getInstance().getBubbleEverydayTime()) {
                        tabMiddle3Bubble.setVisibility(View.VISIBLE);
                    }
                }
                if (list.get(i).getId() == 35
                        && list.get(i).getDot() == 1) {
                    if (SharePreferencesUtil.getInstance().getGiftAlreadyTime() < SharePreferencesUtil.getInstance().getBubbleEverydayTime()) {
                        tabMiddle2Bubble.setVisibility(View.GONE);
                    }
                }
                if (list.get(i).getId() == 6
                        && list.get(i).getDot() == 1) {
                    if (SharePreferencesUtil.getInstance().getKindAlreadyTime() < SharePreferencesUtil.getInstance().getBubbleEverydayTime()) {
                        tabRightBubble.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For every entry whose id is not 6, including the ids matched above, the dot
                    // value is saved under its id as a string key when that id's saved time is
                    // older than the bubble time.
                    if (SharePreferencesUtil.getInstance().getAlreadyTimeById("" + list.get(i).getId()) < SharePreferencesUtil.getInstance().getBubbleEverydayTime()) {
                        SharePreferencesUtil.getInstance().saveInfoByKeyValue("" + list.get(i).getId(), list.get(i).getDot());
                    }
                }
            }
        }
    }

    /**
     * Opened for a result with request code 1; onActivityResult uses the returned result code to
     * pick a tab.
     */
    @Override
    protected void onLButtonClick() {
        setUnclickAble();
        MobclickAgent.onEvent(this, "hot_user");
        Intent intent = new Intent(this, PersonCenterActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onRButtonClick() {
        setUnclickAble();
    }

    /**
     * Header clicks map to pages 0 to 4 in layout order; the floating icon opens its stored
     * mini-game through MarketUtil.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_haveNewDownloadIcon:
                onRButtonClick();
                break;
            case R.id.main_switch_left_layout:
                setStatus(0, true);
                break;
            case R.id.main_switch_middle_layout:
                setStatus(1, true);
                break;
            case R.id.main_switch_middle2_layout:
                setStatus(2, true);
                break;
            case R.id.main_switch_middle3_layout:
                setStatus(3, true);
                break;
            case R.id.main_switch_right_layout:
                setStatus(4, true);
                break;
            case R.id.gamesearch_edittext:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.main_iv_clickme:
                MarketUtil.openSelfH5Game(gameModel, this);
                MobclickAgent.onEvent(this, "hot_spot");
                break;
            // Closing the icon sets haveCloseDianwo, so later page changes do not show it again.
            case R.id.x_dianwoButton:
                MobclickAgent.onEvent(this, "hot_spot_1");
                haveCloseDianwo = true;
                clickmeImageview.clearAnimation();
                clickmeImageview.setVisibility(View.GONE);
                clickme_closeButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Message 0 posts 1 after 8000 ms and 1 posts 2 after 8000 ms; 2 has no case. Message 4 sends
     * the 1050 report with status 2, and 10 forwards a download change to the top activity.
     */
    private Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    myhandler.sendEmptyMessageDelayed(1, 8000);
                    break;
                case 1:
                    myhandler.sendEmptyMessageDelayed(2, 8000);
                    break;
                case 4:
                    OkHttpUtils
                            .get()
                            .tag(HTTPTAG)
                            .addParams("status", "2")
                            .actionId(1050)
                            .build()
                            .execute(new ApiCallback());
                    break;
                case 10:
                    // 下载数据库变化时通知栈顶界面
                    try {
                        // peek returns the top of the activity stack, which may be another screen;
                        // an empty stack or a failing callback only prints the exception.
                        sActivityStack.peek().onDownlaodDbChange();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * Called by fragments with the message codes declared at the top of the class; obj is only
     * used for the dot message.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleFragmentMessage(String tag, int what, Object obj) {
        switch (what) {
            case ACTIIVTY_SHOW_DIALOG:
                showWaitingDialog();

                break;
            case ACTIIVTY_CANCEL_DIALOG:
                cacelWaitingDialog();
                break;
            case ACTIIVTY_SHOW_DOT:
                // The dot message must carry a GirlGameListResult; its show list sets the tab
                // bubbles and its default tag becomes the search field hint.
                GirlGameListResult girlruslst = (GirlGameListResult) obj;
                setDotStatus(girlruslst.getShowlist());
                mEdittext.setHint(girlruslst.getDefaulttag());
                break;
        }
    }

    /**
     * 按两次后退键退出
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only key-down events are handled; back presses are always consumed, and other keys fall
        // through to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: // 如果返回键按下
                    // First press: shows the exit toast and restarts the 3000 ms timer, replacing
                    // any pending task so the window counts from this press.
                    if (isExit == false) {
                        isExit = true; // 将退出值设为真
                        showToast(R.string.exit_system);// 显示提醒
                        if (task != null) {
                            task.cancel();// 将原任务从队列中移除
                        }
                        this.task = new MyTimerTask(); // 重新实例化任务
                        tExit.schedule(task, 3000);// 开始计时任务
                        return true;
                    } else {
                        // This local shadows the isExit field and holds whether showExitDialog put
                        // up a popup; when it did, the popup's own buttons decide whether to quit.
                        boolean isExit = showExitDialog();
                        if (isExit) {
                            return true;
                        } else {
                            if (task != null) {
                                task.cancel();
                                task = null;
                            }
                            // Exit sequence, shared with the popup buttons: cancel the timer task,
                            // set the badge, send the 1050 report with status 3, then quit.
                            showBadge();
                            OkHttpUtils.get()
                                    .tag(HTTPTAG)
                                    .addParams("status", "3")
                                    .actionId(1050)
                                    .build().execute(new ApiCallback());
                            super.quit();
                            return true;
                        }
                    }

                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);// 其它情况会正常处理（如MENU键会出现菜单等）
    }

    /**
     * Runs on the Timer's thread, not the UI thread, and only resets the double-press flag.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            isExit = false;
        }
    }

    /**
     * 有新版本、正在下载或已下载未安装的游戏时设置角标
     */
    private void showBadge() {
        // Sets launcher badge 1 if a new version is known, any download row has status 192, or a
        // row with status 200 belongs to a package that is not installed; otherwise no badge call
        // is made.
        boolean haveLoadingGame = false;
        // A null cursor counts as no running downloads; a non-null one is closed in both branches.
        Cursor cursor = this.getContentResolver().query(Downloads.ALL_DOWNLOADS_CONTENT_URI, null, "status= ?", new String[]{"192"}, null);
        if (cursor == null) {
            haveLoadingGame = false;
        } else {
            if (cursor.getCount() > 0) {
                haveLoadingGame = true;
                cursor.close();
            } else {
                cursor.close();
            }
        }
        boolean haveLoadedGame = false;
        // The second query walks finished rows and stops at the first one whose package is not
        // installed; any exception during the walk keeps the value reached so far, and the finally
        // block closes the cursor.
        Cursor cursor1 = this.getContentResolver().query(Downloads.ALL_DOWNLOADS_CONTENT_URI, null, "status= ?", new String[]{"200"}, null);
        if (cursor1 == null) {
            haveLoadedGame = false;
        } else {
            try {
                cursor1.moveToFirst();
                while ((!cursor1.isAfterLast())) {
                    String description = cursor1.getString(cursor1.getColumnIndexOrThrow("description"));
                    if (StringUtil.isNullOrEmpty(description)) {
                        cursor1.moveToNext();
                    } else {
                        // The description is comma-separated with the package name second; a
                        // description without a comma throws, which the catch below absorbs.
                        String packageName = description.split(",")[1];
                        boolean insd = FileUtil.installedApp(packageName);
                        if (insd) {
                            cursor1.moveToNext();
                        } else {
                            haveLoadedGame = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor1 != null) {
                    cursor1.close();
                }
            }
        }

        if (haveNewVersion || haveLoadingGame || haveLoadedGame) {
            BadgeUtil.sendBadgeNumber(1, this);
        }
    }

    /**
     * Asks for the sign-in state (2020); the reply goes to setSignData through ApiCallback.
     */
    public void getMySignData() {
        OkHttpUtils
                .get()
                .tag(HTTPTAG)
                .actionId(2020)
                .build().execute(new ApiCallback());
    }

    /**
     * A new message takes precedence over the sign-in state; when signed, today's date is saved as
     * the sign time. A null signModel leaves the button unchanged.
     */
    private void setSignData() {
        if (signModel != null) {
            if (signModel.getHave_new_message() == 1) {
                setLButton(null, R.drawable.message_has_new);
            } else {
                if (signModel.is_sign()) {
                    SharePreferencesUtil.getInstance().saveSignTime(DateUtil.getOnlyDateString());
                    setLButton(null, R.drawable.top_title_personal_btn);
                } else {
                    setLButton(null, R.drawable.top_title_personal_btn_n);
                }
            }
        }
    }

    /*提示并下载新版本*/
    private void showUpdateDialog(final VersonModel version) {
        // The message fills the latest version and tip text into the setting_have_new string.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(String.format(getString(R.string.setting_have_new),
                version.getLastversion(), version.getTipinfo()));
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Any flag other than 2 uses the app's own download manager and installs
                        // at once if the game status reports the file as already loaded.
                        if (version.getUpdateflag() != 2) {
                            MarketApp.downloadManger.startDownload(version.getUpdateurl(), getString(R.string.new_version) + version.getLastversion(), "http://cdn.example/ic_launcher.png"
                                    , MarketApp.getContext()
                                            .getPackageName(), version.getLastversion(), "0", MainActivity.this, 0, 0);
                            DownloadManager.GameStatus mstatus = MarketApp.downloadManger.getGameStatus(MarketApp.getContext().getPackageName(), version.getLastversion(), version.getUpdateurl());
                            if (mstatus == DownloadManager.GameStatus.loaded) {
                                FileUtil.installAppByUrl(version.getUpdateurl());
                            }
                        } else {
                            // Flag 2 hands the APK to the system DownloadManager over mobile or
                            // Wi-Fi with a visible notification, then finishes this activity.
                            android.app.DownloadManager downloadManager = (android.app.DownloadManager) MainActivity.this
                                    .getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(version.getUpdateurl());
                            android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(
                                    uri);
                            request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_MOBILE | android.app.DownloadManager.Request.NETWORK_WIFI);
                            request.setTitle("星玩助手" + version.getLastversion());
                            request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE);
                            request.setMimeType("application/vnd.android.package-archive");
                            request.setVisibleInDownloadsUi(true);
                            // The target must be a directory: a missing path is created, and a
                            // plain file at that path is deleted and replaced by a directory.
                            File file = new File(Constants.CORPS_DOWNLOAD_PATH);
                            if (!file.exists()) {
                                file.mkdirs();
                            } else {
                                if (file.isFile()) {
                                    file.delete();
                                    file.mkdirs();
                                }
                            }
                            // The file is named after the current time in milliseconds, so each
                            // download gets a new name.
                            request.setDestinationUri(Uri.fromFile(new File(file, new Date().getTime()
                                    + ".apk")));
                            downloadManager.enqueue(request);
                            MainActivity.this.finish();
                        }
                    }
                });
        builder.setCancelable(false);
        // The dialog cannot be dismissed by back or outside touch; only flags other than 2 also
        // get a cancel button.
        if (version.getUpdateflag() != 2) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        // The reply may arrive after the activity began finishing, and showing a dialog then would
        // fail.
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only positive result codes change the tab: result code n selects tab n - 1, so 3 selects
     * page 2. The request code is not checked.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);

        if (arg1 > 0) {
            setStatus(arg1 - 1, true);
        }
    }

    /**
     * The observer's callbacks run on myhandler's thread. Each change is rounded up to the next
     * 500 ms boundary of uptime; for example a change at 12345 ms gives 12345 + 500 - 345 = 12500,
     * so every change up to 12499 posts message 10 only once, for 12500.
     */
    private ContentObserver mContentObserver = new ContentObserver(myhandler) {

        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            long currentMill = SystemClock.uptimeMillis();
            // An exact multiple still moves forward, so 12500 gives 13000, which is always later
            // than now.
            long tempMill = currentMill + 500 - (currentMill % 500);
            if (tempMill != updateTime) {
                updateTime = tempMill;
                myhandler.sendEmptyMessageAtTime(10, updateTime); // delayed
            }
        }
    };
    /**
     * Last boundary for which message 10 was posted; starts at 0, so the first change always
     * posts.
     */
    private long updateTime = 0;

    /**
     * One handler for every action id; each branch below parses its reply and may start the next
     * request in the chain.
     */
    class ApiCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int action, Map<String, String> response) {
            // Only a failed 1001 request builds the tabs, and only if no earlier path built them.
            if (action == 1001 && fragmentList == null) {
                initTab();
            }
        }

        @Override
        public void onResponse(String response, int actionId, Map<String, String> params) {
            // Sign-in reply: only status 200 replaces signModel and redraws the top-left button.
            if (actionId == 2020) {
                SignModelResult signModelResult = JsonParser.getInstance().convertJsonToObj(response, SignModelResult.class);
                if (signModelResult != null) {
                    if (signModelResult.status == 200) {
                        signModel = signModelResult.data;
                        setSignData();
                    }
                }

            }
            // Version reply: a flag of 0 means no update; any other value marks haveNewVersion and
            // shows the update dialog.
            if (actionId == 1023) {
                VersonModel versonModel = JsonParser.getInstance().convertJsonToObj(response, VersonModel.class);
                if (versonModel != null) {
                    if (versonModel.getUpdateflag() != 0) {
                        haveNewVersion = true;
                        showUpdateDialog(versonModel);
                    }
                }
            }
            // Background-game reply: the loop stops at the first mini-game, which becomes
            // gameModel and shows the floating icon, or at the first native game that is not
            // downloading, downloaded or installed and can be fetched on Wi-Fi with
            // getAvailaleSize above 500.
            if (actionId == 1037) {
                BackgroudGameResult backgroudGameResult = JsonParser.getInstance()
                        .convertJsonToObj(response, BackgroudGameResult.class);
                if (backgroudGameResult != null) {
                    if (backgroudGameResult.getGameslist() != null) {
                        List<GameModel> list = backgroudGameResult.getGameslist();
                        for (int i = 0; i < list.size(); i++) {
                            GameModel model = list.get(i);
                            if (model.getIsh5game() > 0) { //小游戏
                                gameModel = model;
                                setClickIamgeVisible();
                                break;

                            } else {
                                // A game failing the download, install or Wi-Fi and space checks
                                // is skipped and the loop moves on, so at most one background
                                // download starts per reply.
                                if (!MarketApp.downloadManger.isDownloading(model.getDownloadurl(), false) && !MarketApp.downloadManger.isDownloaded(model.getDownloadurl(), false)
                                        && !FileUtil.installedApp(model.getUrlscheme())) {
                                    if (FileUtil.isWifiStatus() && FileUtil.getAvailaleSize() > 500) {
                                        MarketApp.downloadManger.startDownloadBackgroud(model.getDownloadurl(), model.getName(), model.getImg(), model.getUrlscheme(), model.getVer(),
                                                model.getGameid(), MainActivity.this, model.getShowlist_id(), model.getStart_img());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // 1048 is requested whatever the 1037 reply held, even if it could not be parsed.
                OkHttpUtils
                        .get()
                        .tag(HTTPTAG)
                        .actionId(1048)
                        .build()
                        .execute(new ApiCallback());
            }

            // Also refreshes the sign-in state; each game with status 1 and ustatus 0 starts
            // downloading without a toast.
            if (actionId == 1048) {
                getMySignData();
                BackgroudGameResult backgroudGameResult = JsonParser.getInstance()
                        .convertJsonToObj(response, BackgroudGameResult.class);
                if (backgroudGameResult != null) {
                    if (backgroudGameResult.getGameslist() != null) {
                        List<GameModel> list = backgroudGameResult.getGameslist();
                        int count = 0;
                        String gameName = null;
                        for (int i = 0; i < list.size(); i++) {
                            GameModel game = list.get(i);
                            if (game.getStatus() == 1 && game.getUstatus() == 0) {
                                count++;
                                gameName = game.getName();
                                MarketApp.downloadManger.startDownloadNoToast(game.getDownloadurl(), game.getName(), game.getIcon(), game.getUrlscheme(), game.getVer(),
                                        game.getGameid(), MainActivity.this, game.getShowlist_id(), 0);
                            }
                        }
                        // One toast sums up the downloads: the single form for one game, the
                        // plural form for more; both receive the name of the last game started.
                        if (count == 1) {
                            showToast(String.format(getString(R.string.advance_game_download), gameName));
                        } else if (count > 1) {
                            showToast(String.format(getString(R.string.advance_games_download), gameName));
                        }
                    }
                }


            }
            // The status sent with the request comes back in params; a missing or non-numeric
            // value, or a reply without status, is caught and printed.
            if (actionId == 1050) {
                int reqestStatus = Integer.valueOf(params.get("status"));
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.getInt("status");
                    // Only the status-1 report, sent after 1001, starts the version check and, on
                    // status 200, posts message 4 after the server's time in seconds, for example
                    // time 30 gives 30000 ms; replies to the status 2 and 3 reports are ignored.
                    if (reqestStatus == 1) {
                        OkHttpUtils
                                .get()
                                .tag(HTTPTAG)
                                .actionId(1023)
                                .build()
                                .execute(new ApiCallback());
                        if (status == 200) {
                            int time = obj.getInt("time");
                            myhandler.sendEmptyMessageDelayed(4, time * 1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // User reply: each field is stored only if present; a reply that is not JSON skips
            // initTab and the 1050 report, but the account request below still goes out.
            if (actionId == 1001) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("userid")) {
                        SharePreferencesUtil.getInstance().saveUserId(obj.getString("userid"));
                    }
                    if (obj.has("create_time")) {
                        SharePreferencesUtil.getInstance().saveUserCreateTime(obj.getString("create_time"));
                    }
                    if (obj.has("new")) {
                        SharePreferencesUtil.getInstance().saveUserType(obj.getInt("new"));
                    }
                    // The tabs are built from this reply, after user data is saved, so fragments
                    // created now can read it.
                    initTab();
                    OkHttpUtils
                            .get()
                            .tag(HTTPTAG)
                            .addParams("status", "1")
                            .actionId(1050)
                            .build()
                            .execute(new ApiCallback());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A saved token selects request 2002, otherwise 2001; both replies store the same
                // account fields.
                if (SharePreferencesUtil.getInstance().getUserToken() != null) {
                    OkHttpUtils.get().tag(HTTPTAG).actionId(2002).build().execute(new ApiCallback());
                } else {
                    OkHttpUtils.get().tag(HTTPTAG).actionId(2001).build().execute(new ApiCallback());
                }

            }

            // Only status 200 with parsed data overwrites the stored account fields.
            if (actionId == 2002) {
                AccountResult accountResult = JsonParser.getInstance().convertJsonToObj(response, AccountResult.class);
                if (accountResult != null && accountResult.getStatus() == 200) {
                    SharePreferencesUtil.getInstance().saveUserName(accountResult.getData().getUser_name());
                    SharePreferencesUtil.getInstance().saveUserToken(accountResult.getData().getUser_token());
                    SharePreferencesUtil.getInstance().saveUserSid(accountResult.getData().getSid());
                    SharePreferencesUtil.getInstance().saveUserStatus(accountResult.getData().getState());
                    SharePreferencesUtil.getInstance().saveH5UserId(accountResult.getData().getUid());
                    SharePreferencesUtil.getInstance().saveUserNick(accountResult.getData().getNick_name());
                }
            }

            if (actionId == 2001) {
                AccountResult accountResult = JsonParser.getInstance().convertJsonToObj(response, AccountResult.class);
                if (accountResult != null && accountResult.getStatus() == 200) {
                    SharePreferencesUtil.getInstance().saveUserName(accountResult.getData().getUser_name());
                    SharePreferencesUtil.getInstance().saveUserToken(accountResult.getData().getUser_token());
                    SharePreferencesUtil.getInstance().saveUserSid(accountResult.getData().getSid());
                    SharePreferencesUtil.getInstance().saveUserStatus(accountResult.getData().getState());
                    SharePreferencesUtil.getInstance().saveH5UserId(accountResult.getData().getUid());
                    SharePreferencesUtil.getInstance().saveUserNick(accountResult.getData().getNick_name());
                    // On the 2001 path, account state 99 additionally sets the logged-out flag.
                    if (accountResult.getData().getState() == 99) {
                        SharePreferencesUtil.getInstance().saveIsLoginOut(true);
                    }
                }
            }
        }
    }

    /**
     * Tracks whether mNetWorkReceiver is registered, since it is registered in two places and
     * unregistering an unknown receiver throws.
     */
    private boolean mNetWorkReceiverRegistered = false;

    /**
     * On the user-info broadcast, 1001 is requested again, but only while no user id is stored.
     */
    private BroadcastReceiver mNetWorkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.renvozo.appmarket.USER_INFO")) {
                String id = SharePreferencesUtil.getInstance().getUserId(false);
                if (TextUtils.isEmpty(id)) {
                    OkHttpUtils.get().tag(HTTPTAG).actionId(1001).build().execute(new ApiCallback());
                }
            }
        }
    };

    /**
     * new_download only ever hides the tip here; showing it happens in onResume. first_download
     * opens the auto-install guide when the accessibility service is off on API 16 or later, and
     * download_info goes to showBackDialog.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        if (key.equals("new_download")) {
            if (!SharePreferencesUtil.getInstance().getNewDownload()) {
                topRightTips.setVisibility(View.GONE);
            }
        } else if (key.equals("first_download")) {
            if (!ManageFragment.isAccessibilitySettingsOn(getApplicationContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                isShowAutoInstallGuideActivity = true;
                Intent intent = new Intent(MainActivity.this, AutoInstallGuideActivity.class);
                intent.putExtra("inside", 2);
                MainActivity.this.startActivity(intent);
            }
            return;
        } else if (key.equals("download_info")) {
            showBackDialog();
        }
    }

    /**
     * Opens the auto-install guide for the stored download only when this activity is on top of
     * the activity stack, or the stack is empty.
     */
    private void showBackDialog() {
        boolean boo = true;
        // The last element of sActivityStack is treated as the top here; the handler's message 10
        // reaches the same element through peek.
        if (sActivityStack != null && sActivityStack.size() > 0) {
            boo = sActivityStack.get(sActivityStack.size() - 1) instanceof MainActivity;
        }
        if (SharePreferencesUtil.getInstance().getDownloadInfo() != null && boo) {
            String[] info = SharePreferencesUtil.getInstance().getDownloadInfo()
                    .split(",");
            try {
                // The stored info is comma-separated: download URL, icon, version, game id, file
                // URI and an optional start image; a malformed URI or too few fields throws and is
                // silently ignored.
                File file = new File(new URI(info[4]));
                if (file.exists()) {
                    isShowAutoInstallGuideActivity = true;
                    GameModel model = new GameModel();
                    model.setDownloadurl(info[0]);
                    model.setIcon(info[1]);
                    model.setGameid(info[3]);
                    model.setVer(info[2]);
                    // A sixth field is optional, so an entry with five fields gets an empty start
                    // image.
                    model.setStart_img(info.length > 5 ? info[5] : "");
                    Intent in = new Intent(MainActivity.this,
                            AutoInstallGuideActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.putExtra("inside", 4);
                    in.putExtra("gamemodel", model);
                    MainActivity.this.startActivity(in);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Consent dialog that cannot be dismissed: yes runs initData and clears the first-login flag,
     * no quits the app.
     */
    @SuppressLint("NewApi")
    private void showFirstDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                50921730);
        builder.setTitle(R.string.first_notice_title);
        builder.setMessage(R.string.first_notice);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initData();
                SharePreferencesUtil.getInstance().saveFirstLogin(false);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.quit();
            }
        });
        builder.create().show();
    }

    /**
     * Registered in initData for the OpenDownloadManagerReceiver action.
     */
    class OpenDownloadManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            topRightTips.setVisibility(ImageView.GONE);
        }

    }

    /**
     * Reads the gamebox_appid meta-data from the manifest; when it is non-zero, the launch count
     * is incremented and, while the first-login flag is set, a desktop shortcut is created and
     * 1037 is requested.
     */
    private void setGuidePageVisiable() {
        ApplicationInfo Info = null;
        try {
            PackageManager pkgManager = getPackageManager();
            Info = pkgManager.getApplicationInfo(MarketApp.getContext()
                    .getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // metaData is read without a null check, so a missing application info or an empty
        // meta-data block throws here.
        int appid = Info.metaData.getInt("gamebox_appid");
        if (appid != 0) {
            int times = SharePreferencesUtil.getInstance().getLoginTime();
            ++times;
            SharePreferencesUtil.getInstance().saveLoginTime(times);
            if (SharePreferencesUtil.getInstance().getFirstLogin_Version_1_6_5()) {
                MarketUtil.creatDestIcon("人气小游戏", this, R.drawable.decktop_icon, "com.renvozo.appmarket.MY_SHOTCUT_ACTION");
                OkHttpUtils.get().tag(HTTPTAG).actionId(1037)
                        .build().execute(new ApiCallback());
            }
        }

    }

    public PopupWindow mPopupWindow;
    boolean isShowPop;
    boolean isShowPops;

    /**
     * Returns true when it showed a popup that now owns the exit decision, false when the caller
     * should quit at once. Both flags are reset to true for each call so each popup's key listener
     * starts fresh.
     */
    private boolean showExitDialog() {
        isShowPop = true;
        isShowPops = true;
        // Two queries over downloads visible in the downloads UI, newest _id first: status filter
        // 3 for the count of active tasks and 8 for the finished row checked below.
        DownloadManager.Query installQuery = new DownloadManager.Query()
                .setOnlyIncludeVisibleInDownloadsUi(true)
                .setFilterByStatus(3)
                .orderBy("_id", 2);
        DownloadManager.Query mInstallQuery = new DownloadManager.Query()
                .setOnlyIncludeVisibleInDownloadsUi(true)
                .setFilterByStatus(8)
                .orderBy("_id", 2);
        DownloadManager downloadManger = new DownloadManager(
                getContentResolver(), getPackageName());
        downloadManger.setAccessAllDownloads(true);
        Cursor mCursor = downloadManger.query(mInstallQuery);
        Cursor mCursors = downloadManger.query(installQuery);
        // Active tasks take precedence: the popup shows their count, confirm runs the exit
        // sequence and cancel only dismisses it.
        if (mCursor == null && mCursors == null) {
            return false;
        } else if (mCursors.getCount() > 0) {
            View mdialogView = LayoutInflater.from(this).inflate(
                    R.layout.dialog_exit_layout, null, false);
            mPopupWindow = new PopupWindow(mdialogView,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT, true);
            mPopupWindow.showAtLocation(getWindow().getDecorView(),
                    android.view.Gravity.CENTER, 0, 0);
            mdialogView.setFocusable(true);
            mdialogView.setFocusableInTouchMode(true);
            // The first key event reaching the popup only clears isShowPops and the next one
            // dismisses it; every key event is consumed.
            mdialogView.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (!isShowPops) {
                        mPopupWindow.dismiss();
                    }
                    if (isShowPops) {
                        isShowPops = false;
                    }
                    return true;
                }
            });

            Button button1 = (Button) mdialogView.findViewById(R.id.dialog_exit_close);
            Button button2 = (Button) mdialogView.findViewById(R.id.dialog_exit_install);
            button1.setText("确认");
            button2.setText("取消");
            TextView mtext = (TextView) mdialogView.findViewById(R.id.dialog_exit_tip);
            TextView mtitle = (TextView) mdialogView.findViewById(R.id.dialog_exit_tips);
            mtext.setText(mCursors.getCount() + "");
            mtitle.setText("个任务正在下载,确认退出?");

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    if (task != null) {
                        task.cancel();
                        task = null;
                    }
                    showBadge();
                    OkHttpUtils.get()
                            .tag(HTTPTAG)
                            .addParams("status", "3")
                            .actionId(1050)
                            .build().execute(new ApiCallback());
                    MainActivity.super.quit();
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            return true;

        } else {
            // Only the first (newest) finished row is examined; an empty cursor returns false.
            if (mCursor.moveToFirst()) {
                final int mStatusColumnId = mCursor.getInt(mCursor
                        .getColumnIndexOrThrow("status"));
                if (mStatusColumnId == 8) {
                    String mDescriptionColumnId = mCursor
                            .getString(mCursor
                                    .getColumnIndexOrThrow("description"));
                    String[] appinfo = mDescriptionColumnId.split(",");
                    // An installed package whose version compares at or above the downloaded one
                    // needs no prompt. The comparison is on strings: "1.10" against "1.9" compares
                    // lower.
                    if (FileUtil.installedApp(appinfo[1])) {
                        String version = FileUtil
                                .getPackageVersion(appinfo[1]);
                        if (version.compareTo(appinfo[2]) >= 0) {
                            return false;
                        }
                    }

                    String mTitleColumnId = mCursor
                            .getString(mCursor
                                    .getColumnIndexOrThrow("title"));
                    // Anything from the first "&" onward is cut from the title before it is shown.
                    if (mTitleColumnId.contains("&")) {
                        mTitleColumnId = mTitleColumnId.substring(0,
                                mTitleColumnId.indexOf("&"));
                    }
                    final String url = mCursor
                            .getString(mCursor
                                    .getColumnIndexOrThrow("local_uri"));
                    final long id = mCursor
                            .getLong(mCursor
                                    .getColumnIndexOrThrow("_id"));
                    final long fileSize = mCursor
                            .getLong(mCursor
                                    .getColumnIndexOrThrow("total_size"));

                    // Each download id prompts at most once: seen ids return false, and the id is
                    // saved before the popup appears.
                    if (SharePreferencesUtil.getInstance()
                            .isExitDownloadName(id)) {
                        return false;
                    }

                    SharePreferencesUtil.getInstance().saveDownloadName(id);
                    View mdialogView = LayoutInflater.from(this).inflate(
                            R.layout.dialog_exit_layout, null, false);
                    mPopupWindow = new PopupWindow(mdialogView,
                            android.view.ViewGroup.LayoutParams.FILL_PARENT,
                            android.view.ViewGroup.LayoutParams.FILL_PARENT,
                            true);
                    mPopupWindow.showAtLocation(getWindow().getDecorView(),
                            android.view.Gravity.CENTER, 0, 0);
                    mdialogView.setFocusable(true);
                    mdialogView.setFocusableInTouchMode(true);
                    // The first key event clears isShowPop and is passed on; later events dismiss
                    // the popup and are consumed.
                    mdialogView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {

                            if (!isShowPop) {
                                mPopupWindow.dismiss();
                                return true;
                            } else {
                                if (isShowPop) {
                                    isShowPop = false;
                                }
                            }
                            return false;
                        }
                    });

                    Button button1 = (Button) mdialogView
                            .findViewById(R.id.dialog_exit_close);
                    Button button2 = (Button) mdialogView
                            .findViewById(R.id.dialog_exit_install);
                    TextView mtext = (TextView) mdialogView
                            .findViewById(R.id.dialog_exit_tip);
                    TextView mtitle = (TextView) mdialogView
                            .findViewById(R.id.dialog_exit_tips);
                    mtext.setText(mTitleColumnId);
                    mtitle.setText("未安装,是否立即安装?");

                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPopupWindow.dismiss();
                            if (task != null) {
                                task.cancel();
                                task = null;
                            }
                            showBadge();
                            OkHttpUtils
                                    .get()
                                    .tag(HTTPTAG)
                                    .addParams("status", "3")
                                    .actionId(1050)
                                    .build().execute(new ApiCallback());
                            MainActivity.super.quit();
                        }
                    });
                    // Installs from the row's local URI with its id and total size, then closes
                    // the popup; the app stays open.
                    button2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Uri localUri = Uri.parse(url);
                            FileUtil.installApp(localUri.toString(), id,
                                    fileSize);
                            mPopupWindow.dismiss();
                        }
                    });

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called when GiftGameFragement finishes loading; getRunningTasks(1) gives the top activity of
     * the most recent task, and the dialog and floating icon are only updated when that is
     * MainActivity.
     */
    @Override
    public void complete() {
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if (cn.getClassName().equals(
                "com.renvozo.appmarket.ui.MainActivity")) {
            showBackDialog();
            setClickIamgeVisible();
        }
    }

    /**
     * Does nothing until a 1037 reply picks a mini-game. Unlike onPageSelected, it shows the icon
     * without checking haveCloseDianwo.
     */
    public void setClickIamgeVisible() {
        if (gameModel != null) {
            PicassoUtil.loadImageWithoutIcon(this, gameModel.getClickicon(), clickmeImageview);
            if (clickmeImageview.getVisibility() == View.GONE
                    && clickme_closeButton.getVisibility() == View.GONE) {
                MobclickAgent.onEvent(this, "hot_spot_2");
                clickmeImageview.setVisibility(View.VISIBLE);
                clickme_closeButton.setVisibility(View.VISIBLE);

            }

            // Each call sends a 1038 report with the game id, version and downstate "4", without a
            // callback.
            Map<String, String> cv = new HashMap<String, String>();

            cv.put("gameid", gameModel.getGameid());

            cv.put("gamever", gameModel.getVer());

            cv.put("downstate", "4");

            OkHttpUtils.get().params(cv)
                    .actionId(1038)
                    .build().execute(null);

            // Starts the handler chain 0 → 1 → 2, spaced 4000, 8000 and 8000 ms.
            myhandler.sendEmptyMessageDelayed(0, 4000);
        }
    }

    /**
     * Serves pages straight from fragmentList, so fragmentList must be built before the adapter is
     * set, as initTab does.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
