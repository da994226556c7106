/*
 * Exposes two commands to page JavaScript through the bridge: one shows a two-button confirm
 * dialog and reports the choice back, and the other shows a toast. PluginManager finds these
 * methods by reflection because each is public and takes (CGWebView, JSONObject, JsCallback), and
 * it uses the method name as the command name.
 */
package com.zalvoto.f_tvt_jsbridge.common.bridge;

import com.google.gson.Gson;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_jsbridge.core.JsCallback;
import com.zalvoto.f_tvt_jsbridge.core.JsPlugin;
import com.zalvoto.f_tvt_jsbridge.annotation.JNPlugin;
import com.zalvoto.f_tvt_jsbridge.dialog.DialogHelper;
import com.zalvoto.f_tvt_jsbridge.response.NativeResponse;
import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 与原生交互的类 （1.必须要实现JsPlugin 2.需要导出的方法为 public 的 参数必须要有：（CGWebView,JSONObject,JsCallback））
 */
@JNPlugin(name = "CPCommon")
public class CPCommon implements JsPlugin {

    /**
     * Reads the message from the "params" key, which is empty when absent, and returns at once.
     * The answer reaches the page later through jsCallback, when a button is pressed.
     */
    public void showDialog(final CGWebView webview, JSONObject json, final JsCallback jsCallback) {
        String msg = json.optString("params");
        DialogHelper.showConfirmDialog(
                webview.getCGConText(),
                msg,
                new MessageDialog.ButtonClickListener() {

                    @Override
                    public void onLeftButtonClick() {
                        // The left button answers with data {"result":-1}. The response is
                        // recycled only after Gson has turned it into the string sent to the page.
                        NativeResponse response = NativeResponse.obtain();
                        JSONObject object = new JSONObject();
                        try {
                            object.put("result", -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        response.setData(object.toString());
                        jsCallback.execJs(new Gson().toJson(response));
                        response.recycle();
                    }

                    @Override
                    public void onRightButtonClick() {
                        // The right button answers with data {"result":1}, built the same way as
                        // the left one.
                        NativeResponse response = NativeResponse.obtain();
                        JSONObject object = new JSONObject();
                        try {
                            object.put("result", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        response.setData(object.toString());
                        jsCallback.execJs(new Gson().toJson(response));
                        response.recycle();
                    }
                });
    }

    /**
     * Shows the "params" text and makes no reply through jsCallback.
     */
    public void showToast(final CGWebView webView, JSONObject json, final JsCallback jsCallback) {
        String msg = json.optString("params");
        ToastHelper.showToast(msg);
    }

    @Override
    public void onDestroy() {}
}
