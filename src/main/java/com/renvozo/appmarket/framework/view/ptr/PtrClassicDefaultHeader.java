package com.renvozo.appmarket.framework.view.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.view.ptr.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The header (or, built as a footer, the footer) of a PtrClassicFrameLayoutForListView: an arrow
 * that turns when the pull crosses the refresh line, a spinner while loading, a title and the time
 * of the last refresh.
 */
public class PtrClassicDefaultHeader extends FrameLayout implements PtrUIHandler {

    /**
     * One preferences file holds the last refresh time of every screen, keyed by class name.
     */
    private static final String PREFS = "cube_ptr_classic_last_update";

    private final boolean mFooter;
    private final View mArrow;
    private final View mProgress;
    private final TextView mTitle;
    private final TextView mLastUpdateText;
    private String mLastUpdateKey;
    private boolean mOverLine;

    public PtrClassicDefaultHeader(Context context, boolean footer) {
        super(context);
        mFooter = footer;
        View root = LayoutInflater.from(context).inflate(R.layout.cube_ptr_classic_default_header, this);
        mArrow = root.findViewById(R.id.ptr_classic_header_rotate_view);
        mProgress = root.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        mTitle = (TextView) root.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mLastUpdateText = (TextView) root.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        if (mFooter) {
            mLastUpdateText.setVisibility(GONE);
        }
        resetView();
    }

    /** Keeps the last refresh time of this screen under the object's class name. */
    public void setLastUpdateTimeRelateObject(Object object) {
        // Objects of the same class share one time. Null stops both recording and showing it.
        mLastUpdateKey = object == null ? null : object.getClass().getName();
    }

    private boolean mine(PtrFrameLayout frame) {
        // Header and footer both receive every event of the frame, and each acts only when its own
        // side is pulled.
        return frame.isFooterSide() == mFooter;
    }

    private void resetView() {
        mOverLine = false;
        mProgress.setVisibility(INVISIBLE);
        mArrow.setVisibility(VISIBLE);
        // The footer arrow points the other way, so its rotations are all offset by 180.
        mArrow.setRotation(mFooter ? 180 : 0);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Not filtered by side, so both header and footer return to their start state.
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        if (!mine(frame)) {
            return;
        }
        resetView();
        mTitle.setText(mFooter ? R.string.cube_ptr_pull_up_to_load : R.string.cube_ptr_pull_down_to_refresh);
        showLastUpdate();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (!mine(frame)) {
            return;
        }
        mArrow.setVisibility(INVISIBLE);
        mProgress.setVisibility(VISIBLE);
        mTitle.setText(R.string.cube_ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (!mine(frame)) {
            return;
        }
        mProgress.setVisibility(INVISIBLE);
        mTitle.setText(R.string.cube_ptr_refresh_complete);
        // Only the header records a time, and only when a key is set.
        if (!mFooter && mLastUpdateKey != null) {
            prefs().edit().putLong(mLastUpdateKey, System.currentTimeMillis()).apply();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator ptrIndicator) {
        // Reacts only while being pulled, before a refresh starts.
        if (!mine(frame) || status != PtrFrameLayout.PTR_STATUS_PREPARE) {
            return;
        }
        boolean over = mFooter ? ptrIndicator.isOverOffsetToLoadMore() : ptrIndicator.isOverOffsetToRefresh();
        // The text changes only when the finger carries the pull across the line, not on every
        // move or while the frame springs back.
        if (over != mOverLine && isUnderTouch) {
            mOverLine = over;
            if (mFooter) {
                mTitle.setText(over ? R.string.cube_ptr_release_to_load : R.string.cube_ptr_pull_up_to_load);
            } else {
                mTitle.setText(over ? R.string.cube_ptr_release_to_refresh : R.string.cube_ptr_pull_down_to_refresh);
            }
            // The header turns from 0 to 180 at the line and the footer from 180 to 360.
            mArrow.animate().rotation((mFooter ? 180 : 0) + (over ? 180 : 0)).setDuration(150).start();
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void showLastUpdate() {
        // -1 means never refreshed, which hides the line.
        long last = mLastUpdateKey == null ? -1 : prefs().getLong(mLastUpdateKey, -1);
        if (mFooter || last < 0) {
            mLastUpdateText.setVisibility(GONE);
            return;
        }
        // Clamped so a clock set back shows 0 seconds. For example, 5400 s shows 1 hour, and a day
        // or more shows the date.
        long seconds = Math.max(0, (System.currentTimeMillis() - last) / 1000);
        String ago;
        if (seconds < 60) {
            ago = getContext().getString(R.string.cube_ptr_seconds_ago, (int) seconds);
        } else if (seconds < 3600) {
            ago = getContext().getString(R.string.cube_ptr_minutes_ago, (int) (seconds / 60));
        } else if (seconds < 24 * 3600) {
            ago = getContext().getString(R.string.cube_ptr_hours_ago, (int) (seconds / 3600));
        } else {
            ago = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(last));
        }
        mLastUpdateText.setText(getContext().getString(R.string.cube_ptr_last_update) + ago);
        mLastUpdateText.setVisibility(VISIBLE);
    }
}
