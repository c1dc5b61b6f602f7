/*
 * Shows a sign-in web page inside a dialog and lets that page call back into the app through a
 * JavaScript bridge. The two-argument constructor supplies the URL and a dialog style. onCreate
 * inflates the layout and wires the views and WebView clients in initView, then loads the URL in
 * initData. Page progress and load errors switch the screen between the WebView, a loading panel
 * and a tappable error text. The page's script can open an exchange page whose link comes from the
 * server, or report a finished sign-in, which notifies the registered listener and stores the
 * date. It can also save a reminder preference.
 */
package com.renvozo.appmarket.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.util.DateUtil;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends Dialog {

	/**
	 * Context passed to the constructor. It is used for analytics events, the WebView storage
	 * directories and opening the exchange page.
	 */
	private Context mContext;

	private WebView webView;
	private TextView loadErrorText;
	private LinearLayout mLlLoading;
	private ImageView mIvClose;

	/**
	 * URL loaded by initData. It stays empty when the one-argument constructor is used.
	 */
	private String firstUrl = "";

	// 监听签到状态更新
	private DialogListener dialogListener = null;

	/**
	 * Optional. If no listener is set, isSigin still saves the sign time but notifies nobody.
	 */
	public void setDialogListener(DialogListener mDialogListener) {
		this.dialogListener = mDialogListener;
	}

	// 更新签到状态
	public interface DialogListener {
		void updateSign();
	}

	/**
	 * Uses the default dialog theme and leaves firstUrl empty.
	 */
	public SignActivity(Context context) {
		super(context);
		mContext = context;
	}

	public SignActivity(Context context, String url) {
		super(context, R.style.activity_dialog_style);
		mContext = context;
		firstUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside the dialog does not close it, so the close icon is the visible way out.
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.webview_sign_layout);
		MobclickAgent.onEvent(mContext, "sign_1");

		// initView must run first because initData uses the webView it assigns.
		initView();
		initData();
	}

	private void initData() {
		webView.loadUrl(firstUrl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(11)
	private void initView() {
		mLlLoading = (LinearLayout) findViewById(R.id.ll_sigin_loading);
		mIvClose = (ImageView) findViewById(R.id.iv_sigin_close);
		mIvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "sign_2");
				dismiss();
			}
		});
		webView = (WebView) findViewById(R.id.wv_sigin);

		loadErrorText = (TextView) findViewById(R.id.tv_sign_loaderror);
		loadErrorText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry shows the WebView again and reloads the last page. The progress callback
				// then decides between the loading panel and the page.
				webView.setVisibility(View.VISIBLE);
				loadErrorText.setVisibility(View.GONE);
				webView.reload();
			}
		});

		setWebSettings(webView.getSettings());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Connectivity is checked on every progress tick, so losing the network mid-load
				// switches to the error text whatever the progress value is.
				if (!FileUtil.isConnect()) {
					loadErrorText.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					mLlLoading.setVisibility(View.GONE);
				} else {
					if (newProgress == 100) {
						// 加载完了
						webView.setVisibility(View.VISIBLE);
						mLlLoading.setVisibility(View.GONE);
					} else if (newProgress > 80) {
						webView.setVisibility(View.VISIBLE);
						if (mLlLoading.getVisibility() == View.VISIBLE) {
							mLlLoading.setVisibility(View.GONE);
						}
					} else {
						webView.setVisibility(View.GONE);
						if (mLlLoading.getVisibility() == View.GONE) {
							mLlLoading.setVisibility(View.VISIBLE);
						}
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			// Returning false keeps every navigation inside this WebView instead of handing links
			// to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 由WebView自身加载跳转的页面
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// handle bad url
				Log.e("Dev", "onReceivedError");
				// Hides both the page and the loading panel so only the retry text remains.
				// Tapping it reloads the page.
				webView.setVisibility(View.GONE);
				loadErrorText.setVisibility(View.VISIBLE);
				mLlLoading.setVisibility(View.GONE);
			}
		});

		// Exposes the inner bridge object to page script. On recent platform versions only its
		// JavascriptInterface methods can be called.
		webView.addJavascriptInterface(new MeituAction(), "MeituAction");
	}

	@SuppressWarnings("deprecation")
	private void setWebSettings(WebSettings webSettings) {

		// JavaScript must be on for the page to reach the bridge registered in initView.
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
		// App cache, database and geolocation storage each go in a private app directory created
		// by getDir with mode 0.
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setAppCachePath(mContext.getDir("appcache", 0)
				.getPath());
		webSettings.setDatabasePath(mContext.getDir("databases", 0)
				.getPath());
		webSettings.setGeolocationDatabasePath(mContext.getDir(
				"geolocation", 0).getPath());

		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 在User-Agent后追加客户端标识
		String old = webSettings.getUserAgentString();
		webSettings.setUserAgentString(old + " meitu-gamebox/1.7.3");

		// createInstance must come before getInstance, which throws if no instance exists. sync
		// then flushes cookies.
		CookieSyncManager.createInstance(mContext);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Methods here are called from page script on a WebView background thread, not on the UI
	 * thread.
	 */
	public class MeituAction {

		@JavascriptInterface
		public void openExchange() {
			// 跳转兑吧商城
			OkHttpUtils.get().actionId(2012).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e,
								int actionId, Map<String, String> headers) {

						}

						@Override
						public void onResponse(String response, int actionId,
								Map<String, String> headers) {
							JSONObject result = null;
							try {
								result = new JSONObject(response);
								// Expects a shape like {"status":200,"data":{"url":...}}. A
								// missing key throws JSONException, which is only printed.
								if (result.getInt("status") == 200) {
									JSONObject obj = result
											.getJSONObject("data");
									MarketUtil.openDuiba(mContext,
											obj.getString("url"));
									dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}

		@JavascriptInterface
		public void isSigin() {
			if (dialogListener != null) {
				dialogListener.updateSign();
			}
			// 保存签到时间
			SharePreferencesUtil.getInstance().saveSignTime(
					DateUtil.getOnlyDateString());
		}

		@JavascriptInterface
		public void onSignRemind(String status) {
			// Any value other than "1", for example "0", turns the reminder off.
			if (status.equals("1")) {
				SharePreferencesUtil.getInstance().saveSignRemind(true);
			} else {
				SharePreferencesUtil.getInstance().saveSignRemind(false);
			}
		}
	}
}
