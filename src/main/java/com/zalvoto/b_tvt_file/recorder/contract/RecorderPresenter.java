/*
 * Presenter contract for a BaseView subtype: two void calls that start loading the recording list
 * or deleting the given file paths.
 */
package com.zalvoto.b_tvt_file.recorder.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.ArrayList;

public abstract class RecorderPresenter<V extends BaseView> extends BasePresenter<V> {

  public abstract void loadRecorders();

  public abstract void deleteRecorders(ArrayList<String> paths);
}
