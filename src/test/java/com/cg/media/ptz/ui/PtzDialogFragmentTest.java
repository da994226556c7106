package com.cg.media.ptz.ui;

import static com.zalvoto.b_tvt_live.live.view.LiveScreen.FRONT_DOOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import com.cg.media.R;
import com.cg.media.widget.videoview.view.CGVideoView;
import com.zalvoto.b_tvt_live.live.view.LiveActivity;
import com.zalvoto.b_tvt_live.live.view.LiveScreen;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import platform.standin.PtzTalkCommands;

/**
 * The PTZ dialog of a playing channel against the stand-in server: it loads the channel's presets and cruise lines,
 * and the pad and the mode buttons move the camera with PTZCommond codes.
 */
@RunWith(RobolectricTestRunner.class)
public class PtzDialogFragmentTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    private View dialog;

    @Test
    public void thePadAndButtonsMoveTheCameraAndStopOnReleasePresetsAndCruisesRun() throws Exception {
        openDialog();
        assertNotNull(LiveScreen.awaitCommand(login.server(), PtzTalkCommands.GET_PTZ_CRUISE));
        PtzTalkCommands ptz = PtzTalkCommands.of(login.server());

        // the pad in each mode: pressed, then released (stop, 100); focus and iris send their own codes
        assertEquals(Arrays.asList(1, 100), press(ptz, 0, -50));
        dialog.findViewById(R.id.iv_zoom).performClick();
        assertEquals(Arrays.asList(11, 100), press(ptz, -50, 0));
        dialog.findViewById(R.id.iv_focus).performClick();
        assertEquals(Arrays.asList(9, 100), press(ptz, 50, 0));
        dialog.findViewById(R.id.iv_iris).performClick();
        assertEquals(Arrays.asList(13, 100), press(ptz, 50, 0));
        PtzTalkCommands.Move move = ptz.moves().get(0);
        assertEquals(FRONT_DOOR, move.channel);
        assertEquals(1, move.chNO);

        // presets and cruise lines are picked from the lists the server gave
        dialog.findViewById(R.id.iv_preset).performClick();
        pick("Reception desk");
        assertEquals(2, LiveScreen.await(() -> ptz.move(PtzTalkCommands.PRESET_GO, 0)).param);
        dialog.findViewById(R.id.iv_cruise).performClick();
        pick("Night watch");
        assertEquals(2, LiveScreen.await(() -> ptz.move(PtzTalkCommands.CRUISE_GO, 0)).param);
    }

    @Test
    public void aPresetPickedFromTheOpenListAfterItReloadedShorterIsTheOneShown() throws Exception {
        LiveActivity live = openDialog();
        Host.idleFor(300);
        PtzTalkCommands ptz = PtzTalkCommands.of(login.server());

        // the list is open with three presets; the channel then keeps only "Gate", and the screen comes back
        // from the background, which loads the presets again
        dialog.findViewById(R.id.iv_preset).performClick();
        ptz.names(FRONT_DOOR, true).subList(1, 3).clear();
        login.server().clearReceived();
        login.controllerOf(live).pause().resume();
        assertNotNull(LiveScreen.awaitCommand(login.server(), PtzTalkCommands.GET_PTZ_PRESET));
        Host.idleFor(300);

        pick("Car park");
        assertEquals(3, LiveScreen.await(() -> ptz.move(PtzTalkCommands.PRESET_GO, 0)).param);
    }

    /** Plays Front door live and opens its PTZ dialog; waits until the dialog asked for the presets. */
    private LiveActivity openDialog() throws Exception {
        LiveActivity live = LiveScreen.open(login, FRONT_DOOR);
        CGVideoView window = LiveScreen.window(live, 1);
        LiveScreen.awaitPlaying(window);
        LiveScreen.tap(window.findViewById(R.id.iv_ptz));
        Host.idleFor(100);
        dialog = ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("PTZFragment")).getDialog()
                .findViewById(R.id.cl_content);
        assertNotNull(LiveScreen.awaitCommand(login.server(), PtzTalkCommands.GET_PTZ_PRESET));
        return live;
    }

    /** Presses the pad at (dx, dy) from its centre and lets go; the codes the server got for it. */
    private List<Integer> press(PtzTalkCommands ptz, float dx, float dy) {
        View pad = dialog.findViewById(R.id.v_direction);
        int before = ptz.moves().size();
        float x = pad.getWidth() / 2f + dx;
        float y = pad.getHeight() / 2f + dy;
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(LoginFixture.await(() -> ptz.moves().size() >= before + 2));
        List<PtzTalkCommands.Move> moves = ptz.moves();
        return Arrays.asList(moves.get(before).code, moves.get(before + 1).code);
    }

    /** Picks an entry of the open option list. */
    private static void pick(String text) {
        Host.idleFor(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(text + " is not in the list");
    }
}
