package com.zalvoto.portal.mvp.presenter;

import com.zalvoto.portal.mvp.base.BasePresenter;
import com.zalvoto.portal.mvp.base.BaseView;

/**
 * ViewPresenter，绑定满足{@link BaseView}约束的View
 *
 * @see BaseView
 */
public class ViewPresenter extends BasePresenter<BaseView> {
}
