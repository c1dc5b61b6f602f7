/*
 * Declares the setters a pull-to-refresh loading layout offers for its drawable, its pull,
 * release, refreshing and last-updated labels, and the typeface of its text.
 */
package com.renvozo.appmarket.framework.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setLoadingDrawable(Drawable drawable);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
	
	void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

	void setTextTypeface(Typeface tf);

}
