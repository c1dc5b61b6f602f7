/*
 * Shows the device's telephony ID and model name in two text views.
 */
package com.renvozo.appmarket.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.renvozo.appmarket.R;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout_test);
		TextView tv_imei = (TextView) findViewById(R.id.tv_imei);
		TextView tv_model = (TextView) findViewById(R.id.tv_model);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission at runtime. Whatever it returns is shown as
		// is.
		String imei = tm.getDeviceId();
		tv_imei.setText(imei);
		tv_model.setText(Build.MODEL);

	}

}
