package com.zalvoto.b_tvt_live.live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cg.media.R;
import com.cg.media.widget.videoview.view.CGVideoView;
import com.cg.media.widget.videoview.view.CGVideoViewLayout;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import platform.standin.Command;
import platform.standin.PlatformServer;

/**
 * The live screen as the tests drive it: opened for a channel the way the device tree opens it (ARouter, path
 * /live/liveActivity, extra ARouter_key_channel), its video windows, and clicks on its lists.
 */
public final class LiveScreen {

    /** channels of the stand-in server's settings (stubs/server/platform-server.json) */
    public static final String FRONT_DOOR = "{C0000000-0000-0000-0000-000000000101}";
    public static final String LOBBY = "{C0000000-0000-0000-0000-000000000102}";
    public static final String CAR_PARK_GATE = "{C0000000-0000-0000-0000-000000000201}";
    /** how long a stream may take to start, stop or play */
    public static final long TIMEOUT_MS = LoginFixture.TIMEOUT_MS;

    private LiveScreen() {
    }

    /** Logs in, then opens the live screen for a channel as the device tree's live button does. */
    public static LiveActivity open(LoginFixture login, String channel) {
        login.logIn();
        ARouter.getInstance().build("/live/liveActivity").withString("ARouter_key_channel", channel)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
        return login.open(LiveActivity.class, LoginFixture.awaitStarted(LiveActivity.class)).get();
    }

    public static CGVideoViewLayout layout(LiveActivity live) {
        return live.findViewById(R.id.live_videolayout);
    }

    /** The video window with this id (1..16). */
    public static CGVideoView window(LiveActivity live, int id) {
        return layout(live).getVideoView(id - 1);
    }

    /** Picks the window and presses its "+"; returns the channel picker (the organisation tree) it opens. */
    public static View openPicker(FragmentActivity screen, CGVideoView window) {
        window.performClick();
        View plus = window.findViewById(R.id.iv_normal);
        assertEquals(View.VISIBLE, plus.getVisibility());
        long now = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Host.idleFor(100);
        return dialogView(screen, "OrganizeNodeFragment");
    }

    /** The window of the dialog fragment with this tag, which must be open. */
    public static View dialogView(FragmentActivity screen, String tag) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is open", dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    public static boolean isLoading(CGVideoView window) {
        return window.findViewById(R.id.cgvideoView_normalView).getVisibility() == View.VISIBLE
                && window.findViewById(R.id.pb_video_loading).getVisibility() == View.VISIBLE;
    }

    /** Playing: the idle / loading face is gone, the video shows. */
    public static boolean isPlaying(CGVideoView window) {
        return window.findViewById(R.id.cgvideoView_normalView).getVisibility() == View.GONE;
    }

    public static String title(CGVideoView window) {
        return ((TextView) window.findViewById(R.id.tv_name)).getText().toString();
    }

    public static void awaitPlaying(CGVideoView window) {
        assertTrue("window " + window.getId() + " plays", LoginFixture.await(() -> isPlaying(window)));
    }

    /** Windows that the current split mode shows (laid out with a size). */
    public static List<CGVideoView> shownWindows(LiveActivity live) {
        Host.idleFor(100);
        List<CGVideoView> shown = new ArrayList<>();
        for (CGVideoView v : layout(live).getVideoViews()) {
            if (v.getVisibility() == View.VISIBLE && v.getWidth() > 0 && v.getHeight() > 0) {
                shown.add(v);
            }
        }
        return shown;
    }

    /** The value once it is there (not null), running the main looper meanwhile; null after LoginFixture.TIMEOUT_MS. */
    public static <T> T await(Supplier<T> value) {
        List<T> found = new ArrayList<>();
        LoginFixture.await(() -> {
            T v = value.get();
            if (v != null) {
                found.add(v);
            }
            return v != null;
        });
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first command with this code the server received, running the main looper until it came; null if none. */
    public static Command awaitCommand(PlatformServer server, int code) {
        return await(() -> {
            for (Command c : server.received()) {
                if (c.code == code) {
                    return c;
                }
            }
            return null;
        });
    }

    /** Taps a view as a user does, not sooner than the program's double-tap guards (500 ms) allow. */
    public static void tap(View view) {
        Host.idleFor(600);
        view.performClick();
    }

    /** The files in a folder (none when it does not exist). */
    public static File[] files(File dir) {
        File[] files = dir.listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }

    /** Gives the folder's file system 1 GB of free space (the recorder checks it). */
    public static void freeSpace(File dir) {
        dir.mkdirs();
        ShadowStatFs.registerStats(dir, 262144, 262144, 262144);
    }

    /** What the program plays through AudioTrack: 16-bit samples, counted while open. */
    public static final class Speaker implements ShadowAudioTrack.OnAudioDataWrittenListener, AutoCloseable {
        private int bytes;
        private int loudest;

        public Speaker() {
            ShadowAudioTrack.addAudioDataListener(this);
        }

        @Override
        public synchronized void onAudioDataWritten(android.media.AudioTrack track, byte[] data, android.media.AudioFormat format) {
            bytes += data.length;
            for (int i = 0; i + 1 < data.length; i += 2) {
                loudest = Math.max(loudest, Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))));
            }
        }

        public synchronized int bytes() {
            return bytes;
        }

        /** the largest sample played */
        public synchronized int loudest() {
            return loudest;
        }

        @Override
        public void close() {
            ShadowAudioTrack.removeAudioDataListener(this);
        }
    }

    /**
     * Taps, as a user does (not sooner than the double-tap guards allow), the row of a list that shows this text: the
     * row's view with this id, or for 0 the row's content (cl_content, else the row). The row is looked up at the tap.
     */
    public static void tapRow(RecyclerView list, String text, int viewId) {
        Host.idleFor(600);
        assertTrue(text + " is listed", LoginFixture.await(() -> rowWith(list, text) >= 0));
        View row = list.findViewHolderForAdapterPosition(rowWith(list, text)).itemView;
        View content = row.findViewById(R.id.cl_content);
        (viewId != 0 ? row.findViewById(viewId) : content != null ? content : row).performClick();
    }

    /** Clicks the row at this position of a list (scrolled into view first). */
    public static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.idleFor(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", holder);
        holder.itemView.performClick();
    }

    /** The position of the row showing this text (in a TextView of it), -1 if none. */
    public static int rowWith(RecyclerView list, String text) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.idleFor(20);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && hasText(holder.itemView, text)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
