/*
 * Presenter for the camera search screen: each of its three methods passes the view's activity to
 * a call on one CameraSearchModel and hands the observer's result or error message back to the
 * attached view. The model is created with the presenter and shared by every call. Callbacks check
 * the view for null before touching it; the calls themselves read the view directly.
 */
package com.zalvoto.b_tvt_map.presenter.search;

import com.zalvoto.b_tvt_map.camera.search.contract.CameraSearchBasePresenter;
import com.zalvoto.b_tvt_map.camera.search.contract.CameraSearchRepository;
import com.zalvoto.b_tvt_map.camera.search.contract.CameraSearchView;
import com.zalvoto.b_tvt_map.camera.search.model.CameraSearchModel;
import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class SearchCameraPresenter extends CameraSearchBasePresenter<CameraSearchView> {
    /**
     * One model per presenter; every request below goes through this instance.
     */
    private final CameraSearchRepository model = new CameraSearchModel();
    @Override
    public void searchCameras(String cameraName, List<CameraInfo> results) {
        // The camera list is passed to the model unchanged together with the keyword; the model
        // decides what to search against.
        model.searchCameras(getView().getActivity2(), cameraName,results, new BaseObserver<List<CameraInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<CameraInfo> result) {
                if (getView() != null) {
                    getView().showCameras(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null)
                    getView().showToast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onEmptyResult() {
        // This asks the model to clear the stored history; a result is shown through showHistory
        // and an error's message through showKeyword.
        model.clearHistory(getView().getActivity2(), new BaseObserver<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<String> result) {
                if (getView() != null) {
                    getView().showHistory(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null)
                    getView().showKeyword(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void clearSearchHistory() {
        // Loads the stored history and shows it as suggestions; the fragment calls this at startup
        // and whenever its input becomes blank.
        model.loadHistory(getView().getActivity2(), new BaseObserver<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<String> result) {
                if (getView() != null) {
                    getView().showSuggestions(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null)
                    getView().showError(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
