/*
 * JavaScript bridge plugin registered as CPMapCommon that lets the map web page drive the hosting
 * HMapActivity. Each method first drops calls that Throttle reports within 1000 ms. It then acts
 * only when the web view's context is an HMapActivity. The two toggle methods send the new state
 * back through the callback as a Gson-serialized NativeResponse.
 */
package com.zalvoto.b_tvt_map.hmap.plugin.common;

import com.google.gson.Gson;
import com.zalvoto.b_tvt_map.hmap.view.HMapActivity;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_jsbridge.core.JsCallback;
import com.zalvoto.f_tvt_jsbridge.core.JsPlugin;
import com.zalvoto.f_tvt_jsbridge.annotation.JNPlugin;
import com.zalvoto.f_tvt_jsbridge.response.NativeResponse;
import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;

import org.json.JSONException;
import org.json.JSONObject;

@JNPlugin(
        name = "CPMapCommon"
)
public class CPMapCommon implements JsPlugin {

    /**
     * Holds no resources, so there is nothing to release.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * Opens the attention dialog; the callback is never invoked, so the page gets no reply.
     */
    public void openCameraList(CGWebView webView, JSONObject params, JsCallback callback) {
        //1s内防止重复点击
        if (Throttle.isCalledWithin(1000)) {
            return;
        }

        if (webView.getCGConText() instanceof HMapActivity) {
            ((HMapActivity) webView.getCGConText()).showAttentionDialog();
        }

    }

    /**
     * JS获取地图显示隐藏信息
     */
    public void showOrHiddenAlarmGallery(CGWebView webView, JSONObject params, JsCallback callback) {
        //1s内防止重复点击
        if (Throttle.isCalledWithin(1000)) {
            return;
        }
        if (webView.getCGConText() instanceof HMapActivity) {
            try {
                // toggleBanner returns the state after toggling, which is sent as {"isShow": true
                // or false} in the response's data string.
                boolean isShow = ((HMapActivity) webView.getCGConText()).toggleBanner();
                NativeResponse nativeResponse = NativeResponse.obtain();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isShow", isShow);

                nativeResponse.setData(jsonObject.toString());

                String result = new Gson().toJson(nativeResponse);
                callback.execJs(result);

                // The response came from obtain(), so it is recycled once its JSON string has been
                // built and handed to the page.
                nativeResponse.recycle();
            } catch (JSONException e) {
                // On JSONException the error is only printed and no reply is sent.
                e.printStackTrace();
            }

        }

    }

    public void autoMove(CGWebView webView, JSONObject params, JsCallback callback) {

        //1s内防止重复点击
        if (Throttle.isCalledWithin(1000)) {
            return;
        }


        if (webView.getCGConText() instanceof HMapActivity) {
            try {
                // Same reply shape as the banner toggle, with the key isAuto.
                boolean isAuto = ((HMapActivity) webView.getCGConText()).toggleAutoMove();
                NativeResponse nativeResponse = NativeResponse.obtain();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isAuto", isAuto);

                nativeResponse.setData(jsonObject.toString());

                String result = new Gson().toJson(nativeResponse);
                callback.execJs(result);

                nativeResponse.recycle();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
