package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.ui.flowview.FloatViewService;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.view.FloatView;
import com.renvozo.appmarket.model.GameModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.wsj.pay.api.APWSJPayAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** An H5 game page (WebViewNormalActivity) opened from its list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WebViewNormalActivityTest {

	private Application app;
	private FloatViewService floatService;
	private ActivityController<WebViewNormalActivity> controller;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.reset();
		app = RuntimeEnvironment.getApplication();
		BaseFrameActivity.sActivityStack.clear(); // a fresh start: the game is the only screen
		WebTests.signIn("13922220001");
	}

	/** Opens the game as its list does (MarketUtil.openSelfH5Game), with its float service running. */
	private Activity openGame(String gameid) throws Exception {
		GameModel game = JsonParser.getInstance().convertJsonToObj(WebTests.call(1012, "gameid", gameid,
				"showlist_id", "0", "isdetails", "0").getJSONObject("gameinfo").toString(), GameModel.class);
		MarketUtil.openSelfH5Game(game, app);
		Intent intent = shadowOf(app).getNextStartedActivity();
		floatService = Robolectric.buildService(FloatViewService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
				floatService.onBind(null));
		controller = Robolectric.buildActivity(WebViewNormalActivity.class, intent).setup();
		Activity page = controller.get();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(FloatViewService.class.getName(), started.getComponent().getClassName());
		floatService.onStartCommand(started, 0, 1);
		ScreenTests.settle();
		return page;
	}

	private static WebView webView(Activity page) {
		return page.findViewById(R.id.webView);
	}

	private FloatView floatView() {
		ShadowWindowManagerImpl wm = Shadow.extract(floatService.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			if (v instanceof FloatView) {
				return (FloatView) v;
			}
		}
		return null;
	}

	/** The page's script calling the app through the GamePlugin prompt; the app's answer, if any. */
	private static String prompt(Activity page, String value) {
		AtomicReference<String> answer = new AtomicReference<>();
		WebView web = webView(page);
		shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), "GamePlugin", value,
				new JsPromptResult(r -> answer.set(((JsPromptResult) r).getStringResult())));
		return answer.get();
	}

	@Test
	public void theGamePageLoadsWithTheUsersTokenUnderTheFloatingMenu() throws Exception {
		Activity page = openGame("201");

		assertEquals("http://h5game.example/game.php?id=201&game=bubblepop&user_token="
				+ SharePreferencesUtil.getInstance().getUserToken(), shadowOf(webView(page)).getLastLoadedUrl());
		FloatView menu = floatView();
		assertNotNull(menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.findViewById(R.id.wd_iv_float_logo).performClick();
		assertTrue(menu.isShowMenuView());
		menu.findViewById(R.id.flow_function_refresh).performClick();
		assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
		assertFalse(menu.isShowMenuView());
		menu.findViewById(R.id.flow_function_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// share: the page goes to WeChat through the Umeng stand-in under the game's name
		prompt(page, "setGameInfo,Bubble Pop,http://img.appmarket.example/icon/201.png");
		menu.findViewById(R.id.flow_share_wechat).performClick();
		Map<String, String> share = UMShareAPI.get(app).getLastShare();
		assertEquals("WEIXIN", share.get("platform"));
		assertEquals("Bubble Pop", share.get("title"));
		assertTrue(MobclickAgent.getEvents().contains("buoy_share_2"));

		// leaving the game hides the float, coming back shows it, back to Main ends it
		controller.pause();
		assertEquals(View.GONE, menu.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.findViewById(R.id.flow_function_quit).performClick();
		assertTrue(page.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void aGamePageLinkGetsTheTokenOnlyOnTheGamesOwnHost() throws Exception {
		WebView web = webView(openGame("201"));
		String token = SharePreferencesUtil.getInstance().getUserToken();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5game.example/game.php?id=202");
		assertEquals("http://h5game.example/game.php?id=202&user_token=" + token, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/game.php?id=9");
		assertEquals("http://other.example/game.php?id=9", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void exitWebviewOffersTheShortcutAndMakesIt() throws Exception {
		Activity page = openGame("202");
		prompt(page, "setGameInfo,Jump Cat,http://img.appmarket.example/icon/202.png");

		prompt(page, "exitWebview");

		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(offer);
		assertTrue(offer.isShowing());
		assertFalse(page.isFinishing());
		offer.findViewById(R.id.autoinstall_phoneflow_download).performClick();
		waitFor("the install-shortcut broadcast", () -> shortcut("Jump Cat") != null);
		Intent opens = shortcut("Jump Cat").getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("com.renvozo.appmarket.webview", opens.getAction());
		assertTrue(opens.getStringExtra("url").startsWith("http://h5game.example/game.php?id=202&game=jumpcat"));
		assertTrue(opens.getStringExtra("url").endsWith("&unfold=yes"));
		assertTrue(page.isFinishing());
	}

	private Intent shortcut(String name) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
					&& name.equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void aDownloadThePageStartsReachesTheDownloadManager() throws Exception {
		Activity page = openGame("201");
		String apk = "http://files.appmarket.example/apk/tinyfarm-1.0.5.apk";

		shadowOf(webView(page)).getDownloadListener().onDownloadStart(apk, "ua", "", "application/vnd.android.package-archive", 0);

		waitFor("the download", () -> MarketApp.downloadManger.getRunningStatus(apk) != 0);
	}

	@Test
	public void aPurchaseInTheGameEndsNotPaid() throws Exception {
		Activity page = openGame("201");
		AtomicReference<String> answer = new AtomicReference<>();
		WebView web = webView(page);

		shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), "GamePlugin",
				"activePay,tok-1,sig-1,7", new JsPromptResult(r -> answer.set(((JsPromptResult) r).getStringResult())));
		waitFor("the pay SDK's answer", () -> answer.get() != null);

		assertEquals("支付失败", answer.get());
		assertTrue(APWSJPayAPI.getLastRequest().goodsTokenUrl.contains("out_trade_no=SO"));
		assertFalse(page.isFinishing());
	}

	@Test
	public void aPurchaseWhoseOrderIsRefusedAnswersThePage() throws Exception {
		Activity page = openGame("201");
		AtomicReference<String> answer = new AtomicReference<>();
		WebView web = webView(page);
		SharePreferencesUtil.getInstance().saveUserToken("signed-out"); // the server refuses the order

		shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), "GamePlugin",
				"activePay,tok-1,sig-1,7", new JsPromptResult(r -> answer.set(((JsPromptResult) r).getStringResult())));
		waitFor("the page answered", () -> answer.get() != null);

		assertEquals("请求失败", answer.get());
	}
}
