package com.beldevo.network;

import static com.beldevo.activity.MainViewScreen.FRONT_DOOR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldevo.activity.MainViewActivity;
import com.beldevo.activity.MainViewScreen;
import com.beldevo.configure.moudle.PTZControlLayoutForLive;
import com.beldevo.skin.TalkLayout;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.nvms2.host.Tone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import platform.standin.Command;
import platform.standin.PtzTalkCommands;
import platform.standin.StreamFrames;

/**
 * The tools of the older live layout on a playing channel, against the stand-in server: PTZ (a swipe moves the
 * camera, presets and cruise lines from the server) and two-way talk (the microphone goes to the device).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewLayoutTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    @After
    public void quiet() {
        // The talk test installs a Tone as the microphone source; clearing it here keeps that
        // source from feeding later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void ptzSwipesMoveTheCameraAndThePanelRunsTheServersPresetsAndCruises() {
        LiveViewLayout live = playFrontDoor();
        View ptzButton = MainViewScreen.field(live, "m_layoutPTZ");
        assertTrue("the PTZ button is offered for the PTZ channel", ptzButton.isShown());
        MainViewScreen.tap(ptzButton);
        View panel = MainViewScreen.field(live, "m_layoutPTZControl");
        assertTrue(panel.isShown());
        // Opening the panel must ask the server for both the preset list and the cruise list, each
        // addressed to the same node.
        for (int code : new int[]{PtzTalkCommands.GET_PTZ_PRESET, PtzTalkCommands.GET_PTZ_CRUISE}) {
            Command asked = awaitCommand(code);
            assertNotNull(asked);
            assertEquals("{50000000-0000-0000-0000-000000000021}", asked.dest);
        }

        // a swipe to the left pans left (3) and stops (100) when the finger lifts
        PTZControlLayoutForLive ptz = MainViewScreen.field(live, "m_PTZControlLayoutForLive");
        swipeLeft(MainViewScreen.field(ptz, "touchLayout"));
        PtzTalkCommands moves = PtzTalkCommands.of(login.server());
        // Waiting for the stop first means the whole swipe has been sent before the first recorded
        // move is checked.
        assertTrue(LoginFixture.await(() -> moves.move(PtzTalkCommands.STOP, 0) != null));
        assertEquals(3, moves.moves().get(0).code);
        assertEquals(FRONT_DOOR, moves.moves().get(0).channel);

        // the server's presets, and the one tapped is gone to
        ((View) MainViewScreen.field(ptz, "presetButton")).performClick();
        ListView list = MainViewScreen.field(ptz, "listView");
        // The rows are compared in order and polled, since the list may fill only after the click
        // returns.
        assertTrue(LoginFixture.await(() -> rows(list).equals(Arrays.asList("Gate", "Reception desk", "Car park"))));
        tapRow(list, "Reception desk");
        assertTrue(LoginFixture.await(() -> moves.move(PtzTalkCommands.PRESET_GO, 0) != null));
        // Reception desk is the second of the three rows, and the test expects the preset command
        // to carry 2.
        assertEquals(2, moves.move(PtzTalkCommands.PRESET_GO, 0).param);

        // the cruise lines; the one ticked runs
        ((View) MainViewScreen.field(ptz, "cruiseButton")).performClick();
        assertTrue(LoginFixture.await(() -> rows(list).equals(Arrays.asList("Entrance round", "Night watch"))));
        // Night watch, the second row, is ticked first and then run by the start button, so the
        // cruise command must carry 2.
        tapRow(list, "Night watch");
        ((View) MainViewScreen.field(ptz, "startButton")).performClick();
        assertTrue(LoginFixture.await(() -> moves.move(PtzTalkCommands.CRUISE_GO, 0) != null));
        assertEquals(2, moves.move(PtzTalkCommands.CRUISE_GO, 0).param);
    }

    @Test
    public void talkSendsTheMicrophoneToTheChannelWhileTheButtonIsHeld() {
        LiveViewLayout live = playFrontDoor();
        // The shadow recorder reads this tone, so what the microphone hears is known sample by
        // sample.
        ShadowAudioRecord.setSource(new Tone());
        View talkButton = MainViewScreen.field(live, "m_layoutIPCTalkBtn");
        assertTrue("the talk button is offered", talkButton.isShown());
        MainViewScreen.tap(talkButton);

        PtzTalkCommands talks = PtzTalkCommands.of(login.server());
        // Tapping the talk button alone begins a talk session on the server, before any audio is
        // sent.
        assertTrue("talk began", LoginFixture.await(() -> !talks.talks().isEmpty()));
        PtzTalkCommands.Talk talk = talks.talks().get(0);
        assertEquals("the channel is talked to", FRONT_DOOR, talk.target);
        PopupWindow talkWindow = MainViewScreen.field(live, "mTalkWindow");
        assertTrue("the talk panel opens", LoginFixture.await(talkWindow::isShowing));

        TalkLayout panel = MainViewScreen.field(live, "m_iTalkLayout");
        View press = MainViewScreen.field(panel, "pressButton");
        MainViewScreen.touch(press, MotionEvent.ACTION_DOWN);
        // At least 1280 bytes must arrive while the button is held, before it is released.
        assertTrue("the held button sends the microphone", LoginFixture.await(() -> talk.audio().length >= 1280));
        MainViewScreen.touch(press, MotionEvent.ACTION_UP);
        Host.idleFor(300);
        // The length is taken after the release settles and compared again after another 300 ms,
        // so any audio sent after release fails the check.
        int sent = talk.audio().length;
        Host.idleFor(300);
        assertEquals("released, nothing more is sent", sent, talk.audio().length);

        assertEquals(StreamFrames.AUDIO_G711, talk.encodeType());
        // The expected bytes are the first 640 tone samples encoded as A-law, one byte per sample,
        // compared with the first 640 bytes sent.
        short[] heard = new short[640];
        for (int i = 0; i < heard.length; i++) {
            heard[i] = Tone.at(i);
        }
        assertArrayEquals("G.711 A-law of what the microphone heard", StreamFrames.alaw(heard),
                Arrays.copyOf(talk.audio(), heard.length));

        // closing the panel ends the talk
        ((View) MainViewScreen.field(panel, "closeButton")).performClick();
        // The end of the talk is awaited, while the window's hiding is checked right after it.
        assertTrue("talk ended", LoginFixture.await(talk::ended));
        assertTrue(!talkWindow.isShowing());
    }

    @Test
    public void okInTheStreamDialogWithoutAChoiceKeepsTheWindowsStream() {
        LiveViewLayout live = playFrontDoor();
        VideoView window = MainViewScreen.window(live, 1);
        int stream = window.getLiveStreamId();
        // The click handler is called directly with this code; the assertion below confirms that
        // it opens the stream dialog.
        live.AbsoluteLayoutInterface_BtnClick(4148);
        AlertDialog dialog = MainViewScreen.field(live, "dialog");
        assertTrue("the stream choice opens", dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleFor(300);
        assertEquals("the stream it played stays", stream, window.getLiveStreamId());
    }

    @Test
    public void theBestPlayPromptClosesWhenTheScreenTurnsOff() {
        MainViewActivity main = MainViewScreen.open(login, null, -1);
        LiveViewLayout live = MainViewScreen.liveView(main);
        // Sixteen-window mode raises a dialog first, and a screen-off broadcast must close it
        // within 300 ms of idling.
        MainViewScreen.tap(MainViewScreen.field(live, "m_tvModeSixteen"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("sixteen windows ask first", prompt != null && prompt.isShowing());

        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.idleFor(300);
        assertFalse("the prompt is closed", prompt.isShowing());
    }

    /** Opens the route for Front door, waits until it plays and taps its window (which shows its buttons). */
    private LiveViewLayout playFrontDoor() {
        MainViewActivity main = MainViewScreen.open(login, FRONT_DOOR, MainViewScreen.LIVE);
        LiveViewLayout live = MainViewScreen.liveView(main);
        // Waits until window 1 decodes frames, then taps it so its buttons show; the idle lets
        // them appear.
        assertTrue(LoginFixture.await(() -> MainViewScreen.playing(MainViewScreen.window(live, 1))));
        MainViewScreen.tap(MainViewScreen.window(live, 1));
        Host.idleFor(500);
        return live;
    }

    /**
     * Each poll scans every command received so far and keeps the last one with this code. The
     * one-element array lets the lambda set the result, and it stays null if the wait runs out.
     */
    private Command awaitCommand(int code) {
        Command[] found = new Command[1];
        LoginFixture.await(() -> {
            for (Command c : login.server().received()) {
                if (c.code == code) {
                    found[0] = c;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Sends four events 10 ms apart at mid-height: down at 80% of the width, moves to 60% and 30%,
     * and up at 10%. A 1000-pixel-wide view gets x = 800, 600, 300, 100.
     */
    private static void swipeLeft(View touch) {
        long t = SystemClock.uptimeMillis();
        float y = touch.getHeight() / 2f;
        float[] xs = {touch.getWidth() * 0.8f, touch.getWidth() * 0.6f, touch.getWidth() * 0.3f, touch.getWidth() * 0.1f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], y, 0);
            touch.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The names of the rows the PTZ list shows. */
    private static java.util.List<String> rows(ListView list) {
        // A short idle lets the list lay out first. Each row's name is its first TextView, and
        // only rows that exist as child views are counted.
        Host.idleFor(50);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = MainViewScreen.views(list.getChildAt(i), TextView.class).get(0).getText().toString();
            names.add(name);
        }
        return names;
    }

    private static void tapRow(ListView list, String name) {
        // The position comes from the laid-out rows, and the failure message lists those rows when
        // the name is missing.
        int position = rows(list).indexOf(name);
        assertTrue(name + " in " + rows(list), position >= 0);
        list.getChildAt(position).performClick();
        Host.idleFor(100);
    }
}
