/*
 * Hosts a page from the "url" intent extra in an X5 web view under a title bar, and adds native
 * handling around it. onCreate inflates the layout and calls initView to wire the settings, the
 * clients and the error retry label. It then calls initData to start loading, so initView must run
 * first. The chrome client drives the progress bar and loading overlay, shows JavaScript alerts in
 * an app dialog, and treats prompts tagged GamePlugin as commands. Downloads started by the page
 * are not fetched directly: the url goes to the server, and its reply decides whether the download
 * manager starts a game download.
 */
package com.renvozo.appmarket.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.view.x5.X5WebView;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.model.GameModel;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 礼品兑换中心
 */
public class ExchangeWebViewActivity extends BaseFrameActivity implements DownloadListener {

    static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)" + "((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)"
            + "(.*)");
    /**
     * Hidden until a load error; tapping it hides it again and reloads the page.
     */
    private TextView loadErrorText;
    private X5WebView webView;
    private ProgressBar mProgressBar;
    private LinearLayout loadingLayout;
    private boolean showTitle;
    private String firstUrl;
    private String TAG = ExchangeWebViewActivity.class.getSimpleName();
    private String gameName;
    private String iconurl;
    /**
     * Set on each request this screen sends, so onDestroy can cancel the ones still pending.
     */
    public static final String HTTPTAG = "ExchangeWebViewActivity";
    private boolean startedApp;
    private final String gameTag = "game_old1.1.5.php";
    private String providerAuthority;

    public ExchangeWebViewActivity() {
        startedApp = false;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        // Read before initView and initData run, and initData loads it; the page address comes
        // only from this extra.
        firstUrl = getIntent().getStringExtra("url");
        initView();
        initData();
    }

    private void initData() {
        // Loads an empty HTML document with no base URL before the real address, so the view
        // starts from a blank page.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.loadUrl(firstUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        findViewById(R.id.webview_title_layout).setVisibility(View.VISIBLE);
        setLButton((String) null, R.drawable.nav_back_selector);
        ((TextView) findViewById(R.id.title)).setText(R.string.personcenter_shangcheng);
        mProgressBar = (ProgressBar) findViewById(R.id.webview_progeress);
        loadingLayout = (LinearLayout) findViewById(R.id.welcom_loading_layout);
        webView = (X5WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Runs before the clients are set and before initData loads anything, so the first request
        // already uses these settings and the user agent suffix.
        setWebSettings(settings);

        // The activity receives download requests itself; see onDownloadStart.
        webView.setDownloadListener(this);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // Returning false keeps every link inside this web view instead of handing it to
            // another app.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override public void onReceivedError(WebView view, int errorCode, String description,
                                                  String failingUrl) {
                // Only shows the retry label; the view keeps whatever it displays, and a tap on
                // the label reloads.
                loadErrorText.setVisibility(View.VISIBLE);
            }
        });

        loadErrorText = (TextView) findViewById(R.id.webview_loaderror_text);
        loadErrorText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                loadErrorText.setVisibility(View.GONE);
                webView.reload();
            }
        });
    }

    private void setWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        // File URLs may load, but the next two settings stop scripts in file pages from reading
        // other files or other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Together with overview mode, pages laid out for a wide viewport are zoomed out to fit
        // the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(false);
        // Long.MAX_VALUE puts no practical limit on the application cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates the folder if it is absent, under the app's private data directory with
        // an app_ prefix, so cache, database and geolocation data stay private to the app.
        webSettings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Appends a fixed suffix to the default user agent so the server can tell requests from
        // this app's web view.
        webSettings.setUserAgent(webSettings.getUserAgentString() + " meitu-gamebox/1.6 ");
        // The sync manager has to be created before getInstance can be used; sync then flushes
        // cookies to storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history, and with nothing to go back to it closes the screen;
        // both cases consume the key, and other keys go to the base class.
        boolean isKeyDown = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return isKeyDown;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return isKeyDown;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onLButtonClick() {
        // When the base class's activity stack holds only this screen, the main screen is started
        // first, so closing this one does not leave the app.
        if (sActivityStack.size() == 1) {
            startActivity(new Intent(ExchangeWebViewActivity.this, MainActivity.class));
        }
        super.onLButtonClick();
    }

    @Override protected void onDestroy() {
        // The view is hidden and emptied before destroy, so it stops drawing and holds no child
        // views once released.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
        // Drops pending requests so no reply is handled for a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
        super.onDestroy();
    }

    /**
     * Instead of downloading the file, sends its url to the server as action 1036 and lets the
     * reply decide. A reply with status 200, for a game the download manager reports as none,
     * starts a download with the server's url, name, icon, url scheme, version, game id and list
     * id. A game in any other state is left alone, and any other status shows the server's message
     * as a toast.
     */
    @Override public void onDownloadStart(String downloadurl, String userAgent,
                                          String contentDisposition, String mimetype,
                                          long contentLength) {
        OkHttpUtils.get().tag(HTTPTAG).addParams("downloadurl", downloadurl).actionId(
                1036).build().execute(new StringCallback() {
            @Override public void onError(Call call, Exception e, int id, Map<String, String> requestInfo) {

            }

            @Override public void onResponse(String response, int id, Map<String, String> requestInfo) {
                // The id check ties the reply to action 1036, and isFinishing skips replies that
                // arrive while the screen is closing.
                if (!isFinishing() && id == 1036) {
                    GameModel gameModel =
                            JsonParser.getInstance().convertJsonToObj(response, GameModel.class);
                    if (gameModel.getStatus() == 200) {
                        DownloadManager.GameStatus status = MarketApp.downloadManger.getGameStatus(
                                gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getDownloadurl());
                        if (status == DownloadManager.GameStatus.none) {
                            MarketApp.downloadManger.startDownload(gameModel.getDownloadurl(),
                                    gameModel.getName(), gameModel.getIcon(),
                                    gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getGameid(),
                                    ExchangeWebViewActivity.this, gameModel.getShowlist_id(), 0);
                        }
                    } else {
                        showToast(gameModel.getMessage());
                    }
                }
            }
        });
    }

    /**
     * An inner, non-static class, so it can reach the activity's progress views and command
     * helpers.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override public void onProgressChanged(WebView view, int newProgress) {
            // Example: at 50 the bar and overlay both show, with the bar at 50; at 90 only the
            // overlay is hidden and the bar keeps its last value; at 100 both are hidden.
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
         * Shows the page's alert text in the app's prize result dialog instead of the default
         * alert. The script stays paused until the button confirms the result, and returning true
         * tells the web view the alert is handled.
         */
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final com.tencent.smtt.export.external.interfaces.JsResult result) {

            LayoutInflater inflater = LayoutInflater.from(ExchangeWebViewActivity.this);
            View v = inflater.inflate(R.layout.prize_result_dialog, null);

            TextView textTxt = (TextView) v.findViewById(R.id.dialog_text);
            Button textBtn = (Button) v.findViewById(R.id.dialog_btn);

            textTxt.setText(message);
            final AlertDialog alertDialog = new AlertDialog.Builder(ExchangeWebViewActivity.this)
                    .setView(v)
                    .create();
            textBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                    alertDialog.dismiss();
                }
            });
            // The dialog is not shown while the activity is finishing, since its window could not
            // attach then.
            if (!isFinishing())
                alertDialog.show();
            return true;
        }

        // Prompts whose default value is "GamePlugin" are commands from the page, not real prompts.
        @Override
        public boolean onJsPrompt(WebView view, String url, String name, String text, com.tencent.smtt.export.external.interfaces.JsPromptResult result) {
            // name is the prompt message and text is its default value, so a page call like
            // prompt("GamePlugin", "exitWebview") arrives here with name set to GamePlugin.
            boolean handled = true;
            if (name.equals("GamePlugin")) {
                if (text.startsWith("setGameInfo")) {
                    String[] jsParamsArr = text.substring(12).split(",");
                    setGameInfo(jsParamsArr[0], jsParamsArr[1]);
                } else if (text.startsWith("exitWebview")){
                    exitWebview();
                }
                // Cancelling answers the script's prompt with null and shows no dialog; an unknown
                // GamePlugin command is cancelled the same way.
                result.cancel();
            } else {
                // Prompts not tagged GamePlugin get the default handling.
                handled = super.onJsPrompt(view, url, name, text, result);
            }
            return handled;
        }
    }

    /**
     * Records the game name and icon url that the page sends with its setGameInfo command.
     */
    private void setGameInfo(String name, String url) {
        this.gameName = name;
        this.iconurl = url;
    }

    /**
     * Runs for the page's exitWebview command: goes back one page if it can, otherwise acts like a
     * tap on the title bar back button.
     */
    private void exitWebview() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onLButtonClick();
        }
    }

    @Override protected void onResume() {
        // Timers resume before the base onResume and pause in onPause, so page scripts stop
        // ticking while the screen is in the background.
        webView.resumeTimers();
        super.onResume();
    }

    @Override protected void onPause() {
        webView.pauseTimers();
        super.onPause();
    }
}
