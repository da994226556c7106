/*
 * Uni presenter that answers getUserName2 with the user name of the stored login record that has
 * the highest id.
 */
package com.zalvoto.b_tvt_uni.presenter.user;

import com.zalvoto.b_tvt_uni.presenter.base.UniBasePresenter;
import com.zalvoto.b_tvt_uni.presenter.base.UniLoginSource;
import com.zalvoto.b_tvt_uni.presenter.base.UniView;
import com.zalvoto.b_tvt_uni.presenter.impl.UniLoginSourceImpl;

public class UniUserNamePresenter extends UniBasePresenter<UniView> {
	/**
	 * Each getUserName2 call runs a new database query through this source.
	 */
	private final UniLoginSource loginSource = new UniLoginSourceImpl();

	@Override
	public String getUserName2() {
		return loginSource.getLoginInfo().getUserName();
	}
}
