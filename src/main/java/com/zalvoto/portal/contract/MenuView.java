/*
 * Callbacks through which a presenter pushes the added, full and searched menu lists to a menu
 * screen, reports info, warning or error text, and ends loading.
 */
package com.zalvoto.portal.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;

import java.util.List;

public interface MenuView extends BaseView {
    void showAddedMenus(List<MenuBean> addedMenus);

    void showAllMenus(List<MenuBean> allMenus);

    void showSearchResults(List<MenuBean> searchResults);


    void showInfo(String info);

    void showWarning(String warning);

    void showError(String err);

    void hideLoading();
}
