/*
 * Presenter that BigImageFragment creates for its single-image dialog, typed through
 * BaseFileViewPresenter to a BigImageView.
 */
package com.zalvoto.b_tvt_file.screenshot.presenter;

import com.zalvoto.b_tvt_file.photo.contract.BaseFileViewPresenter;
import com.zalvoto.b_tvt_file.photo.contract.BigImageView;
import com.zalvoto.b_tvt_file.photo.impl.EmptyPhotoPresenter;

public class BigImagePresenter extends BaseFileViewPresenter<BigImageView> {

    public BigImagePresenter() {
        new EmptyPhotoPresenter();
    }
}
