package com.renvozo.appmarket.framework.view.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.view.pulltorefresh.ILoadingLayout;

/**
 * Header or footer of a PullToRefreshBase: an icon that turns while pulling, a spinner while
 * refreshing, and the pull, release and refreshing labels.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final ImageView mImage;
    private final View mProgress;
    private final TextView mText;
    private final TextView mSubText;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, boolean fromEnd) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mProgress = findViewById(R.id.pull_to_refresh_progress);
        mText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        setPullLabel(context.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_pull_label
                : R.string.pull_to_refresh_pull_label));
        setRefreshingLabel(context.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_refreshing_label
                : R.string.pull_to_refresh_refreshing_label));
        setReleaseLabel(context.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_release_label
                : R.string.pull_to_refresh_release_label));
        reset();
    }

    /** Pulled by the given fraction of its height. */
    public void onPull(float fraction) {
        mImage.setRotation(Math.min(fraction, 1f) * 180f);
    }

    public void pullToRefresh() {
        mText.setText(mPullLabel);
    }

    public void releaseToRefresh() {
        mText.setText(mReleaseLabel);
    }

    public void refreshing() {
        mText.setText(mRefreshingLabel);
        mImage.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
    }

    public void reset() {
        mText.setText(mPullLabel);
        mImage.setRotation(0);
        mImage.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
        mSubText.setTextColor(color);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence lastUpdatedLabel) {
        mSubText.setText(lastUpdatedLabel);
        mSubText.setVisibility(TextUtils.isEmpty(lastUpdatedLabel) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mText.setTypeface(tf);
    }
}
