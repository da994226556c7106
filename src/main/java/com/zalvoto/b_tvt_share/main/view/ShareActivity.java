/*
 * Share module screen built on the shared BaseActivity MVP scaffold. It supplies a SharePresenter
 * as its presenter and itself as the ShareView. Its layout id is 0, and its view, click and data
 * hooks have empty bodies.
 */
package com.zalvoto.b_tvt_share.main.view;

import android.view.View;

import com.zalvoto.b_tvt_share.presenter.base.ShareBasePresenter;
import com.zalvoto.b_tvt_share.presenter.base.ShareView;
import com.zalvoto.b_tvt_share.presenter.impl.SharePresenter;
import com.zalvoto.f_tvt_base.base.BaseActivity;

public class ShareActivity extends BaseActivity<ShareView, ShareBasePresenter<ShareView>>
		implements ShareView {
	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initView(View view) {

	}

	protected void onViewClicked(View view) {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected ShareBasePresenter<ShareView> createPresenter() {
		return new SharePresenter();
	}

	@Override
	protected ShareView createView() {
		// The activity is its own ShareView, so the presenter calls back into this instance.
		return this;
	}

	@Override
	public BaseActivity getActivity2() {
		return this;
	}
}
