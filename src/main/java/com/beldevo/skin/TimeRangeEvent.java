/*
 * Serializable record of a start time, an end time and an integer event type, all stored as passed
 * to the constructor.
 */
package com.beldevo.skin;

import java.io.Serializable;

public class TimeRangeEvent implements Serializable {
    public long lStartTime;
    public long lEndTime;

    public TimeRangeEvent(long lStartTime, long lEndTime, int eventType) {
        this.lStartTime = lStartTime;
        this.lEndTime = lEndTime;
        this.eventType = eventType;
    }

    public int eventType;
}
