/*
 * Declares the model contract for loading file-manager menus for a given Context, delivering the
 * resulting list to a supplied observer.
 */
package com.zalvoto.b_tvt_file.menu.contract;

import android.content.Context;

import com.zalvoto.b_tvt_file.main.bean.FileManagerMenu;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.List;

public abstract class FileMenuModel extends NamedBase {

    public abstract void loadMenus(Context context,BaseObserver<List<FileManagerMenu>> targetObserver);
}
