/*
 * Keeps the app's temporary state in public static fields shared across the process: the chosen
 * configuration, map zoom, a default latitude and longitude, map availability, a map key and the
 * last location, which is volatile so other threads see new values.
 */
package com.zalvoto.f_tvt_base.utils;

import android.location.Location;

import com.zalvoto.f_tvt_base.bean.map.MapType;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;

/**
 * 应用状态，保存当前应用的临时数据状态
 */
public class AppState {

    //当前选择的配置
    public static ConfigPack currentConfig;

    static {
        //地图类型
        MapType type = MapType.BAIDU;
    }
    //缩放比例
    public static int zoomLevel = 4;
    //默认的纬度
    public static float defaultLatitude = (float)37.3;
    //地图可用状态
    public static boolean mapEnabled = false;

    //最后一次获取到的位置
    public static volatile Location lastLocation =null;

    //默认的经度
    public static float defaultLongitude = (float)35.0;

    public static String mapKey = null;

}
