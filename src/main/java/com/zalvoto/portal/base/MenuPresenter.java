/*
 * Declares an abstract view-bound presenter for function menus. It covers refreshing and releasing
 * menus, toggling their visibility, adding a menu, attaching a tree node and listing menu names
 * for display.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;

import java.util.ArrayList;

/**
 * 类 描 述: 针对功能菜单的Presenter
 */

public abstract class MenuPresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void refreshMenus();

    public abstract void releaseMenus();

    public abstract void setMenuVisible(boolean visible);

    public abstract void addMenu(MenuBean menu);

    public abstract void attachNode(TreeNode firstAdded);

    public abstract ArrayList<String> getMenuNames();

}
