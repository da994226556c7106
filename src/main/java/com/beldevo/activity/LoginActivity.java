/*
 * Runs the login screen: it collects platform name, user, password, address and port, checks them,
 * and opens a device connection on a background thread while a timer thread waits for a result or
 * a timeout. Saved logins are loaded off the main thread into a list that backs a drop-down popup
 * opened from the address field's right-hand icon, and the last saved login pre-fills the fields
 * in onStart. Login results arrive through onDeviceLoginStateChanged, which reports to the main
 * thread through LoginHandler: message 1 opens MainViewActivity and message 4 shows an error
 * toast. Permissions are requested in onCreate, and a denied storage permission leads to a system
 * settings dialog.
 */
package com.beldevo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvoto.nvms2.R;
import com.beldevo.retrofit.bean.BaseServer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.LoginInfoAdapter;
import unnamed.LoginInfoStore;
import unnamed.LoginInfo;
import unnamed.DeviceLoginListener;
import unnamed.GlobalUnit;
import unnamed.DeviceConnector;
import unnamed.AlarmController;
import unnamed.DeviceItem;
import unnamed.LoginChecker;
import unnamed.ToastUtil;
import unnamed.PermissionHelper;
import unnamed.PermissionCallback;
import unnamed.PermissionUtil;
import unnamed.ConnectSettings;
import unnamed.PermissionCompat;

public class LoginActivity extends BaseActivity implements DeviceLoginListener, View.OnClickListener {
    /**
     * Used by doLogin when the port field is empty, so a blank port with address host becomes the
     * server address host:6003.
     */
    private static String DEFAULT_PORT = "6003";

    private Context context;

    private Button passwordSeeButton;
    /**
     * Toggled by each tap on the password button; its current value picks which input type and
     * icon the tap applies before it flips.
     */
    private boolean passwordVisible = true;
    private Button loginButton;

    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText addressEdit;
    private EditText portEdit;
    private EditText platformNameEdit;
    private CheckBox previewCheckBox;

    private String serverAddress;
    private String ipAddress = null;
    private String password = null;
    private String username = null;
    private String port = null;
    private String platformName = null;
    /**
     * Follows the checkbox; on a status 0 login result it decides whether the current fields are
     * written to LoginInfoStore.
     */
    private boolean previewEnabled = true;

    private AlertDialog permissionDialog;
    private PermissionHelper permissionHelper;
    private DeviceConnector deviceConnector;
    private LoginHandler messageHandler;
    /**
     * Timeout in milliseconds for the connect timer: 120 * 1000 gives 120 seconds.
     */
    private long connectTimeout = 120 * 1000;

    /**
     * Filled by the loader thread in loadLoginInfos; stays null until that thread finishes, and
     * its positions line up with loginInfoStrings.
     */
    private List<LoginInfo> loginInfoList;
    private LoginInfoStore loginInfoManager = new LoginInfoStore();
    private boolean loginCancelled = false;
    /**
     * Volatile because the timer thread reads it in its loop while the main thread and the login
     * callback write it; setting it false is what ends that loop.
     */
    private volatile boolean connecting = true;
    private ListView loginInfoListView;
    private PopupWindow loginInfoPopup;
    private ArrayList<String> loginInfoStrings;

