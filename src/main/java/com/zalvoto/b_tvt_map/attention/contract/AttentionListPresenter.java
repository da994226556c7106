/*
 * Abstract presenter contract for an attention camera list, bound to a BaseView subtype: it
 * exposes the camera list, starts and stops loading, and answers guid, id and attention lookups
 * that mirror the queries declared on AttentionModel.
 */
package com.zalvoto.b_tvt_map.attention.contract;

import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;

import java.util.List;

public abstract class AttentionListPresenter<V extends BaseView> extends BasePresenter<V> {
    public abstract List<CameraInfo> getCameras();

    public abstract void startLoading();

    public abstract void stopLoading();

    public abstract boolean hasAttentionItems();

    public abstract CameraInfo findCameraByGuid(String guid);

    public abstract boolean isAttentionChannel(String channelGuid);
    public abstract boolean isSameCamera(CameraInfo cameraInfo1, CameraInfo cameraInfo2);
    public abstract AlarmBean findAlarmById(long id);
}
