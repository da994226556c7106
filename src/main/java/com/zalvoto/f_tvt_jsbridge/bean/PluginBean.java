package com.zalvoto.f_tvt_jsbridge.bean;

/**
 * One JNPlugin entry of assets/JNPlugins.xml: the name a page calls it by and its class.
 */
public class PluginBean {
    private String pluginName;
    private String pluginPath;

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginPath() {
        return pluginPath;
    }

    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }
}
