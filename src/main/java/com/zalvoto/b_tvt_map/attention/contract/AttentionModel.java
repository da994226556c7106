/*
 * Abstract data contract for attention state: it reloads the default group, checks stored
 * attention items, finds alarms and cameras, and sets attention flags on a supplied camera list.
 */
package com.zalvoto.b_tvt_map.attention.contract;

import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;

import java.util.List;

public abstract class AttentionModel extends NamedBase {
    public abstract void reloadDefaultGroup();

    public abstract boolean isAttentionChannel(String channelGuid);

    public abstract boolean hasAttentionItems();
    public abstract AlarmBean findAlarmById(long id);
    public abstract CameraInfo findCameraByGuid(List<CameraInfo> cameras,String guid);
    public abstract List<CameraInfo> markAttentionCameras(List<CameraInfo> cameras);
}
