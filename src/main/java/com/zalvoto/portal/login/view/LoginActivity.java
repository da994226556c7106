/*
 * Drives the login screen. It reads the platform name, user, password, address, port and an
 * optional serial number, checks them, and hands them to the LoginPresenter made by
 * createPresenter. The presenter calls back through the LoginView methods here to show messages
 * and, on success through hideLoading, to open MainActivity. The serial-number checkbox and text
 * field are mirrored into the static NetConfig.flag and NetConfig.hostName, and login reads these
 * to reject mismatched states. initView binds the widgets, initListener wires the handlers, and
 * initData restores saved values from preferences and the presenter. Saved logins can be picked
 * from a popup at the address field, and a QR scan result can fill address, port and serial
 * number.
 */
package com.zalvoto.portal.login.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.common.util.AppCode;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.login.adapter.LoginListAdapter;
import com.zalvoto.portal.data.api.LoginPresenter;
import com.zalvoto.portal.data.api.LoginView;
import com.zalvoto.portal.data.presenter.LoginPresenterImpl;
import com.zalvoto.portal.device.InputValidator;
import com.zalvoto.portal.main.view.MainActivity;

import java.util.List;

/**
 * Registers itself as the listener for its own widgets, so onClick, onTouch and onCheckedChanged
 * branch on the view id.
 */
public class LoginActivity extends BaseActivity implements LoginView, View.OnClickListener, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener {
    private final String logTag = LoginActivity.class.getName();

    AppCompatButton loginButton;
    AppCompatCheckBox previewCheckBox;
    AppCompatImageView snImageView;
    AppCompatImageView passwordSeeButton;
    private View rlContent;
    EditText usernameInput;
    EditText passwordInput;
    EditText addressInput;
    EditText portInput;
    EditText platformNameInput;
    EditText snInput;
    private View snLayout;

    AppCompatCheckBox snCheckBox;

