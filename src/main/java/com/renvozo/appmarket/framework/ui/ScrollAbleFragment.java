/*
 * Abstract BaseFragment that also declares ScrollableHelper.ScrollableContainer, leaving its
 * implementation to subclasses.
 */
package com.renvozo.appmarket.framework.ui;

import com.renvozo.appmarket.framework.view.ScrollableHelper;

public abstract class ScrollAbleFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

}
