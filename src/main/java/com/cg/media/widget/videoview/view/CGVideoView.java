/*
 * Provides the container for one video cell. It stacks a GL surface, a rect overlay, the idle
 * overlay, the control bar and a border, in that drawing order. A tap calls pause on a
 * PlayerMessageHandler, a long press calls stop, and confirming the close-channel dialog calls
 * start. onStateMessage fans messages out to each child that is a MessageListener, onStopMessage
 * hands them to this view's presenter, and dispatchMessage sends them up to the Context. The
 * children read this view's id through getParentViewId.
 */
package com.cg.media.widget.videoview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.cg.media.R;
import com.cg.media.base.contract.LifecycleHandler;
import com.cg.media.base.contract.ViewIdContract;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.handler.view.PlayerMessageHandler;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;

import org.jetbrains.annotations.NotNull;

public class CGVideoView extends ConstraintLayout implements ViewIdContract, View.OnClickListener, MessageListener, View.OnLongClickListener {
    //播放surfaceview
    private GL2JNISurfaceView surfaceView;
    //选中状态下的框
    private CGBorderView borderView;
    //控制按钮view
    private CGVideoCtrlView ctrlView;
    //通道未选中时的提示与加载视图
    private CGVideoNormalView normalView;
    //P
    private LifecycleHandler presenter;
    //矩形框视图
    private CGRectView rectView;

    public CGVideoView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public CGVideoView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CGVideoView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The children are built before the presenter, so callbacks from the presenter find them in
     * place.
     */
    public CGVideoView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
        initPresenter();
        bindListeners();
    }

    @SuppressLint("ResourceType")
    private void initViews(Context context) {
        // The background shows wherever the surface and overlays draw nothing.
        setBackgroundColor(context.getResources().getColor(R.color.playback_play_no_data));
        surfaceView = new GL2JNISurfaceView(context);
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.setVisibility(VISIBLE);
        // Each child gets a fixed resource id, so every CGVideoView instance uses the same child
        // ids.
        surfaceView.setId(R.id.cgvideoView_sufaceview);
        normalView = new CGVideoNormalView(context);
        normalView.setLayoutParams(new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        normalView.setId(R.id.cgvideoView_normalView);
        ctrlView = new CGVideoCtrlView(context);
        ctrlView.setLayoutParams(new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        ctrlView.setId(R.id.cgvideoView_ctrlView);
        borderView = new CGBorderView(context);
        borderView.setLayoutParams(new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        borderView.setId(R.id.cgvideoView_borderView);
        borderView.setVisibility(VISIBLE);
        rectView = new CGRectView(context);
        rectView.setLayoutParams(new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        rectView.setId(R.id.cgvideoView_rectView);
        rectView.setVisibility(VISIBLE);
        // The order of addView sets the z-order, with later children drawn on top; the border is
        // added last so it stays above the control bar.
        addView(surfaceView);
        addView(rectView);
        addView(normalView);
        addView(ctrlView);
        addView(borderView);
    }

    private void initPresenter() {
        presenter = new PlayerMessageHandler(this);
    }

    private void bindListeners() {
        // Both listeners are set on the container itself, which is why each handler checks v ==
        // this.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public int getViewId() {
        // Returns View.NO_ID (-1) when no id has been set, and children then receive that value as
        // their display index.
        return getId();
    }

    @Override
    public void showCtrlView() {
        if (null != ctrlView) {
            ctrlView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideCtrlView() {
        if (null != ctrlView) {
            // INVISIBLE keeps the control bar in the layout while it is hidden.
            ctrlView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean isBorderActive() {
        // Returns false when there is no border view.
        return null != borderView && borderView.isBorderSelected();
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (null != presenter) {
                presenter.pause();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == this) {
            if (null != presenter) {
                // Returning false leaves the long press unconsumed, so the framework can still
                // deliver onClick, and with it pause, when the finger is lifted.
                presenter.stop();
            }
        }
        return false;
    }

    @Override
    public void onStateMessage(Message msg) {
        // Calls onStopMessage on every child that is a MessageListener, namely the idle overlay
        // and the control bar, and each passes the message to its own presenter.
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof MessageListener) {
                    ((MessageListener) getChildAt(i)).onStopMessage(msg);
                }
            }
        }
    }

    @Override
    public void onStopMessage(Message msg) {
        // Messages aimed at this cell itself go to its PlayerMessageHandler.
        if (null != presenter) {
            presenter.onMessage(msg);
        }
    }

    @Override
    public void dispatchMessage(Message message) {
        if (getContext() instanceof MessageListener) {
            ((MessageListener) getContext()).dispatchMessage(message);
        }
    }

    @Override
    public void onPreviewReset() {
    }


    @Override
    public void onPlayEnd() {
    }

    @Override
    public void showCloseChannelDialog() {
        if (getContext() instanceof Activity) {
            // The dialog appears only for an Activity context. The right button calls
            // presenter.start, and the left button does nothing here.
            DialogUtils.showConfirmDialog(getContext(), getResources().getString(R.string.Shake_Phone_Close_Current_Channel_Tip), new MessageDialog.ButtonClickListener() {
                @Override
                public void onRightButtonClick() {
                    if (null != presenter) {
                        presenter.start();
                    }
                }

                @Override
                public void onLeftButtonClick() {

                }
            });
        }
    }


    public void setSupportGesture(boolean isSupport) {
    }
}
