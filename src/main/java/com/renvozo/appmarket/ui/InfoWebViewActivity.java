/*
 * Loads a web page given by the launching intent's "url" extra into an X5 web view. When a
 * "gameId" extra other than "0" is given, it also shows a strip with that game's icon, name,
 * download count and an action button. onCreate and onNewIntent read the extras, may start a chain
 * of account requests, then call initView and initData. initView wires the web view clients, the
 * JavaScript bridge and a game-info request; the ApiCallback response fills the strip through
 * setView and setDownloadStatus. setDownloadStatus stores an Integer tag on the button, and
 * onClick branches on that tag. firstUrl is shared state: it gets the user token appended and is
 * reused for host checks, progress handling and sharing.
 */
package com.renvozo.appmarket.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.x5.X5WebView;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.model.AccountResult;
import com.renvozo.appmarket.model.GameInfoResult;
import com.renvozo.appmarket.model.GameModel;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情页
 * 
 * 通过url加载网页，并展示关联游戏的下载信息
 */
public class InfoWebViewActivity extends BaseFrameActivity implements DownloadListener, View.OnClickListener {

	/**
	 * Holds this activity; the bridge methods pass it to MobclickAgent as the event context.
	 */
	private Activity mContext;
	
	private ImageView mIvGameIcon;

	private TextView mTvGameName;

	private TextView mTvGameSize;

	private TextView mTvGameDownNum;

	private Button mBtnGameDown;

	private X5WebView webView;

	private LinearLayout mLlGameInfo;

	private ProgressBar mProgressBar;

	private TextView loadErrorText;

	private LinearLayout loadingLayout;

	private String firstUrl;

	private String gameId;

	private GameModel gameModel;

	/**
	 * Tags OkHttp requests so onDestroy can cancel them with cancelTag; it is also the log tag.
	 */
	private String TAG = InfoWebViewActivity.class.getSimpleName();

	/**
	 * Substring that marks a game page. Such URLs get the user token appended, and after the first
	 * full load they no longer show the progress UI.
	 */
	private final String gameTag = "game.php";

	/**
	 * Set true once checkUrlLoading has started another activity for a link.
	 */
	private boolean startedApp = false;

	/**
	 * Stays true until any page reaches progress 100. After that, game pages skip the progress bar
	 * and the loading layout.
	 */
	private boolean isOneOpenGame = true;

	/**
	 * Holds the last pause (4) or resume (5) the user asked for. setDownloadStatus re-enables the
	 * disabled button only when the running status matches that request.
	 */
	private int currentStatus = 0;

	/**
	 * Passed to QbSdk.preInit when the X5 core is not initialised yet. When view init finishes, it
	 * runs initView and initData again, which rebinds the views and reloads firstUrl.
	 */
	private QbSdk.PreInitCallback myCallback = new QbSdk.PreInitCallback() {

		@Override
		public void onViewInitFinished(boolean arg0) {
			initView();
			initData();

		}

		@Override
		public void onCoreInitFinished() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_webview_layout);

		mContext = this;
		firstUrl = getIntent().getStringExtra("url");
		gameId = getIntent().getStringExtra("gameId");

		// URLs carrying "unfold=yes" start the 1001 request chain that refreshes the stored user
		// data. They also report status "2" for the id parsed from the URL by uploadH5Status.
		if (firstUrl.contains("unfold=yes")) {
			OkHttpUtils.get().tag(TAG).actionId(1001).build().execute(new ApiCallback());
			uploadH5Status(firstUrl, "2");
		}

		if (!QbSdk.isTbsCoreInited()) {
			QbSdk.preInit(this, myCallback);
		}

