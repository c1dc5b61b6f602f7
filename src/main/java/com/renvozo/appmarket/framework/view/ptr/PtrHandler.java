package com.renvozo.appmarket.framework.view.ptr;

import android.view.View;

/**
 * Decides whether a pull-down refresh may start, and is told once it does start.
 */
public interface PtrHandler {


    /**
     * Check can do refresh or not.
     *
     * @param frame
     * @param content
     * @param header
     * @return true if a refresh may start
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * When refresh begin
     *
     * @param frame
     */
    public void onRefreshBegin(final PtrFrameLayout frame);
}
