/*
 * An activity that acts as its own FaceCompareView. createPresenter supplies a
 * FaceComparePresenter, while createView (through getView) and getActivity2 both return this same
 * instance, so the presenter reaches the view and its activity through one object.
 */
package com.zalvoto.b_tvt_face.main.view;

import android.view.View;

import com.zalvoto.b_tvt_face.impl.FaceComparePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.b_tvt_face.compare.contract.FaceCompareView;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public class FaceMainActivity extends BaseActivity implements FaceCompareView {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {

    }
    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public BaseActivity getActivity2() {
        return this;
    }

    /**
     * A new presenter is built on each call, so the base class decides how often it is created and
     * kept.
     */
    @Override
    protected BasePresenter<FaceCompareView> createPresenter() {
        return new FaceComparePresenter();
    }

    protected FaceCompareView getView() {
        return this;
    }

    @Override
    protected BaseView createView() {
        return getView();
    }

}
