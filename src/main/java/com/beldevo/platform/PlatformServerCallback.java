/*
 * Declares the callbacks through which platform server events reach their handler: server and
 * subsystem connection state, live and playback stream headers followed by frame data, talk
 * results and volume, record search results, playback completion, and preset or cruise notices.
 * Every method but one returns nothing; GetResChannelInfo instead asks the implementer to supply
 * the channel information it holds for a camera GUID.
 */
package com.beldevo.platform;

import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.bean.nvms.NVMS_Define;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.beldevo.network.Frame;

import java.util.List;

public interface PlatformServerCallback {

    void DidServerConnectState(int serverId,int connectState,ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo);

    void DidConnectState(GUID guid, int subSystemId);

    void DidRequestStreamErrorCode(int reason,GUID cameraGuid);

    /**
     * The header gives the encode type for a channel and shares the channelId, channelNo and index
     * parameters with the live data callback.
     */
    void DidReceiveLiveStreamHeader(int channelId,int encodeType,int channelNo,int index, int nParam1, int nParam2);

    /**
     * Each call carries one Frame, with its time split into a date value and a millisecond value,
     * and an errCode passed along with the data.
     */
    void DidReceiveLiveStreamData(int channelId, int channelNo, int streamType,Frame item, int nParam1, long nTimeDate, long nTimeMillisecond, boolean onePacket, int index, int nParam2, int errCode, int nParam3);

    void DidReceiveTalkResult(boolean result);

    void DidReceiveTalkVolume(double gain,boolean noSound);

    /**
     * @param result
     * @param found
     * @param filesearchitemid：文件ID
     */
    void DidReceiveSearchData(ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo, GUID filesearchitemid, List<NVMS_Define.RECORD_EVENT_LOG> found, int result);

    void DidReceivePlaybackStreamHeader(int channelId,int encodeType,int channelNo,int index, int nParam1, int nParam2);

    ConfigPack_Struct_Def.RES_CHANNEL_INFO GetResChannelInfo(GUID cameraGuid);

    /**
     * Unlike live data, playback data carries totalFrame and has no errCode or third extra
     * parameter.
     */
    void DidReceivePlaybackStreamData(int channelId, int channelNo, int streamType,Frame item, int nParam1, long nTimeDate, long nTimeMillisecond, boolean onePacket, int index, int totalFrame, int nParam2) ;

    void DidReceivePlaybackComplete(GUID cameraGuid);

    /**
     * 预置位、巡航回调
     * @param subsystemID=subsystemid
     * @param nParam1:1,预置位;0,巡航
     * @param defaultresevalue：预置位或巡航id
     */
    void DidReceivePresetOrCruise(GUID subsystemID, int nParam1 , int defaultresevalue );
}
