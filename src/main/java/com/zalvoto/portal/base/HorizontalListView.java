package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;

import java.util.ArrayList;

/**
 * 类 描 述: 封装关于定值列表的View层级的内容
 */

public interface HorizontalListView extends BaseView {

    /**
     * 显示一个阈值列表
     */
    void showHorizontalItems(ArrayList<HorizontalListItem> itemList);

    /**
     * 修改某一个列表项进行标题的更新
     */
    void showItemTitle(String title);


}
