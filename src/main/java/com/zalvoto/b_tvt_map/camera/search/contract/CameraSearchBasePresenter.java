/*
 * Abstract presenter contract for camera search, bound to any BaseView: clear the search history,
 * search a supplied camera list by keyword, and react when nothing matches.
 */
package com.zalvoto.b_tvt_map.camera.search.contract;

import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

public abstract class CameraSearchBasePresenter<V extends BaseView>
        extends BasePresenter<V> {
    public abstract void clearSearchHistory();

    public abstract void searchCameras(String keyword, List<CameraInfo> cameras);

    public abstract void onEmptyResult();
}
