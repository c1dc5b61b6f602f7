package com.renvozo.appmarket.framework.view.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for viewing a photo: the image is fitted to the view, pinching zooms it between 1x
 * and 3x, a drag moves a zoomed image within its bounds and a double tap zooms in or back out.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Base fits the image to the view, supp holds the user's zoom and pan, and draw is base
     * followed by supp.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
        // setImageMatrix only takes effect with ScaleType.MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps this step so the total zoom stays within 1x to 3x; at 2.5x a factor of
                // 1.5 is cut to 1.2.
                factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are previous minus current position, so they are negated to
                // move the image with the finger.
                mSuppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 allows for float error after zooming back to 1x.
                float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                SDK16.postOnAnimation(PhotoView.this, new Zoom(target, e.getX(), e.getY()));
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new image refits the view and drops the zoom.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // keep the pager from turning the page while a zoomed image is being moved
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        }
        // Consumes every event so both detectors see the whole gesture.
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Supp is only ever scaled uniformly, so its x scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    /** Fits the image into the view, centred, and drops any zoom. */
    private void resetMatrix() {
        Drawable d = getDrawable();
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        // With no image, no size yet, or no intrinsic size, base stays the identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Keeps the image covering the view where it can, then shows it. */
    private void apply() {
        Drawable d = getDrawable();
        if (d != null) {
            // The first pass maps the image bounds through base and supp to find the shift. The
            // matrix is then rebuilt with that shift included.
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mRect);
            mSuppMatrix.postTranslate(correction(mRect.left, mRect.right, getWidth()),
                    correction(mRect.top, mRect.bottom, getHeight()));
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Shift along one axis. An image no larger than the view is centred; a larger one is pulled so
     * no gap shows at an edge. With size 100, 20..80 moves 0 and -50..80 moves 20.
     */
    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    /** One step of an animated zoom towards a scale, repeated on each animation frame. */
    private class Zoom implements Runnable {

        private final float mTarget;
        private final float mFocusX;
        private final float mFocusY;

        Zoom(float target, float focusX, float focusY) {
            mTarget = target;
            mFocusX = focusX;
            mFocusY = focusY;
        }

        @Override
        public void run() {
            float scale = getScale();
            // Closes 30% of the remaining gap on each frame, for example 1, 1.3, 1.51 on the way
            // to 2, and snaps to the target within 0.01.
            float next = scale + (mTarget - scale) * 0.3f;
            boolean done = Math.abs(mTarget - next) < 0.01f;
            if (done) {
                next = mTarget;
            }
            // Given as a ratio to the current scale because postScale multiplies.
            mSuppMatrix.postScale(next / scale, next / scale, mFocusX, mFocusY);
            apply();
            if (!done) {
                SDK16.postOnAnimation(PhotoView.this, this);
            }
        }
    }
}
