/*
 * Callbacks through which a menu screen receives the loaded menu list or an error message.
 */
package com.zalvoto.b_tvt_file.menu.contract;

import com.zalvoto.b_tvt_file.main.bean.FileManagerMenu;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

public interface FileMenuView extends BaseView {

    void showMenus(List<FileManagerMenu> menus);

    void showError(String error);
}
