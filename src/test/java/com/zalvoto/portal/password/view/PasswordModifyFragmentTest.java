package com.zalvoto.portal.password.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_net.cache.SocketEngineHolder;
import com.zalvoto.f_tvt_net.retrofit.bean.BaseServer;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.login.view.LoginActivity;
import com.zalvoto.portal.main.view.MainActivity;
import com.zalvoto.portal.mycenter.MyTab;
import com.zalvoto.portal.splash.view.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import platform.standin.ConfigHttp;
import platform.standin.SettingsCommands;

/**
 * Change password: from the user centre, over HTTP to the configuration port the server reported at login
 * (reqLogin, doLogin, editUserPassword), then back to the splash screen, where the new password logs in and the old
 * one no longer does; the form's own checks and a wrong old password show their messages and send nothing or change
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordModifyFragmentTest {

    private static final String NEW_PASSWORD = "Admin1234";

    @Rule
    public final LoginFixture login = new LoginFixture();

    /** My tab, user centre (row 0), change password (its row 2). */
    private static PasswordModifyFragment openPasswordChange(MainActivity main) {
        RecyclerView center = MyTab.rows(MyTab.open(main, 0, "MyCenterFragment"), 3);
        // the user centre shows the logged-in user
        assertEquals("admin", MyTab.text(center, 1, R.id.tv_dis));
        MyTab.click(center, 2);
        return (PasswordModifyFragment) main.getSupportFragmentManager().findFragmentByTag("ModifyPSWFragment");
    }

    private static void submit(PasswordModifyFragment form, String old, String newPassword, String confirm) {
        ((EditText) form.getView().findViewById(R.id.et_oldPsw)).setText(old);
        ((EditText) form.getView().findViewById(R.id.et_newPsw)).setText(newPassword);
        ((EditText) form.getView().findViewById(R.id.et_newPsw_confirm)).setText(confirm);
        ShadowToast.reset();
        form.getView().findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** whether the loading dialog (BaseLoadingActivity's AlertDialog) is up */
    private static boolean loadingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theChangeRunsTheHttpExchangeAtTheReportedPortAndOnlyTheNewPasswordLogsInAfterIt() {
        MainActivity main = login.logIn();
        ConfigHttp http = SettingsCommands.http(login.server());
        // the port came with the server's push, the host is the login address
        assertTrue(LoginFixture.await(() -> BaseServer.API_CONFIG_SERVER_PORT == http.port()));
        assertEquals("http://127.0.0.1:" + http.port() + "/", BaseServer.getHttpAddress());
        PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication, "sp_flag_login_finger", true);

        PasswordModifyFragment form = openPasswordChange(main);
        submit(form, login.password(), NEW_PASSWORD, NEW_PASSWORD);

        assertNotNull(LoginFixture.awaitStarted(SplashActivity.class));
        assertEquals(Arrays.asList("/reqLogin", "/doLogin", "/editUserPassword"), http.requests());
        assertEquals(md5(NEW_PASSWORD), http.passwordMd5());
        // the reply's thread starts the splash and then finishes the screen
        assertTrue(LoginFixture.await(main::isFinishing));
        // the toast is posted to the main thread from the reply's thread, the splash is started at once
        assertTrue(LoginFixture.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(main.getString(R.string.portal_psw_warr_modify_psw_success), ShadowToast.getTextOfLatestToast());
        // the saved password is the new one, the fingerprint login is dropped, the connection is closed
        assertEquals(NEW_PASSWORD, DelegateApplication.getInstance().daoSession.getLoginInfoDao().loadAll().get(0).getPassword());
        assertFalse(PreferenceUtils.getBooleanWithDefault(DelegateApplication.getInstance().mApplication, "sp_flag_login_finger", true));
        assertNull(SocketEngineHolder.getInstance().getSocketEngine());

        // from now on the server takes the new password alone
        LoginActivity again = login.openLogin();
        login.type(again, login.user(), login.password(), true);
        assertNull(login.submit(again));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.net_err_user_error_psw_err)));
        login.type(again, login.user(), NEW_PASSWORD, true);
        assertNotNull(login.submit(again));
        assertEquals(main.getString(R.string.Login_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBlankFieldDifferentNewPasswordsOrAWrongOldPasswordShowTheirMessages() {
        MainActivity main = login.logIn();
        ConfigHttp http = SettingsCommands.http(login.server());
        assertTrue(LoginFixture.await(() -> BaseServer.API_CONFIG_SERVER_PORT == http.port()));
        PasswordModifyFragment form = openPasswordChange(main);

        submit(form, "", NEW_PASSWORD, NEW_PASSWORD);
        assertEquals(main.getString(R.string.portal_psw_warr_oldpsw_empty), ShadowToast.getTextOfLatestToast());
        submit(form, login.password(), "", "");
        assertEquals(main.getString(R.string.portal_psw_warr_newpsw_not_suport), ShadowToast.getTextOfLatestToast());
        submit(form, login.password(), NEW_PASSWORD, NEW_PASSWORD + "x");
        assertEquals(main.getString(R.string.portal_psw_warr_psw_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), http.requests());

        submit(form, "wrong-" + login.password(), NEW_PASSWORD, NEW_PASSWORD);
        String failed = main.getString(R.string.portal_str_warr_modify_password_error);
        assertTrue(LoginFixture.await(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Arrays.asList("/reqLogin", "/doLogin", "/editUserPassword"), http.requests());
        assertEquals(md5(login.password()), http.passwordMd5());
        assertFalse(main.isFinishing());
        assertTrue(LoginFixture.await(() -> !loadingShown()));
        assertTrue(((DialogFragment) form).getDialog().isShowing());
        assertEquals(login.password(), DelegateApplication.getInstance().daoSession.getLoginInfoDao().loadAll().get(0).getPassword());
    }

    private static String md5(String text) {
        return com.zalvoto.f_tvt_security.crypto.EncodeUtil.md5Hex(text);
    }
}
