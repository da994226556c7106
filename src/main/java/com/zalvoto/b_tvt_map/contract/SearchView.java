/*
 * View callbacks for a search screen: no result, hide loading, show result.
 */
package com.zalvoto.b_tvt_map.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface SearchView extends BaseView {
    void showNoResult();

    void hideLoading();

    void showSearchResult();
}
