/*
 * Hosts the main screen as one root AbsoluteLayout whose current child (childView) is swapped
 * between a live-view layout and a playback layout, with a brightness overlay rebuilt over each.
 * Startup is a chain: onCreate calls initStartup, then initMainViews, which asks for permissions;
 * either answer leads to onPermissionsGranted, which may queue background initialization plus
 * message 4099 so the handler removes the loading views and shows the live view. Lifecycle,
 * configuration, gyroscope, login and server-update events are passed on to whichever child
 * childView holds. Screen orientation is driven by an OrientationEventListener and several shared
 * flags, and requestOrientation pins sensor modes to fixed ones while the gyroscope listens. Back
 * releases resources and finishes, but only once initialization has finished.
 */
package com.beldevo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.permission.PermissionCallback;
import app.permission.PermissionRequester;

import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.common.util.AppIdentity;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.DeviceUtils;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.GyroSensor;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.beldevo.configure.PlatformLocalConfigure;
import com.beldevo.configure.language.LanguageManager;
import com.beldevo.network.AppStatusRecevier;
import com.beldevo.network.AppStatusService;
import com.beldevo.network.DeviceLoginInterface;
import com.beldevo.network.GL2JNIView;
import com.beldevo.network.GlobalUnit;
import com.beldevo.network.HomeKeyListener;
import com.beldevo.network.LiveViewLayout;
import com.beldevo.network.PlaybackViewLayout;
import com.beldevo.network.ServerBase;
import com.beldevo.other.AppConfigLoader;
import com.beldevo.other.CallbackHandler;
import com.beldevo.other.ConnectStatus;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.DeviceNotchUtils;
import com.beldevo.other.KeyStoreCrypto;
import com.beldevo.other.ServerListResponse;
import com.beldevo.other.TaskExecutor;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.RoundProgressBar;
import com.beldevo.skin.SkinDimens;
import com.beldevo.skin.appmsg.AppMsgView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the DeviceLoginInterface for the layouts it creates, since both LiveViewLayout and
 * PlaybackViewLayout receive this activity twice in their constructors.
 */
@SuppressLint("NewApi")
public class MainViewActivity extends BaseActivity implements DeviceLoginInterface {

    /**
     * Fetched again in unregisterAll and onResume before cancelAll, so it does not depend on
     * initSource having run.
     */
    private NotificationManager notificationManager;
    private AbsoluteLayout rootLayout = null;
    private LiveViewLayout liveViewLayout = null;
    private PlatformLocalConfigure platformConfigure = null;
    private PlaybackViewLayout playbackViewLayout = null;
    /**
     * Receives forwarded events; it is null between registerLocaleReceiver clearing it and
     * showLiveView or showPlaybackView assigning the new child, and forwarded events are dropped
     * or logged while it is null.
     */
    private BaseAbsoluteLayout childView = null;
    private AudioManager audioManager = null;
    /**
     * Filled in initSource from STREAM_MUSIC and returned by getMaxVolume as the upper bound for
     * getStreamVolume; it stays 0 if initSource has not run.
     */
    private int maxVolume = 0;
    /**
     * Read from the launching intent's "serveraddress" extra and passed to
     * liveViewLayout.initServerInterfaceData each time channels are initialized.
     */
    private String serverAddress = "";
    private Intent appStatusIntent = null;
    private GyroSensor gyroscopeListener = null;
    public Animation rightInAnimation = null;
    /**
     * Set only after onInitSucceeded has built the live view; it gates message 4103 delivery and
     * the teardown in releaseAndFinish, and initMainViews resets it to false.
     */
    private boolean initSucceeded = false;
    /**
     * When true, showLiveView initializes channels even in the gesture-password case; showLiveView
     * resets it to false after every call.
     */
    private boolean skipGesture = false;
    /**
     * When false, releaseAndFinish neither releases resources nor finishes, so Back only clears
     * pending handler messages.
     */
    public boolean destroyable = true;
    /**
     * -1 means no pending channel, -2 means open playback without selecting a channel, and any
     * other value is a channel index from the current config; it is consumed on the second and
     * later showLiveView calls.
     */
    private int pendingChannelIndex = -1;
    /**
     * From the intent's play-type extra: 1 plays pendingChannelIndex in live view, 2 opens
     * playback for it, and -1 means nothing pending; it is reset to -1 before the action runs so
     * it fires once.
     */
    private int playType = -1;
    /**
     * While true the orientation listener ignores all sensor readings, so the requested
     * orientation stays as it is.
     */
    private boolean landscapeLocked = false;
    /**
     * Makes onResume build the live view exactly once, on the first resume after creation.
     */
    private boolean firstResume = true;
    /**
     * Posted 500 ms after each onResume and removed in onPause, so a quick pause before the delay
     * skips creating the listener.
     */
    private final Runnable orientationSetupTask = new Runnable() {
        @Override
        public void run() {
            setupOrientationListener();
        }
    };
    /**
     * Runs on the thread that created the activity; every message id is handled here and unknown
     * ids are ignored.
     */
    private Handler uiHandler = new CallbackHandler(new CallbackHandler.MessageCallback() {
        @Override
        public void handleMessage(Message msg) {
            // 4099 is queued by onPermissionsGranted, 4100 by showLiveView, and 4103 by
            // onDeviceManagerServerUpdate.
            if (msg.what == 4099) {
                Logger.log("MainViewActivity", "handleMessage: MESSAGE_ID_INIT_SUCC");
                onInitSucceeded();
            }else if (msg.what == 4100) {
                checkAppraise();
            }else if (msg.what == 4101) {
                if (brightnessLayout != null) {
                    brightnessLayout.setVisibility(View.INVISIBLE);
                }
            }else if (msg.what == 4102) {
                showMessage(MainViewActivity.this, getResources().getString(R.string.MediaPlayer_OffLine));
            }else if (msg.what == 4103) {
                // Server updates that arrive before the live view exists are re-queued every 500
                // ms until initSucceeded turns true; a new Message is built because the Looper
                // recycles the one being handled once this method returns.
                if (initSucceeded == false) {
                    Logger.log("MainViewActivity", "handleMessage: 延迟发送");
                    Message newMessage = new Message();
                    newMessage.what = msg.what;
                    newMessage.obj = msg.obj;
                    newMessage.arg1 = msg.arg1;
                    uiHandler.sendMessageDelayed(newMessage, 500);
                } else {
                    Logger.log("MainViewActivity", "handleMessage: 收到消息");
                    int iCode = msg.arg1;
                    DeviceItem tmpItem = (DeviceItem) msg.obj;
                    childView.onBaseDeviceManagerServerUpdate(tmpItem, iCode);
                }
            }
        }
    });
    private ImageView splashImage = null;
    private TextView loadingText = null;
    private int statusBarReduce = 0;
    /**
     * Registered in initMainViews through registerScreenReceiver and unregistered in
     * unregisterAll, which also sets this field to null so later calls skip it.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // The alarm count is stored globally only once the live view exists; earlier
                // broadcasts are dropped rather than saved.
                if ("intent.test.tvt.alarm_count".equals(action)) {
                    int count = intent.getIntExtra("com.beldevo.broadcast.key", 0);
                    if (liveViewLayout != null) {
                        GlobalUnit.unReadCount = count;
                        Logger.log("MainViewActivity", "changeMessage icon ,count is:" + count);
                    }
                } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    onScreenOff();
                }
            }
        }
    };
    private OrientationEventListener orientationListener = null;
    /**
     * Tracks the orientation last requested, not what the sensor last reported; the listener
     * compares readings against it.
     */
    private boolean landscape = false;
    /**
     * Set by registerReceivers when the user toggles orientation by hand; while set, the listener
     * waits for the device to reach the new orientation before it clears.
     */
    private boolean orientationChanging = false;
    /**
     * Cleared when a manual switch to landscape starts, so portrait readings are ignored until a
     * landscape reading sets it back to true.
     */
    private boolean portraitPending = true;
    /**
     * Cleared when a manual switch to portrait starts, so landscape readings are ignored until a
     * portrait reading sets it back to true.
     */
    private boolean landscapePending = true;
    /**
     * Written by setOrientationRequest after each request.
     */
    private long lastOrientationTime = 0;
    private int orientationDelay = 200;
    /**
     * Created lazily by showMessage with a 1000 value and the appmsg background, then reused for
     * every later message.
     */
    AppMsgView.AppMsgStyle appMsgStyle;
    private BaseAbsoluteLayout brightnessLayout = null;
    /**
     * When non-null, showMessage shows this view again instead of creating a new AppMsgView.
     */
    AppMsgView toast = null;
    private AppStatusRecevier statusReceiver;
    private PermissionRequester permissionRequester;


