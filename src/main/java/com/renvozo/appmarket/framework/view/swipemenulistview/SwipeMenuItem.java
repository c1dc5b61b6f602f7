package com.renvozo.appmarket.framework.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a SwipeMenu: its width, background and title. */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleSize = 16;
    private int mTitleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setTitle(int resId) {
        mTitle = mContext.getString(resId);
    }

    public String getTitle() {
        return mTitle;
    }

    /** Text size in sp. */
    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    public int getTitleColor() {
        return mTitleColor;
    }
}
