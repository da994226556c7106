package com.zalvoto.f_tvt_base.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;

/**
 * MVP base activity. onCreate creates the presenter and attaches the view, sets the layout, then
 * calls initView, initListener, initData and requestPermission in that order. All loading calls
 * go to the loading dialog of BaseLoadingActivity; timeouts are in seconds.
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseLoadingActivity {

    protected P presenter;
    /**
     * True when the stored skin type "sp_skin_type" is 1 (dark skin).
     */
    protected boolean isNightMode;

    /**
     * @return the layout resource, or a value of 0 or less for none
     */
    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected abstract V createView();

    /**
     * @param rootView the inflated layout, or null when getLayoutId gives none
     */
    protected abstract void initView(View rootView);

    protected abstract void initData();

    protected void initListener() {
    }

    /**
     * Runs last in onCreate.
     */
    protected void requestPermission() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNightMode = PreferenceUtils.getIntegerWithDefault(BaseApplication.getInstance(), "sp_skin_type", 0) == 1;

        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(createView());
        }

        View rootView = null;
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
            rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        initView(rootView);
        initListener();
        initData();
        requestPermission();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * The activity itself; lets a BaseView implementation inherit getActivity2.
     */
    public BaseActivity getActivity2() {
        return this;
    }

    public void showLoading(long timeout) {
        showDefaultLoading(timeout);
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showLoadingDialog(long timeout) {
        showDefaultLoading(timeout);
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }

    public void showProgress(long timeout) {
        showDefaultLoading(timeout);
    }

    public void hideProgress() {
        dismissLoading();
    }

    /**
     * Shows the loading dialog for at most timeout seconds, e.g. while the next screen opens.
     */
    public void setNetworkLimit(long timeout) {
        showDefaultLoading(timeout);
    }

    public void setNetworkState(long timeout) {
        showDefaultLoading(timeout);
    }

    /**
     * Shows message in the loading dialog, or only replaces the text when it is already showing.
     */
    public void showLoadingMessage(String message, long timeout) {
        showLoading(message, timeout);
    }

    public void updateLoading(String message, long timeout) {
        showLoading(message, timeout);
    }

    public void onDialogDismiss() {
        dismissLoading();
    }
}
