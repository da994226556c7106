package com.cg.media.timeline.message;

import com.cg.media.widget.timeline.TimelineItem;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.ArrayList;

/**
 * 时间轴控制: the actions of the landscape playback panel
 */
public abstract class PlaybackPresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * play the section that holds the time
     * @param playbackInfos sections
     * @param time seconds since 1970
     */
    public abstract void selectTime(ArrayList<TimelineItem> playbackInfos, long time);

    /**
     * back to 1x
     */
    public abstract void play();

    public abstract void seekForward();

    public abstract void seekBackward();

    /**
     * next frame
     */
    public abstract void notifyEmpty();
}
