package com.zalvoto.b_tvt_playback.main.view;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cg.media.widget.timeline.PlaybackTimeBar;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.view.CGVideoView;
import com.cg.media.widget.videoview.view.CGVideoViewLayout;
import com.zalvoto.b_tvt_live.live.view.LiveScreen;
import com.zalvoto.b_tvt_playback.R;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import platform.standin.Command;
import platform.standin.PlatformServer;

/**
 * The playback screen as the tests drive it: opened for a channel the way the device tree and an alarm open it
 * (ARouter, path /playback/PlayBackActivity, extra ARouter_key_channel and, from an alarm, ARouter_key_playback_time
 * in ms), its time bar and its video window.
 */
final class PlaybackScreen {

    /** the stand-in server's storage server (stubs/server/platform-server.json), where a search goes by default */
    static final String STORAGE = "{50000000-0000-0000-0000-000000000022}";

    private PlaybackScreen() {
    }

    /** Logs in, then opens playback of a channel (at a time in seconds since 1970, or with none: -1). */
    static PlayBackActivity open(LoginFixture login, String channel, long timeSeconds) {
        login.logIn();
        Postcard card = ARouter.getInstance().build("/playback/PlayBackActivity").withString("ARouter_key_channel", channel);
        if (timeSeconds >= 0) {
            card.withLong("ARouter_key_playback_time", timeSeconds * 1000L);
        }
        card.navigation();
        return login.open(PlayBackActivity.class, LoginFixture.awaitStarted(PlayBackActivity.class)).get();
    }

    static PlaybackTimeBar timeBar(PlayBackActivity playback) {
        return playback.findViewById(R.id.playback_timebar);
    }

    /** The position the time bar shows, in seconds since 1970. */
    static long position(PlayBackActivity playback) {
        return timeBar(playback).getTimeStamp();
    }

    /** The sections the time bar shows, as [real start, real end] in seconds since 1970. */
    static List<long[]> sections(PlaybackTimeBar bar) {
        List<long[]> list = new ArrayList<>();
        for (TimelineItem item : bar.getPlaybackInfos() == null ? new ArrayList<TimelineItem>() : bar.getPlaybackInfos()) {
            list.add(new long[]{item.realStartTime, item.realEndTime});
        }
        return list;
    }

    /** Drags the time bar by dx pixels with one finger (to the left: later times come under its cursor). */
    static void drag(PlaybackTimeBar bar, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** Opens the filter (the date / source / type bar above the time bar) and gives its dialog. */
    static DialogFragment openFilter(PlayBackActivity playback) {
        LiveScreen.tap(playback.findViewById(R.id.cl_filter));
        Host.idleFor(1100);
        DialogFragment filter = (DialogFragment) playback.getSupportFragmentManager().findFragmentByTag("PlayBackFilterFragment");
        assertNotNull("the filter shows", filter);
        return filter;
    }

    /** Picks a day in the filter's date picker. */
    static void pickDay(DialogFragment filter, LocalDate day) {
        filter.getDialog().findViewById(R.id.tv_filter_date).performClick();
        Host.idleFor(100);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Host.find(picker.getContentView(), DatePicker.class).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ViewGroup rows = (ViewGroup) picker.getContentView();
        rows.getChildAt(0).performClick();
        Host.idleFor(100);
    }

    /** Taps the choice with this text in one of the filter's lists (rv_filter_source, rv_filter_type). */
    static void pick(DialogFragment filter, int listId, String text) {
        LiveScreen.tapRow(filter.getDialog().findViewById(listId), text, R.id.tv_item);
    }

    static CGVideoView window(PlayBackActivity playback) {
        return ((CGVideoViewLayout) playback.findViewById(R.id.playback_videolayout)).getVideoView(0);
    }

    /** The commands with this code the server received so far. */
    static List<Command> received(PlatformServer server, int code) {
        List<Command> list = new ArrayList<>();
        for (Command c : server.received()) {
            if (c.code == code) {
                list.add(c);
            }
        }
        return list;
    }

    /** Waits (running the main looper) until the server received more than `count` commands with this code. */
    static Command awaitNext(PlatformServer server, int code, int count) {
        return LiveScreen.await(() -> {
            List<Command> list = received(server, code);
            return list.size() > count ? list.get(count) : null;
        });
    }

    /** The image alpha of a control button: 90 dimmed (not offered now), 255 offered. */
    static int alpha(PlayBackActivity playback, int id) {
        return ((android.widget.ImageView) playback.findViewById(id)).getImageAlpha();
    }

    static boolean isShown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static Intent awaitStarted(Class<? extends android.app.Activity> type) {
        return LoginFixture.awaitStarted(type);
    }
}
