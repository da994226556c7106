package com.zalvoto.b_tvt_map.hmap.bean;

import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.bean.GUID;

/**
 * A camera on the hot map: a hot spot of the config pack bound to a channel (resourceNodeID).
 * Gson hands it to the map page as is, so the field names are the page's contract: xPos/yPos are
 * the longitude/latitude text in the page's coordinate system, isAttention marks a followed
 * channel and bean carries the latest alarm of the camera.
 */
public class CameraInfo {
    private GUID nodeID;
    public String name;
    /** 0 = hot area, otherwise a hot spot */
    public int nodeType;
    public GUID resourceNodeID;
    private int resourceNodeType;
    private String xPos;
    private String yPos;
    private int zoomRate;
    private String textColor;
    private byte byImageIndex;
    private String byReserve;
    private int updateMask;
    private String zReserve;
    private boolean isAttention;
    private AlarmBean bean;

    public void setNodeID(GUID nodeID) {
        this.nodeID = nodeID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public GUID getResourceNodeID() {
        return resourceNodeID;
    }

    public void setResourceNodeID(GUID resourceNodeID) {
        this.resourceNodeID = resourceNodeID;
    }

    public void setResourceNodeType(int resourceNodeType) {
        this.resourceNodeType = resourceNodeType;
    }

    public String getxPos() {
        return xPos;
    }

    public void setxPos(String xPos) {
        this.xPos = xPos;
    }

    public String getyPos() {
        return yPos;
    }

    public void setyPos(String yPos) {
        this.yPos = yPos;
    }

    public void setZoomRate(int zoomRate) {
        this.zoomRate = zoomRate;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setByImageIndex(byte byImageIndex) {
        this.byImageIndex = byImageIndex;
    }

    public void setByReserve(String byReserve) {
        this.byReserve = byReserve;
    }

    public void setUpdateMask(int updateMask) {
        this.updateMask = updateMask;
    }

    public void setzReserve(String zReserve) {
        this.zReserve = zReserve;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setAttention(boolean attention) {
        isAttention = attention;
    }

    public AlarmBean getBean() {
        return bean;
    }

    public void setBean(AlarmBean bean) {
        this.bean = bean;
    }
}
