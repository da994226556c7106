package com.zalvoto.f_tvt_base.bean.alarm;

/**
 * One entry of the alarm type table (R.array.portal_alarm_type). alarmTypeStr holds the code text
 * from the first "0x" on, e.g. "0x1F" or "0x010x05"; alarmTypeArr caches its split on "0x", and
 * alarmType the group code built from it.
 */
public class AlarmTypeBean {
    private String alarmTypeStr;
    private String[] alarmTypeArr;
    private String alarmType;

    public AlarmTypeBean(String alarmTypeStr, String alarmType) {
        this.alarmTypeStr = alarmTypeStr;
        this.alarmType = alarmType;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public String[] getAlarmTypeArr() {
        return alarmTypeArr;
    }

    public void setAlarmTypeArr(String[] alarmTypeArr) {
        this.alarmTypeArr = alarmTypeArr;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }
}
