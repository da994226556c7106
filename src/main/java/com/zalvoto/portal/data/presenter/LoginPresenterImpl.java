/*
 * Runs the portal login: login() checks the attempt against a stored wrong-password count and a
 * refused port, then hands a LoginInfo to the model with an observer. A successful reply is saved
 * as JSON and sets NetConfig's server name and link GUID. When AuthSession requires it, the reply
 * must also pass a digest check and have its transport key decrypted before the login goes on.
 * trackLoginProgress then shows the model's version-query percentages until the end marker, after
 * which saveLoginState writes the remembered flags and loadSavedLogin closes the loading dialog.
 * The login and progress failure paths stop NetManager, show the message and dismiss the dialog.
 */
package com.zalvoto.portal.data.presenter;

import com.google.gson.Gson;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.protocol.ErrorCode;
import com.zalvoto.f_tvt_security.auth.AuthSession;
import com.zalvoto.f_tvt_security.crypto.EncodeUtil;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.f_tvt_base.login.bean.LoginResponse;
import com.zalvoto.portal.data.api.LoginPresenter;
import com.zalvoto.portal.data.api.LoginModel;
import com.zalvoto.portal.data.api.LoginView;
import com.zalvoto.portal.data.login.LoginModelImpl;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class LoginPresenterImpl extends LoginPresenter<LoginView> {

    final private LoginModel model =new LoginModelImpl();


    /**
     * Last step of a successful login: both a value and an error close the loading dialog. getView
     * is checked again inside each callback because the view may be null by the time the answer
     * comes.
     */
    private void loadSavedLogin() {
        if (getView() != null){
            model.requestServerInfo(getView().getActivity2(), new BaseObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String o) {
                    if (getView() != null) {
                        getView().hideLoading();
                        getView().getActivity2().dismissLoadingDialog();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) {
                        getView().getActivity2().dismissLoadingDialog();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public LoginInfo getCurrentLogin() {
        return model.getCurrentLogin();
    }

    @Override
    public List<LoginInfo> loadSavedLogins() {
        return model.loadSavedLogins();
    }

    /**
     * p is the remember-password choice, carried unchanged to saveLoginState once the version
     * query reports its end marker.
     */
    private void trackLoginProgress(boolean p, LoginInfo info) {

        BaseObserver<Integer> o = new BaseObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer i) {
                // 9999 marks the end of the progress updates
                if (i != 9999) {
                    if (getView() != null) {
                        // Any other value is shown as a percentage, e.g. 42 becomes the loading
                        // text followed by "42%".
                        getView().getActivity2().showLoadingMessage(getView().getLoginDisplayText(R.string.loading) + i + "%", 180);
                    }
                } else {
                    saveLoginState(p, info);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    NetManager.getInstance().stop();
                    getView().showMessage(e.getMessage());

                    getView().getActivity2().dismissLoadingDialog();
                }
            }

            @Override
            public void onComplete() {

            }
        };

        model.queryVersion(o);
    }

    @Override
    public List<LoginInfo> findLoginInfos(LoginInfo info) {

        return model.findLoginInfos( info);
    }

    @Override
    public void login(String userName,
                      String password,
                      String platName,
                      String ip,
                      String port, boolean p) {
        // The count lives in preferences under sp_psw_err_count; at five or more wrong passwords
        // the method returns before any network call.
        final int pswErrCount = PreferenceUtils.getIntegerWithDefault(DelegateApplication.getInstance().mApplication,
                "sp_psw_err_count", 0);
        if (pswErrCount >= 5) {
            final long pswErrTime = PreferenceUtils.getLongValue(DelegateApplication.getInstance().mApplication,
                    "sp_psw_err_time", 0);
            // The block time is written only when none is stored yet (0), so repeated blocked
            // attempts keep the first time.
            if (pswErrTime == 0) {
                PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication,
                        "sp_psw_err_time", System.currentTimeMillis());
            }
            getView().showMessage(getView().getActivity2().getString(R.string.portal_str_err_login_psw_err_limit));
            return;
        }

        // The port is trimmed before comparing, so " 6003 " is refused as well, and a null port is
        // refused too.
        if (port == null || "6003".equals(port.trim())) {
            getView().showMessage(getView().getActivity2().getString(R.string.portal_str_err_login_port_err));
            return;
        }


        LoginInfo info = new LoginInfo();
        info.setPlatformName(platName);
        info.setUserName(userName);
        info.setAddress(ip);
        info.setPassword(password);
        info.setPort(port);
        // Opened before the request; the success path leaves it to loadSavedLogin to close, while
        // the error paths dismiss it themselves.
        getView().getActivity2().showLoadingDialog(180);
        BaseObserver<LoginResponse> o = new BaseObserver<LoginResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LoginResponse data) {
                // Stored before the key below is decrypted in place, so the saved JSON keeps the
                // key as it arrived.
                PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication,
                        "auth_login_response", new Gson().toJson(data));
                NetConfig.serverName = info.getUserName();
                NetConfig.linkGuid = data.remoteNodeID;
                if (AuthSession.getInstance().isValid()) {//需要鉴权
                    //校验TransportEncryptKey
                    if (AuthSession.getInstance().verifyDigest(info.getPassword(), data.clientDigest)) {
                        //透明传输密钥赋值到返回对象中
                        byte[] tempt = EncodeUtil.md5Hex(info.getPassword()).getBytes();
                        // The AES key is the password's MD5 hex text as bytes. The result is
                        // copied back over the received array, so later readers of
                        // data.transportEncryptKey see the decrypted key, and the copy needs
                        // trueKey to be at least as long as that array.
                        byte[] trueKey = EncodeUtil.decryptAes(data.transportEncryptKey, 16, tempt, false);
                        System.arraycopy(trueKey, 0, data.transportEncryptKey, 0,
                                data.transportEncryptKey.length);
                        Logger.info("校验通过");
                        AuthSession.getInstance().setDigest(data.transportEncryptKey);
                        AuthSession.getInstance().setVerified(true);
                        // Progress tracking starts the version query, and the wrong-password count
                        // goes back to zero on every accepted reply.
                        trackLoginProgress(p, info);
                        saveErrorCount(0);
                    } else {
                        Logger.info("checkEncodePermission fail");
                        // A failed digest check reuses this observer's own onError, so it stops
                        // NetManager, shows the message and closes the dialog like any other login
                        // failure.
                        onError(new IllegalArgumentException("checkEncodePermission fail"));
                        return;
                    }
                } else {
                    trackLoginProgress(p, info);
                    saveErrorCount(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    String suffix = "";
                    // A wrong password is recognised only by comparing the message with the
                    // display text of USER_ERROR_PWD_ERR; every other error leaves suffix empty.
                    if (e.getMessage() != null && e.getMessage().equals(getView().getLoginDisplayText(ErrorCode.USER_ERROR_PWD_ERR.getResId()))) {
                        PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication,
                                "sp_psw_err_count", PreferenceUtils.getIntegerWithDefault(DelegateApplication.getInstance().mApplication,
                                        "sp_psw_err_count", 0) + 1);

                        // The count is read back after the increment, so the third wrong password
                        // stores 3 and the suffix is formatted with 5 - 3 = 2.
                        final int value = PreferenceUtils.getIntegerWithDefault(DelegateApplication.getInstance().mApplication,
                                "sp_psw_err_count", 0);
                        suffix = String.format(getView().getActivity2().getString(R.string.warr_psw_err), 5 - value);
                    }

                    NetManager.getInstance().stop();
                    getView().showMessage(e.getMessage() + suffix);
                    getView().getActivity2().dismissLoadingDialog();

                }
            }

            @Override
            public void onComplete() {

            }

        };


        model.login(info, o);
    }

    /**
     * Overwrites the wrong-password count; success calls it with 0.
     */
    private void saveErrorCount(int i) {
        PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication,
                "sp_psw_err_count", i);
    }

    /**
     * Persists the remember flag together with NetConfig.flag and NetConfig.hostName, then calls
     * model.removeLoginInfo(info) and finishes through loadSavedLogin, which closes the dialog.
     */
    private void saveLoginState(boolean p, LoginInfo info) {
        PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication,
                "sp_remember_psw", p);

        PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication,
                "sp_is_sn", NetConfig.flag);
        PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication,
                "sp_sn_str", NetConfig.hostName);
        model.removeLoginInfo(info);
        loadSavedLogin();
    }

    @Override
    public boolean checkInput(String userName, String password, String ip) {
        return model.checkInput(userName, password, ip);

    }
}
