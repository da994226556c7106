package com.zalvoto.b_tvt_share.presenter.base;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * View contract of the share screen; it adds nothing to BaseView.
 */
public interface ShareView extends BaseView {
}
