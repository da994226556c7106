/*
 * Robolectric tests of the Devices tab after a LoginFixture login: the tree comes from the
 * fixture's platform server, and the tests change the server's settings and send its pushes to
 * watch the tree follow. openDevices logs in, switches to the tab and idles the looper before it
 * looks the fragment up by its "Device" tag. The PortalViews helpers read names and states out of
 * the tree (rv_tree) and the path bar (rv_tier) and capture the next started Intent.
 */
package com.zalvoto.portal.main.view.alarm;

import static com.zalvoto.portal.PortalViews.awaitNames;
import static com.zalvoto.portal.PortalViews.awaitTexts;
import static com.zalvoto.portal.PortalViews.destination;
import static com.zalvoto.portal.PortalViews.click;
import static com.zalvoto.portal.PortalViews.nextStarted;
import static com.zalvoto.portal.PortalViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import platform.standin.ConfigBlock;
import platform.standin.DeviceCommands;
import platform.standin.PlatformServer;
import platform.standin.Settings;

/**
 * The Devices tab walks the server's tree (root, area, device, channel) with the online states the server reports, and
 * follows the server's state and configuration pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {

    /**
     * Channel ids that live and playback Intents must carry in the "ARouter_key_channel" extra.
     */
    private static final String FRONT_DOOR = "{C0000000-0000-0000-0000-000000000101}";
    private static final String LOBBY = "{C0000000-0000-0000-0000-000000000102}";

    @Rule
    public final LoginFixture login = new LoginFixture();

    /**
     * Each call logs in again, so call it once per test.
     */
    private View openDevices() {
        MainActivity main = login.logIn();
        main.findViewById(R.id.iv_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("Device").getView();
    }

    @Test
    public void theTreeGoesFromAreaToDeviceToChannelAndThePathLeadsBack() {
        View tab = openDevices();
        RecyclerView tree = tab.findViewById(R.id.rv_tree);
        RecyclerView path = tab.findViewById(R.id.rv_tier);

        // The root level shows one area; clicking it lists its devices with the states the server
        // reports.
        awaitNames(tree, "Head office");
        click(tree, 0, R.id.cl_content);
        awaitNames(tree, "Entrance NVR", "Car park NVR");
        assertEquals(Arrays.asList("Online", "Offline"), texts(tree, R.id.tv_state));
        // an offline device does not open
        click(tree, 1, R.id.cl_content);
        assertEquals(tab.getContext().getString(R.string.common_warr_str_device_offline), ShadowToast.getTextOfLatestToast());
        // Path entries keep their exact spacing: "root " and then " -> name" for each level below.
        awaitNames(path, "root ", " -> Head office");

        click(tree, 0, R.id.cl_content);
        awaitNames(tree, "Front door", "Lobby");
        assertEquals(Arrays.asList("Online", "Online"), texts(tree, R.id.tv_state));
        awaitNames(path, "root ", " -> Head office", " -> Entrance NVR");

        // Channel rows start activities directly; the extra identifies the channel that was
        // clicked, FRONT_DOOR at 0 and LOBBY at 1.
        click(tree, 0, R.id.tv_live);
        Intent live = nextStarted();
        assertEquals(destination("/live/liveActivity"), live.getComponent().getClassName());
        assertEquals(FRONT_DOOR, live.getStringExtra("ARouter_key_channel"));
        click(tree, 1, R.id.tv_playback);
        Intent playback = nextStarted();
        assertEquals(destination("/playback/PlayBackActivity"), playback.getComponent().getClassName());
        assertEquals(LOBBY, playback.getStringExtra("ARouter_key_channel"));

        // Entry 1 of the path is the area. Clicking it drops the deeper entries and lists that
        // area's devices again.
        click(path, 1, R.id.cl_content);
        awaitNames(path, "root ", " -> Head office");
        awaitNames(tree, "Entrance NVR", "Car park NVR");
    }

    @Test
    public void theServersStateAndConfigurationPushesUpdateTheTree() throws Exception {
        View tab = openDevices();
        RecyclerView tree = tab.findViewById(R.id.rv_tree);
        awaitNames(tree, "Head office");
        click(tree, 0, R.id.cl_content);
        awaitNames(tree, "Entrance NVR", "Car park NVR");

        // a device joins the platform: a config update, then its state
        PlatformServer server = login.server();
        // The new device goes into the server's first area, the one whose devices are listed, with
        // its fields set as the settings hold them.
        Settings.Device lift = new Settings.Device();
        lift.id = "{D0000000-0000-0000-0000-000000000003}";
        lift.area = server.settings().areas.get(0).id;
        lift.name = "Lift NVR";
        lift.nodeType = 259;
        lift.online = true;
        // It is added to the server's settings first, then announced by a config push and a state
        // push; the test expects it third and online only after both.
        server.settings().devices.add(lift);
        DeviceCommands.pushConfigUpdate(server, DeviceCommands.deviceUpdate(ConfigBlock.ADD, lift));
        DeviceCommands.pushConnectStates(server);
        awaitNames(tree, "Entrance NVR", "Car park NVR", "Lift NVR");
        awaitTexts(tree, R.id.tv_state, "Online", "Offline", "Online");

        // a channel goes offline
        click(tree, 0, R.id.cl_content);
        awaitNames(tree, "Front door", "Lobby");
        // Marks only LOBBY offline, so position 1 changes and position 0 stays online.
        DeviceCommands.pushConnectState(server, LOBBY, false);
        awaitTexts(tree, R.id.tv_state, "Online", "Offline");
        click(tree, 1, R.id.tv_live);
        assertEquals(tab.getContext().getString(R.string.common_warr_str_channel_offline), ShadowToast.getTextOfLatestToast());
        // An offline channel shows a toast and starts no activity.
        assertNull(nextStarted());
    }
}
