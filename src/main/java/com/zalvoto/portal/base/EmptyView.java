/*
 * Marker view interface that adds nothing to BaseView.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface EmptyView extends BaseView {
}