    /**
     * Prepares global device and phone state before the live view is used: it syncs the device
     * list, chooses active or passive connection, reconciles the spare list, builds the
     * notification channel, and records MAC bytes, volume range, SIM operator and language id.
     */
    private void initSource() {
        GlobalUnit.m_GlobalItem.SynDeviceList();
        int count = GlobalUnit.m_GlobalItem.getDeviceListCount();

        Logger.log("MainViewActivity", "InitSource: cout" + count);
        ConnectStatus.INSTANCE.setConnectNormal();
        // Connection is passive when more than one device is stored or auto-connect is off; for
        // example one device with auto-connect on stays normal, while two devices switch to
        // passive and reset the manual-connect state.
        if (count > 1 || !GlobalUnit.m_bAutoConnect) {
            ConnectStatus.INSTANCE.setConnectPassive();
            GlobalUnit.m_GlobalItem.setManualConnectState(false);
        }
        ServerListResponse serverList = GlobalUnit.m_GlobalItem.ReadSpareDeviceList();

        // With no spare list the current devices are copied into it; with a spare list but an
        // empty valid list the spare devices are restored, so a lost device list is rebuilt from
        // the backup.
        if (serverList == null) {
            Logger.log("MainViewActivity", "InitSource: devicelist is null");
            GlobalUnit.m_GlobalItem.Valid2SpareDevice();
        } else {
            if (count == 0) {
                Logger.log("MainViewActivity", "InitSource: Spare2ValidDevice deviceitem size:" + serverList.items.size());
                GlobalUnit.m_GlobalItem.Spare2ValidDevice(serverList);
            }
        }
        GlobalUnit.m_GlobalItem.SetPhoneGUID(this);
        GlobalUnit.m_GlobalItem.BackupDeviceToJson(false);
        GlobalUnit.SetDisplayMetrics(this);
        GlobalUnit.m_strLanguage = GlobalUnit.getLocaleLanguage();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel id "1001" is created with sound and vibration off; creating a channel
                // that already exists just updates it, so repeating this on every start is
                // harmless.
                NotificationChannel notificationChannel = new NotificationChannel("1001", getResources().getString(R.string.No_Use_Hide), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        String strMac = DeviceUtils.getDeviceUniqueId(this);

        // Expects at least six colon-separated hex pairs, each parsed base 16 and narrowed to a
        // byte; for example "0A:1B:2C:3D:4E:FF" gives 10, 27, 44, 61, 78 and -1, since 255 wraps
        // to -1 as a signed byte.
        if (strMac != null) {
            String strSp[] = strMac.split(":");

            GlobalUnit.m_strPhoneMac[0] = (byte) Integer.parseInt(strSp[0], 16);
            GlobalUnit.m_strPhoneMac[1] = (byte) Integer.parseInt(strSp[1], 16);
            GlobalUnit.m_strPhoneMac[2] = (byte) Integer.parseInt(strSp[2], 16);
            GlobalUnit.m_strPhoneMac[3] = (byte) Integer.parseInt(strSp[3], 16);
            GlobalUnit.m_strPhoneMac[4] = (byte) Integer.parseInt(strSp[4], 16);
            GlobalUnit.m_strPhoneMac[5] = (byte) Integer.parseInt(strSp[5], 16);
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); // 实例化AudioManager对象
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的最大音乐音量
        }

        readSimOperator();
        LanguageManager.getInstance().load(getApplicationContext());
        // The language string matched for the app id and the default locale is turned into the
        // numeric id stored globally for the rest of the app.
        String localeLanguage = LanguageManager.getInstance().findLocalizedLanguage(AppIdentity.getAppId(this), Locale.getDefault());
        GlobalUnit.mLanguageID = LanguageManager.getInstance().getLanguageId(localeLanguage);
    }


