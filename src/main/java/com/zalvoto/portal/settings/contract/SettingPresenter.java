/*
 * Generic abstract presenter bound through BasePresenter to a BaseView subtype V, declaring
 * refresh, save and cache clearing plus four getters returning option label lists.
 */
package com.zalvoto.portal.settings.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

public abstract class SettingPresenter<V extends BaseView> extends BasePresenter<V>{

    public abstract void refresh();

    public abstract void clearCache();

    public abstract List<String> getSkinModes();

    public abstract void save();

    public abstract List<String> getReminderModes();

    public abstract List<String> getNotifyModes();

    public abstract List<String> getDecodeTypes();
}
