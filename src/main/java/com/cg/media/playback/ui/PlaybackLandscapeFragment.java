/*
 * A dialog anchored at the bottom right shows a playback time bar and four playback buttons (1x,
 * rewind, forward, one-frame) for landscape control. Callers set state and items through chained
 * setters before it is shown. initView binds the views, and initWidgets then seeds the bar at
 * today's midnight with the stored items and re-applies the stored state. Button clicks and
 * scroll-stop events on the bar go to the presenter, and progress arrives through updateTimeBar.
 * After onDestroy drops the bar, the public bar methods do nothing or return defaults.
 */
package com.cg.media.playback.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.cg.media.R;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.timeline.message.PlaybackPresenter;
import com.cg.media.timeline.message.TimelineView;
import com.cg.media.timeline.presenter.TimelinePresenter;
import com.cg.media.widget.timeline.PlaybackTimeBar;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.PlayBackState;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.common.util.ScreenUtils;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * @Description: Landscape controller.
 */
public class PlaybackLandscapeFragment extends BaseDialog implements TimelineView, PlaybackTimeBar.OnTimeBarChangeListener, MessageListener, View.OnClickListener {

    /**
     * Null before initView and after onDestroy; the public methods that touch it check for null
     * first.
     */
    private PlaybackTimeBar timeBar; // Progress bar.

    /**
     * Kept so that initWidgets can apply a state that was set before the buttons existed.
     */
    private PlayBackState playbackState;
    private AppCompatImageView rewindButton, forwardButton, oneFrameButton, playback1xButton; // Rewind, forward, single-frame and 1x speed buttons.
    private View contentView;

    /**
     * Read once by initWidgets; a later assignment does not reach the time bar.
     */
    private ArrayList<TimelineItem> playbackInfos; // Playback data.

    /**
     * Returns a bare instance; state and items come afterwards through the setters, which return
     * this for chaining.
     */
    public static PlaybackLandscapeFragment applyWindowParams() {
        return new PlaybackLandscapeFragment();
    }


    @Override
    protected int getWindowAnimationStyle() {
        return 0;
    }

    @Override
    protected float getDimAmount() {
        return 0.1f;
    }

    /**
     * Together with getWidth and getGravity this gives a full-width strip 120dp high at the bottom
     * right.
     */
    @Override
    protected int getHeight() {
        return DensityUtils.dpToPx(getContext(), 120.0F);
    }

