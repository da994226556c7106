/*
 * Concrete presenter bound to MessageView; MessageActivity creates it, and it adds no behaviour.
 */
package com.zalvoto.b_tvt_message.presenter.impl;

import com.zalvoto.b_tvt_message.presenter.MessagePresenter;
import com.zalvoto.b_tvt_message.presenter.MessageView;

public class MessagePresenterImpl extends MessagePresenter<MessageView> {

}
