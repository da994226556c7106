package com.zalvoto.b_tvt_web.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * Empty marker view interface for the web module's MVP contract.
 */
public interface WebMarkerView extends BaseView {

}
