/*
 * View contract whose single extra call asks the view to refresh.
 */
package com.zalvoto.b_tvt_map.attention.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface AttentionListView extends BaseView {

    void refresh();
}
