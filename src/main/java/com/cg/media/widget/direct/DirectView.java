/*
 * Draws a grey stroked ring with a filled disc a third of its radius at the view's centre, and
 * turns touches into direction events for its one listener. The field pressed remembers the last
 * direction reported, so a lift or cancel reports CENTER only after a press was reported.
 */
package com.cg.media.widget.direct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round direction pad. A press reports the direction of the touched quarter (only left / right in
 * LEFT_RIGHT mode, any in ALL mode); lifting the finger reports CENTER (stop).
 */
public class DirectView extends View {

    public enum DirectDirection {
        UP, DOWN, LEFT, RIGHT, CENTER
    }

    public enum DirectMode {
        ALL, LEFT_RIGHT
    }

    public interface OnDirectButtonClickListener {
        void onDirectionChanged(DirectDirection direction);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DirectMode model = DirectMode.ALL;
    private OnDirectButtonClickListener listener;
    /**
     * CENTER here means no direction is being held; a press sets it and a lift or cancel resets
     * it.
     */
    private DirectDirection pressed = DirectDirection.CENTER;

    public DirectView(Context context) {
        this(context, null);
    }

    public DirectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4);
        circlePaint.setColor(Color.GRAY);
        innerCirclePaint.setStyle(Paint.Style.FILL);
        innerCirclePaint.setColor(Color.GRAY);
    }

    /**
     * The mode only changes how directionAt maps a touch.
     */
    public void setModel(DirectMode model) {
        this.model = model;
        invalidate();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setInnerCircleColor(int color) {
        innerCirclePaint.setColor(color);
        invalidate();
    }

    public void setOnDirectButtonClickListener(OnDirectButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side minus the stroke width, so the ring stays inside the view. For a
        // 200 by 120 view, cx is 100, cy is 60, the ring radius is 56 and the inner disc radius is
        // about 18.7.
        float radius = Math.min(cx, cy) - circlePaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.drawCircle(cx, cy, radius / 3, innerCirclePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action returns true so the view keeps getting the gesture after the down event.
        // Moves are ignored, so the direction is fixed where the finger went down.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on the inner disc also counts, because directionAt uses only the offset
                // from the centre, not its length.
                DirectDirection direction = directionAt(event.getX(), event.getY());
                if (direction != DirectDirection.CENTER) {
                    pressed = direction;
                    notifyDirection(direction);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed != DirectDirection.CENTER) {
                    pressed = DirectDirection.CENTER;
                    notifyDirection(DirectDirection.CENTER);
                }
                return true;
            default:
                return true;
        }
    }

    private DirectDirection directionAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        // Ties go to left or right. In a 100 by 100 view a touch at (70, 40) gives dx 20 and dy
        // -10, so the result is RIGHT. In LEFT_RIGHT mode the vertical offset is ignored, and dx
        // of 0 gives RIGHT.
        if (model == DirectMode.LEFT_RIGHT || Math.abs(dx) >= Math.abs(dy)) {
            return dx < 0 ? DirectDirection.LEFT : DirectDirection.RIGHT;
        }
        return dy < 0 ? DirectDirection.UP : DirectDirection.DOWN;
    }

    /**
     * Without a listener the event is dropped.
     */
    private void notifyDirection(DirectDirection direction) {
        if (listener != null) {
            listener.onDirectionChanged(direction);
        }
    }
}
