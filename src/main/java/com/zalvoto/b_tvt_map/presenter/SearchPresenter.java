/*
 * Runs a keyword search by handing the keyword and the view's activity to SearchStorageImpl while
 * a loading dialog is shown, then updates the search view when storage answers. On detach, the
 * view is first switched to its result state.
 */
package com.zalvoto.b_tvt_map.presenter;

import com.zalvoto.b_tvt_map.contract.SearchBasePresenter;
import com.zalvoto.b_tvt_map.contract.SearchStorageBase;
import com.zalvoto.b_tvt_map.contract.SearchView;
import com.zalvoto.b_tvt_map.search.model.SearchStorageImpl;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SearchPresenter extends SearchBasePresenter<SearchView> {
    private final SearchStorageBase storage;
    public SearchPresenter(){
        this.storage = new SearchStorageImpl();
    }

    @Override
    public void search(String keyword) {
        // The view and its activity must be attached when a search starts, because they are used
        // here without a check.
        getView().getActivity2().showLoadingDialog(NetworkConstants.networkLimit);
        storage.saveSearchKeyword(getView().getActivity2(),keyword, new Observer<Boolean>() {
            @Override
            public void onComplete() {
                if (getView()!=null)
                    getView().getActivity2().dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                if (getView()!=null)
                    getView().getActivity2().dismissLoadingDialog();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean result) {
                // On success the dialog is dismissed here and again in onComplete, and then the
                // view's loading state is hidden.
                if (getView()!=null){
                    getView().getActivity2().dismissLoadingDialog();
                    getView().hideLoading();
                }
            }
        });
    }

    @Override
    public void onDetached() {
        // showSearchResult runs before super.onDetached does its own work.
        if (getView()!=null){
            getView().showSearchResult();
        }
        super.onDetached();
    }

    @Override
    public void handleNoResult() {
        getView().showNoResult();
    }
}