		// initView must run before initData, because initData uses webView, which initView looks
		// up.
		initView();
		initData();

	}

	// 清除cookies
	private void removeAllCookie() {

		// Clears session and persistent cookies in the X5 cookie store and then syncs. Each load
		// of firstUrl therefore starts with no cookies left from earlier pages.
		CookieSyncManager syncManager = CookieSyncManager.createInstance(webView.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();

		syncManager.sync();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent with a non-empty url repeats onCreate's steps; otherwise the current page
		// stays. gameId is not re-read here, so the game strip keeps the id from the first intent.
		String url = intent.getStringExtra("url");

		if (!TextUtils.isEmpty(url)) {
			firstUrl = intent.getStringExtra("url");

			if (firstUrl.contains("unfold=yes")) {
				uploadH5Status(firstUrl, "2");
				OkHttpUtils.get().tag(TAG).actionId(1001).build().execute(new ApiCallback());
			}

			if (!QbSdk.isTbsCoreInited()) {
				QbSdk.preInit(this, myCallback);
			}

			initView();
			initData();
		}
	}

	private void initData() {
		
		// Shows an empty document first, so the previous page is not visible while firstUrl loads.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);


		// 游戏页面，附加user_token
		if (!firstUrl.contains("www.duiba.com")) {
			// Game pages outside the excluded host that lack a token get "&user_token=" plus the
			// stored token. For example, "…/game.php?id=7" becomes
			// "…/game.php?id=7&user_token=abc".
			if (firstUrl.contains(gameTag)) {
				if (!firstUrl.contains("user_token")) {
					firstUrl = firstUrl + "&user_token=" + SharePreferencesUtil.getInstance().getUserToken();
				}
			}
		}
		// The orientation comes from firstUrl before loading starts; onPageStarted re-applies it
		// for each later navigation.
		setOrientationAndTitle(firstUrl);
		// The regex replaces everything after "user_token=" up to the next "&", so the logged URL
		// shows "***" instead of the token.
		Log.d("URL===", firstUrl.replaceAll("user_token=[^&]*", "user_token=***"));

		removeAllCookie();

		webView.loadUrl(firstUrl);
	}

	/**
	 * Sets only the screen orientation, despite its name. Portrait wins when both markers appear,
	 * because it is checked first. With neither marker, the orientation is unspecified and the
	 * system decides.
	 */
	private void setOrientationAndTitle(String url) {
		
		if (url.contains("orientation=portrait")) {
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (url.contains("orientation=landscape")) {
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

	}

	/**
	 * Looks up the views and attaches the bridge, settings and clients to the web view. Calling it
	 * again re-attaches them to the same web view and, with a game id, repeats the game-info
	 * request.
	 */
	private void initView() {
		setTitleLabel("资讯详情");
		setLButton(null, R.drawable.nav_back_selector);
		
		mProgressBar = (ProgressBar) findViewById(R.id.webview_progeress);
		loadingLayout = (LinearLayout) findViewById(R.id.welcom_loading_layout);
		
		webView = (X5WebView) findViewById(R.id.webView);
		
		mLlGameInfo = (LinearLayout) findViewById(R.id.ll_info_game);
		mTvGameName = (TextView) findViewById(R.id.tv_info_game_name);
		mTvGameSize = (TextView) findViewById(R.id.tv_info_game_size);
		mTvGameDownNum = (TextView) findViewById(R.id.tv_info_game_downNum);
		mIvGameIcon = (ImageView) findViewById(R.id.iv_info_game_icon);
		mBtnGameDown = (Button) findViewById(R.id.btn_info_game_open);
		mBtnGameDown.setOnClickListener(this);

		// Only the bridge's @JavascriptInterface methods can be called from page script, through
		// the name given here.
		webView.addJavascriptInterface(new MeituAction(), "MeituAction");

		setWebSettings(webView.getSettings());

		webView.setDownloadListener(this);

		webView.setWebChromeClient(new MyWebChromeClient());

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means this code handled the URL; returning false lets the web
				// view load it. Game pages are reloaded through view.loadUrl and return true. The
				// one listed prefix loads normally with false. Every other URL is decided by
				// checkUrlLoading.
				Log.i(TAG, "shouldOverrideUrlLoading" + url.replaceAll("user_token=[^&]*", "user_token=***"));

				boolean isOver = true;
				if (!url.contains("www.duiba.com") && url.contains(gameTag)) {
					// The token goes only to the host of the page the app opened.
					if (!url.contains("user_token") && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(firstUrl).getHost())) {
						url = url + "&user_token=" + SharePreferencesUtil.getInstance().getUserToken();
					}
					view.loadUrl(url);
				} else if (url.startsWith("http://portal.example")) {
					isOver = false;
				} else {
					isOver = checkUrlLoading(url);
				}
				
				return isOver;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs for every navigation, so a page can switch orientation through the markers
				// in its URL.
				Log.i(TAG, "onPageStarted" + url.replaceAll("user_token=[^&]*", "user_token=***"));
				setOrientationAndTitle(url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Shows the error text; tapping it hides the text and reloads the page.
				loadErrorText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
				super.onPageFinished(view, url);

			}

		});

		// Looked up after the client is set. The error callback reads this field only after a load
		// starts, and initData starts loading only after initView returns.
		loadErrorText = (TextView) findViewById(R.id.webview_loaderror_text);
		loadErrorText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadErrorText.setVisibility(View.GONE);
				webView.reload();
			}
		});
		
		// Hides the game strip when gameId is missing or "0". Otherwise it requests action 1012
		// with the game id, showlist_id 0 and isdetails 0; ApiCallback fills the strip from the
		// response.
		if (gameId == null || gameId.equals("0")) {
			mLlGameInfo.setVisibility(View.GONE);
		} else {
			mLlGameInfo.setVisibility(View.VISIBLE);
			OkHttpUtils.get().addParams("gameid", gameId).addParams("showlist_id", "0").addParams("isdetails", "0")
					.actionId(1012).build().execute(new ApiCallback());
		}

	}

	/**
	 * Case-insensitive match for URLs the web view handles itself: http, https or file followed by
	 * "://", or inline, data, about or javascript followed by ":". Group 2 is the rest of the URL.
	 */
	static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)" + "((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)" + "(.*)");

	/**
	 * The URL is parsed as an intent URI. If no activity resolves and the intent names a package,
	 * a market search for that package opens and the method returns true. Without a package, it
	 * falls through to false and the web view loads the URL. If an activity resolves, a URL
	 * matching the pattern with no specialised handler returns false. Anything else goes to
	 * startActivityIfNeeded. For example, a tel: URL does not match the pattern and goes straight
	 * to starting an activity.
	 */
	private boolean checkUrlLoading(String url) {
		try {

			Intent before_intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			if (getPackageManager().resolveActivity(before_intent, 0) == null) {
				// 没有应用可以打开这个scheme,尝试调起app market
				String packagename = before_intent.getPackage();
				if (packagename != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packagename));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					startActivity(intent);
					return true;
				}
			} else {
				Intent intent = before_intent;
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clears any explicit component, so resolution goes through intent filters;
				// BROWSABLE limits matches to activities that accept browsable intents.
				intent.setComponent(null);

				Matcher m = ACCEPTED_URI_SCHEMA.matcher(url);
				boolean isok = false;
				if (m.matches() && !isSpecializedHandlerAvailable(intent)) {
					// app本身可以处理这个scheme/uri,但又没有特殊应用可以捕获这个intent要做什么;
					// in this situation ,app can handle it
					isok = false;
				} else {
					try {
						// Request code -1 asks for no result. startActivityIfNeeded returns false
						// when this activity itself would be the target. That return value, or an
						// ActivityNotFoundException, leaves isok false, so the web view loads the
						// URL.
						if (startActivityIfNeeded(intent, -1)) {
							isok = true;
							startedApp = true;
						}
					} catch (ActivityNotFoundException ex) {
					}
				}
				return isok;
			}
		} catch (URISyntaxException e1) {
			// A malformed intent URI returns false, so the web view tries the URL itself.
			return false;
		}
		return false;
	}
	

	/*
	 * 判断是否有声明了数据authority和path过滤条件的应用可以处理这个intent
	 */
	private boolean isSpecializedHandlerAvailable(Intent intent) {
		// Returns true only if some resolved filter declares at least one data authority and at
		// least one data path. Handlers whose filters match on scheme alone do not count.
		PackageManager pm = getPackageManager();
		List<ResolveInfo> handlers = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
		if (handlers == null || handlers.size() == 0) {
			return false;
		}
		for (ResolveInfo resolveInfo : handlers) {
			IntentFilter filter = resolveInfo.filter;
			if (filter == null)
				continue;
			if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0)
				continue;
			return true;
		}
		return false;
	}


	/**
	 * Enables JavaScript, file access, zoom, wide viewport and DOM storage. The app cache has no
	 * size limit. The cache, database and geolocation stores live in private app directories from
	 * getDir with mode 0. An app-specific suffix is appended to the user agent, which pages can
	 * read.
	 */
	private void setWebSettings(WebSettings webSet) {
		webSet.setJavaScriptEnabled(true);
		webSet.setAllowFileAccess(true);
		webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSet.setSupportZoom(true);
		webSet.setBuiltInZoomControls(true);
		webSet.setUseWideViewPort(true);
		webSet.setSupportMultipleWindows(false);
		webSet.setLoadWithOverviewMode(true);
		webSet.setAppCacheEnabled(true);
		webSet.setDatabaseEnabled(true);
		webSet.setDomStorageEnabled(true);
		webSet.setGeolocationEnabled(false);

		webSet.setAppCacheMaxSize(Long.MAX_VALUE);
		webSet.setAppCachePath(this.getDir("appcache", 0).getPath());
		webSet.setDatabasePath(this.getDir("databases", 0).getPath());
		webSet.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());

		webSet.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSet.setUserAgent(webSet.getUserAgentString() + " meitu-gamebox/1.8");
		// createInstance must run before getInstance, or there is no sync manager instance to
		// call.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to onLButtonClick, so it never steps back through the web
		// view's history.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			onLButtonClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onLButtonClick() {
		// When this is the only activity on sActivityStack, MainActivity is started before the
		// base handler runs, so leaving this page still shows a screen.
		if (sActivityStack.size() == 1) {
			startActivity(new Intent(this, MainActivity.class).putExtra("no_regist", false));
		}

		super.onLButtonClick();
	}

	/**
	 * Takes the value after the first "id=" up to the next "&" or the end of the URL. For example,
	 * "game.php?id=42&unfold=yes" gives "42". The first match may sit inside a longer name such as
	 * "gameid=". With no "id=", an empty id is sent. The request has a null callback, so its
	 * response is ignored.
	 */
	private void uploadH5Status(String currenturl, String inStep) {
		String s = "";
		if (currenturl.contains("id=")) {
			int start = currenturl.indexOf("id=") + "id=".length();
			int end = currenturl.indexOf("&", start) >= 0 ? currenturl.indexOf("&", start) : currenturl.length();

			s = currenturl.substring(start, end);
		}
		OkHttpUtils.get().tag(TAG).addParams("gameid", s).addParams("status", inStep).actionId(1044).build().execute(null);
	}
	
	/**
	 * Dispatches on the action id passed in from; errors are ignored. Request 1001 stores user
	 * fields and then calls 2002 if a token is stored, or 2001 if not. Both save the account data,
	 * and 2001 also sets the logged-out flag for state 99.
	 */
	class ApiCallback extends StringCallback {

		@Override
		public void onError(Call call, Exception e, int from, Map<String, String> params) {}

		@Override
		public void onResponse(String response, int from, Map<String, String> params) {
			// On status 200, stores gameModel for onClick and fills the strip. Any other status
			// shows the server message, and a null parse result does nothing.
			if (from == 1012) {
				GameInfoResult result = JsonParser.getInstance().convertJsonToObj(response, GameInfoResult.class);

				if (result != null) {
					if (result.getStatus() == 200) {
						gameModel = result.getGameinfo();
						setView(gameModel);
					} else {
						showToast(result.getMessage());
					}
				}
			}
			
			if (from == 1001) {
				// Each key is optional. A JSON error is only printed, and the follow-up account
				// request still runs.
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.has("userid"))
						SharePreferencesUtil.getInstance().saveUserId(obj.getString("userid"));
					if (obj.has("create_time"))
						SharePreferencesUtil.getInstance().saveUserCreateTime(obj.getString("create_time"));
					if (obj.has("new"))
						SharePreferencesUtil.getInstance().saveUserType(obj.getInt("new"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(SharePreferencesUtil.getInstance().getUserToken() != null){
					OkHttpUtils.get().tag(TAG).actionId(2002).build().execute(new ApiCallback());
				}else{
					OkHttpUtils.get().tag(TAG).actionId(2001).build().execute(new ApiCallback());
				}

			}
			
			if (from == 2002) {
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
			if (from == 2001) {
				AccountResult accountResult = JsonParser.getInstance().convertJsonToObj(response, AccountResult.class);
				if (accountResult != null && accountResult.getStatus() == 200) {
					SharePreferencesUtil.getInstance().saveUserName(accountResult.getData().getUser_name());
					SharePreferencesUtil.getInstance().saveUserToken(accountResult.getData().getUser_token());
					SharePreferencesUtil.getInstance().saveUserSid(accountResult.getData().getSid());
					SharePreferencesUtil.getInstance().saveUserStatus(accountResult.getData().getState());
					SharePreferencesUtil.getInstance().saveH5UserId(accountResult.getData().getUid());
					SharePreferencesUtil.getInstance().saveUserNick(accountResult.getData().getNick_name());
					
					if(accountResult.getData().getState()==99){
						SharePreferencesUtil.getInstance().saveIsLoginOut(true);
					}
					
				}
			}
		}
	}
	
	/**
	 * Downloads started by the page are not saved here; only the URL is reported as action 1036.
	 * ApiCallback has no branch for 1036, so the response is ignored.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		OkHttpUtils.get().tag(TAG).addParams("downloadurl", url).actionId(1036).build().execute(new ApiCallback());

	}

	@Override
	public void onClick(View v) {
		// Only the game button is handled. Its tag is set by setDownloadStatus, which runs only
		// after the 1012 response has set gameModel. A button without a tag is ignored. Tags 100,
		// 10 and 11 do nothing. Tags not listed, such as 3 and 0, start a download.
		if(v.getId() == R.id.btn_info_game_open){
			if (v.getTag() == null) {
				return;
			}
			
			// For tag 1, a native game (ish5game 0) opens by URL scheme and game id; every other
			// value opens through the H5 game helper.
			if (1 == ((Integer) v.getTag())) {
				//打开应用
				if(gameModel.getIsh5game()==0){
					//原生游戏
					FileUtil.openApp(gameModel.getUrlscheme(), gameModel.getGameid());
				}else{
					MarketUtil.openSelfH5Game(gameModel, this);
				}
			} else if (2 == ((Integer) v.getTag())) {
				//安装应用
				if (!FileUtil.installAppByUrl(gameModel.getDownloadurl())) {}
			} else if (100 == ((Integer) v.getTag())) {
				// 排队等待中，不处理
			} else if (4 == ((Integer) v.getTag())) {
				// 下载中，暂停下载
				mBtnGameDown.setEnabled(false);
				mBtnGameDown.setClickable(false);
				// Pause and resume disable the button until setDownloadStatus sees a running
				// status that matches this request.
				currentStatus = 4;
				MarketApp.downloadManger.pauseDownload(gameModel.getDownloadurl());

			} else if (10 == ((Integer) v.getTag()) || 11 == ((Integer) v.getTag())) {
				// 预约状态，不处理

			} else if (5 == ((Integer) v.getTag())) {
				//继续下载
				mBtnGameDown.setEnabled(false);
				mBtnGameDown.setClickable(false);
				currentStatus = 5;
				MarketApp.downloadManger.resumeDownload(gameModel.getDownloadurl());
			} else {

				// When startDownload returns -1 and there is a download URL, the new-download flag
				// is cleared and the task manager opens.
				if (MarketApp.downloadManger.startDownload(gameModel.getDownloadurl(), gameModel.getName(), gameModel.getIconurl(), gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getGameid(), this, gameModel.getShowlist_id(), 1) == -1) {

					if (!StringUtil.isNullOrEmpty(gameModel.getDownloadurl())) {

						SharePreferencesUtil.getInstance().saveNewDownload(false);
						Intent intent = new Intent(this, TaskManageActivity.class);
						startActivity(intent);
					}
				}
			}
		}
		
	}

	private void setView(GameModel gameModel) {

		if (gameModel != null) {
			// Uses iconurl when it is present and falls back to icon otherwise.
			PicassoUtil.loadImageDefaultIcon(
					this,
					StringUtil.isNullOrEmpty(gameModel.getIconurl()) ? gameModel.getIcon()
							: gameModel.getIconurl(), mIvGameIcon);

			mTvGameName.setText(gameModel.getName());
			mTvGameSize.setText(gameModel.getSize());
			String downloadTemps = gameModel.getDownloadcount();
			// Counts longer than four digits are shown in units of ten thousand, with one
			// truncated decimal. For example, "123456" gives "12" + "." + "3", so "12.3万＋下载" for a
			// native game or "12.3万人在玩" for an H5 game. Shorter counts get the suffix as they are
			// ("850＋下载"), and an empty count shows "0".
			if (!StringUtil.isNullOrEmpty(downloadTemps) && downloadTemps.length() > 4) {
				downloadTemps = downloadTemps.substring(0, downloadTemps.length() - 4) + "." + downloadTemps.substring(downloadTemps.length() - 4, downloadTemps.length() - 3) + (gameModel.getIsh5game() == 0 ? "万＋下载" : "万人在玩");
				} else if (!StringUtil.isNullOrEmpty(downloadTemps)) {
					downloadTemps = downloadTemps + (gameModel.getIsh5game() == 0 ? "＋下载" : "人在玩");
			} else {
				downloadTemps = "0" + (gameModel.getIsh5game() == 0 ? "＋下载" : "人在玩");
			}
			mTvGameDownNum.setText(downloadTemps);

			setDownloadStatus(gameModel);

		}

	}
	


	/**
	 * 设置下载状态按钮
	 * 
	 * @param mGameModel
	 */
	private void setDownloadStatus(GameModel mGameModel) {

		// Status 3 on the model selects noOrder or Ordered from hasorder. Otherwise the download
		// manager supplies the status, with H5 games (ish5game 1 or 2) forced to installed. An
		// exception leaves the status at none. The switch sets the tags: noOrder 10, Ordered 11,
		// none 3, loaded 2, installed 1, needUpdate 0, loadPause 5. loadPause keeps the old text,
		// and loading changes only the text.
		DownloadManager.GameStatus status = DownloadManager.GameStatus.none;

		if (mGameModel.getStatus() == 3) {
			if (mGameModel.getHasorder() == 0) {
				status = DownloadManager.GameStatus.noOrder;
			} else {
				status = DownloadManager.GameStatus.Ordered;
			}
		} else {

			try {
				status = MarketApp.downloadManger.getGameStatus(mGameModel.getUrlscheme(), mGameModel.getVer(), mGameModel.getDownloadurl());

				if (mGameModel.getIsh5game() == 1 || mGameModel.getIsh5game() == 2) {
					// h5游戏一直都是已安装状态，！
					status = DownloadManager.GameStatus.installed;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		switch (status) {

			case noOrder:
				mBtnGameDown.setText(R.string.newfragment_order);
				mBtnGameDown.setTag(10);
				break;
			case Ordered:
				mBtnGameDown.setText(R.string.newfragment_ordered);
				mBtnGameDown.setTag(11);
				break;
			case none:
				// 默认的为下载
				mBtnGameDown.setText(R.string.manage_download);
				mBtnGameDown.setTag(3);
				break;
			case loading:
				mBtnGameDown.setText(R.string.manage_loading);
				break;
			case loaded:
				mBtnGameDown.setText(R.string.manage_install);
				mBtnGameDown.setTag(2);
				break;
			case installed:
				// 手动打开app
				mBtnGameDown.setText(R.string.manage_open);
				mBtnGameDown.setTag(1);
				break;
			case needUpdate:
				mBtnGameDown.setText(R.string.manage_update);
				mBtnGameDown.setTag(0);
				break;
			case loadPause:
				mBtnGameDown.setTag(5);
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
			case progeress_100:

				// Running status 1 shows waiting with tag 100. Status 4 shows paused with tag 5,
				// so the next click resumes. Any other status shows loading with tag 4, so the
				// next click pauses. The button is re-enabled when status 2 follows a resume
				// request or status 4 follows a pause request.
				int king = MarketApp.downloadManger.getRunningStatus(mGameModel.getDownloadurl());

				if (king == 1) {
					mBtnGameDown.setText(R.string.manage_waiting);
					mBtnGameDown.setTag(100);
				} else {
					int newKing = king == 4 ? 5 : 4;

					if ((king == 2 && currentStatus == 5) || (king == 4 && currentStatus == 4)) {
						mBtnGameDown.setEnabled(true);
						mBtnGameDown.setClickable(true);
					}

					mBtnGameDown.setText(king == 4 ? R.string.manage_paused : R.string.manage_loading);
					mBtnGameDown.setTag(newKing);
				}
				break;
			default:
				mBtnGameDown.setText(R.string.manage_download);
				mBtnGameDown.setTag(3);
				break;
		}
	}

	public class MeituAction {

		@JavascriptInterface
		public void bindPhone() {
			// Opens phone binding and closes this page.
			startActivity(new Intent(InfoWebViewActivity.this, BindPhoneActivity.class));
			finish();
		}

		@JavascriptInterface
		public void coidTask() {
			startActivity(new Intent(InfoWebViewActivity.this, CoinTaskActivity.class));
		}

		@JavascriptInterface
		public void shareAction(String title, String link) {

			// Shares only when the title is non-empty. The two-argument overload passes a null
			// image URL.
			if (!StringUtil.isNullOrEmpty(title)) {
				MarketUtil.share(InfoWebViewActivity.this, title, link, null);
			}

		}

		@JavascriptInterface
		public void shareAction(String title, String link, String imageUrl) {

			if (!StringUtil.isNullOrEmpty(title)) {
				MarketUtil.share(InfoWebViewActivity.this, title, link, imageUrl);
			}

		}
		/**
		 * 添加游戏盒子h5游戏的相关操作
		 */
		//刷新
		@JavascriptInterface
		public void onRefresh() {
			MobclickAgent.onEvent(mContext, "buoy_Refresh");
			// The reload is posted to the UI thread, where web view calls must run.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					webView.reload();
				}
			});
		}
		//返回
		@JavascriptInterface
		public void onLogout() {
			MobclickAgent.onEvent(mContext, "buoy_return");
			Log.e("InfoWebBridge","onLogout");
			// Takes the same path as the back key.
			onLButtonClick();
		}
		//跳转到意见反馈
		@JavascriptInterface
		public void onFeedback() {
			MobclickAgent.onEvent(mContext, "buoy_feedback");
			Intent intent = new Intent(InfoWebViewActivity.this,FeedbackActivity.class);
			intent.putExtra("Feedback", 1);
			startActivity(intent);
			
		}
		//分享
		@JavascriptInterface
		public void onShare() {
			// Shares firstUrl with an empty title, not the URL of the page currently shown.
			MarketUtil.share(InfoWebViewActivity.this, "", firstUrl, null);
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Uses the web view's current URL, or firstUrl before one is known. Game pages after
			// the first full load hide both indicators and skip super. Otherwise progress 50 sets
			// the bar to 50, 85 hides only the loading layout, and 100 hides both and clears
			// isOneOpenGame.
			String currentUrl = "";
			if (StringUtil.isNullOrEmpty(webView.getUrl())) {
				currentUrl = firstUrl;
			} else {
				currentUrl = webView.getUrl();
			}
			if (currentUrl.contains(gameTag) && !isOneOpenGame) {
				mProgressBar.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
			} else {
				if (newProgress == 100) {
					isOneOpenGame = false;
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
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

			return super.onJsAlert(view, url, message, result);

		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// A prompt with message "GamePlugin" is cancelled and reported as handled, so no
			// dialog appears; other prompts go to the default handling. With a null message or
			// default value, the method returns false without calling super.
			boolean isJsPrompt = false;
			if (message != null && defaultValue != null) {
				if (message.equals("GamePlugin")) {
					result.cancel();
					isJsPrompt = true;
				} else {
					isJsPrompt = super.onJsPrompt(view, url, message, defaultValue, result);
				}
			}
			return isJsPrompt;
		}
	}

	@Override
	protected void onResume() {
		// Resumes the JavaScript timers paused in onPause.
		webView.resumeTimers();
		super.onResume();
	}

	@Override
	protected void onPause() {
		webView.pauseTimers();
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Clears the cache including disk files, detaches child views and destroys the web view.
		// It then cancels TAG-tagged requests so their callbacks cannot touch destroyed views. The
		// game-info request in initView is built without this tag.
		try {
			if (webView != null) {
				webView.clearCache(true);
				webView.removeAllViews();
				webView.destroy();
			}
			OkHttpUtils.getInstance().cancelTag(TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
