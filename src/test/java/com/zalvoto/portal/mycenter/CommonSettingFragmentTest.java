/*
 * Drives the My tab's common settings screen against the fixture's server and checks what it sends
 * and what it stores. After login, the test waits until the main screen's first subscription is
 * answered and stored. It then flips the two switches and checks three things: the toast, what the
 * newest session holds at the server, and the single UserLocalSet row. Last, it closes the
 * screens, stops the network manager, clears the server's received log and logs in again, to show
 * the stored values go out with the next login.
 */
package com.zalvoto.portal.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.f_tvt_db.setting.UserLocalSet;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import platform.standin.Command;
import platform.standin.PlatformServer;
import platform.standin.Protocol;
import platform.standin.Session;
import platform.standin.SettingsCommands;

/**
 * Common settings (My tab, row 2): the face-comparison subscription and thumbnail switches go to the analysis server
 * (AISUBSCRIPTION) and, once it answers, are kept for the user and server in UserLocalSet, from where the next login
 * sends them again; thumbnails without the subscription are refused without asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSettingFragmentTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    /**
     * Counts only commands with code AI and sub-code AI_SUBSCRIPTION; other AI sub-codes and other
     * commands are skipped, and an empty log gives 0.
     */
    private static int subscriptionsSent(PlatformServer server) {
        int n = 0;
        for (Command c : server.received()) {
            if (c.code == Protocol.AI && c.aiSubCode == SettingsCommands.AI_SUBSCRIPTION) {
                n++;
            }
        }
        return n;
    }

    /** the subscription the client's newest connection holds at the server */
    private static SettingsCommands.Subscription held(PlatformServer server) {
        List<Session> sessions = server.sessions();
        // The last session in the server's list is read as the newest; with no session the answer
        // is null, which the awaits below treat as not yet held.
        return sessions.isEmpty() ? null : SettingsCommands.subscription(sessions.get(sessions.size() - 1));
    }

    private static UserLocalSet kept() {
        List<UserLocalSet> rows = DelegateApplication.getInstance().daoSession.getUserLocalSetDao().loadAll();
        // Exactly one row must exist, so this both reads the stored setting and fails on none or
        // on a duplicate row for the same user and server.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static void toggle(RecyclerView rows, int position) {
        // The reset makes the latest toast one caused by this click, so an earlier success message
        // cannot satisfy a following await.
        ShadowToast.reset();
        MyTab.row(rows, position).findViewById(R.id.iv_switch).performClick();
        // Runs the work the click posted to the main thread before any check reads the switch or
        // the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(RecyclerView rows, int position) {
        return ((CompoundButton) MyTab.row(rows, position).findViewById(R.id.iv_switch)).isChecked();
    }

    @Test
    public void theSwitchesGoToTheAnalysisServerAndAreKeptForTheUserAndServer() {
        MainActivity main = login.logIn();
        PlatformServer server = login.server();
        // the main screen sends the kept subscription (none yet: off) when it starts; the answer stores it
        assertTrue(LoginFixture.await(() -> held(server) != null
                && DelegateApplication.getInstance().daoSession.getUserLocalSetDao().count() == 1));
        // The stored row is keyed by the logged-in user and the GUID of the current link.
        assertEquals(login.user(), kept().getUserName());
        assertEquals(NetConfig.linkGuid.GetGuidString(), kept().getAuthGuid());
        // Row 2 of the My tab opens CommonSetFragment; its list must reach two rows, used here as
        // 0 = subscription and 1 = thumbnail.
        RecyclerView rows = MyTab.rows(MyTab.open(main, 2, "CommonSetFragment"), 2);
        assertFalse(checked(rows, 0));
        assertFalse(checked(rows, 1));

        toggle(rows, 1);
        assertTrue(LoginFixture.await(() -> main.getString(R.string.portal_str_err_pemission_lost_for_thumbnail)
                .equals(ShadowToast.getTextOfLatestToast()) && !checked(rows, 1)));
        // Still only the one sent at start, so the refused thumbnail did not reach the server.
        assertEquals(1, subscriptionsSent(server));

        // With the subscription on, the server holds send true and thumbnail false.
        toggle(rows, 0);
        assertTrue(LoginFixture.await(() -> main.getString(R.string.portal_str_warr_subscribe_succcess)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(held(server).send);
        assertFalse(held(server).thumbnail);
        assertTrue(kept().getSubscribe());

        // The same thumbnail switch is now accepted because the subscription is on.
        toggle(rows, 1);
        assertTrue(LoginFixture.await(() -> main.getString(R.string.portal_str_warr_thumnail_succcess)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(held(server).send);
        assertTrue(held(server).thumbnail);
        assertTrue(kept().getThumbnail());
        assertTrue(LoginFixture.await(() -> checked(rows, 0) && checked(rows, 1)));

        // the next login of the user at this server sends what was kept
        login.closeScreens();
        NetManager.getInstance().stop();
        // Waiting until no session is left makes the next login's session the only one, so held()
        // reads that session.
        assertTrue(LoginFixture.await(() -> server.sessions().isEmpty()));
        // Cleared so that a count of 1 after the new login means exactly the one subscription that
        // login sent.
        server.clearReceived();
        login.logIn();
        assertTrue(LoginFixture.await(() -> subscriptionsSent(server) == 1 && held(server) != null));
        assertTrue(held(server).send);
        assertTrue(held(server).thumbnail);
    }
}
