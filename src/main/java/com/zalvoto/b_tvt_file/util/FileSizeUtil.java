package com.zalvoto.b_tvt_file.util;

import java.text.DecimalFormat;

public class FileSizeUtil {

    /**
     * A byte count as text in the largest unit that keeps it at 1 or more, with up to two
     * decimals: 512 gives "512B", 1536 gives "1.5KB", 3145728 gives "3MB".
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024L) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
