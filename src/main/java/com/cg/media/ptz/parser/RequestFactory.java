/*
 * Builds the request beans that go to devices for live view, PTZ control, cruise and preset
 * handling, two-way talk and recorded playback, and parses preset, cruise and recording-segment
 * records out of raw reply buffers. Most builders fill a CMDExtend or a CMDTaskExtend header:
 * sourceID comes from the shared NetConfig.sourceId, byDirect is 2 and guidLink is a fresh random
 * GUID. They then attach the payload struct for that command. Task-based requests carry a task
 * GUID and an isStart code. The speed and index controls reuse a task GUID passed in by the caller
 * with isStart 5, so they address a playback task that an earlier request started. All methods are
 * static and keep no state of their own.
 */
package com.cg.media.ptz.parser;

import com.cg.media.bean.FrameAudioExtensionInfo;
import com.cg.media.bean.FrameHeadInfo;
import com.cg.media.bean.StreamHeadInfo;
import com.cg.media.filter.bean.PlayBackFilterBean;
import com.cg.media.filter.bean.RecSearchBean;
import com.cg.media.filter.bean.RecSegmentBean;
import com.cg.media.filter.bean.ReplayIndexInfo;
import com.cg.media.ptz.bean.CruiseLineInfo;
import com.cg.media.ptz.bean.PTZConfigInfo;
import com.cg.media.ptz.bean.PTZCtrlInfo;
import com.cg.media.ptz.bean.PresetPointInfo;
import com.cg.media.ptz.bean.request.RequestCruiseOrPresetBean;
import com.cg.media.ptz.bean.request.RequestPTZCtrlBean;
import com.cg.media.talk.bean.RequestTalkBean;
import com.cg.media.talk.bean.RequestTalkEntryBean;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.request.PlayControlInfo;
import com.cg.media.widget.videoview.bean.request.RequestLiveStreamBean;
import com.cg.media.widget.videoview.bean.request.RequestPlaybackSpeedBean;
import com.cg.media.widget.videoview.bean.request.RequestPlaybackStreamBean;
import com.cg.media.widget.videoview.bean.request.RequestRecEventCtrlBean;
import com.cg.media.widget.videoview.bean.request.RequestReplayIndexBean;
import com.zalvoto.f_tvt_base.bean.alarm.FileTime;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.bean.nvms.NVMS_Define;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.socket.bean.CMDExtend;
import com.zalvoto.f_tvt_net.socket.bean.CMDHeader;
import com.zalvoto.f_tvt_net.socket.bean.CMDTaskExtend;
import com.zalvoto.f_tvt_net.socket.bean.DataHeader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RequestFactory {


    /**
     * Builds a live-stream request for a channel under the caller's task. The four Data fields of
     * task are assigned into the GUID the CMDTaskExtend already holds instead of replacing that
     * object. The command goes to info.deviceNodeID and the stream node is info.getId(). isStart
     * is 2 here, while buildDefaultLiveStreamRequest uses 1.
     */
    public static RequestLiveStreamBean buildLiveStreamRequest(ConfigPack_Struct_Def.RES_CHANNEL_INFO info, int streamType,GUID task){
        // start live
        GUID mNodeId=info.getId();
        CMDTaskExtend task_extend = new CMDTaskExtend();
        task_extend.cmdextend.byDirect=2;//请求
        task_extend.taskguid.Data1=task.Data1;
        task_extend.taskguid.Data2=task.Data2;
        task_extend.taskguid.Data3=task.Data3;
        task_extend.taskguid.Data4=task.Data4;
        task_extend.isStart=2;//开始
        // guidLink is regenerated on every call while taskguid follows the caller, so repeated
        // builds for one task share a task id but get different link ids.
        task_extend.cmdextend.guidLink=GUID.GetRandomGUID();
        task_extend.cmdextend.sourceID= NetConfig.sourceId;
        //destid
        task_extend.cmdextend.destID=info.deviceNodeID;
        // stream
        NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO stream_ctrl_info = new NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO();
        // Audio playback is off (byPlayAudio 0) in every live-stream builder here; streamType and
        // chNO together select which stream of which channel index is sent.
        stream_ctrl_info.byPlayAudio=0;
        stream_ctrl_info.streamType=streamType;
        stream_ctrl_info.chNO=info.Index;
        stream_ctrl_info.nodeID.nodeID_GUID=mNodeId;
        RequestLiveStreamBean requestLiveStreamBean = new RequestLiveStreamBean();
        requestLiveStreamBean.setTaskExtend(task_extend);
        requestLiveStreamBean.setStreamCtrlInfo(stream_ctrl_info);
        return requestLiveStreamBean;
    }

    /**
     * Same request as buildLiveStreamRequest except that the task GUID is generated here. The
     * caller can only learn the new task id from the returned bean's task extend, which later
     * control requests would need.
     */
    public static RequestLiveStreamBean buildLiveStreamRequestWithType(ConfigPack_Struct_Def.RES_CHANNEL_INFO info, int streamType){
        // start live
        GUID mNodeId=info.getId();
        GUID guid = GUID.GetRandomGUID();
        CMDTaskExtend task_extend = new CMDTaskExtend();
        task_extend.cmdextend.byDirect=2;//请求
        task_extend.taskguid.Data1=guid.Data1;
        task_extend.taskguid.Data2=guid.Data2;
        task_extend.taskguid.Data3=guid.Data3;
        task_extend.taskguid.Data4=guid.Data4;
        task_extend.isStart=2;//开始
        task_extend.cmdextend.guidLink=GUID.GetRandomGUID();
        task_extend.cmdextend.sourceID= NetConfig.sourceId;
        //destid
        task_extend.cmdextend.destID=info.deviceNodeID;
        // stream
        NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO stream_ctrl_info = new NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO();
        stream_ctrl_info.byPlayAudio=0;
        stream_ctrl_info.streamType=streamType;
        stream_ctrl_info.chNO=info.Index;
        stream_ctrl_info.nodeID.nodeID_GUID=mNodeId;
        RequestLiveStreamBean requestLiveStreamBean = new RequestLiveStreamBean();
        requestLiveStreamBean.setTaskExtend(task_extend);
        requestLiveStreamBean.setStreamCtrlInfo(stream_ctrl_info);
        return requestLiveStreamBean;
    }


    /**
     * Stores the caller's GUID object itself as taskguid. Both the command destination and the
     * stream node are set to the channel's nodeID rather than deviceNodeID. The stream type is
     * fixed at 6 instead of coming from a parameter.
     */
    public static RequestLiveStreamBean buildLiveStreamRequestForTask(ConfigPack_Struct_Def.RES_CHANNEL_INFO info,GUID task){
        // start live
        CMDTaskExtend task_extend = new CMDTaskExtend();
        task_extend.cmdextend.byDirect=2;//请求
        task_extend.taskguid=task;
        task_extend.isStart=2;//开始
        task_extend.cmdextend.guidLink=GUID.GetRandomGUID();
        task_extend.cmdextend.sourceID= NetConfig.sourceId;
        //destid
        task_extend.cmdextend.destID=info.nodeID;
        // stream
        NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO stream_ctrl_info = new NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO();
        stream_ctrl_info.byPlayAudio=0;
        stream_ctrl_info.streamType=6;
        stream_ctrl_info.chNO=info.Index;
        stream_ctrl_info.nodeID.nodeID_GUID=info.nodeID;
        RequestLiveStreamBean requestLiveStreamBean = new RequestLiveStreamBean();
        requestLiveStreamBean.setTaskExtend(task_extend);
        requestLiveStreamBean.setStreamCtrlInfo(stream_ctrl_info);
        return requestLiveStreamBean;
    }

    /**
     * Needs no task from the caller: a random task GUID with isStart 1, the command and stream
     * node both set to info.nodeID, and stream type 6.
     */
    public static RequestLiveStreamBean buildDefaultLiveStreamRequest(ConfigPack_Struct_Def.RES_CHANNEL_INFO info){
        // start live
        GUID task = GUID.GetRandomGUID();
        CMDTaskExtend task_extend = new CMDTaskExtend();
        task_extend.cmdextend.byDirect=2;//请求
        task_extend.taskguid=task;
        task_extend.isStart=1;//开始
        task_extend.cmdextend.guidLink=GUID.GetRandomGUID();
        task_extend.cmdextend.sourceID= NetConfig.sourceId;
        //destid
        task_extend.cmdextend.destID=info.nodeID;
        // stream
        NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO stream_ctrl_info = new NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO();
        stream_ctrl_info.byPlayAudio=0;
        stream_ctrl_info.streamType=6;
        stream_ctrl_info.chNO=info.Index;
        stream_ctrl_info.nodeID.nodeID_GUID=info.nodeID;
        RequestLiveStreamBean requestLiveStreamBean = new RequestLiveStreamBean();
        requestLiveStreamBean.setTaskExtend(task_extend);
        requestLiveStreamBean.setStreamCtrlInfo(stream_ctrl_info);
        return requestLiveStreamBean;
    }


    /**
     * Builds a cruise/preset request as a new random task with isStart 1, sent to the owning
     * device (deviceNodeID). The only payload is the channel index and channel node id in
     * PTZConfigInfo.
     */
    public static RequestCruiseOrPresetBean buildCruiseOrPresetRequest(ConfigPack_Struct_Def.RES_CHANNEL_INFO info){
        // ptz ctrl
        GUID guid=GUID.GetRandomGUID();
        CMDTaskExtend task_extend = new CMDTaskExtend();
        task_extend.cmdextend.byDirect=2;//请求
        task_extend.taskguid=guid;
        task_extend.isStart=1;//开始
        task_extend.cmdextend.guidLink=GUID.GetRandomGUID();
        task_extend.cmdextend.sourceID=NetConfig.sourceId;
        //destid
        task_extend.cmdextend.destID=info.deviceNodeID;

        // chNO takes the channel index and chID the channel's own node id, while the command
        // itself is addressed to the device node above.
        PTZConfigInfo ptzConfigInfo = new PTZConfigInfo();
        ptzConfigInfo.chNO=info.Index;
        ptzConfigInfo.chID=info.nodeID;

        RequestCruiseOrPresetBean requestCruiseOrPresetBean = new RequestCruiseOrPresetBean();
        requestCruiseOrPresetBean.setCmdTask(task_extend);
        requestCruiseOrPresetBean.setPtzConfig(ptzConfigInfo);
        return requestCruiseOrPresetBean;
    }


    /**
     * 组装预置点数据
     *
     * @param buffer
     * @param iStructCount
     * @return
     * @throws IOException
     */
    public static List<PresetPointInfo> parsePresetPoints(byte[] buffer, int iStructCount
            , int position) throws IOException {
        // The record count comes from integer division, so trailing bytes that do not fill a whole
        // struct are ignored. With struct size S and iStructCount 3S+10, three records are read at
        // position, position+S and position+2S.
        int size = PresetPointInfo.GetStructSize();
        int iPointCount = iStructCount / size;
        List<PresetPointInfo> pointInfos = new ArrayList<>();
        for (int i = 0; i < iPointCount; i++) {
            int startPosition = i * size + position;
            PresetPointInfo presetPointInfo = new PresetPointInfo().deserialize(buffer, startPosition);
            // The name array is cleaned: bytes up to the first zero are gathered into newBuffer,
            // the array is zero-filled, and the gathered bytes are written back. Anything after
            // the first zero ends up zero, so a name A,B,0,C becomes A,B,0,0.
            int length = presetPointInfo.getSzName().length;
            ByteBuffer newBuffer = ByteBuffer.allocate(length);
            for (int j = 0; j < length; j++) {
                if (presetPointInfo.getSzName()[j] == 0) {
                    break;
                }
                newBuffer.put(presetPointInfo.getSzName()[j]);
            }
            Arrays.fill(presetPointInfo.getSzName(), (byte) 0x00);
            // The copy spans the full length because newBuffer was allocated with that same length
            // and its unwritten tail is zero, so the positions after the name are written as zero
            // again.
            System.arraycopy(newBuffer.array(), 0, presetPointInfo.getSzName(), 0, length);
            pointInfos.add(presetPointInfo);
        }
        return pointInfos;
    }

    /**
     * 构建云台控制请求
     *
     * @param info
     * @param dwSubCmdType
     * @param dwParam
     * @return
     */
    public static RequestPTZCtrlBean buildPtzControlRequest(ConfigPack_Struct_Def.RES_CHANNEL_INFO info, int dwSubCmdType, int dwParam) {
        // update ptz ctrl send
        CMDExtend cmdExtend = new CMDExtend();
        // PTZ commands carry a plain CMDExtend, with no task GUID and no isStart, addressed to the
        // owning device. The channel travels inside PTZCtrlInfo.
        cmdExtend.byDirect = 2;
        cmdExtend.guidLink = GUID.GetRandomGUID();
        cmdExtend.sourceID = NetConfig.sourceId;
        cmdExtend.destID = info.deviceNodeID;
        PTZCtrlInfo ptzCtrlInfo = new PTZCtrlInfo();
        ptzCtrlInfo.chNO = info.Index;
        ptzCtrlInfo.chID = info.nodeID;
        ptzCtrlInfo.dwParam = dwParam;
        // Speed is fixed at 4 whatever dwSubCmdType is; callers cannot change it through this
        // builder.
        ptzCtrlInfo.dwSpeed = 4;
        ptzCtrlInfo.dwSubCmdType = dwSubCmdType;
        RequestPTZCtrlBean ptzCtrlBean = new RequestPTZCtrlBean();
        ptzCtrlBean.setCmd(cmdExtend);
        ptzCtrlBean.setPtzCtrl(ptzCtrlInfo);
        return ptzCtrlBean;
    }

    /**
     * 组装巡航数据
     *
     * @param buffer
     * @param iStructCount
     * @param position
     * @return
     * @throws IOException
     */
    public static List<CruiseLineInfo> parseCruiseLines(byte[] buffer,int iStructCount
            ,int position) throws IOException {
        // Records are stepped by PresetPointInfo.GetStructSize() and each is built as a
        // CruiseLineInfo. The count rule and the name cleanup are the same as in
        // parsePresetPoints, so trailing partial bytes are dropped and bytes after the first zero
        // are cleared.
        int size=PresetPointInfo.GetStructSize();
        int count = iStructCount / size;
        List cruiseLineList=new ArrayList<>();
        for (int i = 0; i <count ; i++) {
            int startPosition = i * size + position;
            // deserialize is declared on PresetPointInfo
            PresetPointInfo cruiseLineInfo = new CruiseLineInfo().deserialize(buffer, startPosition);
            int length = cruiseLineInfo.getSzName().length;
            ByteBuffer newBuffer = ByteBuffer.allocate(length);
            for (int j = 0; j < length; j++) {
                if (cruiseLineInfo.getSzName()[j] == 0) {
                    break;
                }
                newBuffer.put(cruiseLineInfo.getSzName()[j]);
            }
            Arrays.fill(cruiseLineInfo.getSzName(), (byte) 0x00);
            System.arraycopy(newBuffer.array(), 0, cruiseLineInfo.getSzName(), 0, length);
            cruiseLineList.add(cruiseLineInfo);
        }
        return cruiseLineList;
    }

    /**
     * 无参数 操作云台，带参数的需见下面
     *
     * @param info
     * @param dwSubCmdType
     * @return
     */
    public static RequestPTZCtrlBean buildPtzControlRequestNoParam(ConfigPack_Struct_Def.RES_CHANNEL_INFO info, int dwSubCmdType) {
        CMDExtend cmdExtend = new CMDExtend();
        cmdExtend.byDirect = 2;
        cmdExtend.guidLink = GUID.GetRandomGUID();
        cmdExtend.sourceID = NetConfig.sourceId;
        cmdExtend.destID = info.deviceNodeID;
        PTZCtrlInfo ptzCtrlInfo = new PTZCtrlInfo();
        ptzCtrlInfo.chNO = info.Index;
        ptzCtrlInfo.chID = info.nodeID;
        ptzCtrlInfo.dwParam = 0;
        ptzCtrlInfo.dwSpeed = 4;
        ptzCtrlInfo.dwSubCmdType = dwSubCmdType;
        RequestPTZCtrlBean ptzCtrlBean = new RequestPTZCtrlBean();
        ptzCtrlBean.setCmd(cmdExtend);
        ptzCtrlBean.setPtzCtrl(ptzCtrlInfo);
        return ptzCtrlBean;
    }

    /**
     * 创建对讲请求
     * @param info
     * @param start
     * @param guid
     * @param isSend   发送者
     * @return
     */
    public static RequestTalkBean buildTalkRequest(ConfigPack_Struct_Def.RES_CHANNEL_INFO info, boolean start, GUID guid, boolean isSend) {
        // A single builder serves both opening and closing a talk session. Pass the same guid to
        // both calls so that they name one task.
        CMDTaskExtend task_extend = new CMDTaskExtend();
        task_extend.cmdextend.byDirect=2;//请求
        task_extend.taskguid=guid;
        // isStart is 1 when start is true and 2 otherwise.
        task_extend.isStart=(byte) (start?1:2);//开始
        task_extend.cmdextend.guidLink=GUID.GetRandomGUID();
        task_extend.cmdextend.sourceID= NetConfig.sourceId;
        // When isSend is true, destID and the stream node id below are both the device's
        // deviceNodeID; otherwise both are the channel's nodeID. The two fields therefore always
        // agree.
        task_extend.cmdextend.destID=(isSend?info.deviceNodeID:info.nodeID);
        // stream
        NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO stream_ctrl_info = new NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO();
        stream_ctrl_info.byPlayAudio=0;
        // The stream type is fixed at 8 for talk, unlike the caller-chosen or fixed 6 types used
        // by the live builders.
        stream_ctrl_info.streamType= 8;
        stream_ctrl_info.chNO=info.Index;
        stream_ctrl_info.nodeID.nodeID_GUID=(isSend?info.deviceNodeID:info.nodeID);

        RequestTalkBean requestBean = new RequestTalkBean();
        requestBean.setiTask(task_extend);
        requestBean.setiStreamInfo(stream_ctrl_info);
        return requestBean;
    }

    /**
     * 创建对讲数据请求
     * @param mTalkAudioCenter
     * @param pcmBuffer
     * @param dwRealFrameLen
     * @param mStreamId
     * @return
     */
    public static RequestTalkEntryBean buildTalkEntryRequest(TreeNode mTalkAudioCenter, byte[] pcmBuffer, int dwRealFrameLen, GUID mStreamId) {

        // The audio format is mono at 8 bits per sample and 8000 samples per second, which matches
        // wAvgBytesPerSec: 1 channel × 8 bits / 8 × 8000 = 8000 bytes per second.
        FrameAudioExtensionInfo frame_ext_info = new FrameAudioExtensionInfo();
        frame_ext_info.byChannels=1;
        frame_ext_info.wAudioEncodeType=1;
        frame_ext_info.wBitsPerSample=8;
        frame_ext_info.wAvgBytesPerSec=8000;
        frame_ext_info.dwSamplesPerSec=8000;
        FrameHeadInfo frame_info = new FrameHeadInfo();

        // byExtInfoLen records the size of the audio extension struct and feeds the stream buffer
        // length computed below.
        frame_info.byExtInfoLen= (byte) FrameAudioExtensionInfo.GetStructSize();
        frame_info.byFrameType=1;
        frame_info.dwRealFrameLen=dwRealFrameLen;

        StreamHeadInfo stream_head = new StreamHeadInfo();
        stream_head.swFlag=NVMS_Define.STREAMHEADERFLAG;
        stream_head.swProductID=0x103;
        stream_head.nodeID=mStreamId;
        // Lengths nest outward and must be computed in this order. The stream buffer covers frame
        // data, extension and frame head; the command data length adds the stream head; the
        // network length adds the command header and the extend struct. With a 320-byte frame and
        // struct sizes E, F, S, C and X, dwBufferLen is 320+E+F, dwDataLen is 320+E+F+S and iLen
        // is 320+E+F+S+C+X.
        stream_head.dwBufferLen=frame_info.dwRealFrameLen + frame_info.byExtInfoLen
                + FrameHeadInfo.GetStructSize() ;


        CMDExtend extendInfo = new CMDExtend();
        extendInfo.byDirect=2;
        extendInfo.guidLink=GUID.GetRandomGUID();
        extendInfo.sourceID= NetConfig.sourceId;
        // The talk stream id is both the command's destination and the stream head's nodeID, so
        // frames are addressed to that stream rather than to a channel or device node.
        extendInfo.destID=mStreamId;

        CMDHeader cmd_head = new CMDHeader();
        // byExtendInfo is 1 and extendInfo's size is added into iLen below, so the extend struct
        // is counted as part of the packet length.
        cmd_head.byExtendInfo=1;
        cmd_head.byHasReply=0;
        cmd_head.dwCmdID=0;
        cmd_head.dwCmdType=196609;
        cmd_head.dwDataLen = stream_head.dwBufferLen + StreamHeadInfo.GetStructSize();
        DataHeader net_head = new DataHeader();
        net_head.headFlag=0x31313131;
        net_head.iLen=cmd_head.getStructSize() + cmd_head.dwDataLen
                + extendInfo.getStructSize();


        // pcmBuffer is stored together with dwRealFrameLen. Because that frame length drives every
        // header length above, it has to match the audio bytes actually carried.
        RequestTalkEntryBean requestTalkBean = new RequestTalkEntryBean();
        requestTalkBean.setAudioIn(pcmBuffer);
        requestTalkBean.setAudioInLen(dwRealFrameLen);
        requestTalkBean.setiDataHead(net_head);
        requestTalkBean.setiExtendInfo(frame_ext_info);
        requestTalkBean.setiFrameInfo(frame_info);
        requestTalkBean.setiPackcmd(cmd_head);
        requestTalkBean.setiTask(extendInfo);
        requestTalkBean.setiStreamInfo(stream_head);
        return requestTalkBean;
    }


    /**
     * Builds exactly the same request as buildPtzControlRequest, field for field.
     */
    public static RequestPTZCtrlBean buildPtzControlRequestWithParam(ConfigPack_Struct_Def.RES_CHANNEL_INFO info, int dwSubCmdType, int dwParam) {

        // update ptz ctrl send
        CMDExtend cmdExtend = new CMDExtend();
        cmdExtend.byDirect = 2;
        cmdExtend.guidLink = GUID.GetRandomGUID();
        cmdExtend.sourceID = NetConfig.sourceId;
        cmdExtend.destID = info.deviceNodeID;
        PTZCtrlInfo ptzCtrlInfo = new PTZCtrlInfo();
        ptzCtrlInfo.chNO = info.Index;
        ptzCtrlInfo.chID = info.nodeID;
        ptzCtrlInfo.dwParam = dwParam;
        ptzCtrlInfo.dwSpeed = 4;
        ptzCtrlInfo.dwSubCmdType = dwSubCmdType;
        RequestPTZCtrlBean ptzCtrlBean = new RequestPTZCtrlBean();
        ptzCtrlBean.setCmd(cmdExtend);
        ptzCtrlBean.setPtzCtrl(ptzCtrlInfo);
        return ptzCtrlBean;
    }

    /**
     *  组装需要在timeline显示的list
     * @param record_seg
     * @param offset
     * @return
     */
    public static List<TimelineItem> parseRecordSegments(byte[] record_seg, int offset) {
        // A null buffer, or one shorter than a single struct, yields an empty list.
        List<TimelineItem> timelineItemList = new ArrayList<>();
        if (record_seg != null) {
            int segCount = record_seg.length
                    / RecSegmentBean.GetStructSize();
            if (segCount > 0) {
                List<RecSegmentBean> recordEventLogs=new ArrayList<>();
                GUID nodeGuid = null;
                for (int i = 0; i < segCount; i++) {
                    RecSegmentBean segBean;
                    try {
                        segBean = new RecSegmentBean();
                        // Records lie back to back from byte 0; offset is not a byte position but
                        // a time shift applied below. A record that fails to deserialize is
                        // skipped, so the list can be shorter than segCount.
                        segBean = RecSegmentBean.deserialize(record_seg, RecSegmentBean.GetStructSize() * i);
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }
                    recordEventLogs.add(segBean);
                    if (nodeGuid == null) {
                        nodeGuid = segBean.nodeID.nodeID_GUID;
                    }
                }
                // 排序
                Collections.sort(recordEventLogs, new Comparator<RecSegmentBean>() {
                    @Override
                    public int compare(RecSegmentBean o1, RecSegmentBean o2) {
                        return o1.dwStartTime-o2.dwStartTime;
                    }
                });
                for (int i = 0; i < recordEventLogs.size(); i++) {
                    // Each item's start and end are shifted back by offset, and the unshifted
                    // times are passed as the last two arguments. With dwStartTime 1000, dwEndTime
                    // 1600 and offset 400, the item spans 600 to 1200 and keeps 1000 and 1600.
                    TimelineItem timelineItem = new TimelineItem(
                            recordEventLogs.get(i).dwStartTime -  offset,
                            recordEventLogs.get(i).dwEndTime -  offset,
                            recordEventLogs.get(i).type,
                            recordEventLogs.get(i).dwStartTime,
                            recordEventLogs.get(i).dwEndTime);
                    timelineItemList.add(timelineItem);
                }
                Logger.log("recordEventLogs = " + recordEventLogs);
            }
        }
        return timelineItemList;
    }

    /**
     * 组装回放历史列表的请求数据
     * @param info
     * @param playBackFilterBean
     * @return
     */
    public static RequestRecEventCtrlBean buildPlaybackEventRequest(ConfigPack_Struct_Def.RES_CHANNEL_INFO info, PlayBackFilterBean playBackFilterBean) {

        // A bean is always returned. When getPlaySource() is null, or its value is neither 0 nor
        // 1, it comes back with nothing set.
        RequestRecEventCtrlBean recEventCtrlBean = new RequestRecEventCtrlBean();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (playBackFilterBean.getPlaySource() != null) {
            if (playBackFilterBean.getPlaySource().getItemValue() == 0) {
                RecSearchBean recSearchBean = new RecSearchBean();
                try {
                    // The window starts at the filter date's 00:00:00, parsed in the default time
                    // zone and converted to epoch seconds. It ends 86399 seconds later, the last
                    // second of that day.
                    String startTime = playBackFilterBean.getDate() + " " + "00:00:00";
                    Date startDate = formatter.parse(startTime);
                    int startTimeInt = (int) (startDate.getTime() / 1000);
                    int endTimeInt = startTimeInt + 60 * 60 * 24 - 1;
                    // Offsets apply only when both are positive. The end is computed from the
                    // unshifted midnight before start is moved, so offsets 3600 and 7200 give a
                    // window from midnight+3600 to midnight+7200.
                    if (playBackFilterBean.getStartTimeOffset() > 0 && playBackFilterBean.getEndTimeOffset() > 0) {
                        endTimeInt = startTimeInt + playBackFilterBean.getEndTimeOffset();
                        startTimeInt += playBackFilterBean.getStartTimeOffset();
                    }
                    recSearchBean.setDwStartTime(startTimeInt);
                    recSearchBean.setDwEndTime(endTimeInt);
                    recSearchBean.setByChannelCount((byte) 1);
                    recSearchBean.setuEventTypeMASK(playBackFilterBean.getPlayType().getItemValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NetProtocolDefine_ForNVMS.NET_REC_EVENT_CTRL_INFO recEventCtrlBean1 = new NetProtocolDefine_ForNVMS.NET_REC_EVENT_CTRL_INFO();
                recEventCtrlBean1.iNodeID.nodeID_GUID = info.nodeID;
                // Source 0 sets the channel number to 1 and attaches no CMDExtend, unlike source 1
                // below.
                recEventCtrlBean1.byChannelNum = 1;
                recEventCtrlBean1.byWithDataLen = 1;
                recEventCtrlBean.setRecSearch(recSearchBean);
                recEventCtrlBean.setRecEventCtrl(recEventCtrlBean1);
            } else if (playBackFilterBean.getPlaySource().getItemValue() == 1) {
                RecSearchBean recSearchBean = new RecSearchBean();
                try {
                    String startTime = playBackFilterBean.getDate() + " " + "00:00:00";
                    Date startDate = formatter.parse(startTime);
                    int startTimeInt = (int) (startDate.getTime() / 1000);
                    int endTimeInt = startTimeInt + 60 * 60 * 24 - 1;
                    if (playBackFilterBean.getStartTimeOffset() > 0 && playBackFilterBean.getEndTimeOffset() > 0) {
                        endTimeInt = startTimeInt + playBackFilterBean.getEndTimeOffset();
                        startTimeInt += playBackFilterBean.getStartTimeOffset();
                    }
                    recSearchBean.setDwStartTime(startTimeInt);
                    recSearchBean.setDwEndTime(endTimeInt);
                    recSearchBean.setByChannelCount((byte) 1);
                    recSearchBean.setuEventTypeMASK(playBackFilterBean.getPlayType().getItemValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NetProtocolDefine_ForNVMS.NET_REC_EVENT_CTRL_INFO recEventCtrlBean1 = new NetProtocolDefine_ForNVMS.NET_REC_EVENT_CTRL_INFO();
                recEventCtrlBean1.iNodeID.nodeID_GUID = info.nodeID;
                // Source 1 puts the channel index in byChannelNum and adds a CMDExtend addressed
                // to the owning device (deviceNodeID). Otherwise the search is built the same way
                // as for source 0.
                recEventCtrlBean1.byChannelNum = info.Index;
                recEventCtrlBean1.byWithDataLen = 1;
                CMDExtend cmdExtend = new CMDExtend();
                cmdExtend.destID = info.deviceNodeID;
                cmdExtend.sourceID = NetConfig.sourceId;
                cmdExtend.byDirect = 2;
                cmdExtend.guidLink = GUID.GetRandomGUID();
                recEventCtrlBean.setCmdExtend(cmdExtend);
                recEventCtrlBean.setRecSearch(recSearchBean);
                recEventCtrlBean.setRecEventCtrl(recEventCtrlBean1);
            }
        }
        return recEventCtrlBean;
    }

    /**
     * Builds a playback start request for one timeline segment. The search window runs from the
     * segment's realStartTime to realEndTime, cut to int, under a new random task with isStart 1.
     * It is sent to mNvrNodeId rather than to a node taken from info.
     */
    public static RequestPlaybackStreamBean buildPlaybackStreamRequest(ConfigPack_Struct_Def.RES_CHANNEL_INFO info, GUID mNvrNodeId, int streamType, PlayBackFilterBean playBackFilterBean, TimelineItem timelineItem) {

        GUID task = GUID.GetRandomGUID();
        RecSearchBean recSearchBean = new RecSearchBean();
        recSearchBean.setDwStartTime((int) timelineItem.realStartTime);
        recSearchBean.setDwEndTime((int) timelineItem.realEndTime);
        recSearchBean.setByChannelCount((byte) 1);
        // The event mask comes from the filter's play type, the same source
        // buildPlaybackEventRequest uses.
        recSearchBean.setuEventTypeMASK(playBackFilterBean.getPlayType().getItemValue());

        // start live
        CMDTaskExtend task_extend = new CMDTaskExtend();
        task_extend.cmdextend.byDirect = 2;//请求
        task_extend.taskguid = task;
        task_extend.isStart = 1;//开始
        task_extend.cmdextend.guidLink = GUID.GetRandomGUID();
        task_extend.cmdextend.sourceID = NetConfig.sourceId;
        //destid
        task_extend.cmdextend.destID = mNvrNodeId;
        // stream
        NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO stream_ctrl_info = new NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO();
        stream_ctrl_info.byPlayAudio = 0;
        stream_ctrl_info.streamType = streamType;
        stream_ctrl_info.chNO = info.Index;
        stream_ctrl_info.nodeID.nodeID_GUID = info.nodeID;
        RequestPlaybackStreamBean requestPlaybackStreamBean = new RequestPlaybackStreamBean();
        requestPlaybackStreamBean.setTaskExtend(task_extend);
        requestPlaybackStreamBean.setRecSearch(recSearchBean);
        requestPlaybackStreamBean.setStreamCtrlInfo(stream_ctrl_info);
        return requestPlaybackStreamBean;
    }

    /**
     * Builds a control request (isStart 5) on an existing playback task iTask. PlayControlInfo
     * carries the speed, cut to int, and a FileTime position set from iStartTime multiplied by
     * 1000.
     */
    public static RequestPlaybackSpeedBean buildPlaybackSpeedRequest(GUID iTask, GUID nvrNodeId, long iStartTime, long mSpeed) {
        PlayControlInfo play_control_info = new PlayControlInfo();
        play_control_info.fileTime = FileTime.getInstance();
        play_control_info.speed = (int) mSpeed;
        play_control_info.fileTime.SetTime(iStartTime * 1000);
        try {
             // The struct is serialized and read back, and play_control_info is replaced by the
             // deserialized copy, so its fields hold what the wire form holds. On IOException the
             // object built above is kept.
             play_control_info = PlayControlInfo.deserialize(play_control_info.serialize(),0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.log("xxxxx", "iStartTime =  " + iStartTime);
        // The label dwSectionTime prints the speed value, followed by the high and low words of
        // the file time.
        Logger.log("xxxxxx", "play_control_info.dwSectionTime = " + play_control_info.speed
                + ", dwHighDateTime = " + play_control_info.fileTime.dwHighDateTime + ", dwLowDateTime = "
                + play_control_info.fileTime.dwLowDateTime);

        // start live
        CMDTaskExtend task_extend = new CMDTaskExtend();
        task_extend.cmdextend.byDirect = 2;//请求
        task_extend.taskguid = iTask;
        task_extend.isStart = 5;//控制
        task_extend.cmdextend.guidLink = GUID.GetRandomGUID();
        task_extend.cmdextend.sourceID = NetConfig.sourceId;
        //destid
        task_extend.cmdextend.destID = nvrNodeId;
        RequestPlaybackSpeedBean requestPlaybackSpeedBean = new RequestPlaybackSpeedBean();
        requestPlaybackSpeedBean.setTaskExtend(task_extend);
        requestPlaybackSpeedBean.setPlayControlInfo(play_control_info);
        return requestPlaybackSpeedBean;
    }

    /**
     * Requests playback of a whole calendar day under the caller's task mTaskId with isStart 2,
     * addressed to mNvrNodeId.
     */
    public static RequestPlaybackStreamBean buildPlaybackDateRequest(ConfigPack_Struct_Def.RES_CHANNEL_INFO info, GUID mTaskId, GUID mNvrNodeId, int streamType, PlayBackFilterBean playBackFilterBean) {
        String playDate = playBackFilterBean.getDate();
        DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = fmtDate.parse(playDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        RequestPlaybackStreamBean requestPlaybackStreamBean = new RequestPlaybackStreamBean();
        // If the date string fails to parse, the returned bean has no task, search or stream set,
        // so the caller gets an empty request instead of an exception.
        if (date != null){
            RecSearchBean recSearchBean = new RecSearchBean();
            recSearchBean.setDwStartTime((int) (date.getTime() / 1000));
            // The window runs from local midnight to midnight plus 86399 seconds: for a date at
            // epoch second T, the search spans T to T+86399.
            recSearchBean.setDwEndTime((int) (date.getTime() / 1000 +(60*60*24-1)));
            recSearchBean.setByChannelCount((byte) 1);
            recSearchBean.setuEventTypeMASK(playBackFilterBean.getPlayType().getItemValue());

            // start live
            CMDTaskExtend task_extend = new CMDTaskExtend();
            task_extend.cmdextend.byDirect = 2;//请求
            task_extend.taskguid = mTaskId;
            task_extend.isStart = 2;//开始
            task_extend.cmdextend.guidLink = GUID.GetRandomGUID();
            task_extend.cmdextend.sourceID = NetConfig.sourceId;
            //destid
            task_extend.cmdextend.destID = mNvrNodeId;
            // stream
            NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO stream_ctrl_info = new NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO();
            stream_ctrl_info.byPlayAudio = 0;
            stream_ctrl_info.streamType = streamType;
            stream_ctrl_info.chNO = info.Index;
            stream_ctrl_info.nodeID.nodeID_GUID = info.nodeID;

            requestPlaybackStreamBean.setTaskExtend(task_extend);
            requestPlaybackStreamBean.setRecSearch(recSearchBean);
            requestPlaybackStreamBean.setStreamCtrlInfo(stream_ctrl_info);
        }
        return requestPlaybackStreamBean;
    }

    /**
     * Sends index i as a control (isStart 5) on an existing playback task. Unlike the stream
     * builders it carries no stream info, only the task extend and the ReplayIndexInfo.
     */
    public static RequestReplayIndexBean buildReplayIndexRequest(GUID mTaskId, GUID mNvrNodeId, int i) {
        ReplayIndexInfo replayIndexInfo = new ReplayIndexInfo();
        replayIndexInfo.setDwIndexValue(i);

        // start live
        CMDTaskExtend task_extend = new CMDTaskExtend();
        task_extend.cmdextend.byDirect = 2;//请求
        task_extend.taskguid = mTaskId;
        task_extend.isStart = 5;//控制
        task_extend.cmdextend.guidLink = GUID.GetRandomGUID();
        task_extend.cmdextend.sourceID = NetConfig.sourceId;
        //destid
        task_extend.cmdextend.destID = mNvrNodeId;
        RequestReplayIndexBean replayIndexBean = new RequestReplayIndexBean();
        replayIndexBean.setReplayIndexInfo(replayIndexInfo);
        replayIndexBean.setTaskExtend(task_extend);
        return replayIndexBean;
    }
}
