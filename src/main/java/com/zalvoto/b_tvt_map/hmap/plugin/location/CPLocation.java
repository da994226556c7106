/*
 * JavaScript bridge plugin registered as CPLocation that answers the map page's location request
 * from AppState.lastLocation. The stored longitude and latitude go through
 * CoordinateUtils.convertGpsCoordinate. They are sent back as a LocationBean inside a
 * Gson-serialized NativeResponse.
 */
package com.zalvoto.b_tvt_map.hmap.plugin.location;

import com.google.gson.Gson;
import com.zalvoto.b_tvt_map.hmap.plugin.bean.LocationBean;
import com.zalvoto.f_tvt_base.utils.CoordinateUtils;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_jsbridge.core.JsCallback;
import com.zalvoto.f_tvt_jsbridge.core.JsPlugin;
import com.zalvoto.f_tvt_jsbridge.annotation.JNPlugin;
import com.zalvoto.f_tvt_jsbridge.response.NativeResponse;
import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;
import com.zalvoto.f_tvt_log.Logger;

import org.json.JSONObject;

@JNPlugin(
        name = "CPLocation"
)
public class CPLocation implements JsPlugin {

    // 向地图网页返回当前位置经纬度
    public void getLocation(CGWebView webView, JSONObject params, JsCallback callback) {

        //1s内防止重复点击
        if (Throttle.isCalledWithin(1000)) {
            return;
        }

        // With no stored location, only a log line is written and the callback is not invoked, so
        // the page gets no reply.
        if (AppState.lastLocation != null) {
            Logger.log("INFO:CONSOLE getLocation AppState.lastLocation = "
                    + AppState.lastLocation.getLatitude() + " , " + AppState.lastLocation.getLongitude());

            // Longitude goes in first, as for the hot spots, and comes back first: [0] lng, [1] lat.
            double[] bdCoord = CoordinateUtils.convertGpsCoordinate(AppState.lastLocation.getLongitude(), AppState.lastLocation.getLatitude());


            NativeResponse nativeResponse = NativeResponse.obtain();
            LocationBean locationBean = new LocationBean();
            locationBean.setLat(bdCoord[1]);
            locationBean.setLng(bdCoord[0]);
            nativeResponse.setData(new Gson().toJson(locationBean));

            String result = new Gson().toJson(nativeResponse);
            callback.execJs(result);

            // Recycled after its JSON string has been passed to the page.
            nativeResponse.recycle();

        } else {
            Logger.log("INFO:CONSOLE getLocation AppState.lastLocation = null");
        }


    }

    /**
     * Nothing to release.
     */
    @Override
    public void onDestroy() {

    }
}
