/*
 * Builds a toast whose content is a new, empty TextView with a black background and padding of 20
 * pixels at the sides and 10 pixels above and below.
 */
package com.renvozo.appmarket.framework.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.appmarket.R;

public class MyToast extends Toast {

	public MyToast(Context context) {
		super(context);
		setView(new TextView(context));
		getView().setBackgroundColor(context.getResources().getColor(R.color.black));
		getView().setPadding(20, 10, 20, 10);
	}

}
