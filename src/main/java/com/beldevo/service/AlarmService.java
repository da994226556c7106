/*
 * Runs as a foreground service that receives alarm events from the first available controller and
 * stores them as AlarmBean rows through the application's DAO session. onCreate gets the session,
 * starts a 3-second poll that registers this service as that controller's AlarmCallback, and posts
 * the ongoing notification. It also builds a table mapping alarm type IDs to names from resources,
 * and registers a local broadcast receiver. The receiver keeps the alarm whose picture was last
 * requested in a static field. reviewPicture checks incoming picture events against that alarm, so
 * a match updates the existing row's paths rather than inserting a new alarm. The first
 * onStartCommand starts a 10-second task that trims the table by ID, and onDestroy undoes each
 * registration.
 */
package com.beldevo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.zalvoto.nvms2.R;
import com.beldevo.activity.MainViewActivity;
import com.beldevo.activity.MyApplication;
import com.beldevo.greendao.gen.AlarmBeanDao;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AlarmBean;
import unnamed.AlarmCallback;
import unnamed.AlarmController2;
import unnamed.AlarmInfo;
import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.ControllerHolder;
import unnamed.DaoSession;
import unnamed.Disposable;
import unnamed.LocalBroadcastManager;
import unnamed.NotificationCompat;
import unnamed.PathUtil;
import unnamed.RxSchedulers;
import unnamed.TickObserver;

public class AlarmService extends Service implements AlarmCallback {

    /**
     * Handle of the controller poll; it is disposed and nulled inside its own tick once the
     * callback is set, or in onDestroy.
     */
    private Disposable serverWaitDisposable;
    private Disposable cleanupDisposable;
    /**
     * Seconds between trims of the alarm table, used as both the initial delay and the period.
     */
    private final int cleanupPeriod = 10;
    /**
     * Reassigned on every poll tick until a non-null controller is found, and again in onDestroy
     * to clear the callback.
     */
    private AlarmController2 serverBase;
    private DaoSession database;
    //报警类型ID与名称映射
    private LinkedHashMap<Long, String> alarmTypeNames;

