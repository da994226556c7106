/*
 * Plays a fish-eye channel in LiveActivity, opens its fish-eye panel and checks the calls the
 * player receives, read through lastFishEyeCall and fishEyeCallCount on the decoder taken from the
 * video surface. Robolectric's ShadowSensorManager supplies the sensors, so the test can see which
 * listeners are registered and can feed them a rotation-vector event. awaitCruise polls the
 * player's last call until it matches, which is how mode changes and the running cruise are
 * observed. The second test recreates the activity and finds the dialog fragment again by its tag.
 */
package com.cg.media.fisheye.view;

import static com.zalvoto.b_tvt_live.live.view.LiveScreen.CAR_PARK_GATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.cg.media.R;
import com.cg.media.widget.videoview.view.CGVideoView;
import com.sdk.mediacodec.H264Decode;
import com.zalvoto.b_tvt_live.live.view.LiveActivity;
import com.zalvoto.b_tvt_live.live.view.LiveScreen;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import platform.standin.LiveStreams;

/**
 * The fish-eye panel of a playing fish-eye channel: its render modes and cruise reach the player (the decoder's
 * stand-in), and VR follows the gyroscope while the screen's own rotation sensor rests.
 */
@RunWith(RobolectricTestRunner.class)
public class FishEyeFragmentTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    /**
     * Assigned once the window plays. awaitCruise reads it, so it must be set before the first
     * awaitCruise call.
     */
    private H264Decode player;

    @Test
    public void modesAndCruiseGoToThePlayerAndVrFollowsTheGyroscope() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // The sensors are added before the screen opens so its listeners find them when they
        // register. The rotation sensor is kept to build the event sent later.
        shadowSensors.addSensor(rotation);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Device 1 is the car park NVR, which is offline by default, so it is put online before
        // its channel is opened.
        login.server().settings().devices.get(1).online = true;
        LiveActivity live = LiveScreen.open(login, CAR_PARK_GATE);
        CGVideoView window = LiveScreen.window(live, 1);
        LiveScreen.awaitPlaying(window);
        assertNotNull("its only stream, type 1", LiveStreams.of(login.server()).running(CAR_PARK_GATE, 1));
        // The decoder is a private field of the surface view, read by reflection; every check of
        // the fish-eye calls goes through it.
        player = ReflectionHelpers.getField(window.findViewById(R.id.cgvideoView_sufaceview), "decoder");

        // a fish-eye channel starts in ball mode with the cruise on
        awaitCruise("rotate", 0, 0.0025f);
        LiveScreen.tap(window.findViewById(R.id.iv_fish));
        Host.idleFor(100);
        View panel = ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("FishEyeFragment")).getDialog()
                .findViewById(R.id.cl_content);
        panel.findViewById(R.id.iv_cylinder).performClick();
        awaitCruise("move", 0, 0.004f, 0f);
        panel.findViewById(R.id.iv_fourRoutes).performClick();
        awaitCruise("rotate", 3, 0.0025f);
        panel.findViewById(R.id.iv_cruise).performClick();
        Host.idleFor(200);
        // The 200 ms idle gives the cruise-off click time to take effect before counting. An
        // unchanged count 300 ms later shows that no cruise step arrived in between.
        int calls = player.fishEyeCallCount();
        Host.idleFor(300);
        assertEquals("the cruise stopped", calls, player.fishEyeCallCount());

        // VR: the gyroscope turns the view; meanwhile the screen's rotation sensor is off
        assertTrue(LoginFixture.await(() -> listens(shadowSensors, "OrientationEventListener")));
        panel.findViewById(R.id.iv_vr).performClick();
        assertTrue(LoginFixture.await(() -> listens(shadowSensors, "GyroSensor")));
        assertFalse(listens(shadowSensors, "OrientationEventListener"));
        float[] vector = {0.1f, 0.2f, 0.3f, 0.927f};
        // sendSensorEventToListeners delivers the event to every registered listener. Only the
        // resulting vr call on the player is checked.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation).setValues(vector)
                .setTimestamp(1).build());
        float[] expected = new float[16];
        SensorManager.getRotationMatrixFromVector(expected, vector);
        // getRotationMatrixFromVector fills a 16-element array as a row-major 4x4 matrix. Indices
        // 0, 1, 4, 5, 8 and 9 are the first two columns of its first three rows, so the expected
        // VR matrix is the sensor matrix with those columns negated.
        for (int i : new int[]{0, 1, 4, 5, 8, 9}) {
            expected[i] = -expected[i];
        }
        assertTrue(LoginFixture.await(() -> "vr".equals(player.lastFishEyeCall().name)));
        assertArrayEquals(expected, player.lastFishEyeCall().values, 1e-6f);

        // Returning to the original mode swaps the listeners back: the orientation listener is
        // registered again and the gyroscope listener is removed.
        panel.findViewById(R.id.iv_original).performClick();
        assertTrue(LoginFixture.await(() -> listens(shadowSensors, "OrientationEventListener")));
        assertFalse(listens(shadowSensors, "GyroSensor"));
    }

    @Test
    public void thePanelComesBackWhenTheScreenIsRebuilt() {
        login.server().settings().devices.get(1).online = true;
        LiveActivity live = LiveScreen.open(login, CAR_PARK_GATE);
        CGVideoView window = LiveScreen.window(live, 1);
        LiveScreen.awaitPlaying(window);
        LiveScreen.tap(window.findViewById(R.id.iv_fish));
        Host.idleFor(100);
        assertNotNull(live.getSupportFragmentManager().findFragmentByTag("FishEyeFragment"));

        // the system rebuilds the screen with its saved state, as after the app was killed in the background
        LiveActivity rebuilt = login.controllerOf(live).recreate().get();
        Host.idleFor(100);
        assertNotNull(rebuilt.getSupportFragmentManager().findFragmentByTag("FishEyeFragment"));
    }

    /** Waits until the cruise's last step told the player this call. */
    private void awaitCruise(String name, int direction, float... values) {
        assertTrue(name + " " + direction, LoginFixture.await(() -> {
            H264Decode.FishEyeCall call = player.lastFishEyeCall();
            // A null call means nothing has been sent yet. A different name, direction or number
            // of values keeps the wait going, and each value must lie within 1e-6 of the expected
            // one.
            if (call == null || !call.name.equals(name) || call.direction != direction || call.values.length != values.length) {
                return false;
            }
            for (int i = 0; i < values.length; i++) {
                if (Math.abs(call.values[i] - values[i]) > 1e-6) {
                    return false;
                }
            }
            return true;
        }));
    }

    /**
     * Listeners are matched by a substring of their class name, so nested or anonymous classes
     * whose names contain it also count.
     */
    private static boolean listens(ShadowSensorManager sensors, String listenerClass) {
        for (SensorEventListener l : sensors.getListeners()) {
            if (l.getClass().getName().contains(listenerClass)) {
                return true;
            }
        }
        return false;
    }
}
