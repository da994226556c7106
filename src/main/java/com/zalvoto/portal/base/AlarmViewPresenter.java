/*
 * Declares an abstract view-bound presenter that adds, removes and updates single alarm beans;
 * subclasses supply all three operations.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;

public abstract class AlarmViewPresenter<V extends BaseView> extends BasePresenter<V> {
    public abstract void addAlarm(AlarmBean alarmBean);

    public abstract void removeAlarm(AlarmBean alarmBean);

    public abstract void updateAlarm(AlarmBean alarmBean);
}
