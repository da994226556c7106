/*
 * Contract for persisting the attention flags of a camera list, reporting the outcome to an RxJava
 * Boolean Observer.
 */
package com.zalvoto.b_tvt_map.attention.contract;

import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

import io.reactivex.Observer;

import java.util.List;

public abstract class AttentionSavePresenter extends NamedBase {
    public abstract void saveAttention(List<CameraInfo> cameras, Observer<Boolean> observer);
}
