package com.zalvoto.b_tvt_playback.localplay.view;

import static com.zalvoto.b_tvt_live.live.view.LiveScreen.FRONT_DOOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.b_tvt_live.live.view.LiveActivity;
import com.zalvoto.b_tvt_live.live.view.LiveScreen;
import com.zalvoto.b_tvt_playback.R;
import com.zalvoto.b_tvt_playback.widget.media.AndroidMediaController;
import com.zalvoto.b_tvt_playback.widget.media.IjkVideoView;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Local playback of a recording the live screen made: the file list opens /playback/LocalPlayActivity with its path,
 * the player starts on its own, and the media controller pauses, plays and seeks it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayActivityTest {

    /** how long the recording plays (the live screen's recordings are the decoder stand-in's container, which
     * Android's MediaPlayer can't read: Robolectric's player is told its length) */
    private static final int DURATION_MS = 6000;

    @Rule
    public final LoginFixture login = new LoginFixture();

    private static View systemView(View root, String name) {
        return root.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
    }

    @Test
    public void aRecordingOfTheLiveScreenPlaysAndTheControllerPausesPlaysAndSeeksIt() {
        LiveActivity live = LiveScreen.open(login, FRONT_DOOR);
        LiveScreen.awaitPlaying(LiveScreen.window(live, 1));
        File folder = new File(FileUtils.getRecordDir(BaseApplication.getInstance()));
        LiveScreen.freeSpace(folder);
        Host.idleFor(2100);
        LiveScreen.tap(LiveScreen.window(live, 1).findViewById(com.cg.media.R.id.iv_recorder));
        assertTrue(LoginFixture.await(() -> LiveScreen.files(folder).length == 1));
        Host.idleFor(2100);
        LiveScreen.tap(LiveScreen.window(live, 1).findViewById(com.cg.media.R.id.iv_recorder));
        assertTrue(LoginFixture.await(() -> live.getString(com.cg.media.R.string.Information_Recording_finish)
                .equals(ShadowToast.getTextOfLatestToast())));
        String path = LiveScreen.files(folder)[0].getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));

        ARouter.getInstance().build("/playback/LocalPlayActivity").withString("ARouter_key_playback_local_path", path).navigation();
        LocalPlayActivity player = login.open(LocalPlayActivity.class, LoginFixture.awaitStarted(LocalPlayActivity.class)).get();
        IjkVideoView video = player.findViewById(R.id.video_view);
        View play = player.findViewById(R.id.iv_play);
        assertTrue("it plays on its own", LoginFixture.await(video::isPlaying));
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(DURATION_MS, video.getDuration());

        // a touch shows the controller; its button pauses and plays
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AndroidMediaController controller = ReflectionHelpers.getField(video, "mediaController");
        assertTrue(controller.isShowing());
        View pause = systemView(controller, "pause");
        pause.performClick();
        assertFalse(video.isPlaying());
        int at = video.getCurrentPosition();
        Host.idleFor(500);
        assertEquals("paused", at, video.getCurrentPosition());
        pause.performClick();
        assertTrue(video.isPlaying());

        // the seek bar: a touch at three quarters of it goes there
        SeekBar bar = (SeekBar) systemView(controller, "mediacontroller_progress");
        controller.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        controller.layout(0, 0, 800, controller.getMeasuredHeight());
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
        t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        Host.idleFor(100); // the player completes a seek on the main looper
        assertEquals(DURATION_MS * 3 / 4, video.getCurrentPosition(), DURATION_MS / 20);

        // at the end the screen's play button comes back and plays the file again
        assertTrue(LoginFixture.await(() -> play.getVisibility() == View.VISIBLE));
        assertFalse(video.isPlaying());
        Host.idleFor(1100);
        play.performClick();
        assertTrue(LoginFixture.await(video::isPlaying));
        assertTrue(video.getCurrentPosition() < DURATION_MS / 2);
    }
}
