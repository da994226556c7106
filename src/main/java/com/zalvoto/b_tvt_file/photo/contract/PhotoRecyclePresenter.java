/*
 * BasePresenter contract for acting on a list of photo paths and releasing resources.
 */
package com.zalvoto.b_tvt_file.photo.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

public abstract class PhotoRecyclePresenter<V extends BaseView> extends BasePresenter<V> {
    public abstract void recyclePhotos(List<String> paths);

    public abstract void release();
}
