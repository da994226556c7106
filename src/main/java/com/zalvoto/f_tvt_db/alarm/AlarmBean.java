/*
 * Serializable value object holding one alarm record: names, numeric and text types, a text date
 * and a long date, read and handled flags, channel and album GUIDs, face, plate, image-path and
 * JSON fields, and mask and fever readings. It carries no logic of its own. Every stored field has
 * plain accessors, a few fields have a second accessor pair under another name, and one flag
 * exists only for list selection and is left out of serialization.
 */
package com.zalvoto.f_tvt_db.alarm;

import com.zalvoto.f_tvt_db.bean.GUID;
import java.io.Serializable;

/**
 * One received alarm, a row of AlarmDB (see AlarmBeanDao for the column order).
 */
public class AlarmBean implements Serializable {
    /**
     * A fixed version id, so instances serialized earlier still read back after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null when no id has been assigned.
     */
    private Long id;
    private String deiceName;
    private long alarmType;
    private String strAlarmType;
    private String sort;
    private String date;
    private long longDate;
    /** 1 unread, 2 read (the list's read filter and its unread mark); a new alarm is unread */
    private int readStatue = 1;
    /** 1 not handled, 2 handled (the list's handled filter); a new alarm is not handled */
    private int disposeStatue = 1;
    /**
     * GUID fields may be null; GUID overrides equals to compare by content, so compare them with
     * equals rather than ==.
     */
    private GUID chnlguid;
    private int chnlTime;
    private int faceId;
    private String similarity;
    private GUID albumGuid;
    private int targetId;
    private String albumName;
    private String plateNum;
    private String bitmapSoucePath;
    private String bitmapTargetPath;
    /**
     * Stored as raw text; nothing in this class parses it.
     */
    private String attrJson;
    private String authAddress;
    private String parentType;
    private boolean isNoMask;
    private int isFever;
    /**
     * Stays 0.0 when never set.
     */
    private double feverValue;
    /**
     * transient, so Java serialization leaves it out and a deserialized copy always starts
     * unselected.
     */
    private transient boolean isSelect;

    /**
     * Leaves readStatue and disposeStatue at 1 and every other field at its Java default (null, 0
     * or false).
     */
    public AlarmBean() {
    }

    /**
     * Sets every stored field in declaration order and overrides the unread and not-handled
     * defaults with the values passed; isSelect is not a parameter and stays false.
     */
    public AlarmBean(Long id, String deiceName, long alarmType, String strAlarmType, String sort, String date, long longDate, int readStatue, int disposeStatue, GUID chnlguid, int chnlTime, int faceId, String similarity, GUID albumGuid, int targetId, String albumName, String plateNum, String bitmapSoucePath, String bitmapTargetPath, String attrJson, String authAddress, String parentType, boolean isNoMask, int isFever, double feverValue) {
        this.id = id;
        this.deiceName = deiceName;
        this.alarmType = alarmType;
        this.strAlarmType = strAlarmType;
        this.sort = sort;
        this.date = date;
        this.longDate = longDate;
        this.readStatue = readStatue;
        this.disposeStatue = disposeStatue;
        this.chnlguid = chnlguid;
        this.chnlTime = chnlTime;
        this.faceId = faceId;
        this.similarity = similarity;
        this.albumGuid = albumGuid;
        this.targetId = targetId;
        this.albumName = albumName;
        this.plateNum = plateNum;
        this.bitmapSoucePath = bitmapSoucePath;
        this.bitmapTargetPath = bitmapTargetPath;
        this.attrJson = attrJson;
        this.authAddress = authAddress;
        this.parentType = parentType;
        this.isNoMask = isNoMask;
        this.isFever = isFever;
        this.feverValue = feverValue;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeiceName() {
        return deiceName;
    }

    public void setDeiceName(String deiceName) {
        this.deiceName = deiceName;
    }

    public long getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(long alarmType) {
        this.alarmType = alarmType;
    }

    public String getStrAlarmType() {
        return strAlarmType;
    }

    public void setStrAlarmType(String strAlarmType) {
        this.strAlarmType = strAlarmType;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getLongDate() {
        return longDate;
    }

    public void setLongDate(long longDate) {
        this.longDate = longDate;
    }

    public int getReadStatue() {
        return readStatue;
    }

    /**
     * Accepts any int; the meanings of 1 and 2 in the field comment are not checked.
     */
    public void setReadStatue(int readStatue) {
        this.readStatue = readStatue;
    }

    public int getDisposeStatue() {
        return disposeStatue;
    }

    /**
     * As with setReadStatue, no range check is made.
     */
    public void setDisposeStatue(int disposeStatue) {
        this.disposeStatue = disposeStatue;
    }

    public GUID getChnlguid() {
        return chnlguid;
    }

    public void setChnlguid(GUID chnlguid) {
        this.chnlguid = chnlguid;
    }

    public int getChnlTime() {
        return chnlTime;
    }

    public void setChnlTime(int chnlTime) {
        this.chnlTime = chnlTime;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public GUID getAlbumGuid() {
        return albumGuid;
    }

    public void setAlbumGuid(GUID albumGuid) {
        this.albumGuid = albumGuid;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getBitmapSoucePath() {
        return bitmapSoucePath;
    }

    public void setBitmapSoucePath(String bitmapSoucePath) {
        this.bitmapSoucePath = bitmapSoucePath;
    }

    public String getBitmapTargetPath() {
        return bitmapTargetPath;
    }

    public void setBitmapTargetPath(String bitmapTargetPath) {
        this.bitmapTargetPath = bitmapTargetPath;
    }

    public String getAttrJson() {
        return attrJson;
    }

    public void setAttrJson(String attrJson) {
        this.attrJson = attrJson;
    }

    public String getAuthAddress() {
        return authAddress;
    }

    public void setAuthAddress(String authAddress) {
        this.authAddress = authAddress;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    /**
     * getIsNoMask/setIsNoMask and isNoMask/setNoMask read and write the same field, so each pair
     * sees changes made through the other.
     */
    public boolean getIsNoMask() {
        return isNoMask;
    }

    public void setIsNoMask(boolean isNoMask) {
        this.isNoMask = isNoMask;
    }

    /**
     * Returns the same int as isFever(); despite the is-prefix on that accessor, the value is an
     * int state and not a boolean.
     */
    public int getIsFever() {
        return isFever;
    }

    public void setIsFever(int isFever) {
        this.isFever = isFever;
    }

    public double getFeverValue() {
        return feverValue;
    }

    public void setFeverValue(double feverValue) {
        this.feverValue = feverValue;
    }

    /** Same flag as getIsNoMask. */
    public boolean isNoMask() {
        return isNoMask;
    }

    public void setNoMask(boolean noMask) {
        this.isNoMask = noMask;
    }

    /** Fever state: 0 none, 1 fever, 2 low temperature (as the alarm lists show it). */
    public int isFever() {
        return isFever;
    }

    public void setFever(int fever) {
        // Stores any int; values other than the 0, 1 and 2 listed above are kept as given.
        this.isFever = fever;
    }

    /** List selection state; not stored. */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }
}
