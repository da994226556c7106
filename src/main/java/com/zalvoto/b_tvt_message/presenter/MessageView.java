/*
 * View contract for the message module, with no methods beyond BaseView.
 */
package com.zalvoto.b_tvt_message.presenter;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface MessageView extends BaseView {

}
