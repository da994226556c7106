/*
 * Drives full password logins through the login screen against the fixture's server.
 * `LoginFixture` opens the screen, types the credentials and submits. A successful submit returns
 * the intent for the next screen; a refused one returns null. The success case follows that intent
 * into the main screen and reads the device tree the server sent. The lockout case counts the
 * refusal messages down and checks the server receives nothing while locked. It then backdates the
 * stored start time and restarts through the splash screen. The remember case logs in, closes the
 * screens and reopens the form to find it refilled.
 */
package com.zalvoto.portal.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.view.MainActivity;
import com.zalvoto.portal.splash.view.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.standin.Protocol;

/**
 * Password login against the platform-server stand-in, through the login screen: the right password opens the main
 * screen with the server's device tree, wrong ones count down to the lockout, and "remember" fills the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {

    /**
     * As a JUnit rule, it is set up and torn down around each test. It supplies the server, the
     * credentials and the screen helpers used below.
     */
    @Rule
    public final LoginFixture login = new LoginFixture();

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void theRightPasswordShowsTheLoadingProgressAndOpensHomeWithTheServersDeviceTree() {
        LoginActivity screen = login.openLogin();
        login.type(screen, login.user(), login.password(), true);
        Intent next = login.submit(screen);

        // The last toast goes into the failure message, so a refused login explains itself.
        assertNotNull("no main screen; last message: " + ShadowToast.getTextOfLatestToast(), next);
        // the config pack came in parts, each shown as a percentage in the loading dialog
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tvTip);
        // The tip ends at the last part's percentage, so a pack that stopped early would show a
        // lower number.
        assertEquals(app.getString(R.string.loading) + "100%", text(tip));
        assertEquals(app.getString(R.string.Login_succ), ShadowToast.getTextOfLatestToast());
        // A successful login finishes the login screen.
        assertTrue(screen.isFinishing());

        MainActivity main = login.open(MainActivity.class, next).get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Home").isVisible());

        ConfigPack.Platform_Area root = AppState.currentConfig.getPlatformTree();
        assertEquals(1, root.areas.size());
        ConfigPack.Platform_Area area = root.areas.get(0);
        // Names arrive as fixed-size byte arrays. `trim()` strips any characters at or below a
        // space, including zero padding, before the names are compared.
        assertEquals("Head office", new String(area.areaInfo.name).trim());
        assertEquals(2, area.devices.size());
        assertEquals("Entrance NVR", new String(area.devices.get(0).deviceInfo.name).trim());
        assertEquals(2, area.devices.get(0).channels.size());
        assertEquals("Car park NVR", new String(area.devices.get(1).deviceInfo.name).trim());
        assertEquals(1, area.devices.get(1).channels.size());
    }

    @Test
    public void wrongPasswordsCountDownToALockoutThatOnlyThirtyMinutesLift() throws Exception {
        String wrong = app.getString(R.string.net_err_user_error_psw_err);
        LoginActivity screen = login.openLogin();
        // The toast after try n reports 5 - n tries left: try 1 shows 4 and try 5 shows 0. The
        // next try is then at the limit.
        for (int tries = 1; tries <= 5; tries++) {
            login.type(screen, login.user(), "not-" + login.password(), false);
            assertNull(login.submit(screen));
            assertEquals(wrong + String.format(app.getString(R.string.warr_psw_err), 5 - tries),
                    ShadowToast.getTextOfLatestToast());
        }

        // the sixth try, even with the right password, is refused without asking the server
        login.server().clearReceived();
        login.type(screen, login.user(), login.password(), false);
        assertNull(login.submit(screen));
        assertEquals(app.getString(R.string.portal_str_err_login_psw_err_limit), ShadowToast.getTextOfLatestToast());
        // A null here means the server got nothing in 500 ms since its received list was cleared.
        // The refusal happened without any request being sent.
        assertNull(login.server().awaitCommand(Protocol.NONE, 500));

        // 31 minutes after the lockout began, the next start of the program lifts it
        long began = PreferenceUtils.getLongValue(app, "sp_psw_err_time", 0L);
        // Moves the start back 31 × 60 × 1000 = 1,860,000 ms, just past a 30-minute window.
        PreferenceUtils.putValue(app, "sp_psw_err_time", began - 31 * 60 * 1000L);
        // Opening the splash screen stands for the next start of the program; that start is what
        // lifts the lockout.
        login.open(SplashActivity.class, new Intent(app, SplashActivity.class));
        screen = login.openLogin();
        login.type(screen, login.user(), login.password(), false);
        // A non-null intent means the correct password now gets through.
        assertNotNull(login.submit(screen));
    }

    @Test
    public void aLoginWithRememberTickedIsOfferedOnTheNextStart() {
        login.logIn();
        login.closeScreens();

        LoginActivity screen = login.openLogin();
        // The port is compared as field text, so it is turned into a string.
        String port = String.valueOf(login.server().getPort());
        assertEquals(login.user(), text((EditText) screen.findViewById(R.id.username)));
        assertEquals(login.password(), text((EditText) screen.findViewById(R.id.password)));
        assertEquals("127.0.0.1", text((EditText) screen.findViewById(R.id.address)));
        assertEquals(port, text((EditText) screen.findViewById(R.id.port)));

        // the heart at the end of the address field opens the saved logins
        EditText address = screen.findViewById(R.id.address);
        // An `ACTION_UP` at x = width − 2, y = 2 lands at the field's right end, where the
        // saved-logins icon is hit.
        address.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, address.getWidth() - 2, 2, 0));
        PopupWindow saved = shadowOf(app).getLatestPopupWindow();
        assertTrue(saved.isShowing());
        ListView list = saved.getContentView().findViewById(R.id.pop_windows_login_info_listview);
        // Exactly one row, since only one login was saved.
        assertEquals(1, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.login_listView_item_tv);
        // The row's text is the failure message. The row must name both the address with its port
        // and the user.
        assertTrue(text(row), text(row).contains("127.0.0.1:" + port) && text(row).contains(login.user()));
    }
}
