/*
 * A foreground service that trims the alarm table every 10 seconds on an io thread, deleting rows
 * whose id is 5000 or more below the newest id. onCreate takes the DaoSession from the message
 * module's delegate and shows the foreground notification. Each start command calls
 * startDeleteInterval, but the timer is created only once. onDestroy disposes the timer and
 * removes the notification. Binding is not supported, so the service must be started rather than
 * bound.
 */
package com.zalvoto.b_tvt_message.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zalvoto.b_tvt_message.DelegateApplication;
import com.zalvoto.f_tvt_base.utils.AlarmNotification;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.dao.AlarmBeanDao;
import com.zalvoto.f_tvt_db.dao.DaoSession;
import com.zalvoto.f_tvt_log.Logger;

import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AlarmService extends Service {

    /**
     * The null check in startDeleteInterval relies on this field, so repeated start commands never
     * add a second timer.
     */
    private Disposable dispose;
    private final int intervalTime = 10;
    private Disposable checkServerBaseDispose;
    private DaoSession alarmDaoSession;

    private void startDeleteInterval() {
        if (dispose == null) {
            // The first tick comes after 10 seconds and then every 10 seconds, with each check
            // running on an io thread.
            dispose = Observable.interval(intervalTime, intervalTime, TimeUnit.SECONDS) // 周期产生
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Guards against the DaoSession not being available from the delegate
                            // in onCreate.
                            if (alarmDaoSession == null) {
                                return;
                            }
                            long alarmConunt = alarmDaoSession.getAlarmBeanDao().count();
                            if (alarmConunt > 5000) { // 超过5000条删除之前的
                                //查询最新的告警
                                QueryBuilder<AlarmBean> query = alarmDaoSession.getAlarmBeanDao().queryBuilder();
                                query.orderDesc(AlarmBeanDao.Properties.Id);
                                query.limit(1);
                                AlarmBean alarmBean = query.unique();
                                QueryBuilder<AlarmBean> deleteQuery = alarmDaoSession.queryBuilder(AlarmBean.class);
                                // Trimming is by id, not by row count. If the newest id is 7200,
                                // ids up to 2200 are deleted and ids 2201 to 7200 remain, which is
                                // at most 5000 rows and fewer where ids are missing.
                                deleteQuery.where(AlarmBeanDao.Properties.Id.le(alarmBean.getId() - 5000));
                                // This deletes in SQL without clearing greenDAO's identity scope,
                                // so entities already cached in the session for deleted rows are
                                // not detached.
                                deleteQuery.buildDelete().executeDeleteWithoutDetachingEntities();
                                alarmDaoSession.getAlarmBeanDao().count();
                            }
                        }
                    });
        }
    }

    public AlarmService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        Logger.print("AlarmService 已创建");
        // The daoSession is read once here; if it is null, every timer tick returns early.
        alarmDaoSession = DelegateApplication.getDelegate().daoSession;
        showForegroundNotification();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (dispose != null && !dispose.isDisposed()) {
            dispose.dispose();
            dispose = null;
        }
        if (checkServerBaseDispose != null && !checkServerBaseDispose.isDisposed()) {
            checkServerBaseDispose.dispose();
            checkServerBaseDispose = null;
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDeleteInterval();
        return super.onStartCommand(intent, flags, startId);
    }

    public void showForegroundNotification() {
        Notification notification = AlarmNotification.getInstance().buildForegroundNotification(this);
        // startForeground needs a non-zero notification id; 2 is used here.
        startForeground(2, notification);
    }
}
