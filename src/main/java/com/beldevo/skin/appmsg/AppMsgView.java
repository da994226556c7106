/*
 * Shows a text view over an activity's content and removes it on a timer or on cancelAll. show and
 * cancelAll both post to a main-looper handler, so views are only touched on the UI thread
 * whichever thread calls them. The static SHOWING list holds the messages currently attached so
 * cancelAll can reach them, and each instance's hide runnable is the one its timer posts and
 * removes.
 */
package com.beldevo.skin.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * In-window message (an "app msg"): a text on the style's background, laid over the activity's
 * content with the layout params it is given. It goes away after its duration; a duration of
 * Integer.MAX_VALUE keeps it until cancelAll.
 */
public class AppMsgView {
    /**
     * Locked on each access; entries are added when the view is attached and dropped in remove.
     */
    private static final List<AppMsgView> SHOWING = new ArrayList<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final TextView view;
    private int duration;
    private ViewGroup.LayoutParams layoutParams;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            remove();
        }
    };

    /** how long a message shows (ms) and its background drawable */
    public static class AppMsgStyle {
        final int duration;
        final int background;

        public AppMsgStyle(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }

    private AppMsgView(Activity activity, CharSequence text, AppMsgStyle style) {
        this.activity = activity;
        this.duration = style.duration;
        view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(style.background);
        // 10 dp in pixels; horizontal padding is twice that.
        int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
    }

    public static AppMsgView makeText(Activity activity, CharSequence text, AppMsgStyle style) {
        return new AppMsgView(activity, text, style);
    }

    public static AppMsgView create(Activity activity, CharSequence text, AppMsgStyle style) {
        return makeText(activity, text, style);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        layoutParams = params;
    }

    public void show() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Calling show on a message already attached only restarts its timer.
                if (view.getParent() == null) {
                    ViewGroup content = activity.findViewById(android.R.id.content);
                    // Without a content view nothing is attached and no timer starts.
                    if (content == null) {
                        return;
                    }
                    content.addView(view, layoutParams != null ? layoutParams
                            : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                    synchronized (SHOWING) {
                        SHOWING.add(AppMsgView.this);
                    }
                }
                // Clears a pending hide from an earlier show; duration is read now, so a
                // setDuration made before this runs still applies.
                HANDLER.removeCallbacks(hide);
                if (duration != Integer.MAX_VALUE) {
                    HANDLER.postDelayed(hide, duration);
                }
            }
        });
    }

    private void remove() {
        // Also works on a message already detached: the parent check skips removeView and the list
        // removal finds nothing.
        HANDLER.removeCallbacks(hide);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        synchronized (SHOWING) {
            SHOWING.remove(this);
        }
    }

    /** removes every message shown so far */
    public static void cancelAll() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                List<AppMsgView> all;
                synchronized (SHOWING) {
                    // A copy, because remove takes each message out of SHOWING during the loop;
                    // only messages whose show ran before this post are in it.
                    all = new ArrayList<>(SHOWING);
                }
                for (AppMsgView msg : all) {
                    msg.remove();
                }
            }
        });
    }
}
