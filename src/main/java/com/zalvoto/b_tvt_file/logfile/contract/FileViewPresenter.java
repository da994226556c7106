/*
 * A presenter base whose subclasses load a file's content by path.
 */
package com.zalvoto.b_tvt_file.logfile.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class FileViewPresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void loadFileContent(String path);
}
