package com.renvozo.appmarket.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.laya.LayaPluginActivity;
import com.renvozo.appmarket.model.AdModel;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.ui.AlbumsActivity;
import com.renvozo.appmarket.ui.DesktopActivity;
import com.renvozo.appmarket.ui.WebViewNormalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketUtilTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * ish5game goes in through the parser; the other fields use setters.
	 */
	private static GameModel game(int ish5game, String gameid, String url) {
		GameModel g = JsonParser.getInstance().convertJsonToObj("{\"ish5game\":" + ish5game + "}", GameModel.class);
		g.setGameid(gameid);
		g.setName("Bubble Pop");
		g.setDownloadurl(url);
		return g;
	}

	/** Each ish5game value the lists hand over opens its screen. */
	@Test
	public void openSelfH5GameRoutesOnIsh5game() {
		String page = "http://h5game.example/h5/bubblepop/index.html";
		// ish5game 1 opens WebViewNormalActivity with the game's url and name.
		MarketUtil.openSelfH5Game(game(1, "21", page), app);
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewNormalActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(page, web.getStringExtra("url"));
		assertEquals("Bubble Pop", web.getStringExtra("name"));

		AdModel ad = new AdModel();
		// An AdModel is routed the same way, and 3 also opens the web screen.
		ad.setIsh5game(3);
		ad.setGameid("3");
		ad.setDownloadurl("http://h5game.example/h5/event/spring.html");
		MarketUtil.openSelfH5Game(ad, app);
		Intent event = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewNormalActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("http://h5game.example/h5/event/spring.html", event.getStringExtra("url"));

		String laya = "http://h5game.example/h5/index.html?id=1129&orientation=portrait&engine=Selnevel";
		// ish5game 2 opens LayaPluginActivity. Option gets "gameUrl," + url + ";", and Orientation
		// comes from the url's orientation parameter, here "portrait".
		MarketUtil.openSelfH5Game(game(2, "1126", laya), app);
		Intent engine = shadowOf(app).getNextStartedActivity();
		assertEquals(LayaPluginActivity.class.getName(), engine.getComponent().getClassName());
		assertEquals("gameUrl," + laya + ";", engine.getStringExtra("Option"));
		assertEquals("portrait", engine.getStringExtra("Orientation"));
		assertEquals("layaPlugin", engine.getStringExtra("StartPlugin"));

		// ish5game 4 opens the album named by the gameid; the url is not needed.
		MarketUtil.openSelfH5Game(game(4, "88", ""), app);
		Intent album = shadowOf(app).getNextStartedActivity();
		assertEquals(AlbumsActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("88", album.getStringExtra("albumsId"));

		// ish5game 5 starts nothing.
		MarketUtil.openSelfH5Game(game(5, "0", page), app);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The "人气小游戏" home-screen icon asks the launcher for an icon that opens DesktopActivity. */
	@Test
	public void creatDestIconSendsTheInstallShortcutBroadcast() {
		MarketUtil.creatDestIcon("人气小游戏", app, R.drawable.decktop_icon, "com.renvozo.appmarket.MY_SHOTCUT_ACTION");

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The shortcut request is the most recent broadcast.
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("人气小游戏", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertTrue(icon.getBooleanExtra("destIcon", false));
		// Resolving through the package manager checks that the shortcut's intent reaches
		// DesktopActivity.
		ResolveInfo target = app.getPackageManager().resolveActivity(icon, 0);
		assertEquals(DesktopActivity.class.getName(), target.activityInfo.name);
	}
}
