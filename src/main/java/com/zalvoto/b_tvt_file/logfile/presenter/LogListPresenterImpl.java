/*
 * A presenter that connects a LogListView to a LogLoaderImpl. loadLogs fetches the cache
 * directory's sorted log list and passes it to showLogs. countExisting hands the chosen paths to
 * the loader, which deletes them, and passes the number removed to showCount. Errors from either
 * call go to showError. Neither call shows a loading indicator, and the subscribe and complete
 * callbacks do nothing.
 */
package com.zalvoto.b_tvt_file.logfile.presenter;

import com.zalvoto.b_tvt_file.logfile.contract.LogListPresenter;
import com.zalvoto.b_tvt_file.logfile.contract.LogListView;
import com.zalvoto.b_tvt_file.logfile.contract.LogLoader;
import com.zalvoto.b_tvt_file.logfile.model.LogLoaderImpl;
import com.zalvoto.b_tvt_file.log.bean.LogBean;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class LogListPresenterImpl extends LogListPresenter<LogListView> {
    private final LogLoader logSource;

    public LogListPresenterImpl() {
        logSource = new LogLoaderImpl();
    }

    @Override
    public void countExisting(List<String> paths) {
        logSource.countExisting(paths, new BaseObserver<Integer>() {
            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showError(e.getMessage());
                }
            }

            @Override
            public void onNext(Integer count) {
                // The view gets the number actually deleted, also when it is lower than the number
                // given.
                if (getView() != null) {
                    getView().showCount(count);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void loadLogs() {
        // The view is dereferenced immediately, so loadLogs needs an attached view. Its activity
        // serves as the Context used to locate the cache directory. An empty directory arrives as
        // an empty list in showLogs.
        logSource.loadLogs(getView().getActivity2(), new BaseObserver<List<LogBean>>() {

            @Override
            public void onNext(List<LogBean> logs) {
                if (getView() != null) {
                    getView().showLogs(logs);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A scan that throws, for example on a file name shorter than 15 characters, ends
                // up here, and no list is shown.
                if (getView() != null) {
                    getView().showError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
}
