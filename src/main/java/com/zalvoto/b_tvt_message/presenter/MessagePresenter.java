/*
 * Abstract presenter for the message module that adds nothing beyond BasePresenter.
 */
package com.zalvoto.b_tvt_message.presenter;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class MessagePresenter<V extends BaseView> extends BasePresenter<V> {

}
