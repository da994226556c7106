/*
 * Custom view that draws a gauge for a value clamped to the range 0 to 100. setSize fixes the
 * measured side, and setProgress stores the clamped value and redraws. onDraw derives the stroke
 * width, arc bounds and text size from the smaller of width and height, so the gauge scales to
 * whatever space it gets.
 */
package com.zalvoto.f_tvt_base.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dial of a percentage (0 to 100): a 270 degree grey track, the part reached in blue, and the
 * value as text in the middle. It is drawn as a square of the side given to setSize.
 */
public class InstrumentView extends View {

    /**
     * Android angles run clockwise from 3 o'clock, so 135 starts at the lower left and the 270
     * degree sweep ends at the lower right, leaving a 90 degree gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * 0 means no size was set, and onMeasure then falls back to normal measuring.
     */
    private int size;
    private int progress;

    public InstrumentView(Context context) {
        this(context, null);
    }

    public InstrumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1E6FD9"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The side of the dial in pixels.
     */
    public void setSize(int size) {
        this.size = size;
        requestLayout();
        invalidate();
    }

    /**
     * The value shown, kept within 0 to 100; null shows 0.
     */
    public void setProgress(Integer progress) {
        this.progress = progress == null ? 0 : Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Back to 0, for a screen that is going away.
     */
    public void release() {
        // There is no invalidate here, so the dial keeps showing the old value until something
        // else redraws it.
        progress = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (size > 0) {
            // resolveSize honours the parent's limits: a size of 300 under an AT_MOST 200 spec
            // gives 200, and under EXACTLY 250 gives 250.
            int side = resolveSize(size, widthMeasureSpec);
            setMeasuredDimension(side, resolveSize(size, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = Math.min(getWidth(), getHeight());
        if (side <= 0) {
            return;
        }
        // For side 240 the stroke is 20, and the arc box is inset by one stroke on each side,
        // making it 200 wide so the thick line stays inside the view.
        float stroke = side / 12f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float left = (getWidth() - side) / 2f + stroke;
        float top = (getHeight() - side) / 2f + stroke;
        arcBounds.set(left, top, left + side - 2 * stroke, top + side - 2 * stroke);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // A progress of 50 sweeps 135 of the 270 degrees.
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, progressPaint);
        textPaint.setTextSize(side / 5f);
        // Text size is side/5 (48 for side 240), and the baseline is moved down by a third of it
        // so the digits sit about at the centre.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3f, textPaint);
    }
}
