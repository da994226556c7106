/*
 * Starts SplashActivity through the launcher intent that the manifest resolves, using
 * Robolectric's activity controller. Its permission request is answered by calling
 * onRequestPermissionsResult with chosen results, while permissions are granted or denied in the
 * shadow application so later checks agree. Time moves only through runClock on the main looper,
 * so the splash pause ends only when a test runs the clock. Each test then reads what was started
 * next, whether the splash is finishing, which dialog shows, or the stored wrong-password count.
 */
package com.zalvoto.portal.splash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_security.permission.PermissionUtils;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.portal.R;
import com.zalvoto.portal.fingerprint.view.FingerLoginDialog;
import com.zalvoto.portal.login.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Start: the manifest's launcher is the splash screen; it asks for its permissions, and with them granted opens the
 * login screen (or the fingerprint login) after its pause; with a required one refused it shows its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;
    private ActivityController<SplashActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.awaitStart();
    }

    @After
    public void tearDown() {
        // Every test builds a controller through startFromLauncher; tearing it down releases the
        // activity before the next test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private SplashActivity startFromLauncher() {
        // setPackage limits the query to this app; exactly one launcher must match, and it must be
        // SplashActivity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        assertEquals(SplashActivity.class.getName(), launchers.get(0).activityInfo.name);
        controller = Robolectric.buildActivity(SplashActivity.class, main.setClassName(app, launchers.get(0).activityInfo.name));
        // setup runs the activity up to resumed, so the permission request has already been made
        // when this returns.
        return controller.setup().get();
    }

    /** Runs the main looper's clock forward, as the splash pause is a message on it. */
    private static void runClock(int millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void grantManifestPermissions() throws Exception {
        // GET_PERMISSIONS fills requestedPermissions; each required permission must be declared
        // before all declared ones are granted.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        List<String> requested = Arrays.asList(info.requestedPermissions);
        for (String permission : PermissionUtils.getRequiredPermissions()) {
            assertTrue(permission + " is not in the manifest", requested.contains(permission));
        }
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    @Test
    public void withThePermissionsGrantedTheLauncherReachesTheLoginScreenAfterThePause() throws Exception {
        grantManifestPermissions();
        SplashActivity splash = startFromLauncher();

        // After 1000 ms nothing is started, and after 1700 ms the login screen is. So the pause
        // ends after 1000 ms and no later than 1700 ms.
        runClock(1000);
        assertNull(shadowOf(app).getNextStartedActivity());

        runClock(700);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withFingerprintLoginOnTheSplashShowsTheFingerprintLogin() throws Exception {
        grantManifestPermissions();
        // Set before start, so the splash reads the fingerprint flag when it decides where to go.
        PreferenceUtils.putValue(app, "sp_flag_login_finger", true);
        SplashActivity splash = startFromLauncher();

        runClock(1700);
        assertTrue(splash.getSupportFragmentManager().findFragmentByTag("FingerLoginFragment") instanceof FingerLoginDialog);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Answers the splash's permission request as a user who refuses this one and allows the others. */
    private void refuseOnly(SplashActivity splash, String refused) {
        // Answers the request the splash actually made, in its own order.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            boolean denied = refused.equals(asked[i]);
            results[i] = denied ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            // Allowed ones are also granted in the shadow app, so the splash's later permission
            // checks see them; the refused one stays ungranted.
            if (!denied) {
                shadowOf(app).grantPermissions(asked[i]);
            }
        }
        splash.onRequestPermissionsResult(0, asked, results);
    }

    @Test
    public void refusingStorageShowsThePermissionDialogAndOpensNothing() {
        SplashActivity splash = startFromLauncher();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // The splash asks for exactly the required permissions, in the same order.
        assertEquals(Arrays.asList(PermissionUtils.getRequiredPermissions()), Arrays.asList(asked));
        refuseOnly(splash, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        runClock(1700);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.Login_permission_tips),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Draining the started intents shows that only permission requests were started and the
        // login screen never was.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void refusingOnlyTheCameraStillReachesTheLoginScreen() {
        SplashActivity splash = startFromLauncher();
        // The camera is not treated as required, so refusing it alone still leads to login.
        refuseOnly(splash, Manifest.permission.CAMERA);
        runClock(1700);

        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anInterruptedPermissionRequestOpensNothing() {
        SplashActivity splash = startFromLauncher();
        // Empty arrays, as delivered when a permission request is interrupted.
        splash.onRequestPermissionsResult(0, new String[0], new int[0]);
        runClock(1700);

        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
        assertTrue(!splash.isFinishing());
    }

    /** Refuses every permission the splash asks for and confirms its dialog; returns the settings page it opens. */
    private Intent refuseAllAndOpenTheSettingsPage(SplashActivity splash) {
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(0, asked, results);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button opens the app's settings page for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runClock(10);
        Intent settings;
        do {
            // Permission-request intents are skipped until the settings page intent comes up.
            settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(settings.getAction()));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Drained so that a later getNextStartedActivity sees only what starts after the return
        // from settings.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what was started so far: the permission requests and the settings page
        }
        return settings;
    }

    @Test
    public void allowingEverythingOnTheSettingsPageAndComingBackReachesTheLoginScreen() throws Exception {
        SplashActivity splash = startFromLauncher();
        Intent settings = refuseAllAndOpenTheSettingsPage(splash);

        grantManifestPermissions();
        // The settings page returns RESULT_CANCELED; on that return the splash checks its
        // permissions again.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        runClock(1700);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void comingBackFromTheSettingsPageWithOneStillRefusedShowsTheDialogAgain() throws Exception {
        SplashActivity splash = startFromLauncher();
        Intent settings = refuseAllAndOpenTheSettingsPage(splash);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();

        grantManifestPermissions();
        // One permission that was refused before stays refused, so the dialog must come back.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        runClock(1700);

        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog instance, not the first one left open.
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void theWrongPasswordLockoutIsClearedOnlyThirtyMinutesAfterItStarted() throws Exception {
        grantManifestPermissions();
        long now = System.currentTimeMillis();
        // Five failures, the last 29 minutes ago (1,740,000 ms), short of thirty minutes, so the
        // count is kept.
        PreferenceUtils.putValue(app, "sp_psw_err_count", 5);
        PreferenceUtils.putValue(app, "sp_psw_err_time", now - 29 * 60 * 1000L);
        startFromLauncher();
        assertEquals(5, (int) PreferenceUtils.getIntegerWithDefault(app, "sp_psw_err_count", 0));
        // Destroyed here because the next startFromLauncher replaces the controller field.
        controller.pause().stop().destroy();

        // Now 31 minutes ago (1,860,000 ms). The count and time are reset to 0, and the -1
        // defaults tell a reset value apart from a missing one.
        PreferenceUtils.putValue(app, "sp_psw_err_time", now - 31 * 60 * 1000L);
        startFromLauncher();
        assertEquals(0, (int) PreferenceUtils.getIntegerWithDefault(app, "sp_psw_err_count", -1));
        assertEquals(0L, (long) PreferenceUtils.getLongValue(app, "sp_psw_err_time", -1L));
    }
}
