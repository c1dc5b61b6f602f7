package com.renvozo.appmarket.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.logic.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	/** The install button of a downloaded game opens the package installer on its file. */
	@Test
	public void installAppByUrlOpensThePackageInstallerOnTheDownloadedFile() throws Exception {
		StandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		String url = "http://files.appmarket.example/apk/starminer-1.2.0.apk";
		// Before the file is downloaded, nothing is installed and the call returns false.
		assertFalse(FileUtil.installAppByUrl(url));

		long id = MarketApp.downloadManger.startDownloadNoToast(url, "Star Miner", "", "com.example.starminer",
				"1.2.0", "1", null, 0, 0);
		// Waits up to 1500 rounds of 10 ms, about 15 s, for the download to finish.
		for (int i = 0; i < 1500 && !MarketApp.downloadManger.isDownloaded(url, true); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Cleared so the next started activity is the one the install call starts.
		shadowOf(app).clearNextStartedActivities();

		assertTrue(FileUtil.installAppByUrl(url));

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The installer reads the file through a content URI, so it needs the read grant.
		assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The app's file provider hands the installer the downloaded file.
		assertEquals("content", intent.getData().getScheme());
		assertEquals("com.renvozo.appmarket.fileprovider", intent.getData().getAuthority());
		Cursor c = MarketApp.downloadManger.query(new DownloadManager.Query().setFilterById(id));
		assertTrue(c.moveToFirst());
		// The path is compared as a suffix because the provider URI's path differs at the front
		// from the file path.
		String file = Uri.parse(c.getString(c.getColumnIndexOrThrow("local_uri"))).getPath();
		c.close();
		assertTrue(intent.getData().getPath().endsWith(file));
	}
}
