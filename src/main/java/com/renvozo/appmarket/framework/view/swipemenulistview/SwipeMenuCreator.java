/*
 * Callback that fills a given SwipeMenu.
 */
package com.renvozo.appmarket.framework.view.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
