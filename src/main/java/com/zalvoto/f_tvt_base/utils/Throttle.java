/*
 * Time checks for repeated calls, kept in static fields shared by every caller in the process.
 * isCalledWithin and isRapidRepeat, the latter with a fixed 500 ms, answer true inside the window
 * and reset their timestamp only on a false answer. isBurstReached counts calls that each follow
 * the previous one within msec.
 */
package com.zalvoto.f_tvt_base.utils;

public class Throttle {
    private static long lastTimedCallTime = 0;
    private static long lastCallTime = 0;

    public static boolean isCalledWithin(long msec) {
        long now = System.currentTimeMillis();
        long delta = now - Throttle.lastTimedCallTime;
        // A delta of 0 or below does not count. With msec 500, calls at 1000, 1300 and 1600 answer
        // false, true, false, since 1600 is 600 after the last accepted call at 1000.
        if (0 < delta && delta < msec) {
            return true;
        }
        Throttle.lastTimedCallTime = now;
        return false;
    }

    public static boolean isRapidRepeat() {
        long now = System.currentTimeMillis();
        long delta = now - Throttle.lastCallTime;
        if (0 < delta && delta < 500L) {
            return true;
        }
        Throttle.lastCallTime = now;
        return false;
    }

    private static int burstCount = 0;
    private static long lastBurstTime = 0L;

    public static boolean isBurstReached(int count, int msec) {

        long now = System.currentTimeMillis();
        long delta = now - Throttle.lastBurstTime;
        // Unlike the checks above, lastBurstTime moves on every call. With count 3 and msec 300,
        // calls 100 ms apart raise burstCount to 1, 2, 3, so the fourth call returns true and the
        // count restarts at 0.
        if (0 < delta && delta < msec) {
            Throttle.burstCount += 1;
        } else {
            Throttle.burstCount = 0;
        }

        Throttle.lastBurstTime = now;
        if (Throttle.burstCount >= count) {
            Throttle.burstCount = 0;
            return true;
        } else {
            return false;
        }
    }
}
