package com.renvozo.appmarket.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.appmarket.R;

/**
 * A ring that fills clockwise from the top as the progress grows (or, in FILL style, a pie), with
 * the percentage in its middle. Colours, widths and the maximum come from the WDRoundProgressBar
 * attributes.
 */
public class RoundProgressBar extends View {

    /**
     * WDstyle value for the ring. Any other value draws a filled pie and no percentage text.
     */
    private static final int STROKE = 0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mRoundColor;
    private final int mProgressColor;
    private final int mOutColor;
    private final float mRoundWidth;
    private final int mTextColor;
    private final float mTextSize;
    private final int mMax;
    private final boolean mTextIsDisplayable;
    private final int mStyle;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WDRoundProgressBar);
        mRoundColor = a.getColor(R.styleable.WDRoundProgressBar_WDroundColor, Color.LTGRAY);
        mProgressColor = a.getColor(R.styleable.WDRoundProgressBar_WDroundProgressColor, Color.rgb(0x4d, 0x90, 0xfe));
        mOutColor = a.getColor(R.styleable.WDRoundProgressBar_WDroundProgressOutColor, Color.TRANSPARENT);
        mRoundWidth = a.getDimension(R.styleable.WDRoundProgressBar_WDroundWidth, 3 * density);
        mTextColor = a.getColor(R.styleable.WDRoundProgressBar_WDtextColor, Color.DKGRAY);
        mTextSize = a.getDimension(R.styleable.WDRoundProgressBar_WDtextSize, 10 * density);
        // At least 1, so the divisions in onDraw never divide by zero.
        mMax = Math.max(1, a.getInt(R.styleable.WDRoundProgressBar_WDmax, 100));
        mTextIsDisplayable = a.getBoolean(R.styleable.WDRoundProgressBar_WDtextIsDisplayable, true);
        mStyle = a.getInt(R.styleable.WDRoundProgressBar_WDstyle, STROKE);
        a.recycle();
    }

    /** Sets the progress, clamped to 0..max, and redraws; callable from any thread. */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(mMax, progress));
        postInvalidate();
    }

    /**
     * Read under the same lock setProgress writes under, since setProgress may run off the UI
     * thread.
     */
    private synchronized int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the stroke so the ring's outer edge meets the shorter side of the view. A
        // view thinner than the stroke draws nothing.
        float radius = Math.min(cx, cy) - mRoundWidth / 2f;
        if (radius <= 0) {
            return;
        }
        mPaint.setStrokeWidth(mRoundWidth);
        // The outer colour fills the whole disc out to the ring's outer edge. Transparent means it
        // is not drawn at all.
        if (mOutColor != Color.TRANSPARENT) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mOutColor);
            canvas.drawCircle(cx, cy, radius + mRoundWidth / 2f, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRoundColor);
        canvas.drawCircle(cx, cy, radius, mPaint);

        int progress = getProgress();
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(mProgressColor);
        mPaint.setStyle(mStyle == STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
        // -90 starts at the top; for example, 25 of max 100 sweeps 90 degrees. useCenter is true
        // only for the pie.
        canvas.drawArc(mOval, -90, 360f * progress / mMax, mStyle != STROKE, mPaint);

        if (mTextIsDisplayable && mStyle == STROKE) {
            // Integer division rounds down, so 2 of 3 shows 66%.
            String text = (100 * progress / mMax) + "%";
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting half of ascent plus descent puts the text's
            // vertical middle on cy.
            canvas.drawText(text, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
        }
    }
}
