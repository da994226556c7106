package com.main.view;

import static com.beldevo.activity.MainViewScreen.FRONT_DOOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.alibaba.android.arouter.launcher.ARouter;

import com.beldevo.activity.MainViewActivity;
import com.beldevo.activity.MainViewScreen;
import com.beldevo.network.LiveViewLayout;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.standin.Command;
import platform.standin.LiveStreams;

/**
 * The route /live/MainActivity: after a portal login it connects the older platform client with the saved login
 * and opens MainViewActivity, whose live layout plays the channel it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    @Test
    public void theRouteConnectsThePlatformClientAndPlaysTheChannelInAWindow() throws Exception {
        MainViewActivity main = MainViewScreen.open(login, FRONT_DOOR, MainViewScreen.LIVE);
        LiveViewLayout live = MainViewScreen.liveView(main);
        assertNotNull("MainViewActivity shows its live layout", live);

        // the platform client's transfer server asks for the channel's sub stream
        Command request = login.server().awaitCommand(LiveStreams.REQUEST_LIVE_STREAM, LoginFixture.TIMEOUT_MS);
        assertNotNull(request);
        assertTrue(request.through);
        assertEquals("{50000000-0000-0000-0000-000000000021}", request.dest);
        LiveStreams streams = LiveStreams.of(login.server());
        assertTrue(LoginFixture.await(() -> streams.running(FRONT_DOOR, 2) != null));
        LiveStreams.Stream stream = streams.running(FRONT_DOOR, 2);

        // its frames reach the channel's window and go through the decoder
        assertTrue(LoginFixture.await(() -> MainViewScreen.playing(MainViewScreen.window(live, 1))));

        // back leaves the screen and ends the stream
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(LoginFixture.await(stream::stopped));
    }

    @Test
    public void withoutASavedLoginTheRouteShowsTheFailureAndCloses() {
        ShadowToast.reset();
        ARouter.getInstance().build("/live/MainActivity").withString("ARouter_key_channel", FRONT_DOOR)
                .withInt("ARouter_key_play_type", MainViewScreen.LIVE).navigation();
        MainActivity route = login.open(MainActivity.class, LoginFixture.awaitStarted(MainActivity.class)).get();
        assertTrue(LoginFixture.await(route::isFinishing));
        assertEquals("Illegal user", ShadowToast.getTextOfLatestToast());
    }
}
