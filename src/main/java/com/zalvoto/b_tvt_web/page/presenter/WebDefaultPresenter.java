/*
 * Binds the base web presenter to the marker view, adding no behavior of its own.
 */
package com.zalvoto.b_tvt_web.page.presenter;

import com.zalvoto.b_tvt_web.contract.BaseWebPresenter;
import com.zalvoto.b_tvt_web.contract.WebMarkerView;

public class WebDefaultPresenter extends BaseWebPresenter<WebMarkerView> {
}
