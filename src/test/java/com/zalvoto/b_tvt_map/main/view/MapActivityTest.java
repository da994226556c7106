/*
 * Follows the map tile's launch from the Home tab to the loaded page. The tap binds a location
 * service, which copies the GPS fix into AppState.lastLocation and tracks later fixes, and unpacks
 * the hotmap component. It then starts HMapActivity with the path of that component's index.html.
 * The page first loads that file and, once it reports it finished, gets the hot map's two cameras
 * as markers through initCameraMarker.
 */
package com.zalvoto.b_tvt_map.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import com.zalvoto.b_tvt_map.HotMapFixture;
import com.zalvoto.b_tvt_map.R;
import com.zalvoto.b_tvt_map.hmap.view.HMapActivity;
import com.zalvoto.b_tvt_map.service.LocationService;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class MapActivityTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    @After
    public void tearDown() {
        HotMapFixture.tearDown();
    }

    @Test
    public void mapTileBindsTheLocationAndOpensThePageWithTheHotMapCameras() throws Exception {
        HotMapFixture fixture = new HotMapFixture(login);

        fixture.openMapTile();

        // location: the bound service follows the GPS
        assertEquals(1, shadowOf(fixture.app).getBoundServiceConnections().size());
        Robolectric.setupService(LocationService.class);
        assertEquals(39.906, AppState.lastLocation.getLatitude(), 1e-9);
        LocationManager locationManager = (LocationManager) fixture.app.getSystemService(Context.LOCATION_SERVICE);
        // A new fix from the GPS provider must replace lastLocation after the looper runs, showing
        // the service keeps listening.
        shadowOf(locationManager).simulateLocation(HotMapFixture.location(39.912, 116.399));
        Host.idleFor(50);
        assertEquals(39.912, AppState.lastLocation.getLatitude(), 1e-9);

        // the component is unpacked and its page opened
        File index = new File(FileUtils.getHybridComponentPath(fixture.app), "hotmap/index.html");
        assertTrue(index.isFile());
        Intent page = shadowOf(fixture.app).getNextStartedActivity();
        assertEquals(HMapActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(index.getPath(), page.getStringExtra("ARouter_key_web_page_url"));
        // Built straight from the started intent, without the fixture's page load, so the first
        // load can be checked before onPageFinished runs.
        HMapActivity map = Robolectric.buildActivity(HMapActivity.class, page).setup().get();
        Host.idleFor(300);
        assertEquals("file://" + index.getPath(), HotMapFixture.lastScript(map));

        // once loaded, the page gets the hot map's cameras as markers
        HotMapFixture.pageLoaded(map);
        String script = HotMapFixture.lastScript(map);
        assertTrue(script, script.startsWith("javascript:initCameraMarker("));
        JSONArray cameras = new JSONArray(script.substring("javascript:initCameraMarker(".length(), script.length() - 1));
        assertEquals(2, cameras.length());
        assertEquals("Front door", cameras.getJSONObject(0).getString("name"));
        // xPos is kept as the exact string from the config, so it is compared as text.
        assertEquals("116.404", cameras.getJSONObject(0).getString("xPos"));
        assertEquals("Lobby", cameras.getJSONObject(1).getString("name"));
        // The search bar shows over the map once the page is up.
        assertEquals(View.VISIBLE, map.findViewById(R.id.cl_search).getVisibility());
    }
}
