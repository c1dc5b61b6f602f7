/*
 * Shows progress only by sliding a running mascot across the view's width. initView inflates the
 * layout, finds the mascot and starts its frame-animation background at construction. setProgress
 * repositions the mascot by changing its left margin. The animation is stopped and dropped when
 * the view is detached.
 */
package cn.elreza.ko.plugin.sdk.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.elreza.ko.plugin.sdk.R;

public class OnlyHeadProgressBar extends RelativeLayout {
    private static final String TAG = OnlyHeadProgressBar.class.getName();
    private AnimationDrawable mAnimation;
    private int mParentWidth;
    private int mProgress;
    private RelativeLayout.LayoutParams mascotParams;
    private View mascotView;
    private int mascotWidth;

    public OnlyHeadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OnlyHeadProgressBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.progressbar_with_migu_run_view, this);
        this.mascotView = findViewById(R.id.migu_mascot);
        startMascotAnimation();
    }

    private void startMascotAnimation() {
        this.mascotParams = (RelativeLayout.LayoutParams) this.mascotView.getLayoutParams();
        // The cast requires the mascot's background in the layout to be an AnimationDrawable.
        this.mAnimation = (AnimationDrawable) this.mascotView.getBackground();
        this.mAnimation.start();
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mAnimation != null) {
            this.mAnimation.stop();
            this.mAnimation = null;
        }
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        this.mParentWidth = getMeasuredWidth();
        this.mascotWidth = this.mascotView.getWidth();
        // The progress is treated as a percentage, and the mascot's right edge is aligned with
        // that point. For example, width 500, mascot 50 and progress 40 give 200 - 50 = 150.
        int left = ((int) ((progress / 100.0f) * this.mParentWidth)) - this.mascotWidth;
        // Values outside the range, such as progress 5 giving -25, or any value before layout
        // while the width is 0, leave the mascot where it was.
        if (left <= this.mParentWidth - this.mascotWidth && left > 0) {
            this.mascotParams.leftMargin = left;
            this.mascotView.setLayoutParams(this.mascotParams);
        }
        Log.d(TAG, "setProgress mParentWidth:" + this.mParentWidth + " left:" + left);
    }
}
