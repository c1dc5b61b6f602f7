/*
 * Detail background view with a row of dot indicators. The inflated layout supplies a root, whose
 * background setBackGround replaces, and a container that receives the dots. setCurrentNum must
 * come before setPointCount, because the highlighted dot is chosen while the dots are created.
 * setPointCount appends without clearing, so a second call adds another row of dots.
 */
package cn.elreza.ko.plugin.sdk.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.elreza.ko.plugin.sdk.R;
import cn.elreza.ko.plugin.sdk.utils.AppContext;

public class PointImageView extends RelativeLayout {
    private int currentIndex;
    private LinearLayout pointContainer;
    private View rootLayout;

    public PointImageView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ko_plugin_detail_bg, this);
        this.pointContainer = (LinearLayout) findViewById(R.id.point_container);
        this.rootLayout = findViewById(R.id.rootRly);
    }

    public void setBackGround(Drawable drawable) {
        this.rootLayout.setBackgroundDrawable(drawable);
    }

    public void setCurrentNum(int num) {
        this.currentIndex = num;
    }

    public void setPointCount(int count) {
        // Each dot is a 10 dp square, converted to pixels through AppContext.dpToPx.
        int Dimen = AppContext.dpToPx(10.0f);
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(getContext());
            if (i == this.currentIndex) {
                img.setBackgroundResource(R.drawable.dot_dark_per_25);
            } else {
                img.setBackgroundResource(R.drawable.dot_dark_per_50);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Dimen, Dimen);
            // Only dots after the first get a 25 dp gap on their left, so the row has no leading
            // space.
            if (i != 0) {
                params.leftMargin = AppContext.dpToPx(25.0f);
            }
            img.setLayoutParams(params);
            this.pointContainer.addView(img);
        }
    }
}
