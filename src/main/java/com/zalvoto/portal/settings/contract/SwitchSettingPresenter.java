/*
 * Generic abstract presenter bound to a BaseView subtype, with setters for the subscribe and
 * thumbnail flags and a refresh call.
 */
package com.zalvoto.portal.settings.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class SwitchSettingPresenter<V extends BaseView> extends BasePresenter<V>{

    public abstract void setSubscribeChecked(boolean checked);

    public abstract void setThumbnailChecked(boolean checked);

    public abstract void refresh();
}
