/*
 * Draws a horizontally scrollable, pinch-zoomable 30-day playback timeline with four layers: a
 * background, a bottom strip holding coloured recorded-event ranges, a time ruler whose tick
 * spacing follows the zoom level, and a fixed centre line marking the current position. Position
 * is held as the pixel edges left/right of the whole content, and progress (seconds after
 * startDate) is the offset of the view centre into that content, recomputed from left after drags,
 * zooms and setProgress. Touch handling moves the edges through dragTo and zoomAt, measuring each
 * gesture from savedLeft, savedRight and scaleWidth as they stood when the previous gesture ended,
 * while clampScroll keeps the centre inside the content. updateSize must run once layout params
 * hold pixel sizes, and startDate must be set before a listener receives moves, since both feed
 * these calculations.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.view.MotionEvent;
import android.view.View;

import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.network.GlobalUnit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注释：回放进度条
 */
@SuppressLint("NewApi")
public class PlaybackTimeBar extends View {
    /**
     * Opaque RGB colours used as the per-category fills listed in eventColors.
     */
    public static final int BLUE = Color.rgb(0, 0, 255);
    public static final int GREEN = Color.rgb(0, 255, 0);
    public static final int DARK_YELLOW = Color.rgb(180, 180, 0);
    public static final int RED = Color.rgb(255, 0, 0);
    public static final int MAGENTA = Color.rgb(255, 0, 255);
    public static final int LIGHT_RED = Color.rgb(200, 100, 100);
    public static final int LIGHT_GREEN = Color.rgb(100, 200, 100);
    public static final int BLACK = Color.rgb(0, 0, 0);
    // 时间轴总长度（30天，单位秒）
    private static final float TIMELINE_SECONDS = 30 * 24 * 60 * 60f;
    /**
     * Paired by index with eventColors, both holding eight entries; drawTrack walks them in order,
     * so a record whose type fits several masks ends up painted in the colour of the last matching
     * one.
     */
    private final int[] eventMasks = new int[]{2, 16928, 4, 8, 786432, 3145728, 236800, 1};

