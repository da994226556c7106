/*
 * Abstract presenter for a menu view of type V, whose subclasses reload, save and keyword-filter
 * menus.
 */
package com.zalvoto.portal.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class MenuViewPresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void reloadMenus();

    public abstract void saveMenus();

    public abstract void filterMenus(String keyword);
}
