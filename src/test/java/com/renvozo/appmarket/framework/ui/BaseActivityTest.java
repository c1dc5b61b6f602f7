package com.renvozo.appmarket.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** A screen with the title bar the account and pay screens have. */
	public static class Screen extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The test reads these views back by the ids R.id.LButton and R.id.title.
			LinearLayout bar = new LinearLayout(this);
			ImageButton back = new ImageButton(this);
			back.setId(R.id.LButton);
			TextView title = new TextView(this);
			title.setId(R.id.title);
			bar.addView(back);
			bar.addView(title);
			setContentView(bar);
			setTitleLabel(R.string.share);
			// A null listener still gives a button that finishes the screen, as the click below
			// shows.
			setLButton(null, android.R.drawable.ic_menu_revert);
		}
	}

	/** The title shows, the left button is there and goes back; the waiting dialog comes and goes. */
	@Test
	public void titleLeftButtonAndWaitingDialog() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// Creating the screen puts it on sActivityStack, and finishing it takes it off again.
		assertTrue(BaseFrameActivity.sActivityStack.contains(screen));
		assertEquals(screen.getString(R.string.share), ((TextView) screen.findViewById(R.id.title)).getText().toString());

		screen.showWaitingDialog();
		assertTrue(screen.mWaitingDialog.isShowing());
		// The same dialog object stays in mWaitingDialog after it is cancelled, only hidden.
		screen.cacelWaitingDialog();
		assertFalse(screen.mWaitingDialog.isShowing());

		View back = screen.findViewById(R.id.LButton);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(screen.isFinishing());
		assertFalse(BaseFrameActivity.sActivityStack.contains(screen));
	}
}
