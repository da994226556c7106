package com.zalvoto.portal.about.contract;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.ArrayList;

/**
 * 加载菜单项数据的抽象类
 */
public abstract class AboutMenuModel extends NamedBase {

    /**
     * 加载菜单项目
     *
     * @param menuItem 加载结果的回调接口
     */
    public abstract void loadMenuItems(BaseObserver<ArrayList<HorizontalListItem>> menuItem);

}
