package com.zalvoto.b_tvt_map.hmap.plugin.location;

import com.google.gson.Gson;
import com.zalvoto.b_tvt_map.hmap.plugin.bean.LocationBean;
import com.zalvoto.f_tvt_base.utils.CoordinateUtils;
import com.zalvoto.f_tvt_base.utils.GlobalVar;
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

        // With no location yet, this only logs. The callback is never run, so the page gets no
        // answer.
        if (GlobalVar.locationInfo != null) {
            Logger.log("INFO:CONSOLE getLocation GlobalVar.locationInfo = "
                    + GlobalVar.locationInfo.getLatitude() + " , " + GlobalVar.locationInfo.getLongitude());

            // Latitude goes in first, and the result is read back in that order: [0] as lat, [1]
            // as lng.
            double[] bdCoord = CoordinateUtils.convertGpsCoordinate(GlobalVar.locationInfo.getLatitude(), GlobalVar.locationInfo.getLongitude());


            NativeResponse nativeResponse = NativeResponse.obtain();
            LocationBean locationBean = new LocationBean();
            locationBean.setLat(bdCoord[0]);
            locationBean.setLng(bdCoord[1]);
            // The LocationBean JSON is stored as a string inside the response, so the page
            // receives it encoded twice.
            nativeResponse.setData(new Gson().toJson(locationBean));

            String result = new Gson().toJson(nativeResponse);
            callback.execJs(result);

            nativeResponse.recycle();

        } else {
            Logger.log("INFO:CONSOLE getLocation GlobalVar.locationInfo = null");
        }


    }

    @Override
    public void onDestroy() {

    }
}
