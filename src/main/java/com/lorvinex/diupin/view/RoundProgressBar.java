/*
 * Draws a ring-shaped progress indicator. The setters store max and a clamped progress from any
 * thread and then request a redraw. onDraw paints a background circle, then an arc from twelve
 * o'clock sized by the whole-number percentage, then that percentage as centred text.
 */
package com.lorvinex.diupin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvinex.diupin.R;

/**
 * 圆形进度条: a ring that fills clockwise with progress/max, with the percentage in its middle.
 */
public class RoundProgressBar extends View {

    private long max = 100;
    private long progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setMax(long max) {
        this.max = max;
        postInvalidate();
    }

    public synchronized void setProgress(long progress) {
        // Clamps against the max that is already set. For example, with max 100, setProgress(150)
        // stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    /**
     * Gives a whole-number percentage rounded down, or 0 when max is zero or negative so nothing
     * is divided by zero. For example, progress 1 of max 3 gives 33.
     */
    private int percent() {
        return max <= 0 ? 0 : (int) (progress * 100 / max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 12f;
        // The ring fits the smaller side and is inset by one stroke width, so the half of the
        // stroke that lies outside the radius stays within the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(R.color.round_progress_bg));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(getResources().getColor(R.color.home_tab_selected));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at -90 degrees, which is the top, and sweeps 3.6 degrees per percent, so
        // 25% sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * percent() / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline by half of ascent plus descent puts the text's vertical middle on
        // the centre.
        canvas.drawText(percent() + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
