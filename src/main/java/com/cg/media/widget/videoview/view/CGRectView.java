/*
 * Overlays red outlined rectangles on the video, one for each track of the current frame's falling
 * event. A FrameHandler supplies the frame; onDraw reads it, and drawFallingTracks scales each
 * track rectangle to the view's pixel size. refresh uses postInvalidate, so a new frame can
 * trigger a redraw from a non-UI thread, and stop messages go to the same handler.
 */
package com.cg.media.widget.videoview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cg.media.R;
import com.cg.media.base.event.MessageHandler;
import com.cg.media.base.contract.FrameProvider;
import com.cg.media.base.contract.ViewContract;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.handler.view.FrameHandler;
import com.beldevo.network.FallingEventInfo;
import com.beldevo.network.RectCoordinate;

import org.jetbrains.annotations.NotNull;

/**
 * Draws the track rectangles of a falling event over the video.
 */
class CGRectView extends ConstraintLayout implements ViewContract, MessageListener {
    /**
     * Stroke-only red paint with width 2 and anti-aliasing, built in initPaint.
     */
    Paint paint;
    /**
     * Reused for every rectangle, so drawing allocates nothing per frame.
     */
    Rect rect = new Rect();
    private FrameProvider drawPresenter;

    public CGRectView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public CGRectView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CGRectView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPresenter();
    }



    /**
     * Besides creating the handler, this sets the transparent background that lets this ViewGroup
     * run onDraw, and builds the paint.
     */
    private void initPresenter() {
        drawPresenter = new FrameHandler(this);
        setBackgroundColor(getResources().getColor(R.color.transparent));
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#ff0000"));
        paint.setAntiAlias(true);
    }


    /**
     * Passes the message on to the hosting context when it listens for messages.
     */
    @Override
    public void dispatchMessage(Message message) {
        if (getContext() instanceof MessageListener) {
            ((MessageListener) getContext()).dispatchMessage(message);
        }
    }

    @Override
    public void onStopMessage(Message message) {
        MessageHandler drawPresenter1 = drawPresenter;
        if (drawPresenter1 != null) {
            drawPresenter1.onMessage(message);
        }
    }

    @Override
    public void onStateMessage(Message message) {
    }

    @Override
    public int getParentViewId() {
        if (getParent() instanceof CGVideoView) {
            return ((CGVideoView) getParent()).getViewId();
        }

        return 0;
    }

    @Override
    public void refresh() {
        // postInvalidate queues the redraw on the UI thread, so callers on other threads can use
        // it.
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilds the paint if it is missing, so drawing never uses a null Paint.
        if (paint == null) {
            initPaint();
        }
        // Draws nothing when there is no handler, no frame, or the frame has no falling event.
        if (drawPresenter != null && drawPresenter.getFrame() != null && drawPresenter.getFrame().fallingEventInfo != null) {
            drawFallingTracks(canvas, drawPresenter.getFrame().fallingEventInfo);

        }
    }

    private void drawFallingTracks(Canvas canvas, FallingEventInfo data) {
        // Skips null or empty track lists; each element is cast to FallingTrackInfo, so a list of
        // another type throws ClassCastException.
        if (data != null && data.getTrackInfos() != null && data.getTrackInfos().size() > 0) {
            for (int i = 0; i < data.getTrackInfos().size(); i++) {
                FallingEventInfo.FallingTrackInfo track_info = (FallingEventInfo.FallingTrackInfo) data.getTrackInfos().get(i);
                RectCoordinate rect_info = track_info.getStRectInfo();
                // Tracks without a rectangle are skipped rather than drawn.
                if (rect_info != null) {
                    // coordinates are given on a 0..10000 scale of the view size
                    rect.left = getWidth() * rect_info.getX1() / 10000;
                    // Example: a 1080 x 720 view with X1 2500 and Y1 5000 gives left
                    // 1080*2500/10000 = 270 and top 720*5000/10000 = 360; integer division
                    // truncates.
                    rect.top = getHeight() * rect_info.getY1() / 10000;
                    rect.right = getWidth() * rect_info.getX2() / 10000;
                    rect.bottom = getHeight() * rect_info.getY2() / 10000;
                    canvas.drawRect(rect, paint);
                }

            }
        }
    }

}
