package com.zalvoto.b_tvt_face.compare.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * View type of the face main screen (FaceMainActivity and its FaceComparePresenter); it adds
 * nothing to BaseView. The compare screen's own view is contract.FaceCompareView.
 */
public interface FaceCompareView extends BaseView {
}
