/*
 * Static helpers that create a directory, give today's start and end in local epoch milliseconds,
 * and format the current date or time as zero-padded strings. It also holds mutable static fields,
 * a storage path, screen size and a log buffer, shared across the process.
 */
package com.beldevo.network;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class StoragePath {

    /**
     * 86399 seconds, one less than a full day. getCurrentDayEndTime adds it to midnight, giving
     * 23:59:59.000 of the same day rather than the next midnight.
     */
    public static final int ONE_DAY_SECOND = 60 * 60 * 24 - 1; //24小时换成秒 - 1s

    public static String STORAGE_PATH = "data";  /*存储路径*/
    public static int m_iScreenWidth = 0;                /*屏幕分辨率宽*/
    public static int m_iScreenHeight = 0;                    /*屏幕分辨率高*/
    public static StringBuffer m_strLogInfo = new StringBuffer("\n");

    public static boolean creatDirectory(String directoryName) {
        boolean bResult = false;
        File file = new File(directoryName);

        // File.exists is also true for a plain file, so an existing file at this path returns true
        // too. mkdir creates only the last path element and returns false if its parent is
        // missing.
        if (file.exists()) {

            return true;
        } else {
            bResult = file.mkdir();
        }
        return bResult;
    }

    public static long GetCurrentDayStartTime() {
        // A new GregorianCalendar holds the current moment in the default time zone. Zeroing hour,
        // minute, second and millisecond leaves local midnight of today.
        Calendar calStartTime = new GregorianCalendar();
        calStartTime.set(Calendar.HOUR_OF_DAY, 0);
        calStartTime.set(Calendar.MINUTE, 0);
        calStartTime.set(Calendar.SECOND, 0);
        calStartTime.set(Calendar.MILLISECOND, 0);
        Date startDate = calStartTime.getTime();
        return startDate.getTime();
    }

    public static long getCurrentDayEndTime() {
        return StoragePath.GetCurrentDayStartTime() + StoragePath.getOneDaySeconds() * 1000;
    }

    public static long getOneDaySeconds() {
        return ONE_DAY_SECOND;
    }

    public static final String getCurrentDate(String separater) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(new Date());

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. With separator "-", month 3 and day 7, the
        // string ends in -03-07.
        int month = calendar.get(Calendar.MONTH) + 1;

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        final StringBuffer sb = new StringBuffer();
        sb.append(year).append(separater).append(month < 10 ? "0" : "").append(month);
        sb.append(separater).append(day < 10 ? "0" : "").append(day);
        return sb.toString();
    }

    public static final String getCurrentTime(String separater) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(new Date());

        // Calendar.HOUR runs from 0 to 11, so PM adds 12 to give a 24-hour value: 3 PM becomes 15,
        // and noon (HOUR 0, PM) becomes 12.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int am = calendar.get(Calendar.AM_PM);
        if (am == Calendar.PM) {
            hour += 12;
        }
        final StringBuffer sb = new StringBuffer();
        sb.append(hour < 10 ? "0" : "").append(hour);
        sb.append(separater).append(minute < 10 ? "0" : "").append(minute);
        sb.append(separater).append(second < 10 ? "0" : "").append(second);
        return sb.toString();
    }

}
