/*
 * Declares two setters for an empty view, a public one and an internal one.
 */
package com.renvozo.appmarket.framework.view.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public abstract void setEmptyView(View emptyView);

    public abstract void setEmptyViewInternal(View emptyView);

}
