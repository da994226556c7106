package com.beldevo.network;

import static com.beldevo.activity.MainViewScreen.FRONT_DOOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.activity.MainViewActivity;
import com.beldevo.activity.MainViewScreen;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import platform.standin.RecordingCommands;

/**
 * The playback view of the older live-view core (the route with play type 2): it searches the channel's
 * recordings of the day on the storage server, lists them, and plays the one tapped in its window.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackViewLayoutTest {

    /** the stand-in server's storage server (stubs/server/platform-server.json) */
    private static final String STORAGE = "{50000000-0000-0000-0000-000000000022}";

    @Rule
    public final LoginFixture login = new LoginFixture();

    @Test
    public void theRouteSearchesTheChannelsDayAndPlaysTheRecordingTapped() throws Exception {
        RecordingCommands recordings = RecordingCommands.of(login.server());
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<RecordingCommands.Recording> today = new ArrayList<>();
        for (RecordingCommands.Recording r : recordings.recordings(FRONT_DOOR)) {
            if (r.start >= midnight && r.start < midnight + 86400) {
                today.add(r);
            }
        }
        assertEquals(2, today.size());

        MainViewActivity main = MainViewScreen.open(login, FRONT_DOOR, MainViewScreen.PLAYBACK);
        assertTrue("the playback view opens",
                LoginFixture.await(() -> main.findViewById(MainViewScreen.PLAYBACK_VIEW_ID) instanceof PlaybackViewLayout));
        PlaybackViewLayout playback = (PlaybackViewLayout) main.findViewById(MainViewScreen.PLAYBACK_VIEW_ID);

        // the search: the storage server, the channel, the whole day, every type
        assertTrue(LoginFixture.await(() -> !recordings.searches().isEmpty()));
        RecordingCommands.Search search = recordings.searches().get(0);
        assertEquals(FRONT_DOOR, search.channel);
        assertEquals(midnight, search.start);
        assertEquals(midnight + 86399, search.end);
        assertEquals(STORAGE, login.server().awaitCommand(RecordingCommands.REC_EVENT_SEARCH, LoginFixture.TIMEOUT_MS).dest);

        // the list shows the day's two recordings of the channel
        ListView list = MainViewScreen.field(playback, "m_RecordListView");
        assertTrue(LoginFixture.await(() -> list.getCount() == 2));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        for (int i = 0; i < 2; i++) {
            assertEquals(day.format(new Date(today.get(i).start * 1000L)) + " - " + time.format(new Date(today.get(i).end * 1000L)),
                    list.getItemAtPosition(i));
        }

        // the tapped one plays on the server and its frames go through the window's decoder
        Host.idleFor(100);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertTrue(LoginFixture.await(() -> recordings.playing(FRONT_DOOR) != null));
        RecordingCommands.Playback played = recordings.playing(FRONT_DOOR);
        assertEquals(today.get(1).start, played.start);
        assertTrue("its frames are rendered in the window",
                LoginFixture.await(() -> MainViewScreen.playing(MainViewScreen.window(playback, 1))));

        // the title's back button returns to the live view and ends the playback on the server
        MainViewScreen.views(playback, TextView.class).get(0).performClick();
        assertTrue(LoginFixture.await(played::stopped));
        assertNull(main.findViewById(MainViewScreen.PLAYBACK_VIEW_ID));
    }
}
