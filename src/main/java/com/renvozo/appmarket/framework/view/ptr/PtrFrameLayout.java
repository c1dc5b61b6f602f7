package com.renvozo.appmarket.framework.view.ptr;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.view.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame holding a header, a content view and a footer. Pulling the content down past the refresh
 * line shows the header and, on release, starts a refresh (PtrHandler.onRefreshBegin); pulling it
 * up past the footer's line starts loading more (PtrHandler2.onLoadMoreBegin). refreshComplete()
 * scrolls the header or footer away again. The Mode says which of the two pulls are allowed.
 */
public class PtrFrameLayout extends ViewGroup {

    public enum Mode {
        NONE, REFRESH, BOTH, LOAD_MORE;

        boolean canRefresh() {
            return this == REFRESH || this == BOTH;
        }

        boolean canLoadMore() {
            return this == LOAD_MORE || this == BOTH;
        }
    }

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private static final int FRAME_DELAY = 10;

    private int mHeaderId;
    private int mContentId;
    private int mFooterId;
    protected View mHeaderView;
    protected View mContent;
    protected View mFooterView;

    private Mode mMode = Mode.REFRESH;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
    private final PtrIndicator mIndicator = new PtrIndicator();
    private byte mStatus = PTR_STATUS_INIT;
    /** Whether the pull, loading or closing now under way is the footer's. */
    private boolean mFooterSide;

    private int mDurationToBackHeader = 200;
    private int mDurationToBackFooter = 200;
    private int mDurationToCloseHeader = 1000;
    private int mDurationToCloseFooter = 1000;
    private boolean mPullToRefresh = false;
    private boolean mKeepHeaderWhenRefresh = true;

