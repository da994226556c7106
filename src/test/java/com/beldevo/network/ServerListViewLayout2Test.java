/*
 * Drives the device list of the live view in MainViewActivity through its real widgets against the
 * server of a logged-in LoginFixture. Rows are read from the laid-out children of
 * platform_area_list_view, and taps go through performItemClick so the adapter's own click
 * handling runs. Each list test waits for the top area row, then walks down through areas, devices
 * and channels, checking what the server streams or what the screen shows. Gestures on the server
 * name are built from MotionEvents that share one down time, so the view sees them as a single
 * gesture.
 */
package com.beldevo.network;

import static com.beldevo.activity.MainViewScreen.CAR_PARK_GATE;
import static com.beldevo.activity.MainViewScreen.FRONT_DOOR;
import static com.beldevo.activity.MainViewScreen.LOBBY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.activity.MainViewActivity;
import com.beldevo.activity.MainViewScreen;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platform.standin.DeviceCommands;
import platform.standin.LiveStreams;

/**
 * The device list of the older live view (ServerListViewLayout2 with its PlatformAreaView): the stand-in server's
 * areas, devices and channels with the online states the server pushed, and a tap on a channel plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListViewLayout2Test {

    @Rule
    public final LoginFixture login = new LoginFixture();

    @Test
    public void theListShowsTheServersTreeAndATappedChannelPlays() {
        MainViewActivity main = MainViewScreen.open(login, null, -1);
        LiveViewLayout live = MainViewScreen.liveView(main);
        ListView list = main.findViewById(R.id.platform_area_list_view);
        // two of the three channels are online: the car park NVR is not
        assertTrue(LoginFixture.await(() -> rows(list).contains("Head office(2/3)")));

        // Tapping an area replaces the rows with its devices, and tapping a device replaces them
        // with its channels, so each assertion sees only the level just opened.
        tapRow(list, "Head office(2/3)");
        assertEquals(Arrays.asList("Entrance NVR", "Car park NVR"), rows(list));
        tapRow(list, "Entrance NVR");
        assertEquals(Arrays.asList("Front door", "Lobby"), rows(list));

        tapRow(list, "Lobby");
        LiveStreams streams = LiveStreams.of(login.server());
        assertTrue("the server streams Lobby", LoginFixture.await(() -> streams.running(LOBBY, 2) != null));
        assertTrue("Lobby plays in a window", LoginFixture.await(() -> MainViewScreen.playing(MainViewScreen.window(live, 2))));
        // Exactly one stream was started, so the tap plays only the chosen channel and not the
        // device's other channels.
        assertEquals(1, streams.started().size());
    }

    @Test
    public void anOfflineDeviceIsRefusedUntilTheServerReportsItOnline() throws Exception {
        MainViewActivity main = MainViewScreen.open(login, null, -1);
        MainViewScreen.liveView(main);
        ListView list = main.findViewById(R.id.platform_area_list_view);
        assertTrue(LoginFixture.await(() -> rows(list).contains("Head office(2/3)")));
        tapRow(list, "Head office(2/3)");

        tapRow(list, "Car park NVR");
        assertEquals("the list stays on the devices", Arrays.asList("Entrance NVR", "Car park NVR"), rows(list));
        assertNotNull(MainViewScreen.shownText(main, main.getString(R.string.LiveView_Chnn_Offline)));

        // the server reports the NVR online: the list opens it
        login.server().settings().devices.get(1).online = true;
        // Editing the settings alone changes nothing on the client; it learns the new state only
        // from the pushed connect states, and the one-second idle lets it handle them before the
        // second tap.
        DeviceCommands.pushConnectStates(login.server());
        Host.idleFor(1000);
        tapRow(list, "Car park NVR");
        assertEquals(Arrays.asList("Car park gate"), rows(list));
    }

    @Test
    public void theServerNameHeldAndDraggedOntoTheVideoPlaysItsChannels() {
        MainViewActivity main = MainViewScreen.open(login, null, -1);
        LiveViewLayout live = MainViewScreen.liveView(main);
        // Both are private fields read by reflection. The name has text only once the server's
        // data has arrived, so the drag waits for that first.
        TextView name = MainViewScreen.field(MainViewScreen.field(live, "m_pServerList"), "m_tvServername");
        assertTrue(LoginFixture.await(() -> name.getText().length() > 0));
        View video = MainViewScreen.field(live, "m_iVideoManagerLayout");
        int[] at = new int[2];
        // The drop target is taken in screen coordinates, because the move and up are dispatched
        // to the name view and not to the video area.
        video.getLocationOnScreen(at);

        long t = SystemClock.uptimeMillis();
        drag(name, t, MotionEvent.ACTION_DOWN, 5, 5);
        // The finger stays down past the long-press timeout, with 100 ms to spare, so the long
        // press has fired before the first move arrives.
        Host.idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        // MotionEvent.obtain without an offset makes the raw position equal to x and y, so this
        // point is the centre of the video area on screen.
        drag(name, t, MotionEvent.ACTION_MOVE, at[0] + video.getWidth() / 2f, at[1] + video.getHeight() / 2f);
        Host.idleFor(100);
        drag(name, t, MotionEvent.ACTION_UP, at[0] + video.getWidth() / 2f, at[1] + video.getHeight() / 2f);
        assertTrue("the dropped server's channels play",
                LoginFixture.await(() -> MainViewScreen.playing(MainViewScreen.window(live, 1))));
    }

    @Test
    public void aSlowDragAcrossTheServerNameIsNoTap() {
        MainViewActivity main = MainViewScreen.open(login, null, -1);
        LiveViewLayout live = MainViewScreen.liveView(main);
        TextView name = MainViewScreen.field(MainViewScreen.field(live, "m_pServerList"), "m_tvServername");
        View contentList = MainViewScreen.field(MainViewScreen.field(live, "m_pServerList"), "m_ContentListLayout");
        int shown = contentList.getVisibility();

        long t = SystemClock.uptimeMillis();
        drag(name, t, MotionEvent.ACTION_DOWN, 5, 5);
        // Eleven moves in 5 px steps, from x = 10 to x = 60, with no idle between them, so the
        // long-press timeout never passes. The content list must keep the visibility it had before
        // the down.
        for (int x = 10; x <= 60; x += 5) {
            drag(name, t, MotionEvent.ACTION_MOVE, x, 5);
        }
        drag(name, t, MotionEvent.ACTION_UP, 60, 5);
        Host.idleFor(100);
        assertEquals("the content list is not toggled", shown, contentList.getVisibility());
    }

    /**
     * Every event of a gesture carries the same downTime, with the current uptime as its event
     * time. The event is recycled after dispatch because obtain takes it from a shared pool.
     */
    private static void drag(View view, long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The titles of the rows the list shows. */
    static List<String> rows(ListView list) {
        // Idles first so that queued adapter and layout work runs before the children are read.
        // Only laid-out children are seen, so rows outside the visible part never appear.
        Host.idleFor(50);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.platform_item_area_title)).getText().toString());
        }
        return titles;
    }

    /** Taps the row with this title as a user does. */
    static void tapRow(ListView list, String title) {
        // The child index is used as the adapter position, which holds only while the first row is
        // child 0. A missing title fails with the current rows in the message.
        int position = rows(list).indexOf(title);
        assertTrue("row " + title + " in " + rows(list), position >= 0);
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        // Idling here lets the list rebuild after the click before the caller reads rows() again.
        Host.idleFor(300);
    }
}
