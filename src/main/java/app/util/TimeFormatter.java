/*
 * Formats a millisecond timestamp as UTC wall-clock text by shifting it back by the default zone's
 * offset, then formatting it in that zone.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时区转换工具
 */
public class TimeFormatter {
    public static String formatTimestamp(long timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timestamp);
        //格式化成UTC时间，锁定时区
        long millis = date.getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Example: in UTC+8, timestamp 0 has an offset of 28800000 ms, so the shifted instant
        // formats as 1970-01-01 00:00:00.
        int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        calendar.add(Calendar.MILLISECOND,-offset);
        return sdf.format(new Date(calendar.getTimeInMillis()));
    }
}
