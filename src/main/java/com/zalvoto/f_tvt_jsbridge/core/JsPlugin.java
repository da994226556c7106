package com.zalvoto.f_tvt_jsbridge.core;

/**
 *
 * JS的插件接口类,供调用的方法必须是公有方法(public), 三个参数:
 * 1：webView 2：json参数 3:jscallback
 */

public interface JsPlugin {
    /**
     * 销毁方法
     */
    public void onDestroy();
}
