package com.cg.media.widget.timeline;

/**
 * One recorded section on the time bar, in seconds: lStartTime / lEndTime relative to the start of
 * the searched day (their place on the bar), realStartTime / realEndTime since 1970, and the event
 * type bits of the record.
 */
public class TimelineItem {
    public long lStartTime;
    public long lEndTime;
    public int eventType;
    public long realStartTime;
    public long realEndTime;

    public TimelineItem(long lStartTime, long lEndTime, int eventType, long realStartTime, long realEndTime) {
        this.lStartTime = lStartTime;
        this.lEndTime = lEndTime;
        this.eventType = eventType;
        this.realStartTime = realStartTime;
        this.realEndTime = realEndTime;
    }
}