    /**
     * Time of the last back press that showed the exit hint; a second press within 1000 ms of it
     * finishes the activity.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_login);
        Log.d("LoginActivity", "onCreate: loginActivity in");
        // Runs once per creation; views are bound later in onStart, so initData must not touch any
        // view field.
        initData();
    }

    private void initData() {
        // Permissions are asked before anything else so the request dialog appears as soon as the
        // screen opens.
        initPermission();
        Log.d("LoginActivity", "init: in ");
        loadLoginInfos();
        // Created after loadLoginInfos starts, but before any login can begin, because doLogin and
        // the callbacks post through it.
        messageHandler = new LoginHandler(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Views and the popup are rebuilt on every onStart, so returning to this screen also
        // reloads the fields from the last saved login.
        initViews();
        fillLoginFields();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        usernameEdit = findViewById(R.id.username);
        passwordEdit = findViewById(R.id.password);
        addressEdit = findViewById(R.id.address);
        portEdit = findViewById(R.id.port);
        passwordSeeButton = findViewById(R.id.password_see);
        passwordSeeButton.setOnClickListener(this);
        platformNameEdit = findViewById(R.id.platform_name);
        previewCheckBox = findViewById(R.id.preview_checkbox);
        previewCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                previewEnabled = isChecked;
                Log.d("LoginActivity", "onCheckedChanged: " + isChecked);
            }
        });
        initPopWindow();
        addressEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d("LoginActivity", "ontouch adress");
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                } else {
                    // a tap on the right-hand drawable opens the list of saved logins
                    if (motionEvent.getX() >= addressEdit.getWidth() - addressEdit.getCompoundDrawables()[2].getBounds().width()) {
                        // The event is consumed even when there is nothing to show, so the icon
                        // tap never places the caret.
                        if (loginInfoList == null || loginInfoList.size() == 0) {
                            Log.d("LoginActivity", "ontouch no recount");
                            return true;
                        } else {
                            hideSoftInput();
                            showPopWindow(addressEdit);
                            // The icon switches to the unselected heart while the popup is open;
                            // the popup's dismiss listener puts the selected heart back.
                            addressEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.heart_unselected_1), null);
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            }
        });
    }

    private void fillLoginFields() {
        // Only the port is null-checked; the other four values go straight into the fields.
        final LoginInfo info = LoginInfoStore.loadLast();
        platformNameEdit.setText(info.getPlatformName());
        usernameEdit.setText(info.getUsername());
        passwordEdit.setText(info.getPassword());
        addressEdit.setText(info.getAddress());
        // A null saved port leaves whatever the port field already holds.
        if (info.getPort() != null) {
            portEdit.setText(info.getPort());
        }
    }

    protected void hideSoftInput() {
        // Uses the decor view's token, so it works whichever child currently has focus; if the
        // window has no decor view yet, nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    private void initPopWindow() {
        // The adapter gets the same list instance that the loader thread started in initData
        // fills.
        final LoginInfoAdapter adapter = new LoginInfoAdapter(loginInfoStrings, context);
        final View loginInfoView = LayoutInflater.from(context).inflate(R.layout.layout_popwindow_login_info, null);
        loginInfoListView = loginInfoView.findViewById(R.id.pop_windows_login_info_listview);
        loginInfoListView.setVerticalScrollBarEnabled(false);
        loginInfoListView.setAdapter(adapter);
        adapter.setOnItemActionListener(new LoginInfoAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                Log.d("LoginActivity", "自定义listener onclick");
                if (loginInfoPopup != null && loginInfoPopup.isShowing()) {
                    loginInfoPopup.dismiss();
                }
                // Position indexes loginInfoList because both lists are built in the same order by
                // loadLoginInfos.
                addressEdit.setText(loginInfoList.get(position).getAddress());
                usernameEdit.setText(loginInfoList.get(position).getUsername());
                passwordEdit.setText(loginInfoList.get(position).getPassword());
                portEdit.setText(loginInfoList.get(position).getPort());
                platformNameEdit.setText(loginInfoList.get(position).getPlatformName());
            }

            @Override
            public void onItemDelete(int position) {
                // Deletion only acts while the popup is visible: the entry is removed from storage
                // first, then from the in-memory list, and the adapter receives the shortened list
                // before the popup closes.
                if (loginInfoPopup != null && loginInfoPopup.isShowing()) {
                    deleteLoginInfo(loginInfoList.get(position));
                    loginInfoList.remove(position);
                    adapter.setLoginInfos(loginInfoList);
                    if (loginInfoPopup != null && loginInfoPopup.isShowing()) {
                        loginInfoPopup.dismiss();
                    }
                }
            }
        });
        // The last argument makes the popup focusable, so it takes touches and a tap outside it
        // dismisses it.
        loginInfoPopup = new PopupWindow(loginInfoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        loginInfoPopup.setOutsideTouchable(true);
        loginInfoPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_whitebox_fillet));
        loginInfoPopup.setFocusable(true);
        loginInfoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.4 alpha set in showPopWindow, so the screen goes back to full
                // brightness whenever the popup closes by any route.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                addressEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.heart_selected_1), null);
            }
        });
    }

    public void showPopWindow(View parent) {
        // The popup sits directly under the given view with no offset, and the rest of the window
        // is dimmed to 40 percent alpha while it is open.
        loginInfoPopup.showAsDropDown(parent, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        // update() makes the popup use the window attributes changed above after it has already
        // been shown.
        loginInfoPopup.update();
    }

    private void loadLoginInfos() {
        // A fresh list is made before the thread starts, so initPopWindow can hand it to the
        // adapter even while it is still empty.
        loginInfoStrings = new ArrayList<>();
        new Thread() {
            @Override
            public void run() {
                loginInfoList = LoginInfoStore.loadAll();
                String info;
                if (loginInfoList != null) {
                    for (int i = 0; i < loginInfoList.size(); i++) {
                        final LoginInfo loginInfo = loginInfoList.get(i);
                        // Each entry reads address:port---username--platformName, for example
                        // host:6003---admin--site.
                        info = loginInfo.getAddress() + ":" + loginInfo.getPort() + "---" + loginInfo.getUsername() + "--" + loginInfo.getPlatformName();
                        loginInfoStrings.add(info);
                    }
                    // Logged only when the store returned a list; a null result leaves both
                    // loginInfoList null and loginInfoStrings empty.
                    Log.d("LoginActivity", "init: mloginInfo size:" + loginInfoStrings.size() + ",info:" + loginInfoStrings.toString());
                }
            }
        }.start();
    }

    private void deleteLoginInfo(LoginInfo info) {
        LoginInfoStore.delete(info);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        // Cleared so that login callbacks arriving after destroy stop at the null check in
        // onDeviceLoginStateChanged. The timeout loop is ended too, as it posts to the handler.
        connecting = false;
        messageHandler = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                doLogin();
                break;
            case R.id.password_see:
                if (passwordVisible) {
                    // With passwordVisible true the field gets 128 | 16 and the password_visible
                    // icon; otherwise it gets 1 | 128 and the password_invisible icon.
                    passwordEdit.setInputType(128 | 16);
                    passwordSeeButton.setBackground(getResources().getDrawable(R.drawable.password_visible));
                } else {
                    passwordEdit.setInputType(1 | 128);
                    passwordSeeButton.setBackground(getResources().getDrawable(R.drawable.password_invisible));
                }
                // Changing the input type moves the caret, so it is put back at the end of the
                // text.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                passwordVisible = !passwordVisible;
                break;
            default:
                break;
        }
    }

    private void doLogin() {
        username = usernameEdit.getText().toString();
        password = passwordEdit.getText().toString();
        // Only the address is trimmed; username, password, port and platform name are used exactly
        // as typed.
        ipAddress = addressEdit.getText().toString().trim();
        port = portEdit.getText().toString();
        platformName = platformNameEdit.getText().toString();

        if (port.isEmpty()) {
            port = DEFAULT_PORT;
        }

        LoginInfo infoTemp = new LoginInfo();
        infoTemp.setPlatformName(platformName);
        infoTemp.setUsername(username);
        infoTemp.setAddress(ipAddress);
        infoTemp.setPassword(password);
        infoTemp.setPort(port);
        // The rejection check runs on the filled-in values, including the default port, before the
        // general field validation.
        if (LoginInfoStore.isRejected(infoTemp)) {
            ToastUtil.show(context, getResources().getString(R.string.Login_tips_2), 2000);
            return;
        }
        LoginChecker loginChecker = new LoginChecker(context);
        // LoginChecker validates all five values; on failure its reason text is shown as is and no
        // connection starts.
        if (!loginChecker.check(username, password, platformName, ipAddress, port)) {
            Log.d("LoginActivity", "Login fail: reason is" + loginChecker.getFailReason());
            ToastUtil.showMessage(loginChecker.getFailReason());
            return;
        }
        serverAddress = ipAddress + ":" + port;
        // The HTTP base URL combines the typed address with BaseServer's own port, not the device
        // port typed by the user.
        BaseServer.SERVER_IP = BaseServer.HTTP + ipAddress + ":" + BaseServer.SERVER_PORT + "/";
        GlobalUnit.currentServerAddress = ipAddress + ":" + port;
        showLoadingDialog(getResources().getString(R.string.str_logining), 60);
        // Set before the worker thread starts, so the timer loop begins in its running state and
        // is not cut short by a false value left from a previous attempt.
        connecting = true;
        new Thread() {
            @Override
            public void run() {
                // The connector is built off the main thread; the listener is set before the timer
                // starts, so a result that arrives early still reaches onDeviceLoginStateChanged.
                deviceConnector = new DeviceConnector(context, LoginActivity.this, platformName, serverAddress, "", username, password, false, true, ConnectSettings.current());
                deviceConnector.setLoginListener(LoginActivity.this);
                startConnectTimer();
            }
        }.start();
    }

    public void startConnectTimer() {
        new Thread("Connect Timer Thread in GesturePswLcok") {
            public void run() {
                long mLastTime = System.currentTimeMillis();

                // spins until the login result arrives or the timeout expires
                while (connecting) {

                    long mCurrentTime = System.currentTimeMillis();
                    // Once 120 seconds have passed since the loop began, the connection is dropped
                    // and message 4 carries the timeout text to the main thread.
                    if (mCurrentTime - mLastTime >= connectTimeout) {
                        if (deviceConnector != null) {
                            deviceConnector.disconnect(false);
                        }
                        // Cleared before posting, so the loop ends after exactly one timeout
                        // message.
                        connecting = false;
                        // messageHandler must still be non-null here; onDestroy clears connecting
                        // first, which ends the loop before this branch can run.
                        Message message = messageHandler.obtainMessage();
                        message.what = 4;
                        message.obj = LoginActivity.this.getResources().getString(R.string.No_Use_Tip7);
                        messageHandler.sendMessage(message);
                        mLastTime = 0;
                    }
                }
            }
        }.start();
    }

    private void gotoMainView() {
        Intent intent = new Intent(this, MainViewActivity.class);
        Log.d("LoginActivity", "star: address：" + serverAddress);
        // MainViewActivity receives the address:port string under the key serveraddress.
        intent.putExtra("serveraddress", serverAddress);
        context.startActivity(intent);
        // Finishing removes the login screen from the back stack once the main view opens.
        finish();
    }

    @Override
    public void onDeviceStateChanged(DeviceItem deviceItem, int iStatus) {

    }

    @Override
    public void onDeviceListChanged() {

    }

    @Override
    public void onDeviceLoginStateChanged(AlarmController alarmController, DeviceItem deviceItem, int login_status) {
        Log.d("LoginActivity", "icode is:" + login_status);
        // Callbacks stop here when there is no device, when the activity has been destroyed
        // (handler cleared), or when no login has been started yet.
        if (deviceItem == null) {
            Log.d("LoginActivity", "item is null ,with code:" + login_status);
            return;
        } else if (messageHandler == null) {
            return;
        } else if (serverAddress == null) {
            Log.d("LoginActivity", "ServerAddr is null ,with code:" + login_status);
            return;
        }

        Log.d("LoginActivity", "m_strPreviewServerAddr is:" + serverAddress + " ,iDeviceItemTemp.m_strServerAddress is:" + deviceItem.serverAddress);
        boolean shouldShowNotice = false;
        // Only a callback for the address this screen asked for hides the loading dialog (message
        // 0, which carries no other action) and ends the timer loop; for example, host:6003
        // matches only a device whose serverAddress is host:6003.
        if (serverAddress.equals(deviceItem.serverAddress)) {
            messageHandler.sendEmptyMessage(0);
            shouldShowNotice = true;

            connecting = false;
        }

        Log.d("LoginActivity", "login statechange,iCode:" + login_status);
        switch (login_status) {
            // Status 1 is a failure: the address is cleared so later callbacks no longer match
            // unless the device address is also empty, the connector is detached and disconnected,
            // and GlobalUnit.loginFailCode picks the message text.
            case 1: {
                if (shouldShowNotice) {
                    serverAddress = "";
                    if (deviceConnector != null) {
                        deviceConnector.setLoginListener(null);
                        deviceConnector.disconnect(false);
                    }
                    Log.d("LoginActivity", "onDeviceLoginStateChanged: GlobalUnit.iLoginFailCode is" + GlobalUnit.loginFailCode);

                    String reason = "";
                    // Codes 1 to 5 and 18 each have their own string; any other code falls to the
                    // unknown reason text.
                    switch (GlobalUnit.loginFailCode) {
                        case 18: {
                            reason = MyApplication.getAppContext().getResources().getString(R.string.Login_FAIL_SYSTEM_BUSY);
                            break;
                        }
                        case 1: {
                            reason = MyApplication.getAppContext().getResources().getString(R.string.No_Use_Tip8);
                            break;
                        }
                        case 2: {
                            reason = MyApplication.getAppContext().getResources().getString(R.string.Root_Login_Failed);
                            break;
                        }
                        case 3: {
                            reason = MyApplication.getAppContext().getResources().getString(R.string.Login_Failed_Over_Flow);
                            break;
                        }
                        case 4: {
                            reason = MyApplication.getAppContext().getResources().getString(R.string.Root_Login_Net_Limit);
                            break;
                        }
                        case 5: {
                            reason = MyApplication.getAppContext().getResources().getString(R.string.Configure_No_Authority);
                            break;
                        }
                        default: {
                            reason = MyApplication.getAppContext().getResources().getString(R.string.Connect_Login_Unknown_Reason);
                            break;
                        }
                    }
                    Message message = messageHandler.obtainMessage();
                    message.what = 4;
                    message.obj = reason;
                    messageHandler.sendMessage(message);
                }
                break;
            }
            case 0: {

                // Saving depends only on the checkbox and runs even when the callback's address
                // does not match this login.
                if (previewEnabled) {
                    Log.d("LoginActivity", "onDeviceLoginStateChanged: save info");
                    saveLoginInfo();
                }
                // For the matching address the connector and device are handed to
                // GlobalUnit.deviceManager, the account is stored, preview starts or is disabled
                // according to GlobalUnit.autoPreview, and message 1 opens the main view.
                if (shouldShowNotice) {
                    GlobalUnit.deviceManager.setDeviceConnector(deviceConnector);
                    Log.d("LoginActivity", "onDeviceLoginStateChanged: add name " + deviceItem.deviceName);
                    GlobalUnit.deviceManager.addDevice(deviceItem);
                    GlobalUnit.deviceManager.refreshDeviceList();
                    GlobalUnit.deviceManager.setLoginAccount(serverAddress, platformName, username, password);
                    if (GlobalUnit.autoPreview) {
                        GlobalUnit.deviceManager.startPreview();
                    } else {
                        GlobalUnit.deviceManager.setPreviewEnabled(false);
                    }
                    Message message = messageHandler.obtainMessage();
                    message.obj = deviceItem.serverAddress;
                    message.what = 1;
                    messageHandler.sendMessage(message);
                }
                break;
            }
            case 3: {
                // Statuses 3, 101 and 102 follow the same steps as status 1 and differ only in the
                // fixed message text.
                if (shouldShowNotice) {
                    serverAddress = "";
                    if (deviceConnector != null) {
                        deviceConnector.setLoginListener(null);
                        deviceConnector.disconnect(false);
                    }
                    // The second obtainMessage replaces the first, so only the second message is
                    // sent.
                    Message message = messageHandler.obtainMessage();
                    message = messageHandler.obtainMessage();
                    message.what = 4;
                    message.obj = getResources().getString(R.string.NO_Use_Connect_Stop);
                    messageHandler.sendMessage(message);
                }
                break;
            }
            case 101: {
                if (shouldShowNotice) {
                    serverAddress = "";
                    if (deviceConnector != null) {
                        deviceConnector.setLoginListener(null);
                        deviceConnector.disconnect(false);
                    }
                    Message message = messageHandler.obtainMessage();
                    message = messageHandler.obtainMessage();
                    message.what = 4;
                    message.obj = getResources().getString(R.string.ServerListViewLayout_Network_Connect_Failure);
                    messageHandler.sendMessage(message);
                }
                break;
            }
            case 102: {
                if (shouldShowNotice) {
                    serverAddress = "";
                    if (deviceConnector != null) {
                        deviceConnector.setLoginListener(null);
                        deviceConnector.disconnect(false);
                    }
                    Message message = messageHandler.obtainMessage();
                    message = messageHandler.obtainMessage();
                    message.what = 4;
                    message.obj = getResources().getString(R.string.No_Use_Unknown_Device);
                    messageHandler.sendMessage(message);
                }
                break;
            }
            // Any other status only stops the timer and hides the dialog, and only when the
            // address matches.
            default: {
            }
        }
    }

    private void initPermission() {
        permissionHelper = new PermissionHelper(this, new PermissionCallback() {
            @Override
            public String[] getPermissions() {
                // The request code for this batch is 0, the same code used for the single storage
                // request and for the settings screen result.
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO, Manifest.permission.VIBRATE,
                        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WAKE_LOCK, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.GET_TASKS};
            }

            @Override
            public void onPermissionsGranted() {
                Log.d("LoginActivity", "requestPermissionsSuccess: ");
            }

            @Override
            public void onPermissionsDenied(String[] list) {

                for (int i = 0; i < list.length; i++) {
                    Log.d("LoginActivity", "requestPermissionsFail: list[" + i + "]" + list[i]);
                }
                // Only a denied storage permission gets another attempt; any other denial just
                // shows a toast.
                if (Arrays.asList(list).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    ToastUtil.show(context, getString(R.string.Login_permission_tips), 1500);
                }
            }

            @Override
            public int getRequestCode() {
                return 0;
            }
        });
        permissionHelper.requestPermissions();
    }

    private void requestPermission(String permission) {
        if (!PermissionUtil.hasPermission(context, permission)) {
            // When the rationale check returns false the user is sent to the app's settings page;
            // when it returns true the permission is asked for again with code 0.
            if (!PermissionCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showPermissionSettingDialog();
            } else {
                PermissionUtil.requestPermissions(this, new String[]{permission}, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("LoginActivity", "onRequestPermissionsResult: 1次");
        // The helper reports whether it handled the result; nothing else is done in either case.
        if (permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
    }

    private void showPermissionSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(getString(R.string.Login_permission_tips)).setTitle(R.string.FaceFeature_Camera_Kindly_Reminder)
                .setPositiveButton(getString(R.string.Login_permission_dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details page for this package; its result comes back to
                        // onActivityResult with request code 0.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 0);
                    }
                });
        // Kept so onDestroy can dismiss the dialog if it is still showing.
        permissionDialog = builder.show();
    }


    private void saveLoginInfo() {
        // Values are read again from the fields at save time, so text edited during the login is
        // what gets stored, and the port is saved as typed, empty if the field was left blank.
        username = usernameEdit.getText().toString();
        password = passwordEdit.getText().toString();
        ipAddress = addressEdit.getText().toString().trim();
        port = portEdit.getText().toString();
        platformName = platformNameEdit.getText().toString();
        LoginInfo info = new LoginInfo();
        info.setAddress(ipAddress);
        info.setPassword(password);
        info.setPort(port);
        info.setUsername(username);
        // An empty platform name is not set on the entry at all.
        if (!platformName.isEmpty()) {
            info.setPlatformName(platformName);
        }
        Log.d("LoginActivity", "saveInfo: succ");
        Log.d("LoginActivity", "saveInfo: " + info.getUsername() + ", " + info.getPort() + ", " + info.getAddress() + ", " + info.getPlatformName());
        LoginInfoStore.save(info);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on a part of the window that does not handle it closes the keyboard when any
        // view has focus, and the hide call's result becomes the return value.
        if (getCurrentFocus() != null) {
            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the settings page closes the storage permission is checked again; if it is still
        // missing the dialog opens again, so it keeps coming back until the permission is granted.
        if (requestCode == 0) {
            if (PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtil.show(context, "requestPermissionsSuccess", 1500);
            } else {
                showPermissionSettingDialog();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 1000 ms after the last recorded one either cancels a running login
            // or shows the exit hint; a second press within 1000 ms finishes the activity.
            if (System.currentTimeMillis() - lastBackPressTime > 1000) {
                if (isLoginInProgress()) {
                    hideLoadingDialog();
                    // Cancelling does not record lastBackPressTime, so the next press is judged
                    // against the previous hint time.
                    deviceConnector.disconnect(false);
                    ToastUtil.show(this, getResources().getString(R.string.Free_Version_Alert_Cancel), 1000);
                    Log.d("LoginActivity", "onKeyDown: cancel login");
                    return false;
                } else {
                    ToastUtil.show(this, getResources().getString(R.string.Login_tips), 1000);
                    lastBackPressTime = System.currentTimeMillis();
                    return false;
                }
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    static class LoginHandler extends Handler {
        /**
         * A weak reference, so messages still in the queue do not keep a finished activity in
         * memory; they are dropped if it has been collected.
         */
        private final WeakReference<LoginActivity> activityRef;

        private LoginHandler(LoginActivity loginActivity) {
            activityRef = new WeakReference<>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity loginActivity = activityRef.get();
            if (loginActivity == null) {
                return;
            }
            // Every message hides the loading dialog first; what 0 does nothing else, 1 shows the
            // success toast and opens the main view, 4 shows the text carried in obj.
            loginActivity.hideLoadingDialog();
            switch (msg.what) {
                case 1:
                    ToastUtil.show(loginActivity.context, loginActivity.getResources().getString(R.string.Login_succ), 1000);
                    loginActivity.gotoMainView();
                    break;
                case 4:
                    Log.d("LoginActivity", "handleMessage: error:" + GlobalUnit.loginFailCode);
                    ToastUtil.show(loginActivity.context, (String) msg.obj, 1000);
                    break;
            }
        }
    }

}
