package com.zalvoto.portal.fingerprint.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.view.MainActivity;
import com.zalvoto.portal.mycenter.MyTab;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

/**
 * Switching fingerprint login on (My tab, row 3): after a confirmation the finger check opens; a finger that does not
 * match tells the tries left, a matching one switches fingerprint login on. Closing the check releases the sensor.
 * The sensor is Android's (Robolectric's ShadowFingerprintManager stands for the finger).
 */
@RunWith(RobolectricTestRunner.class)
public class FingerAuthDialogTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    private ShadowFingerprintManager sensor;

    @Before
    public void oneEnrolledFinger() {
        sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    private static boolean fingerLoginOn() {
        return PreferenceUtils.getBooleanWithDefault(DelegateApplication.getInstance().mApplication, "sp_flag_login_finger", false);
    }

    private static CompoundButton fingerSwitch(RecyclerView rows) {
        return MyTab.row(rows, 3).findViewById(R.id.iv_switch);
    }

    /** Turns the My tab's fingerprint switch on and confirms; returns the finger check it opens. */
    private static FingerAuthDialog switchOn(MainActivity main, RecyclerView rows) {
        fingerSwitch(rows).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyTab.confirm(main.getString(R.string.portal_finger_warr_open_finger_login), true);
        FingerAuthDialog check = (FingerAuthDialog) main.getSupportFragmentManager().findFragmentByTag("FingerAuthFragment");
        // the sensor's prompt is up
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(prompt.findViewById(R.id.tv_cancel) != null);
        return check;
    }

    @Test
    public void aMatchingFingerSwitchesFingerprintLoginOn() {
        MainActivity main = login.logIn();
        RecyclerView rows = MyTab.show(main);
        assertFalse(fingerSwitch(rows).isChecked());
        FingerAuthDialog check = switchOn(main, rows);
        assertEquals(login.user(), ((TextView) check.getView().findViewById(R.id.tv_userName)).getText().toString());

        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(main.getString(R.string.portal_finger_warr_fail_count), "4"), ShadowToast.getTextOfLatestToast());
        assertFalse(fingerLoginOn());

        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.portal_finger_warr_verify_pass), ShadowToast.getTextOfLatestToast());
        assertTrue(fingerLoginOn());
        assertFalse(check.isAdded());
        // closing the check reloads the My tab
        assertTrue(LoginFixture.await(() -> fingerSwitch(rows).isChecked()));
    }

    @Test
    public void leavingWhileTheFingerCheckIsUpReleasesTheSensor() {
        MainActivity main = login.logIn();
        switchOn(main, MyTab.show(main));

        login.closeScreens();
        try {
            sensor.authenticationSucceeds();
        } catch (IllegalStateException noRequest) {
            // nobody listens to the sensor any more
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fingerLoginOn());
    }
}
