/*
 * Abstract presenter with a single asynchronous call that delivers list rows to a BaseObserver;
 * UserInfoPresenterImpl implements it.
 */
package com.zalvoto.portal.settings.contract;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.ArrayList;

public abstract class SettingListPresenter extends NamedBase {

    public abstract void loadSettingItems(BaseObserver<ArrayList<HorizontalListItem>> observer);

}
