/*
 * Holds the criteria for filtering alarms: read and handled flags, child alarm types, an auth
 * address, mask and fever flags, and a time window. The two time bounds are kept as text and
 * turned into epoch milliseconds only when their getters are called. A missing bound is replaced
 * by a wide default, so an unset window stays open at that end.
 */
package com.zalvoto.portal.main.bean;

import com.zalvoto.f_tvt_base.utils.AppState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class AlarmFilterBean {

    /**
     * 是否已读，默认为0
     */
    private int isRead = 0;
    /**
     * 是否已处理，默认为0
     */
    private int isDispose = 0;
    /**
     * 子类型
     */
    private int[] childAlarmType = null;
    /**
     * Initialised from AppState.mapKey when the bean is constructed, and replaced only through
     * setAuthAddress.
     */
    private String authAddress = AppState.mapKey;
    /**
     * 不戴口罩
     */
    private boolean noMask = false;
    /**
     * 发热
     */
    private int fever = 0;
    /**
     * Both bounds are stored as text in the pattern yyyy-MM-dd HH:mm and are parsed only by their
     * getters.
     */
    private String startTime;
    private String endTime;

    public String getAuthAddress() {
        return authAddress;
    }

    public int[] getChildAlarmType() {
        return childAlarmType;
    }

    /**
     * Parses endTime in the default time zone. A null or empty value is first replaced by the
     * default and stored back into the field, so toString shows that default afterwards. Text that
     * does not fit the pattern, such as a value using slashes instead of dashes, returns the fixed
     * millisecond value below.
     */
    public long getEndTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (endTime == null || endTime.isEmpty()) {
            endTime = "2100-01-01 00:00";
        }
        try {
            return sdf.parse(endTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 4102416000000L;//2100-01-01 00:00:00
        }
    }

    public int getIsDispose() {
        return isDispose;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * Follows the same scheme as getEndTime: a missing start is replaced by the earliest default
     * and stored back, and text that cannot be parsed yields 0, so the window stays open at its
     * lower end.
     */
    public long getStartTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (startTime == null || startTime.isEmpty()) {
            startTime = "1970-01-01 00:00";
        }
        try {
            return sdf.parse(startTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean isNoMask() {
        return noMask;
    }

    public void setAuthAddress(String authAddress) {
        this.authAddress = authAddress;
    }

    public void setChildAlarmType(int[] childAlarmType) {
        this.childAlarmType = childAlarmType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIsDispose(int isDispose) {
        this.isDispose = isDispose;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setNoMask(boolean noMask) {
        this.noMask = noMask;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setFever(int fever) {
        this.fever = fever;
    }

    /**
     * Returns the int stored by setFever.
     */
    public int isFever() {
        return fever;
    }

    @Override
    public String toString() {
        return "AlarmFilterBean{" +
                "isRead=" + isRead +
                ", isDispose=" + isDispose +
                ", childAlarmType=" + Arrays.toString(childAlarmType) +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", authAddress='" + authAddress + '\'' +
                ", noMask=" + noMask +
                ", fever=" + fever +
                '}';
    }
}
