/*
 * Base observer for byte-array responses. It maps numeric alarm type codes to group codes and
 * display names using two static tables from AlarmUtils, which every subclass shares. The tables
 * are loaded when an instance is constructed, and again later if they are still null. The
 * DaoSession is taken from the application at construction and set to null on reset.
 */
package com.zalvoto.f_tvt_base.observer;

import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.alarm.AlarmTypeBean;
import com.zalvoto.f_tvt_base.utils.AlarmUtils;
import com.zalvoto.f_tvt_db.dao.DaoSession;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class AlarmBase extends BaseObserver<byte[]> {

    /**
     * After reset() this field is null, so subclass code reading it afterwards gets null.
     */
    protected DaoSession daoSession = BaseApplication.getInstance().getDaoSession();
    private static LinkedHashMap<Long, String> alarmTypeNames;
    private static List<List<AlarmTypeBean>> alarmTypeGroups;

    public AlarmBase() {
        if (alarmTypeNames == null) {
            alarmTypeNames = AlarmUtils.getAlarmTypeMap();
        }
        if (alarmTypeGroups == null) {
            alarmTypeGroups = AlarmUtils.getAlarmTypeBeans();
        }
    }

    /**
     * Parsed parts and group codes are cached on the shared beans, so the parsing runs only once
     * per bean. Each group's first entry gets a code that joins the decimal text of its second and
     * third hex parts. For example, "0x20x5" splits into "", "2", "5" and gives "25", which is
     * string joining and not the sum 7. An entry with a single hex part such as "0x1a" matches
     * alarmType 26 and returns its group's code.
     */
    protected String resolveAlarmType(long alarmType) {
        if (alarmTypeGroups == null) {
            alarmTypeGroups = AlarmUtils.getAlarmTypeBeans();
        }
        for (int i = 0; i < alarmTypeGroups.size(); i++) {
            for (int j = 0; j < alarmTypeGroups.get(i).size(); j++) {
                if (alarmTypeGroups.get(i).get(j).getAlarmTypeArr() == null) {
                    String[] str = alarmTypeGroups.get(i).get(j).getAlarmTypeStr().split("0x");
                    alarmTypeGroups.get(i).get(j).setAlarmTypeArr(str);
                }
                if (j == 0) {
                    if (alarmTypeGroups.get(i).get(j).getAlarmType() == null) {
                        alarmTypeGroups.get(i).get(j).setAlarmType("" + Long.parseLong(alarmTypeGroups.get(i).get(0).getAlarmTypeArr()[1], 16) + Long.parseLong(alarmTypeGroups.get(i).get(0).getAlarmTypeArr()[2], 16));
                    }
                }
                if (alarmTypeGroups.get(i).get(j).getAlarmTypeArr().length == 2) {
                    if (alarmType == Long.parseLong(alarmTypeGroups.get(i).get(j).getAlarmTypeArr()[1], 16)) {
                        return alarmTypeGroups.get(i).get(0).getAlarmType();
                    }
                }
            }
        }
        // With no match, the input is returned unchanged as decimal text.
        return alarmType + "";
    }

    protected String getAlarmName(long alarmType) {
        if (alarmTypeNames == null) {
            alarmTypeNames = AlarmUtils.getAlarmTypeMap();
        }
        String typeName = alarmTypeNames.get(alarmType);
        // An empty name is treated the same as a missing one, so callers get null for both.
        if (typeName == null || "".equals(typeName)) {
            return null;
        }
        return typeName;
    }

    @Override
    public synchronized void reset() {
        try {
            // The session is dropped before the parent class resets its own state.
            daoSession = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.reset();
    }
}
