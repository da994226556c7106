/*
 * Connects WebView2 screens to MenuModelImpl. It looks up a module's menu id, and it unpacks a
 * module while showing a loading indicator, reporting success or failure back to the view. Every
 * model call uses the view's activity as context, so the view must be attached when these methods
 * are called.
 */
package com.zalvoto.b_tvt_web.page.presenter;

import com.zalvoto.b_tvt_web.contract.WebBasePresenter;
import com.zalvoto.b_tvt_web.contract.WebSource;
import com.zalvoto.b_tvt_web.contract.WebView2;
import com.zalvoto.b_tvt_web.page.model.MenuModelImpl;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class WebPresenterImpl extends WebBasePresenter<WebView2> {
    private final WebSource model;

    public WebPresenterImpl() {
        model = new MenuModelImpl();
    }

    @Override
    public int queryUrlStatus(String id) {
        return model.queryWebStatus(getView().getActivity2(), id);
    }

    @Override
    public void openUrl(String id) {
        // The loading indicator is hidden again in every callback that delivers a result.
        getView().getActivity2().showLoading(NetworkConstants.networkLimit);
        model.subscribeWebStatus(getView().getActivity2(), id, new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Boolean success) {
                // The view may have detached while unpacking ran, so each callback checks it
                // first; on success the loading is hidden here and again in onComplete.
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                    getView().refreshPage();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                    getView().onInitFailed();
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                }
            }
        });
    }
}
