/*
 * View interface extending BaseView, with callbacks to show list rows, a message, a toast, the
 * loading state and an avatar name.
 */
package com.zalvoto.portal.settings.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;

import java.util.ArrayList;

public interface GeneralSettingView extends BaseView {
    void showItems(ArrayList<HorizontalListItem> items);

    void showMessage(String api);

    void showLoading();

    void showToast(String api);

    void showAvatarName(String avatarName);
}
