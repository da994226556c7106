/*
 * Presenter for the screenshot list: it hands load and delete requests to a PhotoListPresenterImpl
 * and passes each asynchronous result back to the attached PhotoView. release loads the photo list
 * and gives it to showPhotos, while recyclePhotos deletes the given paths and reports the deleted
 * count through showDeleteResult. Failures of either call reach the view as showMessage text.
 */
package com.zalvoto.b_tvt_file.screenshot.presenter;

import com.zalvoto.b_tvt_file.photo.contract.PhotoListPresenter;
import com.zalvoto.b_tvt_file.photo.contract.PhotoRecyclePresenter;
import com.zalvoto.b_tvt_file.photo.contract.PhotoView;
import com.zalvoto.b_tvt_file.photo.impl.PhotoListPresenterImpl;
import com.zalvoto.b_tvt_file.screenshot.bean.PhotoBean;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class ScreenshotPresenter extends PhotoRecyclePresenter<PhotoView> {

    /**
     * Created once in the constructor and used for both the load and the delete calls.
     */
    private final PhotoListPresenter repository;

    public ScreenshotPresenter() {
        repository = new PhotoListPresenterImpl();
    }

    @Override
    public void recyclePhotos(List<String> paths) {
        repository.deletePhotos(paths, new BaseObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                // The view is told the number actually deleted, also when it is lower than the
                // number requested. The result arrives asynchronously, so the view may already be
                // detached.
                if(getView() == null) return;
                getView().showDeleteResult(integer);
            }

            @Override
            public void onError(Throwable e) {
                // A failed delete is shown as the exception message; a detached view gets nothing.
                if(getView() == null) return;
                getView().showMessage(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void release() {
        // Nothing is freed here; the list fragment calls this from initWidgets to fill its list,
        // and a detached view simply drops the result.
        repository.loadPhotos(new BaseObserver<List<PhotoBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<PhotoBean> data) {
                if(getView() == null) return;
                getView().showPhotos(data);
            }

            @Override
            public void onError(Throwable e) {
                if(getView() == null) return;
                getView().showMessage(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
