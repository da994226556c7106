/*
 * Abstract presenter contract for a device list bound to a view of type V. It covers loading and
 * keyword-searching tree nodes, choosing one, reading and clearing search history, and a release
 * step, and subclasses supply every behaviour.
 */
package com.zalvoto.portal.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

import java.util.List;

public abstract class DeviceListPresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void setSearchType(int type);

    public abstract void loadData();

    public abstract void search(String keyword);

    public abstract void selectDevice(TreeNode node);

    public abstract List<String> getSearchHistory();

    public abstract void clearHistory();


    public abstract void release();
}
