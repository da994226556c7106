/*
 * Second web component view contract; adds nothing to BaseView.
 */
package com.zalvoto.b_tvt_web.component.base;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface ComponentViewB extends BaseView {
}