    /**
     * Replaces any existing listener so only one is enabled; landscape-only builds never create
     * one because their orientation is fixed.
     */
    private void setupOrientationListener() {

        if (GlobalUnit.m_bOnlyLandscapeVersion) {

            return;
        }
        disableOrientationListener();
        orientationListener = new OrientationEventListener(MainViewActivity.this, SensorManager.SENSOR_DELAY_GAME) {
            @Override
            public void onOrientationChanged(int rotation) {

                if (landscapeLocked) {

                    return;
                }

                // OrientationEventListener reports a negative value (ORIENTATION_UNKNOWN) when the
                // device lies flat, and such readings are skipped.
                if (rotation < 0) {

                    return;
                }
                int degree = rotation % 360;

                // Angles from 15 up to 165 and from 195 up to 345 are tilted; inside that range
                // only 80 to 99 and 260 to 279 count as landscape, and the rest is a dead zone
                // that changes nothing. Below 15, from 345 up, and from 165 to 194 count as
                // portrait; for example 90 is landscape, 120 does nothing, and 350 is portrait.
                if ((degree >= 15) && ((165 > degree) || (degree >= 195)) && (degree < 345)) {
                    if (((80 <= degree) && (degree < 100)) || ((260 <= degree) && (degree < 280))) { // 横屏
                        // During a manual switch a landscape reading ends the switch and re-arms
                        // portraitPending, unless the switch was toward portrait and has not yet
                        // reached it.
                        if (orientationChanging) {
                            if (!landscape && !landscapePending) {

                                return;
                            }
                            portraitPending = true;
                            orientationChanging = false;
                            landscape = true;
                        } else if (landscape == false) {
                            // m_bOrientation swaps the mapping, so a physical landscape tilt
                            // requests portrait on builds where that flag is set.
                            if (!GlobalUnit.m_bOrientation) {
                                requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            } else {

                                requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            }
                            landscape = true;
                            orientationChanging = false;
                        }
                    }
                } else if (orientationChanging) { // 竖屏
                    // During a manual switch to landscape, portrait readings are ignored until
                    // landscape has been reached once.
                    if (landscape && !portraitPending) {

                        return;
                    }
                    landscapePending = true;
                    orientationChanging = false;
                    landscape = false;
                } else if (landscape) {
                    // Mirror of the landscape branch: a portrait tilt while landscape is set
                    // requests portrait, or landscape when m_bOrientation is set.
                    if (!GlobalUnit.m_bOrientation) {
                        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {

                        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    landscape = false;
                    orientationChanging = false;
                }
            }

        };
        orientationListener.enable();
    }

    /**
     * The notch reduction must be known before initMainViews, because initMainViews subtracts it
     * from the global status-bar height.
     */
    private void initStartup() {
        // 刘海屏设备需扣除的状态栏高度
        if (DeviceNotchUtils.hasNotch(this)) {
            // When the status-bar height was just read from the same call in initMainViews, the
            // subtraction there leaves 0 on notch devices.
            statusBarReduce = DeviceUtils.getScreenDpi(DelegateApplication.getDelegate().mApplication);
        }
        initMainViews();
    }

    /**
     * Stores the SIM operator code only when the telephony service and a non-null value exist;
     * otherwise the previous global value stays.
     */
    private void readSimOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        if (telephonyManager != null) {

            String strSimOper = telephonyManager.getSimOperator();
            if (strSimOper != null) {

                GlobalUnit.mSimOperator = strSimOper;
            }
        }
    }

    /**
     * Does nothing until initMainViews has created rootLayout; the live view is built with mode 3,
     * which defers channel setup when a gesture password is set, and only afterwards is
     * initSucceeded raised.
     */
    private void onInitSucceeded() {

        if (rootLayout != null) {
            Logger.log("MainViewActivity", "initSucc: in");
            rootLayout.removeView(splashImage);
            rootLayout.removeView(loadingText);
            showLiveView("", 3);
            initSucceeded = true;
        }
    }

    /**
     * The order matters: the permission request starts first, then the status service and
     * receivers are set up, then intent extras and static config are read, and finally the root
     * view with its GL surface is attached.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void initMainViews() {
        requestPermissions();
        appStatusIntent = new Intent(this, AppStatusService.class);
        startService(appStatusIntent);

        statusReceiver = new AppStatusRecevier(this, new HomeKeyListener() {
            @Override
            public void HomeKeyClick() {
                MainViewActivity.this.onScreenOff();
            }
        });
        statusReceiver.RegisterReceiver();
        registerScreenReceiver();
        Logger.info("onCreateSuccess: in");

        Intent Intent = getIntent();

        if (Intent != null) {
            serverAddress = Intent.getStringExtra("serveraddress");
            String channelGuid = Intent.getStringExtra("ARouter_key_channel");

            // Blank or "-2" GUIDs skip the config lookup; a GUID not found in the current config
            // leaves pendingChannelIndex at -1.
            if (channelGuid != null && !"".equals(channelGuid.trim()) && !"-2".equals(channelGuid.trim())) {
                ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = AppState.currentConfig.getChannelInfo(GUID.GetGUID(channelGuid));

                if (channelInfo != null) pendingChannelIndex = channelInfo.channelIndex;
            }

            // "-2" is carried through as a marker that showLiveView reads as opening playback
            // without playing a channel.
            if (channelGuid != null && "-2".equals(channelGuid.trim()))
                pendingChannelIndex = -2;
            playType = Intent.getIntExtra("ARouter_key_play_type", -1);
            Logger.info("intentAdress: " + serverAddress);
        }

        // The start time is recorded once per process, so creating the activity again keeps the
        // first value.
        if (GlobalUnit.m_lStartAppTime == 0) {
            GlobalUnit.m_lStartAppTime = System.currentTimeMillis();
        }

        KeyStoreCrypto.getInstance().initialize(this, "tvt");

        // m_iPhoneVersion stays 0 until this block runs, so package config, OS version and package
        // version are loaded once per process.
        if (GlobalUnit.m_iPhoneVersion == 0) {

            AppConfigLoader loader = new AppConfigLoader();

            loader.loadConfigForPackage(this, getPackageName());

            GlobalUnit.m_iStatusBarHeight = DeviceUtils.getScreenDpi(DelegateApplication.getDelegate().mApplication);
            GlobalUnit.m_strPhoneVersion = Build.VERSION.RELEASE;
            GlobalUnit.m_iPhoneVersion = Build.VERSION.SDK_INT;
            if (GlobalUnit.m_iPhoneVersion == 16 && GlobalUnit.m_strPhoneVersion.startsWith("4.1.1") || GlobalUnit.m_strPhoneVersion.startsWith("4.1.0")) {

                GlobalUnit.m_iPhoneVersion = 15;
            }

            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);

                GlobalUnit.m_strVersionName = packageInfo.versionName;
                GlobalUnit.m_strVersionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        initSucceeded = false;
        // Raises the priority of the calling thread, which here is the main thread running
        // onCreate.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        getWindow().setBackgroundDrawable(null);

        // Falls back to a fresh read when the first-run block above was skipped and no height was
        // stored.
        if (GlobalUnit.m_iStatusBarHeight == 0) {
            GlobalUnit.m_iStatusBarHeight = DeviceUtils.getScreenDpi(DelegateApplication.getDelegate().mApplication);
        }
        GlobalUnit.m_iStatusBarHeight = GlobalUnit.m_iStatusBarHeight - statusBarReduce;
        // Settings live in a file named after the software and the version name, so each app
        // version reads its own properties.
        SharedPreferences sharedPreferences = getSharedPreferences(GlobalUnit.SOFTWARENAME + GlobalUnit.m_strVersionName, Context.MODE_PRIVATE);
        SharedPreferences oldSharedPreferences = getSharedPreferences(GlobalUnit.SOFTWARENAME + "1.4.1", Context.MODE_PRIVATE);
        GlobalUnit.GetAppProperties(sharedPreferences);
        // The privacy flag is taken from the fixed older "1.4.1" file if true there, otherwise
        // from the unversioned file, with the current global value as the default for both reads.
        boolean privacyAgreement = oldSharedPreferences.getBoolean("privacyAgreement", GlobalUnit.m_bPrivacyAgreement);

        if (privacyAgreement) {
            GlobalUnit.m_bPrivacyAgreement = privacyAgreement;
        } else {
            GlobalUnit.m_bPrivacyAgreement = getSharedPreferences(GlobalUnit.SOFTWARENAME, Context.MODE_PRIVATE).getBoolean("privacyAgreement", GlobalUnit.m_bPrivacyAgreement);
        }

        // Landscape-only builds hide the status bar, lock landscape and take landscape screen
        // sizes; other builds just record the current configuration's orientation.
        if (GlobalUnit.m_bOnlyLandscapeVersion) {
            GlobalUnit.HideStatusBar(this);

            setOrientationRequest(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Logger.log("1 setMyRequestedOrientation requestedOrientation = " + ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            GlobalUnit.GetLandscapeSize(this);
            landscape = true;
        } else {

            landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        rootLayout = new AbsoluteLayout(this);
        rootLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0));
        setContentView(rootLayout);
        // The GL surface is attached at 1x1 at the origin rather than full screen.
        GLSurfaceView glSurfaceView = new GL2JNIView(DelegateApplication.getDelegate().mApplication);
        AbsoluteLayout.LayoutParams rootParams = new AbsoluteLayout.LayoutParams(1, 1, 0, 0);
        glSurfaceView.setLayoutParams(rootParams);
        rootLayout.addView(glSurfaceView);
        // A placeholder child, so forwarded events have a target until showLiveView replaces it.
        childView = new BaseAbsoluteLayout(this);

        loadingText = new TextView(this);
        Logger.log("MainViewActivity", "onCreateSuccess: in6");
    }

    /**
     * Pending handler messages are always cleared, so queued 4103 retries and the delayed playback
     * start are dropped even when the activity stays open.
     */
    private void releaseAndFinish() {

        NetManager.getInstance().startServices();
        if (uiHandler != null) {

            uiHandler.removeCallbacksAndMessages(null);
        }

        // Teardown order is gyroscope off, receivers and service released, child resources, global
        // resources, the child's return-key handler, then finish().
        if (initSucceeded && childView != null && destroyable) {
            toggleGyroscope(false);
            Logger.log("destroy activity ,按下返回键 \uff0cstart ReleaseAllResource ");
            unregisterAll();
            Logger.log("destroy activity ,按下返回键 \uff0cend ReleaseAllResource ");
            if (childView != null) {

                Logger.log("destroy activity ,按下返回键 \uff0cstart BaseReleaseAllResource ");
                childView.BaseReleaseAllResource();

                Logger.log("destroy activity ,按下返回键 \uff0cend BaseReleaseAllResource ");
            }
            Logger.log("destroy activity ,按下返回键 \uff0cstart GlobalUnit.m_GlobalItem.ReleaseAllResource() ");

            GlobalUnit.m_GlobalItem.ReleaseAllResource();
            Logger.log("destroy activity ,按下返回键 \uff0cend GlobalUnit.m_GlobalItem.ReleaseAllResource() ");
            Logger.log("destroy activity ,按下返回键 \uff0cstart onSystemReturnKeyClick");
            childView.onSystemReturnKeyClick();
            Logger.log("destroy activity ,按下返回键 \uff0cend onSystemReturnKeyClick");
            Logger.info("MainViewActivity onKeyDown - 1");
            finish();
        }
    }

    /**
     * One receiver handles both screen-off and the alarm-count broadcast, and it stays registered
     * until unregisterAll.
     */
    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("intent.test.tvt.alarm_count");
        registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * Uses request code 0; both the granted and the denied callback continue into
     * onPermissionsGranted, so startup never waits on the user granting anything.
     */
    private void requestPermissions() {
        Logger.log("MainViewActivity", "requestPermission: in");
        permissionRequester = new PermissionRequester(this, new PermissionCallback() {
            @Override
            public int getRequestCode() {
                Logger.log("MainViewActivity", "getPermissionsRequestCode: in");
                return 0;
            }

            @Override
            public void onPermissionsGranted() {

                Logger.log("MainViewActivity", "requestPermissionsSuccess: in");
                MainViewActivity.this.onPermissionsGranted();
            }

            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.GET_TASKS};
            }

            @Override
            public void onPermissionsDenied(String[] deniedPermissions) {
                Logger.log("MainViewActivity", "requestPermissionsFail: in");
                MainViewActivity.this.onPermissionsGranted();
            }

        });

