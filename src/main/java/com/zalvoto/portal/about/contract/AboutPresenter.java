package com.zalvoto.portal.about.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * 关于界面的业务控制
 */
public abstract class AboutPresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * 加载菜单项
     */
    public abstract void loadMenu();
}
