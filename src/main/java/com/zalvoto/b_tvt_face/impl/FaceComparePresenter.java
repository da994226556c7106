package com.zalvoto.b_tvt_face.impl;

import com.zalvoto.b_tvt_face.mvp.base.FaceBasePresenter;
import com.zalvoto.b_tvt_face.compare.contract.FaceCompareView;

/**
 * Declares no members; it binds the face presenter base to FaceCompareView.
 */
public class FaceComparePresenter extends FaceBasePresenter<FaceCompareView> {
}
