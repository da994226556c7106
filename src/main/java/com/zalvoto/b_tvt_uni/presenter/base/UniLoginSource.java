/*
 * Abstract data source that returns one stored LoginInfo record.
 */
package com.zalvoto.b_tvt_uni.presenter.base;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_db.login.LoginInfo;

public abstract class UniLoginSource extends NamedBase {

	public abstract LoginInfo getLoginInfo();
}
