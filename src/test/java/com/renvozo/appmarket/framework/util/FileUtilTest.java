package com.renvozo.appmarket.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	@Test
	public void installAppOpensThePackageInstallerOnTheDownloadedFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		byte[] apk = {'P', 'K', 3, 4, 1, 2, 3};
		File file = FileUtil.byteToFile(apk, new File(app.getExternalFilesDir(null), "game.apk").getPath());

		FileUtil.installApp("file://" + file.getPath(), 7L, apk.length);

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The app's file provider hands the installer this very file.
		assertEquals("content", intent.getData().getScheme());
		assertEquals("com.renvozo.appmarket.fileprovider", intent.getData().getAuthority());
		assertTrue(intent.getData().getPath().endsWith(file.getPath()));
	}
}
