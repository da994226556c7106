/*
 * Abstract presenter contract whose single operation asks for the menu list to be loaded.
 */
package com.zalvoto.b_tvt_file.menu.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class FileMenuPresenter<V extends BaseView> extends BasePresenter<V>{

    public abstract void loadMenus();
}
