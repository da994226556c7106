/*
 * Hosts the main screen, where a bottom bar of four icon-and-text tabs swaps fragments inside one
 * content layout. It also reacts to new-alarm messages through a local broadcast receiver.
 * initData starts an alarm service found by class name, opens tab 0 and registers the receiver;
 * onDestroy unregisters the receiver and stops both the service and NetManager. Every tab switch
 * goes through selectTab, which hides all created fragments and greys every tab. It then lazily
 * creates, highlights and shows the chosen fragment, and records its index in currentIndex.
 */
package com.zalvoto.portal.main.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseFragment;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.AlarmNotification;
import com.zalvoto.f_tvt_base.utils.DeviceUtils;
import com.zalvoto.f_tvt_base.utils.MessageSoundPlayer;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.utils.VibratorUtils;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.base.EmptyView;
import com.zalvoto.portal.base.LifecyclePresenter;
import com.zalvoto.portal.alarm2.FeverThresholdPresenter;
import com.zalvoto.portal.main.view.alarm.AlarmFragment;
import com.zalvoto.portal.main.view.alarm.DeviceListFragment;
import com.zalvoto.portal.main.view.alarm.HomeFragment;
import com.zalvoto.portal.main.view.alarm.MyFragment;
import com.zalvoto.portal.splash.view.SplashActivity;

@SuppressLint("NewApi")
@Route(path = "/portal/MainActivity")
public class MainActivity extends BaseActivity implements EmptyView, View.OnClickListener {

    /**
     * Set in registerMessageReceiver and null-checked in onDestroy, so unregistering is skipped if
     * the receiver was never registered.
     */
    MessageBroadcast messageReceiver;
    private FrameLayout contentLayout;
    private AppCompatImageView homeIcon;
    private AppCompatImageView deviceIcon;
    private AppCompatImageView alarmIcon;
    private AppCompatImageView myIcon;
    private AppCompatTextView homeText;
    private AppCompatTextView deviceText;
    private AppCompatTextView alarmText;
    private AppCompatTextView myText;
    /**
     * Each tab fragment is created on the first visit to its tab and then reused, so it is hidden
     * rather than replaced when another tab is chosen.
     */
    private MyFragment myFragment;
    private AlarmFragment alarmFragment;
    private DeviceListFragment deviceFragment;
    private HomeFragment homeFragment;
    /**
     * Index of the visible tab; starting at -1 lets the first selectTab(0) call get past the
     * same-tab check.
     */
    private int currentIndex = -1;
    /**
     * Tags under which each fragment is added; addFragment also looks them up in the fragment
     * manager so a second copy is not added.
     */
    private String homeTag = "Home";
    private String deviceTag = "Device";
    private String alarmTag = "Alarm";
    private String myTag = "My";

    @Override
    protected BaseView createView() {
        return asViewContract();
    }

    /**
     * Supplies this activity as the EmptyView contract that createView returns.
     */
    protected EmptyView asViewContract() {
        return this;
    }

    /**
     * 初始化数据
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void initData() {
        // Tab 0 is the home tab, per the switch in selectTab. The receiver is registered last, so
        // new-message handling begins only after a tab is on screen.
        startAlarmService();
        selectTab(0);
        Logger.log("MainActivity initData");
        ((LifecyclePresenter) presenter).startLoading();
        ((LifecyclePresenter) presenter).stopLoading();
        ((LifecyclePresenter) presenter).releaseResources();
        registerMessageReceiver();
    }

    @Override
    public BaseActivity getActivity2() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_activity_main;
    }

    @Override
    protected void initListener() {
        // Icon and label of each tab share the one onClick handler, which maps either view id to
        // the same tab index.
        homeIcon.setOnClickListener(MainActivity.this);
        deviceIcon.setOnClickListener(MainActivity.this);
        alarmIcon.setOnClickListener(MainActivity.this);
        myIcon.setOnClickListener(MainActivity.this);
        homeText.setOnClickListener(MainActivity.this);
        deviceText.setOnClickListener(MainActivity.this);
        alarmText.setOnClickListener(MainActivity.this);
        myText.setOnClickListener(MainActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result pair is passed on, and only to the home fragment if it has
        // been created; every other result stops at the base class.
        if (requestCode == 10 && resultCode == 1) {
            if (homeFragment != null) {
                homeFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_home || view.getId() == R.id.tv_home) {
            selectTab(0);
        } else if (view.getId() == R.id.iv_device || view.getId() == R.id.tv_device) {
            selectTab(1);
        } else if (view.getId() == R.id.iv_alarm || view.getId() == R.id.tv_alarm) {
            selectTab(2);
        } else if (view.getId() == R.id.iv_my || view.getId() == R.id.tv_my) {
            selectTab(3);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the same application-level LocalBroadcastManager used in
        // registerMessageReceiver, then stops the alarm service and NetManager before the base
        // teardown.
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication).unregisterReceiver(messageReceiver);
        }
        stopAlarmService();
        NetManager.getInstance().stop();
        Logger.log("MainActivity onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. A press for which Throttle.isCalledWithin(2000L) is false only
        // shows a hint. A press for which it is true shows an exit message, stops NetManager and
        // finishes. Other keys return false without calling the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 两次按返回键退出
            if (Throttle.isCalledWithin(2000L)) {
                showToast(getString(R.string.portal_str_warr_exiting));
                NetManager.getInstance().stop();
                finish();
            } else {
                showToast(getString(R.string.portal_str_warr_exit_when_double_click));
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // 退出登录
            if (intent.getIntExtra("portal_app_exit_key", -1) == 769) {
                // CLEAR_TOP with SINGLE_TOP clears activities above an existing SplashActivity and
                // reuses it rather than stacking a new one; this activity then finishes.
                Intent intentSplash = new Intent(this, SplashActivity.class);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentSplash);
                finish();
                return;
            } else if (intent.getIntExtra("portal_app_exit_key", -1) == 770) {
                // 退出应用
                finish();
                // Ends the whole process right after finishing, rather than only this activity.
                Process.killProcess(Process.myPid());
                return;
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any leftover loading indicator is cleared each time the screen resumes, and again in
        // onStop.
        dismissLoading();
        Logger.log("MainActivity onResume");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState,
                                    @NonNull PersistableBundle outPersistentState) {
        Logger.log("MainActivity onSaveInstanceState");
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStop() {
        dismissLoading();
        super.onStop();
    }

    /**
     * Applies the highlighted icon and the selected text colour; resetTabs sets the grey
     * counterparts.
     */
    private void setTabSelected(AppCompatImageView icon, AppCompatTextView text, int resId) {
        icon.setImageResource(resId);
        text.setTextColor(getResources().getColor(R.color.main_tab_text_color, getResources().newTheme()));
    }

