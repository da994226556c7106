/*
 * Presenter that signs the saved user in after a fingerprint match, then syncs data before handing
 * over to the main screen. loadTitle sends the newest stored LoginInfo through LoginModel.login
 * and checks and decrypts the session key when AuthSession is valid. syncData then follows the
 * model's progress until it reports 9999. finishLogin loads the policy through clearSession, whose
 * success calls refresh() on the view, and saves the login record. Login and sync failures stop
 * NetManager, show the error and hide loading; a policy failure only hides loading.
 */
package com.zalvoto.portal.login.presenter;

import com.google.gson.Gson;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_db.dao.LoginInfoDao;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_security.auth.AuthSession;
import com.zalvoto.f_tvt_security.crypto.EncodeUtil;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.login.contract.LoginMessageView;
import com.zalvoto.portal.login.contract.LoginModel;
import com.zalvoto.portal.login.contract.LoginPresenter;
import com.zalvoto.portal.login.model.LoginModelImpl;
import com.zalvoto.f_tvt_base.login.bean.LoginResponse;

import org.greenrobot.greendao.query.QueryBuilder;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FingerLoginPresenter extends LoginPresenter<LoginMessageView> {

    /**
     * A single model instance is shared by login, loadCount, loadPolicy and saveLogin.
     */
    private final LoginModel loginModel;
    /**
     * Newest saved login record, read in the constructor; loadTitle and getTitle both use it.
     */
    private LoginInfo loginInfo;

    public FingerLoginPresenter() {
        this.loginModel = new LoginModelImpl();
        //指纹快速登陆
        loginInfo = loadLoginInfo();
    }

    private LoginInfo loadLoginInfo() {
        // 获取已保存的登录数据，没有时返回空对象
        QueryBuilder<LoginInfo> query =
                DelegateApplication.getInstance().daoSession.getLoginInfoDao().queryBuilder();

        // Same newest-row query as FingerAuthPresenter; an empty table gives a new LoginInfo
        // rather than null.
        query.orderDesc(LoginInfoDao.Properties.Id);

        query.limit(1);

        List<LoginInfo> list = query.list();
        return null != list && list.size() > 0 ? list.get(0) : new LoginInfo();
    }

    private void clearSession() {
        if (getView() == null) {
            return;
        }
        // Loads the policy for the host activity; success calls refresh(), which leaves for
        // MainActivity, and then hides loading, while failure only hides loading and stays on this
        // screen.
        loginModel.loadPolicy(getView().getActivity2(), new BaseObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String s) {
                if (getView() != null) {
                    getView().refresh();
                    //关闭动画
                    getView().getActivity2().dismissLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().getActivity2().dismissLoading();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void loadTitle() {
        // Needs an attached view; the loading indicator stays up until one of the callbacks below
        // calls dismissLoading or the view moves on.
        getView().getActivity2().showLoading(180L);
        loginModel.login(loginInfo, new BaseObserver<LoginResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LoginResponse response) {
                DelegateApplication application = DelegateApplication.getInstance();
                // The response is stored as JSON before its transportEncryptKey is overwritten
                // below, so the preference keeps the key as received.
                PreferenceUtils.putValue(application.mApplication, "auth_login_response",
                        new Gson().toJson(response));
                NetConfig.serverName = loginInfo.getUserName();
                NetConfig.linkGuid = response.remoteNodeID;
                // When AuthSession is not valid, the digest check and key decryption are skipped
                // and sync starts at once.
                if (AuthSession.getInstance().isValid()) {
                    // 验证 密文是否合法
                    if (AuthSession.getInstance()
                            .verifyDigest(loginInfo.getPassword(), response.clientDigest)) {
                        // The decryption key is the bytes of the MD5 hex string of the stored
                        // password.
                        byte[] transportEncryptKey =
                                EncodeUtil.decryptAes(
                                        response.transportEncryptKey,
                                        16,
                                        EncodeUtil.md5Hex(loginInfo.getPassword()).getBytes(),
                                        false);
                        // Overwrites the response's key array in place with the decrypted bytes;
                        // only response.transportEncryptKey.length bytes are copied, and arraycopy
                        // throws IndexOutOfBoundsException if the decrypted array is shorter.
                        System.arraycopy(
                                transportEncryptKey, 0, response.transportEncryptKey, 0,
                                response.transportEncryptKey.length);
                        Logger.log("校验通过");
                        // The session takes the decrypted key and is marked verified before data
                        // sync starts.
                        AuthSession.getInstance().setDigest(response.transportEncryptKey);
                        AuthSession.getInstance().setVerified(true);
                        syncData(loginInfo);
                        saveErrorCount(0);
                    } else {
                        Logger.log("checkEncodePermission fail");
                        // Calling onError directly stops NetManager, shows "checkEncodePermission
                        // fail" and hides loading; syncData does not run.
                        onError(new IllegalArgumentException("checkEncodePermission fail"));
                    }
                } else {
                    syncData(loginInfo);
                    saveErrorCount(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    // Stops NetManager before reporting, then hides loading; the fingerprint
                    // screen stays open for another try.
                    NetManager.getInstance().stop();
                    getView().showMessage(e.getMessage());
                    getView().getActivity2().dismissLoading();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public String getTitle() {
        // Reads only the cached user name, with no network call; the dialog uses it for its
        // header.
        if (loginInfo == null) {
            loginInfo = loadLoginInfo();
        }
        return loginInfo.getUserName();
    }

    /**
     * 登录成功，同步数据并显示进度
     */
    private void syncData(LoginInfo loginInfo) {
        loginModel.loadCount(new BaseObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer integer) {
                // Any value other than 9999 is shown as progress: 42 becomes the loading text
                // followed by "42%". 9999 ends the sync and finishes the login.
                if (integer != 9999) {
                    if (getView() != null) {
                        getView().getActivity2()
                                .updateLoading(getView().getItemText(R.string.loading) + integer + "%", 180L);
                    }
                } else {
                    finishLogin(loginInfo);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Sync errors are handled the same way as login errors.
                if (getView() != null) {
                    NetManager.getInstance().stop();
                    getView().showMessage(e.getMessage());
                    getView().getActivity2().dismissLoading();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Called with 0 after each successful login, so the stored password error count starts over.
     */
    private void saveErrorCount(int count) {
        PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication,
                "sp_psw_err_count",
                count);
    }

    /**
     * 保存登录数据
     */
    private void finishLogin(LoginInfo loginInfo) {
        // saveLogin is called as soon as clearSession returns; whether the policy callbacks, and
        // so refresh(), have run by then depends on the model.
        clearSession();
        loginModel.saveLogin(loginInfo);
    }
}
