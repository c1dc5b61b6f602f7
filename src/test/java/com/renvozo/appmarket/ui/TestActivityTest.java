package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.renvozo.appmarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void showsTheDevicesIdAndModel() {
		Context app = RuntimeEnvironment.getApplication();
		// The device id is set on the telephony shadow before the screen is built, because setup()
		// runs the whole start and the id is checked right after it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

		Activity test = Robolectric.buildActivity(TestActivity.class, new Intent(app, TestActivity.class)).setup().get();

		assertEquals("860000000000001", ((TextView) test.findViewById(R.id.tv_imei)).getText().toString());
		// The expected model is read from Build at run time, so the check holds whatever model the
		// runner reports.
		assertEquals(Build.MODEL, ((TextView) test.findViewById(R.id.tv_model)).getText().toString());
	}
}
