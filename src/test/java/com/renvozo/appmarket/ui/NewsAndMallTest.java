package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.view.x5.X5WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news page with its game bar, the coin mall, and the desktop icons the code makes. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndMallTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.reset();
		app = RuntimeEnvironment.getApplication();
		WebTests.signIn("13933330001");
	}

	@Test
	public void theNewsPageShowsItsGameWhoseButtonDownloadsIt() throws Exception {
		JSONObject news = WebTests.call(1219, "pageindex", "1", "pagenum", "10").getJSONArray("data").getJSONObject(0);
		// as the news list (InformationAdapter) opens it
		Intent intent = new Intent(app, InfoWebViewActivity.class).putExtra("url", news.getString("url"))
				.putExtra("gameId", news.getString("gameid"));
		Activity page = Robolectric.buildActivity(InfoWebViewActivity.class, intent).setup().get();
		X5WebView web = page.findViewById(R.id.webView);
		assertEquals(news.getString("url"), shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());

		TextView name = page.findViewById(R.id.tv_info_game_name);
		waitFor("the game bar", () -> name.getText().length() > 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_info_game).getVisibility());
		JSONObject game = WebTests.call(1012, "gameid", news.getString("gameid"), "showlist_id", "0", "isdetails", "0")
				.getJSONObject("gameinfo");
		assertEquals(game.getString("name"), name.getText().toString());
		Button download = page.findViewById(R.id.btn_info_game_open);
		assertEquals(page.getString(R.string.manage_download), download.getText().toString());
		download.performClick();
		String apk = game.getString("downloadurl");
		waitFor("the download", () -> MarketApp.downloadManger.getRunningStatus(apk) != 0);

		// the page's share button goes to the system share sheet
		InfoWebViewActivity.MeituAction bridge = (InfoWebViewActivity.MeituAction)
				shadowOf((WebView) web.getChildAt(0)).getJavascriptInterface("MeituAction");
		bridge.shareAction("Read this", news.getString("url"));
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Read this " + news.getString("url"), text.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** An unfolded game page whose id comes after another parameter opens. */
	@Test
	public void anUnfoldedPageWithItsIdLastOpens() throws Exception {
		String url = "http://h5.appmarket.example/game/index.html?unfold=yes&id=12";
		Activity page = Robolectric.buildActivity(InfoWebViewActivity.class,
				new Intent(app, InfoWebViewActivity.class).putExtra("url", url)).setup().get();
		X5WebView web = page.findViewById(R.id.webView);
		assertEquals(url, shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
	}

	/** A news page's link to a game page gets the user's token only on the news page's own host. */
	@Test
	public void aGamePageLinkGetsTheTokenOnlyOnThePagesOwnHost() throws Exception {
		Activity page = Robolectric.buildActivity(InfoWebViewActivity.class,
				new Intent(app, InfoWebViewActivity.class).putExtra("url", "http://news.appmarket.example/501.html")).setup().get();
		WebView web = (WebView) ((X5WebView) page.findViewById(R.id.webView)).getChildAt(0);
		String token = SharePreferencesUtil.getInstance().getUserToken();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.appmarket.example/game.php?id=1");
		assertEquals("http://news.appmarket.example/game.php?id=1&user_token=" + token, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5game.example/game.php?id=201");
		assertEquals("http://h5game.example/game.php?id=201", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void theCoinMallOpensAt2012sUrlAndItsDownloadsReachTheDownloadManager() throws Exception {
		String url = WebTests.call(2012).getJSONObject("data").getString("url");
		MarketUtil.openDuiba(app, url); // as the personal centre does with 2012's reply
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ExchangeWebViewNormalActivity.class.getName(), intent.getComponent().getClassName());
		Activity mall = Robolectric.buildActivity(ExchangeWebViewNormalActivity.class, intent).setup().get();
		WebView web = mall.findViewById(R.id.webView);

		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(mall.getString(R.string.personcenter_shangcheng),
				((TextView) mall.findViewById(R.id.title)).getText().toString());
		String apk = "http://files.appmarket.example/apk/harbour-3.0.1.apk";
		shadowOf(web).getDownloadListener().onDownloadStart(apk, "ua", "", "application/vnd.android.package-archive", 0);
		waitFor("the download", () -> MarketApp.downloadManger.getRunningStatus(apk) != 0);
	}

	private Intent shortcut(String name) {
		Intent found = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
					&& name.equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))) {
				found = i;
			}
		}
		return found;
	}

	@Test
	public void desktopIconsAskTheLauncherForTheScreensTheyOpen() {
		MarketUtil.creatDestIcon("H5 games", app, R.drawable.ic_h5game, "com.renvozo.appmarket.MY_SHOTCUT_ACTION");
		Intent desk = shortcut("H5 games").getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("com.renvozo.appmarket.MY_SHOTCUT_ACTION", desk.getAction());
		assertTrue(desk.getBooleanExtra("destIcon", false));
		assertEquals(DesktopActivity.class.getName(),
				app.getPackageManager().resolveActivity(desk, 0).activityInfo.name);

		String game = "http://h5game.example/laya/index.html?engine=Selnevel&orientation=landscape";
		MarketUtil.gameDestIcon(app, "Laya game", R.drawable.ic_h5game, game,
				"com.renvozo.appmarket.framework.laya.LayaPluginActivity");
		Intent laya = shortcut("Laya game").getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("com.renvozo.appmarket.framework.laya.LayaPluginActivity", laya.getComponent().getClassName());
		assertTrue(laya.toUri(0).contains("Selnevel"));

		// no launcher here shares its icons, so an icon is never taken as already made
		assertFalse(MarketUtil.hasShortcut(app, "Laya game"));
	}
}
