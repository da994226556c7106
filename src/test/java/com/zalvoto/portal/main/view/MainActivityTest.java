/*
 * Checks that both ways of leaving a logged-in session end at the splash screen with the socket
 * engine cleared. The first case confirms the exit row on the My tab and waits until the server no
 * longer holds a session. The second stops the server, waits for the intent that the main screen
 * sends to itself and delivers it by hand. That intent then leads to the splash screen.
 */
package com.zalvoto.portal.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.f_tvt_net.cache.SocketEngineHolder;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.R;
import com.zalvoto.portal.splash.view.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Leaving a session: logout from the My tab, and the server closing the connection, both end at the splash screen with
 * the connection closed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    @Test
    public void logoutFromTheMyTabReturnsToTheSplashScreenAndClosesTheConnection() {
        MainActivity main = login.logIn();
        // One session on the server after login. The logout case later waits for it to drop to
        // zero.
        assertEquals(1, login.server().sessions().size());

        main.findViewById(R.id.iv_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = main.getSupportFragmentManager().findFragmentByTag("My").getView().findViewById(R.id.rv_menu);
        // the rows are built on a background thread
        assertTrue(LoginFixture.await(() -> rows.getAdapter() != null));
        // Row 5 may be off screen. Scrolling and idling lays it out, since
        // `findViewHolderForAdapterPosition` finds only rows that have been laid out.
        rows.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 5 is the exit row, as the confirmation message checked next shows.
        rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.cl_content).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.No_Use_Exit_Soft),
                ((TextView) confirm.findViewById(R.id.tv_message_dialog_message)).getText().toString());
        // The right-hand button confirms the exit.
        confirm.findViewById(R.id.tv_message_dialog_right).performClick();

        assertNotNull(LoginFixture.awaitStarted(SplashActivity.class));
        assertTrue(main.isFinishing());
        // The socket engine is cleared on the app's side at once.
        assertNull(SocketEngineHolder.getInstance().getSocketEngine());
        // The server notices the closed session only later, so this check polls.
        assertTrue(LoginFixture.await(() -> login.server().sessions().isEmpty()));
    }

    @Test
    public void theServerClosingTheConnectionSendsTheUserBackToTheSplashScreen() {
        MainActivity main = login.logIn();
        // Kept so the intent the screen sends to itself can be delivered with `newIntent` below.
        ActivityController<MainActivity> controller = login.controllerOf(main);

        login.server().stop();
        // on_server_die: the screen logs out and has the main screen (single top) take the user to the splash screen
        Intent exit = LoginFixture.awaitStarted(MainActivity.class);
        assertNotNull(exit);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.base_net_die_warr), ShadowToast.getTextOfLatestToast());
        assertNull(SocketEngineHolder.getInstance().getSocketEngine());
        // Robolectric does not route a started intent back to the running activity. This hands it
        // to `MainActivity`'s new-intent path, which then opens the splash screen.
        controller.newIntent(exit);

        assertNotNull(LoginFixture.awaitStarted(SplashActivity.class));
        assertTrue(main.isFinishing());
    }
}
