/*
 * Declares the presenter contract for a paged alarm list bound to a view. It covers refreshing and
 * paging, read marking, deleting one alarm or all alarms for a neigvms key, name resolution, range
 * parsing and saving. It also turns a JSON filter string into an ordered map whose keys can be
 * extracted. Every method is abstract and implemented in subclasses.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class AlarmListPresenter<V extends BaseView> extends BasePresenter<V> {
    public abstract void refresh();

    public abstract void loadMore();

    public abstract boolean isLoading();

    public abstract void markRead(String alarmId);

    public abstract void deleteAlarmsFor(String neigvms);

    public abstract void deleteAlarm(AlarmBean item);

    public abstract String resolveName(String neigvms);

    public abstract int[] parseIntRange(String times, String times2);

    public abstract boolean hasAlarm(AlarmBean alarmBean);

    public abstract void saveAlarms(ArrayList<AlarmBean> alarms, String neigvms);

    public abstract List<String> extractKeys(LinkedHashMap<String, ?> filters);

    public abstract LinkedHashMap<String, ?> parseAttributes(String jsonFilters);
}
