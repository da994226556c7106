/*
 * View interface extending BaseView that receives list rows and a message string.
 */
package com.zalvoto.portal.settings.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;

import java.util.ArrayList;

public interface SettingListView extends BaseView {
    void showItems(ArrayList<HorizontalListItem> items);

    void showMessage(String api);
}