    /**
     * Created lazily by showLoginInfoPopup and set back to null when dismissLoginInfoPopup closes
     * it. Each new opening therefore builds a fresh adapter from the saved logins.
     */
    private PopupWindow loginInfoPopup;
    /**
     * Filled in getData from the presenter's current login, and read again whenever the
     * serial-number checkbox is cleared.
     */
    LoginInfo loginInfo;
    /**
     * Starts true, follows the preview checkbox, and is passed as the last argument to
     * presenter.login.
     */
    private boolean previewEnabled = true;

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * Called on login success. It shows the success toast, then opens MainActivity with SINGLE_TOP
     * and CLEAR_TOP so an existing instance on the back stack is reused and the activities above
     * it are cleared. It finishes this screen so Back does not return to it.
     */
    @Override
    public void hideLoading() {
        showToast(getResources().getString(R.string.Login_succ));
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected LoginPresenter<LoginView> createPresenter() {
        return new LoginPresenterImpl();
    }

    @Override
    protected LoginView createView() {
        return this;
    }

    @Override
    public String getLoginDisplayText(int titleId) {
        return getResources().getString(titleId);
    }

    /**
     * Posts the toast through runOnUiThread, so presenter callbacks can call it from a worker
     * thread.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(message);
            }
        });
    }

    @Override
    public BaseActivity getActivity2() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x101 is 257, the request code passed when onClick opens the QR screen. The branch also
        // needs result code 1 and a non-blank qr_text.
        if (data != null && requestCode == 0x101 && resultCode == 0x1) {
            String qrUuid = data.getStringExtra("qr_text");
            if (qrUuid != null && !"".equals(qrUuid.trim())) {
                // QR text is either "address--000--port--000--sn" or only the sn
                String[] params = qrUuid.split("--000--");
                if (params.length == 3) {
                    String[] ss = qrUuid.split("--000--");
                    addressInput.setText(ss[0]);
                    portInput.setText(ss[1]);
                    snInput.setText(ss[2]);
                } else {
                    snInput.setText(qrUuid);
                }
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.preview_checkbox) {
            previewEnabled = isChecked;
        } else if (buttonView.getId() == R.id.sn_checkbox) {
            // login checks NetConfig.flag, so the flag follows the box before any field changes.
            NetConfig.flag = isChecked;
            if (isChecked) {
                snLayout.setVisibility(View.VISIBLE);
                snInput.setText(NetConfig.hostName);
                // Turning serial-number mode on replaces address and port with a fixed relay host
                // and port 7968, overwriting whatever was typed.
                addressInput.setText("relay.example");
                portInput.setText("7968");
            } else {
                snLayout.setVisibility(View.GONE);
                // Clearing the field runs the TextWatcher, which sets NetConfig.hostName to an
                // empty string, so login's mismatch check does not fire afterwards.
                snInput.setText("");
                boolean rememberPwd = (boolean) PreferenceUtils.getBooleanWithDefault(DelegateApplication.getInstance().mApplication, "sp_remember_psw", false);
                // With remember-password on, the remembered login is restored. Unlike in getData,
                // a missing port falls back to AppCode.code instead of leaving the field as it is.
                if (rememberPwd) {
                    platformNameInput.setText(loginInfo.getPlatformName());
                    usernameInput.setText(loginInfo.getUserName());
                    passwordInput.setText(loginInfo.getPassword());
                    addressInput.setText(loginInfo.getAddress());
                    if (loginInfo.getPort() != null) {
                        portInput.setText(loginInfo.getPort());
                    } else {
                        portInput.setText(AppCode.code);
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.password_see) {
            togglePasswordVisibility(v);
        } else if (v.getId() == R.id.login_button) {
            login();
        } else if (v.getId() == R.id.rl_content) {
            // When Throttle.isBurstReached(10, 500) reports true, the process-wide
            // Logger.debugMode flag flips and a toast names the new mode.
            if (Throttle.isBurstReached(10, 500)) {
                Logger.debugMode = !Logger.debugMode;
                if (Logger.debugMode) {
                    showToast(getLoginDisplayText(R.string.mode_debug));
                } else {
                    showToast(getLoginDisplayText(R.string.mode_release));
                }
            }
        } else if (v.getId() == R.id.img_sn) {
            // Opens the QR screen through ARouter with request code 257, and its result comes back
            // to onActivityResult.
            ARouter.getInstance().build("/ocr/QRActivity").withInt("qr_from", 1).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(getActivity2(), 257);
        }
    }

    /**
     * Treats an ACTION_UP on the address field as a tap on its end icon when x lies within the
     * icon's width to the left of the right padding. Example: width 600, right padding 20 and a
     * 48-pixel icon accept any x above 532. Only when saved logins exist does it hide the
     * keyboard, open the popup, swap the icon and return true to consume the event. Otherwise it
     * returns false, and the field handles the touch as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;

        if (v.getId() == R.id.address) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right-hand drawable.
                Drawable drawable = addressInput.getCompoundDrawables()[2];
                if (event.getX() > addressInput.getWidth() - addressInput.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    List<LoginInfo> savedLoginInfos = ((LoginPresenter) presenter).loadSavedLogins();
                    if (null != savedLoginInfos && 0 != savedLoginInfos.size()) {
                        hideSoftInput();
                        showLoginInfoPopupAt(addressInput);
                        addressInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.heart_unselected_1), null);
                        ret = true;
                    }
                }
            }
        }

        return ret;
    }

    @Override
    protected void onDestroy() {
        // Closes a popup that is still showing before the activity is torn down, because the popup
        // is attached to this activity's window.
        if (loginInfoPopup != null) {
            dismissLoginInfoPopup();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Logs an empty line and hides the progress indicator.
     */
    public void onRequestEnd(String message) {
        Logger.logMessage("");
        hideProgress();
    }

    /**
     * Binds every widget field. initListener and getData dereference these fields, so this has to
     * run before both.
     */
    @Override
    protected void initView(View view) {
        usernameInput = (EditText) view.findViewById(R.id.username);
        passwordInput = (EditText) view.findViewById(R.id.password);
        addressInput = (EditText) view.findViewById(R.id.address);
        portInput = (EditText) view.findViewById(R.id.port);
        passwordSeeButton = (AppCompatImageView) view.findViewById(R.id.password_see);
        platformNameInput = (EditText) view.findViewById(R.id.platform_name);
        loginButton = (AppCompatButton) view.findViewById(R.id.login_button);
        previewCheckBox = (AppCompatCheckBox) view.findViewById(R.id.preview_checkbox);
        rlContent = (View) view.findViewById(R.id.rl_content);
        snLayout = view.findViewById(R.id.sn_layout);
        snImageView = (AppCompatImageView) view.findViewById(R.id.img_sn);
        snInput = (EditText) view.findViewById(R.id.sn);
        snCheckBox = (AppCompatCheckBox) view.findViewById(R.id.sn_checkbox);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        passwordSeeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        addressInput.setOnTouchListener(this);
        previewCheckBox.setOnCheckedChangeListener(this);
        snCheckBox.setOnCheckedChangeListener(this);
        rlContent.setOnClickListener(this);
        snImageView.setOnClickListener(this);

        // Every change to the serial-number field, including the setText calls made in this class,
        // is copied into NetConfig.hostName, which login checks.
        snInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                NetConfig.hostName = s.toString();
            }
        });

    }


    @Override
    protected void initData() {
        getData();
    }

    /**
     * Starts the password concealed with tag true, the state that togglePasswordVisibility reads.
     * It then restores the serial-number string and flag from preferences into NetConfig. A null
     * stored string leaves the field empty and NetConfig.hostName null.
     */
    private void getData() {
        LoginPresenter presenter = (LoginPresenter) this.presenter;
        loginInfo = presenter.getCurrentLogin();

        passwordSeeButton.setTag(true);
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordSeeButton.setImageResource(R.drawable.password_invisible);

        NetConfig.hostName = PreferenceUtils.getStringWithDefault(DelegateApplication.getInstance().mApplication,
                "sp_sn_str", null);
        NetConfig.flag = (boolean) PreferenceUtils.getBooleanWithDefault(DelegateApplication.getInstance().mApplication,
                "sp_is_sn", false);
        if (NetConfig.hostName != null) {
            snInput.setText(NetConfig.hostName);
        }

        if (NetConfig.flag) {
            snLayout.setVisibility(View.VISIBLE);
        } else {
            snLayout.setVisibility(View.GONE);
        }

        // If the checked listener is already attached and this call changes the state,
        // onCheckedChanged runs. When the new state is true, it replaces address and port with the
        // relay values.
        snCheckBox.setChecked(NetConfig.flag);

        boolean rememberPwd = (boolean) PreferenceUtils.getBooleanWithDefault(DelegateApplication.getInstance().mApplication,
                "sp_remember_psw", false);
        // Remembered credentials come from the presenter's current login. A null port leaves the
        // port field untouched.
        if (rememberPwd) {
            platformNameInput.setText(loginInfo.getPlatformName());
            usernameInput.setText(loginInfo.getUserName());
            passwordInput.setText(loginInfo.getPassword());
            addressInput.setText(loginInfo.getAddress());
            if (loginInfo.getPort() != null) {
                portInput.setText(loginInfo.getPort());
            }
        }
    }

    /**
     * A Boolean tag on the button records whether the password is concealed. A missing or
     * non-Boolean tag counts as visible, so the first toggle conceals the password.
     */
    private void togglePasswordVisibility(View passwordSee) {
        boolean isConcealed = passwordSee.getTag() instanceof Boolean && (boolean) passwordSee.getTag();

        if (isConcealed) {
            passwordSeeButton.setTag(false);
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordSeeButton.setImageResource(R.drawable.password_visible);
        } else {
            passwordSeeButton.setTag(true);
            passwordInput.setInputType(
                    InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordSeeButton.setImageResource(R.drawable.password_invisible);
        }

        // Changing the input type can move the cursor, so it is put back at the end of the text.
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    /**
     * Shows the popup 10 dp below the address field and dims the activity window to 40% alpha. The
     * popup's dismiss listener sets alpha back to 1.
     */
    private void showLoginInfoPopupAt(final EditText address) {
        showLoginInfoPopup();
        loginInfoPopup.showAsDropDown(address, 0, DensityUtils.dp2px(LoginActivity.this, 10.0f));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        loginInfoPopup.update();
    }

    /**
     * Runs the checks in order and stops at the first failure: InputValidator over all five
     * fields, then presenter.checkInput (a true result shows Login_tips_2), then the two
     * serial-number checks. Only after all of them does it call presenter.login with the preview
     * flag.
     */
    private void login() {
        InputValidator inputValidator = new InputValidator();
        boolean validMap = inputValidator.validateAll(usernameInput.getText().toString(),
                passwordInput.getText().toString(),
                platformNameInput.getText().toString(),
                addressInput.getText().toString(),
                portInput.getText().toString());
        if (!validMap) {
            ToastHelper.showToast(inputValidator.getErrorMessage());
        } else {
            LoginPresenter loginPresenter = (LoginPresenter) presenter;
            if (loginPresenter.checkInput(usernameInput.getText().toString(),
                    platformNameInput.getText().toString(),
                    addressInput.getText().toString())){
                ToastHelper.showToast(getResources().getString(R.string.Login_tips_2));
            }else{
                // If serial-number mode is on but hostName is null or only whitespace, such as "
                // ", a warning dialog appears. Both dialog buttons do nothing, and the return
                // stops the login.
                boolean isNullSN = NetConfig.flag && (NetConfig.hostName == null || "".equals(NetConfig.hostName.trim()));
                if (isNullSN) {
                    DialogUtils.showConfirmDialog(this, getString(R.string.portal_warr_str_sn_is_lost),
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onLeftButtonClick() {

                                }

                                @Override
                                public void onRightButtonClick() {

                                }
                            });
                    return;
                }
                // Example: with the box unchecked and hostName "AB12", the unchecked warning
                // appears instead of the login call.
                boolean errMatching = !NetConfig.flag && (NetConfig.hostName != null && !"".equals(NetConfig.hostName.trim()));
                if (errMatching) {
                    DialogUtils.showConfirmDialog(this, getString(R.string.portal_warr_str_sn_is_unchecked),
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onLeftButtonClick() {

                                }

                                @Override
                                public void onRightButtonClick() {

                                }
                            });
                    return;
                }
                loginPresenter.login(usernameInput.getText().toString(),
                        passwordInput.getText().toString(),
                        platformNameInput.getText().toString(),
                        addressInput.getText().toString(),
                        portInput.getText().toString(),
                        previewEnabled);
            }
        }
    }

    /**
     * Builds the popup only when none exists. The adapter receives the saved-login list as it
     * stands at that moment.
     */
    private void showLoginInfoPopup() {
        if (loginInfoPopup == null) {
            final LoginListAdapter adapter = new LoginListAdapter(this,
                    ((LoginPresenter) presenter).loadSavedLogins());
            View contentView = LayoutInflater.from(this).inflate(R.layout.portal_popwindow_login_info, null);
            ListView listView = (ListView) contentView.findViewById(R.id.pop_windows_login_info_listview);
            listView.setVerticalScrollBarEnabled(false);
            listView.setAdapter(adapter);
            adapter.setItemActionListener(new LoginListAdapter.OnItemActionListener() {
                // Replaces the adapter's list with what findLoginInfos returns for the tapped
                // entry, then closes the popup.
                @Override
                public void onDeleteClick(int position) {
                    List<LoginInfo> loginInfos = ((LoginPresenter) presenter)
                            .findLoginInfos(adapter.getLoginInfo(position));
                    adapter.replaceLoginInfos(loginInfos);
                    dismissLoginInfoPopup();
                }

                @Override
                public void onItemClick(int position) {
                    Logger.log(logTag, "自定义listener onclick");
                    // The popup closes before the fields are filled, so the dismiss listener's dim
                    // reset and icon swap run first.
                    dismissLoginInfoPopup();
                    fillLoginInfo(adapter.getLoginInfo(position));
                }
            });

            // The popup is focusable and outside-touchable, with a background set, so a touch
            // outside it dismisses it and runs the listener below.
            loginInfoPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            loginInfoPopup.setOutsideTouchable(true);
            loginInfoPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_whitebox_fillet));
            loginInfoPopup.setFocusable(true);
            // Undoes the dimming from showLoginInfoPopupAt and restores the heart_selected_1 icon
            // that onTouch swapped for heart_unselected_1.
            loginInfoPopup.setOnDismissListener(() -> {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                addressInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.heart_selected_1), null);
            });
        }
    }

    private void fillLoginInfo(LoginInfo loginInfo) {
        addressInput.setText(loginInfo.getAddress());
        usernameInput.setText(loginInfo.getUserName());
        passwordInput.setText(loginInfo.getPassword());
        portInput.setText(loginInfo.getPort());
        platformNameInput.setText(loginInfo.getPlatformName());
    }

    /**
     * Nulls the field only when the popup was showing. dismiss also fires the dismiss listener,
     * which restores the window alpha.
     */
    private void dismissLoginInfoPopup() {
        if ((loginInfoPopup != null) && loginInfoPopup.isShowing()) {
            loginInfoPopup.dismiss();
            loginInfoPopup = null;
        }
    }

    /**
     * peekDecorView returns null when the window has no decor view yet. In that case there is no
     * window token, and the call is skipped.
     */
    private void hideSoftInput() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View peekDecorView = getWindow().peekDecorView();
        if (peekDecorView != null) {
            manager.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
        }
    }
}
