/*
 * Builds a grey, full-size layout that holds up to 16 CGVideoView children and hands their
 * arrangement and player mode to a VideoLayoutManager created with this layout. The children are
 * created before the presenter, so getVideoViews already returns the full array when
 * layoutVideoViews(0) and setPlayerMode(ONE) run. Messages travel three ways: onStopMessage goes
 * to the presenter, onStateMessage and dispatchToView go down to child views, and dispatchMessage
 * goes up to the hosting Context when it is a MessageListener.
 */
package com.cg.media.widget.videoview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.cg.media.R;
import com.cg.media.base.contract.PlayerModeHandler;
import com.cg.media.base.contract.VideoViewsContract;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.handler.view.VideoLayoutManager;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.f_tvt_log.Logger;

import org.jetbrains.annotations.NotNull;

public class CGVideoViewLayout extends ConstraintLayout implements VideoViewsContract, MessageListener, View.OnClickListener {
    private final int maxVideoViews;
    private CGVideoView[] videoViews;
    private PlayerModeHandler presenter;


    public CGVideoViewLayout(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public CGVideoViewLayout(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CGVideoViewLayout(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CGVideoViewLayout(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CGVideoViewLayout);
        // Takes the maxSize attribute, defaulting to 16, and caps it at 16: 20 gives 16, 4 gives
        // 4, and 0 gives an empty array with no children.
        this.maxVideoViews = Math.min(typedArray.getInteger(R.styleable.CGVideoViewLayout_maxSize, 16), 16);
        typedArray.recycle();
        initVideoViews(context);
        this.initPresenter();
        bindClickListener();
    }

    @SuppressLint("ResourceAsColor")
    private void initVideoViews(Context context) {
        this.videoViews = new CGVideoView[maxVideoViews];
        // Replaces any layout params from XML, so the layout always asks to fill its parent.
        setLayoutParams(new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.parseColor("#646464"));
        for (int i = 0; i < this.videoViews.length; i++) {
            this.videoViews[i] = new CGVideoView(context);
            // The addition binds tighter than the mask, so ids run 1 to maxVideoViews: i=0 gives 1
            // and i=15 gives 16, and an id is never 0.
            this.videoViews[i].setId((i + 1 & 0xff));
            addView(this.videoViews[i]);
        }
    }

    private void initPresenter() {
        presenter = new VideoLayoutManager(this);
        presenter.layoutVideoViews(0);
        presenter.setPlayerMode(PlayerMode.ONE);
    }

    private void bindClickListener() {
        this.setOnClickListener(this);
    }

    @Override
    public void onStopMessage(@NonNull Message msg) {
        if (this.presenter != null) {
            this.presenter.onMessage(msg);
        }
    }

    @Override
    public CGVideoView getVideoView(int index) {
        // Out-of-range lookups return null instead of throwing; with 16 views, index 16 or -1
        // gives null.
        if (this.videoViews == null || this.videoViews.length == 0 || index < 0 || index >= this.videoViews.length) {
            return null;
        }
        return this.videoViews[index];
    }

    @Override
    public CGVideoView[] getVideoViews() {
        // Returns the internal array itself, so writes by callers change the views this layout
        // dispatches to.
        return this.videoViews;
    }

    @Override
    public int getVideoViewsSize() {
        return this.videoViews == null ? 0 : this.videoViews.length;
    }


    @Override
    public ConstraintLayout getContentConstraintLayout() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Acts only when the layout itself is clicked, not when a child with its own id is
        // clicked.
        if (v.getId() == getId()) {
            Logger.log("");
        }
    }

    @Override
    public void dispatchMessage(@NonNull Message msg) {
        // Sends the message up to the Activity or other context; if the context is not a
        // MessageListener, the message is dropped.
        if (getContext() instanceof MessageListener) {
            ((MessageListener) getContext()).dispatchMessage(msg);
        }
    }

    @Override
    public void onStateMessage(@NonNull Message msg) {
        // Broadcasts a state message to every child through its onStopMessage and skips null
        // slots.
        if (this.videoViews != null) {
            for (CGVideoView videoView : videoViews) {
                if (videoView != null) {
                    videoView.onStopMessage(msg);
                }
            }
        }
    }

    @Override
    public void dispatchToView(CGVideoView videoView, @NonNull Message msg) {
        // Sends the message to a single chosen child; a null target is ignored.
        if (videoView != null) {
            videoView.onStopMessage(msg);
        }
    }
}
