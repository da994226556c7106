/*
 * Declares what a timeline presenter reads from its view, the current play time and the record
 * list, and how it posts messages back.
 */
package com.cg.media.timeline.message;

import android.os.Message;

import com.cg.media.widget.timeline.TimelineItem;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.ArrayList;

/**
 * 时间轴的UI层
 */
public interface TimelineView extends BaseView {
    /**
     * 获取时间轴播放的时刻
     * 必要信息
     *
     * @return 时刻
     */
    long getCurrentTime();

    void postMessage(Message message);

    ArrayList<TimelineItem> getPlaybackList();
}
