package com.zalvoto.b_tvt_playback.playback.contract;

import android.os.Message;

import com.cg.media.filter.bean.PlayBackFilterBean;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.ArrayList;

/**
 * Presenter of the playback control panel: time bar, filter, split modes and speed buttons.
 */
public abstract class TimelinePresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * Messages that the activity sends down to the panel.
     */
    public abstract void dispatchMessage(Message message);

    /**
     * Restarts the auto-hide timer of the split-mode strip.
     */
    public abstract void resetHideTimer();

    public abstract void setPlayerMode(PlayerMode mode);

    /**
     * Plays the section that holds the time (seconds since 1970).
     */
    public abstract void onTimelineChanged(ArrayList<TimelineItem> records, long time);

    public abstract PlayBackFilterBean getFilterBean();

    /**
     * Opens the filter.
     */
    public abstract void onStopPlayback();

    /**
     * Back to 1x.
     */
    public abstract void sendPause();

    /**
     * Next frame.
     */
    public abstract void sendPlay();

    /**
     * Fast forward from the section being played.
     */
    public abstract void playReverseFromCurrent();

    /**
     * Rewind from the section being played.
     */
    public abstract void playFromCurrentRecord();
}
