package cn.elreza.ko.plugin.sdk.mvp;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ViewAnimator divides by the child count in showNext/showPrevious; on a device they
 * do nothing while the flipper is empty (the detail screen's timer ticks before its pictures arrive).
 */
@Implements(ViewAnimator.class)
public class ShadowEmptyViewAnimator extends ShadowViewAnimator {

    @Implementation
    @Override
    protected void showNext() {
        // With no children the call does nothing, as on a device; with one or more, Robolectric's
        // version runs.
        if (realViewGroup.getChildCount() > 0) {
            super.showNext();
        }
    }

    @Implementation
    @Override
    protected void showPrevious() {
        if (realViewGroup.getChildCount() > 0) {
            super.showPrevious();
        }
    }
}
