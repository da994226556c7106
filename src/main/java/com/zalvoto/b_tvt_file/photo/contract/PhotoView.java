/*
 * View callbacks for showing a message, a delete count and loaded photo groups.
 */
package com.zalvoto.b_tvt_file.photo.contract;

import com.zalvoto.b_tvt_file.screenshot.bean.PhotoBean;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

public interface PhotoView extends BaseView {
    void showMessage(String msg);

    void showDeleteResult(Integer count);

    void showPhotos(List<PhotoBean> photoBeans);
}
