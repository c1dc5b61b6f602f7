/*
 * Declares an Activity subclass that adds no behaviour beyond Activity's.
 */
package com.renvozo.appmarket.framework.cocosplay;

import android.app.Activity;

public class GameSplashActivity extends Activity {
}
