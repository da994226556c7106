/*
 * Holds the playback search filter: a date string, a source item, a type item, and a start and end
 * offset within that day. Every field starts with a default: today's date, default items, and
 * offsets 0 to 86399. Callers replace any of them through the setters.
 */
package com.cg.media.filter.bean;

import android.annotation.SuppressLint;

import com.cg.media.R;

import java.text.SimpleDateFormat;
import java.util.Date;

// 重要：如建立新筛选框，请在此添加setter与getter方法

public class PlayBackFilterBean {

    @SuppressLint("SimpleDateFormat")
    private String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private PlayBackFilterItem playSource = new PlayBackFilterItem(R.string.server_type_storage, R.drawable.circle_bg_blue, R.drawable.circle_bg_box_ff9c09, true, 0, 1);
    private PlayBackFilterItem playType = new PlayBackFilterItem(R.string.Configure_Alarm_Trigger_ALL, R.drawable.circle_bg_blue, R.drawable.circle_bg_box_23c5da, true, 0x0FFFFFFF, 2);
    private int startTimeOffset=0;
    /**
     * 60*60*24-1 = 86399, the last second of a 24-hour day, so the default window 0..86399 spans
     * the whole date.
     */
    private int endTimeOffset=60*60*24-1;

    public String getDate() {
        return date;
    }

    public int getEndTimeOffset() {
        return endTimeOffset;
    }

    public PlayBackFilterItem getPlaySource() {
        return playSource;
    }

    public PlayBackFilterItem getPlayType() {
        return playType;
    }

    public int getStartTimeOffset() {
        return startTimeOffset;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEndTimeOffset(int endTimeOffset) {
        this.endTimeOffset = endTimeOffset;
    }

    public void setPlaySource(PlayBackFilterItem playSource) {
        this.playSource = playSource;
    }

    public void setPlayType(PlayBackFilterItem playType) {
        this.playType = playType;
    }

    public void setStartTimeOffset(int startTimeOffset) {
        this.startTimeOffset = startTimeOffset;
    }

}
