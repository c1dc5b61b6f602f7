/*
 * Plays slide and shake animations on a view, each loaded from an animation resource through the
 * application context returned by MarketApp.getContext(). Every method first clears any animation
 * already running on the view, so a new call replaces the old one rather than stacking on it. The
 * "in" methods make the view VISIBLE before starting, and the "out" methods set it GONE right
 * after starting. The shake method leaves visibility as it is.
 */
package com.renvozo.appmarket.framework.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;

/**
 * 
 * 常用的视图进出场动画
 */
public class MyAnimationUtil {

	public static void rightInAnimation(View view) {
		// Visibility is set before the animation starts, so a view that was GONE or INVISIBLE is
		// on screen while it slides in.
		view.setVisibility(View.VISIBLE);

		Animation animationLeftIn = AnimationUtils.loadAnimation(MarketApp.getContext(), R.anim.slide_in_from_left);
		// Stops any animation still running on this view, such as a half-finished out animation,
		// so that only the new one plays.
		view.clearAnimation();
		view.startAnimation(animationLeftIn);
	}

	public static void rightOutAnimation(View view) {
		Animation animationLeftOut = AnimationUtils.loadAnimation(MarketApp.getContext(), R.anim.push_right_out);
		view.clearAnimation();
		view.startAnimation(animationLeftOut);
		// GONE is applied in the same call that starts the animation, not from an animation
		// listener when it ends.
		view.setVisibility(View.GONE);
	}

	public static void leftInAnimation(View view) {
		view.setVisibility(View.VISIBLE);

		Animation animationLeftIn = AnimationUtils.loadAnimation(MarketApp.getContext(), R.anim.push_left_in);
		view.clearAnimation();
		view.startAnimation(animationLeftIn);
	}

	public static void leftOutAnimation(View view) {
		Animation animationLeftOut = AnimationUtils.loadAnimation(MarketApp.getContext(), R.anim.slide_out_to_left);
		view.clearAnimation();
		view.startAnimation(animationLeftOut);
		// Same order as rightOutAnimation: start the out animation, then set GONE at once.
		view.setVisibility(View.GONE);
	}

	public static void topInAnimation(View view) {
		view.setVisibility(View.VISIBLE);

		Animation animationLeftIn = AnimationUtils.loadAnimation(MarketApp.getContext(), R.anim.push_top_in);
		view.clearAnimation();
		view.startAnimation(animationLeftIn);
	}

	public static void topOutAnimation(View view) {
		Animation animationLeftOut = AnimationUtils.loadAnimation(MarketApp.getContext(), R.anim.push_top_out);
		view.clearAnimation();
		view.startAnimation(animationLeftOut);
		view.setVisibility(View.GONE);
	}

	public static void bottomInAnimation(View view) {
		view.setVisibility(View.VISIBLE);

		Animation animationLeftIn = AnimationUtils.loadAnimation(MarketApp.getContext(), R.anim.push_bottom_in);
		view.clearAnimation();
		view.startAnimation(animationLeftIn);
	}

	public static void bottomOutAnimation(View view) {
		Animation animationLeftOut = AnimationUtils.loadAnimation(MarketApp.getContext(), R.anim.push_bottom_out);
		view.clearAnimation();
		view.startAnimation(animationLeftOut);
		view.setVisibility(View.GONE);
	}

	/**
	 * Unlike the slide methods, this does not change visibility, so the view keeps its current
	 * state while the rotate_btn animation plays.
	 */
	public static void shakeAnimation(View view) {
		Animation animationLeftOut = AnimationUtils.loadAnimation(MarketApp.getContext(), R.anim.rotate_btn);
		view.clearAnimation();
		view.startAnimation(animationLeftOut);
	}
}
