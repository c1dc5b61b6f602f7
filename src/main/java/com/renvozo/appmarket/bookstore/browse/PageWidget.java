package com.renvozo.appmarket.bookstore.browse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * The reader's page: shows the current page's picture, and on a turn slides it away (left for
 * the next page, right for the previous one, by a drag or a tap) over the page that comes.
 */
public class PageWidget extends View {
    private final int mWidth;
    private final int mHeight;
    private final Scroller mScroller;
    private Bitmap mCurPageBitmap;
    private Bitmap mNextPageBitmap;
    private float mDownX;
    /** How far the current page is moved; null when no turn is under way. */
    private Float mOffset;
    private boolean mToRight;
    private boolean mAnimating;

    public PageWidget(Context context, int w, int h) {
        super(context);
        mWidth = w;
        mHeight = h;
        mScroller = new Scroller(context);
    }

    public void setBitmaps(Bitmap cur, Bitmap next) {
        mCurPageBitmap = cur;
        mNextPageBitmap = next;
        postInvalidate();
    }

    /** Ends a turn under way at once. */
    public void abortAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mAnimating = false;
        if (mOffset != null) {
            mOffset = null;
            // Once the turn ends, the next page's picture becomes the current one. mNextPageBitmap
            // still points to the same bitmap.
            mCurPageBitmap = mNextPageBitmap;
        }
    }

    /** Where a touch starts: on the left half it turns back. */
    public void calcCornerXY(float x, float y) {
        mDownX = x;
        // A touch left of the middle turns back. With a width of 720, a touch at x = 300 is below
        // 360, so the page slides right.
        mToRight = x < mWidth / 2f;
    }

    public boolean DragToRight() {
        return mToRight;
    }

    public boolean doTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mOffset = 0f;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mOffset != null) {
                float dx = event.getX() - mDownX;
                // The offset is held to the turn's direction: a forward turn only moves left
                // (offset 0 or less), a back turn only right. A forward drag from x 500 to 300
                // gives -200.
                mOffset = mToRight ? Math.max(0, dx) : Math.min(0, dx);
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mOffset != null) {
                // This unboxes the Float, then truncates it to whole pixels for the scroller.
                int start = (int) (float) mOffset;
                // The release slides the page from where the finger left it to a full width off
                // screen in 400 ms. With a width of 720 and an offset of -200, dx is -520.
                mScroller.startScroll(start, 0, (mToRight ? mWidth : -mWidth) - start, 0, 400);
                mAnimating = true;
                invalidate();
            }
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // This runs on every draw, but follows the scroller only after a release, not during a
        // drag.
        if (!mAnimating) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            mOffset = (float) mScroller.getCurrX();
            postInvalidate();
        }
        if (mScroller.isFinished()) {
            // When the slide is over, the turn ends and the offset is null again, so the next draw
            // shows the new page alone.
            abortAnimation();
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOffset == null) {
            if (mCurPageBitmap != null) {
                canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            }
            return;
        }
        if (mNextPageBitmap != null) {
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        }
        // When both pages are the same bitmap, it is drawn once, unshifted.
        if (mCurPageBitmap != null && mCurPageBitmap != mNextPageBitmap) {
            canvas.drawBitmap(mCurPageBitmap, mOffset, 0, null);
        }
    }
}
