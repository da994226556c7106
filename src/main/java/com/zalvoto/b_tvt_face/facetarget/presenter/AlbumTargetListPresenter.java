/*
 * Presenter for a ViewContract view whose constructor creates an AlbumTargetListModelImpl without
 * storing it.
 */
package com.zalvoto.b_tvt_face.facetarget.presenter;

import com.zalvoto.b_tvt_face.presenter.ViewBoundPresenter;
import com.zalvoto.b_tvt_face.presenter.ViewContract;
import com.zalvoto.b_tvt_face.camera.AlbumTargetListModelImpl;

public class AlbumTargetListPresenter extends ViewBoundPresenter<ViewContract> {

    public AlbumTargetListPresenter() {
        new AlbumTargetListModelImpl();
    }
}