    //定义服务实例
    public AlarmService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Promotes the service to the foreground with notification ID 2; tapping the notification
     * reopens MainViewActivity on top.
     */
    public void showForegroundNotification() {
        String appName = getString(R.string.app_name);
        String message = getString(R.string.No_Use_Hide);

        Intent intent = new Intent(this, MainViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 with FLAG_UPDATE_CURRENT lets repeated calls reuse one PendingIntent and
        // refresh its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0x01, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Android 8.0 and later need a channel, so the channel "AlarmService" is created before
        // the notification that names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //获取构建器Builder
            //创建 通知管理器
            Notification.Builder builder = new Notification.Builder(this, "AlarmService");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel("AlarmService", "主服务", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);//开启指示灯
            notificationChannel.setLightColor(Color.RED); //指示灯颜色
            notificationChannel.setShowBadge(true); //显示桌面角标
            //渠道描述
            notificationChannel.setDescription("bottombar notification");
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            //创建渠道
            if (null != notificationManager)
                notificationManager.createNotificationChannel(notificationChannel);

            builder.setSmallIcon(R.mipmap.icon)
                    .setChannelId("AlarmService")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getString(R.string.str_running))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon))
                    .build();

            startForeground(0x02, builder.build());
        } else {
            // Before Android 8.0 no channel is needed; only this branch uses the appName and
            // No_Use_Hide strings read above.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentTitle(appName)
                    .setContentText(message)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setPriority(4);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon));
            /**发送通知**/
            startForeground(0x02, builder.build());
        }
    }


    @Override
    public void onCreate() {
        // The session is fetched first because the save and cleanup paths read database.
        database = MyApplication.getInstance().getDaoSession();
        subscribeServerBase();
        showForegroundNotification();
        loadAlarmTypes();
        registerPictureReceiver();
        super.onCreate();
    }

    /**
     * Kept so onDestroy can unregister the same instance that was registered.
     */
    private AlarmPictureReceiver pictureReceiver;


    private void registerPictureReceiver() {
        pictureReceiver = new AlarmPictureReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FILTER_REQUEST_ALARM_PICTURE");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(pictureReceiver, intentFilter);
    }

    /**
     * Static, so every service instance in the process shares it; the receiver writes it, while
     * reviewPicture and saveAlarmInfo read it.
     */
    private static AlarmBean lastAlarmBean;

    /**
     * Holds no reference to the service and communicates with it only through the static
     * lastAlarmBean.
     */
    static class AlarmPictureReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("FILTER_REQUEST_ALARM_PICTURE".equals(action)) {
                    // A missing extra stores null, and then the next picture event is inserted as
                    // a new alarm.
                    AlarmBean alarmBean = (AlarmBean) intent.getSerializableExtra("AlarmBean");
                    lastAlarmBean = alarmBean;
                    // The same intent, extras included, is sent again under a new action; because
                    // the action changes first, this receiver does not catch its own broadcast.
                    intent.setAction("FILTER_ALARM_SERVICE_RECEIVER_ALARM_VALUE");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        }
    }

    //加载所有报警类型
    private void loadAlarmTypes() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.portal_alarm_type);
        int length = typedArray.length();
        alarmTypeNames = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int id = typedArray.getResourceId(i, 1);
            String[] types = getResources().getStringArray(id);
            List<String> typeList = new ArrayList<>(Arrays.asList(types));

            if (typeList.size() > 0) {
                // Index 0 of each referenced string array is skipped, so a one-element array adds
                // nothing.
                List<String> names = typeList.subList(1, typeList.size());
                if (names.size() > 0) {
                    for (int j = 0; j < names.size(); j++) {
                        String typeName = names.get(j);
                        // Example: "Motion0x1A" splits into "Motion" and "1A" and is stored as 26
                        // -> "Motion". A string with no "0x" or with more than one is skipped. A
                        // later duplicate ID overwrites the earlier name, and a non-hex suffix
                        // throws NumberFormatException out of onCreate.
                        String[] splits = typeName.split("0x");
                        if (splits.length == 2) {
                            alarmTypeNames.put(Long.parseLong(splits[1], 16), splits[0]);
                        }
                    }
                }
            }
        }
        // Releases the TypedArray, which must not be read after this.
        typedArray.recycle();
    }


    /**
     * 等待控制器就绪后设置报警回调
     */
    private void subscribeServerBase() {
        // Polls every 3 s until a controller holder exists and uses only the first one. Polling
        // continues while that holder's controller is still null.
        serverWaitDisposable = Observable.interval(3, 3, TimeUnit.SECONDS)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.io())
                .subscribe(new TickObserver<Long>() {
                    @Override
                    public void onTick(Long aLong) throws Exception {
                        if (AppConfig.controllerManager.getControllerHolders() != null && AppConfig.controllerManager.getControllerHolders().size() > 0) {
                            // Only holder 0 is considered, so other controllers never get this
                            // callback.
                            serverBase = ((ControllerHolder) AppConfig.controllerManager.getControllerHolders().get(0)).controller;
                            if (serverBase != null) {
                                serverBase.setAlarmCallback(AlarmService.this);
                                Log.d("CGTEST", "AlarmService 设置ServerBase回调成功！");
                                // Disposing from inside onTick stops further ticks, so the
                                // callback is set once per subscription.
                                if (serverWaitDisposable != null && !serverWaitDisposable.isDisposed()) {
                                    serverWaitDisposable.dispose();
                                    serverWaitDisposable = null;
                                }
                            }
                        }
                    }
                });
    }

    private void scheduleCleanup() {
        // Repeat start commands find the timer already running and do not create another.
        if (cleanupDisposable == null) {
            cleanupDisposable = Observable.interval(cleanupPeriod, cleanupPeriod, TimeUnit.SECONDS)
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.io())
                    .subscribe(new TickObserver<Long>() {
                        @Override
                        public void onTick(Long aLong) throws Exception {
                            long count = database.getAlarmBeanDao().count();
                            Log.d("CGTEST", "执行一次定时任务,维持数据库中报警数量在5000条左右，count = " + count);
                            // Trims by ID rather than by count. With a highest ID of 7200, rows
                            // with IDs up to 2200 are deleted, leaving IDs 2201..7200; that is
                            // exactly 5000 rows only if the IDs are contiguous.
                            if (count > 5000) {
                                // Descending order with a limit of 1 yields the row with the
                                // highest ID.
                                AlarmBean alarmBean = database.getAlarmBeanDao().queryBuilder().orderDesc(AlarmBeanDao.Properties.Id).limit(1).unique();
                                database.queryBuilder(AlarmBean.class).where(AlarmBeanDao.Properties.Id.le(alarmBean.getId() - 5000)).
                                        buildDelete().executeDeleteWithoutDetachingEntities();
                                Log.d("CGTEST", "执行移除任务后，count = " + database.getAlarmBeanDao().count());
                            }
                        }
                    });
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleCleanup();
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        AppLog.log("AlarmService ondestroy");

        // Re-reads holder 0 instead of using serverBase, so the callback is cleared on whichever
        // controller holds that slot now.
        if (AppConfig.controllerManager.getControllerHolders() != null && AppConfig.controllerManager.getControllerHolders().size() > 0) {
            serverBase = ((ControllerHolder) AppConfig.controllerManager.getControllerHolders().get(0)).controller;
            if (serverBase != null) {
                serverBase.setAlarmCallback(null);
            }
            AppLog.log("AlarmService ondestroy setAlarmInterface = null");
        }

        // Both timers are disposed so that no later tick touches the database or the controller.
        if (cleanupDisposable != null && !cleanupDisposable.isDisposed()) {
            cleanupDisposable.dispose();
            cleanupDisposable = null;
        }

        if (serverWaitDisposable != null && !serverWaitDisposable.isDisposed()) {
            serverWaitDisposable.dispose();
            serverWaitDisposable = null;
        }

        if (pictureReceiver != null)
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(pictureReceiver);

        // Passing true also removes the foreground notification.
        stopForeground(true);
        super.onDestroy();
    }


    @Override
    public void pushAlarmInfo(AlarmInfo alarmInfo) {
        Log.d("CGTEST", "AlarmService pushAlarmInfo, alarmInfo = " + alarmInfo.toString());
        // Events arriving through this callback always become new rows.
        saveAlarmInfo(alarmInfo, false);
    }


    /**
     * synchronized makes saves coming from controller threads run one at a time on this instance.
     * Any exception, including one from a null field of alarmInfo, is logged and swallowed, so
     * callers never see a failure.
     */
    private synchronized void saveAlarmInfo(AlarmInfo alarmInfo, boolean isPicMsg) {
        try {
            Log.d("CGTEST", "AlarmService pushAlarmInfo, alarmInfo = " + alarmInfo.toString()
                    + " ,isPicMsg = " + isPicMsg);
            // 转换路径

            AlarmBean bean = new AlarmBean();
            // A missing path is stored as an empty string rather than null; other paths are
            // converted through PathUtil.
            if (alarmInfo.getPicPath() == null) {
                bean.setSourcePath("");
            } else {
                bean.setSourcePath(PathUtil.getRealPath(alarmInfo.getPicPath(), getApplicationContext()));
            }

            if (alarmInfo.getBitmapPath() == null) {
                bean.setBitmapPath("");
            } else {
                bean.setBitmapPath(PathUtil.getRealPath(alarmInfo.getBitmapPath(), getApplicationContext()));
            }

            // Picture follow-up: only the row whose ID equals lastAlarmBean's gets the new paths,
            // and no row is inserted. The success broadcast is sent whenever the session and
            // lastAlarmBean exist, even if no row matched.
            if (isPicMsg) {
                if (database != null && database.getAlarmBeanDao() != null && lastAlarmBean != null) {
                    AlarmBean alarmBean = database.getAlarmBeanDao().queryBuilder().where(AlarmBeanDao.Properties.Id.eq(lastAlarmBean.getId())).
                            orderDesc(AlarmBeanDao.Properties.Id).build().unique();
                    Log.d("CGTEST", "reBuildAlarmInfo setBitmapSoucePath, bean = " + bean.toString());
                    if (alarmBean != null) {
                        Log.d("CGTEST", "reBuildAlarmInfo setBitmapSoucePath, tempAlarm = " + alarmBean.toString());
                        //给需要更新的实体字段重新赋值
                        alarmBean.setSourcePath(bean.getSourcePath());
                        alarmBean.setBitmapPath(bean.getBitmapPath());
                        database.getAlarmBeanDao().update(alarmBean);
                    }
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("FILTER_ALARM_SERVICE_UPDATE_ALARM_DATA_SUCCESS"));
                }

                return;
            }


            // A non-empty name from the event wins; otherwise the resolved type name is used, so
            // alarmName and typeName can be equal.
            if (alarmInfo.getAlarmName() == null || alarmInfo.getAlarmName().isEmpty()) {
                bean.setAlarmName(resolveAlarmName(alarmInfo));
            } else {
                bean.setAlarmName(alarmInfo.getAlarmName());
            }
            bean.setAlarmTypeId(alarmInfo.getAlarmTypeId());
            bean.setTypeName(resolveAlarmName(alarmInfo));
            bean.setChannelName(alarmInfo.getChannelName());

            // createTime is the local save time in milliseconds, while eventTime keeps the event's
            // own value.
            bean.setCreateTime(new Date().getTime());
            bean.setState(1);
            bean.setAlarmSource(alarmInfo.getAlarmSource());
            bean.setChannelNo(alarmInfo.getChannelNo());
            bean.setDeviceNo(alarmInfo.getDeviceNo());
            bean.setSubNo(alarmInfo.getSubNo());
            bean.setSourceType(alarmInfo.getSourceType());
            bean.setEventTime(alarmInfo.getEventTime());
            bean.setPicSourceId(alarmInfo.getPicSourceId());
            bean.setDeviceId(alarmInfo.getDeviceId());
            bean.setAlarmLevel(alarmInfo.getAlarmLevel());
            bean.setAlarmDesc(alarmInfo.getAlarmDesc());
            bean.setAlarmSubType(alarmInfo.getAlarmSubType());
            bean.setUserId(AppConfig.currentUser);

            // Extras are stored as a JSON string; with null extras the field stays unset.
            if (alarmInfo.getExtras() != null) {
                bean.setExtras(new Gson().toJson(alarmInfo.getExtras()));
            }

            Log.d("CGTEST", "reBuildAlarmInfo success, AlarmBean = " + bean.toString());

            // If the session or DAO is missing, the alarm is dropped without an error.
            if (database != null && database.getAlarmBeanDao() != null) {
                database.getAlarmBeanDao().insertInTx(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CGTEST", "reBuildAlarmInfo Exception = " + e.getMessage());
        }
    }

    /**
     * Tries the resource table by alarm type ID first, then the alarm type string split on "-".
     * Exactly two parts gives the second part ("A-B" -> "B"); any other count gives the first
     * ("A-B-C" -> "A", "A" -> "A").
     */
    private String resolveAlarmName(AlarmInfo info) {
        String type = info.getAlarmType();
        String[] splits = type.split("-");
        if (alarmTypeNames == null) {
            if (splits.length == 2)
                return splits[1];
            return splits[0];
        }
        String alarmName = alarmTypeNames.get(info.getAlarmTypeId());
        // An empty name in the table also falls back to the type string.
        if (alarmName == null || "".equals(alarmName)) {
            if (splits.length == 2)
                return splits[1];
            return splits[0];
        }
        return alarmName;
    }

    @Override
    public void reviewPicture(AlarmInfo alarmInfo) {
        Log.d("CGTEST", "AlarmService revicePic, alarmInfo = " + alarmInfo.toString());
        // A picture event that matches the alarm last requested through the receiver updates that
        // row; any other event is saved as a new alarm.
        if (lastAlarmBean != null) {
            Log.d("CGTEST", "AlarmService revicePic, alarmBean = " + lastAlarmBean.toString());
            // The alarm source must equal the stored source key exactly. Channel and device
            // numbers must be equal too.
            if (alarmInfo.getAlarmSource().equals(lastAlarmBean.getSourceKey()) && alarmInfo.getChannelNo() == lastAlarmBean.getChannelNo() && alarmInfo.getDeviceNo() == lastAlarmBean.getDeviceNo()) {
                Log.d("CGTEST", "AlarmService revicePic, update database");
                // lastAlarmBean is not cleared, so later matching events update the same row
                // again.
                saveAlarmInfo(alarmInfo, true);
                return;
            }
        }
        saveAlarmInfo(alarmInfo, false);
    }
}
