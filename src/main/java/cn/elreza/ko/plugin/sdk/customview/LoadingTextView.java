/*
 * Animates the fixed text "Loading..." by redrawing every interval milliseconds. onMeasure derives
 * the text size, baseline and line gap from the view's height. onDraw then reveals one more
 * character on the baseline per frame while the rest sits lineGap pixels lower. After the whole
 * text is shown, it restarts with two frames that draw all of it lowered. Each onDraw posts the
 * next frame through scheduleRedraw.
 */
package cn.elreza.ko.plugin.sdk.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class LoadingTextView extends View {
    private static final String TAG = LoadingTextView.class.getName();
    private int baselineY;
    private float fullWidth;
    private float hiddenWidth;
    private Paint paint;
    private int textSize;
    private String text;
    private int visibleCount;
    private int remainingCount;
    private String visibleText;
    private String hiddenText;
    private float visibleWidth;
    private float startX;
    private int interval = 300;
    private int lineGap = 20;
    /**
     * 2 or more means normal reveal frames; 0 and 1 are the two restart frames that draw only the
     * lowered text.
     */
    private int phase = 2;

    public LoadingTextView(Context context) {
        super(context);
        init();
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initPaint();
    }

    private final Runnable redraw = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            LoadingTextView.this.invalidate();
        }
    };

    /**
     * Called at the end of every onDraw, so each frame queues the next and the animation keeps
     * itself going; a redraw from elsewhere replaces the queued frame instead of adding another.
     */
    public void scheduleRedraw() {
        removeCallbacks(redraw);
        postDelayed(redraw, this.interval);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure getMeasuredHeight:" + getMeasuredHeight());
        // The size follows the measured height, so a height of 90 gives a baseline and text size
        // of 30 and a lineGap of 10. Until the first measure, the paint's text size is 0.
        this.textSize = getMeasuredHeight();
        this.baselineY = this.textSize / 3;
        Log.d(TAG, "onMeasure mTestSize:" + this.baselineY);
        this.lineGap = this.baselineY / 3;
        this.paint.setTextSize(this.baselineY);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "onDraw ");
        if (this.phase >= 2) {
            this.visibleCount++;
        }
        // Text length is 10, so the frame after all 10 characters are shown wraps visibleCount
        // from 11 to 0 and enters restart phase 0.
        if (this.visibleCount > this.text.length()) {
            this.visibleCount = 0;
            this.phase = 0;
        }
        this.remainingCount = this.text.length() - this.visibleCount;
        this.visibleText = this.text.substring(0, this.visibleCount);
        this.hiddenText = this.text.substring(this.visibleText.length(), this.text.length());
        this.visibleWidth = this.paint.measureText(this.visibleText);
        this.hiddenWidth = this.paint.measureText(this.hiddenText);
        this.fullWidth = this.paint.measureText(this.text);
        computeStartX();
        // The first two frames after a restart only draw the remaining text, shifted down
        if (this.phase < 2) {
            // With lineGap 10, the restart frames shift the whole text down by 5 and then by 10.
            // The next frame shows "L" back on the baseline.
            canvas.translate(0.0f, this.phase == 0 ? this.lineGap / 2 : this.lineGap);
            drawHiddenPart(canvas);
            this.phase++;
        } else {
            drawVisiblePart(canvas);
            canvas.translate(0.0f, this.lineGap);
            drawHiddenPart(canvas);
        }
        scheduleRedraw();
    }

    private void computeStartX() {
        // Centres the full text rather than the visible part, so characters keep their x positions
        // as they move up.
        this.startX = (getMeasuredWidth() - this.fullWidth) / 2.0f;
    }

    private void drawVisiblePart(Canvas canvas) {
        canvas.drawText(this.visibleText, 0, this.visibleCount, this.startX, this.baselineY, this.paint);
    }

    private void drawHiddenPart(Canvas canvas) {
        // Starts right where the visible part ends, so the two parts read as one line split
        // vertically.
        canvas.drawText(this.hiddenText, 0, this.hiddenText.length(), this.startX + this.visibleWidth, this.baselineY, this.paint);
    }

    private void initPaint() {
        this.paint = new Paint();
        // -1 is the ARGB int for opaque white.
        this.paint.setColor(-1);
        this.paint.setTextSize(this.textSize);
        this.paint.setAntiAlias(true);
        this.text = "Loading...";
        this.visibleCount = 0;
    }
}
