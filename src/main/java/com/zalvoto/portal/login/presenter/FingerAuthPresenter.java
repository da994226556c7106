/*
 * Presenter that gives the fingerprint confirmation screen the user name of the most recently
 * saved login record. The record is read once from the greenDAO LoginInfo table in the constructor
 * and cached for loadTitle.
 */
package com.zalvoto.portal.login.presenter;

import com.zalvoto.f_tvt_db.dao.LoginInfoDao;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.login.contract.LoginView;
import com.zalvoto.portal.login.contract.TextPresenter;
import com.zalvoto.portal.login.model.DefaultLoginModel;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class FingerAuthPresenter extends TextPresenter<LoginView> {

    private LoginInfo loginInfo;

    public FingerAuthPresenter() {
        new DefaultLoginModel();
        loginInfo= loadLoginInfo();
    }

    private LoginInfo loadLoginInfo() {
        // 获取已保存的登录数据，没有时返回空对象
        QueryBuilder<LoginInfo> query =
                DelegateApplication.getInstance().daoSession.getLoginInfoDao().queryBuilder();

        // Descending Id with limit 1 picks the newest row; with no rows a fresh LoginInfo is
        // returned instead of null, so loadTitle never dereferences null.
        query.orderDesc(LoginInfoDao.Properties.Id);

        query.limit(1);

        List<LoginInfo> list = query.list();
        return null != list && list.size() > 0 ? list.get(0) : new LoginInfo();
    }

    @Override
    public String loadTitle() {
        if (loginInfo == null) {
            loginInfo = loadLoginInfo();
        }
        return loginInfo.getUserName();
    }
}
