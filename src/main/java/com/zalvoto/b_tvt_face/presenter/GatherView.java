/*
 * View contract through which a presenter shows tips and messages and reaches the
 * FaceGatherTextureView.
 */
package com.zalvoto.b_tvt_face.presenter;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.widget.gather.FaceGatherTextureView;

public interface GatherView extends BaseView {
    void showTip(String tip);

    FaceGatherTextureView getTextureView();

    void showMessage(String text);
}