    @Override
    protected int getGravity() {
        return Gravity.END | Gravity.BOTTOM;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected BaseView createView() {
        return getPlaybackView();
    }

    /**
     * setting whether the timebar needs to be refreshed.
     */
    public void setTimeBarInvalidate(boolean needInvalidate) {
        // Ignored until initView has bound the bar.
        if (timeBar != null) {
            timeBar.setNeedInvalidate(needInvalidate);
        }
    }

    /**
     * setting the state of the playback.
     */
    public PlaybackLandscapeFragment setPlaybackState(PlayBackState state) {
        // Stored first so that a call made before initView still takes effect when initWidgets
        // re-applies it.
        this.playbackState = state;
        // Alpha 90 plus a null listener dims a button and makes it ignore clicks; alpha 255 plus
        // this listener re-enables it. Example: REWIND leaves 1x at 255 through the else branch,
        // dims forward and one-frame, and keeps rewind clickable.
        if (playback1xButton != null && forwardButton != null && rewindButton != null && oneFrameButton != null) {
            if (state == PlayBackState.PLAYBACK_1X) { // If playing with 1x speed, dim and disable the 1x speed icon.
                playback1xButton.setImageAlpha(90);
                playback1xButton.setOnClickListener(null);
                forwardButton.setImageAlpha(255);
                rewindButton.setImageAlpha(255);
                oneFrameButton.setImageAlpha(255);
                forwardButton.setOnClickListener(this);
                rewindButton.setOnClickListener(this);
                oneFrameButton.setOnClickListener(this);
            } else {
                // Every state other than PLAYBACK_1X, null included, re-enables 1x; a null state
                // matches none of the later branches, so the other buttons keep their previous
                // look.
                playback1xButton.setImageAlpha(255);
                playback1xButton.setOnClickListener(this);
            }
            if (state == PlayBackState.REWIND) { // If fast backward, dim and disable the forward and single-frame icons.
                forwardButton.setImageAlpha(90);
                forwardButton.setOnClickListener(null);
                oneFrameButton.setImageAlpha(90);
                oneFrameButton.setOnClickListener(null);
                rewindButton.setOnClickListener(this);
                playback1xButton.setOnClickListener(this);
            } else if (state == PlayBackState.FORWARD) {
                // Mirrors the REWIND case, with rewind dimmed instead of forward.
                rewindButton.setImageAlpha(90);
                rewindButton.setOnClickListener(null);
                oneFrameButton.setImageAlpha(90);
                oneFrameButton.setOnClickListener(null);
                forwardButton.setOnClickListener(this);
                playback1xButton.setOnClickListener(this);
            } else if (state == PlayBackState.ONEFRAME) {
                // Dims both seek buttons and leaves one-frame and 1x clickable.
                forwardButton.setImageAlpha(90);
                forwardButton.setOnClickListener(null);
                rewindButton.setImageAlpha(90);
                rewindButton.setOnClickListener(null);
                oneFrameButton.setOnClickListener(this);
                playback1xButton.setOnClickListener(this);
            }
        }
        return this;
    }


    /**
     * msg.arg2 is read as absolute seconds and compared with the bar's start date. Example: start
     * at 1,000,000 s and arg2 at 1,003,600 s sets the progress to 3600. Otherwise progress
     * resets to 0 when arg2 is not positive, the start is not positive, or arg2 is before the
     * start.
     */
    public void updateTimeBar(Message msg) {
        if (timeBar != null) {
            if (msg.arg2 > 0) {
                // Milliseconds are divided down to seconds and narrowed to int so they can be
                // compared with arg2.
                int startTime = (int) (timeBar.getStartDate().getTime() / 1000);
                if (startTime > 0 && startTime <= msg.arg2) {
                    timeBar.setProgress(msg.arg2 - startTime);
                    timeBar.refresh();
                    return;
                }
            }
            timeBar.setProgress(0.0F);
            timeBar.refresh();
        }
    }

    /**
     * Setting channel data.
     */
    public PlaybackLandscapeFragment setPlaybackInfos(ArrayList<TimelineItem> playbackInfos) {
        // Only the field changes; once initWidgets has run, the bar keeps the list it was given.
        this.playbackInfos = playbackInfos;

        return this;
    }


    /**
     * Get current activity.
     */
    @Override
    public BaseActivity getActivity2() {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    @Override
    public ArrayList<TimelineItem> getPlaybackList() {
        // Reads the bar's own list rather than the playbackInfos field; returns null once the bar
        // is gone.
        return timeBar == null ? null : timeBar.getPlaybackInfos();
    }

    @Override
    public long getCurrentTime() {
        // Returns 0 when no bar is bound.
        return timeBar == null ? 0L : timeBar.getTimeStamp();
    }

    /**
     * Both message callbacks ignore their messages in this class.
     */
    @Override
    public void onStateMessage(Message type) {
    }

    @Override
    public void onStopMessage(Message msg) {
    }

    public PlaybackLandscapeFragment setTimeOffset(int offset) {
        return this;
    }

    public void setScreenState(ScreenState state) {
        // Needs a live dialog window; before onActivityCreated calls it, it does nothing.
        if (state != null && getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Re-applies the fixed size from getWidth and getHeight.
            params.width = getWidth();
            params.height = getHeight();
            getDialog().getWindow().setAttributes(params);
            setDialogBackground(com.zalvoto.f_tvt_base.R.color.common_bg_transfer);
            if (contentView != null) {
                // LANDSCAPE gives a transparent content background, and any other state a gray
                // one.
                if (state == ScreenState.LANDSCAPE) {
                    contentView.setBackgroundResource(R.color.transparent);
                } else {
                    contentView.setBackgroundResource(R.color.common_gray_bg);
                }
            }
        }

    }

    @Override
    public void postMessage(Message msg) {
        // Posting and dispatching follow the same synchronous path.
        dispatchMessage(msg);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Forwarded as onStopMessage only when the host context implements MessageListener;
        // otherwise the message is dropped.
        if (getContext() instanceof MessageListener) {
            ((MessageListener) getContext()).onStopMessage(msg);
        }
    }

    /**
     * Finger down.
     */
    @Override
    public void onTouchDown(PlaybackTimeBar timeBar, float x, float y) {
        // Stops automatic redraws while the finger is down; in this class only onZoomEnd or
        // setTimeBarInvalidate turns them back on.
        timeBar.setNeedInvalidate(false);
    }

    /**
     * Scaling.
     */
    @Override
    public void onZoomStart(PlaybackTimeBar timeBar) {

    }

    /**
     * Scrolling.
     */
    @Override
    public void onScrolling(PlaybackTimeBar timeBar, float scrollDirectionX, float scrollDirectionY, long timeOffset, int offsetInSeconds) {

    }

    /**
     * Release finger from the screen.
     */
    @Override
    public void onScrollStopped(PlaybackTimeBar timeBar, long timeOffset, int offsetInSeconds) {
        // A timeOffset of -1 selects nothing; otherwise the bar's list and the offset go to the
        // presenter.
        if (presenter != null && timeOffset != -1) {
            ((PlaybackPresenter) presenter).selectTime(timeBar.getPlaybackInfos(), timeOffset);
        }
    }

    @Override
    public void onLongPressed() {

    }

    /**
     * ZOOM END.
     */
    @Override
    public void onZoomEnd(PlaybackTimeBar timeBar, float timeLineHour) {
        timeBar.setNeedInvalidate(true);
    }


    @Override
    protected void initView(View view) {
        // initWidgets uses timeBar without a null check, so this binding must come first.
        this.contentView = view.findViewById(R.id.cl_content);
        this.timeBar = view.findViewById(R.id.m_iTimeBarView);
        this.rewindButton = view.findViewById(R.id.iv_rewind);
        this.forwardButton = view.findViewById(R.id.iv_forward);
        this.playback1xButton = view.findViewById(R.id.iv_playback_1x);
        this.oneFrameButton = view.findViewById(R.id.iv_oneframe);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initWidgets() {
        Date currentDate;
        // Midnight of the current day.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
        calendar.set(GregorianCalendar.MINUTE, 0);
        calendar.set(GregorianCalendar.SECOND, 0);
        // Example: at 15:42:10 the calendar moves to 00:00:00 of the same day, and current, start
        // and end all take that instant.
        currentDate = calendar.getTime();
        timeBar.setCurrentDate(currentDate);
        timeBar.setStartDate(currentDate);
        timeBar.setEndDate(currentDate);
        // Passes whatever list setPlaybackInfos stored before this point, which is null if it was
        // never called.
        timeBar.setPlaybackInfos(playbackInfos);
        // The bar gets half the screen width, e.g. 1200 px on a screen 2400 px wide.
        timeBar.setViewWidth(ScreenUtils.getScreenSize(getContext()).x / 2);
        timeBar.setColors(getResources().getColor(R.color.playback_backgound1), getResources().getColor(R.color.playback_backgound), getResources().getColor(R.color.common_text));
        timeBar.refresh();
        // Attached after the first refresh, so touch and scroll callbacks start only from here.
        timeBar.setListener(this);
        // Applies a state that was stored before the buttons were bound.
        setPlaybackState(playbackState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playback_landscape_ctrl;
    }


    @Override
    protected PlaybackPresenter<TimelineView> createPresenter() {
        // This object is cast to PlaybackPresenter in onClick and onScrollStopped.
        return new TimelinePresenter();
    }


    /**
     * createView returns this, so the fragment acts as its own view.
     */
    protected TimelineView getPlaybackView() {
        return this;
    }


    @Override
    public void onClick(View view) {
        // Dimmed buttons never reach this method, because setPlaybackState removed their listener.
        int id = view.getId();
        if (id == R.id.iv_playback_1x) { // 1x speed icon is clicked.
            ((PlaybackPresenter<TimelineView>) presenter).play();
        }
        if (id == R.id.iv_forward) { // Forward icon is clicked.
            ((PlaybackPresenter<TimelineView>) presenter).seekForward();
        }
        if (id == R.id.iv_rewind) { // Rewind icon is clicked.
            ((PlaybackPresenter<TimelineView>) presenter).seekBackward();
        }
        if (id == R.id.iv_oneframe) { // Display next frame.
            ((PlaybackPresenter<TimelineView>) presenter).notifyEmpty();
        }
    }

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog can be cancelled by back or by an outside touch, goes fullscreen and starts
        // with landscape styling.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setScreenState(ScreenState.LANDSCAPE);
        }
    }

    @Override
    public void onDestroy() {

        // Unhooks the listener and drops the bar, so later updates become no-ops.
        if (timeBar != null) {
            timeBar.setListener(null);
            timeBar = null;
        }
        super.onDestroy();
    }

}
