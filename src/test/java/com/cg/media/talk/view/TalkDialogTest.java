/*
 * Plays Front door, turns on its live audio, then starts talk and holds the talk button while
 * Robolectric's ShadowAudioRecord feeds a Tone in as the microphone. The server-side talk record
 * exposes the target, the encode type and the bytes received. The test compares those bytes with
 * the A-law encoding of the same tone samples, checks that sending stops on release, and checks
 * that closing the dialog ends the talk. A second test opens a channel whose device has no talk
 * and expects only a toast.
 */
package com.cg.media.talk.view;

import static com.zalvoto.b_tvt_live.live.view.LiveScreen.CAR_PARK_GATE;
import static com.zalvoto.b_tvt_live.live.view.LiveScreen.FRONT_DOOR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.cg.media.R;
import com.cg.media.widget.videoview.view.CGVideoView;
import com.zalvoto.b_tvt_live.live.view.LiveActivity;
import com.zalvoto.b_tvt_live.live.view.LiveScreen;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.nvms2.host.Tone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import platform.standin.LiveStreams;
import platform.standin.PtzTalkCommands;
import platform.standin.Settings;
import platform.standin.StreamFrames;

/**
 * Two-way talk against the stand-in server: begin, push to talk (the microphone's sound as G.711), end.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkDialogTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void pushToTalkSendsTheMicrophoneAsG711BetweenBeginAndEnd() throws Exception {
        LiveActivity live = LiveScreen.open(login, FRONT_DOOR);
        CGVideoView window = LiveScreen.window(live, 1);
        LiveScreen.awaitPlaying(window);
        LiveStreams streams = LiveStreams.of(login.server());
        // The live audio is started first so the test can later see talk turn it off.
        LiveScreen.tap(window.findViewById(R.id.iv_audio));
        LiveStreams.Stream audio = LiveScreen.await(() -> streams.running(FRONT_DOOR, LiveStreams.AUDIO));
        assertNotNull(audio);
        // The tone becomes the microphone source before talk starts, so the first sample the talk
        // sends is taken from it.
        ShadowAudioRecord.setSource(new Tone());

        LiveScreen.tap(window.findViewById(R.id.iv_talk));
        PtzTalkCommands talks = PtzTalkCommands.of(login.server());
        PtzTalkCommands.Talk talk = LiveScreen.await(() -> talks.talks().isEmpty() ? null : talks.talks().get(0));
        assertNotNull("talk began", talk);
        assertEquals("the NVR is talked to", "{D0000000-0000-0000-0000-000000000001}", talk.target);
        assertTrue("talk turns the live audio off", LoginFixture.await(audio::stopped));

        View dialog = ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("TalkFragment")).getDialog()
                .findViewById(R.id.cl_content);
        View button = dialog.findViewById(R.id.btn_audio);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Sending happens only while the button is held: the down event starts it, and the
        // received bytes are polled until at least 1280 have arrived. The up event uses the same
        // down time.
        assertTrue("the held button sends the microphone", LoginFixture.await(() -> talk.audio().length >= 1280));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idleFor(300);
        // The first idle lets data already on its way arrive. The byte count must then stay
        // unchanged over a further 300 ms.
        int sent = talk.audio().length;
        Host.idleFor(300);
        assertEquals("released, nothing more is sent", sent, talk.audio().length);

        assertEquals(StreamFrames.AUDIO_G711, talk.encodeType());
        short[] heard = new short[640];
        // G.711 A-law turns each 16-bit sample into one byte, so the first 640 received bytes must
        // equal the A-law encoding of Tone.at(0) through Tone.at(639).
        for (int i = 0; i < heard.length; i++) {
            heard[i] = Tone.at(i);
        }
        byte[] received = Arrays.copyOf(talk.audio(), heard.length);
        assertArrayEquals("G.711 A-law of what the microphone heard", StreamFrames.alaw(heard), received);

        // Closing the dialog must both end the talk on the server and remove the fragment.
        dialog.findViewById(R.id.iv_close).performClick();
        assertTrue("talk ended", LoginFixture.await(talk::ended));
        assertTrue(LoginFixture.await(() -> live.getSupportFragmentManager().findFragmentByTag("TalkFragment") == null));
    }

    @Test
    public void aChannelWhoseDeviceHasNoTalkShowsItsMessage() throws Exception {
        // Device 1, the car park NVR, is put online first so its channel plays and the talk button
        // can be reached.
        Settings.Device carPark = login.server().settings().devices.get(1);
        carPark.online = true;
        LiveActivity live = LiveScreen.open(login, CAR_PARK_GATE);
        CGVideoView window = LiveScreen.window(live, 1);
        LiveScreen.awaitPlaying(window);

        LiveScreen.tap(window.findViewById(R.id.iv_talk));
        assertTrue(LoginFixture.await(() -> live.getString(R.string.Device_UnSupport_Talk).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(live.getSupportFragmentManager().findFragmentByTag("TalkFragment"));
        // With a zero timeout the server is checked immediately, and null confirms that no
        // talk-begin command was ever received.
        assertNull(login.server().awaitCommand(PtzTalkCommands.TALKBACK_BEGIN, 0));
    }
}
