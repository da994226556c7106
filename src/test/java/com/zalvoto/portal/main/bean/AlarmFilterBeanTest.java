package com.zalvoto.portal.main.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The alarm filter's time window is in milliseconds, also when the end time cannot be read.
 */
public class AlarmFilterBeanTest {

    @Test
    public void anUnreadableEndTimeFallsBackToTheYear2100InMilliseconds() {
        AlarmFilterBean filter = new AlarmFilterBean();
        filter.setStartTime("2020-01-01 00:00");
        filter.setEndTime("not a time");

        assertEquals(4102416000000L, filter.getEndTime());
        assertTrue(filter.getStartTime() < filter.getEndTime());
    }
}