    private final int mTouchSlop;
    private boolean mDragging;
    private boolean mPassToChildren;
    private final ScrollChecker mScrollChecker;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrFrameLayout, 0, 0);
        mHeaderId = a.getResourceId(R.styleable.PtrFrameLayout_ptr_header, 0);
        mContentId = a.getResourceId(R.styleable.PtrFrameLayout_ptr_content, 0);
        mFooterId = a.getResourceId(R.styleable.PtrFrameLayout_ptr_footer, 0);
        float resistance = a.getFloat(R.styleable.PtrFrameLayout_ptr_resistance, 1.7f);
        mIndicator.setResistanceHeader(a.getFloat(R.styleable.PtrFrameLayout_ptr_resistance_header, resistance));
        mIndicator.setResistanceFooter(a.getFloat(R.styleable.PtrFrameLayout_ptr_resistance_footer, resistance));
        mIndicator.setRatioOfHeaderHeightToRefresh(
                a.getFloat(R.styleable.PtrFrameLayout_ptr_ratio_of_header_height_to_refresh, 1.2f));
        int back = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_back_refresh, 200);
        mDurationToBackHeader = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_back_header, back);
        mDurationToBackFooter = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_back_footer, back);
        int close = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close_either, 1000);
        mDurationToCloseHeader = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close_header, close);
        mDurationToCloseFooter = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close_footer, close);
        mPullToRefresh = a.getBoolean(R.styleable.PtrFrameLayout_ptr_pull_to_fresh, false);
        mKeepHeaderWhenRefresh = a.getBoolean(R.styleable.PtrFrameLayout_ptr_keep_header_when_refresh, true);
        // ptr_mode values: none 0, refresh 1, loadMore 2, both 3
        switch (a.getInt(R.styleable.PtrFrameLayout_ptr_mode, 1)) {
            case 0:
                mMode = Mode.NONE;
                break;
            case 2:
                mMode = Mode.LOAD_MORE;
                break;
            case 3:
                mMode = Mode.BOTH;
                break;
            default:
                mMode = Mode.REFRESH;
                break;
        }
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScrollChecker = new ScrollChecker(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mHeaderId != 0 && mHeaderView == null) {
            mHeaderView = findViewById(mHeaderId);
        }
        if (mFooterId != 0 && mFooterView == null) {
            mFooterView = findViewById(mFooterId);
        }
        if (mContentId != 0) {
            mContent = findViewById(mContentId);
        }
        if (mContent == mHeaderView || mContent == mFooterView) {
            mContent = null;
        }
        for (int i = 0; mContent == null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                mContent = child;
            }
        }
        if (mHeaderView != null) {
            mHeaderView.bringToFront();
        }
        if (mFooterView != null) {
            mFooterView.bringToFront();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mContent == null && child != mHeaderView && child != mFooterView) {
            mContent = child;
        }
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null && header != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View footer) {
        if (mFooterView != null && footer != null && mFooterView != footer) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        addView(footer, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.NONE : mode;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    /** True while the footer side (load more) is pulled, loading or closing. */
    boolean isFooterSide() {
        return mFooterSide;
    }

    /**
     * Ends the refresh or load-more that is running: the UI handlers are told and the header or
     * footer scrolls away. Does nothing when none is running.
     */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshComplete(this);
        }
        if (mIndicator.isInStartPosition()) {
            reset();
        } else if (!mIndicator.isUnderTouch()) {
            mScrollChecker.scrollTo(PtrIndicator.POS_START,
                    mFooterSide ? mDurationToCloseFooter : mDurationToCloseHeader);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            mIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
        }
        if (mFooterView != null) {
            measureChildWithMargins(mFooterView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            mIndicator.setFooterHeight(mFooterView.getMeasuredHeight());
        }
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int w = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int h = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
            mContent.measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = mIndicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top + offset;
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int ct = top + lp.topMargin + offset;
            mContent.layout(left + lp.leftMargin, ct, left + lp.leftMargin + mContent.getMeasuredWidth(),
                    ct + mContent.getMeasuredHeight());
            contentBottom = ct + mContent.getMeasuredHeight() + lp.bottomMargin;
        }
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            int ht = top + offset - mHeaderView.getMeasuredHeight() - lp.bottomMargin;
            mHeaderView.layout(left + lp.leftMargin, ht, left + lp.leftMargin + mHeaderView.getMeasuredWidth(),
                    ht + mHeaderView.getMeasuredHeight());
        }
        if (mFooterView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mFooterView.getLayoutParams();
            int ft = contentBottom + lp.topMargin;
            mFooterView.layout(left + lp.leftMargin, ft, left + lp.leftMargin + mFooterView.getMeasuredWidth(),
                    ft + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mContent == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIndicator.onPressDown(e.getX(), e.getY());
                mScrollChecker.abort();
                mDragging = false;
                mPassToChildren = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                mIndicator.onMove(e.getX(), e.getY());
                if (mPassToChildren) {
                    return super.dispatchTouchEvent(e);
                }
                float dy = mIndicator.getOffsetY();
                int pos = mIndicator.getCurrentPosY();
                if (!mDragging) {
                    float distance = Math.abs(mIndicator.getDistanceY());
                    if (distance < mTouchSlop && pos == PtrIndicator.POS_START) {
                        return super.dispatchTouchEvent(e);
                    }
                    if (pos == PtrIndicator.POS_START
                            && Math.abs(mIndicator.getOffsetX()) > distance) {
                        // a sideways gesture belongs to the children for the rest of the touch
                        mPassToChildren = true;
                        return super.dispatchTouchEvent(e);
                    }
                }
                if (pos == PtrIndicator.POS_START) {
                    if (dy > 0 && canPullHeader()) {
                        mFooterSide = false;
                    } else if (dy < 0 && canPullFooter()) {
                        mFooterSide = true;
                    } else {
                        return super.dispatchTouchEvent(e);
                    }
                }
                if (!mDragging) {
                    mDragging = true;
                    sendCancelToChildren(e);
                }
                movePos(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIndicator.onRelease();
                if (!mIndicator.isInStartPosition()) {
                    onRelease();
                } else if (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE) {
                    reset();
                }
                if (mDragging) {
                    mDragging = false;
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private boolean canPullHeader() {
        return mMode.canRefresh() && mHeaderView != null && !(isRefreshing() && mFooterSide)
                && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
    }

    private boolean canPullFooter() {
        return mMode.canLoadMore() && mFooterView != null && mPtrHandler instanceof PtrHandler2
                && !(isRefreshing() && !mFooterSide)
                && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, mContent, mFooterView);
    }

    private void sendCancelToChildren(MotionEvent e) {
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /** Moves the content by delta, never across the start position from one side to the other. */
    private void movePos(float delta) {
        int current = mIndicator.getCurrentPosY();
        int to = current + (int) delta;
        if (mFooterSide ? to > PtrIndicator.POS_START : to < PtrIndicator.POS_START) {
            to = PtrIndicator.POS_START;
        }
        if (to == current) {
            return;
        }
        mIndicator.setCurrentPos(to);
        if (current == PtrIndicator.POS_START && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : mUIHandlers) {
                h.onUIRefreshPrepare(this);
            }
        }
        int change = to - current;
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(change);
        }
        mContent.offsetTopAndBottom(change);
        if (mFooterView != null) {
            mFooterView.offsetTopAndBottom(change);
        }
        invalidate();
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIPositionChange(this, mIndicator.isUnderTouch(), mStatus, mIndicator);
        }
        if (mPullToRefresh && mStatus == PTR_STATUS_PREPARE && mIndicator.isUnderTouch()
                && (mFooterSide ? mIndicator.isOverOffsetToLoadMore() : mIndicator.isOverOffsetToRefresh())) {
            startLoading();
        }
        if (mIndicator.isInStartPosition() && !mIndicator.isUnderTouch()
                && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
            reset();
        }
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE
                && (mFooterSide ? mIndicator.isOverOffsetToLoadMore() : mIndicator.isOverOffsetToRefresh())) {
            startLoading();
        }
        if (mStatus == PTR_STATUS_LOADING) {
            int keep = !mKeepHeaderWhenRefresh ? 0
                    : mFooterSide ? -mIndicator.getFooterHeight() : mIndicator.getHeaderHeight();
            if (Math.abs(mIndicator.getCurrentPosY()) > Math.abs(keep) || !mKeepHeaderWhenRefresh) {
                mScrollChecker.scrollTo(keep, mFooterSide ? mDurationToBackFooter : mDurationToBackHeader);
            }
        } else {
            mScrollChecker.scrollTo(PtrIndicator.POS_START,
                    mFooterSide ? mDurationToBackFooter : mDurationToBackHeader);
        }
    }

    private void startLoading() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshBegin(this);
        }
        if (mFooterSide) {
            ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
        } else {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void reset() {
        mStatus = PTR_STATUS_INIT;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIReset(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScrollChecker.abort();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /** Scrolls the content to a position step by step, one step every few milliseconds. */
    private class ScrollChecker implements Runnable {

        private final Scroller mScroller;
        private int mLastY;

        ScrollChecker(Context context) {
            mScroller = new Scroller(context);
        }

        void scrollTo(int to, int duration) {
            abort();
            int from = mIndicator.getCurrentPosY();
            if (from == to) {
                return;
            }
            mLastY = from;
            mScroller.startScroll(0, from, 0, to - from, duration);
            postDelayed(this, FRAME_DELAY);
        }

        void abort() {
            removeCallbacks(this);
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
        }

        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int y = more ? mScroller.getCurrY() : mScroller.getFinalY();
            movePos(y - mLastY);
            mLastY = y;
            if (more && !mScroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else if (mIndicator.isInStartPosition()
                    && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
                reset();
            }
        }
    }
}
