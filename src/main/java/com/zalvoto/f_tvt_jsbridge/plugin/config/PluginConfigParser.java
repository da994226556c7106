package com.zalvoto.f_tvt_jsbridge.plugin.config;

import android.content.Context;
import android.util.Xml;

import com.zalvoto.f_tvt_jsbridge.bean.PluginBean;
import com.zalvoto.f_tvt_log.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the plugin list from an asset shaped as
 * {@code <JNPlugins><JNPlugin><PluginName/><PluginPath/></JNPlugin>...</JNPlugins>}.
 */
public class PluginConfigParser {

    /**
     * Keeps only entries with both a name and a class path. A missing asset or a parse error
     * returns what was read so far, possibly an empty list.
     */
    public static ArrayList<PluginBean> parsePlugins(Context context, String assetName) {
        ArrayList<PluginBean> plugins = new ArrayList<>();
        PluginBean bean = null;
        try (InputStream in = context.getAssets().open(assetName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("JNPlugin".equals(parser.getName())) {
                        bean = new PluginBean();
                    } else if ("PluginName".equals(parser.getName()) && bean != null) {
                        bean.setPluginName(parser.nextText().trim());
                    } else if ("PluginPath".equals(parser.getName()) && bean != null) {
                        bean.setPluginPath(parser.nextText().trim());
                    }
                } else if (event == XmlPullParser.END_TAG && "JNPlugin".equals(parser.getName())) {
                    if (bean != null && bean.getPluginName() != null && bean.getPluginPath() != null) {
                        plugins.add(bean);
                    }
                    bean = null;
                }
            }
        } catch (Exception e) {
            Logger.error("PluginConfigParser", assetName + ": " + e.getMessage());
        }
        return plugins;
    }
}
