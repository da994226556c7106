package com.zalvoto.b_tvt_map.hmap.plugin.bean;

/**
 * The position CPLocation.getLocation hands the map page, in the page's coordinate system.
 */
public class LocationBean {
    private double lat;
    private double lng;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
