/*
 * Draws a one-day playback timeline: a ruler of hour and minute ticks, colored bands for recorded
 * events, a cursor at the horizontal center, and the date-time under that cursor. One-finger drags
 * scroll the timeline and two-finger pinches zoom it. The day is held as a pixel span from startX
 * to endX, dayWidth pixels wide, and progress is the number of seconds from startDate to the point
 * under the cursor, taken as (cursorX - startX) / baseDayWidth * 86400. Touch handling moves and
 * scales that span relative to the snapshots lastStart, lastEnd and baseDayWidth, which are taken
 * when the previous gesture ended; setProgress moves the span from outside. Results reach callers
 * through OnTimeBarChangeListener, and the final scroll position is delivered after the finger
 * lifts by a Timer task that posts back to the UI thread.
 */
package com.cg.media.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.cg.media.R;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackTimeBar extends View {
    
    /**
     * Band colors, placed in eventColors in the same order as their masks in eventTypeMasks.
     */
    public static final int BLUE   = Color.rgb(0x00, 0x00, 0xff);
    public static final int GREEN = Color.rgb(0x00, 0xff, 0x00);
    public static final int YELLOW = Color.rgb(180, 180, 0);
    public static final int RED = Color.rgb(0xff, 0x00, 0x00);
    public static final int MAGENTA = Color.rgb(0xff, 0x00, 0xff);
    public static final int SOFT_RED = Color.rgb(200, 100, 100);
    public static final int SOFT_GREEN = Color.rgb(100, 200, 100);
    public static final int BLACK = Color.rgb(0, 0, 0);
    
    private OnTimeBarChangeListener    listener;

    private float                        progressTextSize = this.spToPx(14);

    private float                    endX        = 0.0f;       // Right limit
    private float                    startX      = 0.0f;       // Left limit
    private float                    dayWidth    = 0.0f;       // current day Width
    private float                    halfWidth   = 0.0f;
    

    private int                        backgroundColor;
    
    private int                        rulerTextColor;
    private int                        barColor;
    private int                        progressTextColor;
    private float                    rulerHeight = 0.0f;
    private float                    viewHeight  = 0.0f;
    private int                        cursorColor;
    /**
     * Upper zoom limit. At scale 240 a day is 240 view widths long, so one of its 1440 minutes
     * spans viewWidth / 6 pixels.
     */
    private float                    maxScale       = 24 * 10;
    private float                    pivotX         = 0;
    private float                    pivotY         = 0;
    /**
     * Number of pointers when the gesture began: 1 means dragging, 2 means pinching, and 0 means
     * idle after an up or cancel.
     */
    private int                        touchMode      = 0;
    private float                    rulerTextSize = this.spToPx(11);
    private Timer                    timer = null;
    private TimerTask                pendingTask   = null;
    private float                    viewWidth     = 0.0f;
    private Date                    startDate     = null;

    private Date                    endDate;

    private float                    downX         = 0.0f;
    private float                    downY         = 0.0f;
    /**
     * Cursor position. updateLayoutMetrics pins it to the view's center, and all progress math
     * measures from it.
     */
    private float                    cursorX       = 0.0f;
    /**
     * dayWidth as it was at the end of the last gesture. Drags and pinches scale and convert from
     * this value, not from the live dayWidth.
     */
    private float                    baseDayWidth  = 0.0f;
    private float                    pinchDistance = 0.0f;
    private float                    scaleFactor   = 1.0f;
    private float                    startPinchDistance = 0.0f;
    private Date                    currentDate;
    /**
     * Filter for which bands are drawn. A band is drawn only if every bit of its mask is set here;
     * the default covers all eight masks.
     */
    private int                        eventTypeMask = 0x0fffffff;
    private boolean                 longPressed;
    private LongPressRunnable       longPressRunnable = new LongPressRunnable();
    private float                    lastRawX = 0.0f;
    private float                    currentRawX = 0.0f;
    /**
     * Parallel to eventColors: entry i selects which event types are painted in color i.
     */
    public final int[] eventTypeMasks = {1<<1, 0x4220, 1<<2, 1<<3, 0xc0000, 0x300000, 0x39d00, 1<<0};
    private final int[] eventColors   = {BLUE, GREEN, YELLOW, RED, MAGENTA, SOFT_RED, SOFT_GREEN, BLACK};
    /**
     * Seconds from startDate to the instant under the cursor, normally from 0 to 86400.
     */
    private float progress;
    private boolean touchEnabled = true;
    private boolean zoomEnabled = true;
    /**
     * lastStart and lastEnd hold startX and endX as they were when the last gesture finished.
     * Scrolling adds the total finger offset to them instead of accumulating each move.
     */
    private float lastEnd = 0.0f;
    private int pointerCount = 0;
    /**
     * Current zoom. lastScale keeps the committed value, and each pinch multiplies it by the ratio
     * of finger distances.
     */
    private float scale = 1.0f;
    private float lastScale = 1.0f;
    private float lastStart = 0.0f;
    private ArrayList<TimelineItem> playbackInfos; 
    
    private int minutesPerDay = 60 * 24;
    /**
     * When false, setProgress is ignored, so outside playback updates cannot move the timeline.
     */
    private boolean needInvalidate = true;

    public PlaybackTimeBar(Context context) {
        
        this(context, null);
    }

    public PlaybackTimeBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Resets the geometry to an unscrolled day at the current scale: the day starts at x 0 and is
     * viewWidth * scale wide. It also rebases the gesture snapshots, so every layout pass and
     * setViewWidth call discards any scroll position. The ruler band is viewHeight / 2.4 tall,
     * taken from the layout params height.
     */
    private void updateLayoutMetrics() {
        viewHeight = getLayoutParams().height;
        dayWidth = 1 * viewWidth * scale;
        startX = 0;
        endX = dayWidth;
        halfWidth = viewWidth/2;
        cursorX = viewWidth/2;
        lastStart = 0.0f;
        lastEnd = endX;
        baseDayWidth = endX - startX;
        rulerHeight = viewHeight / (float)2.4;
    }
    public PlaybackTimeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PlaybackTimeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        initResources();
    }
    
    /**
     * The sp sizes read here replace the values given in the field declarations. The date range
     * starts out as today.
     */
    private void initResources() {
        barColor   = (int)0xffffffff;
        backgroundColor  = getResources().getColor(R.color.playback_backgound);
        rulerTextSize = (float) DensityUtils.sp2px(getContext(), 12);
        rulerTextColor = getResources().getColor(R.color.common_text);
        progressTextSize = (float) DensityUtils.sp2px(getContext(), 14);
        progressTextColor  = getResources().getColor(R.color.common_text);
        cursorColor  = getResources().getColor(R.color.blue_6);
        progress = 0;
        resetDateRange();
    }

    /**
     * Sets startDate and currentDate to today at 00:00:00 and endDate to 23:59:59, in the default
     * time zone. Milliseconds are not cleared, so both dates keep the millisecond fraction of the
     * moment they were created.
     */
    private void resetDateRange() {

        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startDate = currentDate = calendar.getTime();

        Calendar calendar2 = new GregorianCalendar();
        calendar2.set(Calendar.HOUR_OF_DAY, 23);
        calendar2.set(Calendar.MINUTE, 59);
        calendar2.set(Calendar.SECOND, 59);
        endDate = calendar2.getTime();
    }

    /**
     * Order sets the stacking: the background fill goes first, then the event band, then the ruler
     * ticks and labels, then the cursor over them, and the time text last.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.drawBackground(canvas);

        this.drawEvents(canvas);
        this.drawRuler(canvas);
        this.drawCursor(canvas);
        this.drawProgressText(canvas);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateLayoutMetrics();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Draws one vertical tick from startY to stopY, with its label centered on x and its baseline
     * 4 dp above the bottom edge. Ticks scrolled outside the view are skipped.
     */
    private void drawTick(Canvas canvas, Paint paint, float startY, float stopY, float x, String label) {
        if (x < 0 || x > this.viewWidth) {
            return;
        }
        int gap = this.dpToPx(4);
        paint.setStrokeWidth(2);
        float width  = paint.measureText(label);
        canvas.drawLine(x, startY, x, stopY, paint);
        canvas.drawText(label, x - width / 2, this.viewHeight - gap, paint);
    }
    
    /**
     * Paints the event band. First the region between the ruler and the band is filled with the
     * background color from startX to endX. Then each item is drawn as a rectangle spanning its
     * seconds on the day scale, from 1.25 * minY + 1 down to 2 * minY + 1.
     */
    private void drawEvents(Canvas canvas) {
        int minY = (int)(this.rulerHeight * 7 / 10);
        int maxY = minY * 2;

        Paint eraser = new Paint();
        eraser.setAntiAlias(true);
        eraser.setStyle(Paint.Style.FILL);
        eraser.setColor(this.backgroundColor);

        Paint linePainter = new Paint();
        linePainter.setAntiAlias(true);
        linePainter.setStyle(Paint.Style.FILL);
        linePainter.setColor(getResources().getColor(R.color.common_line));
        canvas.drawRect(this.startX, this.viewHeight - this.rulerHeight * 3 /5, endX, minY, eraser);

        if (playbackInfos != null && playbackInfos.size() > 0) {
            // Shift in seconds between currentDate and startDate. It is zero after setCurrentDate,
            // which sets both dates.
            float offset = (this.currentDate.getTime() - this.startDate.getTime()) / 1000;
            Paint erasor = new Paint();
            erasor.setAntiAlias(true);
            erasor.setStyle(Paint.Style.FILL);
            for (int i = 0; i < this.eventTypeMasks.length; i++) {
                int mask = this.eventTypeMasks[i];

                // Skips a color whose mask is switched off in eventTypeMask.
                if ((this.eventTypeMask & mask) != mask) {
                    continue;
                }
                int color = this.eventColors[i];
                erasor.setColor(color);
                for (TimelineItem info : playbackInfos) {
                    // An item matches when all of its type bits lie inside the mask. An item that
                    // matches several masks is overdrawn by the later colors, and an eventType of
                    // 0 matches every mask.
                    if ((info.eventType & mask) == info.eventType) {
                        // Maps seconds to x. With dayWidth 1000, startX 0 and lStartTime 43200,
                        // the band starts at x 500.
                        canvas.drawRect((info.lStartTime + offset) * dayWidth / 86400 + startX,
                                minY * 5f / 4 + 1, startX + dayWidth * (info.lEndTime + offset) / 86400, maxY + 1, erasor);
                    }
                }
            }
        }
    }
    
    /**
     * Extends half a view past each end of the day, so the filled area still covers the screen
     * when the day edge is scrolled up to the cursor.
     */
    private void drawBackground(Canvas canvas) {
        Paint painter = new Paint();
        painter.setAntiAlias(true);
        painter.setStyle(Paint.Style.FILL);
        painter.setColor(barColor);
        canvas.drawRect(startX - halfWidth, 0, endX + halfWidth, viewHeight, painter);

    }
    
    /**
     * Draws ruler ticks only for the minutes near the visible window. Tick spacing and label
     * format depend on the zoom band that scale falls in.
     */
    private void drawRuler(Canvas canvas) {
        
        Paint painter = new Paint();
        painter.setAntiAlias(true);
        painter.setStyle(Paint.Style.FILL);
        painter.setColor(rulerTextColor);
        painter.setTextAlign(Paint.Align.LEFT);
        painter.setStrokeWidth(2);
        painter.setTextSize(this.rulerTextSize);

        // step is pixels per minute. For example, a 1000 px day gives about 0.694 px per minute.
        float step                    = dayWidth / minutesPerDay;
        float y                       = viewHeight - this.rulerHeight * 3 / 5;
        float startTextY              = y - this.rulerHeight * 3 / 20;
        float stopTextY               = y + this.rulerHeight * 3 / 20;
        int dayPassed                 = 0;
        // Visible minute range: the cursor's minute plus or minus half the view width in minutes.
        // With progress 43200, viewWidth 1000 and scale 1, this gives 720 ± 720, so current is 0
        // and end is 1440.
        int current                   = ((int)(this.getProgress()/60 - viewWidth/2/step));
        int end                       = ((int)(this.getProgress()/60 + viewWidth/2/step));

        // current is moved back to a multiple of 120, so the two-hour labels in the coarsest band
        // stay aligned.
        if (current%120 != 0){
            current = current - current%120;
        }
        // end grows by its own remainder mod 120; for example 250 becomes 260. The clamp that
        // follows keeps it at or below 1440.
        if (end % 120 != 0){
            end = end + end%120;
        }
        if (current < 0) {
            current = 0;
        }
        if (end > minutesPerDay) {
            end = minutesPerDay;
        }

        // i advances by the tick spacing of the active band. When i does not fit that spacing, the
        // loop falls through to a plain increment.
        for (int i = current; i <= end; ) {
            String mark = "";
            if (this.scale >= 1.0f && this.scale < 4f) {
                if (i%60 == 0) {
                    // At i 1440 the hour comes out as 24 before dayPassed is incremented.
                    // normalizeHour wraps it, so the last tick is labeled 00.
                    int hour = normalizeHour((i - dayPassed * minutesPerDay) / 60);
                    if (i%120 == 0){
                        mark = formatText("%02d", hour);
                    }
                    drawTick(canvas, painter, startTextY, i%120 == 0 ? stopTextY : y, i * step + startX, mark);
                    if (i != 0 && i % minutesPerDay == 0) {
                        ++dayPassed;
                    }
                    i += 60;
                    continue;
                }
            }
            if (this.scale >= 4f && this.scale < 8f) {
                if (i%30 == 0) {
                    int hour = normalizeHour((i - dayPassed * minutesPerDay) / 60);
                    if (i%60 ==0){
                        mark = formatText("%02d:%02d", hour, 0);
                    }
                    drawTick(canvas, painter, startTextY, i%60 == 0 ? stopTextY : y, i * step + startX, mark);
                    if (i != 0 && i % minutesPerDay == 0) {
                        ++dayPassed;
                    }
                    i += 30;
                    continue;
                }
            }
            if (this.scale >= 8f && this.scale < 24f) {
                if (i%10 == 0) {
                    int hour = normalizeHour((i - dayPassed * minutesPerDay) / 60);
                    int minute = i - dayPassed * minutesPerDay;
                    if (i%30 ==0){
                        // Labels :00 or :30 depending on which half hour i falls in; 90 gives 90 /
                        // 30 % 2 * 30 = 30.
                        mark = formatText("%02d:%02d", hour, minute/30%2*30);
                    }
                    drawTick(canvas, painter, startTextY, i%30 == 0 ? stopTextY : y, i * step + this.startX, mark);

                    if (i != 0 && i % minutesPerDay == 0) {
                        ++dayPassed;
                    }
                    i += 10;
                    continue;
                }
            }
            // A tick every minute with a long, labeled tick every tenth minute. The minute shown
            // is i % 60.
            if (this.scale >= 24f && this.scale < 120f) {
                    int hour = normalizeHour((i - dayPassed * minutesPerDay) / 60);
                    int minute = i - dayPassed * minutesPerDay;
                    if (i%10 ==0){
                        mark = formatText("%02d:%02d", hour, minute%60);
                    }

                    drawTick(canvas, painter, startTextY, i%10 == 0 ? stopTextY : y, i * step + this.startX, mark);
                    if (i != 0 && i % minutesPerDay == 0) {
                        ++dayPassed;
                    }
                    ++i;
                continue;
            }
            // Every minute is labeled. The long tick still marks each tenth minute.
            if (this.scale >= 120f) {
                int hour = normalizeHour((i - dayPassed * minutesPerDay) / 60);
                int minute = i - dayPassed * minutesPerDay;
                mark = formatText("%02d:%02d", hour, minute%60);

                drawTick(canvas, painter, startTextY, minute%10 == 0 ? stopTextY : y, i * step + this.startX, mark);
                if (i != 0 && i % minutesPerDay == 0) {
                    ++dayPassed;
                }
                ++i;
                continue;
            }
            // Reached when i does not fit the current band's spacing, or when scale is below 1.
            ++i;
        }
    }

    /**
     * Wraps values of 24 and above into 0–23. Negative values come back unchanged.
     */
    private int normalizeHour(int hour) {
        while(hour >= 24) {
            hour -= 24;
        }
        return hour;
    }
    
    /**
     * Rounds to the nearest pixel. For example, 4 dp at a density of 2.75 is 11.5, which becomes
     * 11.
     */
    private int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }
    
    public int spToPx(float sp) {
        final float scale = this.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int)(sp * scale + 0.5f);
    }

    /**
     * Draws the cursor's date-time at the top left. The baseline sits one text height plus 4 dp
     * below the top.
     */
    private void drawProgressText(Canvas canvas) {
        Paint painter = new Paint();
        painter.setAntiAlias(true);
        painter.setStyle(Paint.Style.FILL);
        painter.setColor(this.progressTextColor);
        painter.setTextSize(this.progressTextSize);
        int     left   = this.dpToPx(14);
        Paint.FontMetrics metrics = painter.getFontMetrics();
        int     top    = (int)Math.ceil(metrics.descent - metrics.ascent + this.dpToPx(4));
        canvas.drawText(this.formatTime(this.progress), left, top, painter);
    }
    
    /**
     * Draws the cursor: a line from 0.7 * rulerHeight down toward the ruler, an upward triangle 11
     * dp wide and 15 dp tall on top, and a stroked ring just above the ruler line.
     */
    private void drawCursor(Canvas canvas) {
        Paint painter = new Paint();
        painter.setStyle(Paint.Style.FILL);
        painter.setStrokeWidth(4);
        painter.setColor(this.cursorColor);
        painter.setAntiAlias(true);
        float y = this.viewHeight-this.rulerHeight * 3 / 5;
        float pixels = dpToPx(11);
        int top = (int) (7 * this.rulerHeight / 10);

        canvas.drawLine(cursorX, top, cursorX, y - this.rulerHeight * 3 /40*2, painter);

        Path mPath = new Path();
        mPath.moveTo(cursorX - pixels / 2, top);
        mPath.lineTo(cursorX + pixels / 2, top);
        mPath.lineTo(cursorX, top - dpToPx(15));
        mPath.close();
        canvas.drawPath(mPath, painter);
        painter.setStyle(Paint.Style.STROKE);

        // The ring's radius is 0.075 * rulerHeight and its center is one radius above y, so it
        // sits on the ruler line and meets the end of the cursor line.
        canvas.drawCircle(cursorX, y - this.rulerHeight * 3 /40, this.rulerHeight * 3 /40, painter);
    }
    
    private SimpleDateFormat createDateFormat(String format) {
        return new SimpleDateFormat(format, Locale.US);
    }
    /**
     * A fixed Locale.US keeps the digits ASCII whatever the device language is.
     */
    private String formatText(String pattern, Object ...args) {     
        return String.format(Locale.US, pattern, args);
    }
    
    /**
     * Zooming pivots on the cursor rather than between the fingers, so the time under the cursor
     * stays put while scaling. pivotY is the fingers' mean y and does not affect horizontal zoom.
     */
    private void recordPivot(MotionEvent event) {
        pivotX          = cursorX;
        pivotY          = event.getY(0) + event.getY(1);
        pivotY          = pivotY / 2;
    }
    
    /**
     * dx is the total finger travel since the down event, applied to the snapshot. It is trimmed
     * so the day's start never passes the cursor on the left and its end never passes it on the
     * right. For example, with halfWidth 500, lastStart 400 and dx 200, dx becomes 100 and
     * progress becomes 0.
     */
    private void scrollByPixels(float dx, float dy) {
        float newEndX = lastEnd + dx;
        //如果时间轴左边超出屏幕了
        if (lastStart + dx > halfWidth ) {
            startX = halfWidth;
            dx     = halfWidth-lastStart;
        }
        //如果时间轴右边超出屏幕了
        if (newEndX < viewWidth - halfWidth) {
            endX = viewWidth - halfWidth;
            dx       = viewWidth - halfWidth - lastEnd;
        }
        startX = lastStart + dx;
        endX = lastEnd + dx;

        this.clampRange();

        this.invalidate();
    }

    /**
     * Keeps the day at least one view wide and keeps the cursor between startX and endX. If the
     * width is reset, the span is also put back to 0..viewWidth.
     */
    private void clampRange() {
        if (this.dayWidth < this.viewWidth) {
            this.dayWidth = this.viewWidth ;
            this.startX   = 0.0f;
            this.endX   = viewWidth;
        }
        if (this.startX > this.halfWidth) {
            this.startX = this.halfWidth;
        }
        if (this.endX < this.viewWidth - this.halfWidth) {
            this.endX = this.viewWidth - this.halfWidth;
        }
    }
    
    private float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x  = event.getX();
        float y  = event.getY();
        boolean isInvaild = x < 0;

        if(!touchEnabled) {
            return true;
        }

        // Touches left of the view are ignored, except for the events that end a gesture, which
        // must still reset state.
        if (isInvaild && ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP)
                && ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_CANCEL)
                && ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_POINTER_UP)
        ) {
            return true;
        }
        // Caps x at the day width, which is the x value reported to the listener.
        if (x > baseDayWidth) {
            x = baseDayWidth;
        }

        float dx = 0.0f;
        float dy = 0.0f;
        // Offsets are measured from the first finger's down position, not from the previous move.
        dx = x - downX;
        dy = y - downY;
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                this.setPressed (true);
                // A second finger arriving turns a drag into a pinch, because touchMode becomes 2.
                // Three or more fingers leave touchMode at a value that neither scrolls nor zooms.
                touchMode = event.getPointerCount();
                pointerCount = event.getPointerCount();
                if (touchMode == 1) {
                    // A new drag cancels any stop report that has not yet been delivered, and the
                    // Timer with it.
                    if (pendingTask != null) {
                        pendingTask.cancel();
                        pendingTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    progress = (cursorX - startX) / baseDayWidth * 86400;
                    downX      = event.getX();
                    downY      = event.getY();
                    if (this.listener != null) {
                        this.listener.onTouchDown(this, x, viewHeight);
                    } else {
                        // Without a listener the method returns here, so no long press is
                        // scheduled.
                        return true;
                    }
                    lastRawX = event.getRawX();

                    if (event.getPointerCount() != 2){
                        // Long press fires after one second unless the gesture ends or moves on.
                        postDelayed(longPressRunnable,1000);
                    }
                    return true;
                } else if (touchMode == 2) {
                    // A pinch starts by dropping the long press and recording the starting finger
                    // distance that later scale ratios divide by.
                    removeCallbacks(longPressRunnable);
                    startPinchDistance = pointerDistance(event);
                    this.recordPivot(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                pointerCount = event.getPointerCount();
                // Converts the new span into seconds. With cursorX 500, startX -500 and
                // baseDayWidth 2000, progress is 1000 / 2000 * 86400 = 43200.
                if (this.touchMode == 1) {
                    this.scrollByPixels(dx, dy);
                    progress = (cursorX - startX) / baseDayWidth * 86400;
                    if (null == listener) {
                        return true;
                    }
                    long current = startDate.getTime()/1000 + (long)progress;
                    // Stepping back one second keeps the reported time inside the day when the
                    // cursor sits exactly on the end.
                    if (current == endDate.getTime()/1000) {
                        current--;
                    }
                    listener.onScrolling(this, x, viewHeight, current, event.getPointerCount());
                    currentRawX = event.getRawX();

                    // Each move of more than 15 raw pixels restarts the one-second countdown, so a
                    // long press needs the finger to rest.
                    if (lastRawX != 0 && Math.abs((int) (currentRawX-lastRawX)) > 15){
                        removeCallbacks(longPressRunnable);
                        if (event.getPointerCount() != 2){
                            postDelayed(longPressRunnable,1000);
                        }
                        lastRawX = currentRawX;
                    }
                } else if (event.getPointerCount() == 2) {
                    if(this.zoomEnabled) {
                        if (this.listener != null) {
                            this.listener.onZoomStart(this);
                        }
                        pinchDistance = pointerDistance(event);
                        // scaleFactor is the ratio of the current finger distance to the starting
                        // one. For example, fingers moving from 200 px to 300 px apart give 1.5.
                        scaleFactor  = pinchDistance / startPinchDistance;
                        // Stops zooming in further once the committed scale is already at
                        // maxScale. Zooming out is still allowed.
                        if (scelimit()){
                            return true;
                        }
                        scale         = lastScale * scaleFactor;
                        // Below 1 the factor is set so that it returns the day exactly to its base
                        // width: lastScale * (1 / lastScale) = 1.
                        if (scale <= 1.0f) {
                            scale = 1.0f;
                            scaleFactor = 1.0f / lastScale;
                        }
                        if (scale >= maxScale) {
                            scale = maxScale;
                            return true;
                        }
                        this.zoom(scaleFactor, pivotX, pivotY);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount = event.getPointerCount();
                this.removeCallbacks(longPressRunnable);
                lastRawX  = 0.0f;
                // Commits a pinch: the scale is stored, and the span is pulled back so the cursor
                // stays inside the day.
                if (touchMode == 2) {
                    lastScale = scale;
                    if (startX > halfWidth) {
                        startX = halfWidth;
                    }
                    if (endX < viewWidth - halfWidth) {
                        endX = viewWidth-halfWidth;
                    }

                }
                // Snapshots the final geometry, so the next gesture scrolls and scales from here.
                baseDayWidth = dayWidth;
                lastStart    = this.startX;
                lastEnd      = this.endX;

                this.clampRange();

                progress = (cursorX - startX) / baseDayWidth * 86400;
                invalidate();
                // current is set only for a drag with a listener. After a pinch it stays 0, which
                // DelayedScrollTask reports as -1.
                long current = 0;
                if (this.touchMode == 1 && this.listener != null) {
                    current = startDate.getTime() / 1000 + (long) progress;

                    // A stop report is already queued, so no second one is scheduled.
                    if (!(pendingTask == null)){
                        return true;
                    }
                }

                ScheduledTimerTask(listener, this, current);
                if (this.touchMode == 2) {
                    if (this.listener != null) {
                        setPressed(false);
                        this.listener.onZoomEnd(this, scale);
                    }
                }
                // Back to idle. After one finger of a pinch lifts, the remaining finger neither
                // drags nor zooms until a new down event.
                touchMode = 0;
                return true;
        }
        return true;
    }

    /**
     * Queues the stop report 10 ms ahead on a lazily created Timer. That Timer is reused until a
     * new drag or detaching from the window cancels it.
     */
    private void ScheduledTimerTask(OnTimeBarChangeListener listener, PlaybackTimeBar playbackTimeBar, long current) {
        pendingTask = new DelayedScrollTask(listener, playbackTimeBar, current);

        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(pendingTask, 10);
    }

    /**
     * True when this pinch would keep the scale at or above maxScale while zooming in.
     */
    private boolean scelimit() {
        if(this.lastScale * this.scaleFactor >= maxScale && scaleFactor >= 1){
            return true;
        }
        return false;
    }
    /**
     * Scales the span about x, which is the cursor. The point under x keeps its place: with
     * lastStart -500, x 500 and factor 2, startX becomes 500 - 1000 * 2 = -1500, and the cursor
     * stays at half a day when baseDayWidth goes from 2000 to 4000.
     */
    private void zoom(float factor, float x, float y) {
        Logger.log("operation--->PlaybackTimeBar--Zoom："+factor);

        if (factor * baseDayWidth < viewWidth) {
            dayWidth = viewWidth;
            startX   = x - (x - lastStart) * (viewWidth / baseDayWidth);
        }

        endX = (lastEnd - x) * factor + x;

        this.clampRange();

        this.invalidate();
        
        // These values are set after invalidate, but drawing happens later on the UI thread, so
        // they are the ones drawn. startX is not clamped until the gesture ends.
        dayWidth    = baseDayWidth * factor;
        startX      = x - ( x - lastStart ) * factor;

    }
    
    /**
     * Makes endDate exactly 86400 seconds after the given date, dropping any milliseconds.
     */
    public PlaybackTimeBar setStartDate(Date date) {
        startDate  = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 0);
        endDate = new Date(((date.getTime()/1000 + 86400))*1000);
        return this;
    }

    
    public PlaybackTimeBar setEndDate(Date date) {
        this.endDate  = date;
        return this;
        
    }
    
    /**
     * Moves startDate as well, so progress and formatTime are measured from this date and the
     * event offset is zero.
     */
    public PlaybackTimeBar setCurrentDate(Date date) {
        this.currentDate  = date;
        this.startDate    = date;
        return this;
    }
    
    public PlaybackTimeBar setListener(OnTimeBarChangeListener listener) {
        this.listener = listener;
        return this;
    }
    
    /**
     * backgroundColor fills the area behind the event band, barColor fills the whole bar, and
     * textColor is used for both the ruler and the time text.
     */
    public PlaybackTimeBar setColors(int barColor, int backgroundColor, int textColor) {

        this.backgroundColor  = backgroundColor;
        this.barColor               = barColor;
        this.progressTextColor = textColor;
        this.rulerTextColor    = textColor;
        return this;
    }

    public void setNeedInvalidate(boolean needInvalidate) {
        this.needInvalidate = needInvalidate;
    }

    /**
     * Copies the entries into the view's own list, so later changes to the caller's list do not
     * show. The TimelineItem objects themselves are shared. A null argument clears the list.
     */
    public PlaybackTimeBar setPlaybackInfos(ArrayList<TimelineItem> playbackInfos) {
        if (this.playbackInfos == null) {
            this.playbackInfos = new ArrayList<>();
        }
        this.playbackInfos.clear();
        if (playbackInfos != null) {
            this.playbackInfos.addAll(playbackInfos);
        }

        return this;
    }
    /**
     * Recomputes all geometry, which also returns the timeline to its unscrolled start.
     */
    public PlaybackTimeBar setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        updateLayoutMetrics();
        return this;
    }

    /**
     * Places the day so that the given second sits under the cursor. With cursorX 500,
     * baseDayWidth 1000 and progress 43200, startX is 0 and endX is 1000. Only negative values are
     * clamped, and nothing is redrawn until invalidate or refresh.
     */
    public PlaybackTimeBar setProgress(float progress) {
        if (!needInvalidate) {
            return this;
        }
        if ((progress) < 0) {
            progress = 0;
        }
        this.progress = progress;
        this.startX   = cursorX - progress / 86400 * baseDayWidth;
        this.endX     = startX + dayWidth;
        this.lastStart = this.startX;
        this.lastEnd   = this.endX;
        return this;
    }

    public Date getStartDate() {
        return this.startDate;
    }
    public Date getCurrentDate() {
        return this.currentDate;
    }
    /**
     * Unix seconds of the cursor position. Fractions of a second in progress are dropped.
     */
    public long getTimeStamp() {

        long timeStamp = startDate.getTime() / 1000 + (int)progress;
        return timeStamp;
    }
    public ArrayList<TimelineItem> getPlaybackInfos() {
        return playbackInfos;
    }
    public float getProgress() {
        return progress;
    }
    public float getCurScale() {
        return  scale;
    }

    /**
     * Posts the invalidate so the redraw runs on the view's UI thread.
     */
    public void refresh() {
        this.clampRange();
        post(this::invalidate);
    }
    public int getPointCount() {
        return pointerCount;
    }
    /**
     * Formats startDate plus the given seconds in the default time zone. Fractions of a second are
     * dropped.
     */
    public String formatTime(float seconds) {

        Date date = new Date((startDate.getTime() / 1000 + (long)seconds) * 1000);
        SimpleDateFormat simpleDateFormat = createDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }
    /**
     * Callbacks: touch down and each drag move report live positions, onScrollStopped reports the
     * settled time after the gesture ends, and the zoom calls bracket a pinch.
     */
    public static interface OnTimeBarChangeListener {
        public void onZoomStart (PlaybackTimeBar sender);
        public void onZoomEnd(PlaybackTimeBar sender, float scale);
        public void onTouchDown(PlaybackTimeBar sender, float x, float y);
        public void onScrolling(PlaybackTimeBar sender, float x, float y, long progress, int pointerCount);
        public void onScrollStopped(PlaybackTimeBar sender, long progerss, int pointerCount);
        public void onLongPressed();
    }
    
    /**
     * Runs on the Timer thread and hands its work back to the view's UI thread through post.
     * pointerCount stays 0 for every report.
     */
    private class DelayedScrollTask extends TimerTask {
        private OnTimeBarChangeListener    listener;
        private long                        time;
        private int                            pointerCount;
        
        public DelayedScrollTask(OnTimeBarChangeListener listener, PlaybackTimeBar instance, long time) {
            this.listener = listener;
            this.time     = time;
            this.pointerCount = 0;
        }
        
        @Override
        public void run() {
            PlaybackTimeBar.this.post(() -> PlaybackTimeBar.this.setPressed(false));
            if (this.listener != null) {
                PlaybackTimeBar.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // A time equal to the end of the day, or 0, is stepped back one second
                        // before it is reported.
                        if ((DelayedScrollTask.this.time == (endDate.getTime() / 1000)) || (0 == DelayedScrollTask.this.time)){
                                DelayedScrollTask.this.time--;
                        }
                        DelayedScrollTask.this.listener.onScrollStopped(PlaybackTimeBar.this, DelayedScrollTask.this.time, DelayedScrollTask.this.pointerCount);
                    }
                });
            }
        }

    }
    /**
     * Posted one second after a drag starts or after the last large move. It is scheduled only
     * when a listener is set at touch down.
     */
    private class LongPressRunnable implements Runnable{
        @Override
        public void run() {
            listener.onLongPressed();
            longPressed = false;
        }
    }
}
