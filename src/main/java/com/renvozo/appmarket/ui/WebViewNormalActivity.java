/*
 * Hosts a web page in a WebView, taking its address from the "url" intent extra, and connects that
 * page to native features. Query flags in the address pick title bar visibility and screen
 * orientation, and decide whether to fetch account data and report a status on open. Game pages,
 * marked by gameTag, also start and bind a floating-menu service and listen for the home key. A
 * page calls back through the MeituAction JavaScript object, or through prompt() calls with
 * message "GamePlugin" whose default value carries a command. Those commands set the game name and
 * icon used later for sharing and shortcuts, leave the page, or start a payment whose outcome goes
 * back to the held prompt. Every server reply arrives in ApiCallback, which branches on the
 * numeric action id given when the request was built.
 */
package com.renvozo.appmarket.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.ui.flowview.FloatViewService;
import com.renvozo.appmarket.framework.ui.flowview.UMengShare;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.FloatView;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.model.AccountResult;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.OrderModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wsj.pay.api.APWSJPayAPI;
import com.wsj.pay.api.APWSJResponse;
import com.wsj.pay.api.IAPWSJPayCallBack;
import com.wsj.pay.api.request.APWSJGoodsRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadListener so WebView downloads turn into a server lookup, the pay SDK callback
 * so payment results can answer the pending prompt, and the float-menu listener so menu taps reach
 * this activity.
 */
