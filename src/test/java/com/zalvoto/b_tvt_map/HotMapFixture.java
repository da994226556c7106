package com.zalvoto.b_tvt_map;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_map.hmap.view.HMapActivity;
import com.zalvoto.b_tvt_map.main.view.MapActivity;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.AttentionManager;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.PortalViews;
import com.zalvoto.portal.main.view.MainActivity;

import org.json.JSONObject;
import io.reactivex.disposables.Disposable;
import org.robolectric.RuntimeEnvironment;

/**
 * What the hot map finds on a Chinese-language phone (the only one whose Home has the map tile) after a login to the
 * platform-server stand-in: the config pack's two cameras on an online map (stubs/server/platform-server.json), a GPS
 * device. Opens the map from its tile and plays the map page's part of the bridge.
 */
public final class HotMapFixture {

    public static final GUID FRONT_DOOR = GUID.GetGUID("{C0000000-0000-0000-0000-000000000101}");
    public static final GUID LOBBY = GUID.GetGUID("{C0000000-0000-0000-0000-000000000102}");

    public final Application app = RuntimeEnvironment.getApplication();
    private final LoginFixture login;
    private final MainActivity main;
    private int callbackId;

    public HotMapFixture(LoginFixture login) {
        this.login = login;
        main = login.logIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(39.906, 116.391));
    }

    public static void tearDown() {
        AppState.lastLocation = null;
    }

    public static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Taps the Home tab's map tile (the fifth); the launcher asks for the location and opens the page. */
    public void openMapTile() {
        RecyclerView tiles = main.getSupportFragmentManager().findFragmentByTag("Home").getView()
                .findViewById(com.zalvoto.portal.R.id.rv_menu);
        PortalViews.awaitNames(tiles, "Live", "Playback", "Face compare", "File manager", "Map", "Visitor appointment",
                "Visitor management", "Target library", "More");
        PortalViews.click(tiles, 4, com.zalvoto.portal.R.id.rootView);
        login.open(MapActivity.class, PortalViews.nextStarted());
        Host.idleFor(500);
    }

    /** Opens the map from its tile, lets the page finish loading and waits for its cameras. */
    public HMapActivity openMapPage() {
        openMapTile();
        HMapActivity map = login.open(HMapActivity.class, PortalViews.nextStarted()).get();
        Host.idleFor(300);
        pageLoaded(map);
        return map;
    }

    /** Follows cameras as the device list's favourite button does. */
    public void follow(GUID... channels) {
        for (GUID channel : channels) {
            AttentionManager.addAttentionChannel(AppState.currentConfig.getChannelInfo(channel), "DEFAULT", new BaseObserver<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Boolean followed) {
                }

                @Override
                public void onError(Throwable e) {
                    throw new AssertionError(e);
                }

                @Override
                public void onComplete() {
                }
            });
            Host.idleFor(300);
        }
    }

    /** The WebView reports the map page as loaded. */
    public static void pageLoaded(HMapActivity map) {
        CGWebView webView = webView(map);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    public static CGWebView webView(HMapActivity map) {
        return (CGWebView) ((ViewGroup) map.findViewById(R.id.cl_content)).getChildAt(0);
    }

    public static String lastScript(HMapActivity map) {
        return shadowOf(webView(map)).getLastLoadedUrl();
    }

    /**
     * The page calls plugin.method with params (JSON) as bridge.js does; returns the app's answer ({code, message,
     * data}), or null when there is none. Calls are spaced as a user's taps are (the plugins drop calls within 1 s).
     */
    public JSONObject call(HMapActivity map, String plugin, String method, String params) throws Exception {
        PortalViews.later();
        CGWebView webView = webView(map);
        String id = String.valueOf(++callbackId);
        String url = "CGJSBridge://" + plugin + ":" + id + "/" + method + "?" + Uri.encode("{\"params\":" + params + "}");
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "", url, "", new JsPromptResult(r -> { }));
        Host.idleFor(300);
        String prefix = "javascript:JSBridge.onFinish('" + id + "', ";
        String last = shadowOf(webView).getLastLoadedUrl();
        return last != null && last.startsWith(prefix) ? new JSONObject(last.substring(prefix.length(), last.length() - 2)) : null;
    }

    public static String guidJson(GUID guid) {
        return new com.google.gson.Gson().toJson(guid);
    }
}
