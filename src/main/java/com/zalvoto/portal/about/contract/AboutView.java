package com.zalvoto.portal.about.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;

import java.util.ArrayList;

/**
 * 关于界面需要实现的方法
 */
public interface AboutView extends BaseView {

    /**
     * 呈现数据
     *
     * @param items 数据列表
     */
    void showMenu(ArrayList<HorizontalListItem> items);

    /**
     * 加载失败的提示
     *
     * @param message 提示内容
     */
    void showError(String message);
}
