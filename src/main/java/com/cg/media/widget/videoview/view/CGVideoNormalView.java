/*
 * Provides the idle and loading overlay of one video cell, with an add icon, a tip text and a
 * progress bar. A PlayerStatePresenter is created and started in the constructor, and it drives
 * the overlay through PlaybackViewContract callbacks. Pressing the add icon stops that presenter.
 * The view opens the organization dialog and keeps a reference to it until onDestroy. Messages go
 * up to the hosting Context through dispatchMessage and down to the presenter through
 * onStopMessage.
 */
package com.cg.media.widget.videoview.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cg.media.R;
import com.cg.media.base.contract.ControlHandler;
import com.cg.media.base.contract.PlaybackViewContract;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.handler.view.PlayerStatePresenter;
import com.cg.media.search.ui.OrganizationDialog;
import com.cg.media.widget.progress.VideoProgressBar;
import com.cg.media.widget.videoview.bean.ScreenState;

import org.jetbrains.annotations.NotNull;

/**
 * 通道未选中 界面显示相关的
 */
class CGVideoNormalView extends ConstraintLayout implements PlaybackViewContract, MessageListener, View.OnClickListener, View.OnTouchListener {
    //布局view root view
    private ConstraintLayout rootView;
    //通道未选中 文字提示
    private AppCompatTextView tipText;
    //通道未选中 显示加号按钮
    private AppCompatImageView imageView;
    //加载进度条
    private VideoProgressBar loadingBar;
    //P
    private ControlHandler presenter;
    //通道组织架构
    private OrganizationDialog organizeFragment;

    /**
     * Returns 0 until this view has been added to a CGVideoView; CGVideoView creates it in
     * initViews before adding it.
     */
    @Override
    public int getParentViewId() {
        if (getParent() instanceof CGVideoView) {
            return ((CGVideoView) getParent()).getViewId();
        }
        return 0;
    }

    @Override
    public OrganizationDialog getOrganizationDialog() {
        return organizeFragment;
    }

    /**
     * Messages are dropped unless the activity implements MessageListener.
     */
    @Override
    public void dispatchMessage(Message message) {
        if (getContext() instanceof MessageListener) {
            ((MessageListener) getContext()).dispatchMessage(message);
        }
    }

    /**
     * Receives the fan-out from CGVideoView.onStateMessage and passes it to this view's presenter.
     */
    @Override
    public void onStopMessage(Message msg) {
        if (null != presenter) {
            presenter.onMessage(msg);
        }
    }

    @Override
    public void onStateMessage(Message msg) {
    }


    private void initViews(Context context) {
        // rootView is this view itself, because the inflater returns the given root when
        // attachToRoot is true.
        rootView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.widget_cgvideoview_normal, this, true);
        tipText = rootView.findViewById(R.id.tv_tip);
        loadingBar = rootView.findViewById(R.id.pb_video_loading);
        imageView = rootView.findViewById(R.id.iv_normal);
    }

    private void initPresenter() {
        // start runs straight away inside the constructor, so the presenter may call back into
        // this view before the view is attached.
        presenter = new PlayerStatePresenter(this);
        presenter.start();
    }

    private void bindListeners() {
        // Uses a touch listener instead of a click listener; onClick has an empty body and is
        // never registered.
        imageView.setOnTouchListener(this);
    }

    @Override
    public void showIdleView() {
        // The visibility checks skip redundant setVisibility calls. Hiding uses INVISIBLE, so the
        // layout keeps its space.
        if (null != imageView && imageView.getVisibility() != VISIBLE) {
            imageView.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        if (null != loadingBar && loadingBar.getVisibility() != VISIBLE) {
            loadingBar.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void hideImage() {
        if (null != imageView && imageView.getVisibility() == VISIBLE) {
            imageView.setVisibility(android.view.View.INVISIBLE);
        }
    }

    /**
     * Hides only the loading bar; the tip text is handled by clearPlayState.
     */
    @Override
    public void resetPlayView() {
        if (null != loadingBar && loadingBar.getVisibility() == VISIBLE) {
            loadingBar.setVisibility(android.view.View.INVISIBLE);
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // GONE removes the whole overlay from layout, while show brings it back with VISIBLE.
        setVisibility(GONE);
    }

    @Override
    public void clearPlayState() {
        if (null != tipText && tipText.getVisibility() == VISIBLE) {
            tipText.setVisibility(android.view.View.INVISIBLE);
        }
    }

    @Override
    public void showAddMiddleIcon() {
        if (null != imageView) {
            imageView.setImageResource(R.mipmap.icon_camera_add_middle);
        }
    }

    @Override
    public void showAddBigIcon() {
        if (null != imageView) {
            imageView.setImageResource(R.mipmap.icon_camera_add_big);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showOrganizeFragment(int height, int width, ScreenState state) {
        if (getContext() instanceof AppCompatActivity) {
            organizeFragment = OrganizationDialog.getInstance();
            organizeFragment.setHeight(height);
            organizeFragment.setWidth(width);
            organizeFragment.setScreenState(state);
            // The presenter's state is passed to the dialog as its device type.
            organizeFragment.setDeviceType(presenter.getState());
            organizeFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "OrganizeNodeFragment");
        }
    }

    @Override
    public void onDestroy() {
        organizeFragment = null;
    }

    public CGVideoNormalView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public CGVideoNormalView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CGVideoNormalView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * initViews must run first because bindListeners dereferences imageView and the presenter
     * callbacks touch the child views.
     */
    public CGVideoNormalView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
        initPresenter();
        bindListeners();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN on the add icon does anything, and it stops the presenter. Returning
        // false leaves the event unconsumed, so the image view's own touch handling still runs.
        if (v.getId() == R.id.iv_normal) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (null != presenter) {
                        presenter.stop();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_MOVE:
                    break;
            }
        }
        return false;
    }
}