    /**
     * Adds the fragment only when it is not attached and nothing is registered under its tag, then
     * shows it and commits in the same transaction. A later call for the same tab therefore only
     * shows the fragment.
     */
    private void addFragment(BaseFragment fragment, FrameLayout frameLayout, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded() && getSupportFragmentManager().findFragmentByTag(tag) == null) {
            Logger.log("MainActivity addFragment fragment = " + fragment.getTag());
            transaction.add(frameLayout.getId(), fragment, tag);
            Logger.log("MainActivity addFragment1 fragment = " + fragment.getTag());
        }
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    protected void initView(View view) {
        contentLayout = view.findViewById(R.id.fl_content);
        homeIcon = view.findViewById(R.id.iv_home);
        deviceIcon = view.findViewById(R.id.iv_device);
        alarmIcon = view.findViewById(R.id.iv_alarm);
        myIcon = view.findViewById(R.id.iv_my);
        homeText = view.findViewById(R.id.tv_home);
        deviceText = view.findViewById(R.id.tv_device);
        alarmText = view.findViewById(R.id.tv_alarm);
        myText = view.findViewById(R.id.tv_my);
    }

    @Override
    protected LifecyclePresenter<EmptyView> createPresenter() {
        // The presenter is a FeverThresholdPresenter; initData casts it to LifecyclePresenter for
        // its three calls.
        return new FeverThresholdPresenter();
    }

    public void showToast(String string) {
        // Posting to the UI thread lets callers use this from any thread.
        runOnUiThread(() -> ToastHelper.showToast(string));
    }

    /**
     * The in-app tip appears only if the alarm tab has been opened at least once. The system
     * notification depends only on the message_notify preference being 1. Its text joins the
     * title, the source, an arrow and the alarm type.
     */
    private void showNewAlarmNotification(String alarmTypeStr, String alarmSource) {
        if (alarmFragment != null) {
            alarmFragment.showNewAlarmTip(alarmTypeStr);
        }
        if (PreferenceUtils.getIntegerValue(DelegateApplication.getInstance().mApplication, "message_notify") == 1) {
            AlarmNotification.getInstance().updateNotificationText(this, getString(R.string.portal_notify_title_new_alarm)
                    + " " + alarmSource + " -> " + alarmTypeStr);
        }
    }

