/*
 * Presenter contract, tied to a BaseView subtype, that receives a camera list and applies
 * attention updates from it.
 */
package com.zalvoto.b_tvt_map.attention.contract;

import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;

import java.util.List;

public abstract class AttentionUpdatePresenter<V extends BaseView> extends BasePresenter<V> {
    public abstract void updateAttention(List<CameraInfo> cameras);
}
