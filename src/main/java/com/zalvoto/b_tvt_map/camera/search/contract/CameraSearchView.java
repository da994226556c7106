/*
 * Callbacks a camera search screen implements so a presenter can push history keywords, matching
 * cameras, suggestions, the current keyword, toasts and errors to it.
 */
package com.zalvoto.b_tvt_map.camera.search.contract;

import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

public interface CameraSearchView extends BaseView {
    void showHistory(List<String> keywords);

    void showCameras(List<CameraInfo> cameras);

    void showToast(String message);

    void showSuggestions(List<String> suggestions);

    void showKeyword(String keyword);

    void showError(String errorTip);
}
