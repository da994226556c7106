/*
 * Abstract presenter contract for a keyword search: run a search, and handle the case with no
 * result.
 */
package com.zalvoto.b_tvt_map.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class SearchBasePresenter<V extends BaseView> extends BasePresenter<V> {
    public abstract void search(String keyword);

    public abstract void handleNoResult();
}
