/*
 * Parses and formats dates with SimpleDateFormat in the US locale. parseDate tries the date-time
 * pattern first and then the date-only one, and takes a result only when parsing was strict and
 * consumed the whole text. Text with anything appended, or with an out-of-range field such as
 * month 13, therefore yields null.
 */
package com.zalvoto.f_tvt_base.ui.picker.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null for anything else.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            // A new formatter for each pattern and call, since SimpleDateFormat keeps mutable
            // state and is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                ParsePosition position = new ParsePosition(0);
                Date date = format.parse(text, position);
                // parse with a ParsePosition returns null instead of throwing; the thrown
                // ParseException only moves control to the next pattern.
                if (date == null || position.getIndex() != text.length()) {
                    throw new ParseException(text, position.getIndex());
                }
                return date;
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    public static String formatDate(Date date, String pattern) {
        // Uses the default time zone; an invalid pattern makes the constructor throw
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
