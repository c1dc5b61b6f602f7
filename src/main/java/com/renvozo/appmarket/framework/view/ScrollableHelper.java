package com.renvozo.appmarket.framework.view;

import android.view.View;

/** Scroll coordination between a header and the scrollable content of a page. */
public class ScrollableHelper {

    /** A page that hands out the view that scrolls its content. */
    public interface ScrollableContainer {
        /**
         * The view inside this page that actually scrolls.
         */
        View getScrollableView();
    }
}
