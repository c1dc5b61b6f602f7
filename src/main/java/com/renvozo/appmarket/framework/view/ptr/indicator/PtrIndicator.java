package com.renvozo.appmarket.framework.view.ptr.indicator;

/**
 * Position of a PtrFrameLayout's content: above zero the header is pulled into view, below zero the
 * footer. It also tracks the touch that moves it and turns finger movement into content movement
 * through the resistance.
 */
public class PtrIndicator {

    /**
     * Positive positions show the header, negative ones the footer, and 0 shows neither.
     */
    public static final int POS_START = 0;

    private int mCurrentPos = POS_START;
    private int mLastPos = POS_START;
    private int mHeaderHeight;
    private int mFooterHeight;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private float mResistanceHeader = 1.7f;
    private float mResistanceFooter = 1.7f;

    private boolean mIsUnderTouch;
    private float mPressX;
    private float mPressY;
    private float mLastMoveY;
    private float mOffsetX;
    private float mOffsetY;

    public void onPressDown(float x, float y) {
        mIsUnderTouch = true;
        mPressX = x;
        mPressY = y;
        mLastMoveY = y;
        mOffsetX = 0;
        mOffsetY = 0;
    }

    /** Records a move; getOffsetY then gives the content movement since the last move. */
    public void onMove(float x, float y) {
        // Footer resistance applies once the footer side is pulled, or at the start when the
        // finger moves up. Header resistance applies otherwise.
        float resistance = mCurrentPos < 0 || (mCurrentPos == 0 && y < mLastMoveY)
                ? mResistanceFooter : mResistanceHeader;
        mOffsetX = x - mPressX;
        // With resistance 1.7, a finger move of 17 pixels moves the content 10. X is measured from
        // the press, Y only from the previous move.
        mOffsetY = (y - mLastMoveY) / resistance;
        mLastMoveY = y;
    }

    public void onRelease() {
        mIsUnderTouch = false;
    }

    public boolean isUnderTouch() {
        return mIsUnderTouch;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    /** Horizontal distance from the press. */
    public float getOffsetX() {
        return mOffsetX;
    }

    /** Vertical distance from the press, without resistance. */
    public float getDistanceY() {
        return mLastMoveY - mPressY;
    }

    public void setCurrentPos(int pos) {
        // The replaced position is kept for getLastPosY.
        mLastPos = mCurrentPos;
        mCurrentPos = pos;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getLastPosY() {
        return mLastPos;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setFooterHeight(int height) {
        mFooterHeight = height;
    }

    public int getFooterHeight() {
        return mFooterHeight;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    public void setResistanceHeader(float resistance) {
        mResistanceHeader = resistance;
    }

    public void setResistanceFooter(float resistance) {
        mResistanceFooter = resistance;
    }

    /** Distance the header must be pulled down to start a refresh on release. */
    public int getOffsetToRefresh() {
        // Header height 100 and ratio 1.2 give 120.
        return (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
    }

    /** Distance the footer must be pulled up to start loading more on release. */
    public int getOffsetToLoadMore() {
        // The footer uses the header's ratio. Footer height 50 gives 60.
        return (int) (mFooterHeight * mRatioOfHeaderHeightToRefresh);
    }

    public boolean isInStartPosition() {
        return mCurrentPos == POS_START;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    public boolean isOverOffsetToLoadMore() {
        // Footer positions are negative, so the position is negated before the comparison.
        return -mCurrentPos >= getOffsetToLoadMore();
    }
}