    private final int[] eventColors = new int[]{BLUE, GREEN, DARK_YELLOW, RED, MAGENTA, LIGHT_RED, LIGHT_GREEN, BLACK};
    /**
     * Pixel x of the content's right and left edges; content usually extends far off-screen, and
     * clampScroll keeps left at most halfWidth and right at least viewWidth - halfWidth so the
     * centre line never leaves the content.
     */
    private float right;
    private float left;
    /**
     * Whole 30-day content width in pixels; updateSize sets it to viewWidth * 30 * scale, so at
     * scale 1 each day spans one view width.
     */
    private float contentWidth; // 设置的内容宽度
    /**
     * When false, onTouchEvent consumes every event without moving or zooming.
     */
    private boolean canTouch = true;
    private boolean canZoom = true;
    private float rulerHeight; // 尺子高度 = 控件高度 *1/2.4
    private float viewHeight; // 控件高度
    private int thumbColor;
    /**
     * Upper bound applied to pinch zoom, applyScale and setScale.
     */
    private float maxScale = 240;
    private int scaleTextColor; // 刻度值颜色
    /**
     * startZoomGesture sets the X pivot to baseX; zoomAt reads only the X pivot.
     */
    private float zoomPivotX = 0, zoomPivotY = 0; // 放大/缩小时基于的点
    private int pointerCount; // 触摸点的数量
    /**
     * Set to the pointer count on each down, so three or more fingers match neither drag nor pinch
     * branches; reset to 0 after every release.
     */
    private int touchMode = 0; // 触屏模式 0 无触摸，1 单指。2 双指
    private int orientation = 1; // 方向
    /**
     * Replaced by a screen-height-based size in initDefaults.
     */
    private float scaleTextSize = spToPx(11);
    /**
     * Created on the first release, reused afterwards, and cancelled on a single-finger down and
     * on detach.
     */
    private Timer timer = null; // 停止拖动后用于延时回调
    private float halfWidth; // 控件宽度的一半
    /**
     * Last scheduled StopTrackingTask; cleared only on a single-finger down, and while non-null it
     * makes a single-finger release return before scheduling another.
     */
    private TimerTask pendingTask = null;
    private float viewWidth = 0;
    /**
     * drawTrack paints a category only when every bit of its mask is set here; the default sets
     * the low 28 bits.
     */
    private int eventMask = 0x0FFFFFFF; // 显示的事件类型掩码

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 11 sp at
     * scaledDensity 2 gives 22.5 and then 22.
     */
    public int spToPx(float sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public float getCurScale() {
        return scale;
    }

    /**
     * drawTrack shifts record times by (currentDate - startDate) seconds, so this must be set
     * whenever records are present.
     */
    private Date currentDate;

    public void setCurrentDate(Date date) {
        this.currentDate = date;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    /**
     * Set to viewWidth / 2 by updateSize; progress is always read at this x.
     */
    private float baseX; // 控件的中心点
    private float downX; // 按下时候的x
    private float downY; // 按下时候的Y
    /**
     * Content width committed at the end of the last gesture; zoomAt multiplies it by the zoom
     * ratio and progress divides by it.
     */
    private float scaleWidth; // 放大/缩小基线长度
    private float pinchDistance; // 当前双指触摸点之间的距离
    private float zoomStep = 1;
    private float startPinchDistance;
    /**
     * Scale committed at the end of the last pinch or applyScale; a pinch multiplies it by the
     * finger-distance ratio.
     */
    private float baseScale = 1;
    /**
     * Ruler units spanning contentWidth; the default 43200 equals 30 * 24 * 60, so one unit is one
     * minute of the range, and drawRuler derives hours with /60 and minutes with %60.
     */
    private int totalTime = 12 * 3600;

    /**
     * Draws a baseline across the content, then walks the minutes visible around the centre,
     * choosing tick spacing, tick length and label format from the current scale band.
     */
    private void drawRuler(Canvas canvas) {
        Paint p = new Paint();
        /* 开启反锯齿 */
        p.setAntiAlias(true);
        /* 设置画笔的样式 为填充 */
        p.setStyle(Style.FILL);
        /* 设置画笔颜色 */
        p.setColor(scaleTextColor);
        p.setTextAlign(Paint.Align.LEFT);

        /* 设置笔刷的粗细 */
        p.setStrokeWidth(2);
        /* 设置字体大小 */
        p.setTextSize(scaleTextSize);

        // With viewHeight 240, rulerHeight is 100, so these are 112, 126 and 119; a larger value
        // starts the tick lower and so gives a shorter line down to lineY at 150.
        float bigRecordHeight = (viewHeight - rulerHeight) * 8 / 10;
        float mediumRecordHeight = (viewHeight - rulerHeight) * 9 / 10;
        float mediumRecordHeight1 = (bigRecordHeight + mediumRecordHeight) / 2;

        // Pixels per minute, e.g. contentWidth 30000 over 43200 minutes is about 0.694.
        float ratio = contentWidth / totalTime;
        // 刻度基线的y坐标
        float lineY = viewHeight - rulerHeight * 9 / 10;
        // Baseline spans the full content, not only the visible part; drawTick later skips ticks
        // that fall off-screen.
        canvas.drawLine(
                left,
                lineY,
                left + contentWidth,
                lineY, p);

        // Centre minute (progress / 60) minus and plus half a view width converted to minutes
        // through ratio bound the loop to what can be visible.
        int firstTime = (int) (getProgress() / 60f - viewWidth / 2 / ratio);
        int lastTime = (int) (getProgress() / 60f + viewWidth / 2 / ratio);

        // 修正起始时间值
        int mod = firstTime % 120;
        // Snaps the start down to a multiple of 120, e.g. 250 becomes 240, so stepping by 60, 30
        // or 10 from it lands on aligned marks.
        if (mod != 0) {
            firstTime = firstTime - mod;
        }
        mod = lastTime % 120;
        // Pushes the end up by its own remainder, e.g. 250 becomes 260.
        if (mod != 0) {
            lastTime = lastTime + mod;
        }
        // Keeps the walk inside 0..totalTime so no tick is drawn before the start or after the end
        // of the range.
        if (firstTime < 0) {
            firstTime = 0;
        }

        if (lastTime > totalTime) {
            lastTime = totalTime;
        }

        // Counts totalTime boundaries crossed; subtracting day * totalTime restarts the hour
        // labels after each boundary.
        int day = 0;
        for (int i = firstTime; i <= lastTime; i++) {
            float leftX = i * ratio + left;// 刻度的x坐标

            // Band 1 to 4: a tick every 60 minutes, with only every second hour labelled by its
            // hour; i += 59 plus the loop increment jumps exactly 60.
            if (scale >= 1.0f && scale < 4.0f) {
                if (i % 60 == 0) {
                    Object[] value = {
                            wrapHour((i - day * totalTime) / 60),
                            0
                    };

                    if (i % 120 == 0) {
                        drawTick(canvas, p, bigRecordHeight, lineY, leftX, GlobalUnit.getStringFormat("%02d", value[0]));
                    } else {
                        drawTick(canvas, p, mediumRecordHeight, lineY, leftX, "");
                    }
                    if (i != 0 && i % totalTime == 0) {
                        day++;
                    }
                    i += 59;
                }
            }

            // Band 4 to 8: a tick every 30 minutes, with whole hours labelled as HH:00.
            if (scale >= 4.0f && scale < 8.0f) {
                if (i % 30 == 0) {
                    Object[] value = {
                            wrapHour((i - day * totalTime) / 60),
                            0
                    };

                    if (i % 60 == 0) {
                        drawTick(canvas, p, bigRecordHeight, lineY, leftX, GlobalUnit.getStringFormat("%02d:%02d", value));
                    } else {
                        drawTick(canvas, p, mediumRecordHeight, lineY, leftX, "");
                    }
                    if (i != 0 && i % totalTime == 0) {
                        day++;
                    }
                    i += 29;
                }
            }
            if (scale >= 8.0f && scale < 24.0f) {
                if (i % 10 == 0) {
                    // The minute part is 0 or 30, e.g. i = 630 gives hour 10 and 630 / 30 = 21,
                    // odd, so the label reads 10:30.
                    Object[] value = {
                            wrapHour((i - day * totalTime) / 60),
                            (i - day * totalTime) / 30 % 2 * 30
                    };

                    if (i % 30 == 0) {
                        drawTick(canvas, p, bigRecordHeight, lineY, leftX, GlobalUnit.getStringFormat("%02d:%02d", value));
                    } else {
                        drawTick(canvas, p, mediumRecordHeight, lineY, leftX, "");
                    }
                    if (i != 0 && i % totalTime == 0) {
                        day++;
                    }
                    i += 9;
                }
            }
            // Band 24 to 120: a tick at every minute, with a long labelled tick every 10 minutes;
            // no jump, so i advances one at a time.
            if (scale >= 24.0f && scale < 120.0f) {
                Object[] value = {
                        wrapHour((i - day * totalTime) / 60),
                        (i - day * totalTime) % 60
                };

                if (i % 10 == 0) {
                    drawTick(canvas, p, bigRecordHeight, lineY, leftX, GlobalUnit.getStringFormat("%02d:%02d", value));
                } else {
                    drawTick(canvas, p, mediumRecordHeight, lineY, leftX, "");
                }
                if (i != 0 && i % totalTime == 0) {
                    day++;
                }
            }
            // From scale 120 up: every minute is labelled, with the tick length set by the minute
            // value.
            if (scale >= 120.0f) {
                Object[] value = {
                        wrapHour((i - day * totalTime) / 60),
                        (i - day * totalTime) % 60
                };

                // Minute 40 takes the longest tick, minute 45 the middle one, minute 43 the
                // shortest.
                if ((Integer) value[1] % 10 == 0) {
                    drawTick(canvas, p, bigRecordHeight, lineY, leftX, GlobalUnit.getStringFormat("%02d:%02d", value));
                } else if ((Integer) value[1] % 5 == 0) {
                    drawTick(canvas, p, mediumRecordHeight1, lineY, leftX, GlobalUnit.getStringFormat("%02d:%02d", value));
                } else {
                    drawTick(canvas, p, mediumRecordHeight, lineY, leftX, GlobalUnit.getStringFormat("%02d:%02d", value));
                }
                if (i != 0 && i % totalTime == 0) {
                    day++;
                }
            }
        }
    }

    /**
     * Same nearest-pixel rounding as spToPx, using density instead of scaledDensity.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reduces a non-negative hour count into 0..23 by repeated subtraction, e.g. 50 becomes 26 and
     * then 2.
     */
    private int wrapHour(int hour) {
        while (hour >= 24) {
            hour = hour - 24;
        }
        return hour;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background first and centre line last, so the line stays visible over the track and
        // ruler.
        drawBackground(canvas);
        drawTrack(canvas);
        drawRuler(canvas);
        drawThumb(canvas);

    }

    /**
     * Seconds after startDate at the centre line, refreshed after drags, pinches and setProgress.
     */
    public float getProgress() {
        return progress;
    }

    // 滑动进度，单位秒
    private float progress = 0;


    public Date getStartDate() {
        return startDate;
    }

    private Date startDate;
    private Date endDate;
    private PlaybackChangeListener listener;

    private float currentRawX;
    private float lastRawX = 0;

    /**
     * Drag, stop and progress callbacks report absolute times as epoch seconds, built from
     * startDate plus progress.
     */
    public interface PlaybackChangeListener {
        /**
         * Receives the touch x, the view height, the epoch second under the centre line and the
         * current pointer count.
         */
        void onProgressChanged(PlaybackTimeBar playbackTimeBar, float downX, float downY, long progress,
                               int count);

        void onStartTrackingTouch(PlaybackTimeBar playbackTimeBar, float downX, float downY);

        void onLongPressed();

        void onZooming(PlaybackTimeBar playbackTimeBar);

        /**
         * Delivered on the UI thread about 10 ms after a single-finger release, with a time equal
         * to endDate pulled back one second.
         */
        void onStopTrackingTouch(PlaybackTimeBar playbackTimeBar, long time, int winIndex);

        /**
         * Called at the end of a pinch with the scale that was reached.
         */
        void onStopZoom(PlaybackTimeBar playbackTimeBar, float scale);
    }

    public void setOnSeekBarChangeListener(PlaybackChangeListener listener) {
        this.listener = listener;
    }

    public int getPointCount() {
        return pointerCount;
    }

    /**
     * Routes single-finger drags to dragTo, two-finger pinches to zoomAt, and releases to commit
     * the new geometry and schedule the stop callback; it always returns true so the view keeps
     * receiving the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!canTouch) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();

        // Events left of the view are dropped unless they end a gesture, so a finger slipping out
        // still finishes cleanly.
        boolean outOfRange = (x < 0) ? true : false; // 计算是否越界
        if (outOfRange) {
            if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP && (event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_CANCEL && (event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_POINTER_UP) {
                return true;
            }
        }
        if (x > scaleWidth) {
            x = scaleWidth;
        }

        // Offsets are measured from the down point, and dragTo applies them to the edges saved at
        // gesture start, so moves are cumulative rather than incremental.
        float changeX = x - downX;
        float changeY = y - downY;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                setPressed(true);
                touchMode = event.getPointerCount();
                pointerCount = event.getPointerCount();
                if (touchMode == 1) {
                    // A fresh touch cancels any pending stop callback, so a quick re-grab does not
                    // report the earlier release.
                    if (pendingTask != null) {
                        pendingTask.cancel();
                        pendingTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // 记录基点， 用于滑动时计算位置
                    progress = (baseX - left) / scaleWidth * TIMELINE_SECONDS;
                    // 记录点击此时的点，用于滑动计算
                    downX = event.getX();
                    downY = event.getY();
                    // Returning here also skips the long-press post, so longPressTask is only
                    // queued while a listener exists.
                    if (listener == null) {
                        return true;
                    }
                    listener.onStartTrackingTouch(this, x, viewHeight);
                    // Baseline for the movement threshold that restarts the long-press countdown.
                    lastRawX = event.getRawX();
                    if (event.getPointerCount() != 2) {
                        // A long press fires after one second unless movement or release removes
                        // it first.
                        postDelayed(longPressTask, 1000);
                    }
                    break;
                } else if (touchMode != 2) {
                    break;
                }
                // The second finger ends any pending long press and fixes the starting distance
                // and pivot that later pinch moves compare against.
                removeCallbacks(longPressTask);
                startPinchDistance = pointerDistance(event);
                startZoomGesture(event);
                break;
            case MotionEvent.ACTION_MOVE:
                pointerCount = event.getPointerCount();
                if (touchMode == 1) {
                    dragTo(changeX, changeY);

                    // Recomputed from the new left so the reported time matches what is under the
                    // centre line.
                    progress = (baseX - left) / scaleWidth * TIMELINE_SECONDS;

                    if (listener == null) {
                        break;
                    }
                    long time = (long) progress
                            + startDate.getTime() / 1000;
                    // A time equal to endDate is pulled back one second, keeping reports before
                    // the range end.
                    if (time == endDate.getTime() / 1000) {
                        time = time - 1;
                    }

                    listener.onProgressChanged(this,
                            x,
                            viewHeight,
                            time,
                            event.getPointerCount());
                    currentRawX = event.getRawX();
                    // Threshold example: a screen width of 1080 gives 1080 * 5 / 640 = 8 raw
                    // pixels; each larger move restarts the one-second countdown, so a long press
                    // fires one second after the last such move.
                    if (lastRawX != 0 && Math.abs((int) (currentRawX - lastRawX)) > (GlobalUnit.m_iScreenWidth * 5 / 640)) {
                        removeCallbacks(longPressTask);
                        if (event.getPointerCount() != 2) {
                            postDelayed(longPressTask, 1000);
                        }
                        lastRawX = currentRawX;
                    }
                    break;
                } else if (event.getPointerCount() != 2) {
                    break;
                } else if (!canZoom) {
                    return true;
                } else {
                    if (listener != null) {
                        listener.onZooming(this);
                    }
                    pinchDistance = pointerDistance(event); // 计算屏幕上手指之间的距离
                    // E.g. fingers going from 200 to 300 pixels apart give 1.5, so with baseScale
                    // 2 the scale becomes 3.
                    float change = pinchDistance / startPinchDistance; // 手指间的距离距离相对变化,大于1表示放大,小于1表示缩小
                    // Spreading further once the maximum is reached is ignored, while pinching in
                    // still works.
                    if (baseScale * change >= maxScale && change >= 1) {
                        return true;
                    }
                    zoomStep = change;
                    this.scale = baseScale * change;
                    // At the lower limit the step becomes 1 / baseScale, e.g. 0.25 when baseScale
                    // is 4, which returns the content to its scale-1 width.
                    if (this.scale <= 1) {
                        this.scale = 1;
                        zoomStep = (float) 1 / baseScale;
                    }
                    // At the upper limit the scale is capped and the content is left at its
                    // previous width.
                    if (this.scale >= maxScale) {
                        this.scale = maxScale;
                        break;
                    }
                    zoomAt(zoomStep, zoomPivotX, zoomPivotY);
                    break;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Handles both the last finger lifting and one of two fingers lifting; the second
                // case commits the pinch while touchMode is still 2.
                pointerCount = event.getPointerCount();
                removeCallbacks(longPressTask);
                lastRawX = 0;
                if (touchMode == 2) {
                    // Commits the pinch result so the next pinch multiplies from it.
                    baseScale = scale;
                    if (left > halfWidth) {
                        left = halfWidth;
                    }
                    if (right < viewWidth - halfWidth) {
                        right = viewWidth - halfWidth;
                    }
                }

                // Commits the current geometry as the baseline that the next drag or zoom measures
                // from.
                scaleWidth = contentWidth;
                savedLeft = left;
                savedRight = right;
                clampScroll();

                progress = (baseX - left) / scaleWidth * TIMELINE_SECONDS;
                invalidate();
                long time = 0;
                if (touchMode == 1 && listener != null) {
                    time = (long) progress
                            + startDate.getTime() / 1000;
                    // A single-finger release with a task still pending returns here, before the
                    // task is replaced.
                    if (pendingTask != null) {
                        return true;
                    }
                }
                // Only a single-finger drag passes the listener along; other releases schedule a
                // task that just clears the pressed state.
                pendingTask = new StopTrackingTask(
                        touchMode == 1 ? listener : null,
                        this,
                        time,
                        winIndex);
                if (timer == null) {
                    timer = new Timer();
                }
                timer.schedule(pendingTask, 10);
                //放大动作完成时
                if (touchMode == 2 && listener != null) {
                    setPressed(false);
                    listener.onStopZoom(this, scale);
                }
                // Resets the mode so stray moves after release match neither drag nor pinch.
                touchMode = 0;
                break;
        }

        return true;
    }

    /**
     * Runs on the Timer thread, so every view call and listener callback is posted back to the UI
     * thread.
     */
    private class StopTrackingTask extends TimerTask {
        private PlaybackChangeListener listener;
        private long time;

        public StopTrackingTask(PlaybackChangeListener listener,
                                PlaybackTimeBar playbackTimeBar, long time, int winIndex) {
            this.listener = listener;
            this.time = time;
            this.winIndex = winIndex;
        }

        private int winIndex;

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    setPressed(false);
                }
            });
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Same end-of-range adjustment as during dragging.
                        if (time == endDate.getTime() / 1000) {
                            time = time - 1;
                        }

