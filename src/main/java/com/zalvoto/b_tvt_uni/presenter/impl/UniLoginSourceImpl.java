/*
 * Reads login records from the greenDAO session held by the uni application delegate.
 */
package com.zalvoto.b_tvt_uni.presenter.impl;

import com.zalvoto.b_tvt_uni.DelegateApplication;
import com.zalvoto.b_tvt_uni.presenter.base.UniLoginSource;
import com.zalvoto.f_tvt_db.dao.LoginInfoDao;
import com.zalvoto.f_tvt_db.login.LoginInfo;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class UniLoginSourceImpl extends UniLoginSource {
	@Override
	public LoginInfo getLoginInfo() {
		// Read the first stored login record ordered by id, limited to one row
		QueryBuilder<LoginInfo> query = DelegateApplication.getInstance().daoSession.getLoginInfoDao().queryBuilder();
		// Descending order puts the row with the highest id first.
		query.orderDesc(LoginInfoDao.Properties.Id);
		query.limit(1);
		List<LoginInfo> list = query.list();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		// With no stored rows, a fresh LoginInfo is returned instead of null, so callers can call
		// its getters without a null check.
		return new LoginInfo();
	}
}
