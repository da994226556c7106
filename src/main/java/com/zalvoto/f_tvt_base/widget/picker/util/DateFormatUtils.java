package com.zalvoto.f_tvt_base.widget.picker.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * Formats date with a SimpleDateFormat pattern such as "yyyy-MM-dd HH:mm".
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
