package com.renvozo.appmarket.framework.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.laya.LayaPluginActivity;
import com.renvozo.appmarket.model.AdModel;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.ui.AlbumsActivity;
import com.renvozo.appmarket.ui.ExchangeWebViewActivity;
import com.renvozo.appmarket.ui.ExchangeWebViewNormalActivity;
import com.renvozo.appmarket.ui.SignActivity;
import com.renvozo.appmarket.ui.WebViewNormalActivity;
import com.selnevel.utils.Common;

/**
 * Opens the market's in-app pages (H5 games, albums, the coin mall, the sign-in page, the
 * bookstore) and puts their shortcuts on the home screen.
 */
public class MarketUtil {

	/** The Laya plug-in the engine's games start in (LayaPluginManager's plug-in names). */
	private static final String LAYA_START_PLUGIN = "layaPlugin";
	/** Games whose address names this engine run in LayaPluginActivity. */
	private static final String LAYA_ENGINE = "engine=Selnevel";
	/** The bookstore's action (BrowseActivity's "免费小说" icon uses it). */
	private static final String BOOKSTORE_ACTION = "com.renvozo.appmarket.book";

	public static void openSelfH5Game(AdModel model, Context context) {
		open(context, model.getIsh5game(), model.getGameid(), model.getName(), model.getDownloadurl());
	}

	public static void openSelfH5Game(GameModel model, Context context) {
		open(context, model.getIsh5game(), model.getGameid(), model.getName(), model.getDownloadurl());
	}

	/**
	 * ish5game 4 is an album (its id is the gameid), as every list opens it; 5 opens nothing, as
	 * in every list; 1 (H5 game), 2 (partner game) and 3 (our page) are pages at downloadurl:
	 * those of the Selnevel engine play in LayaPluginActivity, the others in WebViewNormalActivity.
	 */
	private static void open(Context context, int ish5game, String gameid, String name, String url) {
		Intent intent;
		if (ish5game == 4) {
			intent = new Intent(context, AlbumsActivity.class);
			intent.putExtra("albumsId", gameid);
		} else if (ish5game == 5 || TextUtils.isEmpty(url)) {
			return;
		} else if (url.contains(LAYA_ENGINE)) {
			intent = layaIntent(context, LayaPluginActivity.class.getName(), url);
		} else {
			intent = new Intent(context, WebViewNormalActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("name", name);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The extras LayaPluginActivity starts with, for a game at url. */
	private static Intent layaIntent(Context context, String activityClass, String url) {
		String orientation = Uri.parse(url).getQueryParameter("orientation");
		return Common.getShortCutIntent(Intent.ACTION_MAIN, context.getPackageName(), activityClass,
				orientation == null ? "" : orientation, LAYA_START_PLUGIN, url, true);
	}

	/** Opens the coin mall page (the url of action 2012) in the X5 screen when X5 is there. */
	public static void openDuiba(Context context, String url) {
		Intent intent = new Intent(context, "1".equals(Constants.SP_H5) ? ExchangeWebViewActivity.class
				: ExchangeWebViewNormalActivity.class);
		intent.putExtra("url", url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The daily sign-in page of the signed-in user; extra is added to its query as given. */
	public static String goSignUp(String extra) {
		SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
		Uri.Builder b = Uri.parse(com.renvozo.appmarket.MarketApp.getContext().getString(R.string.sign_page_url))
				.buildUpon();
		if (!TextUtils.isEmpty(sp.getUserToken())) {
			b.appendQueryParameter("user_token", sp.getUserToken());
		}
		if (!TextUtils.isEmpty(sp.getUserName())) {
			b.appendQueryParameter("user_name", sp.getUserName());
		}
		String url = b.build().toString();
		return TextUtils.isEmpty(extra) ? url : url + (url.contains("?") ? "&" : "?") + extra;
	}

	/** Shows the sign-in page. */
	public static void goSignUp(Activity activity) {
		SignActivity sign = new SignActivity(activity, goSignUp(""));
		if (activity instanceof SignActivity.DialogListener) {
			sign.setDialogListener((SignActivity.DialogListener) activity);
		}
		sign.show();
	}

	/** Opens the bookstore (BooksheifActivity, by the action of its home-screen icon). */
	public static void enterBookStore(Context context) {
		Intent intent = new Intent(BOOKSTORE_ACTION).setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Asks the launcher for a home-screen icon that opens the screen answering action, with the
	 * extra destIcon that those screens read.
	 */
	public static void creatDestIcon(String name, Context context, int iconRes, String action) {
		Intent shortcut = new Intent(action);
		shortcut.setPackage(context.getPackageName());
		shortcut.putExtra("destIcon", true);
		Common.addShortcutFromNet(context, name, shortcut,
				BitmapFactory.decodeResource(context.getResources(), iconRes));
	}

	/** A home-screen icon that starts the game at url in the given (Laya) screen. */
	public static void gameDestIcon(Context context, String name, int iconRes, String url, String activityClass) {
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconRes);
		Common.addShortcutFromNet(context, name, layaIntent(context, activityClass, url), icon);
	}

	/** True when the launcher already shows an icon of that name. */
	public static boolean hasShortcut(Context context, String name) {
		ContentResolver resolver = context.getContentResolver();
		for (String authority : new String[]{"com.android.launcher3.settings",
				"com.android.launcher2.settings", "com.android.launcher.settings"}) {
			ProviderInfo provider = context.getPackageManager().resolveContentProvider(authority, 0);
			if (provider == null) {
				continue;
			}
			Cursor c = null;
			try {
				c = resolver.query(Uri.parse("content://" + authority + "/favorites?notify=true"),
						new String[]{"title"}, "title=?", new String[]{name}, null);
				if (c != null && c.getCount() > 0) {
					return true;
				}
			} catch (RuntimeException e) {
				// The launcher keeps its icons to itself.
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return false;
	}

	/** Shares a page through the system share sheet. */
	public static void share(Activity activity, String title, String link, String img) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? link : title + " " + link);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
	}
}
