package com.renvozo.appmarket.logic;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.renvozo.appmarket.model.TagModel;

import java.util.List;

/**
 * The search screen's keyword cloud: one text per keyword, spread over the rows of the given
 * AbsoluteLayout (its measured size), faded in by startAnimation; a tap hands the keyword to the
 * listener.
 */
@SuppressWarnings("deprecation")
public class SearchKeyManager {

    public interface onTextClickListener {
        void ontextClick(String text);
    }

    private final List<TagModel> tags;
    private final Activity activity;
    private final AbsoluteLayout layout;
    private onTextClickListener listener;

    public SearchKeyManager(List<TagModel> tags, Activity activity, AbsoluteLayout layout) {
        this.tags = tags;
        this.activity = activity;
        this.layout = layout;
    }

    public void setLister(onTextClickListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        layout.removeAllViews();
        if (tags == null || tags.isEmpty()) {
            return;
        }
        int rowHeight = Math.max(1, layout.getMeasuredHeight() / tags.size());
        for (int i = 0; i < tags.size(); i++) {
            final TextView text = new TextView(activity);
            text.setText(tags.get(i).getText());
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.ontextClick(text.getText().toString());
                    }
                }
            });
            // alternate rows start at the left and in the middle
            int x = (i % 2) * layout.getMeasuredWidth() / 2;
            layout.addView(text, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, i * rowHeight));
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(500);
            fade.setStartOffset(i * 100L);
            text.startAnimation(fade);
        }
    }
}