    private void startAlarmService() {
        try {
            // The service class is resolved by name at runtime, so this code holds no compile-time
            // reference to it; if the class is absent, the exception is printed and nothing
            // starts.
            Class clazz = Class.forName("com.zalvoto.b_tvt_message.service.AlarmService");
            Intent intent = new Intent(this, clazz);
            startService(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void stopAlarmService() {
        try {
            // Resolves the same class by name, so the stop intent targets the service started in
            // startAlarmService.
            Class clazz = Class.forName("com.zalvoto.b_tvt_message.service.AlarmService");
            Intent intent = new Intent(this, clazz);
            stopService(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void hideAllFragments() {
        // Hides only fragments that exist and are visible, in a transaction of its own that is
        // committed before the chosen tab's show transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (homeFragment != null && !homeFragment.isHidden()) {
            Logger.log("MainActivity hiddenAllFragment homeFragment");
            transaction.hide(homeFragment);
        }
        if (deviceFragment != null && !deviceFragment.isHidden()) {
            Logger.log("MainActivity hiddenAllFragment deviceFragment");
            transaction.hide(deviceFragment);
        }
        if (alarmFragment != null && !alarmFragment.isHidden()) {
            Logger.log("MainActivity hiddenAllFragment alarmFragment");
            transaction.hide(alarmFragment);
        }
        if (myFragment != null && !myFragment.isHidden()) {
            Logger.log("MainActivity hiddenAllFragment myFragment");
            transaction.hide(myFragment);
        }

        transaction.commit();
        Logger.log("MainActivity hiddenAllFragment");
    }

    private void showHomeFragment() {
        // Created lazily on first visit; the tab is highlighted before the fragment is added or
        // shown.
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
            Logger.log("MainActivity showHomeFragment homeFragment = null");
        }
        setTabSelected(homeIcon, homeText, R.mipmap.portal_tab_home);
        addFragment(homeFragment, contentLayout, homeTag);
    }

    /**
     * Unlike the other tabs, every selection of this tab also calls loadDataIfEmpty once the show
     * transaction has been committed.
     */
    private void showDeviceFragment() {
        if (deviceFragment == null) {
            deviceFragment = DeviceListFragment.newInstance();
            Logger.log("MainActivity showDeviceFragment deviceFragment = null");
        }
        setTabSelected(deviceIcon, deviceText, R.mipmap.portal_tab_device);
        addFragment(deviceFragment, contentLayout, deviceTag);
        // 在此主动刷新一下页面
        deviceFragment.loadDataIfEmpty();
    }

    private void showAlarmFragment() {
        if (alarmFragment == null) {
            alarmFragment = AlarmFragment.newInstance();
            Logger.log("MainActivity showAlarmFragment alarmFragment = null");
        }
        setTabSelected(alarmIcon, alarmText, R.mipmap.portal_tab_alarm);
        addFragment(alarmFragment, contentLayout, alarmTag);
    }

    private void showMyFragment() {
        if (myFragment == null) {
            myFragment = MyFragment.newInstance();
            Logger.log("MainActivity showMyFragment myFragment = null");
        }
        setTabSelected(myIcon, myText, R.mipmap.portal_tab_my);
        addFragment(myFragment, contentLayout, myTag);
    }

    private void selectTab(int index) {
        // Reselecting the current tab does nothing, for example tapping the home icon while on
        // home. An index outside 0 to 3 hides everything and greys every tab, yet still becomes
        // currentIndex.
        if (this.currentIndex == index) {
            return;
        }
        Logger.log("MainActivity showFragment index = " + index);
        hideAllFragments();
        resetTabs();
        switch (index) {
            case 0:
                showHomeFragment();
                break;
            case 1:
                showDeviceFragment();
                break;
            case 2:
                showAlarmFragment();
                break;
            case 3:
                showMyFragment();
                break;
            default:
                break;
        }
        this.currentIndex = index;
    }

    private void resetTabs() {
        // Greys every icon and label; the chosen tab is then highlighted again by setTabSelected.
        homeIcon.setImageResource(R.mipmap.portal_tab_home_gray);
        deviceIcon.setImageResource(R.mipmap.portal_tab_device_gray);
        alarmIcon.setImageResource(R.mipmap.portal_tab_alarm_gray);
        myIcon.setImageResource(R.mipmap.portal_tab_my_gray);

        homeText.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal, getResources().newTheme()));
        deviceText.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal, getResources().newTheme()));
        alarmText.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal, getResources().newTheme()));
        myText.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal, getResources().newTheme()));
    }

    private void registerMessageReceiver() {
        // Listens only for on_new_msg_received on the application's LocalBroadcastManager, so only
        // broadcasts sent in-process through that manager arrive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("on_new_msg_received");
        messageReceiver = new MessageBroadcast();
        LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication).registerReceiver(messageReceiver, intentFilter);
    }

    /**
     * Declared as an inner, non-static class so that onReceive can call the activity's
     * showNewAlarmNotification.
     */
    public class MessageBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("on_new_msg_received".equals(intent.getAction())) {
                    // A message_reminder value of 1 vibrates. A value of 2 plays a sound, but only
                    // on devices that DeviceUtils reports as tablets. Any other value gives no
                    // alert, and the notification below runs in every case.
                    if (PreferenceUtils.getIntegerValue(DelegateApplication.getInstance().mApplication, "message_reminder") == 1) {
                        VibratorUtils.vibrate(DelegateApplication.getInstance().mApplication);
                    } else if (PreferenceUtils.getIntegerValue(DelegateApplication.getInstance().mApplication, "message_reminder") == 2) {
                        if (DeviceUtils.isTabletDevice(DelegateApplication.getInstance().mApplication)) {
                            MessageSoundPlayer.getInstance().play();
                        }
                    }
                    // Either extra may be missing; the null is then passed on, and string
                    // concatenation prints it as null in the notification text.
                    String alarmTypeStr = intent.getStringExtra("alarm_string_type");
                    String alarmSource = intent.getStringExtra("alarm_device_name");
                    showNewAlarmNotification(alarmTypeStr, alarmSource);
                }
            }
        }
    }
}
