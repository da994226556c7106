/*
 * Process-wide singleton around a cached thread pool, created on first getInstance through
 * double-checked locking on a volatile field. postDelayed runs each request on a pool thread,
 * sleeping there before invoking the callback.
 */
package com.beldevo.other;

import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private ExecutorService executor = null;
    private static volatile TaskExecutor instance = null;

    private TaskExecutor() {
        this.executor = Executors.newCachedThreadPool();
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * The callback runs on the pool thread, not the caller's. SystemClock.sleep ignores
     * interrupts, and each pending delay occupies a thread.
     */
    public void postDelayed(final int ret, final long delay, final PostDelayCallback callback) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(delay > 0) {
                    SystemClock.sleep(delay);
                }

                if(callback != null) {
                    callback.PostDelayRet(ret);
                }
            }
        });
    }

}
