/*
 * A transparent ConstraintLayout that draws a one-line frame along its four edges, using a
 * ViewStateHandler to choose the paint: the secondary paint while the handler reports enabled and
 * the primary one otherwise. Stop messages it receives are handed to that handler, and refresh
 * redraws the frame so that a state change shows. Outgoing messages go to the hosting Context when
 * it is a MessageListener, and the parent CGVideoView supplies the view id.
 */
package com.cg.media.widget.videoview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cg.media.base.event.MessageHandler;
import com.cg.media.base.contract.PaintStateHolder;
import com.cg.media.base.contract.ParentViewContract;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.handler.view.ViewStateHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a border around the view with the paint the presenter gives for its selection state.
 */
public class CGBorderView extends ConstraintLayout implements ParentViewContract, MessageListener {

    /**
     * Decides the selection state and supplies both border paints; it is also the MessageHandler
     * that receives stop messages.
     */
    private PaintStateHolder borderHelper;

    public CGBorderView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public CGBorderView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CGBorderView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CGBorderView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // All shorter constructors funnel here, so the setup below runs once whichever constructor
        // the inflater picks.
        super(context, attrs, defStyleAttr, defStyleRes);
        initStyleA();
        initPresenter();
        initStyleB();
        // The alpha byte is 00, so nothing shows; having a background still lets this ViewGroup
        // run onDraw, which it skips by default.
        setBackgroundColor(Color.parseColor("#00dddddd"));
    }

    private void initPresenter() {
        borderHelper = new ViewStateHandler(this);
    }

    private void initStyleA() {

    }

    private void initStyleB() {

    }

    /**
     * Reports false when no handler exists, rather than throwing.
     */
    public boolean isBorderSelected() {
        if (borderHelper != null) {
            return borderHelper.isEnabled();
        }

        return false;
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
        MessageHandler borderHelper1 = borderHelper;
        if (borderHelper1 != null) {
            borderHelper1.onMessage(message);
        }
    }

    @Override
    public void onStateMessage(Message message) {
    }

    @Override
    public int getParentViewId() {
        // Returns 0 when the view is detached or sits in any other parent.
        if (getParent() instanceof CGVideoView) {
            return ((CGVideoView) getParent()).getViewId();
        }

        return 0;
    }

    @Override
    public void refresh() {
        // invalidate must run on the UI thread; onDraw then picks the paint from the handler's
        // current state.
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderHelper != null) {
            // Enabled means selected, as isBorderSelected reports it, and takes the secondary
            // paint.
            if (borderHelper.isEnabled()) {
                canvas.drawLine(0, 0, getWidth(), 0, borderHelper.getPaintSecondary());
                canvas.drawLine(0, 0, 0, getHeight(), borderHelper.getPaintSecondary());
                canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), borderHelper.getPaintSecondary());
                canvas.drawLine(0, getHeight(), getWidth(), getHeight(), borderHelper.getPaintSecondary());
            } else {
                canvas.drawLine(0, 0, getWidth(), 0, borderHelper.getPaintPrimary());
                canvas.drawLine(0, 0, 0, getHeight(), borderHelper.getPaintPrimary());
                canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), borderHelper.getPaintPrimary());
                canvas.drawLine(0, getHeight(), getWidth(), getHeight(), borderHelper.getPaintPrimary());
            }
        }

    }
}
