/*
 * Runs the login screen under Robolectric and checks that invalid input is refused with the right
 * message. Each case fills all five form fields and clicks the login button. `assertRefusedWith`
 * then checks three things: the toast text, that `NetConfig.defaultServerAddress` still holds its
 * sentinel, and that no dialog opened. `setUp` must plant the sentinel before the activity is
 * built, so any attempt to connect would overwrite it. The lockout case seeds the failure counter
 * in preferences. It also checks that the refusal stores the time the lockout began.
 */
package com.zalvoto.portal.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.portal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login form: what the form and the presenter refuse shows its message and sends nothing (no server address is set,
 * no loading dialog opens).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Sentinel for `NetConfig.defaultServerAddress`. It can only change if the login went far
     * enough to set a server address.
     */
    private static final String UNTOUCHED = "untouched:0";

    private Application app;
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.awaitStart();
        // Set before `setup()`, so nothing the activity does while starting can run ahead of the
        // sentinel.
        NetConfig.defaultServerAddress = UNTOUCHED;
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy, so one test's screen does not
        // outlive it.
        controller.pause().stop().destroy();
    }

    /**
     * Overwrites all five fields on every call, so successive cases in one test carry nothing over
     * from the previous one.
     */
    private void fill(String platform, String user, String password, String address, String port) {
        ((EditText) login.findViewById(R.id.platform_name)).setText(platform);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((EditText) login.findViewById(R.id.address)).setText(address);
        ((EditText) login.findViewById(R.id.port)).setText(port);
    }

    private void assertRefusedWith(int message) {
        // Cleared first, so a toast from an earlier case in the same test cannot satisfy the
        // check.
        ShadowToast.reset();
        login.findViewById(R.id.login_button).performClick();
        // Runs the work the click posted to the main looper, so the toast and any dialog exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(UNTOUCHED, NetConfig.defaultServerAddress);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEmptyFieldShowsItsMessageAndSendsNothing() {
        // Each case leaves exactly one field empty and the rest valid. The message therefore names
        // that field; an empty address gets the illegal-IP message.
        fill("Site", "", "secret", "127.0.0.1", "6093");
        assertRefusedWith(R.string.Login_Username_Invalid);

        fill("Site", "admin", "", "127.0.0.1", "6093");
        assertRefusedWith(R.string.portal_login_warr_str_psw_empty);

        fill("Site", "admin", "secret", "", "6093");
        assertRefusedWith(R.string.portal_login_warr_str_ip_illegal);
    }

    @Test
    public void theRefusedPortShowsItsMessageAndSendsNothing() {
        // Every other case uses 6093 and gets past the port check. Only the port differs here.
        fill("Site", "admin", "secret", "127.0.0.1", "6003");
        assertRefusedWith(R.string.portal_str_err_login_port_err);
    }

    @Test
    public void afterFiveWrongPasswordsLoginIsRefusedAndTheLockoutClockStarts() {
        // Five recorded failures with a zero start time puts the app at the limit. The click
        // should then refuse the login and record a fresh start time.
        PreferenceUtils.putValue(app, "sp_psw_err_count", 5);
        PreferenceUtils.putValue(app, "sp_psw_err_time", 0L);
        fill("Site", "admin", "secret", "127.0.0.1", "6093");
        // Read before the click, so a start time stamped by the refusal must be at least this
        // value.
        long before = System.currentTimeMillis();
        assertRefusedWith(R.string.portal_str_err_login_psw_err_limit);
        assertTrue(PreferenceUtils.getLongValue(app, "sp_psw_err_time", 0L) >= before);
    }
}
