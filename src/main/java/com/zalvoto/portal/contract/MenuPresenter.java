/*
 * Abstract menu data operations that deliver their lists to a BaseObserver rather than returning
 * them. LocalMenuRepository implements them from Base64-encoded JSON kept in preferences.
 */
package com.zalvoto.portal.contract;

import android.content.Context;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.List;

public abstract class MenuPresenter extends NamedBase {

    public abstract void loadAddedMenus(Context context, BaseObserver<List<MenuBean>> observer);

    public abstract void loadAllMenus(Context context, BaseObserver<List<MenuBean>> observer);

    public abstract void searchMenus(Context context, String keyword, BaseObserver<List<MenuBean>> observer);
}
