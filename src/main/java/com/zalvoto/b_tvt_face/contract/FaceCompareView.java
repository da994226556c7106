/*
 * Callbacks the compare presenter uses to show chosen pictures, messages and progress, and to
 * query runtime permissions.
 */
package com.zalvoto.b_tvt_face.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface FaceCompareView extends BaseView {


    void showSnapshot(String path);

    void showCompareImage(String path);

    void showToast(String content);

    boolean hasPermissions(String[] permissions);

    void setProgress(Integer event);

    void showMessage(String s);

}
