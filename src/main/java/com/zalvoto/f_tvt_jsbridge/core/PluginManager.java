/*
 * Turns bridge URLs from page JavaScript into calls on plugin objects. loadPlugins must run first;
 * it reads plugin names and class names from the JNPlugins.xml config and loads the classes. On
 * the first request for a plugin, its instance is created and its bridge methods are collected by
 * name. Each request then gets a JsCallback keyed by the URL port, which the plugin uses to answer
 * later. release destroys instances and callbacks and empties the tables.
 */
package com.zalvoto.f_tvt_jsbridge.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvoto.f_tvt_jsbridge.bean.PluginBean;
import com.zalvoto.f_tvt_jsbridge.config.BridgeConstants;
import com.zalvoto.f_tvt_jsbridge.plugin.config.PluginConfigParser;
import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 插件管理类 -1. 获取方法 -2. 创建实例
 */

public class PluginManager {

    private HashMap<String, Class<? extends JsPlugin>> pluginClasses = new HashMap<>();
    private HashMap<String, JsPlugin> pluginInstances = new HashMap<>();
    private HashMap<String, HashMap<String, Method>> pluginMethods = new HashMap<>();
    private HashMap<String, JsCallback> callbacks = new HashMap<>();

    private void releaseCallbacks(HashMap<String, JsCallback> callbackMap) {
        Iterator<Map.Entry<String, JsCallback>> iterator = callbackMap.entrySet().iterator();

        while (iterator.hasNext()) {
            JsCallback jsCallback = iterator.next().getValue();
            jsCallback.release();
            iterator.remove();
        }

    }


    /**
     * The first entry for a name wins, because later duplicates are skipped. A class that cannot
     * be found is printed and left out, so requests to that name return null.
     */
    public void loadPlugins(Context context) {
        ArrayList<PluginBean> plugins = PluginConfigParser.parsePlugins(context, "JNPlugins.xml");
        for (int i = 0; i < plugins.size(); i++) {
            PluginBean pluginBean = plugins.get(i);
            if (!pluginClasses.containsKey(pluginBean.getPluginName())) {
                try {
                    Class<? extends JsPlugin> classes = (Class<? extends JsPlugin>) Class.forName(pluginBean.getPluginPath());
                    pluginClasses.put(pluginBean.getPluginName(), classes);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public String handleRequest(CGWebView webView, String url) {
        String json = "{}";
        Uri uri = null;
        String host = "";
        String path = "";
        String port = "";
        // A URL without the bridge scheme leaves host empty, so it fails the plugin lookup below
        // unless a plugin is registered under an empty name.
        if (!TextUtils.isEmpty(url) && url.startsWith(BridgeConstants.scheme)) {
            uri = Uri.parse(url);
            host = uri.getHost();
            json = uri.getQuery();
            // getPort gives -1 when the URL has no port, so such requests share the id "-1".
            port = "" + uri.getPort();
            path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                path = path.replace("/", "");
            } else {
                path = "";
            }
        }


        if (!pluginClasses.containsKey(host)) {
            return null;
        }

        // Instances are created on first use. If creation failed earlier, the instance is absent
        // and creation is tried again.
        if (!pluginInstances.containsKey(host)) {
            initPlugin(host);
        }

        // A missing method table means the plugin had no matching methods, so the request is
        // ignored.
        if (pluginMethods.containsKey(host)) {
            HashMap<String, Method> methodHashMap = pluginMethods.get(host);
            if (null == methodHashMap) {
                return null;
            }
            if (methodHashMap.size() == 0) {
                return null;
            }
            if (!methodHashMap.containsKey(path)) {
                return null;
            }
            Method method = methodHashMap.get(path);
            if (method != null) {
                try {
                    // The callback is stored before the call, and a repeated id replaces the
                    // earlier entry. If the query is not valid JSON, the constructor throws, the
                    // error is printed and the method is not called.
                    JsCallback jsCallback = new JsCallback(webView, port);
                    callbacks.put(port + "", jsCallback);
                    method.invoke(pluginInstances.get(host), webView,new JSONObject(json),jsCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    /**
     * Keeps only methods whose modifiers are exactly public, so a public static or public final
     * method is skipped. The parameters must be exactly (CGWebView, JSONObject, JsCallback).
     */
    private void initPlugin(String pluginName) {
        Class pluginClass = (Class) this.pluginClasses.get(pluginName);
        if (pluginClass != null) {
            try {
                // The instance is stored before methods are scanned, so it stays even when none
                // match.
                JsPlugin jsPlugin = (JsPlugin) pluginClass.newInstance();
                pluginInstances.put(pluginName, jsPlugin);
                Method[] methods = jsPlugin.getClass().getMethods();
                HashMap<String, Method> method = new HashMap<>();
                for (Method method1 : methods) {
                    if (method1 != null && method1.getModifiers() == Modifier.PUBLIC) {
                        Class<?>[] parameterTypes = method1.getParameterTypes();
                        if (parameterTypes != null && parameterTypes.length == 3) {
                            if (parameterTypes[0] == CGWebView.class && parameterTypes[1] == JSONObject.class && parameterTypes[2] == JsCallback.class) {
                                method.put(method1.getName(), method1);
                            }
                        }
                    }
                }
                if (method.size() > 0) {
                    pluginMethods.put(pluginName, method);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if (this.pluginClasses != null) {
            this.pluginClasses.clear();
        }

        if (this.pluginInstances != null) {
            this.destroyPlugins(this.pluginInstances);
        }

        if (this.pluginMethods != null) {
            this.pluginMethods.clear();
        }

        if (this.callbacks != null) {
            this.releaseCallbacks(this.callbacks);
        }
    }

    private void destroyPlugins(HashMap<String, JsPlugin> pluginMap) {
        Iterator<Map.Entry<String, JsPlugin>> iterator = pluginMap.entrySet().iterator();

        while (iterator.hasNext()) {
            iterator.next().getValue().onDestroy();
            iterator.remove();
        }

    }

}
