/*
 * Presents one alarm in a detail view: it locates the alarm by channel and time or by channel
 * alone, and refreshes the alarm's snapshot data. updateAlarm shows a loading indicator and asks
 * FaceSnapshotPresenter for the alarm's snapshot. It writes the returned image paths and attribute
 * JSON into the stored AlarmBean row with the same Id, then reloads that row and shows it. The
 * greenDAO session is captured once at construction and shared by the query and update helpers.
 * Most view calls check getView() first.
 */
package com.zalvoto.portal.alarm2;

import android.annotation.SuppressLint;

import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.dao.AlarmBeanDao;
import com.zalvoto.f_tvt_db.dao.DaoSession;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.base.AlarmView;
import com.zalvoto.portal.base.AlarmViewPresenter;
import com.zalvoto.portal.alarm.FaceSnapshotPresenter;

import org.greenrobot.greendao.query.QueryBuilder;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmDetailPresenter extends AlarmViewPresenter<AlarmView> {
    private final FaceSnapshotPresenter alarmQueryModel;
    /**
     * Taken from the application at construction. onNext returns early if it is null, but
     * queryAlarmById and copyAlarmPaths use it directly.
     */
    private final DaoSession daoSession;

    public AlarmDetailPresenter() {
        super();
        alarmQueryModel = new FaceSnapshotPresenter();
        daoSession = DelegateApplication.getInstance().daoSession;
    }

    /**
     * Looks up the stored row whose Id equals the given alarm's Id. unique() returns null when no
     * row matches.
     */
    private AlarmBean queryAlarmById(AlarmBean alarm) {
        QueryBuilder<AlarmBean> queryBuilder = daoSession.getAlarmBeanDao().queryBuilder();
        queryBuilder.where(AlarmBeanDao.Properties.Id.eq(alarm.getId()));
        queryBuilder.orderDesc(AlarmBeanDao.Properties.Id);
        return queryBuilder.build().unique();
    }

    /**
     * 按告警时间定位到告警所在通道
     *
     * @param alarm 待展示的告警详情
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void removeAlarm(AlarmBean alarm) {
        // Does nothing without a view, an alarm or a channel GUID. The date must match yyyy-MM-dd
        // HH:mm:ss and is read in the device's default time zone. Text in any other format raises
        // ParseException, which is printed, and the view is not moved.
        if (getView() != null && alarm != null && alarm.getChnlguid() != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(alarm.getDate());
                getView().showAlarmAt(alarm.getChnlguid(), date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateAlarm(AlarmBean alarm) {
        // Loading is shown before the request. It is dismissed on the success path in onNext, in
        // onError, or in onComplete.
        getView().getActivity2().showLoading(NetworkConstants.networkLimit);
        alarmQueryModel.loadSnapshotAlarm(alarm, new BaseObserver<AlarmBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(AlarmBean alarmBean) {
                // Returning here leaves the loading indicator up until onError or onComplete is
                // called.
                if (daoSession == null || daoSession.getAlarmBeanDao() == null || alarmBean == null) {
                    return;
                }
                Logger.debug("querySnapshotPicture alarmBean = " + alarmBean.toString());
                try {
                    Logger.debug("querySnapshotPicture alarmBean = " + alarmBean.toString());
                    // 收到服务器回调后，替换原始的文件路径
                    copyAlarmPaths(alarmBean, alarm);

                    // Reloads the row after copyAlarmPaths has written to it, so the view receives
                    // the stored values. If no stored row has this Id, copyAlarmPaths throws first
                    // and the catch reports the failure through onError.
                    AlarmBean tempAlarm = queryAlarmById(alarm);

                    Logger.debug("querySnapshotPicture tempAlarm = " + tempAlarm.toString());
                    if (getView() != null && getView().getActivity2() != null) {
                        Logger.debug("querySnapshotPicture getView != null");
                        // showAlarm is posted to the UI thread, while dismissLoading below runs
                        // directly on whichever thread delivered onNext.
                        getView().getActivity2().runOnUiThread(() -> {
                            getView().showAlarm(tempAlarm);
                        });
                        getView().getActivity2().dismissLoading();
                    } else {
                        // onError below dismisses the loading indicator.
                        onError(new IllegalArgumentException("query snapshot picture error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("querySnapshotPicture Exception = " + e.getMessage());
                    onError(new IllegalArgumentException("query snapshot picture error"));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null && getView().getActivity2() != null) {
                    getView().getActivity2().dismissLoading();
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null && getView().getActivity2() != null) {
                    getView().getActivity2().dismissLoading();
                }
            }
        });
    }

    @Override
    public void addAlarm(AlarmBean alarm) {
        if (getView() != null && alarm != null && alarm.getChnlguid() != null) {
            // Shows the alarm by channel GUID alone, with the same null guards as removeAlarm.
            getView().showAlarmById(alarm.getChnlguid());
        }
    }

    /**
     * Copies the source path, target path and attribute JSON from the server's bean onto the
     * stored row found by alarmBeanTo's Id, then writes that row back. All other columns keep
     * their stored values.
     */
    private void copyAlarmPaths(AlarmBean alarmBeanFrom, AlarmBean alarmBeanTo) {
        AlarmBean alarmBean = queryAlarmById(alarmBeanTo);
        alarmBean.setBitmapSoucePath(alarmBeanFrom.getBitmapSoucePath());
        alarmBean.setBitmapTargetPath(alarmBeanFrom.getBitmapTargetPath());
        alarmBean.setAttrJson(alarmBeanFrom.getAttrJson());
        daoSession.getAlarmBeanDao().update(alarmBean);
    }
}
