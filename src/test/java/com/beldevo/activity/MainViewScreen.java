package com.beldevo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.beldevo.network.LiveViewLayout;
import com.beldevo.network.VideoView;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The older live-view core as the tests drive it: after a portal login, the route /live/MainActivity with a channel
 * and a play type (as a caller of the route would navigate), then MainViewActivity with its live layout.
 */
public final class MainViewScreen {

    /** channels and devices of the stand-in server's settings (stubs/server/platform-server.json) */
    public static final String FRONT_DOOR = "{C0000000-0000-0000-0000-000000000101}";
    public static final String LOBBY = "{C0000000-0000-0000-0000-000000000102}";
    public static final String CAR_PARK_GATE = "{C0000000-0000-0000-0000-000000000201}";
    /** ARouter_key_play_type: 1 plays the channel live, 2 opens it in the playback view */
    public static final int LIVE = 1;
    public static final int PLAYBACK = 2;
    /** the view ids MainViewActivity gives its live and playback layouts */
    public static final int LIVE_VIEW_ID = 256;
    public static final int PLAYBACK_VIEW_ID = 257;

    private MainViewScreen() {
    }

    /**
     * Logs in through the portal, navigates to /live/MainActivity (channel may be null) and opens the
     * MainViewActivity it starts. The permissions MainViewActivity asks for are granted (as a user taps allow), and
     * the phone has an Android ID (Settings.System "android_id" reads the secure one on a device; the host has
     * none).
     */
    public static MainViewActivity open(LoginFixture login, String channel, int playType) {
        login.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO, Manifest.permission.VIBRATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.GET_TASKS);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id",
                "5f1e7a2c9b3d4e60");
        ARouter.getInstance().build("/live/MainActivity").withString("ARouter_key_channel", channel)
                .withInt("ARouter_key_play_type", playType).navigation();
        login.open(com.main.view.MainActivity.class, LoginFixture.awaitStarted(com.main.view.MainActivity.class));
        Intent next = LoginFixture.awaitStarted(MainViewActivity.class);
        return login.open(MainViewActivity.class, next).get();
    }

    /** The live layout once MainViewActivity shows it. */
    public static LiveViewLayout liveView(MainViewActivity main) {
        LoginFixture.await(() -> main.findViewById(LIVE_VIEW_ID) instanceof LiveViewLayout);
        return (LiveViewLayout) main.findViewById(LIVE_VIEW_ID);
    }

    /** The video window of the live (or playback) layout that shows this channel (1 = first), null if none. */
    public static VideoView window(View layout, int channel) {
        for (VideoView v : views(layout, VideoView.class)) {
            if (v.getPlayerIndex() == channel) {
                return v;
            }
        }
        return null;
    }

    /** Whether frames of the window's channel went through the decoder (the stand-in renders each one). */
    public static boolean playing(VideoView window) {
        return window != null && window.getDecodeThreadRunning() && window.GetPlayTime() > 0;
    }

    /** Every view of this type under root, in layout order. */
    public static <T> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }

    /** The text view on screen that shows this text (a message of the layouts), null if none. */
    public static android.widget.TextView shownText(MainViewActivity main, String text) {
        for (android.widget.TextView t : views(main.getWindow().getDecorView(), android.widget.TextView.class)) {
            if (t.isShown() && text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    /** A field of a layout (the views of these layouts are built in code and kept in fields, not found by id). */
    public static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    /** A finger on the view: down, then up (the buttons of these layouts act on their touch listeners). */
    public static void tap(View view) {
        Host.idleFor(600);
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        Host.idleFor(100);
    }

    public static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
