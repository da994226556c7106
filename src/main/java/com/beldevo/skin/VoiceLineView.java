/*
 * Volume meter drawn as 28 vertically centred bars, newest sample on the left. setVolume pushes a
 * sample at the front and drops the oldest. onDraw turns each sample into a bar height. A lock
 * guards the sample list because setVolume and clearValues may run off the UI thread; they use
 * postInvalidate to request a redraw.
 */
package com.beldevo.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class VoiceLineView extends View {

    private Paint paint = null;
    private LinkedList<Double> volumeValues = null;
    private ReentrantLock valuesLock = null;
    /**
     * Fixed bar count; the list is filled with this many zeros at start and kept at this size.
     */
    private float Counter = 28;
    private float Space = 2;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        volumeValues = new LinkedList<Double>();
        for (int i = 0; i < Counter; i++) {
            volumeValues.add(0.0d);
        }
        valuesLock = new ReentrantLock();
    }

    /**
     * Zeroes the samples but keeps the list size, so the bar layout is unchanged.
     */
    public void clearValues() {
        valuesLock.lock();
        int len = volumeValues.size();
        for (int i = 0; i < len; i++) {
            volumeValues.set(i, 0.0d);
        }
        valuesLock.unlock();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Gaps are taken out first. A 310-wide view with 2 px gaps gives (310-54)/28, about 9.14
        // per bar.
        float itemWidth = (getWidth() - Space * (Counter - 1)) / Counter;
        float viewHeight = getHeight();

        valuesLock.lock();
        int len = volumeValues.size();
        float left = 0.0f;
        for (int i = 0; i < len; i++) {
            double volume = volumeValues.get(i);
            // Samples of 40 or less draw a 2 px bar; each unit above 40 adds 1/40 of the remaining
            // height.
            volume -= 40;
            if (volume < 0) {
                volume = 0;
            }

            // With a view 102 high, a sample of 60 gives 100*20/40+2 = 52; samples of 80 or more
            // fill the height.
            float h = (float) ((viewHeight - 2) * volume / 40.0) + 2;
            if (h > viewHeight) {
                h = viewHeight;
            }

            float top = (viewHeight - h) / 2;
            RectF rect = new RectF(left, top, left + itemWidth, top + h);
            left = left + Space + itemWidth;
            canvas.drawRect(rect, paint);
        }
        valuesLock.unlock();
    }

    /**
     * 画笔颜色
     */
    public void setPaintColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    /**
     * Changes only the gap between bars; the next draw uses it.
     */
    public void setValues(float c) {
        Space = c;
    }

    public void setVolume(double volume) {
        valuesLock.lock();
        // Dropping the oldest sample keeps the list at Counter entries.
        if (volumeValues.size() >= Counter) {
            volumeValues.removeLast();
        }
        volumeValues.add(0, volume);
        valuesLock.unlock();
        postInvalidate();
    }
}
