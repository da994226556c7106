/*
 * Logs in in serial-number mode, through the relay the fixture runs, to the server registered
 * under the typed serial number. `typeWithSerialNumber` fills the usual credentials, ticks SN mode
 * and types the serial number. It then points address and port at the relay. Submitting with the
 * server's own number reaches the main screen with its device tree, and the Target library tile
 * opens. The same session also stores a pushed face comparison with its attributes. A serial
 * number no server has sends nothing to the server and ends in the request timeout. That timeout
 * is shortened for the test and restored afterwards.
 */
package com.zalvoto.portal.login.view;

import static com.zalvoto.portal.PortalViews.awaitNames;
import static com.zalvoto.portal.PortalViews.click;
import static com.zalvoto.portal.PortalViews.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_face.album.view.FaceSubmitActivity;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_net.cache.RequestManager;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.standin.AlarmCommands;

/**
 * Login by serial number (SN mode): the P2P library goes through the NAT relay at the form's address and port to the
 * platform server known under the serial number typed.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialNumberLoginTest {

    /**
     * Provides the server, the relay and the login helpers, set up around each test.
     */
    @Rule
    public final LoginFixture login = new LoginFixture();

    /** The user's form with SN mode ticked, the serial number typed and the relay's address and port. */
    private LoginActivity typeWithSerialNumber(String sn) {
        LoginActivity screen = login.openLogin();
        login.type(screen, login.user(), login.password(), false);
        // ticking SN mode fills a default NAT server, which a user here replaces by the relay stand-in
        screen.findViewById(R.id.sn_checkbox).performClick();
        ((EditText) screen.findViewById(R.id.sn)).setText(sn);
        ((EditText) screen.findViewById(R.id.address)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.port)).setText(String.valueOf(login.relay().getPort()));
        // Returned unsubmitted, so each test chooses the serial number and then submits.
        return screen;
    }

    @Test
    public void theServersSerialNumberLogsInThroughTheRelayAndOpensHomeWithTheDeviceTree() {
        // The serial number is read from the server's own settings, so it always matches the one
        // the relay can reach.
        Intent next = login.submit(typeWithSerialNumber(login.server().settings().sn));

        assertNotNull("no main screen; last message: " + ShadowToast.getTextOfLatestToast(), next);
        MainActivity main = login.open(MainActivity.class, next).get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Home").isVisible());
        // Only the first area and its device count are checked; the device tree is covered in
        // detail by the password login test.
        ConfigPack.Platform_Area area = AppState.currentConfig.getPlatformTree().areas.get(0);
        assertEquals("Head office", new String(area.areaInfo.name).trim());
        assertEquals(2, area.devices.size());
    }

    @Test
    public void theReplysProtocolVersionComesThroughSoTargetLibraryOpensAndFaceComparisonsAreReadAsSuch() throws Exception {
        MainActivity main = login.open(MainActivity.class, login.submit(typeWithSerialNumber(login.server().settings().sn))).get();
        RecyclerView tiles = main.getSupportFragmentManager().findFragmentByTag("Home").getView().findViewById(R.id.rv_menu);
        // Waits until the Home tiles show these names in this order. That fixes "Target library"
        // at index 6, counting Live as 0.
        awaitNames(tiles, "Live", "Playback", "Face compare", "File manager", "Visitor appointment", "Visitor management", "Target library", "More");
        // Clicks tile 6, Target library, on its root view.
        click(tiles, 6, R.id.rootView);
        // Null here would mean the click started nothing, for instance because the screen refused
        // with a toast.
        Intent started = nextStarted();
        assertNotNull("refused: " + ShadowToast.getTextOfLatestToast(), started);
        assertEquals(FaceSubmitActivity.class.getName(), started.getComponent().getClassName());

        // male, no mask, 38.1 degrees, matched with 87.5 %: version 5's layout
        AlarmCommands.pushFace(login.server(), AlarmCommands.FACE_COMPARE, new AlarmCommands.Face("Lobby", 7,
                "#2E7D32", new int[][]{{1, 1}, {7, 2}, {14, 3810}}).compared(875, "Staff", "Zhang Wei"), true);
        // The alarm is written to the database off the test thread, so the test polls until one
        // row exists.
        assertTrue(LoginFixture.await(() -> BaseApplication.getInstance().getDaoSession().getAlarmBeanDao().count() == 1));
        AlarmBean face = BaseApplication.getInstance().getDaoSession().getAlarmBeanDao().loadAll().get(0);
        assertEquals("Face comparison", face.getStrAlarmType());
        assertEquals("{\"Gender\":\"Male\",\"Mask\":\"No mask\",\"Temperature\":\"38.1 ℃\"}", face.getAttrJson());
        // The face id is the 7 passed to `Face` above, stored unchanged.
        assertEquals(7, face.getFaceId());
    }

    @Test
    public void anUnknownSerialNumberReachesNoServerAndEndsInTheRequestTimeout() {
        // the program's own 15 s, shortened so that the test waits seconds
        long timeout = RequestManager.requestTimeoutMillis;
        // Set to 1000 ms before submitting and restored in `finally`, so later tests get the
        // original value even if the assertion fails.
        RequestManager.requestTimeoutMillis = 1000;
        try {
            // The "X" prefix gives a serial number under which no server is known.
            assertNull(login.submit(typeWithSerialNumber("X" + login.server().settings().sn)));
        } finally {
            RequestManager.requestTimeoutMillis = timeout;
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_request_timeout),
                ShadowToast.getTextOfLatestToast());
        // The server's received list stays empty: the request never reached it.
        assertTrue(login.server().received().isEmpty());
    }
}
