package com.zalvoto.b_tvt_face.impl;

import com.zalvoto.b_tvt_face.mvp.base.FaceBasePresenter;
import com.zalvoto.b_tvt_face.mvp.base.FaceBaseView;

/**
 * Declares no members; it binds the face presenter base to FaceBaseView.
 */
public class FaceComparePresenter extends FaceBasePresenter<FaceBaseView> {
}
