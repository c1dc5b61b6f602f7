package com.renvozo.appmarket.framework.view.ptr;

import android.view.View;

/**
 * A PtrHandler2 that allows a refresh while the content is scrolled to its top and loading more
 * while it is scrolled to its bottom. Users supply onRefreshBegin and onLoadMoreBegin.
 */
public abstract class PtrDefaultHandler2 implements PtrHandler2 {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // canScrollVertically(-1) is false only when the content cannot move further up, so a
        // refresh is offered only at its top.
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        // Likewise, loading more is offered only when the content cannot scroll further down.
        return !content.canScrollVertically(1);
    }
}