        permissionRequester.requestPermissions();
    }

    /**
     * Initialization is queued only on first entry for this version, or when the crash log folder
     * is missing or empty; for example a later launch with one crash file present queues neither
     * initSource nor message 4099.
     */
    private void onPermissionsGranted() {

        boolean isFirstEnter = getSharedPreferences(AppIdentity.getAppId(this) + GlobalUnit.m_strVersionName, Context.MODE_PRIVATE).
                getString("FirstEnterApp" + AppIdentity.getAppKeySuffix(MainViewActivity.this), "true").equals("true");
        File file = new File(FileUtils.getRootPathByType(this, 2) + "/" + GlobalUnit.SOFTWARENAME + "/logsys/crash/");

        // listFiles returns null when the folder does not exist, which counts the same as an empty
        // folder.
        boolean hasCrashFile = file.listFiles() != null && file.listFiles().length > 0;

        if (isFirstEnter || !hasCrashFile) {

            // Message 4099 is queued with a 20 ms delay before initSource runs inside the executor
            // task.
            TaskExecutor.getInstance().postDelayed(0, 0, taskId -> {
                uiHandler.sendEmptyMessageDelayed(4099, 20);
                initSource();
            });
        }

        // The gyroscope is only wired up here; toggleGyroscope starts and stops it, and until this
        // runs toggleGyroscope returns false.
        gyroscopeListener = new GyroSensor(this, new GyroSensor.GyroListener() {
            public void onGyroScopeRotation(float[] rotationMatrix) {
                if (childView == null || rotationMatrix == null) return;
                // The array is read as a 4x4 row-major matrix of at least 10 elements; in
                // landscape the axes are first remapped, then the first two columns of the top
                // three rows are negated before the child receives it.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, rotationMatrix);
                rotationMatrix[0] = -rotationMatrix[0];
                rotationMatrix[1] = -rotationMatrix[1];
                rotationMatrix[4] = -rotationMatrix[4];
                rotationMatrix[5] = -rotationMatrix[5];
                rotationMatrix[8] = -rotationMatrix[8];
                rotationMatrix[9] = -rotationMatrix[9];
                childView.onGyroScopeRotation(rotationMatrix);
            }
        });
    }

    /**
     * Manual orientation toggle: it flips between sensor landscape and sensor portrait and opens
     * the orientationChanging phase so the listener does not undo the request before the device
     * turns.
     */
    public void registerReceivers() {
        if (GlobalUnit.m_bOnlyLandscapeVersion) {

            return;
        }

        orientationChanging = true;
        Logger.log("MainViewActivity", "m_bLandscape：" + landscape);
        if (!landscape) {
            Logger.log("MainViewActivity", "test 横屏");
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            landscape = true;
            portraitPending = false;
        } else {
            Logger.log("MainViewActivity", "test 竖屏");
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            landscape = false;
            landscapePending = false;
        }
    }

    /**
     * Clears childView and tears down everything except the live view, which is only hidden; the
     * brightness overlay is removed so the next setupBrightnessView adds a single fresh copy. Both
     * show methods call this first.
     */
    void registerLocaleReceiver() {
        childView = null;

        if (liveViewLayout != null && liveViewLayout.getVisibility() == View.VISIBLE) {

            liveViewLayout.setVisibility(View.GONE);
            // The listener stops while live view is hidden; onResume re-creates it after its
            // delay.
            disableOrientationListener();
        }
        if (platformConfigure != null) {
            platformConfigure.CloseAllSubWindow();
            platformConfigure.removeAllViews();
            rootLayout.removeView(platformConfigure);
            platformConfigure = null;
        }

        if (playbackViewLayout != null) {

            playbackViewLayout.CloseAllSubWindow();
            playbackViewLayout.BaseReleaseAllResource();
            playbackViewLayout.removeAllViews();
            rootLayout.removeView(playbackViewLayout);

            playbackViewLayout = null;
        }

        if (brightnessLayout != null) {

            try {
                brightnessLayout.removeAllViews();
                rootLayout.removeView(brightnessLayout);
                brightnessLayout = null;
            } catch (Exception ex) {
                Logger.error("error 1", ex.toString());
            }
        }
        toggleGyroscope(false);
    }

    public void disableOrientationListener() {
        if (orientationListener != null) {

            orientationListener.disable();
            orientationListener = null;
        }
    }

    /**
     * Reads the current music-stream level through the AudioManager set up in initSource, on the
     * same scale as getMaxVolume.
     */
    public int getStreamVolume() {

        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {

        return maxVolume;
    }

    /**
     * Sets the hidden flag that onResume checks to decide between the gesture-password path and
     * normal resume.
     */
    public void onHomeKeyPressed() { // 后台运行设置为 true
        GlobalUnit.m_bInHideState = true;
        if (childView != null) {

            childView.onSystemHomeKeyClick();
        }
    }

    /**
     * Reads the first line of appraise.txt, written as a state, '@' and a time in milliseconds;
     * state 1 stops all prompts, and state 0 prompts once the saved time is more than 604800
     * seconds (7 days) old. For example a time saved eight days ago gives 691200 seconds and shows
     * the dialog.
     */
    void checkAppraise() {
        if (!GlobalUnit.m_bSupportAppraise) {

            return;
        }

        if (!GlobalUnit.createFile("appraise.txt")) {

            return;
        }

        String strText = GlobalUnit.ReadFile(GlobalUnit.PATH + "appraise.txt");

        // An empty or missing file starts the seven-day wait by writing state 0 with the current
        // time.
        if (strText == null || strText.equals("")) {

            writeAppraiseFile(false);
            return;
        }

        int iIndex = strText.indexOf("\r\n");

        if (iIndex == -1) {

            return;
        }
        strText = strText.substring(0, iIndex);
        int iState = strText.indexOf("@");

        if (iState == -1) {

            return;
        }

        if (Integer.parseInt(strText.substring(0, iState)) == 1) {
            return;
        }

        long uLastTime = Long.parseLong(strText.substring(iState + 1));

        if (((uLastTime = System.currentTimeMillis() - uLastTime) / 1000L) > 604800L) {
            onLocaleChanged();
        }
    }

    /**
     * Can run from both releaseAndFinish and onDestroy; screenReceiver and statusReceiver are set
     * to null here so the second pass skips them, and onDestroy checks screenReceiver first.
     */
    public void unregisterAll() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        if (liveViewLayout != null) {

            liveViewLayout.StopRequestAll(true);
        }
        if (statusReceiver != null) {
            statusReceiver.UnRegisterReceiver();
            statusReceiver = null;
        }
        if (appStatusIntent != null) {
            stopService(appStatusIntent);
        }
    }

    /**
     * Builds the overlay in portrait coordinates, temporarily swapping the globals to portrait
     * sizes when in landscape, then restores landscape sizes and recentres it. Sizes are skin
     * units scaled against a 640 by 1136 reference, so on a 1280 px wide screen a width of 100
     * units becomes 200 px.
     */
    public void setupBrightnessView() {
        int orientation = getResources().getConfiguration().orientation;
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        if (!portrait) {
            GlobalUnit.GetPortraitSize(this);
            if (GlobalUnit.m_iScreenWidth > GlobalUnit.m_iScreenHeight) {
                int temp = GlobalUnit.m_iScreenWidth;

                GlobalUnit.m_iScreenWidth = GlobalUnit.m_iScreenHeight;
                GlobalUnit.m_iScreenHeight = temp;
            }
        }

        int iPadding = GlobalUnit.m_iScreenWidth * SkinDimens.sizeE / 640;
        int iViewHeight = GlobalUnit.m_iScreenHeight * SkinDimens.sizeE / 1136;
        int iChildPadding = GlobalUnit.m_iScreenHeight * SkinDimens.sizeB / 1136;
        int iProgressDiameter = GlobalUnit.m_iScreenHeight * SkinDimens.sizeI / 1136;
        int iPadding2 = GlobalUnit.m_iScreenHeight * SkinDimens.sizeA / 1136;
        // The vertical offset uses two thirds of the portrait width plus a small skin margin minus
        // the view height.
        int iPadding3 = GlobalUnit.m_iScreenWidth * 2 / 3 + iPadding2 - iViewHeight;
        brightnessLayout = new BaseAbsoluteLayout(this);
        brightnessLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(iPadding, iViewHeight, (GlobalUnit.m_iScreenWidth - iPadding) / 2, iPadding3));
        // 调整亮度外部
        brightnessLayout.setBackgroundResource(R.drawable.adjust_background);
        rootLayout.addView(brightnessLayout);
        RoundProgressBar progressBar = new RoundProgressBar(this);

        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(iProgressDiameter, iProgressDiameter, (iPadding - iProgressDiameter) / 2, (iViewHeight - iProgressDiameter) / 2));
        // Progress runs 0 to 255, starting at 100.
        progressBar.setMax(255);
        progressBar.setProgress(100);
        progressBar.setCircleColor(Color.WHITE);
        progressBar.setCircleProgressColor(getResources().getColor(R.color.common_button_click));
        brightnessLayout.addView(progressBar);
        TextView brightnessText = brightnessLayout.AddTextViewToLayOut(this, brightnessLayout, "", iChildPadding, iChildPadding, (iPadding - iChildPadding) / 2, (iViewHeight - iChildPadding) / 2, 1);

        brightnessText.setBackgroundResource(R.drawable.adjust_brightness); // 调整亮度内部
        // Created hidden; message 4101 hides it again after it has been shown.
        brightnessLayout.setVisibility(View.INVISIBLE);
        if (!portrait) {

            GlobalUnit.GetLandscapeSize(this);
            adjustBrightnessLayout(false);
        }
    }

    public void onScreenOff() {
        onHomeKeyPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Flags a return from another activity; onResume clears it when the app was marked hidden.
        GlobalUnit.m_bJumpFromOtherActivity = true;
    }

    @Override
    public void onBackPressed() {
        releaseAndFinish();
    }

    /**
     * Screen sizes are recalculated globally first, then the root, the child and the brightness
     * overlay are resized from those new globals, so this order has to stay.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("MainViewActivity", " onConfigurationChanged in" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            GlobalUnit.HideStatusBar(this);
        else
            GlobalUnit.ShowStatusBar(this);
        GlobalUnit.SetConfigurationChangedWidth(newConfig.orientation, this);

        // The root's parent is the content FrameLayout, so FrameLayout parameters are used here
        // while children get AbsoluteLayout ones.
        if (rootLayout != null)
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    GlobalUnit.m_iScreenWidth,
                    GlobalUnit.m_iScreenHeight));

        if (childView != null) {

            childView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    GlobalUnit.m_iScreenWidth,
                    GlobalUnit.m_iScreenHeight, 0, 0));

            childView.SetViewAbsLayoutParams(childView, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);

            childView.onBaseConfigurationChanged(newConfig);
        }

        adjustBrightnessLayout(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStartup();
    }

    /**
     * Views are removed and sensors stopped first; unregisterAll is skipped when releaseAndFinish
     * has already run it.
     */
    @Override
    protected void onDestroy() {
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }

        if (gyroscopeListener != null) {

            gyroscopeListener.stopListening();
            gyroscopeListener = null;
        }
        disableOrientationListener();
        if (screenReceiver != null) {
            unregisterAll();
        }
        super.onDestroy();
    }

    /**
     * UI work goes through runOnUiThread. Code 3 shows a toast when the device is still stored;
     * code 0 builds default channels and reloads live view; every code is then passed to the
     * child, which for code 3 receives the looked-up item and may get null.
     */
    @Override
    public void onDeviceLoginStateChanged(ServerBase sb, DeviceItem di, int iCode) {
        Logger.log("MainViewActivity", "onDeviceLoginStateChanged: icode:" + iCode);
        if (iCode == 3) {

            Logger.log("MainViewActivity", "state:" + di.m_bLoginState);
            di = GlobalUnit.m_GlobalItem.getDeviceItem(di.m_strServerAddress, true);
            if (di != null) {

                runOnUiThread(() -> ToastHelper.showToast(getResources().getString(R.string.Root_Connect_Failed)));
            }
        } else if (iCode == 1) {
            Logger.log("MainViewActivity", "case in:" + iCode);
        } else if (iCode == 0) {// 登入成功
            Logger.log("MainViewActivity", "onDeviceLoginStateChanged: adress ：" + di.m_strServerAddress);

            DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(di.m_strServerAddress, true);

            if (deviceItem != null && deviceItem.m_bLoginState) {
                ArrayList<DeviceItem> list = new ArrayList<>();
                Logger.log("MainViewActivity", "onDeviceLoginStateChanged: count is:" + deviceItem.m_iTotalChannelCount);
                // At most nine default channels, numbered from 1 with positions from 0; for
                // example 16 channels give channels 1 to 9 at positions 0 to 8, while 4 channels
                // give four entries.
                for (int i = 0, count = Math.min(deviceItem.m_iTotalChannelCount, 9); i < count; i++) {
                    DeviceItem item = new DeviceItem();

                    item.m_strServerAddress = deviceItem.m_strServerAddress;
                    item.m_iChannel = i + 1;
                    item.m_bPlayStatus = true;
                    item.m_iPosition = i;
                    list.add(item);
                }
                GlobalUnit.SetDefaultChannel(list);
            }

            Logger.log("MainViewActivity", "onDeviceLoginStateChanged: 重新登录成功");
            runOnUiThread(() -> {
                showLiveView("", 2);
            });
        }

        if (childView != null) {
            childView.onBaseDeviceLoginStateChanged(sb, di, iCode);
        } else {
            Logger.log("MainViewActivity", "onDeviceLoginStateChanged: child view is null");
        }
    }

    /**
     * Codes 12303 and 12304 go through handler message 4103, so they wait for initialization and
     * run on the handler thread; 12305 and 12308 go straight to the child on the calling thread;
     * other codes are dropped.
     */
    @Override
    public void onDeviceManagerServerUpdate(final DeviceItem DeviceItem, final int iCode) {
        //与平台的连接
        if (childView == null) {
            Logger.log("MainViewActivity", "onDeviceManagerServerUpdate: get!!!,iCode is :" + iCode);
            Logger.log("MainViewActivity", "onDeviceManagerServerUpdate: time" + System.currentTimeMillis());

            return;
        }

        if (iCode == 12303) {
            Message msg = Message.obtain();

            msg.what = 4103;
            msg.arg1 = iCode;
            msg.obj = DeviceItem;
            uiHandler.sendMessage(msg);
            // 更新平台状态
            Logger.log("MainViewActivity", "onDeviceManagerServerUpdate: updata platform conect state");
        } else if (iCode == 12304) {
            Message msg = Message.obtain();

            msg.what = 4103;
            msg.arg1 = iCode;
            msg.obj = DeviceItem;
            uiHandler.sendMessage(msg);
            Logger.log("MainViewActivity", "onDeviceManagerServerUpdate: updata channel conect state");
            // 更新通道状态
        } else if (iCode == 12305) {
            childView.onBaseDeviceManagerServerUpdate(DeviceItem, iCode);
        } else if (iCode == 12308) {
            childView.onBaseDeviceManagerServerUpdate(DeviceItem, iCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        Logger.log("destroy activity ,按下返回键");
        // 除去在dialog中, 在主页点击键盘的back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The playback view gets the return key first, then the whole activity is released.
            if (playbackViewLayout != null) {
                Logger.log("destroy activity ,按下返回键 \uff0cstart onSystemReturnKeyClick ");
                playbackViewLayout.onSystemReturnKeyClick();
                Logger.log("destroy activity ,按下返回键 \uff0cend onSystemReturnKeyClick ");
            }

            Logger.log("destroy activity ,按下返回键 \uff0cstart recyclerResource ");
            releaseAndFinish();
            Logger.log("destroy activity ,按下返回键 \uff0cend recyclerResource ");
            return true;
        }
        // Back is consumed above; every other key gets the system default handling.
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * The pending listener setup is cancelled and any live listener is disabled, so sensor events
     * stop while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        uiHandler.removeCallbacks(orientationSetupTask);
        disableOrientationListener();

        if (childView != null) {

            childView.onBasePause();
        }
    }

    /**
     * PermissionRequester handles its own results; anything it does not claim goes to the default
     * handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * After being hidden, a gesture password forces portrait and leaves the hidden flag set;
     * without one, notifications are cleared, the child finishes the gesture step with mode 2 and
     * false, and the flag is cleared.
     */
    @Override
    protected void onResume() {
        Logger.log("MainViewActivity", "onResume: in");
        super.onResume();

        if (GlobalUnit.m_bInHideState) {
            if (GlobalUnit.m_bGesturePsw && !GlobalUnit.m_bOnlyLandscapeVersion) {
                requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }

                if (childView != null) {
                    childView.onBaseCompleteGesturePsw(2, false);
                }
                GlobalUnit.m_bInHideState = false;
            }
            GlobalUnit.m_bJumpFromOtherActivity = false;
            Logger.info("-----------onBaseCompleteGesturePsw()----------");
        }

        if (childView != null) {
            childView.onBaseResume();
        }

        if (rootLayout != null) {
            // The live view is built on the first resume with mode 2, independent of the 4099 path
            // that also builds it.
            if (firstResume) {
                firstResume = false;
                showLiveView("", 2);
            }
        }

        // The listener is re-created 500 ms after resume instead of at once.
        uiHandler.postDelayed(orientationSetupTask, 500);
    }

    /**
     * Shows the rating dialog: the left button does nothing, so the seven-day check can prompt
     * again later, while the right button opens SOFTWARE_PATH and writes state 1 so checkAppraise
     * stops prompting.
     */
    void onLocaleChanged() {
        DialogUtils.showTwoButtonDialog(this, getResources().getString(R.string.Rate_Messate_Next_Time), getResources().getString(R.string.Rate_Messate_Go), getResources().getString(R.string.Rate_Messate_title), new MessageDialog.ButtonClickListener() {

            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                Uri uri = Uri.parse(GlobalUnit.SOFTWARE_PATH);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                MainViewActivity.this.startActivity(intent);
                writeAppraiseFile(true);
            }
        });
    }

    /**
     * Centres the overlay horizontally and places it two fifths down the free height; in portrait
     * the globals are first swapped so width is the shorter side, and that swap stays. For example
     * on 1920x1080 landscape with a 300x200 overlay, x is 810 and y is 352.
     */
    private void adjustBrightnessLayout(boolean portrait) {
        if (brightnessLayout == null) {
            return;
        }
        int x;
        int y;
        AbsoluteLayout.LayoutParams params;

        if (!portrait) {
            params = (AbsoluteLayout.LayoutParams) brightnessLayout.getLayoutParams();
            x = (GlobalUnit.m_iScreenWidth - params.width) / 2;
            y = (GlobalUnit.m_iScreenHeight - params.height) * 2 / 5;
        } else {
            if (GlobalUnit.m_iScreenWidth > GlobalUnit.m_iScreenHeight) {
                int temp = GlobalUnit.m_iScreenWidth;

                GlobalUnit.m_iScreenWidth = GlobalUnit.m_iScreenHeight;
                GlobalUnit.m_iScreenHeight = temp;
            }

            params = (AbsoluteLayout.LayoutParams) brightnessLayout.getLayoutParams();
            x = (GlobalUnit.m_iScreenWidth - params.width) / 2;
            y = (GlobalUnit.m_iScreenHeight - params.height) * 2 / 5;
        }
        params.x = x;
        params.y = y;
        brightnessLayout.requestLayout();
    }

    /**
     * Every orientation request in the activity goes through here so its time is recorded in
     * lastOrientationTime.
     */
    private void setOrientationRequest(int requestedOrientation) {
        System.currentTimeMillis();
        Logger.log("commonSetRequestedOrientation requestedOrientation = " + requestedOrientation);
        setRequestedOrientation(requestedOrientation);

        lastOrientationTime = System.currentTimeMillis();
    }

    /**
     * While the gyroscope drives the view, sensor modes are pinned to fixed ones so turning the
     * device does not rotate the UI, and turning it off restores sensor modes. It returns false
     * without a listener, the start result when enabling, and true when disabling.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean toggleGyroscope(boolean enable) {
        // 没有陀螺仪监听时直接返回false

        if (gyroscopeListener == null)
            return false;

        if (enable) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setOrientationRequest(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                Logger.log("4 setMyRequestedOrientation requestedOrientation = " + ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                setOrientationRequest(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Logger.log("5 setMyRequestedOrientation requestedOrientation = " + ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            return gyroscopeListener.startListening();
        } else {

            gyroscopeListener.stopListening();
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setOrientationRequest(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                Logger.log("6 setMyRequestedOrientation requestedOrientation = " + ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setOrientationRequest(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                Logger.log("7 setMyRequestedOrientation requestedOrientation = " + ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            return true;
        }
    }

    /**
     * Sets landscapeLocked from the parameter; while it is true the orientation listener returns
     * at once.
     */
    public void setLandscapeLocked(boolean silent) {

        landscapeLocked = silent;
    }

    /**
     * While the gyroscope listens, sensor landscape and sensor portrait become fixed landscape and
     * portrait; landscape-only builds always get fixed landscape whatever is requested.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void requestOrientation(int requestedOrientation) {
        Logger.log("3 setMyRequestedOrientation requestedOrientation = " + requestedOrientation);
        if (gyroscopeListener != null && gyroscopeListener.isListening()) {
            if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == requestedOrientation) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == requestedOrientation) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }

        if (GlobalUnit.m_bOnlyLandscapeVersion) {

            setOrientationRequest(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {

            setOrientationRequest(requestedOrientation);
        }
    }

    /**
     * The first call creates and attaches the live layout; later calls show it again and run any
     * pending play action. Mode 3 with a gesture password set skips channel and server setup
     * unless skipGesture is true or the build is landscape-only.
     */
    public void showLiveView(String strNextServer, int iOrient) {

        registerLocaleReceiver();
        if (liveViewLayout == null) {
            Logger.log("MainViewActivity", "SetupLiveUI fu 竖屏");
            Logger.log("MainViewActivity", "SetupLiveUI: time:" + System.currentTimeMillis());
            AbsoluteLayout.LayoutParams layoutParams = null;

            liveViewLayout = new LiveViewLayout(this, this);
            liveViewLayout.initInterface();
            layoutParams = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
            rootLayout.addView(liveViewLayout, layoutParams);
        } else {
            Logger.log("MainViewActivity", "SetupLiveUI fu 二次加载");
            liveViewLayout.setVisibility(View.VISIBLE);
            liveViewLayout.UpdateLayout(false);

            // playType 1 plays the pending channel directly in the reused live view.
            if (pendingChannelIndex != -1 && playType == 1) {
                playType = -1;
                liveViewLayout.playChannel(pendingChannelIndex);
                pendingChannelIndex = -1;
            }

            // playType 2 opens playback 200 ms later, which replaces childView; -2 opens it
            // without playing a channel, and the pending index is cleared afterwards in both
            // cases.
            if (pendingChannelIndex != -1 && playType == 2) {
                playType = -1;
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        List<Integer> channelList = new ArrayList<>();

                        channelList.add(-1);
                        showPlaybackView("", "", channelList);
                        playbackViewLayout.ChannelResponse();
                        if (pendingChannelIndex != -2)
                            playbackViewLayout.playChannel(pendingChannelIndex);
                        pendingChannelIndex = -1;
                    }
                }, 200);
            }
        }
        // Live view uses id 256 and playback uses 257.
        liveViewLayout.setId(256);
        childView = liveViewLayout;
        Logger.log("MainViewActivity", "SetupLiveUI: ---------------childview init");

        if (iOrient != 3 || !GlobalUnit.m_bGesturePsw || skipGesture || GlobalUnit.m_bOnlyLandscapeVersion) {
            Logger.log("MainViewActivity", "SetupLiveUI: 其他情况" + iOrient);
            liveViewLayout.initPlayCHs(strNextServer, iOrient);
            liveViewLayout.initServerInterfaceData(serverAddress);
            liveViewLayout.setVisibility(View.VISIBLE);
        }
        skipGesture = false;

        // Queues message 4100, the rating check, on every live-view show except in landscape-only
        // builds.
        if (!GlobalUnit.m_bOnlyLandscapeVersion) {

            uiHandler.sendEmptyMessage(4100);
        }

        Logger.log("MainViewActivity", "m_bLandscape：" + landscape);
        setupBrightnessView();
    }

    /**
     * Overwrites appraise.txt with "1" once rated, or with "0@" and the current millisecond time
     * to restart the wait; write errors are only printed.
     */
    void writeAppraiseFile(boolean bAppraise) {
        FileWriter fileWriter = null;

        try {
            fileWriter = new FileWriter(GlobalUnit.PATH + "appraise.txt", false);
            fileWriter.write(bAppraise ? "" + 1 : "" + (0 + "@" + System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null){
                try {

                    fileWriter.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * A new playback layout is created on each call, after registerLocaleReceiver has removed the
     * previous one, and it becomes childView.
     */
    public void showPlaybackView(String strNextServer, String strRecorderAds, List<Integer> m_iPlaybackRecorderType) {

        registerLocaleReceiver();

        playbackViewLayout = new PlaybackViewLayout(this, this, strNextServer, strRecorderAds, m_iPlaybackRecorderType, null);
        playbackViewLayout.setId(257);

        // The slide-in animation is loaded once and kept in the public field.
        if (rightInAnimation == null) {
            rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in_for_view);
        }

        AbsoluteLayout.LayoutParams layoutParams = null;

        layoutParams = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
        rootLayout.addView(playbackViewLayout, layoutParams);
        playbackViewLayout.SetupLayout();
        childView = playbackViewLayout;
        setupBrightnessView();
    }

    /**
     * Shows a message at bottom centre with a bottom margin scaled against the 1136 reference
     * height; the style is built once and the toast field is reused when set.
     */
    public void showMessage(Context context, String strContent) {

        if (appMsgStyle == null)
            appMsgStyle = new AppMsgView.AppMsgStyle(1000, R.drawable.appmsg_background);

        int marginBase = SkinDimens.spaceI;

        AppMsgView appMsg = toast;

        if (appMsg == null)
            appMsg = AppMsgView.create(this, strContent, appMsgStyle);

        // 2147483647 is Integer.MAX_VALUE, the largest duration the int parameter can hold.
        appMsg.setDuration(2147483647);
        android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        int margin = GlobalUnit.m_iScreenHeight * marginBase / 1136;

        layoutParams.bottomMargin = margin;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        appMsg.setLayoutParams(layoutParams);
        appMsg.show();
    }
}
