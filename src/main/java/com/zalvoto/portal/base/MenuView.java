/*
 * Declares the actions a menu screen performs for its presenter. It shows titles, errors and
 * messages, whole menu lists or node lists, and handles per-menu operations such as adding,
 * removing, moving, enabling, locking, editing and opening.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;

import java.util.List;

/**
 * 类 描 述: Presenter控制View所完成的任务
 */

public interface MenuView extends BaseView {

    void showMenuTitle(String title);

    void showMenuError(String errorMsg);

    void refreshMenuViews();

    void addMenuView(MenuBean menu);

    void removeMenuView(MenuBean menu);

    void showMessage(String msg);

    void moveMenuUp(MenuBean menu);

    void moveMenuDown(MenuBean menu);

    void enableMenu(MenuBean menu);

    void disableMenu(MenuBean menu);

    void showMenuDetail(MenuBean menu);

    void editMenu(MenuBean menu);

    void openMenu(MenuBean menu);

    void lockMenu(MenuBean menu);

    void showMenus(List<MenuBean> list);

    void showNodeMenus(List<TreeNode> allNodeMenus);
}
