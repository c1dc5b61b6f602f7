package com.renvozo.appmarket.framework.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.view.pulltorefresh.internal.LoadingLayout;

/**
 * A list or grid that refreshes when pulled down from its start, or when pulled up from its end,
 * as its Mode allows. The OnRefreshListener2 hears which pull was released past the line;
 * onRefreshComplete() hides the header or footer again. OnLastItemVisibleListener hears when the
 * last item scrolls into view.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode {
        /** Pull down from the start only. */
        PULL_FROM_START,
        /** Pull up from the end only. */
        PULL_FROM_END,
        /** Both pulls; paging is left to the last-item listener. */
        BOTH_BUT_MORE;

        /**
         * BOTH_BUT_MORE allows both pulls.
         */
        boolean showsStart() {
            return this != PULL_FROM_END;
        }

        boolean showsEnd() {
            return this != PULL_FROM_START;
        }
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;
    private static final int FRAME_DELAY = 10;

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    private boolean mLastItemVisible;

    private final int mTouchSlop;
    private float mInitialY;
    private float mInitialX;
    private boolean mBeingDragged;
    private boolean mPullingStart;
    private boolean mRefreshing;
    private final Scroller mScroller;

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // Stops posting once the scroller reports no more motion.
            if (mScroller.computeScrollOffset()) {
                scrollTo(0, mScroller.getCurrY());
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mHeader = new LoadingLayout(context, false);
        mFooter = new LoadingLayout(context, true);
        mRefreshableView = createRefreshableView(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        int mode = a.getInt(R.styleable.PullToRefresh_ptrMode, 0x1);
        // 0x2 gives PULL_FROM_END. 0x8, or any value with both low bits set, gives BOTH_BUT_MORE.
        // Everything else, including the default 0x1, gives PULL_FROM_START.
        mMode = mode == 0x2 ? Mode.PULL_FROM_END : (mode & 0x3) == 0x3 || mode == 0x8 ? Mode.BOTH_BUT_MORE
                : Mode.PULL_FROM_START;
        if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
            int color = a.getColor(R.styleable.PullToRefresh_ptrHeaderTextColor, 0);
            mHeader.setTextColor(color);
            mFooter.setTextColor(color);
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
            mHeader.setBackground(a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
            mFooter.setBackground(a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
            mHeader.setLoadingDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrDrawable));
            mFooter.setLoadingDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrDrawable));
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrRefreshableViewBackground)) {
            mRefreshableView.setBackground(a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground));
        }
        a.recycle();

        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the list all the space left between header and footer.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // This listener occupies the list's only scroll listener slot, so a caller's listener is
        // kept in mOnScrollListener and forwarded to.
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // With first 10, visible 5 and total 15, the last item is visible. An empty list
                // never counts.
                boolean lastVisible = total > 0 && first + visible >= total;
                // The listener fires once each time the last item comes into view, not on every
                // scroll while it stays visible.
                if (lastVisible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
                mLastItemVisible = lastVisible;
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    /** The list or grid inside, made once by the subclass. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends the refresh: the header or footer scrolls out of view. */
    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            smoothScrollTo(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeader.measure(width, unspecified);
        mFooter.measure(width, unspecified);
        // the header and footer sit just outside the visible area, above and below the list
        int top = -mHeader.getMeasuredHeight();
        int bottom = -mFooter.getMeasuredHeight();
        // Negative padding pushes the header and footer just outside the visible area. A header
        // 120 pixels tall gives a top padding of -120.
        if (getPaddingTop() != top || getPaddingBottom() != bottom) {
            setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches are neither intercepted nor handled, so the list scrolls as
        // usual.
        if (mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mInitialX = event.getX();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                float dx = event.getX() - mInitialX;
                // A drag starts only after the vertical move passes the touch slop and exceeds the
                // horizontal move.
                if (!mBeingDragged && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0 && mMode.showsStart() && isReadyForPullStart()) {
                        mPullingStart = true;
                        mBeingDragged = true;
                    } else if (dy < 0 && mMode.showsEnd() && isReadyForPullEnd()) {
                        mPullingStart = false;
                        mBeingDragged = true;
                    }
                    if (mBeingDragged) {
                        // The pull is measured from here, so the header does not jump by the slop
                        // distance.
                        mInitialY = event.getY();
                    }
                }
                break;
            default:
                // Up, cancel and any other action end a drag.
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mBeingDragged) {
                    // Scroll Y is half the finger movement, negated. A 100 pixel pull down gives
                    // -50, which shows the header.
                    pullTo((int) ((mInitialY - event.getY()) / FRICTION));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    release();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void pullTo(int scroll) {
        // The start side never scrolls to a positive Y and the end side never to a negative one,
        // so a pull cannot show the other side.
        scroll = mPullingStart ? Math.min(0, scroll) : Math.max(0, scroll);
        scrollTo(0, scroll);
        LoadingLayout layout = mPullingStart ? mHeader : mFooter;
        int height = layout.getHeight();
        // Before layout the height is 0, so no progress is reported and nothing is divided by
        // zero.
        if (height > 0) {
            layout.onPull(Math.abs(scroll) / (float) height);
            if (Math.abs(scroll) >= height) {
                layout.releaseToRefresh();
            } else {
                layout.pullToRefresh();
            }
        }
    }

    private void release() {
        LoadingLayout layout = mPullingStart ? mHeader : mFooter;
        int height = layout.getHeight();
        // A refresh starts only when the pull reaches the full header or footer height. The view
        // then settles with that layout fully shown.
        if (height > 0 && Math.abs(getScrollY()) >= height) {
            // mRefreshing is set before the listener runs, so isRefreshing() is already true
            // inside it.
            mRefreshing = true;
            layout.refreshing();
            smoothScrollTo(mPullingStart ? -height : height);
            if (mOnRefreshListener != null) {
                if (mPullingStart) {
                    mOnRefreshListener.onPullDownToRefresh(this);
                } else {
                    mOnRefreshListener.onPullUpToRefresh(this);
                }
            }
        } else {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int y) {
        // Any running scroll is dropped before the new one starts.
        removeCallbacks(mScrollStep);
        mScroller.forceFinished(true);
        // Returning to 0 resets both loading layouts, whichever side was pulled.
        if (y == 0) {
            mHeader.reset();
            mFooter.reset();
        }
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
        postDelayed(mScrollStep, FRAME_DELAY);
    }
}
