/*
 * View interface extending BaseView, with callbacks to show list rows, one switch state and a
 * message, and to refresh and hide loading.
 */
package com.zalvoto.portal.settings.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;

import java.util.ArrayList;

public interface FaceSettingView extends BaseView {
    void showItems(ArrayList<HorizontalListItem> items);

    void showSwitchState(boolean checked);

    void showMessage(String api);

    void refreshView();

    void hideLoading();
}
