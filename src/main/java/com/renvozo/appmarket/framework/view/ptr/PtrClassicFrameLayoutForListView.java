package com.renvozo.appmarket.framework.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * A PtrFrameLayout with the classic header and footer around a list. It watches the list's
 * scrolling: when the last item comes into view the OnLastItemVisibleListener is told, so the
 * screen can load its next page.
 */
public class PtrClassicFrameLayoutForListView extends PtrFrameLayout {

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private PtrClassicDefaultHeader mClassicHeader;
    private AbsListView.OnScrollListener mOnScrollListener;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * Whether the last item was showing at the previous scroll event, so the listener fires once
     * per arrival instead of on every scroll at the end.
     */
    private boolean mLastItemVisible;

    private final AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // An empty list never counts as reaching its end. With first 15, 5 visible and 20 in
            // total, item 19 is showing.
            boolean lastVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            if (lastVisible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
                mOnLastItemVisibleListener.onLastItemVisible();
            }
            mLastItemVisible = lastVisible;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    public PtrClassicFrameLayoutForListView(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicFrameLayoutForListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Both are registered as UI handlers; each ignores events meant for the other side.
        mClassicHeader = new PtrClassicDefaultHeader(getContext(), false);
        setHeaderView(mClassicHeader);
        addPtrUIHandler(mClassicHeader);
        PtrClassicDefaultHeader footer = new PtrClassicDefaultHeader(getContext(), true);
        setFooterView(footer);
        addPtrUIHandler(footer);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Content can arrive by inflation or be added later, so the list is looked for in both
        // cases.
        watchList();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watchList();
    }

    private void watchList() {
        AbsListView list = findList(mContent);
        if (list != null) {
            // This replaces any listener set directly on the list, so other listeners should go
            // through setOnScrollListener here.
            list.setOnScrollListener(mListScrollListener);
        }
    }

    /**
     * Searches depth first, and the first AbsListView found wins.
     */
    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Passed to the header only, since the footer shows no refresh time.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        mClassicHeader.setLastUpdateTimeRelateObject(object);
    }

    /** Scroll events of the list, passed on after the last-item check. */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }
}
