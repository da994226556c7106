/*
 * Changes the account password on the server through a chain of three API calls, and keeps the
 * locally stored login record in step. The constructor builds the API client and loads the newest
 * LoginInfo row. editPassword asks for a login challenge, logs in with the stored credentials
 * using values derived from the returned nonce, then sends the old and new passwords encrypted
 * with a key recovered from the login reply. validatePassword writes the new password into that
 * same LoginInfo row; the presenter calls it once the server reports success.
 */
package com.zalvoto.portal.password.model;

import com.zalvoto.common.util.PrefsUtils;
import com.zalvoto.f_tvt_db.dao.LoginInfoDao;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_net.http.RetrofitClient;
import com.zalvoto.f_tvt_net.app.ApplicationHolder;
import com.zalvoto.f_tvt_net.retrofit.bean.BaseServer;
import com.zalvoto.f_tvt_security.crypto.AesCipher;
import com.zalvoto.f_tvt_security.crypto.EncodeUtil;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.api.PortalApi;
import com.zalvoto.portal.bean.DoLoginRequest;
import com.zalvoto.portal.bean.ReqLoginRequest;
import com.zalvoto.portal.password.modify.bean.EditUserPasswordRequest;
import com.zalvoto.portal.password.modify.bean.EditUserPasswordResponse;
import com.zalvoto.portal.password.PasswordEditPresenter;

import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PasswordModifyModel extends PasswordEditPresenter {

    private final PortalApi mApi;
    private final LoginInfo loginInfo;

    public PasswordModifyModel() {
        this.mApi = RetrofitClient.create(BaseServer.getHttpAddress(), PortalApi.class);
        this.loginInfo = loadLoginInfo();
    }

    /**
     * Takes the row with the highest Id as the current login. An empty table yields a blank
     * LoginInfo instead of null.
     */
    private LoginInfo loadLoginInfo() {
        // query exist operator from db
        QueryBuilder<LoginInfo> queryBuilder = DelegateApplication.getInstance().daoSession.getLoginInfoDao().queryBuilder();
        queryBuilder.orderDesc(LoginInfoDao.Properties.Id);
        queryBuilder.limit(1);
        List<LoginInfo> infoList = queryBuilder.list();
        if (infoList != null && infoList.size() > 0) {
            return infoList.get(0);
        }
        return new LoginInfo();
    }

    /**
     * concatMap runs the three requests strictly in order, and an exception thrown in either step
     * ends the chain in the observer's onError. Both subscribeOn and observeOn use the io
     * scheduler, so the observer is called off the main thread.
     */
    @Override
    public void editPassword(String oldPassword, String newPassword, Observer<EditUserPasswordResponse> observer) {
        // Encrypt oldPassword and new Password
        mApi.reqLogin(new ReqLoginRequest())
                .concatMap(res -> {
                    // record the sessionId/nonce
                    PrefsUtils.putValue(ApplicationHolder.getApplication(), "nvms_session",
                            res.getContent().getSessionId().substring(1, res.getContent().getSessionId().length() - 1));
                    // The session id is stored without its first and last characters; token and
                    // nonce are stored as received.
                    PrefsUtils.putValue(ApplicationHolder.getApplication(), "nvms_token", res.getContent().getToken());
                    PrefsUtils.putValue(ApplicationHolder.getApplication(), "nvms_nonce", res.getContent().getNonce());
                    // encrypt user password
                    DoLoginRequest request = new DoLoginRequest();
                    DoLoginRequest.Content requestContent = new DoLoginRequest.Content();
                    // The first 16 characters of the nonce serve as the AES key for the user name.
                    // The password is sent as the MD5 hex of the stored password's MD5 hex joined
                    // to the nonce.
                    requestContent.setUserName(AesCipher.encryptAes(loginInfo.getUserName(), res.getContent().getNonce().substring(0, 16)));
                    requestContent.setPassword(EncodeUtil.md5Hex(EncodeUtil.md5Hex(loginInfo.getPassword()) + res.getContent().getNonce()));
                    request.setContent(requestContent);
                    return mApi.doLogin(request);
                })
                .concatMap(res -> {
                    // Encrypt password - 用ByAuth方式进行密码加密
                    EditUserPasswordRequest request = new EditUserPasswordRequest();
                    EditUserPasswordRequest.Content conent = new EditUserPasswordRequest.Content();
                    // The auth id is decrypted with the first 16 characters of the stored
                    // password's MD5 hex. The result becomes the key for both password fields and
                    // replaces the nonce saved by the previous step.
                    String id = AesCipher.decryptAes(res.getContent().getAuthId(), EncodeUtil.md5Hex(loginInfo.getPassword()).substring(0, 16));
                    // restore the nonce info
                    PrefsUtils.putValue(ApplicationHolder.getApplication(), "nvms_nonce", id);
                    conent.setUserId(res.getContent().getUserId());
                    conent.setOldPassword(AesCipher.encryptAes(EncodeUtil.md5Hex(oldPassword), id));
                    conent.setPassword(AesCipher.encryptAes(EncodeUtil.md5Hex(newPassword), id));
                    request.setContent(conent);
                    return mApi.editUserPassword(request);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);


    }

    @Override
    public void validatePassword(String newPassword) {
        // Changes the in-memory record that later editPassword calls read, and writes it to the
        // database.
        loginInfo.setPassword(newPassword);
        // update the Authorization Info
        DelegateApplication.getInstance().daoSession.getLoginInfoDao().update(loginInfo);
    }
}
