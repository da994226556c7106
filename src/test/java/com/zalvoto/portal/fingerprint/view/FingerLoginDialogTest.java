/*
 * Saves a remembered login with fingerprint login switched on, leaves the program, and starts it
 * again from the splash screen with a fake sensor that has one enrolled finger. The finger prompt
 * is then fed successes or failures through the sensor's shadow. Results are read from toasts,
 * started intents and what the server received. loggedInBeforeWithFingerprintLogin must run before
 * start, because it empties the server's sessions and received commands so that only the second
 * start's login is counted.
 */
package com.zalvoto.portal.fingerprint.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.login.view.LoginActivity;
import com.zalvoto.portal.main.view.MainActivity;
import com.zalvoto.portal.splash.view.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platform.standin.Command;
import platform.standin.Protocol;

/**
 * Fingerprint login on the next start: with it switched on, the splash screen opens the fingerprint login; a matching
 * finger logs in with the newest saved login and opens the main screen. After five fingers that do not match the
 * finger prompt closes with its message, and "password login" opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerLoginDialogTest {

    /**
     * The rule starts the server before each test, and afterwards closes the screens it opened and
     * stops the connection and the server.
     */
    @Rule
    public final LoginFixture login = new LoginFixture();

    /**
     * This is the application of the current test, read when each test instance is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowFingerprintManager sensor;

    @Before
    public void oneEnrolledFingerAndThePermissions() throws Exception {
        // Hardware is reported present with one finger enrolled, so the program offers fingerprint
        // login and the fake sensor can answer.
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // Every permission the manifest requests is granted, so permission checks at start pass.
        // getPackageInfo can throw a checked exception, hence throws Exception.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** A login with "remember" and fingerprint login switched on; then the program is left. */
    private void loggedInBeforeWithFingerprintLogin() {
        // logIn ticks remember, so this login is saved for the fingerprint login to use.
        login.logIn();
        // The flag the My tab switch would store is written directly, without a finger check.
        PreferenceUtils.putValue(app, "sp_flag_login_finger", true);
        login.closeScreens();
        NetManager.getInstance().stop();
        // The test waits until the server has dropped the first session, otherwise the later check
        // for exactly one session would also count it.
        assertTrue(LoginFixture.await(() -> login.server().sessions().isEmpty()));
        // Clearing the server's received commands means awaitCommand later finds only a login sent
        // by the new start.
        login.server().clearReceived();
    }

    /** Starts the program from the splash screen and returns it once its pause has passed. */
    private SplashActivity start() {
        // The splash is opened through the fixture so that it is closed after the test.
        SplashActivity splash = login.open(SplashActivity.class, new Intent(app, SplashActivity.class)).get();
        // The splash must have run its delayed steps within these 1700 ms of looper time, or
        // fingerLogin finds no prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        return splash;
    }

    /**
     * This relies on the latest dialog being the finger prompt, which has the tv_cancel view.
     */
    private static FingerLoginDialog fingerLogin(SplashActivity splash) {
        FingerLoginDialog dialog = (FingerLoginDialog) splash.getSupportFragmentManager().findFragmentByTag("FingerLoginFragment");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.tv_cancel));
        return dialog;
    }

    @Test
    public void aMatchingFingerLogsInWithTheNewestSavedLoginAndOpensTheMainScreen() throws InterruptedException {
        // an older saved login, of a user the server does not know
        LoginInfo older = new LoginInfo();
        // This login is saved before the real one, so it is the older of the two, and the server
        // does not know its user; picking it would fail the session checks below.
        older.setPlatformName("Other");
        older.setUserName("operator");
        older.setPassword("operator1");
        older.setAddress("127.0.0.1");
        older.setPort(String.valueOf(login.server().getPort()));
        DelegateApplication.getInstance().daoSession.getLoginInfoDao().insert(older);
        loggedInBeforeWithFingerprintLogin();
        SplashActivity splash = start();
        FingerLoginDialog dialog = fingerLogin(splash);
        assertEquals(login.user(), ((TextView) dialog.getView().findViewById(R.id.tv_userName)).getText().toString());

        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        // awaitStarted skips any other activities started before the main screen.
        assertNotNull(LoginFixture.awaitStarted(MainActivity.class));
        assertTrue(splash.isFinishing());
        Command logIn = login.server().awaitCommand(Protocol.LOGIN, 0);
        assertNotNull(logIn);
        // Only one session exists, because the first one ended before the restart.
        assertEquals(1, login.server().sessions().size());
        assertEquals(login.user(), login.server().sessions().get(0).userName());
    }

    @Test
    public void fiveFingersThatDoNotMatchCloseThePromptAndPasswordLoginOpensTheLoginScreen() throws InterruptedException {
        loggedInBeforeWithFingerprintLogin();
        SplashActivity splash = start();
        FingerLoginDialog dialog = fingerLogin(splash);
        Dialog prompt = ShadowDialog.getLatestDialog();

        // The first four failures report 4, 3, 2 and 1 tries left, in that order.
        for (int left = 4; left > 0; left--) {
            sensor.authenticationFails();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(String.format(splash.getString(R.string.portal_finger_warr_fail_count), left),
                    ShadowToast.getTextOfLatestToast());
        }
        // The fifth failure uses up the tries, so the wait message shows and the prompt closes.
        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(splash.getString(R.string.portal_finger_warr_verify_fail_wait), ShadowToast.getTextOfLatestToast());
        assertFalse(prompt.isShowing());
        // No login command reached the server after the failed tries.
        assertNull(login.server().awaitCommand(Protocol.LOGIN, 0));

        dialog.getView().findViewById(R.id.tv_pswLogin).performClick();
        // The login screen's intent is recorded on the splash's shadow, and the splash itself
        // finishes.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