public class WebViewNormalActivity extends BaseFrameActivity implements DownloadListener,
        IAPWSJPayCallBack, FloatView.IFloatListener {

    static final Pattern ACCEPTED_URI_SCHEMA = Pattern
            .compile("(?i)((?:http|https|file):"
                    + "\\/\\/|(?:inline|data|about|javascript):)(.*)");

    private WebView webView;
    private ProgressBar mProgressBar;
    private String gameName;
    /**
     * Any URL containing this substring counts as a game page: it gets the user token appended,
     * starts the float service and home-key receiver, and triggers the shortcut prompts in
     * exitWebview.
     */
    private final String gameTag = "game.php";
    /**
     * iconurl and gameName are set by the page through setGameInfo. They are cleared on each
     * overridden navigation and in exitWebview, so a page must set them again after navigating.
     */
    private String iconurl;
    private TextView loadErrorText;
    /**
     * Address the activity was opened with, possibly extended with user_token by initData;
     * exitWebview compares the current page against it and returns to it.
     */
    private String firstUrl;
    private String TAG = WebViewNormalActivity.class.getSimpleName();
    private FloatViewService mFloatViewService;
    /**
     * Set to true once checkUrlLoading hands a URL to another app; exitWebview reads it to decide
     * how far to go back.
     */
    private boolean startedApp = false;
    private LinearLayout loadingLayout;

    private boolean showTitle;
    /**
     * Prompt result held from an activePay command until the pay SDK callback or a failed request
     * answers it with confirm(text). Until then the page's prompt() call stays pending.
     */
    private JsPromptResult payResult;
    /**
     * Any message posted to this handler sends the action 2010 request with income_type_id 13;
     * onDestroy removes pending messages with what == 1.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            OkHttpUtils.get().addParams("income_type_id", "13")
                    .actionId(2010)
                    .build().execute(new ApiCallback());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_normal_layout);
        Log.e("thread_id", Thread.currentThread().getId() + "------");
        firstUrl = getIntent().getStringExtra("url");
        // creatDestIcon adds this flag to the address stored in a shortcut. When it is present,
        // the activity requests action 1001, whose reply chains into a 2002 or 2001 account
        // request, and reports status "2" for the page's id.
        if (firstUrl.contains("unfold=yes")) {
            OkHttpUtils.get().tag(TAG).actionId(1001)
                    .build().execute(new ApiCallback());
            uploadH5Status(firstUrl, "2");
        }
        showTitle = firstUrl.contains("showtitle=1");
        try {
            // startService keeps the float service running apart from the binding, and bindService
            // delivers its instance to mServiceConnection. Any failure here is swallowed, and the
            // page still loads.
            if (firstUrl.contains(gameTag)) {
                Intent i = new Intent(this, FloatViewService.class);
                startService(i);
                this.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
        }
        // initView must come before initData because initData loads into the webView field that
        // initView assigns.
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        String url = intent.getStringExtra("url");
        // An empty or missing url leaves the current page alone. Otherwise the flags are re-read
        // and the view and page are rebuilt, but the float service is not started here.
        if (!TextUtils.isEmpty(url)) {
            firstUrl = intent.getStringExtra("url");
            if (firstUrl.contains("unfold=yes")) {
                OkHttpUtils.get().tag(TAG).actionId(1001)
                        .build().execute(new ApiCallback());
                uploadH5Status(firstUrl, "2");
            }
            showTitle = firstUrl.contains("showtitle=1");
            initView();
            initData();
        }
    }


    private void initData() {
        // Loads an empty document first, so a page left over from an earlier intent is cleared
        // before the new load.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        if (!firstUrl.contains("www.duiba.com")) {
            //除duiba加上user_token
            if (firstUrl.contains(gameTag) && !firstUrl.contains("user_token")) {
                // Appends with "&", so the address is expected to already carry a query. For
                // example "…/game.php?id=7" becomes "…/game.php?id=7&user_token=T", where T is the
                // stored token.
                firstUrl += "&user_token=" + SharePreferencesUtil.getInstance().getUserToken();
            }
        }
        // Orientation is applied before loading, and onPageStarted applies it again for each later
        // page.
        setOrientationAndTitle(firstUrl);
        webView.loadUrl(firstUrl);
        // The pay SDK is set up on every initData, before any activePay prompt can arrive.
        APWSJPayAPI.init(this);
        APWSJPayAPI.setEnv("release");
        APWSJPayAPI.setLogEnable(true);
    }


    /**
     * Sets only the requested orientation. The portrait flag is checked first, so it wins when
     * both flags appear, and with neither flag the orientation is unspecified.
     */
    private void setOrientationAndTitle(String url) {
        // 横竖屏切换
        if (url.contains("orientation=portrait")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (url.contains("orientation=landscape")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        // The title bar shows only when the address carries showtitle=1, and then the left button
        // gets the back drawable.
        if (showTitle) {
            findViewById(R.id.webview_title_layout).setVisibility(View.VISIBLE);
            setLButton(null, R.drawable.nav_back_selector);
        } else {
            findViewById(R.id.webview_title_layout).setVisibility(View.GONE);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.webview_progeress);
        loadingLayout = (LinearLayout) findViewById(R.id.welcom_loading_layout);
        webView = (WebView) findViewById(R.id.webView);

        // Page scripts reach the native methods through the global name "MeituAction".
        webView.addJavascriptInterface(new MeituAction(), "MeituAction");
        setWebSettings(webView.getSettings());
        webView.setDownloadListener(this);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            // Returning true means the app handled the navigation and the WebView must not load
            // it. gameName and iconurl are cleared on every call, whatever the target.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                Log.i(TAG, "shouldOverrideUrlLoading" + url);
                boolean ret = true;
                WebViewNormalActivity.this.gameName = null;
                WebViewNormalActivity.this.iconurl = null;
                // Game pages are reloaded through view.loadUrl so the token can be added. The
                // token is added only when the target host equals the host of firstUrl: with
                // firstUrl on a.com, a link to b.com/game.php?x=1 is loaded without it.
                if (!url.contains("www.duiba.com") && url.contains(gameTag)) {
                    // The token goes only to the host of the page the app opened.
                    if (!url.contains("user_token") && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(firstUrl).getHost())) {
                        url += "&user_token=" + SharePreferencesUtil.getInstance().getUserToken();
                    }
                    view.loadUrl(url);
                } else if (url.startsWith("http://games.example")) {
                    ret = false;
                } else {
                    // Every other address goes through checkUrlLoading, which may hand it to
                    // another app or to the market.
                    ret = checkUrlLoading(url);
                }
                return ret;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                Log.i(TAG, "onPageStarted" + url);
                setOrientationAndTitle(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadErrorText.setVisibility(View.VISIBLE);
            }
        });

        loadErrorText = (TextView) findViewById(R.id.webview_loaderror_text);
        loadErrorText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadErrorText.setVisibility(View.GONE);
                webView.reload();
            }
        });
        // Returning false leaves every touch to the WebView. A down event only asks the float
        // service to hide its menu, under the isShowMenuView check.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mFloatViewService != null && !mFloatViewService.isShowMenuView()) {
                            mFloatViewService.hideMenu();
                        }
                        break;
                }
                return false;
            }
        });
    }

    private boolean checkUrlLoading(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            // Not an intent uri
            return false;
        }

        ResolveInfo resolvedActivity =
                getPackageManager().resolveActivity(intent, 0);
        if (resolvedActivity == null) {
            String packagename = intent.getPackage();
            if (packagename != null) {
                // No Activity handles the Intent: send the user to the market
                // to look for the package.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pname:" + packagename));
                marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(marketIntent);
                return true;
            } else {
                // Let the WebView load the URI itself.
                return false;
            }
        } else {
            // With BROWSABLE added and any explicit component removed from the parsed URI, the
            // intent can reach only activities that accept browsable launches.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);

            // Plain web schemes stay in the WebView unless a specialized
            // handler for the URL is installed.
            Matcher m = ACCEPTED_URI_SCHEMA.matcher(url);
            // Plain web addresses stay in the WebView unless an app declares a handler for this
            // specific host and path.
            if (m.matches() && !isSpecializedHandlerAvailable(intent)) {
                return false;
            }
        }

        try {
            // startActivityIfNeeded returns false when this activity would itself be the best
            // match. The URL then falls through to the WebView, and startedApp stays unchanged.
            if (startActivityIfNeeded(intent, -1)) {
                startedApp = true;
                return true;
            }
        } catch (ActivityNotFoundException ex) {
            // Ignore
        }
        return false;
    }

    /**
     * Search for intent handlers that are specific to this URL, i.e. whose
     * intent filter declares both data authorities and data paths.
     *
     * @param intent The intent to check with
     * @return Whether there is an specialized handler for this intent.
     */
    private boolean isSpecializedHandlerAvailable(Intent intent) {
        // GET_RESOLVED_FILTER makes the package manager fill resolveInfo.filter, which the loop
        // needs to count authorities and paths.
        PackageManager pm = getPackageManager();
        List<ResolveInfo> handlers = pm.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        if (handlers == null || handlers.size() == 0) {
            return false;
        }
        for (ResolveInfo resolveInfo : handlers) {
            IntentFilter filter = resolveInfo.filter;
            if (filter == null) {
                // No intent filter matches this intent, ignore
                continue;
            }
            if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) {
                // Generic handler, skip
                continue;
            }
            return true;
        }
        return false;
    }


    private void setWebSettings(WebSettings webSettings) {
        // JavaScript must be on for both the prompt bridge and the MeituAction interface to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(false);
        // Long.MAX_VALUE sets no app-side limit on the application cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation",
                0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Appends a fixed suffix to the WebView's current user agent so the server can recognize
        // requests from this app.
        String ua = webSettings.getUserAgentString() + " meitu-gamebox/1.6.8";
        webSettings.setUserAgentString(ua);
        // Creates the cookie sync manager before sync is called, which keeps session cookies
        // shared with the WebView.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history and closes the activity only when no history is
        // left, and it consumes the event in both cases. Exits requested by the page go through
        // exitWebview instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Non-cancelable dialog that offers a home-screen shortcut, reusing the install-guide layout
     * with relabelled buttons. With exit true, OK finishes and NO goes through onLButtonClick.
     * With exit false, both buttons dismiss the dialog and reload firstUrl. The close button only
     * dismisses.
     */
    private void showUpdateDialog(final boolean exit) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View tipView = LayoutInflater.from(this).inflate(R.layout.auto_install_guide_layout, null);
        ((TextView) tipView.findViewById(R.id.autoinstall_title))
                .setText(R.string.autoinstall_download_title);
        final ImageButton closeBtn = (ImageButton) tipView
                .findViewById(R.id.autoinstall_close_btn);
        ((TextView) tipView.findViewById(R.id.autoinstall_content))
                .setText(R.string.autoinstall_creatdeskicon_content);
        tipView.findViewById(R.id.antoinstall_image).setVisibility(View.GONE);
        tipView.findViewById(R.id.autoinstall_agree_btn).setVisibility(View.GONE);
        tipView.findViewById(R.id.autoinstall_download_layout).setVisibility(View.VISIBLE);
        Button okBtn = (Button) tipView.findViewById(R.id.autoinstall_phoneflow_download);
        okBtn.setText(R.string.autoinstall_creatdeskicon_ok);
        Button noBtn = (Button) tipView.findViewById(R.id.autoinstall_wifi_download);
        noBtn.setText(R.string.autoinstall_creatdeskicon_no);

        builder.setView(tipView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL is read on the UI thread before the worker starts, because WebView
                // methods belong to the thread that created the view. The worker then fetches the
                // icon over the network and reports status "1".
                final String currenturl = webView.getUrl();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        creatDestIcon(gameName, WebViewNormalActivity.this, iconurl, currenturl);
                        uploadH5Status(currenturl, "1");
                    }
                }).start();
                if (exit) {
                    finish();
                } else {
                    dialog.dismiss();
                    webView.loadUrl(firstUrl);
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (exit) {
                    onLButtonClick();
                } else {
                    dialog.dismiss();
                    webView.loadUrl(firstUrl);
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onLButtonClick() {
        // When the stack holds only this activity, MainActivity is started first so that leaving
        // still shows the main screen; the no_regist extra is passed along to it.
        if (sActivityStack.size() == 1) {
            startActivity(new Intent(this, MainActivity.class).putExtra("no_regist", true));
        }
        super.onLButtonClick();
    }

    /**
     * Takes the value after the first "id=" up to the next "&" or the end of the string.
     * "…?id=42&x=1" gives "42", "…?id=42" gives "42", and an address without "id=" sends an empty
     * gameid. The action 1044 request has no callback, so its reply is not handled.
     */
    private void uploadH5Status(String currenturl, String status) {
        String gameid = "";
        if (currenturl.contains("id=")) {
            int start = currenturl.indexOf("id=") + 3;
            // the id ends at the next '&' after it
            int amp = currenturl.indexOf("&", start);
            int end = amp >= 0 ? amp : currenturl.length();
            gameid = currenturl.substring(start, end);
        }

        OkHttpUtils.get().tag(TAG)
                .addParams("gameid", gameid)
                .addParams("status", status)
                .actionId(1044)
                .build().execute(null);
    }

    /**
     * Drives the progress bar, loading overlay and title, and turns alert() and prompt() calls
     * into native dialogs and commands.
     */
    class MyWebChromeClient extends WebChromeClient {
        /**
         * The page's own title is not shown; when the title bar is visible it gets fixed text
         * instead.
         */
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (showTitle) {
                TextView textView = (TextView) WebViewNormalActivity.this.findViewById(R.id.title);
                if (textView != null) {
                    textView.setText("美图游戏盒-小说阅读");
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100, bar and overlay both hide. Above 80, only the overlay hides, and the bar
            // keeps its last value: a jump from 75 to 85 leaves the bar at 75. At 80 or below,
            // both are shown and the bar follows the progress.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            } else if (newProgress > 80) {
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                if (loadingLayout.getVisibility() == View.GONE) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Returning true tells the WebView the alert is handled here. The page stays blocked until
         * the dialog's button calls result.confirm.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            View dialogView = LayoutInflater.from(WebViewNormalActivity.this).inflate(
                    R.layout.prize_result_dialog, null);
            TextView tv = (TextView) dialogView
                    .findViewById(R.id.dialog_text);
            Button btn = (Button) dialogView.findViewById(R.id.dialog_btn);
            tv.setText(message);
            final AlertDialog dialog = new AlertDialog.Builder(WebViewNormalActivity.this)
                    .setCancelable(false).setView(dialogView).create();

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                    dialog.dismiss();
                }
            });
            if (!isFinishing()) {
                dialog.show();
            }
            return true;
        }

        /**
         * Prompts with message "GamePlugin" are commands named by the start of defaultValue, and
         * each returns true. Other messages get default handling. A null message or default value
         * returns false, so the WebView shows its own prompt.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            boolean ret = false;
            if (message != null && defaultValue != null) {
                if (message.equals("GamePlugin")) {
                    if (defaultValue.startsWith("setGameInfo")) {
                        // substring(12) skips the 11 letters of "setGameInfo" plus one separator.
                        // "setGameInfo:Name,icon" gives name "Name" and icon "icon", and one field
                        // alone gives an empty icon.
                        String[] gameInfo = defaultValue.substring(12).split(
                                ",");
                        int index = gameInfo.length;
                        if (index >= 2) {
                            setGameInfo(gameInfo[0], gameInfo[1]);
                        } else if (index == 1) {
                            setGameInfo(gameInfo[0], "");
                        }
                        result.cancel();
                    } else if (defaultValue.startsWith("exitWebview")) {
                        exitWebview();
                        result.cancel();
                    } else if (defaultValue.startsWith("activePay")) {
                        // substring(10) skips the 9 letters of "activePay" plus one separator, and
                        // the fields are token, sign and agent_id in that order. The result is not
                        // answered here: it is stored in payResult and answered when the 2016
                        // request fails or payment finishes.
                        String[] params = defaultValue.substring(10).split(",");
                        OrderModel mo = new OrderModel();
                        mo.setAgent_id(params[2]);
                        mo.setToken(params[0]);
                        mo.setSign(params[1]);
                        payResult = result;
                        OkHttpUtils.get().tag(TAG)
                                .addParams("token", params[0])
                                .addParams("sign", params[1])
                                .addParams("agent_id", params[2])
                                .actionId(2016)
                                .build().execute(new ApiCallback());
                    } else if (defaultValue.startsWith("bindPhone")) {
                        // Opens the phone-binding screen and closes this activity.
                        startActivity(new Intent(WebViewNormalActivity.this, BindPhoneActivity.class));
                        finish();
                    }
                    ret = true;
                } else {
                    ret = super.onJsPrompt(view, url, message, defaultValue,
                            result);
                }
            }
            return ret;
        }

    }

    /**
     * One handler for every request in this activity, chosen by actionId; each request builds its
     * own instance. onError handles only 2016, which answers the pending pay prompt with a failure
     * text so the page's prompt() returns.
     */
    class ApiCallback extends StringCallback {

        @Override
        public void onError(Call request, Exception e, int actionId, Map<String, String> map) {
            if (actionId == 2016) {
                payResult.confirm("请求失败");
            }
        }

        @Override
        public void onResponse(String response, int actionId, Map<String, String> params) {
            // Reply to onDownloadStart. The game's local status decides the action: installed,
            // downloaded or downloading shows a toast, needUpdate or none starts a download, and
            // any other status shows the downloading text. A parse failure shows the generic
            // request-failed text.
            if (actionId == 1036) {
                try {
                    GameModel result = JsonParser.getInstance().convertJsonToObj(response, GameModel.class);
                    if (result.getStatus() == 200) {
                        DownloadManager.GameStatus status = MarketApp.downloadManger.getGameStatus(result.getUrlscheme(), result.getVer(), result.getDownloadurl());
                        if (status == DownloadManager.GameStatus.installed) {//安装了
                            showToast(result.getName() + "已经安装");
                        } else if (status == DownloadManager.GameStatus.loaded) {//已经下载 还没安装
                            showToast(String.format(getString(R.string.manage_is_loading), result.getName()));
                        } else if (status == DownloadManager.GameStatus.loading) {//下载中
                            showToast(String.format(getString(R.string.manage_is_loading), result.getName()));
                        } else if (status == DownloadManager.GameStatus.needUpdate || status == DownloadManager.GameStatus.none) {
                            MarketApp.downloadManger.startDownload(result.getDownloadurl(), result.getName(),
                                    result.getIcon(), result.getUrlscheme(), result.getVer(), result.getGameid(),
                                    WebViewNormalActivity.this, result.getShowlist_id(), 0);
                        } else {
                            showToast(String.format(getString(R.string.manage_is_loading), result.getName()));
                        }
                    } else {
                        showToast(result.getMessage());
                    }
                } catch (Exception e1) {
                    showToast(getString(R.string.request_faild));
                }
            }
            // The server's payParams, a JSON string, fill the pay SDK request, and runOnUiThread
            // launches the SDK on the main thread. On this path the prompt is answered later in
            // WSJPayCallBack; a bad status, missing payParams or a parse error answer it with
            // failure at once.
            if (actionId == 2016) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getInt("status") == 200 && result.has("payParams")) {
                        OrderModel mo = JsonParser.getInstance().convertJsonToObj(result.getString("payParams"), OrderModel.class);
                        final APWSJGoodsRequest payRequest = new APWSJGoodsRequest();
                        payRequest.offerId = mo.getAppid();
                        payRequest.openId = mo.getOpenid();
                        payRequest.openKey = mo.getOpenkey();
                        payRequest.sessionId = mo.getSession_id();
                        payRequest.sessionType = mo.getSession_type();
                        payRequest.zoneId = String.valueOf(mo.getZoneid());
                        payRequest.pf = mo.getPf();
                        payRequest.pfKey = mo.getPfkey();
                        payRequest.tokenType = 1;
                        payRequest.goodsTokenUrl = mo.getGoodstokenurl();
                        payRequest.resId = R.drawable.recharge_jb;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                APWSJPayAPI.launchPay(WebViewNormalActivity.this, payRequest,
                                        WebViewNormalActivity.this);
                            }
                        });
                    } else {
                        showToast(result.getString("msg"));
                        payResult.confirm("请求失败");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    showToast(getString(R.string.request_faild));
                    payResult.confirm("请求失败");
                }
            }
            // Shows the server message only when data carries income_gold. A non-200 status shows
            // the server message, and a parse error shows the generic failure text.
            if (actionId == 2010) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getInt("status") == 200 && result.has("data")) {
                        JSONObject data = result.getJSONObject("data");
                        if (data.has("income_gold")) {
                            data.getString("income_gold");
                            String msg = result.getString("msg");
                            showToast(msg);
                        }
                    } else {
                        showToast(result.getString("msg"));
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                    showToast(getString(R.string.request_faild));
                }
            }
            // Saves whichever user fields are present; a JSON error is only logged. In every case
            // it then requests 2002 when a user token is stored, or 2001 when none is.
            if (actionId == 1001) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    if (object.has("userid")) {
                        SharePreferencesUtil.getInstance().saveUserId(object.getString("userid"));
                    }
                    if (object.has("create_time")) {
                        SharePreferencesUtil.getInstance().saveUserCreateTime(object.getString("create_time"));
                    }
                    if (object.has("new")) {
                        SharePreferencesUtil.getInstance().saveUserType(object.getInt("new"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (SharePreferencesUtil.getInstance().getUserToken() != null) {
                    OkHttpUtils.get().tag(TAG).actionId(2002)
                            .build().execute(new ApiCallback());
                } else {
                    OkHttpUtils.get().tag(TAG).actionId(2001).build().execute(new ApiCallback());
                }
            }
            // Both account replies save the same six fields. The 2001 branch also marks the user
            // as logged out when the returned state is 99.
            if (actionId == 2002) {
                AccountResult result = JsonParser.getInstance().convertJsonToObj(
                        response, AccountResult.class);
                if (result.getStatus() == 200) {
                    SharePreferencesUtil.getInstance().saveUserName(result.getData().getUser_name());
                    SharePreferencesUtil.getInstance().saveUserToken(result.getData().getUser_token());
                    SharePreferencesUtil.getInstance().saveUserSid(result.getData().getSid());
                    SharePreferencesUtil.getInstance().saveUserStatus(result.getData().getState());
                    SharePreferencesUtil.getInstance().saveH5UserId(result.getData().getUid());
                    SharePreferencesUtil.getInstance().saveUserNick(result.getData().getNick_name());
                }
            }
            if (actionId == 2001) {
                AccountResult result = JsonParser.getInstance().convertJsonToObj(
                        response, AccountResult.class);
                if (result.getStatus() == 200) {
                    SharePreferencesUtil.getInstance().saveUserName(result.getData().getUser_name());
                    SharePreferencesUtil.getInstance().saveUserToken(result.getData().getUser_token());
                    SharePreferencesUtil.getInstance().saveUserSid(result.getData().getSid());
                    SharePreferencesUtil.getInstance().saveUserStatus(result.getData().getState());
                    SharePreferencesUtil.getInstance().saveH5UserId(result.getData().getUid());
                    SharePreferencesUtil.getInstance().saveUserNick(result.getData().getNick_name());
                    if (result.getData().getState() == 99) {
                        SharePreferencesUtil.getInstance().saveIsLoginOut(true);
                    }
                }
            }
        }

    }

    /**
     * The WebView does not download anything itself. The URL goes to the server as action 1036,
     * and ApiCallback decides from the reply whether to start a download.
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        OkHttpUtils.get().tag(TAG)
                .addParams("downloadurl", url)
                .actionId(1036)
                .build().execute(new ApiCallback());
    }

    @Override
    protected void onResume() {
        // Shows the float and registers the home-key receiver for game pages; onPause undoes both.
        if (mFloatViewService != null) {
            mFloatViewService.showFloat();
        }
        if (firstUrl.contains(gameTag)) {
            registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
        if (firstUrl.contains(gameTag)) {
            if (mHomeKeyEventReceiver != null) {
                unregisterReceiver(mHomeKeyEventReceiver);
            }
        }
        super.onPause();
    }

    @Override
    public void finish() {
        // Removes every view from the window before finishing, so the WebView is detached before
        // the activity closes.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden, emptied and destroyed before the super call to release its
        // resources.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
        myHandler.removeMessages(1);
        // unbindService throws IllegalArgumentException when the service was never bound, as on
        // non-game pages, so the block swallows errors.
        try {
            stopService(new Intent(this, FloatViewService.class));
            unbindService(mServiceConnection);
        } catch (Exception e) {
        }
        // Cancels every request tagged with TAG, so no reply reaches ApiCallback after
        // destruction.
        OkHttpUtils.getInstance().cancelTag(TAG);
        super.onDestroy();
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra; only the home-key reason hides the
     * float, and the recent-apps reason is ignored.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    if (mFloatViewService != null) {
                        mFloatViewService.hideFloat();
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

                }
            }
        }
    };

    /**
     * Keeps the service instance and registers this activity as its menu listener, so menu taps
     * call onRefresh, onLogout, onFeedback, onShare and onCreateDesk. A disconnect clears the
     * field, and each use checks it for null.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) service).getService();
            ((FloatViewService.FloatViewServiceBinder) service).setFloatListener(WebViewNormalActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFloatViewService = null;
        }
    };

    @Override
    public void onRefresh() {
        MobclickAgent.onEvent(this, "buoy_Refresh");
        webView.reload();
    }

    @Override
    public void onLogout() {
        // Removes the float entirely before leaving, instead of only hiding it as onPause does.
        MobclickAgent.onEvent(this, "buoy_return");
        if (mFloatViewService != null) {
            mFloatViewService.destroyFloat();
        }
        onLButtonClick();
    }

    @Override
    public void onFeedback() {
        MobclickAgent.onEvent(this, "buoy_feedback");
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    @Override
    public void onShare(SHARE_MEDIA mShareMedia) {
        // Shares the current page, or firstUrl when the WebView has no URL yet. The title and icon
        // are null unless the page sent setGameInfo.
        String currentUrl = null;
        if (StringUtil.isNullOrEmpty(webView.getUrl())) {
            currentUrl = firstUrl;
        } else {
            currentUrl = webView.getUrl();
        }
        // Each supported platform logs its own analytics event before sharing; any other platform
        // does nothing.
        if (mShareMedia == SHARE_MEDIA.QQ) {
            MobclickAgent.onEvent(this, "buoy_share_3");
            UMengShare.share(this, SHARE_MEDIA.QQ, gameName, currentUrl, iconurl);
        } else if (mShareMedia == SHARE_MEDIA.QZONE) {
            MobclickAgent.onEvent(this, "buoy_share_4");
            UMengShare.share(this, SHARE_MEDIA.QZONE, gameName, currentUrl, iconurl);
        } else if (mShareMedia == SHARE_MEDIA.WEIXIN) {
            MobclickAgent.onEvent(this, "buoy_share_2");
            UMengShare.share(this, SHARE_MEDIA.WEIXIN, gameName, currentUrl, iconurl);
        } else if (mShareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            MobclickAgent.onEvent(this, "buoy_share_1");
            UMengShare.share(this, SHARE_MEDIA.WEIXIN_CIRCLE, gameName, currentUrl, iconurl);
        }
    }

    @Override
    public void onCreateDesk() {
        MobclickAgent.onEvent(this, "buoy_quick");
        // A shortcut is created only when none exists under gameName, yet the confirmation toast
        // shows either way. The icon download runs on a worker thread because network access is
        // not allowed on the main thread.
        if (!MarketUtil.hasShortcut(this, gameName)) {
            final String currenturl = webView.getUrl();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    creatDestIcon(gameName, WebViewNormalActivity.this, iconurl, currenturl);
                    uploadH5Status(currenturl, "1");
                }
            }).start();
        }
        showToast(gameName + "已经添加桌面");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the launcher's install-shortcut broadcast, and only when both title and icon are
     * non-empty. The shortcut holds an intent with a fixed action and the page address plus
     * unfold=yes: "a/game.php?id=3" becomes "a/game.php?id=3&unfold=yes", and "a/page" becomes
     * "a/page?unfold=yes". Fetching the icon blocks, so callers run this off the main thread.
     */
    private static void creatDestIcon(String title, Context context, String icon, String url) {

        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(icon)) {
            Intent addShortcutIntent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            addShortcutIntent.putExtra("duplicate",
                    false); // 不允许重复创建
            Intent intent = new Intent();
            intent.setAction("com.renvozo.appmarket.webview");
            intent.putExtra(
                    "url",
                    url.contains("?") ? url + "&unfold=yes" : url + "?unfold=yes");
            intent.putExtra("name", title);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                    getBitmapFromURL(context, icon));
            context.sendBroadcast(addShortcutIntent);
        }
    }

    /**
     * An empty source returns the bundled game icon without network access. Otherwise the image is
     * downloaded into memory with 20-second connect and read timeouts and then decoded. Any
     * exception, or an OutOfMemoryError during decoding, is logged and yields null.
     */
    public static Bitmap getBitmapFromURL(Context context, String src) {
        if (TextUtils.isEmpty(src)) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_h5game);
        }
        URL url;
        Bitmap bitmap = null;
        HttpURLConnection httpConn = null;
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            url = new URL(src);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(20 * 1000); // 链接超时
            httpConn.setReadTimeout(20 * 1000);
            //开启后读取
            os = new ByteArrayOutputStream();
            is = httpConn.getInputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            byte[] data = os.toByteArray();
            if (data != null) {
                try {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.e("MarketUtil", "cacheBitmap OutOfMemoryError");
                }
            }
        } catch (MalformedURLException e) {
            Log.e("MarketUtil", e.toString(), e);
        } catch (IOException e) {
            Log.e("MarketUtil", e.toString(), e);
        } catch (Exception e) {
            Log.e("MarketUtil", e.toString(), e);
        } finally {
            // Streams are closed and the connection released in finally, so each exit path,
            // including failures, frees them.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("MarketUtil", "is.close() exception:" + e.toString());
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("MarketUtil", "os.close() exception:" + e.toString());
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return bitmap;
    }

    private void setGameInfo(String name, String icon) {
        gameName = name;
        iconurl = icon;
    }

    /**
     * Handles the page's exitWebview command, using firstUrl when the WebView has no URL. On the
     * first page, a game page with no shortcut gets the dialog that exits afterwards; anything
     * else leaves at once. On other pages, a game page with no shortcut gets the dialog that
     * reloads firstUrl.
     */
    private void exitWebview() {
        String currentUrl = null;
        if (StringUtil.isNullOrEmpty(webView.getUrl())) {
            currentUrl = firstUrl;
        } else {
            currentUrl = webView.getUrl();
        }

        boolean isFirst = false;
        if (currentUrl.equals(firstUrl)) {
            isFirst = true;
        }
        if (!isFirst) {
            // Reached when the page is not a game page, or a shortcut already exists.
            if (!(currentUrl.contains(gameTag) && !MarketUtil.hasShortcut(this, gameName))) {
                // On a particular share-login page, history is stepped back instead of reloading
                // firstUrl: twice when no app was launched from a link, once when one was.
                if(currentUrl.contains("http://service.weibo.com/widget/public/login.php?source=share&backurl=")){
                    gameName = null;
                    iconurl = null;
                    if (!startedApp) {
                        webView.goBack();
                        webView.goBack();
                        startedApp = false;
                    } else {
                        webView.goBack();
                    }
                } else {
                    // Any other page clears the game info and returns to the start page.
                    gameName = null;
                    iconurl = null;
                    webView.loadUrl(firstUrl);
                }
            } else {
                //未创建快捷方式时，返回键提示创建桌面快捷方式
                showUpdateDialog(false);
            }

        } else {
            //未创建快捷方式时，返回键提示创建桌面快捷方式并退出
            if (currentUrl != null && currentUrl.contains(gameTag) && !MarketUtil.hasShortcut(this, gameName)) {
                showUpdateDialog(true);
            } else {
                onLButtonClick();
            }
        }
    }

    @Override
    public void WSJPayCallBack(APWSJResponse response) {
        // Maps the SDK result code to a success text for 0, a cancel text for 2, and a failure
        // text for any other code. confirm(text) ends the page's pending prompt() with that text
        // as its return value.
        if (response.getResultCode() == 0) {
            payResult.confirm("支付成功");
        } else if (response.getResultCode() == 2) {
            payResult.confirm("支付取消");
        } else {
            payResult.confirm("支付失败");
        }
    }

    @Override
    public void WSJPayNeedLogin() {
    }

    public class MeituAction {
        @JavascriptInterface
        public void coidTask() {
            Intent i = new Intent(WebViewNormalActivity.this, CoinTaskActivity.class);
            startActivity(i);
        }

        @JavascriptInterface
        public void shareAction(String title, String url) {
            // An empty or null title ignores the call; the url is passed through unchecked.
            if (!StringUtil.isNullOrEmpty(title)) {
                Log.e("thread_id", Thread.currentThread().getId() + "------");
                MarketUtil.share(WebViewNormalActivity.this, title, url, null);
            }
        }

        @JavascriptInterface
        public void bindPhone() {
            // Like the bindPhone prompt command, this opens the binding screen and finishes this
            // activity.
            Intent i = new Intent(WebViewNormalActivity.this, BindPhoneActivity.class);
            startActivity(i);
            finish();
        }
    }
}
