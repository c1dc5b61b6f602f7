/*
 * Hosts a recharge page in a WebView and reports a payment result to whichever screen started it.
 * The page reports through a JavaScript prompt: onJsPrompt accepts the method name GamePlugin with
 * a payResult value, stores it in info and finishes with RESULT_OK. The back key, once the WebView
 * history is used up, and the title-bar back button also return a result, using "2" when the page
 * never reported one. paySource, set in initData from the starting URL's host text, only decides
 * whether the result intent names H5MobilePayActivity or MobilePayActivity; the payResult extra is
 * built the same way in every case.
 */
package com.renvozo.appmarket.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.umeng.analytics.MobclickAgent;

public class PayCenterWebViewActivity extends BaseFrameActivity {

    private WebView webView;
    private String firstUrl;
    private ProgressBar mProgressBar;
    private LinearLayout loadingLayout;
    private TextView loadErrorText;
    /**
     * Result text from the page; null until onJsPrompt gets a payResult value, replaced by "2"
     * when empty at exit, and parsed with Integer.valueOf wherever it is returned.
     */
    private String info;
    boolean isLoad;

    private boolean paySource = false;//url来自h5.91wan.com时为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_normal_layout);
        // Logs an analytics event each time the screen opens.
        MobclickAgent.onEvent(this, "h5pay_9");
        // initData calls contains on this value, so the launching intent has to supply the url
        // extra.
        firstUrl = getIntent().getStringExtra("url");
        // initView runs before initData because loadUrl needs the WebView with its settings and
        // clients already attached.
        initView();

