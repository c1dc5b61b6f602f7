/*
 * Moves to the next child each time onTick is called from RepeatingTimer, ignoring tickCount.
 * ViewAnimator's showNext wraps from the last child back to the first, so the children loop.
 */
package cn.elreza.ko.plugin.sdk.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import cn.elreza.ko.plugin.sdk.utils.RepeatingTimer;

public class LoopViewFlipper extends ViewFlipper implements RepeatingTimer.TickListener {
    public LoopViewFlipper(Context context) {
        super(context);
    }

    public LoopViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // cn.elreza.ko.plugin.sdk.utils.RepeatingTimer.TickListener
    public void onTick(int tickCount) {
        showNext();
    }
}
