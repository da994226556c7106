/*
 * A presenter that loads one file's text for a FileContentView through a FileContentLoaderImpl
 * built in its constructor. loadFileContent passes the view's activity and the path to the loader.
 * The observer then shows a loading indicator on subscribe and passes the text to showContent. It
 * hides the indicator on completion, or on error, where it also reports the message. Each callback
 * checks getView() for null so that a detached view is skipped.
 */
package com.zalvoto.b_tvt_file.logfile.presenter;

import com.zalvoto.b_tvt_file.logfile.contract.FileContentLoader;
import com.zalvoto.b_tvt_file.logfile.contract.FileContentView;
import com.zalvoto.b_tvt_file.logfile.contract.FileViewPresenter;
import com.zalvoto.b_tvt_file.logfile.model.FileContentLoaderImpl;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;

import io.reactivex.disposables.Disposable;

public class FileViewPresenterImpl extends FileViewPresenter<FileContentView> {
    private final FileContentLoader contentLoader;

    public FileViewPresenterImpl() {
        contentLoader = new FileContentLoaderImpl();
    }

    @Override
    public void loadFileContent(String path) {
        // getView() is dereferenced here without a check, so a view must be attached when loading
        // starts. The callbacks below arrive on the main thread.
        contentLoader.loadContent(getView().getActivity2(), path, new BaseObserver<String>() {

            @Override
            public void onNext(String content) {
                if (getView() != null) {
                    getView().showContent(content);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    // Hides the indicator before reporting, since onComplete does not follow an
                    // error.
                    getView().getActivity2().hideLoading();
                    getView().showError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                if (getView() != null) {
                    // The loading indicator appears when the subscription starts and is hidden in
                    // onComplete or onError.
                    getView().getActivity2().showLoading(NetworkConstants.networkLimit);
                }
            }
        });
    }
}
