package com.zalvoto.b_tvt_file.photo.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * View of the full-screen image dialog; it needs nothing beyond BaseView.
 */
public interface BigImageView extends BaseView {
}
