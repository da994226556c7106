package com.zalvoto.b_tvt_file.logfile.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

/**
 * Presenter for the log list. It loads the logs and deletes the given files, counting them.
 */
public abstract class LogListPresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void loadLogs();

    public abstract void countExisting(List<String> paths);
}
