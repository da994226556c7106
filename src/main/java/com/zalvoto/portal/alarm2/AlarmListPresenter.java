/*
 * Drives an alarm list view: it builds a filter from the view, loads pages of alarms, loads the
 * alarm type tree and deletes chosen alarms. applyFilter rebuilds the shared filterBean from view
 * getters before each load or range check. AlarmRepository runs each query and delivers the
 * results to observers. deleteAlarmsFor's observer replaces the shown list, while markRead's
 * observer appends to it. loadMore fills alarmTypeMap, which resolveName, parseAttributes and
 * parseIntRange then read. Until a non-empty tree has arrived, those methods return null or pass a
 * null map on. saveAlarms removes rows from the greenDAO alarm table and then reloads the first
 * page.
 */
package com.zalvoto.portal.alarm2;

import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.bean.AlarmFilterBean;
import com.zalvoto.portal.base.AlarmListView;
import com.zalvoto.portal.alarm.AlarmRepository;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;

public class AlarmListPresenter extends com.zalvoto.portal.base.AlarmListPresenter<AlarmListView> {
    private final AlarmRepository alarmModel = new AlarmRepository();
    /**
     * Number of alarms requested per load, used both for the first page and for later pages.
     */
    private int pageSize = 50;
    private AlarmFilterBean filterBean = new AlarmFilterBean();

    /**
     * Type tree mapping each top-level key to a map of sub-type keys and string arrays. Only
     * loadMore sets it, and only when it receives a non-empty map.
     */
    private LinkedHashMap<String, LinkedHashMap<String, String[]>> alarmTypeMap;

    /**
     * Replaces filterBean on every call, so any earlier change to it, such as the cleared end time
     * in isLoading, lasts only until the next call.
     */
    private void applyFilter() {
        filterBean = new AlarmFilterBean();
        // getView() is not checked here, so every caller needs an attached view. deleteAlarmsFor
        // and markRead check for one first.
        filterBean.setIsRead(getView().getPageSize());
        filterBean.setIsDispose(getView().getTotalCount());
        filterBean.setChildAlarmType(getView().getSelectedRange());
        filterBean.setStartTime(getView().getCurrentKey());
        filterBean.setEndTime(getView().getSearchText());
        filterBean.setNoMask(getView().isEditable());
        filterBean.setFever(getView().getPageIndex());
        Logger.debug("filterBean = " + filterBean.toString());
    }

    @Override
    public void deleteAlarm(AlarmBean alarmBean) {
        // Passes the alarm to the repository's saveAlarm. Nothing is reloaded or shown afterwards.
        alarmModel.saveAlarm(alarmBean);
    }

    @Override
    public void deleteAlarmsFor(String key) {
        if (getView() == null) {
            return;
        }
        // Rebuilds the filter right before the query so it uses the view's current choices.
        applyFilter();
        // Refresh asks with flag true and start 0. markRead passes false and the view's
        // getStartTime() instead.
        alarmModel.loadAlarmList(
                filterBean, pageSize, true, 0L, new BaseObserver<List<AlarmBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<AlarmBean> alarmBeans) {
                        // A null list becomes a NoSuchElementException shown through showTip. An
                        // empty list is still passed to showAlarms together with the key.
                        if (alarmBeans != null) {
                            if (getView() != null) {
                                getView().showAlarms(alarmBeans, key);
                            }
                        } else {
                            onError(new NoSuchElementException("No such Item has been found"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().showTip(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void markRead(String key) {
        if (getView() == null) {
            return;
        }
        applyFilter();
        alarmModel.loadAlarmList(filterBean, pageSize, false, getView().getStartTime(),
                new BaseObserver<List<AlarmBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<AlarmBean> alarmBeans) {
                        // Results are appended with appendAlarms. Errors go to showMessage, where
                        // deleteAlarmsFor uses showTip.
                        if (alarmBeans != null) {
                            if (getView() != null) {
                                getView().appendAlarms(alarmBeans, key);
                            }
                        } else {
                            onError(new NoSuchElementException("No such Item has been found"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void refresh() {
        if (getView() != null) {
            // Only hides the view's loading state; no data is requested.
            getView().hideLoading();
        }
    }

    @Override
    public void loadMore() {
        // getActivity2() is called on the view before the request is made, so this method needs an
        // attached view.
        alarmModel.loadAlarmTypes(getView().getActivity2(),
                new BaseObserver<LinkedHashMap<String, LinkedHashMap<String, String[]>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LinkedHashMap<String, LinkedHashMap<String, String[]>> stringLinkedHashMapLinkedHashMap) {
                        // A null or empty tree leaves any earlier alarmTypeMap in place and
                        // reports an error through setSearchText.
                        if (stringLinkedHashMapLinkedHashMap != null && stringLinkedHashMapLinkedHashMap.size() > 0) {
                            alarmTypeMap = stringLinkedHashMapLinkedHashMap;
                            if (getView() != null) {
                                getView().showFilterTree(alarmTypeMap);
                            }
                        } else {
                            onError(new IllegalArgumentException("init AlarmTypeList Error"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().setSearchText(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public List<String> extractKeys(LinkedHashMap<String, ?> parent) {
        return alarmModel.getKeyList(parent);
    }

    @Override
    public String resolveName(String s) {
        // Null until loadMore has delivered a non-empty map.
        if (alarmTypeMap == null) {
            return null;
        }
        // Asks the repository for the parent type of the given name within the loaded tree.
        return alarmModel.findParentType(alarmTypeMap, s);
    }

    @Override
    public LinkedHashMap<String, ?> parseAttributes(String key) {
        if (alarmTypeMap != null) {
            // Returns the sub-type map for a top-level key. It returns null if the key is absent
            // or no tree has been loaded.
            return alarmTypeMap.get(key);
        }
        return null;
    }

    @Override
    public boolean isLoading() {
        applyFilter();
        // Equal bounds fail as well as reversed ones, so a start of 1000 with an end of 1000 is
        // rejected. On failure the end time is cleared, the list is shown empty and a time-error
        // text is set as the filter key. The method then returns false; a valid range returns
        // true.
        if (filterBean.getStartTime() >= filterBean.getEndTime()) {
            filterBean.setEndTime(null);
            getView().showEmpty();
            getView().setFilterKey(getView().getActivity2().getResources().getString(R.string.FileManager_Selected_Time_Error));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int[] parseIntRange(String key, String value) {
        // Passes alarmTypeMap, which may still be null, to the repository together with the key
        // and value to get integer type codes.
        return alarmModel.getAlarmTypeCodes(getView().getActivity2(), alarmTypeMap, key, value);
    }

    @Override
    public void saveAlarms(ArrayList<AlarmBean> alarms, String key) {
        // With nothing selected, sets a no-selection message as the filter key and deletes
        // nothing.
        if (alarms == null || alarms.size() == 0) {
            getView().setFilterKey(getView().getActivity2().getString(R.string.portal_warr_str_no_select_item));
            return;
        }
        // Deletes each alarm by entity, one DAO call per alarm. It then reloads the first page
        // through deleteAlarmsFor so the list reflects the deletions.
        for (AlarmBean alarm : alarms) {
            DelegateApplication.getInstance().daoSession.getAlarmBeanDao().delete(alarm);
        }
        deleteAlarmsFor(key);
    }

    @Override
    public boolean hasAlarm(AlarmBean alarm) {
        // True only when a current config exists and has channel info for the alarm's channel
        // GUID.
        ConfigPack currentConfig = AppState.currentConfig;
        if (currentConfig != null && currentConfig.getChannelInfo(alarm.getChnlguid()) != null) {
            return true;
        }
        return false;
    }
}
