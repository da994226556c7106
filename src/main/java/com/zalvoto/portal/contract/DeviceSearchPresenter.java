/*
 * Abstract device-search operations that hand each result to a BaseObserver instead of returning
 * it. DeviceSearchRepository implements them with RxJava, reading search types from resources,
 * history from preferences and devices from the loaded config.
 */
package com.zalvoto.portal.contract;

import android.content.Context;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.List;

public abstract class DeviceSearchPresenter extends NamedBase {
    public abstract void loadSearchTypes(Context ctx, BaseObserver<List<String>> observer);

    public abstract void loadSearchHistory(Context context, BaseObserver<List<String>> observer);

    /**
     * The int picks the search mode, and DeviceSearchRepository treats 0 as a device search and
     * any other value as a channel search.
     */
    public abstract void searchDevices(Context ctx, String keyword, int from, BaseObserver<List<TreeNode>> observer);

    public abstract void clearSearchHistory(Context context, BaseObserver<List<String>> observer);

    public abstract void checkDevice(TreeNode node, String deviceName, BaseObserver<Boolean> observer);
}
