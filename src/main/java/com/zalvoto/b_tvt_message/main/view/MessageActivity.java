/*
 * A message screen wired through BaseActivity's factory methods, with itself as the MessageView
 * and a MessagePresenterImpl as the presenter. It loads no data and has no views or listeners of
 * its own.
 */
package com.zalvoto.b_tvt_message.main.view;

import android.view.View;

import com.zalvoto.b_tvt_message.presenter.MessagePresenter;
import com.zalvoto.b_tvt_message.presenter.MessageView;
import com.zalvoto.b_tvt_message.presenter.impl.MessagePresenterImpl;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public class MessageActivity extends BaseActivity implements MessageView {

    @Override
    protected BaseView createView() {
        return getMessageView();
    }

    @Override
    protected MessagePresenter<MessageView> createPresenter() {
        return new MessagePresenterImpl();
    }

    /**
     * createView returns this, so a subclass can override it to supply a different view.
     */
    protected MessageView getMessageView() {
        return this;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        // No layout resource id is supplied for BaseActivity.
        return 0;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListener() {
    }

    @Override
    public BaseActivity getActivity2() {
        return this;
    }
}
