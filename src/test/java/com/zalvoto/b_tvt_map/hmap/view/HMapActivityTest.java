/*
 * Drives the hot map page after a zh-locale login: every test opens it from the Home tile through
 * HotMapFixture. Each test then acts as the page over the bridge with fixture.call, pushes alarms
 * as local broadcasts, works the follow drawer, or has the server push a config change. It then
 * reads the JavaScript the app last loaded or evaluated in the page's WebView. Follows are saved
 * through AttentionManager, and AppState.lastLocation is a static shared across tests that
 * tearDown clears.
 */
package com.zalvoto.b_tvt_map.hmap.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.b_tvt_map.HotMapFixture;
import com.zalvoto.b_tvt_map.R;
import com.zalvoto.b_tvt_map.hmap.view.dialog.AttentionFragment;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.AttentionManager;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.PortalViews;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import platform.standin.ConfigBlock;
import platform.standin.DeviceCommands;
import platform.standin.Settings;

/**
 * The zh qualifier gives the locale whose Home tab lists the map tile that
 * HotMapFixture.openMapTile waits for by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class HMapActivityTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    @After
    public void tearDown() {
        // AppState.lastLocation is static and outlives the test, and the first test sets it
        // directly, so it is cleared after each one.
        HotMapFixture.tearDown();
    }

    private static JSONObject data(JSONObject answer) throws Exception {
        // The app's answer carries data as a JSON string rather than a nested object, so it is
        // parsed a second time; a null answer (no reply from the app) fails here with a
        // NullPointerException.
        return new JSONObject(answer.getString("data"));
    }

    @Test
    public void pageBridgeCallsReachTheApp() throws Exception {
        HotMapFixture fixture = new HotMapFixture(login);
        HMapActivity map = fixture.openMapPage();
        String frontDoor = HotMapFixture.guidJson(HotMapFixture.FRONT_DOOR);

        // getLocation: the last GPS fix, in the page's coordinates (longitude and latitude kept apart)
        AppState.lastLocation = HotMapFixture.location(39.906, 116.391);
        // Passing "null" makes the page send {"params":null}; the 0.02 tolerance lets the reported
        // point differ slightly from the fix set just above, since it is given in the page's
        // coordinates.
        JSONObject location = data(fixture.call(map, "CPLocation", "getLocation", "null"));
        assertEquals(39.906, location.getDouble("lat"), 0.02);
        assertEquals(116.391, location.getDouble("lng"), 0.02);

        // collectChannel: follows, then unfollows, the camera for the logged-in user
        assertTrue(data(fixture.call(map, "CPVideo", "collectChannel", frontDoor)).getBoolean("isAttention"));
        // After one collectChannel the followed list holds exactly the front door's GUID string
        // and nothing else.
        assertEquals(Arrays.asList(HotMapFixture.FRONT_DOOR.GetGuidString()), Arrays.asList(AttentionManager.getAttentionChannelGuids()));
        // The same call a second time toggles the follow off, and the attention table must then be
        // empty, so unfollowing deletes the stored row.
        assertFalse(data(fixture.call(map, "CPVideo", "collectChannel", frontDoor)).getBoolean("isAttention"));
        assertEquals(0, BaseApplication.getInstance().getDaoSession().getAttentionItemDao().count());

        // openCameraList: the follow drawer
        fixture.call(map, "CPMapCommon", "openCameraList", "null");
        // openCameraList shows the follow drawer as a fragment under the tag the drawer test also
        // looks up.
        assertNotNull(map.getSupportFragmentManager().findFragmentByTag("AttentionFragment"));

        // liveChannel / playbackChannel: the live and playback screens with the channel (ARouter still holds the
        // Application of the test that started it first: hand it this one)
        ARouter.getInstance().destroy();
        // Re-initialising ARouter with this test's Application lets the started screens be read
        // back from it with getNextStartedActivity.
        ARouter.init(fixture.app);
        // Each pair is the bridge method and the simple class name of the screen it must start;
        // the check is by suffix, so the screen's package does not matter.
        for (String[] target : new String[][]{{"liveChannel", "LiveActivity"}, {"playbackChannel", "PlayBackActivity"}}) {
            fixture.call(map, "CPVideo", target[0], frontDoor);
            Intent screen = shadowOf(fixture.app).getNextStartedActivity();
            assertTrue(screen.getComponent().getClassName(), screen.getComponent().getClassName().endsWith("." + target[1]));
            // The channel reaches the screen as the GUID string under ARouter's
            // "ARouter_key_channel" extra.
            assertEquals(HotMapFixture.FRONT_DOOR.GetGuidString(), screen.getStringExtra("ARouter_key_channel"));
        }
    }

    @Test
    public void pushedAlarmOfAFollowedCameraMovesTheBannerAndThePage() throws Exception {
        HotMapFixture fixture = new HotMapFixture(login);
        // Both cameras are followed before the page opens, so the alarms pushed below come from
        // followed cameras.
        fixture.follow(HotMapFixture.FRONT_DOOR, HotMapFixture.LOBBY);
        HMapActivity map = fixture.openMapPage();
        // the page's alarm gallery and auto move buttons
        assertTrue(data(fixture.call(map, "CPMapCommon", "showOrHiddenAlarmGallery", "null")).getBoolean("isShow"));
        assertTrue(data(fixture.call(map, "CPMapCommon", "autoMove", "null")).getBoolean("isAuto"));

        // Two alarms in order: the later one, Lobby's line crossing, is the one the map must end
        // up showing.
        push(fixture, HotMapFixture.FRONT_DOOR, "Motion detection");
        push(fixture, HotMapFixture.LOBBY, "Line crossing");

        String script = HotMapFixture.lastScript(map);
        assertTrue(script, script.startsWith("javascript:moveMapAndShowInfoWindow("));
        // Cutting the call's name and the closing bracket leaves the JSON object the page is
        // handed.
        JSONObject camera = new JSONObject(script.substring("javascript:moveMapAndShowInfoWindow(".length(), script.length() - 1));
        assertEquals("Lobby", camera.getString("name"));
        assertEquals("Line crossing", camera.getJSONObject("bean").getString("strAlarmType"));
        RecyclerView banner = map.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, banner.getAdapter().getItemCount());
        // Robolectric does not lay views out by itself; measuring and laying out the banner is
        // what makes findFirstVisibleItemPosition meaningful, and position 1 is the second pushed
        // alarm.
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 480, 160);
        assertEquals(1, ((LinearLayoutManager) banner.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** ServerMessageObserver: the alarm is stored, then announced. */
    private static void push(HotMapFixture fixture, GUID channel, String type) {
        // Stores the alarm first, so the broadcast can carry its row id; the receiver looks the
        // alarm up by that id and the channel's GUID string, and the short idle lets it run.
        AlarmBean alarm = new AlarmBean();
        alarm.setChnlguid(channel);
        alarm.setStrAlarmType(type);
        alarm.setAlarmType(1);
        alarm.setDate("2026-12-17 08:00:00");
        alarm.setLongDate(System.currentTimeMillis());
        long id = BaseApplication.getInstance().getDaoSession().getAlarmBeanDao().insert(alarm);
        Intent intent = new Intent("on_new_msg_received");
        intent.putExtra("alarm_channel_guid", channel.GetGuidString());
        intent.putExtra("alarm_id", id);
        LocalBroadcastManager.getInstance(fixture.app).sendBroadcast(intent);
        Host.idleFor(100);
    }

    @Test
    public void followsSavedInTheDrawerShowOnThePage() throws Exception {
        HotMapFixture fixture = new HotMapFixture(login);
        HMapActivity map = fixture.openMapPage();
        fixture.call(map, "CPMapCommon", "openCameraList", "null");
        AttentionFragment drawer = (AttentionFragment) map.getSupportFragmentManager().findFragmentByTag("AttentionFragment");
        // The list is laid out at 480 by 800 so that its rows exist as children to click.
        RecyclerView list = drawer.getDialog().findViewById(R.id.rv_attention);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The same spacing step that call takes before each bridge call, so the follow tap is not
        // dropped as too close to openCameraList.
        PortalViews.later();
        // Marks the second camera in the drawer as followed; iv_head_right then closes the drawer
        // and applies the change.
        list.getChildAt(1).findViewById(R.id.tv_attention).performClick();
        drawer.getDialog().findViewById(R.id.iv_head_right).performClick();
        Host.idleFor(500);

        assertFalse(drawer.isAdded());
        // The refreshed markers come through evaluateJavascript here, so
        // getLastEvaluatedJavascript is read rather than the last loaded URL.
        String script = shadowOf(HotMapFixture.webView(map)).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:initCameraMarker("));
        JSONArray cameras = new JSONArray(script.substring("javascript:initCameraMarker(".length(), script.length() - 1));
        assertFalse(cameras.getJSONObject(0).getBoolean("isAttention"));
        assertTrue(cameras.getJSONObject(1).getBoolean("isAttention"));
    }

    @Test
    public void cameraAddedByTheServerReachesTheOpenMap() throws Exception {
        HotMapFixture fixture = new HotMapFixture(login);
        HMapActivity map = fixture.openMapPage();

        Settings settings = login.server().settings();
        Settings.HotSpot gate = new Settings.HotSpot();
        gate.id = "{E1000000-0000-0000-0000-000000000201}";
        gate.channel = "{C0000000-0000-0000-0000-000000000201}";
        gate.longitude = "116.390";
        gate.latitude = "39.900";
        // Adds a hot spot for a new channel to the server's first map and pushes the ADD update to
        // the logged-in app; the page must then redraw with the two configured cameras plus this
        // one.
        DeviceCommands.pushConfigUpdate(login.server(), ConfigBlock.hotSpotUpdate(ConfigBlock.ADD, settings, settings.maps.get(0), gate));
        Host.idleFor(300);

        String script = HotMapFixture.lastScript(map);
        assertTrue(script, script.startsWith("javascript:initCameraMarker("));
        assertEquals(3, new JSONArray(script.substring("javascript:initCameraMarker(".length(), script.length() - 1)).length());
    }
}
