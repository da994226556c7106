package com.zalvoto.b_tvt_map;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.b_tvt_map.hmap.view.HMapActivity;
import com.zalvoto.b_tvt_map.main.view.MapActivity;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.AssetUtils;
import com.zalvoto.f_tvt_base.utils.AttentionManager;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.portal.PortalViews;

import org.json.JSONObject;
import io.reactivex.disposables.Disposable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * What the hot map finds after a login: a config pack with two cameras on online maps (built with ConfigPack's own
 * parser), the logged-in user, a GPS device, the map tile's package copied out of the assets. Opens the map from its
 * tile and plays the map page's part of the bridge.
 */
public final class HotMapFixture {

    public static final GUID FRONT_DOOR = GUID.GetGUID("{C0000000-0000-0000-0000-000000000101}");
    public static final GUID LOBBY = GUID.GetGUID("{C0000000-0000-0000-0000-000000000102}");
    public static final GUID GARAGE = GUID.GetGUID("{C0000000-0000-0000-0000-000000000103}");
    static final GUID DEVICE = GUID.GetGUID("{D0000000-0000-0000-0000-000000000001}");
    static final GUID BAIDU_MAP = GUID.GetGUID("{E0000000-0000-0000-0000-000000000001}");
    public static final GUID GOOGLE_MAP = GUID.GetGUID("{E0000000-0000-0000-0000-000000000002}");

    public final Application app = RuntimeEnvironment.getApplication();
    private int callbackId;

    public HotMapFixture() throws Exception {
        Host.awaitStart();
        NetConfig.serverName = "admin";
        NetConfig.linkGuid = GUID.GetGUID("{50000000-0000-0000-0000-000000000020}");
        AppState.currentConfig = new ConfigPack();
        configure(block()
                .item(514, 364, channel(FRONT_DOOR, "Front door", 1), channel(LOBBY, "Lobby", 2), channel(GARAGE, "Garage", 3))
                .item(1025, 20, mapFile(BAIDU_MAP, 1), mapFile(GOOGLE_MAP, 2))
                .item(524, 32, relation(BAIDU_MAP, hotSpotId(FRONT_DOOR)), relation(GOOGLE_MAP, hotSpotId(LOBBY)))
                .item(1026, 224, hotSpot(FRONT_DOOR, "116.404", "39.915"), hotSpot(LOBBY, "116.397", "39.908")));
        AppState.currentConfig.updateConnectState(FRONT_DOOR, 1);
        AppState.currentConfig.updateConnectState(LOBBY, 1);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(39.906, 116.391));
        AssetUtils.copyAssetToFile(app, "hotmap.zip", FileUtils.getHybridPackagePath(app), "hotmap.zip");
    }

    public static void tearDown() {
        AppState.currentConfig = null;
        AppState.lastLocation = null;
        NetConfig.serverName = null;
        NetConfig.linkGuid = null;
    }

    public static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** A config update as the server pushes it. */
    public void configure(Block block) throws Exception {
        AppState.currentConfig.SetConfigBlockByID(block.build(), 0, 0, "127.0.0.1:6003");
    }

    /** HomeFragment.addMenuView: the tile passes its appId; the launcher asks for the location and opens the page. */
    public void openMapTile() {
        ARouter.getInstance().build("/map/MapActivity").withString("ARouter_key_component_id", "hotmap")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(app);
        Robolectric.buildActivity(MapActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Host.idleFor(500);
    }

    /** Opens the map from its tile, lets the page finish loading and waits for its cameras. */
    public HMapActivity openMapPage() {
        openMapTile();
        HMapActivity map = Robolectric.buildActivity(HMapActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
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

    // ---- config pack records (ConfigPack_Struct_Def), little-endian

    public static Block block() {
        return new Block();
    }

    public static final class Block {
        private final ByteArrayOutputStream heads = new ByteArrayOutputStream();
        private final ByteArrayOutputStream bodies = new ByteArrayOutputStream();
        private int items;

        public Block item(int itemId, int size, byte[]... records) {
            heads.write(le(20).putInt(itemId).putInt(records.length).putInt(size).putInt(records.length * size).putInt(2).array(), 0, 20);
            for (byte[] record : records) {
                bodies.write(record, 0, record.length);
            }
            items++;
            return this;
        }

        byte[] build() {
            ByteBuffer out = le(8 + heads.size() + bodies.size());
            return out.putInt(out.capacity()).putInt(items).put(heads.toByteArray()).put(bodies.toByteArray()).array();
        }
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] text(String s, int size) {
        byte[] bytes = new byte[size];
        byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(utf8, 0, bytes, 0, utf8.length);
        return bytes;
    }

    private static byte[] channel(GUID id, String name, int index) {
        return le(364).put(id.serialize()).put(DEVICE.serialize()).put(text(name, 64)).put((byte) index).put(new byte[3])
                .putInt(index).putInt(0xFFFF).put(text("", 256)).array();
    }

    static byte[] mapFile(GUID id, int mapType) {
        return le(20).put(id.serialize()).putInt(mapType).array();
    }

    public static byte[] relation(GUID parent, GUID child) {
        return le(32).put(parent.serialize()).put(child.serialize()).array();
    }

    /** The hot spot of a camera: its id is the channel's with another first part. */
    public static GUID hotSpotId(GUID channel) {
        GUID id = GUID.GetGUID(channel.GetGuidString());
        id.Data1 = 0x70000000 | (id.Data1 & 0xFFFF);
        return id;
    }

    public static byte[] hotSpot(GUID channel, String lng, String lat) {
        return le(224).put(hotSpotId(channel).serialize()).put(new byte[16]).put(channel.serialize()).putInt(0)
                .put(text("", 64)).put(text(lng, 32)).put(text(lat, 32)).put(text("#FF0000", 16)).putInt(10)
                .put((byte) 0).put(new byte[3]).put(new byte[16]).putInt(0xFFFF).array();
    }
}
