/*
 * Tests the live screen under Robolectric against the server of the LoginFixture rule. Most tests
 * open the screen through LiveScreen, which logs in and navigates by ARouter with the channel.
 * They then wait while the main looper runs, either by LoginFixture.await or a fixed Host.idleFor.
 * Last, they check the window's views and what LiveStreams records on the server side: requests
 * received, streams started, frames sent, streams stopped. Tapping goes through LiveScreen.tap or
 * tapRow, which idle 600 ms first so the screen's 500 ms double-tap guards do not swallow the tap.
 */
package com.zalvoto.b_tvt_live.live.view;

import static com.zalvoto.b_tvt_live.live.view.LiveScreen.CAR_PARK_GATE;
import static com.zalvoto.b_tvt_live.live.view.LiveScreen.FRONT_DOOR;
import static com.zalvoto.b_tvt_live.live.view.LiveScreen.LOBBY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cg.media.R;
import com.cg.media.widget.videoview.view.CGVideoView;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import platform.standin.Command;
import platform.standin.LiveStreams;

/**
 * The live screen against the stand-in server: it asks the channel's transfer server for the stream, plays the
 * frames the server sends, and drives the windows and lists of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own fixture, and
     * with it its own login and server.
     */
    @Rule
    public final LoginFixture login = new LoginFixture();

    @Test
    public void openingAChannelShowsLoadingThenPlaysItsFramesUnderItsName() throws Exception {
        LiveStreams streams = LiveStreams.of(login.server());
        streams.hold(true);
        LiveActivity live = LiveScreen.open(login, FRONT_DOOR);
        // Window ids are 1-based: window(live, 1) reads getVideoView(0) of the layout.
        CGVideoView window = LiveScreen.window(live, 1);

        // the request: THROUGH to the channel's transfer server, for the channel on its device, stream type 2
        Command request = LiveScreen.awaitCommand(login.server(), LiveStreams.REQUEST_LIVE_STREAM);
        assertNotNull(request);
        assertTrue(request.through);
        assertEquals("{50000000-0000-0000-0000-000000000021}", request.dest);
        // running returns null until that stream runs; LiveScreen.await polls it and returns null
        // after the timeout, which the next assertion catches.
        LiveStreams.Stream stream = LiveScreen.await(() -> streams.running(FRONT_DOOR, 2));
        assertNotNull("the server streams the channel", stream);
        // isLoading needs both the idle face and its progress bar visible.
        assertTrue("loading while no frame came", LoginFixture.await(() -> LiveScreen.isLoading(window)));
        assertEquals("Front door", LiveScreen.title(window));

        streams.hold(false);
        LiveScreen.awaitPlaying(window);
        assertTrue(stream.sent() > 0);

        // leaving the screen ends its streams
        live.findViewById(R.id.iv_head_left).performClick();
        assertTrue(live.isFinishing());
        // Finishing alone does not tear the activity down here; closing its controller runs the
        // teardown that ends the server's stream.
        login.controllerOf(live).close();
        assertTrue(LoginFixture.await(stream::stopped));
    }

    @Test
    public void aChannelTheServerCannotStreamGoesBackToTheEmptyWindow() {
        LiveActivity live = LiveScreen.open(login, CAR_PARK_GATE);
        CGVideoView window = LiveScreen.window(live, 1);
        assertNotNull("asked for", LiveScreen.awaitCommand(login.server(), LiveStreams.REQUEST_LIVE_STREAM));
        // A fixed wait, not an await: "not loading" also holds before loading starts, so awaiting
        // it could pass too early.
        Host.idleFor(1500);
        // the server refuses the offline device's channel: no endless loading, the "+" again
        assertFalse(LiveScreen.isLoading(window));
        assertEquals(View.VISIBLE, window.findViewById(R.id.cgvideoView_normalView).getVisibility());
        // The idle face and its "+" both visible means the window is back to empty, not stuck on
        // an error face.
        assertEquals(View.VISIBLE, window.findViewById(R.id.iv_normal).getVisibility());
        // No stream ever started, so the refusal came before any stream ran.
        assertEquals(0, LiveStreams.of(login.server()).started().size());
    }

    @Test
    public void aChannelNoTransferServerServesGoesBackToTheEmptyWindow() {
        // Device 1 is set online so this failure cannot come from the offline device, as in the
        // previous test. Removing the id leaves the channel without the transfer server that the
        // first test expects as the destination.
        login.server().settings().devices.get(1).online = true;
        // the car park gate is served by the storage server only
        login.server().settings().devices.get(1).channels.get(0).servedBy.remove("{50000000-0000-0000-0000-000000000021}");
        LiveActivity live = LiveScreen.open(login, CAR_PARK_GATE);
        CGVideoView window = LiveScreen.window(live, 1);
        Host.idleFor(1500);
        assertFalse(LiveScreen.isLoading(window));
        assertEquals(View.VISIBLE, window.findViewById(R.id.iv_normal).getVisibility());
        assertEquals(0, LiveStreams.of(login.server()).started().size());
    }

    @Test
    public void openedFromHomeItsOneWindowFillsTheVideoAreaAndAChannelPickedThroughItsPlusPlaysThere() {
        login.logIn();
        // No channel extra: the screen opens as from home, with nothing to play.
        ARouter.getInstance().build("/live/liveActivity").navigation();
        LiveActivity live = login.open(LiveActivity.class, LoginFixture.awaitStarted(LiveActivity.class)).get();
        CGVideoView first = LiveScreen.window(live, 1);
        // Exactly one window is shown, and it is window 1.
        assertEquals(Collections.singletonList(first), LiveScreen.shownWindows(live));
        View area = (View) first.getParent();
        assertEquals(0, first.getLeft());
        assertEquals(0, first.getTop());
        assertEquals(area.getWidth(), first.getRight());
        // Only the width must fill the area; the window may be shorter than it.
        assertTrue(first.getBottom() <= area.getHeight());

        // openPicker selects the window, sends an ACTION_DOWN to its "+", and returns the decor
        // view of the OrganizeNodeFragment dialog.
        View picker = LiveScreen.openPicker(live, first);
        RecyclerView nodes = picker.findViewById(R.id.rv_content);
        // Viewid 0 taps the row's cl_content, or the row itself. This walks down the tree: area,
        // device, then the channel that plays.
        LiveScreen.tapRow(nodes, "Head office", 0);
        LiveScreen.tapRow(nodes, "Entrance NVR", 0);
        LiveScreen.tapRow(nodes, "Front door", 0);
        LiveScreen.awaitPlaying(first);
        assertEquals("Front door", LiveScreen.title(first));
        assertEquals(0, first.getLeft());
        assertEquals(area.getWidth(), first.getRight());
    }

    @Test
    public void theModeStripSplitsTheGridAndEachWindowPlaysAndClosesItsOwnStream() throws Exception {
        LiveActivity live = LiveScreen.open(login, FRONT_DOOR);
        LiveScreen.awaitPlaying(LiveScreen.window(live, 1));
        assertEquals(1, LiveScreen.shownWindows(live).size());

        live.findViewById(R.id.iv_head_right).performClick();
        Host.idleFor(100);
        assertEquals(View.VISIBLE, live.findViewById(R.id.cl_window_type).getVisibility());
        RecyclerView modes = live.findViewById(R.id.rv_window_type);
        // Pairs of {position in the mode strip, windows it shows}: 7 gives 16, 5 gives 9, 2 gives
        // 4.
        int[][] positionAndWindows = {{7, 16}, {5, 9}, {2, 4}};
        for (int[] p : positionAndWindows) {
            LiveScreen.clickItem(modes, p[0]);
            // shownWindows idles 100 ms, then counts only visible windows that have a laid-out
            // width and height.
            assertEquals(p[1], LiveScreen.shownWindows(live).size());
        }

        // pick window 2, then Lobby from the Online list
        CGVideoView second = LiveScreen.window(live, 2);
        // Selecting window 2 first makes it the target of the channel picked below.
        second.performClick();
        RecyclerView tabs = live.findViewById(R.id.rv_live_page);
        LiveScreen.clickItem(tabs, 2);
        RecyclerView nodes = live.findViewById(R.id.rv_content);
        LiveScreen.tapRow(nodes, "Lobby", 0);
        LiveScreen.awaitPlaying(second);
        assertEquals("Lobby", LiveScreen.title(second));
        LiveStreams streams = LiveStreams.of(login.server());
        LiveStreams.Stream lobby = LiveScreen.await(() -> streams.running(LOBBY, 2));
        assertNotNull(lobby);

        // a long press on the window offers to close it; confirmed, its stream stops on the server
        second.performLongClick();
        Host.idleFor(100);
        // The dialog's right button confirms closing the window.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog_right).performClick();
        assertTrue(LoginFixture.await(lobby::stopped));
        assertTrue(LoginFixture.await(() -> !LiveScreen.isPlaying(second)));
        // Only window 2's stream stops; window 1's stream type 2 still runs.
        assertNotNull("the other window plays on", streams.running(FRONT_DOOR, 2));
    }

    @Test
    public void aSnapshotGoesWhereTheFileManagerReadsScreenshotsAndTheChannelIsKeptInHistory() throws Exception {
        LiveActivity live = LiveScreen.open(login, FRONT_DOOR);
        CGVideoView window = LiveScreen.window(live, 1);
        LiveScreen.awaitPlaying(window);

        // the automatic picture of the start makes the History entry the History tab shows
        RecyclerView nodes = live.findViewById(R.id.rv_content);
        // rowWith scrolls to each row in turn, since rows off screen have no view holder.
        assertTrue("History lists the channel", LoginFixture.await(() -> LiveScreen.rowWith(nodes, "Front door") >= 0));

        File screenshots = new File(FileUtils.getBackupPath(BaseApplication.getInstance()));
        // Reset so the toast checked below can only come from this capture.
        ShadowToast.reset();
        LiveScreen.tap(window.findViewById(R.id.iv_capture));
        // Exactly one file, so the capture wrote a single picture into the folder.
        assertTrue(LoginFixture.await(() -> LiveScreen.files(screenshots).length == 1));
        File picture = LiveScreen.files(screenshots)[0];
        assertTrue(picture.getName().contains("(Front door)"));
        assertTrue(picture.length() > 0);
        assertTrue(LoginFixture.await(() -> live.getString(R.string.Capture_Tips_succ).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void recordingWritesAFileWhereTheFileManagerReadsRecordings() throws Exception {
        LiveActivity live = LiveScreen.open(login, FRONT_DOOR);
        CGVideoView window = LiveScreen.window(live, 1);
        LiveScreen.awaitPlaying(window);
        File recordings = new File(FileUtils.getRecordDir(BaseApplication.getInstance()));
        // Registers 262144 blocks as free on the folder's file system, 1 GB by LiveScreen's own
        // count, since the recorder checks free space before it records.
        LiveScreen.freeSpace(recordings);

        Host.idleFor(2100);
        LiveScreen.tap(window.findViewById(R.id.iv_recorder));
        // The file appears while recording runs, before the second tap stops it.
        assertTrue(LoginFixture.await(() -> LiveScreen.files(recordings).length == 1));
        Host.idleFor(2100);
        LiveScreen.tap(window.findViewById(R.id.iv_recorder));
        assertTrue(LoginFixture.await(() -> live.getString(R.string.Information_Recording_finish).equals(ShadowToast.getTextOfLatestToast())));
        File recording = LiveScreen.files(recordings)[0];
        assertTrue(recording.getName().endsWith("(Front door).mp4"));
        // The size is read after the stop toast, then read again 600 ms later; equal sizes show
        // the writer closed.
        long size = recording.length();
        assertTrue("frames were written", size > 100);
        Host.idleFor(600);
        assertEquals("nothing is written after the stop", size, recording.length());
    }

    @Test
    public void liveAudioComesAsStreamTypeSixAndPlaysThroughAudioTrackUntilTurnedOff() throws Exception {
        LiveActivity live = LiveScreen.open(login, FRONT_DOOR);
        CGVideoView window = LiveScreen.window(live, 1);
        LiveScreen.awaitPlaying(window);
        LiveStreams streams = LiveStreams.of(login.server());
        // Speaker registers a ShadowAudioTrack listener when built and removes it in close, so
        // try-with-resources removes it even when an assertion fails.
        try (LiveScreen.Speaker speaker = new LiveScreen.Speaker()) {
            LiveScreen.tap(window.findViewById(R.id.iv_audio));
            LiveStreams.Stream audio = LiveScreen.await(() -> streams.running(FRONT_DOOR, LiveStreams.AUDIO));
            assertNotNull("the server sends the channel's audio", audio);
            // 3200 bytes of 16-bit samples are 1600 samples.
            assertTrue("decoded audio reaches the AudioTrack", LoginFixture.await(() -> speaker.bytes() >= 3200));
            // loudest is the largest absolute value of the little-endian 16-bit samples played;
            // above 4000 the data is not silence.
            assertTrue("it is the server's tone", speaker.loudest() > 4000);

            LiveScreen.tap(window.findViewById(R.id.iv_audio));
            assertTrue(LoginFixture.await(audio::stopped));
            // Turning audio off stops only the audio stream; video stream type 2 keeps running.
            assertFalse("the video goes on", streams.running(FRONT_DOOR, 2).stopped());
        }
    }

    @Test
    public void theListsShowTheirNodesAndTheStarTogglesAFavourite() throws Exception {
        LiveActivity live = LiveScreen.open(login, FRONT_DOOR);
        LiveScreen.awaitPlaying(LiveScreen.window(live, 1));
        RecyclerView tabs = live.findViewById(R.id.rv_live_page);
        RecyclerView nodes = live.findViewById(R.id.rv_content);

        LiveScreen.clickItem(tabs, 1);
        // Tab 1 is Favourites; it shows tv_no_data while empty.
        assertTrue("no favourites yet", LoginFixture.await(() -> live.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE));

        LiveScreen.clickItem(tabs, 2);
        assertTrue(LoginFixture.await(() -> LiveScreen.rowWith(nodes, "Lobby") >= 0));
        assertTrue(LiveScreen.rowWith(nodes, "Front door") >= 0);
        // rowWith returns -1 when no row shows the text.
        assertEquals("the offline car park is not online", -1, LiveScreen.rowWith(nodes, "Car park gate"));

        // the star of Lobby, confirmed: Favourites lists it; the star again takes it off
        for (boolean favourite : new boolean[]{true, false}) {
            LiveScreen.clickItem(tabs, 2);
            // tv_collection is the star in the row; tapping it opens a confirmation dialog.
            LiveScreen.tapRow(nodes, "Lobby", R.id.tv_collection);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog_right).performClick();
            Host.idleFor(500);
            LiveScreen.clickItem(tabs, 1);
            assertTrue(LoginFixture.await(() -> (LiveScreen.rowWith(nodes, "Lobby") >= 0
                    && nodes.getVisibility() == View.VISIBLE) == favourite));
        }

        // the tree: the area, its devices, a device's channels
        LiveScreen.clickItem(tabs, 3);
        LiveScreen.tapRow(nodes, "Head office", 0);
        assertTrue(LoginFixture.await(() -> LiveScreen.rowWith(nodes, "Entrance NVR") >= 0));
        assertTrue(LiveScreen.rowWith(nodes, "Car park NVR") >= 0);
        LiveScreen.tapRow(nodes, "Entrance NVR", 0);
        assertTrue(LoginFixture.await(() -> LiveScreen.rowWith(nodes, "Lobby") >= 0));
        assertTrue(LiveScreen.rowWith(nodes, "Front door") >= 0);
    }

    @Test
    public void theFullScreenButtonTurnsToLandscapeWithOneWindowAndBackToTheGrid() {
        LiveActivity live = LiveScreen.open(login, FRONT_DOOR);
        CGVideoView window = LiveScreen.window(live, 1);
        LiveScreen.awaitPlaying(window);
        live.findViewById(R.id.iv_head_right).performClick();
        // Position 2 of the mode strip gives four windows, as in the split test.
        LiveScreen.clickItem(live.findViewById(R.id.rv_window_type), 2);
        assertEquals(4, LiveScreen.shownWindows(live).size());
        // The grid width is kept so the full-screen width can be compared with it and then must
        // return exactly.
        int portraitWidth = window.getWidth();

        LiveScreen.tap(window.findViewById(R.id.iv_screen));
        Host.idleFor(300);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        // Full screen hides the header and shows only the tapped window.
        assertEquals(View.GONE, live.findViewById(R.id.cl_head).getVisibility());
        assertEquals(1, LiveScreen.shownWindows(live).size());
        assertTrue(window.getWidth() > portraitWidth);

        LiveScreen.tap(window.findViewById(R.id.iv_screen));
        Host.idleFor(300);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        assertEquals(View.VISIBLE, live.findViewById(R.id.cl_head).getVisibility());
        // Back in portrait, the four-window split returns, not the single window.
        assertEquals("the grid comes back", 4, LiveScreen.shownWindows(live).size());
        assertEquals(portraitWidth, window.getWidth());
    }
}