        initData();
    }

    private void initData() {
        if (firstUrl.contains("h5.91wan.com")) {
            paySource = true;
        }
        webView.loadUrl(firstUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        findViewById(R.id.webview_title_layout).setVisibility(View.VISIBLE);
        setLButton(null, R.drawable.nav_back_selector);

        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("充值中心");
        mProgressBar = (ProgressBar) findViewById(R.id.webview_progeress);
        loadingLayout = (LinearLayout) findViewById(R.id.welcom_loading_layout);
        // 初始化h5页面;
        webView = (WebView) findViewById(R.id.webView);
        setWebSettings(webView.getSettings());
        webView.setWebChromeClient(new MyWebChromeClient());
        // Returning false keeps every navigation inside this WebView, so its back history can be
        // walked in onKeyDown.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // loadErrorText is only assigned further down in initView, but this callback can
                // only fire after initData starts loading, by which time the field is set.
                loadErrorText.setVisibility(View.VISIBLE);
            }

        });
        loadErrorText = (TextView) findViewById(R.id.webview_loaderror_text);
        // Tapping the error text hides it and reloads the current page.
        loadErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadErrorText.setVisibility(View.GONE);
                webView.reload();
            }
        });
    }

    /**
     * JavaScript is turned on because the page reports its result through prompt() calls handled
     * in onJsPrompt; DOM storage, database and app cache are turned on as well.
     */
    private void setWebSettings(WebSettings setting) {
        setting.setJavaScriptEnabled(true);

        setting.setAllowFileAccess(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setUseWideViewPort(true);
        setting.setSupportMultipleWindows(false);
        setting.setLoadWithOverviewMode(true);
        setting.setAppCacheEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setGeolocationEnabled(false);
        // The cache path and database paths point to directories private to this app, created by
        // getDir if missing.
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        setting.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        setting.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        setting.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // A fixed suffix is appended to the default user agent, so the page receives the WebView's
        // usual agent plus that tag.
        setting.setUserAgentString(setting.getUserAgentString() + " meitu-gamebox/1.6");
        // createInstance has to precede getInstance, which otherwise throws IllegalStateException.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键时，若WebView可以回退则回退，否则带上支付结果关闭当前页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // Returning true consumes the key, so the activity stays open while the page steps
            // back.
            webView.goBack();
            return true;
        }
        // 按返回注销掉当前的activity;
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no reported result, "2" is returned so Integer.valueOf below always receives a
            // number.
            if (TextUtils.isEmpty(info)) {
                info = "2";
            }
            if (paySource) {
                Intent intent = new Intent(this,
                        H5MobilePayActivity.class);
                intent.putExtra("payResult", Integer.valueOf(info));
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent(this,
                        MobilePayActivity.class);
                intent.putExtra("payResult", Integer.valueOf(info));
                setResult(RESULT_OK, intent);
            }
            // The result is set before finish so the caller receives it in onActivityResult.
            finish();
            return true;
        }


        // 如果不是按的回退键，则继续执行被重写的方法
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLButtonClick() {
        // Builds the same result as the back key, then logs an analytics event before handing over
        // to the base class handler.
        if (TextUtils.isEmpty(info)) {
            info = "2";
        }
        if (paySource) {
            Intent intent = new Intent(this,
                    H5MobilePayActivity.class);
            intent.putExtra("payResult", Integer.valueOf(info));
            setResult(RESULT_OK, intent);
        } else {
            Intent intent = new Intent(this,
                    MobilePayActivity.class);
            intent.putExtra("payResult", Integer.valueOf(info));
            setResult(RESULT_OK, intent);
        }
        MobclickAgent.onEvent(this, "h5pay_10");
        super.onLButtonClick();

    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onDestroy() {
        // The WebView is hidden, emptied and destroyed before the base onDestroy runs, releasing
        // its resources with the activity.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Drives the loading indicators from page progress and handles the page's alert and prompt
     * calls.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 更新进度条
            if (newProgress == 100) {
                // At 100 both indicators are hidden; above 80 only the loading overlay is dropped;
                // at 80 or below both are shown again and the bar is updated, e.g. 50 shows the
                // bar at 50 under the overlay.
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

        @Override
        public boolean onJsAlert(WebView view, final String url, String message,
                                 final JsResult result) {
            // A custom dialog replaces the system alert, so the page's alert() call returns only
            // when the JsResult is confirmed by the button or cancelled.
            final LayoutInflater factory = LayoutInflater
                    .from(PayCenterWebViewActivity.this);
            final View v = factory.inflate(R.layout.prize_result_dialog, null);
            TextView tv = (TextView) v.findViewById(R.id.dialog_text);
            Button btn = (Button) v.findViewById(R.id.dialog_btn);
            tv.setText(message);
            final AlertDialog dialog = new AlertDialog.Builder(
                    PayCenterWebViewActivity.this).setView(v).create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    result.cancel();
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                    dialog.dismiss();
                }
            });
            // When the activity is finishing no dialog is shown and the result is cancelled at
            // once, so the page is never left waiting.
            if (!isFinishing()) {
                dialog.show();
            } else {
                result.cancel();
            }
            return true;// 已自行处理弹窗
        }

        @Override
        public boolean onJsPrompt(WebView view, final String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            // message为方法名，defaultValue为传入的参数
            boolean isOk = false;
            // When either value is null the method returns false, leaving the prompt to the
            // WebView's default handling.
            if (message != null && defaultValue != null) {

                // GamePlugin is the only method name handled here; any other name goes to the
                // default handler.
                if ("GamePlugin".equals(message)) {
                    isOk = true;

                    if (defaultValue.startsWith("payResult")) {
                        // Example: "payResult:1" becomes "1"; the first ten characters are the
                        // word payResult plus one separator.
                        String tempInfo = defaultValue.substring(10, defaultValue.length());//payResult
                        info = tempInfo;//1为成功
                        // 1 counts as success and any other number as failure; text that is not a
                        // number makes Integer.valueOf throw NumberFormatException.
                        if (Integer.valueOf(info) == 1) {
                            // Confirming with text answers the page's prompt() call with that
                            // string.
                            result.confirm("支付成功");
                        } else {
                            result.confirm("支付失败");
                        }
                        if (paySource) {
                            Intent intent = new Intent(PayCenterWebViewActivity.this,
                                    H5MobilePayActivity.class);
                            intent.putExtra("payResult", Integer.valueOf(info));
                            setResult(RESULT_OK, intent);
                        } else {
                            Intent intent = new Intent(PayCenterWebViewActivity.this,
                                    MobilePayActivity.class);
                            intent.putExtra("payResult", Integer.valueOf(info));
                            setResult(RESULT_OK, intent);
                        }
                        // The screen closes right after the result is set, without waiting for the
                        // user.
                        finish();
                    }

                } else {
                    return super.onJsPrompt(view, url, message, defaultValue,
                            result);
                }
            }
            // true tells the WebView the prompt was handled for every GamePlugin call, including
            // values that do not start with payResult.
            return isOk;
        }
    }
}
