/*
 * Exercises the playback screen against the server held by the login rule, checking both what the
 * screen sends and what it shows. Each test opens the screen through PlaybackScreen, then waits,
 * with the main looper running, for commands the server received, for playback tasks in
 * RecordingCommands, or for the time bar's position and sections. today() turns the server's
 * recordings into the day's expected sections, and int32() reads the little-endian fields of a
 * command body. The speed, landscape and filter tests depend on order: each counts earlier
 * commands or playback tasks first and then waits for the next one by index.
 */
package com.zalvoto.b_tvt_playback.main.view;

import static com.zalvoto.b_tvt_live.live.view.LiveScreen.FRONT_DOOR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.media.widget.timeline.PlaybackTimeBar;
import com.cg.media.widget.videoview.view.CGVideoView;
import com.zalvoto.b_tvt_live.live.view.LiveActivity;
import com.zalvoto.b_tvt_live.live.view.LiveScreen;
import com.zalvoto.b_tvt_playback.R;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import platform.standin.Command;
import platform.standin.RecordingCommands;

/**
 * The playback screen against the stand-in server: it searches the channel's recordings on the storage server,
 * shows them on the time bar, plays a section and drives it with its controls.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {

    /** the stand-in server's media-transfer server (stubs/server/platform-server.json) */
    private static final String TRANSFER = "{50000000-0000-0000-0000-000000000021}";

    /**
     * Every test reaches the server through this rule with login.server(), and opens its
     * activities through it, so the commands and playback tasks checked below are the ones this
     * rule's server holds.
     */
    @Rule
    public final LoginFixture login = new LoginFixture();

    /** The recordings of a channel on the day of the test (the settings' "day": 0), in time order. */
    static List<RecordingCommands.Recording> today(RecordingCommands recordings, String channel) {
        // Local midnight in epoch seconds in the system default zone, the same zone the filter
        // test uses for its search bounds.
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<RecordingCommands.Recording> list = new ArrayList<>();
        for (RecordingCommands.Recording r : recordings.recordings(channel)) {
            // A half-open day on the start time only. With midnight 1000000, a start of 1086399 is
            // kept and 1086400 is not. A recording that began before midnight and runs into today
            // is left out.
            if (r.start >= midnight && r.start < midnight + 86400) {
                list.add(r);
            }
        }
        // The order is the order of recordings(channel). Callers take get(0) as the day's first
        // recording and get(1) as its motion recording, so get throws IndexOutOfBoundsException if
        // the day has fewer.
        return list;
    }

    private static int int32(byte[] data, int offset) {
        // wrap sets the position to offset, and getInt reads the four bytes there, least
        // significant first. Bytes 10 27 00 00 give 0x2710 = 10000. A body shorter than offset + 4
        // throws IndexOutOfBoundsException.
        return ByteBuffer.wrap(data, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** The time and the hour marks are drawn in the text colour on the bar's colour: a reader must tell them apart. */
    private static void assertReadable(PlaybackTimeBar bar) {
        // Private fields read by reflection: renaming rulerTextColor or barColor in
        // PlaybackTimeBar fails here at run time, not at compile time.
        int text = ReflectionHelpers.getField(bar, "rulerTextColor");
        // 4.5:1 is the usual minimum contrast ratio for normal-size text. calculateContrast throws
        // IllegalArgumentException when the background colour is not fully opaque.
        assertTrue(ColorUtils.calculateContrast(text, ReflectionHelpers.getField(bar, "barColor")) >= 4.5);
    }

    @Test
    public void openedAtATimeItShowsTheRecordingAroundItAndPlaysItWhileThePositionMoves() {
        RecordingCommands recordings = RecordingCommands.of(login.server());
        RecordingCommands.Recording schedule = today(recordings, FRONT_DOOR).get(0);
        // Half an hour into the day's first recording. With a start of 36000, the alarm is 37800
        // and the search window is 37770 to 37830.
        long alarm = schedule.start + 1800;
        PlayBackActivity playback = PlaybackScreen.open(login, FRONT_DOOR, alarm);

        // the search: the storage server, the minute around the time, every record type
        Command search = LiveScreen.awaitCommand(login.server(), RecordingCommands.REC_EVENT_SEARCH);
        assertNotNull(search);
        assertEquals(PlaybackScreen.STORAGE, search.dest);
        // The body holds the window start at offset 0, the end at 4 and the record-type mask at 8,
        // so opening at a time asks only for the 60 seconds around it.
        assertEquals(alarm - 30, int32(search.body, 0));
        assertEquals(alarm + 30, int32(search.body, 4));
        assertEquals(0x0FFFFFFF, int32(search.body, 8));

        PlaybackTimeBar bar = PlaybackScreen.timeBar(playback);
        assertTrue(LoginFixture.await(() -> PlaybackScreen.sections(bar).size() == 1));
        // The section shown is the search window itself, [alarm-30, alarm+30], not the whole
        // recording it falls in.
        assertArrayEquals(new long[]{alarm - 30, alarm + 30}, PlaybackScreen.sections(bar).get(0));
        assertReadable(bar);

        // that section plays: stream type 7 from its start, and the window shows the video
        RecordingCommands.Playback played = LiveScreen.await(() -> recordings.playing(FRONT_DOOR));
        assertNotNull(played);
        // Playback starts at the section's start, not at the alarm time.
        assertEquals(alarm - 30, played.start);
        LiveScreen.awaitPlaying(PlaybackScreen.window(playback));
        // Reaching alarm-28 means the time bar has moved at least two seconds past the start as
        // frames arrive.
        assertTrue("the position moves on with the frames", LoginFixture.await(() -> PlaybackScreen.position(playback) >= alarm - 28));
        assertTrue("the client asks for more as it renders", played.indexAsked() > 0);
    }

    @Test
    public void aChannelPickedThroughTheWindowsPlusPlaysAndLeavesTheHeaderAndNoLoadingDialog() {
        // No channel and no time: open() leaves out the time extra when the time is negative, so
        // the window starts idle until the picker fills it.
        PlayBackActivity playback = PlaybackScreen.open(login, null, -1);
        CGVideoView window = PlaybackScreen.window(playback);
        View picker = LiveScreen.openPicker(playback, window);
        RecyclerView nodes = picker.findViewById(com.cg.media.R.id.rv_content);
        // The rows go from group to device to channel; each tap is by the row's text.
        LiveScreen.tapRow(nodes, "Head office", 0);
        LiveScreen.tapRow(nodes, "Entrance NVR", 0);
        LiveScreen.tapRow(nodes, "Front door", 0);
        LiveScreen.awaitPlaying(window);

        assertTrue(PlaybackScreen.isShown(playback.findViewById(R.id.cl_head)));
        // The device tree is looked up by its fragment tag. Every other dialog ever shown, such as
        // a loading dialog, must have been dismissed by the time the channel plays.
        Dialog tree = ((DialogFragment) playback.getSupportFragmentManager().findFragmentByTag("OrganizeNodeFragment")).getDialog();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue("only the tree stays open", shown == tree || !shown.isShowing());
        }
    }

    @Test
    public void theSpeedButtonsSendTheirCommandsAndShowTheState() {
        RecordingCommands recordings = RecordingCommands.of(login.server());
        RecordingCommands.Recording schedule = today(recordings, FRONT_DOOR).get(0);
        PlayBackActivity playback = PlaybackScreen.open(login, FRONT_DOOR, -1);
        RecordingCommands.Playback first = LiveScreen.await(() -> recordings.playing(FRONT_DOOR));
        assertNotNull(first);
        assertEquals("the day's first recording plays from its start", schedule.start, first.start);
        LiveScreen.awaitPlaying(PlaybackScreen.window(playback));
        assertTrue(LoginFixture.await(() -> PlaybackScreen.position(playback) > schedule.start));
        // Alpha 90 marks the mode in use as dimmed, so while 1x plays its own button is the dimmed
        // one.
        assertEquals("1x is on", 90, PlaybackScreen.alpha(playback, R.id.iv_playback_1x));

        // fast forward: key frames from the position shown to the section's end
        LiveScreen.tap(playback.findViewById(R.id.iv_forward));
        Command forward = LiveScreen.awaitCommand(login.server(), RecordingCommands.KEY_FRAME_FORWARD);
        assertNotNull(forward);
        // Offset 8 of the fast-forward body is the end of the section, so the key frames run from
        // the position shown up to schedule.end.
        assertEquals(schedule.end, int32(forward.body, 8));
        // Waits on both the server task's mode and the screen's buttons. During forward, rewind
        // and next-frame are dimmed, and 1x is offered again (255).
        assertTrue(LoginFixture.await(() -> first.mode() == RecordingCommands.Mode.FORWARD
                && PlaybackScreen.alpha(playback, R.id.iv_rewind) == 90));
        assertEquals(90, PlaybackScreen.alpha(playback, R.id.iv_oneframe));
        assertEquals(255, PlaybackScreen.alpha(playback, R.id.iv_playback_1x));
        long before = PlaybackScreen.position(playback);
        assertTrue("the position runs ahead", LoginFixture.await(() -> PlaybackScreen.position(playback) >= before + 10));

        // 1x: the task stops and the section plays on from the position shown
        LiveScreen.tap(playback.findViewById(R.id.iv_playback_1x));
        assertNotNull(LiveScreen.awaitCommand(login.server(), RecordingCommands.REC_DATA_STOP));
        // Switching back to 1x creates a second playback task on the server; it is taken by index
        // 1.
        RecordingCommands.Playback again = LiveScreen.await(() -> recordings.playbacks().size() > 1 ? recordings.playbacks().get(1) : null);
        assertNotNull(again);
        assertTrue(first.stopped());
        // The new task starts where fast forward left the position, at least 10 seconds past
        // `before`.
        assertTrue(again.start >= before + 10);
        assertTrue(LoginFixture.await(() -> PlaybackScreen.alpha(playback, R.id.iv_playback_1x) == 90));

        // rewind: key frames back to the section's start
        LiveScreen.await(() -> again.sent() > 2 ? again : null);
        long forwardEnd = PlaybackScreen.position(playback);
        LiveScreen.tap(playback.findViewById(R.id.iv_rewind));
        Command rewind = LiveScreen.awaitCommand(login.server(), RecordingCommands.REC_REWIND);
        assertNotNull(rewind);
        // Offset 8 of the rewind body is the section's start, the point the key frames run back
        // to.
        assertEquals(schedule.start, int32(rewind.body, 8));
        assertTrue(LoginFixture.await(() -> again.mode() == RecordingCommands.Mode.REWIND
                && PlaybackScreen.alpha(playback, R.id.iv_forward) == 90));
        // The position must move back at least 6 seconds from where rewind began.
        assertTrue("the position runs back", LoginFixture.await(() -> PlaybackScreen.position(playback) <= forwardEnd - 6));
        LiveScreen.tap(playback.findViewById(R.id.iv_playback_1x));
        // 1x after rewind gives a third task, index 2. Later steps count its frames.
        RecordingCommands.Playback third = LiveScreen.await(() -> recordings.playbacks().size() > 2 ? recordings.playbacks().get(2) : null);
        assertNotNull(third);
        LiveScreen.await(() -> third.sent() > 2 ? third : null);

        // next frame: the first tap pauses (no more asks, so no more frames), each further tap brings one frame
        LiveScreen.tap(playback.findViewById(R.id.iv_oneframe));
        assertTrue(LoginFixture.await(() -> PlaybackScreen.alpha(playback, R.id.iv_forward) == 90
                && PlaybackScreen.alpha(playback, R.id.iv_rewind) == 90));
        Host.idleFor(1500);
        // The count of frames sent, taken after one idle interval, is the paused baseline. An
        // unchanged count after another 1.5 s proves nothing more is asked for.
        int paused = third.sent();
        Host.idleFor(1500);
        assertEquals("paused", paused, third.sent());
        // Index asks so far. awaitNext with this count waits for the entry at that index, the
        // first ask after the tap.
        int asks = PlaybackScreen.received(login.server(), RecordingCommands.REC_INDEX).size();
        LiveScreen.tap(playback.findViewById(R.id.iv_oneframe));
        assertNotNull(PlaybackScreen.awaitNext(login.server(), RecordingCommands.REC_INDEX, asks));
        // Each further next-frame tap asks once and gets exactly one frame, checked again after
        // 1.5 s of idling.
        assertTrue(LoginFixture.await(() -> third.sent() == paused + 1));
        Host.idleFor(1500);
        assertEquals("one frame", paused + 1, third.sent());

        // stop: the window's stop button ends the task on the server and the window goes back to idle
        int stops = PlaybackScreen.received(login.server(), RecordingCommands.REC_DATA_STOP).size();
        // In the window, the iv_play button ends the task; the count of stop commands taken just
        // before this tap tells the new stop apart.
        LiveScreen.tap(PlaybackScreen.window(playback).findViewById(com.cg.media.R.id.iv_play));
        assertNotNull(PlaybackScreen.awaitNext(login.server(), RecordingCommands.REC_DATA_STOP, stops));
        assertTrue(LoginFixture.await(third::stopped));
        assertTrue(LoginFixture.await(() -> !LiveScreen.isPlaying(PlaybackScreen.window(playback))));
    }

    @Test
    public void inLandscapeTheMenuOpensTheTimelineThatFollowsThePlaybackAndSeeksWhereItIsDragged() {
        RecordingCommands recordings = RecordingCommands.of(login.server());
        RecordingCommands.Recording schedule = today(recordings, FRONT_DOOR).get(0);
        PlayBackActivity playback = PlaybackScreen.open(login, FRONT_DOOR, -1);
        CGVideoView window = PlaybackScreen.window(playback);
        LiveScreen.awaitPlaying(window);

        // the full-screen button: landscape, the window laid out anew plays the day again
        LiveScreen.tap(window.findViewById(com.cg.media.R.id.iv_screen));
        // Full screen lays the window out again and plays the day a second time, so the server
        // holds two playback tasks.
        assertTrue(LoginFixture.await(() -> recordings.playbacks().size() == 2 && LiveScreen.isPlaying(window)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, playback.getRequestedOrientation());
        assertFalse("full screen hides the header", PlaybackScreen.isShown(playback.findViewById(R.id.cl_head)));
        RecordingCommands.Playback playing = recordings.playing(FRONT_DOOR);
        View menu = window.findViewById(com.cg.media.R.id.iv_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        LiveScreen.tap(menu);
        // Gives the control panel's dialog time to be added before it is looked up by tag.
        Host.idleFor(300);
        DialogFragment panel = (DialogFragment) playback.getSupportFragmentManager().findFragmentByTag("LandscapePlaybackCtrlFragment");
        assertNotNull(panel);
        PlaybackTimeBar bar = panel.getDialog().findViewById(com.cg.media.R.id.m_iTimeBarView);
        // In landscape the timeline shows the whole recording [start, end], unlike the clipped
        // alarm search.
        assertArrayEquals(new long[]{schedule.start, schedule.end}, PlaybackScreen.sections(bar).get(0));
        assertReadable(bar);

        // it follows the playback
        assertTrue(LoginFixture.await(() -> bar.getTimeStamp() > schedule.start));
        long shown = bar.getTimeStamp();
        // Two reads of the time stamp: the second must pass the first, so the timeline keeps
        // moving with playback.
        assertTrue(LoginFixture.await(() -> bar.getTimeStamp() > shown));

        // dragged a little to the left (one pixel is minutes of the day): the task stops and the section plays from
        // the time under the cursor, and the timeline follows on from there
        int stops = PlaybackScreen.received(login.server(), RecordingCommands.REC_DATA_STOP).size();
        // One pixel to the left moves the cursor by minutes, so `chosen` must land over a minute
        // later yet still inside the recording.
        PlaybackScreen.drag(bar, -1);
        long chosen = bar.getTimeStamp();
        assertTrue("later in the recording", chosen > shown + 60 && chosen < schedule.end);
        RecordingCommands.Playback seeked = LiveScreen.await(() -> recordings.playbacks().size() > 2 ? recordings.playbacks().get(2) : null);
        assertNotNull(seeked);
        assertEquals(chosen, seeked.start);
        assertTrue(playing.stopped());
        // Exactly one more stop: the seek ends the old task once and starts the third task at the
        // chosen time.
        assertEquals(stops + 1, PlaybackScreen.received(login.server(), RecordingCommands.REC_DATA_STOP).size());
        assertTrue("the timeline follows again", LoginFixture.await(() -> bar.getTimeStamp() >= chosen + 2));
    }

    @Test
    public void theFilterSearchesAgainForTheDaySourceAndTypePickedAndTellsOfADayWithoutRecordings() {
        RecordingCommands recordings = RecordingCommands.of(login.server());
        List<RecordingCommands.Recording> todays = today(recordings, FRONT_DOOR);
        // The day's second recording is the motion-detection one the filter should narrow the list
        // to.
        RecordingCommands.Recording motion = todays.get(1);
        PlayBackActivity playback = PlaybackScreen.open(login, FRONT_DOOR, -1);
        PlaybackTimeBar bar = PlaybackScreen.timeBar(playback);
        assertTrue("the day's recordings", LoginFixture.await(() -> PlaybackScreen.sections(bar).size() == 2));
        LiveScreen.awaitPlaying(PlaybackScreen.window(playback));

        // motion detection only: the whole day again with its mask; its one recording shows and plays
        DialogFragment filter = PlaybackScreen.openFilter(playback);
        PlaybackScreen.pick(filter, R.id.rv_filter_type, "Motion detection");
        filter.getDialog().findViewById(R.id.tv_filter_ok).performClick();
        // Count 1 waits for the second search; the first was made when the screen opened.
        Command search = PlaybackScreen.awaitNext(login.server(), RecordingCommands.REC_EVENT_SEARCH, 1);
        assertNotNull(search);
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        assertEquals(midnight, int32(search.body, 0));
        // The day's bounds here are inclusive, midnight to midnight + 86399, unlike today()'s
        // half-open test.
        assertEquals(midnight + 86399, int32(search.body, 4));
        // The motion-only type mask the filter must send, compared as a whole value.
        assertEquals(0x4220, int32(search.body, 8));
        assertTrue(LoginFixture.await(() -> PlaybackScreen.sections(bar).size() == 1));
        assertArrayEquals(new long[]{motion.start, motion.end}, PlaybackScreen.sections(bar).get(0));
        assertTrue(LoginFixture.await(() -> recordings.playing(FRONT_DOOR) != null && recordings.playing(FRONT_DOOR).start == motion.start));
        assertEquals("Motion detection", ((TextView) playback.findViewById(R.id.tv_segmentType)).getText().toString());

        // yesterday's manual recording, from the device (through the transfer server)
        RecordingCommands.Recording manual = recordings.recordings(FRONT_DOOR).get(0);
        filter = PlaybackScreen.openFilter(playback);
        PlaybackScreen.pickDay(filter, LocalDate.now().minusDays(1));
        PlaybackScreen.pick(filter, R.id.rv_filter_source, "Device");
        PlaybackScreen.pick(filter, R.id.rv_filter_type, "Manual");
        filter.getDialog().findViewById(R.id.tv_filter_ok).performClick();
        search = PlaybackScreen.awaitNext(login.server(), RecordingCommands.REC_EVENT_SEARCH, 2);
        assertNotNull(search);
        // With Device as the source, the search goes to the transfer server, and extendInfo is 1
        // rather than the storage default.
        assertEquals(TRANSFER, search.dest);
        assertEquals(1, search.extendInfo);
        // The start is today's midnight less 86400, and the mask is 1 for Manual only.
        assertEquals(midnight - 86400, int32(search.body, 0));
        assertEquals(1, int32(search.body, 8));
        assertTrue(LoginFixture.await(() -> PlaybackScreen.sections(bar).size() == 1 && PlaybackScreen.sections(bar).get(0)[0] == manual.start));
        // Takes the latest play command and accepts it only once it goes to the transfer server,
        // so an earlier play sent to storage does not count.
        Command play = LiveScreen.await(() -> {
            List<Command> plays = PlaybackScreen.received(login.server(), RecordingCommands.REC_DATA_PLAY);
            return plays.get(plays.size() - 1).dest.equals(TRANSFER) ? plays.get(plays.size() - 1) : null;
        });
        assertNotNull("the section is asked of the device", play);
        assertEquals(LocalDate.now().minusDays(1).toString(), ((TextView) playback.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Device", ((TextView) playback.findViewById(R.id.tv_sourceType)).getText().toString());

        // a day without recordings
        ShadowToast.reset();
        filter = PlaybackScreen.openFilter(playback);
        PlaybackScreen.pickDay(filter, LocalDate.now().minusDays(2));
        filter.getDialog().findViewById(R.id.tv_filter_ok).performClick();
        // Count 3 waits for the fourth search of the test.
        assertNotNull(PlaybackScreen.awaitNext(login.server(), RecordingCommands.REC_EVENT_SEARCH, 3));
        assertTrue(LoginFixture.await(() -> "No recordings found for this day".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(PlaybackScreen.sections(bar).isEmpty());
    }

    @Test
    public void theHeaderSwitchesToTheLiveScreenWhoseHeaderBringsThePlaybackBackStillPlaying() {
        PlayBackActivity playback = PlaybackScreen.open(login, FRONT_DOOR, -1);
        LiveScreen.awaitPlaying(PlaybackScreen.window(playback));
        // Robolectric only records the intent that startActivity sends; the test steps each
        // activity's lifecycle by hand through its controller.
        ActivityController<PlayBackActivity> screen = login.controllerOf(playback);

        LiveScreen.tap(playback.findViewById(R.id.tv_head_lcenter));
        Intent toLive = LoginFixture.awaitStarted(LiveActivity.class);
        // REORDER_TO_FRONT asks for an existing live screen to be brought forward rather than a
        // new one.
        assertTrue((toLive.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        screen.pause().stop();
        LiveActivity live = login.open(LiveActivity.class, toLive).get();

        LiveScreen.tap(live.findViewById(com.zalvoto.b_tvt_live.R.id.tv_head_rcenter));
        Intent back = LoginFixture.awaitStarted(PlayBackActivity.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        login.controllerOf(live).pause().stop();
        // Brings the same stopped instance back, with the return intent delivered through
        // onNewIntent, as a reorder to front would.
        screen.restart().start().newIntent(back).resume();

        RecordingCommands.Playback playing = RecordingCommands.of(login.server()).playing(FRONT_DOOR);
        assertNotNull("the section plays on", playing);
        // Still one playback task: going to the live screen and back neither stopped nor restarted
        // the section.
        assertEquals(1, RecordingCommands.of(login.server()).playbacks().size());
        long shown = PlaybackScreen.position(playback);
        assertTrue(LoginFixture.await(() -> PlaybackScreen.position(playback) > shown));
        assertTrue(LiveScreen.isPlaying(PlaybackScreen.window(playback)));
    }
}
