package com.renvozo.appmarket.framework.view.ptr;

import android.view.View;

/**
 * Adds the same check-then-start pair for loading more, with the footer view in place of the
 * header.
 */
public interface PtrHandler2 extends PtrHandler {
    /**
     * Check can do load more or not.
     *
     * @param frame
     * @param content
     * @param footer
     * @return true if loading more may start
     */
    public boolean checkCanDoLoadMore(final PtrFrameLayout frame, final View content, final View footer);

    /**
     * When load more begin
     *
     * @param frame
     */
    public void onLoadMoreBegin(final PtrFrameLayout frame);


}
