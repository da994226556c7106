package com.zalvoto.nvms2.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * What tests share about the host: waiting for the parts of the start that run in the background, finding a view.
 */
public final class Host {

    private Host() {
    }

    /**
     * Waits until the Application's background start has set up ARouter to its end, interceptor service included
     * (BaseApplication.initAsync). ARouter sets up once per JVM and keeps the Application of that first test; it gets
     * this test's Application, as in a new process, so that a navigation without a context (e.g. ExitHelper's) starts
     * its activity here.
     */
    public static void awaitStart() {
        long end = System.currentTimeMillis() + 20000;
        Class<?> router = ReflectionHelpers.loadClass(Host.class.getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter");
        while (true) {
            InitException notSetUp = null;
            try {
                ARouter.getInstance();
                // ARouter.init marks itself set up before afterInit() sets the interceptor service: wait for its end
                if (ReflectionHelpers.getStaticField(router, "interceptorService") != null) {
                    ReflectionHelpers.setStaticField(router, "mContext", RuntimeEnvironment.getApplication());
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            } catch (InitException e) {
                notSetUp = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("ARouter was not set up to its end within 20 s", notSetUp);
            }
            idleFor(20);
        }
    }

    /** Lets the main looper run for the given time while background threads go on. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The first view of the type in the tree under root (root itself included), depth first; null if none. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