                        listener.onStopTrackingTouch(PlaybackTimeBar.this,
                                time,
                                winIndex);
                    }
                });
            }
        }
    }

    /**
     * 画滑块
     *
     * @param canvas
     */
    private void drawThumb(Canvas canvas) {
        // Draws the centre marker as a vertical line at baseX from 8 dp below the top down to the
        // bottom.
        Paint paint = new Paint();
        paint.setStyle(Style.FILL);

        paint.setStrokeWidth(2);
        /* 设置画笔颜色 */
        paint.setColor(thumbColor);

        paint.setAntiAlias(true);
        int width = dpToPx(11);
        int top = dpToPx(8);
        paint.setStrokeWidth(0);
        canvas.drawLine(baseX, top, baseX, viewHeight, paint);
    }

    private void drawBackground(Canvas canvas) {
        Paint p = new Paint();
        /* 开启反锯齿 */
        p.setAntiAlias(true);
        /* 设置画笔的样式 为填充 */
        p.setStyle(Style.FILL);
        /* 设置画笔颜色 */
        p.setColor(trackColor);
        // Extends half a view width past each content edge so the area beside the content stays
        // filled when an edge is scrolled to the centre.
        canvas.drawRect(left - halfWidth, 0, right + halfWidth, viewHeight, p);//背景区域范围
    }

    /**
     * In the default orientation height is the tick's top y and smallRecordHeight is the baseline
     * y, with the label drawn above the tick.
     */
    private void drawTick(Canvas canvas, Paint p, float height,
                          float smallRecordHeight, float leftX, String text) {
        // Ticks outside 0..viewWidth are skipped, so only on-screen marks cost drawing time.
        if (leftX < 0 || leftX > viewWidth) {
            return;
        }
        int bottomPadding = dpToPx(4);
        p.setStrokeWidth(2);
        // Centres the label horizontally on the tick.
        float textLeft = leftX - p.measureText(text) / 2;
        FontMetrics fm = p.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // Orientation 0 draws ticks downward from half the ruler height and places labels below
        // them.
        if (orientation == 0) {
            canvas.drawLine(
                    leftX,
                    rulerHeight / 2,
                    leftX,
                    smallRecordHeight + rulerHeight / 2,
                    p);

            canvas.drawText(text,
                    textLeft,
                    smallRecordHeight + rulerHeight / 2 + textHeight,
                    p);
        } else {
            // With viewHeight 240 and a tick top of 112 this draws from 112 down to 150 and places
            // the label baseline at 240 - 150 - 4 = 86.
            canvas.drawLine(leftX, height, leftX, smallRecordHeight, p);
            canvas.drawText(text, textLeft,
                    viewHeight - smallRecordHeight - bottomPadding, p);
        }

    }

    /**
     * Draws the bottom strip with top and bottom border lines, then overlays one rectangle per
     * matching record in its category colour.
     */
    private void drawTrack(Canvas canvas) {
        // E.g. rulerHeight 100 makes a 60-pixel strip at the bottom.
        int recordHeight = (int) (rulerHeight * 3 / 5);

        Paint p = new Paint();
        /* 开启反锯齿 */
        p.setAntiAlias(true);
        /* 设置画笔的样式 为填充 */
        p.setStyle(Style.FILL);
        /* 设置画笔颜色 */
        p.setColor(fillBgColor);
        Paint paintLine = new Paint();
        /* 开启反锯齿 */
        paintLine.setAntiAlias(true);
        /* 设置画笔的样式 为填充 */
        paintLine.setStyle(Style.FILL);
        /* 设置画笔颜色 */
        paintLine.setColor(getResources().getColor(R.color.common_line));
        //画上面那根
        canvas.drawLine(left,
                viewHeight - recordHeight + 1,
                right,
                viewHeight - recordHeight + 1,
                paintLine);
        canvas.drawRect(left,
                viewHeight - recordHeight + 1,
                right,
                viewHeight - 1,
                p);
        //画下面那根
        canvas.drawLine(left, viewHeight - 1, right, viewHeight - 1, paintLine);

        // An empty or absent list leaves just the empty strip.
        if (playbackRecords == null || playbackRecords.size() <= 0) {
            return;
        }
        // Division happens on longs, so the offset is in whole seconds before becoming a float.
        float diffSeconds = (currentDate.getTime() - startDate.getTime()) / 1000;

        Paint p2 = new Paint();
        /* 开启反锯齿 */
        p2.setAntiAlias(true);
        /* 设置画笔的样式 为填充 */
        p2.setStyle(Style.FILL);

        for (int i = 0; i < eventMasks.length; ++i) {
            int mask = eventMasks[i];

            // Skips categories whose mask is not fully enabled by setEventType.
            if ((this.eventMask & mask) != mask) {
                continue;
            }

            p2.setColor(eventColors[i]);
            for (TimeRangeEvent event : playbackRecords) {
                // A record belongs to a mask only when all of its type bits lie within that mask.
                if ((event.eventType & mask) != event.eventType) {
                    continue;
                }

                // Record seconds are shifted by diffSeconds and mapped by contentWidth /
                // TIMELINE_SECONDS, e.g. second 86400 at contentWidth 30000 maps to 1000 pixels
                // right of left.
                float bleft = (event.lStartTime + diffSeconds) * contentWidth / TIMELINE_SECONDS;
                float bright = contentWidth * (event.lEndTime + diffSeconds) / TIMELINE_SECONDS + left;
                canvas.drawRect(bleft + left,
                        viewHeight - recordHeight + 1,
                        bright,
                        viewHeight - 1,
                        p2);
            }

        }

    }

    /**
     * Treats time as seconds after startDate, truncated to whole seconds, and formats the result
     * as a date and time.
     */
    public String formatTime(float time) {
        Date date = new Date((startDate.getTime() / 1000 + (long) time) * 1000);
        return GlobalUnit.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * postInvalidate allows this to be called from any thread.
     */
    public void setEventType(int eventType) {
        this.eventMask = eventType;
        postInvalidate();
    }

    /**
     * start fills the background, fill colours the bottom strip, and end colours ruler lines and
     * labels.
     */
    public void setColors(int start, int fill, int end) {
        this.fillBgColor = fill;
        this.trackColor = start;
        this.scaleTextColor = end;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int color2 = Color.rgb(215, 215, 215);
        }
    }

    public void setDateTextColor(int color1) {
    }

    public void setDateTextSize(int size) {
    }

    public void setFillColor(int color) {
    }

    public void setFillBgColor(int color) {
        this.fillBgColor = color;
    }

    public void setThumbColor(int color) {
        this.thumbColor = color;
    }

    /**
     * 0 selects the top-down tick layout in drawTick; any other value uses the default layout.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setCanTouch(boolean can) {
        this.canTouch = can;
    }

    /**
     * 双指开始缩放时记录缩放基点
     *
     * @param event
     */
    private void startZoomGesture(MotionEvent event) {
        // Pivoting at the centre line keeps the time under it fixed during a pinch, wherever the
        // fingers are.
        zoomPivotX = baseX;
        zoomPivotY = (event.getY(0) + event.getY(1)) / 2; //两触点Y坐标的中点
    }

    /**
     * Edges at the start of the current gesture, rewritten at release, in setProgress and in
     * applyScale.
     */
    private float savedLeft; // 放大/缩小开始X坐会标
    private float savedRight; // 放大/缩小开始X坐会标
    private float scale = 1; // 放大倍数
    /**
     * Passed unchanged to onStopTrackingTouch.
     */
    private int winIndex;
    private int trackColor;
    private int fillBgColor;

    /**
     * Run on the UI thread through postDelayed and only queued after a listener check.
     */
    public class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            listener.onLongPressed();
            longPressed = false;
        }
    }

    private LongPressRunnable longPressTask = new LongPressRunnable();
    private boolean longPressed; // 是否是长按

    /**
     * 目的在于拖动时重新设置偏移，便于移动
     *
     * @param changeX
     * @param changeY
     */
    private void dragTo(float changeX, float changeY) {
        // Clamping rewrites changeX so both edges move by the same amount and the content width is
        // kept.
        float sL = savedLeft;//当前放大比率已保存的X坐会标
        float sR = savedRight;
        float l = sL + changeX;//当前放大比率已保存的X坐会标加上当前触点改变的X坐标
        float r = sR + changeX;
        // E.g. savedLeft 400, halfWidth 500 and changeX 300 give l = 700, so changeX becomes 100
        // and left stops at 500.
        if (l > halfWidth) {
            l = halfWidth;
            left = halfWidth;
            changeX = halfWidth - sL;
        }
        if (r < viewWidth - halfWidth) {
            r = viewWidth - halfWidth;
            right = viewWidth - halfWidth;
            changeX = right - sR;
        }

        left = savedLeft + changeX;//拖动重设新的left 单指拖动改用的技术
        right = savedRight + changeX;
        clampScroll();
        invalidate();
    }

    /**
     * Widens content narrower than the view to the view width and stops the edges from passing the
     * centre line, which holds progress within 0..30 days.
     */
    private void clampScroll() {
        // Undersized content is pinned to the view width with its left edge at 0.
        if (contentWidth < viewWidth) {
            contentWidth = viewWidth;
            left = 0;
            right = viewWidth - left;
        }
        // With viewWidth 1000, left stops at 500, which puts progress at exactly 0.
        if (left > halfWidth) {
            left = halfWidth;
        }
        if (right < viewWidth - halfWidth) {
            right = viewWidth - halfWidth;
        }

    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    /**
     * Cancelling the Timer discards any scheduled stop task, so no callback arrives after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Distance between pointers 0 and 1, so the event must carry two pointers.
     */
    private float pointerDistance(MotionEvent event) { //获得两触点之间的距离
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Scales the committed width by zoom around the pivot x so the time under the pivot stays put;
     * contentWidth and left are set after the clamp and the invalidate call, which only schedules
     * the redraw.
     */
    private void zoomAt(float zoom, float zoomPivotX, float zoomPivotY) {
        Logger.log("operation--->PlaybackTimeBar--Zoom：" + zoom);
        // Handles a zoom that would shrink the content below the view width.
        if ((scaleWidth * zoom) < viewWidth) {
            contentWidth = viewWidth;
            left = zoomPivotX - viewWidth / scaleWidth * (zoomPivotX - savedLeft);
        }
        right = zoomPivotX + (savedRight - zoomPivotX) * zoom;
        clampScroll();
        invalidate();
        contentWidth = scaleWidth * zoom; //设置内容长度
        // E.g. pivot 500, savedLeft -1500 and zoom 2 give left = 500 - 2 * 2000 = -3500, leaving
        // the same fraction of content under the pivot.
        left = zoomPivotX - zoom * (zoomPivotX - savedLeft);//设置左移动的X坐会
    }


    /**
     * Multiplies the stored scale by scale2, caps it, and commits the current edges and width as
     * the next gesture's baseline.
     */
    public void applyScale(float scale2) {
        scale *= scale2;
        if (scale > maxScale) {
            scale = maxScale;
        }
        baseScale = scale;
        if (left > 0) {
            left = 0;
        }
        if (right < viewWidth) {
            right = viewWidth;
        }
        // Commits width and edges so later drags and pinches measure from the new zoom.
        scaleWidth = contentWidth;
        savedLeft = left;
        savedRight = right;
        clampScroll();
        if (scale <= 1) {
            scale = 1;
        }
        baseScale = scale;
    }

    /**
     * Copies the given records into the view's own list; a null argument just clears it.
     */
    public void setPlaybackTime(ArrayList<TimeRangeEvent> records) {
        if (playbackRecords == null) {
            playbackRecords = new ArrayList<TimeRangeEvent>();
        }
        playbackRecords.clear();
        if (records != null) {
            playbackRecords.addAll(records);
        }
        clampScroll();
        invalidate();
    }

    /**
     * Text size scales with screen height, e.g. 1136 gives 20 px and 568 gives 10 px; progress
     * starts 12 hours in.
     */
    private void initDefaults() {
        this.trackColor = Color.WHITE;
        this.fillBgColor = getResources().getColor(R.color.playback_backgound);
        scaleTextSize = (int) (GlobalUnit.m_iScreenHeight * 20 / 1136f);
        this.scaleTextColor = getResources().getColor(R.color.common_text);
        int height = GlobalUnit.m_iScreenHeight;
        getResources().getColor(R.color.common_text);

        this.thumbColor = getResources().getColor(R.color.common_button_click);
        progress = 12 * 60 * 60;
    }

    public void setScaleTextColor(int color) {
        this.scaleTextColor = color;
    }

    public void setCanZoom(boolean can) {
        this.canZoom = can;
    }

    public void setScaleTextSize(int size) {
        this.scaleTextSize = size;
    }

    /**
     * Places left so the given second sits under the centre, e.g. baseX 500, scaleWidth 30000 and
     * 15 days (half the range) give left = 500 - 15000 = -14500.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        this.left = baseX - progress / TIMELINE_SECONDS * scaleWidth;
        right = left + contentWidth;

        savedLeft = left;
        savedRight = right;
        clampScroll();
        invalidate();
    }

    /**
     * endDate is always startDate plus 30 days in seconds, matching TIMELINE_SECONDS.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.DATE, 0);
        this.endDate = new Date((startDate.getTime() / 1000 + 60 * 60 * 24 * 30) * 1000);
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    private ArrayList<TimeRangeEvent> playbackRecords;

    public PlaybackTimeBar(Context context) {
        super(context);

        // The whole view is drawn with a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initDefaults();
    }

    /**
     * Changes how many ruler units span the content; drawRuler still reads each unit as one
     * minute.
     */
    public void setTotalTime(int time) {
        this.totalTime = time;
    }

    /**
     * Reads width and height straight from the layout params, so they must hold explicit pixel
     * values; it resets the edges and baselines for the current scale.
     */
    public void updateSize() {
        viewHeight = getLayoutParams().height;
        viewWidth = getLayoutParams().width;
        // E.g. viewWidth 1000 at scale 1 gives 30000, so left 0 puts the centre 500/30000 of 30
        // days, or 12 hours, into the range.
        contentWidth = viewWidth * 30 * scale;
        left = 0;
        right = contentWidth;
        halfWidth = viewWidth / 2;
        baseX = viewWidth / 2;
        savedLeft = 0;
        savedRight = contentWidth;
        scaleWidth = contentWidth;
        rulerHeight = viewHeight / 2.4f;
    }

    /**
     * 设置缩放倍数
     *
     * @param scale
     */

    public void setScale(float scale) {
        // Clamps the target to 1..maxScale and zooms by its ratio to the current scale around
        // zoomPivotX, which is baseX after any pinch and 0 before one.
        if (scale < 1) {
            scale = 1;
        }
        if (scale > maxScale) {
            scale = maxScale;
        }
        // E.g. going from scale 2 to 8 gives 4, used by zoomAt for the geometry and by applyScale
        // to commit it.
        float change = scale / this.scale;
        zoomAt(change, zoomPivotX, 0);
        applyScale(change);
        invalidate();
    }
}
