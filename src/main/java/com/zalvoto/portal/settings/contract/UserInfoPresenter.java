/*
 * Generic abstract presenter bound to a BaseView subtype, declaring only refresh.
 */
package com.zalvoto.portal.settings.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class UserInfoPresenter<V extends BaseView> extends BasePresenter<V>{

    public abstract void refresh();
}
