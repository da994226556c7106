/*
 * Logs to daily text files. print captures the time and calling thread, then queues the write on
 * one background thread, so callers never wait on disk I/O. write builds a formatted line and
 * appends it to the file for that message's day.
 */
package com.zalvoto.f_tvt_log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends each message to "&lt;dir&gt;/Log/log_yyyyMMdd.txt" on a background thread.
 */
public class FileLogPrinter implements LogPrinter {
    /**
     * Indexed by Log priority: VERBOSE (2) gives 'V' and ASSERT (7) gives 'A'. Indices 0 and 1 are
     * not priorities and give '?'.
     */
    private static final char[] LEVELS = {'?', '?', 'V', 'D', 'I', 'W', 'E', 'A'};

    private final File logDir;
    /**
     * A single worker thread keeps lines in the order print was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public FileLogPrinter(String dir, Context context) {
        File base = dir != null ? new File(dir) : context.getFilesDir();
        this.logDir = new File(base, "Log");
    }

    @Override
    public void print(final int level, final String tag, final String msg) {
        // Taken on the caller's thread before queuing, so the line shows when and where it was
        // logged, not when it was written.
        final long time = System.currentTimeMillis();
        final String thread = Thread.currentThread().getName();
        executor.execute(() -> write(time, level, tag, msg, thread));
    }

    public File getLogFile(long time) {
        // The file is chosen from the message's own timestamp, so a message logged just before
        // midnight lands in that day's file even if it is written after midnight.
        return new File(logDir, "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time)) + ".txt");
    }

    private void write(long time, int level, String tag, String msg, String thread) {
        // If the folder cannot be created, the message is dropped.
        if (!logDir.exists() && !logDir.mkdirs()) {
            return;
        }
        char lv = level >= 0 && level < LEVELS.length ? LEVELS[level] : '?';
        // For example, a DEBUG message "hi" from thread main under tag T reads "<time> D/T [main]:
        // hi".
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time))
                + " " + lv + "/" + tag + " [" + thread + "]: " + msg + "\n";
        try (Writer writer = new FileWriter(getLogFile(time), true)) {
            writer.write(line);
        } catch (IOException ignored) {
            // nowhere left to report a failing log file
        }
    }
}
