/*
 * Turns touches on the PTZ area into camera commands for the listener. onTouchEvent feeds each
 * event first to the scale detector and then to the gesture detector, so a pinch that has begun
 * blocks drag reports. Drags go through reportDirection, which sends one code per change of 45°
 * sector, and lifting or cancelling sends the stop and resets the shared state. SetupLayout must
 * run before the arrows exist, and until then the other arrow methods skip the null slots.
 */
package com.beldevo.skin;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.zalvoto.b_tvt_live.R;
import com.beldevo.network.GlobalUnit;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;

/**
 * Touch area of the PTZ panel. A drag turns the camera the way the finger goes (one direction
 * report per change, codes as the live view sends them: 1 left, 2 right, 3 up, 4 down, 5 left-up,
 * 6 left-down, 7 right-up, 8 right-down), lifting the finger reports the end (stop), a single
 * tap is passed on (3D positioning) and a pinch zooms (in while spreading) until it ends. Eight
 * arrows round the edge show where a drag turns; showArrows switches them on and off,
 * hideArrowsExcept leaves only the one being used.
 */
public class AbsoluteLayoutWithTouchForPTZ extends BaseAbsoluteLayout {
    /**
     * Indexed by sector = round(angle / 45) mod 8 of the screen angle, where 90° is straight down
     * because y grows downward; e.g. sector 2 (down) gives 4 and sector 6 (up) gives 3.
     */
    private static final int[] DIRECTIONS = {2, 8, 4, 6, 1, 5, 3, 7};   // by 45° sector, from east, clockwise
    /**
     * Clockwise rotation of the right-pointing arrow drawable, and also the angle of its spot on
     * the edge, so arrows[i] sits and points the way DIRECTIONS[i] turns.
     */
    private static final int[] ARROW_ROTATION = {0, 45, 90, 135, 180, 225, 270, 315};

    private final AbsoluteLayoutInterface listener;
    private boolean fullScreen;
    private boolean arrowsOn;
    private final ImageView[] arrows = new ImageView[8];
    private DeviceItem curDeviceItem;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Last direction code sent in the current touch, 0 when none; it keeps a held drag from
     * resending the same code and decides whether a lift sends the stop.
     */
    private int curDirection = 0;
    private boolean scaling = false;
    private boolean zoomIn = false;

    public AbsoluteLayoutWithTouchForPTZ(Context context, AbsoluteLayoutInterface listener, boolean fullScreen, boolean showArrows) {
        super(context);
        this.listener = listener;
        this.fullScreen = fullScreen;
        this.arrowsOn = showArrows;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (AbsoluteLayoutWithTouchForPTZ.this.listener != null) {
                    AbsoluteLayoutWithTouchForPTZ.this.listener.AbsoluteLayoutInterface_SingleTap(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaling || e1 == null) {
                    return false;
                }
                // e1 is the touch-down event, so this is the total drag from where the finger went
                // down, not the step since the last move.
                reportDirection(e2.getX() - e1.getX(), e2.getY() - e1.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Returning false leaves the event unhandled, so the detector keeps accumulating
                // the factor until the pinch really changes size.
                if (factor == 1f) {
                    return false;
                }
                zoomIn = factor > 1f;
                if (AbsoluteLayoutWithTouchForPTZ.this.listener != null) {
                    // The second argument is false while the pinch goes on; onScaleEnd sends true
                    // with the last direction.
                    AbsoluteLayoutWithTouchForPTZ.this.listener.AbsoluteLayoutInterface_ZoomInOrOut(zoomIn, false);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (AbsoluteLayoutWithTouchForPTZ.this.listener != null) {
                    AbsoluteLayoutWithTouchForPTZ.this.listener.AbsoluteLayoutInterface_ZoomInOrOut(zoomIn, true);
                }
            }
        });
    }

    /** the direction is reported once the finger is a tenth of the smaller side away */
    private void reportDirection(float dx, float dy) {
        // Before the view is measured both sides are 0, and max(..., 1) keeps the threshold at
        // least one pixel; e.g. 720 by 1280 gives 72 px.
        int min = Math.min(getWidth(), getHeight());
        if (Math.hypot(dx, dy) < Math.max(min / 10, 1)) {
            return;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        // Adding 360 folds atan2's -180..180 into 0..360, and the final mod 8 wraps angles near
        // 360 back to sector 0; e.g. dx 10, dy -10 gives -45°, then 315°, sector 7, code 7
        // (right-up).
        int sector = (int) Math.round(((angle + 360) % 360) / 45.0) % 8;
        int direction = DIRECTIONS[sector];
        if (direction != curDirection) {
            curDirection = direction;
            hideArrowsExcept(direction);
            if (listener != null) {
                listener.AbsoluteLayoutInterface_Fling(direction);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scale detector first: onScaleBegin sets scaling before the gesture detector's onScroll
        // checks it in the same event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only a drag that sent a direction sends the stop; taps and pinches send none.
            if (curDirection != 0 && listener != null) {
                listener.AbsoluteLayoutInterface_TouchActionUp();
            }
            curDirection = 0;
            scaling = false;
            showArrows(arrowsOn);
        }
        return true;
    }

    public void SetupLayout() {
        for (int i = 0; i < arrows.length; i++) {
            arrows[i] = new ImageView(getContext());
            arrows[i].setImageResource(R.drawable.arrow_right);
            arrows[i].setRotation(ARROW_ROTATION[i]);
            addView(arrows[i]);
        }
        UpdateLayout(fullScreen);
    }

    /** lays the arrows round the edge of the area's current size */
    public void UpdateLayout(boolean fullScreen) {
        this.fullScreen = fullScreen;
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) getLayoutParams();
        int w = lp != null && lp.width > 0 ? lp.width : GlobalUnit.m_iScreenWidth;
        int h = lp != null && lp.height > 0 ? lp.height : GlobalUnit.m_iScreenHeight;
        int size = Math.max(Math.min(w, h) / 10, 1);
        int margin = size / 2;
        for (int i = 0; i < arrows.length; i++) {
            if (arrows[i] == null) {
                continue;
            }
            double rad = Math.toRadians(ARROW_ROTATION[i]);
            // Centres lie on an ellipse with radii w/2 - size and h/2 - size, leaving half an
            // arrow of margin; e.g. 1080 by 720 gives size 72, sector 0 centred at (1008, 360),
            // left 972, top 324.
            int cx = (int) (w / 2 + Math.cos(rad) * (w / 2 - size / 2 - margin));
            int cy = (int) (h / 2 + Math.sin(rad) * (h / 2 - size / 2 - margin));
            arrows[i].setLayoutParams(new AbsoluteLayout.LayoutParams(size, size, cx - size / 2, cy - size / 2));
        }
        showArrows(arrowsOn);
    }

    public void setCurDeviceItem(DeviceItem item) {
        curDeviceItem = item;
    }

    public void showArrows(boolean show) {
        arrowsOn = show;
        for (ImageView arrow : arrows) {
            if (arrow != null) {
                arrow.setVisibility(show ? VISIBLE : INVISIBLE);
            }
        }
    }

    /** hides every arrow but the one of this direction code (0: all) */
    public void hideArrowsExcept(int direction) {
        for (int i = 0; i < arrows.length; i++) {
            if (arrows[i] != null) {
                // Code 0 matches no DIRECTIONS entry, so it hides every arrow, as does arrowsOn
                // being false.
                arrows[i].setVisibility(arrowsOn && DIRECTIONS[i] == direction ? VISIBLE : INVISIBLE);
            }
        }
    }
}
