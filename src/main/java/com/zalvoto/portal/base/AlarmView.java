/*
 * Declares a view that shows one alarm, given either as a bean, by id, or by id and time.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.bean.GUID;

public interface AlarmView extends BaseView {
    void showAlarm(AlarmBean alarmBean);

    void showAlarmById(GUID id);

    void showAlarmAt(GUID id, long time);
}
