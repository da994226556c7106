/*
 * Drives a media-transfer server session over the NVMS command protocol: it builds request packets
 * for live video, recorded-data search and playback, playback speed and frame acknowledgements,
 * PTZ moves, preset and cruise queries, audio listening and two-way talk, and hands them to
 * NetManager under a mapped CommandType. Replies come back through parseCommandCallBack, which the
 * constructor registers as a packet listener; it sends failure types to parseFailCommand and
 * stream data to ParseDataPacket. Requests and replies are tied together by task GUIDs kept per
 * channel in mLiveStreamMap and mPlaybackStreamMap. Incoming frames are matched by node ID against
 * mChannelList, which holds each channel's size, encode type and stream id. Search results land in
 * mChannelStorageData, where the time-lookup methods pick playback positions from them. A
 * disconnect clears stream state and, unless the close was deliberate, schedules a reconnect after
 * 30 seconds.
 */
package com.beldevo.platform;

import android.os.Handler;
import android.os.Looper;

import app.channel.ChannelInfo;

import com.cg.media.bean.FrameAudioExtensionInfo;
import com.cg.media.bean.FrameHeadInfo;
import com.cg.media.bean.FrameVideoExtensionInfo;
import com.cg.media.bean.StreamHeadInfo;
import com.google.gson.Gson;
import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.bean.nvms.NVMS_Define;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_base.bean.nvms.TypeCheck;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.EventListener;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.sdk.mediacodec.AudioCodec;
import com.beldevo.network.Frame;
import com.beldevo.network.GlobalUnit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements ServerPlatform for the media-transfer server and also EventListener; connection loss
 * arrives through the onSocketDisconnect override.
 */
public class TransferServer extends ServerPlatform implements EventListener {
    private static final String TAG = "TransferServer";
    private static final ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Guards creating and cancelling mReconnectTimer and mReconnectTask, which are reached from
     * disconnect handling and from login success and failure replies.
     */
    private ReentrantLock mReentrantLock = new ReentrantLock();
    private Timer mReconnectTimer = null;
    private TimerTask mReconnectTask = null;
    private PlatformServerCallback mServerCallback;
    /**
     * Maps a channel's GUID string to the task GUID of its open live stream. Stop requests and
     * live-start failures look the task up here, and a missing entry turns a stop into a no-op.
     */
    private Map<String, GUID> mLiveStreamMap = new HashMap<>();
    /**
     * Channels with an open live or playback stream, with their last known width, height, encode
     * type and stream id. pushChannelInfo keeps at most one entry per node ID, and ParseDataPacket
     * drops frames whose node ID has no entry.
     */
    private List<ChannelInfo> mChannelList = new ArrayList<>();
    /**
     * Gates automatic reconnection: reconnect schedules a retry only while this is true. Login
     * success and login failure both set it true, and setReconnectState lets the owner turn it
     * off.
     */
    private boolean mReconnectState = false;
    private ConfigPack_Struct_Def.RES_SERVER_INFO mServerInfo;
    /**
     * Login reply, first restored from preferences in the constructor and replaced on each login
     * success. Its nodeID becomes the sourceID of every outgoing extension header; while it is
     * null, that field keeps its default.
     */
    private NetProtocolDefine_ForNVMS.ECMS_LOGIN_SUCCESS_INFO login_success_info;
    /**
     * Latest preset and cruise replies. Each reply clears and refills its list, so only the most
     * recent reply's entries are kept, filtered by chID when they are read.
     */
    private ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO> mPresetList = new ArrayList<>();
    private ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO> mCruiseList = new ArrayList<>();
    private GUID mPlatformNodeID;
    /**
     * Task GUID string of each preset or cruise query, mapped to the channel the query was sent
     * for.
     */
    private Map<String, GUID> mPtzMap = new HashMap<>();
    /**
     * Channel GUID string mapped to the task GUID of its running playback. Speed, frame-index and
     * stop requests are sent only when an entry exists.
     */
    private Map<String, GUID> mPlaybackStreamMap = new HashMap<>();
    /**
     * Set true when playback starts and false on a stop or a completion reply; setStoragePlayState
     * lets the owner override it.
     */
    private boolean mPlayingState = false;
    /**
     * Event-type mask that speed requests use to pick a record segment; each playback start
     * replaces it with that start's mask.
     */
    private int mEventType = 268435455;
    /**
     * Search results per channel. Each search clears the list and seeds one entry for the searched
     * channel, and later result packets append to that entry.
     */
    private List<StorageServer.ChannelStorageData> mChannelStorageData = new ArrayList<>();

    /**
     * The callback argument is not stored here: mServerCallback is filled only by
     * setPlatformServerCallback, so until then every dispatch below is skipped by its null check.
     * The two AudioCodec instances decode received audio, and the G.711 one also encodes outgoing
     * talk data.
     */
    public TransferServer(PlatformServerCallback callback, String loginName, String loginPassword, GUID platformNodeID, ConfigPack_Struct_Def.RES_SERVER_INFO platformServerInfo) {
        super(loginName, loginPassword);
        m_iTalkTaskGuid = GUID_NULL;
        mTalkChannelGuid = GUID_NULL;
        mTalkDeviceGuid = GUID_NULL;
        mIsIPCDeviceTalk = false;
        m_iAudioTaskGuid = GUID_NULL;
        m_strUserName = loginName;
        m_strPassword = loginPassword;
        mPlatformNodeID = platformNodeID;
        mServerInfo = platformServerInfo;
        m_G711Decode = new AudioCodec(AudioCodec.AUDIO_FORMAT_G711);
        m_ADPCMDecode = new AudioCodec(AudioCodec.AUDIO_FORMAT_ADPCM);
        // Restores a saved login reply, so outgoing requests can carry a source ID before this
        // session's own login reply arrives; with no saved value the field stays null.
        String jsonValue = PreferenceUtils.getStringValue(DelegateApplication.getDelegate().mApplication,
                "auth_login_response");
        if (jsonValue != null) {
            Gson gson = new Gson();
            login_success_info = gson.fromJson(jsonValue, NetProtocolDefine_ForNVMS.ECMS_LOGIN_SUCCESS_INFO.class);
        }
        // From here on, every inbound packet from NetManager is handed to parseCommandCallBack;
        // the listener is added once per instance.
        NetManager.getInstance().addPacketListener(this::parseCommandCallBack);
        Logger.debug("gotoLiveModule line ,on TransferServer register MyLiveObserver");
    }

    /**
     * Rebuilds mCruiseList from a reply body of len bytes starting at offset, one fixed-size
     * record per step. The count is rounded down, so a tail shorter than a record is ignored; e.g.
     * len 250 with a 100-byte record gives 2 entries. The method is synchronized on this object
     * together with ParsePresetInfo.
     */
    private synchronized void ParseCruiseInfo(byte[] bData, int len, int offset) throws IOException {
        int iCruiseSize = NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO.GetStructSize();
        int count = len / iCruiseSize;
        mCruiseList.clear();

        for (int i = 0; i < count; i++) {
            NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO info = NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO.deserialize(bData, i * iCruiseSize + offset);

            // keep only the name bytes before the first zero
            ByteBuffer dataBuf = ByteBuffer.allocate(info.szName.length);
            for (int j = 0; j < info.szName.length; j++) {
                if (info.szName[j] == 0) {
                    break;
                }
                dataBuf.put(info.szName[j]);
            }
            // Zero the whole name, then copy back the bytes gathered before the first zero. A name
            // stored as A B 0 C D ends up as A B 0 0 0, so the string built from it no longer
            // holds the bytes after the terminator.
            Arrays.fill(info.szName, (byte) 0);
            System.arraycopy(dataBuf.array(), 0, info.szName, 0, info.szName.length);

            Logger.info("cruise name is " + new String(info.szName).trim());
            mCruiseList.add(info);
        }
        // Signals completion with a null node, result 0 and 2820, the same value sent as the
        // cruise query command, so listeners can tell cruise replies from preset replies (2819).
        if (mServerCallback != null) {
            mServerCallback.DidReceivePresetOrCruise(null, 0x00000000, 2820);
        }
    }

    @Override
    public void setReconnectState(boolean state) {
        mReconnectState = state;
    }

    @Override
    public ConfigPack_Struct_Def.RES_SERVER_INFO getServerInfo() {
        return mServerInfo;
    }

    @Override
    public GUID getServerNodeID() {
        // mServerInfo must be set. Its nodeID is also the destination that sendMessageWithSDK
        // passes to NetManager.
        return mServerInfo.nodeID;
    }

    @Override
    public int getServerInfoType() {
        return TypeCheck.GetMDUTypeValue();
    }

    @Override
    public String getIP() {
        // ip is a fixed-size byte array; trim removes the trailing zero padding, because it strips
        // characters at or below a space. The result is the bare host text, a colon and the port.
        return (new String(mServerInfo.ip)).trim() + ":" + mServerInfo.port;
    }

    @Override
    public void sendAudioRecordStateMessage(boolean record) {
        setAudioRecordState(record);
    }

    @Override
    public void setStoragePlayState(boolean playingState) {
        mPlayingState = playingState;
    }

    @Override
    public boolean getStoragePlayState() {
        return mPlayingState;
    }

    @Override
    public ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO> sendGetPresetListMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel) {
        ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO> preset_infos = new ArrayList<>();
        for (NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO presetInfo : mPresetList) {
            if (presetInfo.chID.equals(iChannel.nodeID)) {
                preset_infos.add(presetInfo);
            }
        }
        return preset_infos;
    }

    @Override
    public ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO> sendGetCruiseListMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel) {
        ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO> cruise_infos = new ArrayList<>();
        for (NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO cruise_info : mCruiseList) {
            if (cruise_info.chID.equals(iChannel.nodeID)) {
                cruise_infos.add(cruise_info);
            }
        }
        return cruise_infos;
    }

    @Override
    public void sendPlaybackSearchMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, int ulStartTime, int ulEndTime, int uEventTypeMask) {
        mChannelStorageData.clear();

        StorageServer.ChannelStorageData channelStorageData = new StorageServer.ChannelStorageData();
        channelStorageData.res_channel_info = iChannel;
        mChannelStorageData.add(channelStorageData);

        NetProtocolDefine_ForNVMS.REC_DATA_SEARCH iRecEventSearch = new NetProtocolDefine_ForNVMS.REC_DATA_SEARCH();
        iRecEventSearch.dwStartTime = ulStartTime;
        iRecEventSearch.dwEndTime = ulEndTime;
        iRecEventSearch.byChannelCount = 1;
        iRecEventSearch.uEventTypeMASK = uEventTypeMask;

        NetProtocolDefine_ForNVMS.NET_REC_EVENT_CTRL_INFO iCtrlInfo = new NetProtocolDefine_ForNVMS.NET_REC_EVENT_CTRL_INFO();
        iCtrlInfo.iNodeID.nodeID_GUID = iChannel.nodeID;
        iCtrlInfo.byChannelNum = iChannel.Index;
        iCtrlInfo.byWithDataLen = 1;

        NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND extue = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND();
        extue.destID = iChannel.deviceNodeID;

        if (login_success_info != null) {
            extue.sourceID = login_success_info.nodeID;
        }
        // Every outgoing header in this class sets byDirect to 0x02 and gets a fresh random
        // guidLink.
        extue.byDirect = 0x02;
        extue.guidLink = GUID.GetRandomGUID();

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建字节流
            DataOutputStream dos = new DataOutputStream(baos);
            // Body layout: pack-style extension header, search window and mask, then the channel
            // control block. The length passed on leaves out the extension header, so it is the
            // size of REC_DATA_SEARCH plus that of NET_REC_EVENT_CTRL_INFO; byExtendInfo 1 pairs
            // with this pack-style header.
            dos.write(extue.serialize(), 0, EXTEND_PACK_SIZE);
            dos.write(iRecEventSearch.serialize(), 0, NetProtocolDefine_ForNVMS.REC_DATA_SEARCH.GetStructSize());
            dos.write(iCtrlInfo.serialize(), 0, NetProtocolDefine_ForNVMS.NET_REC_EVENT_CTRL_INFO.GetStructSize());
            EncodeSendPacket(2049, 1, baos.toByteArray(), baos.size() - EXTEND_PACK_SIZE);
            dos.close();
            baos.close();
        } catch (IOException e) {
            // An IOException is only printed. Nothing is sent, and the storage entry seeded above
            // stays in place.
            e.printStackTrace();
        }
    }

    /**
     * Channel index mapped to the time of its last live request, written only after
     * EncodeSendPacket returns; sendRequestLiveMessage reads it to space out requests.
     */
    private HashMap<Integer, Long> liveTimeMap = new HashMap<>();
    /**
     * Minimum gap in milliseconds between sends for one channel. At 0, a request is deferred only
     * if the time since the last send is negative.
     */
    private int intervalTime = 0;

    /**
     * Deferred requests are posted to the main looper, so realRequestLive then runs on the main
     * thread rather than on the caller's thread.
     */
    private Handler handler_live = new Handler(Looper.getMainLooper());

    @Override
    public void sendRequestLiveMessage(final ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, final boolean bOpen, final boolean mainStream) {
        // The delay handed to postDelayed is the elapsed time plus intervalTime; e.g. an interval
        // of 500 with 200 ms elapsed gives 700 ms.
        if (liveTimeMap.get(iChannel.channelIndex) != null && (System.currentTimeMillis() - liveTimeMap.get(iChannel.channelIndex) < intervalTime)) {
            handler_live.postDelayed(new Runnable() {
                @Override
                public void run() {
                    realRequestLive(iChannel, bOpen, mainStream);
                }
            }, (System.currentTimeMillis() - liveTimeMap.get(iChannel.channelIndex)) + intervalTime);
        } else {
            realRequestLive(iChannel, bOpen, mainStream);
        }
    }

    /**
     * Opens or closes one channel's live stream. An open makes a new task GUID, replaces the map
     * entry and resets the channel's list entry. A close reuses the stored task GUID and drops
     * both entries, so a close with no stored task sends nothing.
     */
    private void realRequestLive(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, boolean bOpen, boolean mainstream) {
        GUID channelID = iChannel.nodeID;

        Logger.info("test1 channelIndex = " + iChannel.channelIndex + ", bOpen = " + bOpen + " ,name = " + (new String(iChannel.name).trim()));
        Logger.debug(TAG, "sendRequestLiveMessage:channelIndex = " + iChannel.channelIndex + ", bOpen = " + bOpen + " ,name = " + (new String(iChannel.name).trim()));
        GUID taskID = null;
        int iCmd = 0;

        SetChannelSize(channelID, 0, 0, 0);

        if (true == bOpen) {
            iCmd = 1281;
            taskID = GUID.GetRandomGUID();

            // Remove then put leaves exactly one task per channel. An earlier open task's GUID is
            // forgotten, so a later stop addresses only the newest one.
            mLiveStreamMap.remove(channelID.GetGuidString());
            mLiveStreamMap.put(channelID.GetGuidString(), taskID);

            ChannelInfo streamInfo = new ChannelInfo();
            streamInfo.nodeId = channelID;
            streamInfo.channel = iChannel.channelIndex;

            // Pop then push replaces any earlier live or playback entry for this node with a fresh
            // ChannelInfo, whose size and encode type start at a new object's values.
            popChannelInfo(channelID);
            pushChannelInfo(streamInfo);
        } else {
            iCmd = 1282;
            taskID = mLiveStreamMap.get(channelID.GetGuidString());

            mLiveStreamMap.remove(channelID.GetGuidString());
            popChannelInfo(channelID);
        }

        // taskID is null only on a close with no recorded task, e.g. after onSocketDisconnect has
        // cleared the map.
        if (taskID == null) {
            return;
        }

        int streamType = 0;

        // The channel's configured streamtype wins, unless the channel has exactly one stream,
        // which forces 1. A remaining 0 falls back to the caller's flag: main gives 1, sub gives
        // 2. E.g. streamtype 0 with two streams and mainstream false gives 2; streamtype 2 with
        // one stream gives 1. channelAppendInfoModel is read without a check, so it must be set on
        // iChannel.
        ConfigPack_Struct_Def.RES_CHANNEL_INFO.ChannelAppendInfoModel channelAppendInfoModel = iChannel.channelAppendInfoModel;
        streamType = channelAppendInfoModel.streamtype;
        ArrayList<StreamInfo> streamInfoArrayList = channelAppendInfoModel.streamInfos;
        if (streamInfoArrayList != null && streamInfoArrayList.size() == 1) {
            streamType = 1;
        }

        if (streamType == 0) {
            if (mainstream) {
                streamType = 1;
            } else {
                streamType = 2;
            }
        }

        Logger.debug(TAG, "stream id:" + streamType + ",bopen:" + bOpen);
        NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK extue = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK();
        extue.cmdextend.byDirect = 0x02;
        extue.taskguid.Data1 = taskID.Data1;
        extue.taskguid.Data2 = taskID.Data2;
        extue.taskguid.Data3 = taskID.Data3;
        extue.taskguid.Data4 = taskID.Data4;
        // isStart 1 opens and 2 closes. Playback, audio and talk requests use the same pair, and
        // speed and frame-index messages use 5.
        extue.isStart = (byte) (bOpen ? 0x01 : 0x02);
        extue.cmdextend.guidLink = GUID.GetRandomGUID();
        if (login_success_info != null) {
            extue.cmdextend.sourceID = login_success_info.nodeID;
        }
        extue.cmdextend.destID = iChannel.deviceNodeID;

        NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO ctrlInfo = new NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO();
        ctrlInfo.byPlayAudio = 0;
        ctrlInfo.streamType = streamType;
        ctrlInfo.chNO = iChannel.Index;
        ctrlInfo.nodeID.nodeID_GUID = channelID;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建字节流
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(extue.serialize(), 0, EXTEND_TASK_SIZE);
            dos.write(ctrlInfo.serialize(), 0, NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO.GetStructSize());
            // byExtendInfo 2 marks the task-style header written first; the length passed is the
            // control block alone.
            EncodeSendPacket(iCmd, 2, baos.toByteArray(), NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO.GetStructSize());
            // The timestamp is recorded only after a send with no IOException, so a failed build
            // does not delay the next request.
            liveTimeMap.put(iChannel.channelIndex, System.currentTimeMillis());
            dos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same spacing record as liveTimeMap, kept separately so that live and playback requests for
     * one channel do not hold each other back; the same intervalTime arithmetic applies.
     */
    private HashMap<Integer, Long> playbackTimeMap = new HashMap<>();
    private Handler handler_playback = new Handler(Looper.getMainLooper());

    @Override
    public void sendRequestPlaybackMessage(final ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, final boolean bStart,
                                           final int iStartTime, final int iEndTime, final int iStreamID, final boolean bMainStream, final int iEventType) {
        if (playbackTimeMap.get(iChannel.channelIndex) != null && (System.currentTimeMillis() - playbackTimeMap.get(iChannel.channelIndex) < intervalTime)) {
            handler_playback.postDelayed(new Runnable() {
                @Override
                public void run() {
                    realRequestPlayBack(iChannel, bStart, iStartTime, iEndTime, iStreamID, bMainStream, iEventType);
                }
            }, (System.currentTimeMillis() - playbackTimeMap.get(iChannel.channelIndex)) + intervalTime);
        } else {
            realRequestPlayBack(iChannel, bStart, iStartTime, iEndTime, iStreamID, bMainStream, iEventType);
        }
    }

    /**
     * Starts (2051) or stops (2055) recorded playback for one channel; getCommonCMDType maps these
     * to REQUEST_REC_DATA_PLAY and REQUEST_REC_DATA_STOP. A start stores iEventType for later
     * speed requests and records iStreamID on the channel entry, so decoded frames are tagged with
     * it. A stop with no stored task clears state and returns without sending.
     */
    private void realRequestPlayBack(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, boolean bStart, int iStartTime,
                                     int iEndTime, int iStreamID, boolean bMainStream, int iEventType) {
        GUID channelID = iChannel.nodeID;
        GUID taskID;
        int iCmd = 2051;

        SetChannelSize(channelID, 0, 0, 0);

        if (false == bStart) {
            iCmd = 2055;
            taskID = mPlaybackStreamMap.get(channelID.GetGuidString());

            mPlaybackStreamMap.remove(channelID.GetGuidString());
            popChannelInfo(channelID);
            // mPlayingState is cleared before the task lookup is checked, so even a stop that
            // sends nothing reports not playing.
            mPlayingState = false;
        } else {
            taskID = GUID.GetRandomGUID();

            mPlaybackStreamMap.remove(channelID.GetGuidString());
            mPlaybackStreamMap.put(channelID.GetGuidString(), taskID);

            ChannelInfo streamInfo = new ChannelInfo();
            streamInfo.nodeId = channelID;
            streamInfo.channel = iChannel.channelIndex;
            streamInfo.streamId = iStreamID;
            popChannelInfo(channelID);
            pushChannelInfo(streamInfo);
            mPlayingState = true;
            mEventType = iEventType;
        }

        SimpleDateFormat sdf = GlobalUnit.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (taskID == null) {
            return;
        }

        NetProtocolDefine_ForNVMS.REC_DATA_SEARCH iDataSearch = new NetProtocolDefine_ForNVMS.REC_DATA_SEARCH();
        iDataSearch.dwStartTime = iStartTime;
        iDataSearch.dwEndTime = iEndTime;
        iDataSearch.byChannelCount = 1;
        iDataSearch.uEventTypeMASK = iEventType;

        NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK extue = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK();
        extue.cmdextend.byDirect = 0x02;
        extue.taskguid = taskID;
        extue.isStart = (byte) (bStart ? 0x01 : 0x02);
        extue.cmdextend.guidLink = GUID.GetRandomGUID();
        extue.cmdextend.destID = iChannel.deviceNodeID;
        if (login_success_info != null) {
            extue.cmdextend.sourceID = login_success_info.nodeID;
        }

        NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO iCtrlInfo = new NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO();
        iCtrlInfo.byPlayAudio = 0;
        // Stream type 7 matches incoming headers with byStreamType 7, which the playback branch of
        // ParseDataPacket decodes. byReserve[0] carries the main-stream choice as 1 or 0.
        iCtrlInfo.streamType = 7;
        iCtrlInfo.chNO = iChannel.Index;
        iCtrlInfo.nodeID.nodeID_GUID = iChannel.nodeID;
        if (bMainStream) {
            iCtrlInfo.byReserve[0] = 1;
        } else {
            iCtrlInfo.byReserve[0] = 0;
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建字节流
            DataOutputStream dos = new DataOutputStream(baos);
            // Body: task header, time window and event mask, then the control block; the declared
            // length leaves out the task header.
            dos.write(extue.serialize(), 0, EXTEND_TASK_SIZE);
            dos.write(iDataSearch.serialize(), 0, NetProtocolDefine_ForNVMS.REC_DATA_SEARCH.GetStructSize());
            dos.write(iCtrlInfo.serialize(), 0, NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO.GetStructSize());
            EncodeSendPacket(iCmd, 2, baos.toByteArray(), baos.size() - EXTEND_TASK_SIZE);
            playbackTimeMap.put(iChannel.channelIndex, System.currentTimeMillis());
            dos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the stored segments for node_id in list order. It returns 0 when iTime falls inside a
     * matching segment, the gap to the first matching segment that starts later, or -1 when
     * neither exists. A segment matches when all its type bits lie within iEventType: type 4 under
     * mask 6 matches, type 5 does not. Example: with segments [100,200) and [300,400), iTime 250
     * gives 50, iTime 150 gives 0 and iTime 450 gives -1.
     */
    @Override
    public int checkStartTimeInterval(GUID node_id, int iTime, int iEventType) {
        for (StorageServer.ChannelStorageData cssInfo : mChannelStorageData) {
            if (cssInfo.res_channel_info.nodeID.equals(node_id)) {
                for (NVMS_Define.RECORD_EVENT_LOG searchResult : cssInfo.recordLogList) {
                    if ((searchResult.type & iEventType) == searchResult.type) {
                        if (searchResult.dwStartTime <= iTime && searchResult.dwEndTime > iTime) {
                            return 0;
                        }
                        if (searchResult.dwStartTime > iTime) {
                            return searchResult.dwStartTime - iTime;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Sends a fast-forward (2059) or rewind (2061) control for the running playback task; these
     * map to KEY_FRAME_FORWARD and REQUEST_REC_REWIND. dwSectionTime comes from the stored search
     * results: the end of the segment around or after the frame time when going forward, its start
     * when going back, and ulSectionTime when no segment matches. E.g. with segments [100,200) and
     * [300,400) and a frame at 250, forward sends 400 and backward sends 300.
     */
    @Override
    public void sendRequestPlaybackSpeedMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, boolean bIsForward, NetProtocolDefine_ForNVMS.FILETIME iFrameTime, int ulSectionTime) {
        GUID taskID = mPlaybackStreamMap.get(iChannel.nodeID.GetGuidString());
        if (taskID == null) {
            return;
        }
        int iCmd = 2059;

        // The log below treats the frame time divided by 1000 as milliseconds for Date, so
        // dividing by 1,000,000 yields seconds, the unit of the segment times it is compared with.
        int eTime = (int) (iFrameTime.GetTime() / 1000000);

        NVMS_Define.RECORD_EVENT_LOG selectedTime = getSelectedTime(iChannel.nodeID, eTime, mEventType);
        int now = 0;
        if (selectedTime != null) {
            now = selectedTime.dwEndTime;
        } else {
            now = ulSectionTime;
        }

        if (bIsForward == false) {
            iCmd = 2061;

            if (selectedTime != null) {
                now = selectedTime.dwStartTime;
            }
        }

        SimpleDateFormat sdf = GlobalUnit.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Logger.info("sendRequestPlaybackSpeedMessage dwSectionTime = " + sdf.format(new Date(now * 1000L))
                + " ,fileTime = " + sdf.format(new Date(iFrameTime.GetTime() / 1000)) + " , eventType = " + mEventType);

        NetProtocolDefine_ForNVMS.PLAY_CONTROL_INFO info = new NetProtocolDefine_ForNVMS.PLAY_CONTROL_INFO();
        info.dwSectionTime = now;
        info.ftFrameTime = iFrameTime;

        NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK extue = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK();
        extue.cmdextend.byDirect = 0x02;
        extue.taskguid = taskID;
        // isStart 5 marks a control inside an existing task rather than a start or stop; the frame
        // time is sent unchanged in ftFrameTime.
        extue.isStart = 5;
        extue.cmdextend.guidLink = GUID.GetRandomGUID();
        if (login_success_info != null) {
            extue.cmdextend.sourceID = login_success_info.nodeID;
        }
        extue.cmdextend.destID = iChannel.deviceNodeID;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建字节流
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(extue.serialize(), 0, EXTEND_TASK_SIZE);
            dos.write(info.serialize(), 0, NetProtocolDefine_ForNVMS.PLAY_CONTROL_INFO.GetStructSize());
            EncodeSendPacket(iCmd, 2, baos.toByteArray(), baos.size() - EXTEND_TASK_SIZE);
            dos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one PTZ move with a pack-style header (byExtendInfo 1) addressed to the channel's
     * device. iCount travels as dwParam and iSpeed as dwSpeed. The caller's code goes through
     * transCommandType, so codes missing from its table, such as PTZCOMMAND_PRESET_SET, are sent
     * as 0.
     */
    @Override
    public void sendRequestPtzControlMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, int iPTZCommand, int iSpeed, int iCount) {
        NetProtocolDefine_ForNVMS.NET_PTZ_CTRL_INFO info = new NetProtocolDefine_ForNVMS.NET_PTZ_CTRL_INFO();
        info.dwParam = iCount;
        info.dwSpeed = iSpeed;
        info.chID = iChannel.nodeID;
        info.chNO = iChannel.Index;

        //这里对iPTZCommand进行转换，上层程序和下层定义不一致
        info.dwSubCmdType = transCommandType(iPTZCommand);

        NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND extue = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND();
        extue.byDirect = 2;
        if (login_success_info != null) {
            extue.sourceID = login_success_info.nodeID;
        }
        extue.destID = iChannel.deviceNodeID;
        extue.guidLink = GUID.GetRandomGUID();

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建字节流
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(extue.serialize(), 0, EXTEND_PACK_SIZE);
            dos.write(info.serialize(), 0, NetProtocolDefine_ForNVMS.NET_PTZ_CTRL_INFO.GetStructSize());
            EncodeSendPacket(2817, 1, baos.toByteArray(), NetProtocolDefine_ForNVMS.NET_PTZ_CTRL_INFO.GetStructSize());
            dos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the plain PTZ move, this uses a task-style header with a fresh task GUID on each call
     * and addresses the channel node rather than its device. dx, dy and zoom are passed through as
     * given.
     */
    @Override
    public void sendRequestPtz3DControlMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, int x1, int y1, short zoom) {
        NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK extue = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK();
        extue.cmdextend.byDirect = 0x02;
        extue.taskguid = GUID.GetRandomGUID();
        extue.isStart = 1;
        extue.cmdextend.guidLink = GUID.GetRandomGUID();
        if (login_success_info != null) {
            extue.cmdextend.sourceID = login_success_info.nodeID;
        }
        extue.cmdextend.destID = iChannel.nodeID;

        NetProtocolDefine_ForNVMS.NET_PTZ_3DCTRL_INFO info = new NetProtocolDefine_ForNVMS.NET_PTZ_3DCTRL_INFO();
        info.dx = x1;
        info.dy = y1;
        info.chID = iChannel.nodeID;
        info.zoom = zoom;
        info.chNO = iChannel.Index;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建字节流
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(extue.serialize(), 0, EXTEND_TASK_SIZE);
            dos.write(info.serialize(), 0, NetProtocolDefine_ForNVMS.NET_PTZ_3DCTRL_INFO.GetStructSize());
            EncodeSendPacket(2821, 2, baos.toByteArray(), NetProtocolDefine_ForNVMS.NET_PTZ_3DCTRL_INFO.GetStructSize());
            dos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites size and encode type on the first entry for channelID and does nothing if the
     * channel has no entry. The entry object is changed in place, so holders of it, such as
     * iChannelInfo in ParseDataPacket, see the change.
     */
    private void SetChannelSize(GUID channelID, int width, int height, int encodeType) {
        for (int i = 0; i < mChannelList.size(); i++) {
            ChannelInfo info = mChannelList.get(i);
            if (info == null || !info.nodeId.equals(channelID)) {
                continue;
            }
            info.videoWidth = width;
            info.videoHeight = height;
            info.encodeType = encodeType;
            mChannelList.set(i, info);
            break;
        }
    }

    /**
     * Linear search that returns the shared list entry, not a copy. A null result makes
     * ParseDataPacket drop frames for that node.
     */
    private ChannelInfo getChannelInfo(GUID channelID) {
        for (ChannelInfo info : mChannelList) {
            if (info.nodeId.equals(channelID)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Removes the first entry for channelID by index and breaks at once, because continuing the
     * for-each loop after a remove would throw ConcurrentModificationException.
     */
    private void popChannelInfo(GUID channelID) {
        int i = 0;
        for (ChannelInfo info : mChannelList) {
            if (info.nodeId.equals(channelID)) {
                mChannelList.remove(i);
                break;
            }
            i++;
        }
    }

    private void removeChannelInfo(ChannelInfo channelInfo) {
        mChannelList.remove(channelInfo);
    }

    /**
     * Adds only when no entry has the same node ID. A push without a pop before it keeps the old
     * entry and discards channelInfo, so callers pop first to replace an entry.
     */
    private void pushChannelInfo(ChannelInfo channelInfo) {
        boolean bFind = false;
        for (ChannelInfo info : mChannelList) {
            if (info.nodeId.equals(channelInfo.nodeId)) {
                bFind = true;
                break;
            }
        }
        if (true != bFind) {
            mChannelList.add(channelInfo);
        }
    }

    @Override
    public void sendReplyFrameIndex(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, int index, int streamId) {
        GUID taskID = mPlaybackStreamMap.get(iChannel.nodeID.GetGuidString());
        if (taskID == null) {
            return;
        }
        NetProtocolDefine_ForNVMS.REPLY_INDEX_INFO info = new NetProtocolDefine_ForNVMS.REPLY_INDEX_INFO();
        info.dwIndexValue = index;

        NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK extue = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK();
        extue.cmdextend.byDirect = 0x02;
        extue.taskguid = taskID;
        extue.isStart = 5;
        extue.cmdextend.guidLink = GUID.GetRandomGUID();
        extue.cmdextend.destID = iChannel.deviceNodeID;
        if (login_success_info != null) {
            extue.cmdextend.sourceID = login_success_info.nodeID;
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建字节流
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(extue.serialize(), 0, EXTEND_TASK_SIZE);
            dos.write(info.serialize(), 0, NetProtocolDefine_ForNVMS.REPLY_INDEX_INFO.GetStructSize());
            // getCommonCMDType maps 2056 to REQUEST_REC_INDEX.
            EncodeSendPacket(2056, 2, baos.toByteArray(), baos.size() - EXTEND_TASK_SIZE);
            dos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a deep copy of the batch to the entry for channelID, so later changes to the list
     * given to DidReceiveSearchData don't reach the stored segments. A batch for a channel with no
     * entry is dropped. Batches are appended as they arrive, so the stored list is sorted only
     * within each batch.
     */
    private void pushStorageData(GUID channelID, List<NVMS_Define.RECORD_EVENT_LOG> searchResults) {
        for (int i = 0; i < mChannelStorageData.size(); i++) {
            StorageServer.ChannelStorageData cData = mChannelStorageData.get(i);
            if (cData.res_channel_info.nodeID.equals(channelID)) {
                List<NVMS_Define.RECORD_EVENT_LOG> list = GlobalUnit.deepCopy(searchResults);
                cData.recordLogList.addAll(list);
                mChannelStorageData.set(i, cData);
                break;
            }
        }
    }

    @Override
    public boolean hasStorageData() {
        // True as soon as a search has been sent, because sendPlaybackSearchMessage seeds an entry
        // before any reply arrives.
        if (mChannelStorageData.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasCurrentPlayTimeData(GUID channelID, long timeMillis, int iEventType) {
        for (StorageServer.ChannelStorageData cData : mChannelStorageData) {
            if (cData.res_channel_info.nodeID.equals(channelID)) {
                for (NVMS_Define.RECORD_EVENT_LOG info : cData.recordLogList) {
                    if ((info.type & iEventType) == info.type) {
                        if ((info.dwStartTime <= timeMillis && info.dwEndTime > timeMillis) || info.dwStartTime >= timeMillis) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first matching segment, in stored order, that contains time or starts after it,
     * or null when none does. sendRequestPlaybackSpeedMessage uses its start or end as the section
     * time.
     */
    private NVMS_Define.RECORD_EVENT_LOG getSelectedTime(GUID channelID, int time, int eventType) {
        List<StorageServer.ChannelStorageData> mChannels = mChannelStorageData;
        for (int i = 0; i < mChannels.size(); i++) {
            StorageServer.ChannelStorageData cData = mChannels.get(i);
            if (cData.res_channel_info.nodeID.equals(channelID)) {
                for (NVMS_Define.RECORD_EVENT_LOG info : cData.recordLogList) {
                    if ((info.type & eventType) == info.type) {
                        if ((info.dwStartTime <= time && info.dwEndTime > time) || info.dwStartTime > time) {
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sends both queries back to back. ParsePresetInfo and ParseCruiseInfo handle the replies,
     * which are told apart by command type.
     */
    @Override
    public void sendRequestPresetAndCruiseMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel) {

        sendRequestPresetOrCruiseMessage(iChannel, 2819);
        sendRequestPresetOrCruiseMessage(iChannel, 2820);
    }


    /**
     * Each query gets its own task GUID, recorded in mPtzMap against the channel. 2819 and 2820
     * map to GET_PTZ_PRESET and GET_PTZ_CRUISE.
     */
    private void sendRequestPresetOrCruiseMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, int iCmdType) {
        GUID taskID = GUID.GetRandomGUID();
        mPtzMap.put(taskID.GetGuidString(), iChannel.nodeID);

        NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK extue = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK();
        extue.cmdextend.byDirect = 0x02;
        extue.taskguid = taskID;
        extue.isStart = 1;
        extue.cmdextend.guidLink = GUID.GetRandomGUID();
        if (login_success_info != null) {
            extue.cmdextend.sourceID = login_success_info.nodeID;
        }
        extue.cmdextend.destID = iChannel.deviceNodeID;

        NetProtocolDefine_ForNVMS.NET_GET_PTZ_CONFIG_INFO info = new NetProtocolDefine_ForNVMS.NET_GET_PTZ_CONFIG_INFO();
        info.chNO = iChannel.Index;
        info.chID = iChannel.nodeID;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建字节流
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(extue.serialize(), 0, EXTEND_TASK_SIZE);
            dos.write(info.serialize(), 0, NetProtocolDefine_ForNVMS.NET_GET_PTZ_CONFIG_INFO.GetStructSize());
            EncodeSendPacket(iCmdType, 2, baos.toByteArray(), NetProtocolDefine_ForNVMS.NET_GET_PTZ_CONFIG_INFO.GetStructSize());
            dos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down session state in order: login flag, listen and talk players, recorder, the base
     * class's timers, then buffers, task maps and read/write indexes. Because the task maps are
     * cleared, later stop, speed or frame-index calls find no task and send nothing until streams
     * are reopened.
     */
    @Override
    public void onSocketDisconnect(boolean closed, int errorCode) {
        super.onSocketDisconnect(closed, errorCode);
        Logger.debug(TAG, "onSocketDisconnect: 7");
        setLoginState(false);

        // true selects the listen player and false the talk player, matching the close paths of
        // sendRequestAudioMessage and sendRequestTalkMessage.
        exitAudioPlayer(true);

        exitAudioPlayer(false);

        exitAudioRecorder();

        if (m_SendTimerTask != null) {
            m_SendTimerTask.cancel();
            m_SendTimerTask = null;
        }

        if (m_CheckConnectTimer != null) {
            m_CheckConnectTimer.cancel();
            m_CheckConnectTimer = null;
        }

        if (m_CheckConnectTask != null) {
            m_CheckConnectTask.cancel();
            m_CheckConnectTask = null;
        }

        // Resets the base class's retry count and zero-fills its receive buffers; with both
        // indexes at 0, the next read starts from an empty buffer.
        m_iReconnectCount = 0;
        if (m_Databuf3 != null)
            Arrays.fill(m_Databuf3, (byte) 0);
        if (m_AudioDate != null)
            Arrays.fill(m_AudioDate, (byte) 0);
        if (m_OneFrameDate != null)
            Arrays.fill(m_OneFrameDate, (byte) 0);
        if (m_FrameData != null)
            Arrays.fill(m_FrameData, (byte) 0);
        if (mLiveStreamMap != null)
            mLiveStreamMap.clear();
        if (mPlaybackStreamMap != null)
            mPlaybackStreamMap.clear();
        m_DataBufferWriteIndex = 0;
        m_DataBufferReadIndex = 0;

        Logger.debug(TAG, "onSocketDisconnect: reconnect");
        // a connection closed on purpose is not reconnected
        if (closed != true) {
            // Waits 30000 ms; reconnect still does nothing while mReconnectState is false.
            reconnect(30000);
        }
    }

    /**
     * Cancels any pending retry under the lock. The fields keep their cancelled objects until
     * reconnect replaces them.
     */
    private void closeConnectTimer() {
        mReentrantLock.lock();
        if (mReconnectTimer != null) {
            mReconnectTimer.cancel();
        }
        if (mReconnectTask != null) {
            mReconnectTask.cancel();
        }
        mReentrantLock.unlock();
    }

    /**
     * Replaces any pending retry with one that calls createConnection once, after delay ms, with
     * the stored address and ports. The old timer is always cancelled first, even when
     * mReconnectState is false and no new retry is set. The task runs on the Timer's own thread.
     */
    private void reconnect(long delay) {
        closeConnectTimer();
        if (!mReconnectState) {
            return;
        }
        mReentrantLock.lock();
        mReconnectTask = new TimerTask() {
            @Override
            public void run() {
                Logger.debug(TAG, "transfer 重连中");
                createConnection(getServerInfoType(), m_strServerAddress, m_iServerDataPort, m_iServerCmdPort);
            }
        };
        mReconnectTimer = new Timer();
        mReconnectTimer.schedule(mReconnectTask, delay);
        mReentrantLock.unlock();
    }

    /**
     * Each audio or talk open sets these true, so the first matching packet sets up playback; they
     * then stay false until the next open.
     */
    private boolean m_bFirstAudio = true;
    private boolean m_bFirstTalk = true;
    private AudioCodec m_G711Decode = null;
    private AudioCodec m_ADPCMDecode = null;

    /**
     * Audio encoding code from the latest frame extension. It stays -1 until an extension arrives,
     * and playAudio plays nothing for -1, so audio before any extension is silent. Closing the
     * listen session resets it to -1.
     */
    private int m_iAudioFormat = -1;

    // parse state reused between data packets
    StreamHeadInfo iHeaderInfo = null;
    FrameHeadInfo iFrame = null;
    ChannelInfo iChannelInfo = null;
    FrameVideoExtensionInfo iExtendInfo = null;
    /**
     * Read position within the current packet, moved past each header as ParseDataPacket walks it;
     * after parsing it points at the frame payload.
     */
    int iFrameIndex = 0;

    /**
     * Dispatches one inbound packet by command type. bData holds the whole packet and
     * iCmdTaskFieldLen is where the body starts; an iStreamType of 1 or 2 means a pack-style or
     * task-style extension header sits there first, and its size is skipped. Returns 0 for
     * unlisted types, 1 for acknowledgements, login, node state, failure replies and unmatched
     * completions, and 2 after stream data, PTZ lists, search results, other completions and a
     * talk open.
     */
    public int parseCommandCallBack(byte[] bData, short iProtocolVer, int iCmdType, int iDataLen, int iStreamType, int iCmdTaskFieldLen) throws IOException {
        // Process type 3 marks failure replies, which are handled separately and return 1.
        if (NetProtocolDefine_ForNVMS.GetCmdProcType(iCmdType) == 3) {
            parseFailCommand(bData, iProtocolVer, iCmdType, iDataLen, iStreamType, iCmdTaskFieldLen);
            return 1;
        }

        int offset = 0;
        // Login success: the reply body is the login info itself, read right at iCmdTaskFieldLen
        // with no extension skipped. Setting mReconnectState lets a later disconnect reconnect,
        // and closeConnectTimer cancels any retry still pending.
        if (iCmdType == 268435713) {

            Logger.info(m_strServerAddress + "TransferServer Login success!");
            login_success_info = NetProtocolDefine_ForNVMS.ECMS_LOGIN_SUCCESS_INFO.deserialize(bData, iCmdTaskFieldLen);
            mReconnectState = true;
            closeConnectTimer();

            setLoginState(true);
            if (mServerCallback != null) {
                mServerCallback.DidServerConnectState(0, getServerInfoType(), mServerInfo);
            }
            return 1;
        } else if (iCmdType == 268436737) {
            Logger.error("ECMS_CMD_REQUEST_LIVE_STREAM_START success!");
            return 1;
        } else if (iCmdType == 268436738) {
            Logger.error("ECMS_CMD_REQUEST_LIVE_STREAM_STOP success!");
            return 1;
        } else if (iCmdType == 65537) {
            if (iStreamType == 1) {
                offset = EXTEND_PACK_SIZE;
            } else if (iStreamType == 2) {
                offset = EXTEND_TASK_SIZE;
            }

            ParseDataPacket(bData, iCmdTaskFieldLen + offset, false);
            return 2;
        } else if (iCmdType == 2562) {
            NetProtocolDefine_ForNVMS.NODE_CONNECT_STATE info = NetProtocolDefine_ForNVMS.NODE_CONNECT_STATE.getInstance().deserialize(bData, iCmdTaskFieldLen);
            if (mServerCallback != null) {
                Logger.debug(TAG, "parseCommand: updata node id:" + info.nodeID + " ,state：" + info.nodeConnectState);

                Logger.debug(TAG, ": time" + System.currentTimeMillis());
                mServerCallback.DidConnectState(info.nodeID, info.nodeConnectState);
            }
            return 1;
        } else if (iCmdType == 268438275) {
            if (iStreamType == 1) {
                offset = EXTEND_PACK_SIZE;
            } else if (iStreamType == 2) {
                offset = EXTEND_TASK_SIZE;
            }
            ParsePresetInfo(bData, iDataLen, iCmdTaskFieldLen + offset);
            return 2;
        } else if (iCmdType == 268438276) {
            if (iStreamType == 1) {
                offset = EXTEND_PACK_SIZE;
            } else if (iStreamType == 2) {
                offset = EXTEND_TASK_SIZE;
            }
            ParseCruiseInfo(bData, iDataLen, iCmdTaskFieldLen + offset);
            return 2;
        } else if (iCmdType == 268437505) {
            // Each RECORD_EVENT_LOG is a fixed-size record, so iDataLen divided by that size gives
            // the count, and any remainder is ignored. Only the pack-style header (iStreamType 1)
            // is skipped here.
            int iResultCount = iDataLen / NVMS_Define.RECORD_EVENT_LOG.GetStructSize();
            List<NVMS_Define.RECORD_EVENT_LOG> searchResults = new ArrayList<NVMS_Define.RECORD_EVENT_LOG>();
            GUID channelID = null;

            if (iStreamType == 1) {
                offset = EXTEND_PACK_SIZE;
            }

            for (int i = 0; i < iResultCount; i++) {
                NVMS_Define.RECORD_EVENT_LOG info = NVMS_Define.RECORD_EVENT_LOG.deserialize(bData, i * NVMS_Define.RECORD_EVENT_LOG.GetStructSize() + iCmdTaskFieldLen + offset);
                searchResults.add(info);

                // The channel ID keeps being replaced while it is null or GUID_NULL. It therefore
                // ends at the first record with a real node ID, or at the last record's ID if all
                // are GUID_NULL. With no records at all, the fallback below uses the channel
                // seeded by the search.
                if (channelID == null || channelID.equals(GUID_NULL)) {
                    channelID = info.nodeID.nodeID_GUID;
                }
            }

            if (channelID == null && mChannelStorageData.size() > 0) {
                channelID = mChannelStorageData.get(0).res_channel_info.nodeID;
            }

            if (searchResults.size() > 1) {
                // Sorts ascending by start time and compares without subtraction, so large values
                // cannot overflow. checkStartTimeInterval and getSelectedTime rely on this order
                // within a batch.
                Collections.sort(searchResults, new Comparator<NVMS_Define.RECORD_EVENT_LOG>() {
                    @Override
                    public int compare(NVMS_Define.RECORD_EVENT_LOG left, NVMS_Define.RECORD_EVENT_LOG right) {
                        if (left.dwStartTime > right.dwStartTime) {
                            return 1;
                        } else if (left.dwStartTime < right.dwStartTime) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
            }

            //录像日志接口的处理
            pushStorageData(channelID, searchResults);

            if (mServerCallback != null) {
                mServerCallback.DidReceiveSearchData(mServerInfo, channelID, searchResults, 0);
            }
            return 2;
        } else if (iCmdType == 268437507) {
            Logger.info(m_strServerAddress + " ECMS_CMD_REQUEST_REC_DATA_PLAY success");
            return 1;
        } else if (iCmdType == 268437511) {
            Logger.info(m_strServerAddress + " ECMS_CMD_REQUEST_REC_DATA_STOP success");
            return 1;
        } else if (iCmdType == 131073) {
            if (iStreamType == 1) {
                offset = EXTEND_PACK_SIZE;
            } else if (iStreamType == 2) {
                offset = EXTEND_TASK_SIZE;
            }

            ParseDataPacket(bData, iCmdTaskFieldLen + offset, false);
            return 2;
        } else if (iCmdType == 131074 || iCmdType == 268566530) {
            Logger.info("ECMS_CMD_PLAY_STREAM_DATA_COMPLETE");
            mPlayingState = false;
            if (iStreamType == 2) {
                // The task header is read from the reply itself, right after the command task
                // field.
                NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK task = NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK.deserialize(bData, iCmdTaskFieldLen);
                GUID channelID = null;
                for (Map.Entry<String, GUID> entry : mPlaybackStreamMap.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().equals(task.taskguid)) {
                        channelID = GUID.GetGUID(entry.getKey());
                        break;
                    }
                }
                if (channelID == null) {
                    return 1;
                }
                if (mServerCallback != null) {
                    mServerCallback.DidReceivePlaybackComplete(channelID);
                }
                return 2;
            }
            return 2;
        } else if (iCmdType == 2059) {
            Logger.info("ECMS_CMD_REQUEST_REC_OPEN_ONLY_KEY_FRAME success");
            return 1;
        } else if (iCmdType == 2061) {
            Logger.info("ECMS_CMD_REQUEST_REC_REWIND success");
            return 1;
        } else if (iCmdType == 196609) {
            if (iStreamType == 1) {
                offset = EXTEND_PACK_SIZE;
            } else if (iStreamType == 2) {
                offset = EXTEND_TASK_SIZE;
            }
            ParseDataPacket(bData, iCmdTaskFieldLen + offset, false);
            return 2;
        } else if (iCmdType == 268437249) {
            if (mServerCallback != null) {
                mServerCallback.DidReceiveTalkResult(true);
            }
            Logger.info("请求打开对讲流成功！");
            return 2;
        }

        return 0;
    }

    /**
     * Handles failure replies routed from parseCommandCallBack. Where a task-style header is
     * present, its task GUID is looked up in the live or playback map to name the channel; the
     * result record follows at iCmdTaskFieldLen plus the header size.
     */
    private void parseFailCommand(byte[] bData, short iProtocolVer, int iCmdType, int iDataLen, int iStreamType, int iCmdTaskFieldLen) throws IOException {
        // Login failure: reconnect is enabled and a retry is scheduled 30 seconds out before the
        // login flag is cleared, so the login is retried at that interval.
        if (iCmdType == 536871169) {

            NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT info = NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT.deserialize(bData, iCmdTaskFieldLen);
            mReconnectState = true;
            reconnect(30000);

            Logger.info("Transfer---------------login failure--------------- errorCode = " + info.dwResult);

            setLoginState(false);
        } else if (iCmdType == 536872193) {
            NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK task = NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK.deserialize(bData, iCmdTaskFieldLen);
            NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT info = NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT.deserialize(bData, iCmdTaskFieldLen + EXTEND_TASK_SIZE);

            GUID channelId = null;
            for (Map.Entry<String, GUID> entry : mLiveStreamMap.entrySet()) {
                if (entry.getValue() != null && entry.getValue().equals(task.taskguid)) {
                    channelId = GUID.GetGUID(entry.getKey());
                    break;
                }
            }
            // Only result 536870953 is passed on, reported as 131072 here for live; the playback
            // branch reports the same result as 65536. Other results are only logged.
            if (channelId != null && mServerCallback != null && info.dwResult == 536870953) {
                mServerCallback.DidRequestStreamErrorCode(131072, channelId);
            }
            Logger.error("ECMS_CMD_REQUEST_LIVE_STREAM_START failure! errorCode = " + info.dwResult);
        } else if (iCmdType == 536872194) {
            NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT info = NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT.deserialize(bData, iCmdTaskFieldLen + EXTEND_TASK_SIZE);
            Logger.error("ECMS_CMD_REQUEST_LIVE_STREAM_STOP failure! errorCode = " + info.dwResult);
        } else if (iCmdType == 536873729) {
            // Here the header size is added to iCmdTaskFieldLen itself, so the result record is
            // read after whichever header iStreamType names. The node ID in the record goes to the
            // listener with 2817, the PTZ move command.
            if (iStreamType == 1) {
                iCmdTaskFieldLen += EXTEND_PACK_SIZE;
            } else if (iStreamType == 2) {
                iCmdTaskFieldLen += EXTEND_TASK_SIZE;
            }

            NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT info = NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT.deserialize(bData, iCmdTaskFieldLen);
            Logger.error("ECMS_CMD_PTZ_MOVE failure! errorCode = " + info.dwResult);

            if (mServerCallback != null) {
                mServerCallback.DidReceivePresetOrCruise(info.nodeID, info.dwResult, 2817);
            }
        } else if (iCmdType == 536872961) {
            NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT info = NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT.deserialize(bData, iCmdTaskFieldLen + EXTEND_PACK_SIZE);
            Logger.info("ECMS_CMD_REQUEST_REC_EVENT_SEARCH failure! errorCode = " + info.dwResult);

            GUID channelID = null;
            if (mChannelStorageData.size() > 0) {
                channelID = mChannelStorageData.get(0).res_channel_info.nodeID;
            }

            // Every failure code except 536870953 is reported as 0 with an empty list, so
            // listeners see an empty search rather than an error. The channel is the one seeded by
            // the last search, or null if none exists.
            if (mServerCallback != null) {
                if (info.dwResult != 536870953) {
                    info.dwResult = 0;
                }
                mServerCallback.DidReceiveSearchData(mServerInfo, channelID, new ArrayList<NVMS_Define.RECORD_EVENT_LOG>(), info.dwResult);
            }
        } else if (iCmdType == 536872963) {
            NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK task = NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK.deserialize(bData, iCmdTaskFieldLen);
            NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT info = NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT.deserialize(bData, iCmdTaskFieldLen + EXTEND_TASK_SIZE);

            GUID channelId = null;
            for (Map.Entry<String, GUID> entry : mPlaybackStreamMap.entrySet()) {
                if (entry.getValue() != null && entry.getValue().equals(task.taskguid)) {
                    channelId = GUID.GetGUID(entry.getKey());
                    break;
                }
            }
            if (channelId != null && mServerCallback != null && info.dwResult == 536870953) {
                mServerCallback.DidRequestStreamErrorCode(65536, channelId);
            }

            Logger.error(m_strServerAddress + " ECMS_CMD_REQUEST_REC_DATA_PLAY failure! errorCode = " + info.dwResult);
        } else if (iCmdType == 536872967) {
            NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT info = NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT.deserialize(bData, iCmdTaskFieldLen + EXTEND_TASK_SIZE);
            Logger.error(m_strServerAddress + " ECMS_CMD_REQUEST_REC_DATA_STOP failure! errorCode = " + info.dwResult);
        } else if (iCmdType == 536872971) {
            Logger.info("ECMS_CMD_REQUEST_REC_OPEN_ONLY_KEY_FRAME failure!");
        } else if (iCmdType == 536872973) {
            Logger.info("ECMS_CMD_REQUEST_REC_REWIND failure!");
        } else if (iCmdType == 536872705) {
            if (mServerCallback != null) {
                mServerCallback.DidReceiveTalkResult(false);
            }
            Logger.info("--1--请求打开对讲流失败！");
        }
    }

    /**
     * Same pattern as ParseCruiseInfo for preset records: it clears and refills mPresetList,
     * cleans names up to the first zero and signals with 2819, the preset query command.
     */
    private synchronized void ParsePresetInfo(byte[] bData, int len, int offset) throws IOException {
        int iPresetSize = NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO.GetStructSize();
        int count = len / iPresetSize;
        mPresetList.clear();

        for (int i = 0; i < count; i++) {
            NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO info = NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO.deserialize(bData, i * iPresetSize + offset);

            // keep only the name bytes before the first zero
            ByteBuffer dataBuf = ByteBuffer.allocate(info.szName.length);
            for (int j = 0; j < info.szName.length; j++) {
                if (info.szName[j] == 0) {
                    break;
                }
                dataBuf.put(info.szName[j]);
            }
            Arrays.fill(info.szName, (byte) 0);
            System.arraycopy(dataBuf.array(), 0, info.szName, 0, info.szName.length);

            Logger.info("preset name is " + new String(info.szName).trim());
            mPresetList.add(info);
        }

        if (mServerCallback != null) {
            mServerCallback.DidReceivePresetOrCruise(null, 0x00000000, 2819);
        }
    }

    /**
     * Guards the copy into m_AudioDate: len must fit that buffer, and offset through offset+len
     * must lie inside bData. Writing offset <= bData.length - len avoids computing offset + len,
     * which could overflow. E.g. a 1000-byte packet with offset 900 and len 200 fails, since 900 >
     * 800.
     */
    private boolean isAudioFrameInBounds(byte[] bData, int offset, int len) {
        return m_AudioDate != null && len >= 0 && len <= m_AudioDate.length
                && offset >= 0 && offset <= bData.length - len;
    }

    /**
     * Walks one stream packet from iFrameIndex: stream header, frame header, optional extension,
     * then the payload. The payload stays in bData and is passed on with its offset through Frame.
     * byStreamType picks the path: 1 to 4 live video, 7 recorded video, 8 talk audio and 6 listen
     * audio; other types are skipped.
     */
    private void ParseDataPacket(byte[] bData, int iFrameIndex, boolean bParseIFrame) throws IOException {
        this.iFrameIndex = iFrameIndex;

        if (iHeaderInfo == null) {
            iHeaderInfo = new StreamHeadInfo();
        }

        iHeaderInfo.deserialize(bData, this.iFrameIndex);

        this.iFrameIndex += STREAM_HEADER_SIZE;

        if (iFrame == null) {
            iFrame = new FrameHeadInfo();
        }

        iFrame.deserialize(bData, this.iFrameIndex);
        this.iFrameIndex += FRAME_HEADER_SIZE;

        if (iHeaderInfo.byStreamType == 1 || iHeaderInfo.byStreamType == 2
                || iHeaderInfo.byStreamType == 3 || iHeaderInfo.byStreamType == 4) {

            // Only byFrameType 0 frames go through the live path; others are dropped with no
            // acknowledgement.
            if (iFrame.byFrameType != 0) {
                return;
            }

            iChannelInfo = getChannelInfo(iHeaderInfo.nodeID);
            if (iChannelInfo == null) {
                return;
            }

            if (iFrame.byExtInfoLen > 0) {
                if (iExtendInfo == null) {
                    iExtendInfo = new FrameVideoExtensionInfo();
                }

                iExtendInfo.deserialize(bData, this.iFrameIndex);
                int encodeType;
                // H.264 maps to encode type 0; H.265, HEVC and any other code map to 1.
                if (iExtendInfo.dwVideoEncodeType == NVMS_Define.FOURCC_H264) {
                    encodeType = 0;
                } else if (iExtendInfo.dwVideoEncodeType == NVMS_Define.FOURCC_H265 || iExtendInfo.dwVideoEncodeType == NVMS_Define.FOURCC_HEVC) {
                    encodeType = 1;
                } else {
                    encodeType = 1;
                }
                if (iExtendInfo.swVideoWidth != iChannelInfo.videoWidth || iExtendInfo.swVideoHeight != iChannelInfo.videoHeight) {
                    if (mServerCallback != null) {
                        int channelID = iChannelInfo.channel;
                        mServerCallback.DidReceiveLiveStreamHeader(channelID, iExtendInfo.swVideoWidth, iExtendInfo.swVideoHeight, encodeType, iHeaderInfo.dwSendFrameIndex, 0);
                    }

                    SetChannelSize(iChannelInfo.nodeId, iExtendInfo.swVideoWidth, iExtendInfo.swVideoHeight, encodeType);
                }

                // The encode type is stored even when the size is unchanged, so a codec switch at
                // the same resolution reaches iChannelInfo.encodeType before the Frame is built.
                if (encodeType != iChannelInfo.encodeType) {
                    SetChannelSize(iChannelInfo.nodeId, iExtendInfo.swVideoWidth, iExtendInfo.swVideoHeight, encodeType);
                }

                iChannelInfo.videoWidth = iExtendInfo.swVideoWidth;
                iChannelInfo.videoHeight = iExtendInfo.swVideoHeight;
                // Skips the extension by the length the frame header states, so the payload offset
                // stays right whatever extension size was sent.
                this.iFrameIndex += iFrame.byExtInfoLen;
            }

            if (mServerCallback != null) {
                Frame info = new Frame();
                // Live frames carry the device timestamp ftDevTime and stream id 0; the playback
                // path uses the stream header's recording time and the channel's streamId instead.
                info.setInit(iChannelInfo.channel, bData, iFrame.dwRealFrameLen, iFrame.ftDevTime.GetTime(), iFrame.ftECMSTime.GetTime(),
                        iHeaderInfo.byIsKeyFrame == 1, iChannelInfo.videoWidth, iChannelInfo.videoHeight, iHeaderInfo.dwSendFrameIndex, 0,
                        iChannelInfo.encodeType, this.iFrameIndex, iFrame.byFrameType, iFrame.byIPFrameType);

                mServerCallback.DidReceiveLiveStreamData(iChannelInfo.channel, iChannelInfo.videoWidth, iChannelInfo.videoHeight, info, iFrame.dwRealFrameLen, iFrame.ftDevTime.GetTime(),
                        iFrame.ftECMSTime.GetTime(), iHeaderInfo.byIsKeyFrame == 1, iHeaderInfo.dwSendFrameIndex, iChannelInfo.encodeType, 0, iHeaderInfo.byStreamType);
            }
        } else if (iHeaderInfo.byStreamType == 7) {
            iChannelInfo = getChannelInfo(iHeaderInfo.nodeID);
            if (iChannelInfo == null) {
                return;
            }

            // frames that are not decoded here are still acknowledged by their index
            if (iFrame.byFrameType != 0 && iFrame.byFrameType != 4) {
                ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = null;
                if (mServerCallback != null) {
                    channelInfo = mServerCallback.GetResChannelInfo(iChannelInfo.nodeId);
                }
                if (channelInfo != null) {
                    sendReplyFrameIndex(channelInfo, iHeaderInfo.dwSendFrameIndex, iChannelInfo.streamId);
                }
                return;
            }

            if (iFrame.byExtInfoLen > 0) {
                if (iExtendInfo == null) {
                    iExtendInfo = new FrameVideoExtensionInfo();
                }

                iExtendInfo.deserialize(bData, this.iFrameIndex);
                int encodeType;
                if (iExtendInfo.dwVideoEncodeType == NVMS_Define.FOURCC_H264) {
                    encodeType = 0;
                } else {
                    encodeType = 1;
                }
                if (iExtendInfo.swVideoWidth != iChannelInfo.videoWidth || iExtendInfo.swVideoHeight != iChannelInfo.videoHeight) {
                    if (mServerCallback != null) {
                        int channelID = iChannelInfo.channel;
                        mServerCallback.DidReceivePlaybackStreamHeader(channelID, iExtendInfo.swVideoWidth, iExtendInfo.swVideoHeight, encodeType,
                                iHeaderInfo.dwSendFrameIndex, iChannelInfo.streamId);
                    }

                    SetChannelSize(iChannelInfo.nodeId, iExtendInfo.swVideoWidth, iExtendInfo.swVideoHeight, encodeType);
                }

                if (encodeType != iChannelInfo.encodeType) {
                    SetChannelSize(iChannelInfo.nodeId, iExtendInfo.swVideoWidth, iExtendInfo.swVideoHeight, encodeType);
                }

                iChannelInfo.videoWidth = iExtendInfo.swVideoWidth;
                iChannelInfo.videoHeight = iExtendInfo.swVideoHeight;
                this.iFrameIndex += iFrame.byExtInfoLen;
            }

            // Frames that arrive before any size is known cannot be shown, so they are only
            // acknowledged.
            if (iChannelInfo.videoWidth == 0 || iChannelInfo.videoHeight == 0) {
                if (mServerCallback != null && mServerCallback.GetResChannelInfo(iChannelInfo.nodeId) != null) {
                    sendReplyFrameIndex(mServerCallback.GetResChannelInfo(iChannelInfo.nodeId), iHeaderInfo.dwSendFrameIndex, iChannelInfo.streamId);
                }
                return;
            }

            if (mServerCallback != null) {
                Frame info = new Frame();
                info.setInit(iChannelInfo.channel, bData, iFrame.dwRealFrameLen, iHeaderInfo.ftRecTime.GetTime(), iFrame.ftECMSTime.GetTime(),
                        iHeaderInfo.byIsKeyFrame == 1, iChannelInfo.videoWidth, iChannelInfo.videoHeight, iHeaderInfo.dwSendFrameIndex, iChannelInfo.streamId,
                        iChannelInfo.encodeType, this.iFrameIndex, iFrame.byFrameType, iFrame.byIPFrameType);
                mServerCallback.DidReceivePlaybackStreamData(iChannelInfo.channel, iChannelInfo.videoWidth, iChannelInfo.videoHeight, info, iFrame.dwRealFrameLen, iHeaderInfo.ftRecTime.GetTime(),
                        iFrame.ftECMSTime.GetTime(), iHeaderInfo.byIsKeyFrame == 1, iHeaderInfo.dwSendFrameIndex, iChannelInfo.encodeType, iChannelInfo.streamId);
            }
        } else if (iHeaderInfo.byStreamType == 8) {

            // The talk path accepts only byFrameType 1, the type sendTalkData sets on outgoing
            // audio.
            if (iFrame.byFrameType != 1) {
                return;
            }

            if (iFrame.byExtInfoLen > 0) {
                FrameAudioExtensionInfo info = new FrameAudioExtensionInfo().deserialize(bData, this.iFrameIndex);
                m_iAudioFormat = info.wAudioEncodeType;

                // Unlike the video paths, this skip uses the fixed size of
                // FrameAudioExtensionInfo, not byExtInfoLen.
                this.iFrameIndex += FrameAudioExtensionInfo.GetStructSize();
            }

            if (!isAudioFrameInBounds(bData, this.iFrameIndex, iFrame.dwRealFrameLen)) {
                return;
            }
            System.arraycopy(bData, this.iFrameIndex, m_AudioDate, 0, iFrame.dwRealFrameLen);
            // On the first talk packet after an open, the talk player and recorder start at 8000
            // Hz and a fresh G.711 codec replaces the old one. m_bFirstTalk then stays false until
            // sendRequestTalkMessage opens again.
            if (m_bFirstTalk && m_bOpenTalk) {
                initAudioPlayer(true, false, 8000);
                initAudioRecorder();

                startAudioRecorder();

                m_G711Decode = new AudioCodec(
                        AudioCodec.AUDIO_FORMAT_G711);
                m_bFirstTalk = false;
            }

            if (m_bOpenTalk) {
                playAudio(m_AudioDate, iFrame.dwRealFrameLen, m_iAudioFormat, false);
            }

        } else if (iHeaderInfo.byStreamType == 6) {
            if (iFrame.byExtInfoLen > 0) {
                FrameAudioExtensionInfo info = new FrameAudioExtensionInfo().deserialize(bData, this.iFrameIndex);
                m_iAudioFormat = info.wAudioEncodeType;

                this.iFrameIndex += FrameAudioExtensionInfo.GetStructSize();
            }

            if (!isAudioFrameInBounds(bData, this.iFrameIndex, iFrame.dwRealFrameLen)) {
                return;
            }
            System.arraycopy(bData, this.iFrameIndex, m_AudioDate, 0, iFrame.dwRealFrameLen);
            // On the first listen packet after an open, the listen player starts at 8000 Hz;
            // unlike talk, no codec is recreated.
            if (m_bFirstAudio && m_bOpenAudio) {
                initAudioPlayer(true, true, 8000);

                m_bFirstAudio = false;
            }

            if (m_bOpenAudio) {
                playAudio(m_AudioDate, iFrame.dwRealFrameLen, m_iAudioFormat, true);
            }

        }
    }

    /**
     * Task GUID of the current talk session; the close request carries the same GUID as the open.
     */
    private GUID m_iTalkTaskGuid;
    /**
     * Channel that talk audio goes to; sendTalkData uses it both as the stream node ID and as the
     * header destination.
     */
    private GUID mTalkChannelGuid;
    private GUID mTalkDeviceGuid;
    private boolean mIsIPCDeviceTalk = false;
    /**
     * Task GUID of the current listen session, reused by its close request.
     */
    private GUID m_iAudioTaskGuid;

    /**
     * Opens or closes listening on a channel using the live commands 1281/1282 with stream type 6.
     * The flag is switched under m_audioDecodeLock, the lock the decode paths use. A close stops
     * the listen player, resets the format and carries the same task GUID as the open. destID is
     * the channel node, not the device.
     */
    @Override
    public void sendRequestAudioMessage(boolean bOpen, ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo) {
        m_audioDecodeLock.lock();
        m_bOpenAudio = bOpen;
        m_audioDecodeLock.unlock();

        if (m_bOpenAudio) {
            m_CurAudioChannel = channelInfo.channelIndex;
        } else {
            m_CurAudioChannel = 0;
            exitAudioPlayer(true);
            m_iAudioFormat = -1;
        }

        if (bOpen) {
            m_iAudioTaskGuid = GUID.GetRandomGUID();
            m_bFirstAudio = true;
        }

        NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK extue = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK();
        extue.cmdextend.byDirect = 0x02;
        extue.taskguid = m_iAudioTaskGuid;
        extue.isStart = (byte) (bOpen ? 0x01 : 0x02);
        extue.cmdextend.guidLink = GUID.GetRandomGUID();
        if (login_success_info != null) {
            extue.cmdextend.sourceID = login_success_info.nodeID;
        }
        extue.cmdextend.destID = channelInfo.nodeID;

        NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO ctrlInfo = new NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO();
        ctrlInfo.byPlayAudio = 0;
        ctrlInfo.streamType = 6;
        ctrlInfo.chNO = channelInfo.Index;
        ctrlInfo.nodeID.nodeID_GUID = channelInfo.nodeID;

        int iCmd = bOpen ? 1281 : 1282;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建字节流
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(extue.serialize(), 0, EXTEND_TASK_SIZE);
            dos.write(ctrlInfo.serialize(), 0, NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO.GetStructSize());
            EncodeSendPacket(iCmd, 2, baos.toByteArray(), NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO.GetStructSize());
            dos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens or closes two-way talk with 1793/1794 (REQUEST_TALKBACK_BEGIN/END) and stream type 8.
     * An open takes a new task GUID and records the channel, the device and the IPC flag. A close
     * stops the talk player and recorder first and clears the channel, and only then is
     * m_bOpenTalk switched under the decode lock, which stops sendTalkData and talk playback.
     */
    @Override
    public void sendRequestTalkMessage(boolean bOpen, boolean isIPCDeiviceTalk, ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo, ConfigPack_Struct_Def.RES_DEVICE_INFO deviceInfo) {
        if (!bOpen) {
            exitAudioPlayer(false);

            exitAudioRecorder();

            mTalkChannelGuid = GUID_NULL;
        } else {
            m_iTalkTaskGuid = GUID.GetRandomGUID();
            mTalkChannelGuid = channelInfo.nodeID;
            mTalkDeviceGuid = deviceInfo.nodeID;
            m_bFirstTalk = true;
            mIsIPCDeviceTalk = isIPCDeiviceTalk;
        }

        m_audioDecodeLock.lock();
        m_bOpenTalk = bOpen;
        m_audioDecodeLock.unlock();

        NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK extue = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK();
        extue.cmdextend.byDirect = 0x02;
        extue.taskguid = m_iTalkTaskGuid;
        extue.isStart = (byte) (bOpen ? 0x01 : 0x02);
        extue.cmdextend.guidLink = GUID.GetRandomGUID();
        if (login_success_info != null) {
            extue.cmdextend.sourceID = login_success_info.nodeID;
        }
        extue.cmdextend.destID = channelInfo.nodeID;

        NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO ctrlInfo = new NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO();
        ctrlInfo.byPlayAudio = 0;
        ctrlInfo.streamType = 8;
        ctrlInfo.chNO = channelInfo.Index;
        ctrlInfo.nodeID.nodeID_GUID = channelInfo.nodeID;

        int iCmd = 0;
        if (bOpen) {
            iCmd = 1793;
        } else {
            iCmd = 1794;
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建字节流
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(extue.serialize(), 0, EXTEND_TASK_SIZE);
            dos.write(ctrlInfo.serialize(), 0, NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO.GetStructSize());
            EncodeSendPacket(iCmd, 2, baos.toByteArray(), NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO.GetStructSize());

            dos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes one 640-byte PCM chunk as G.711 and sends it as a complete talk packet. Chunks of
     * any other size, a closed talk session or a missing codec drop the chunk. isAndroidData picks
     * between the two encoder entry points.
     */
    @Override
    public void sendTalkData(byte[] data, int dataLen, boolean isAndroidData, int dataType) {
        if (dataLen != 640)
            return;

        if (!m_bOpenTalk)
            return;

        if (m_G711Decode == null) return;
        m_audioDecodeLock.lock();
        byte[] localAudioBuffer;
        if (isAndroidData) {
            localAudioBuffer = m_G711Decode.EncodeOneAudioStream(data, dataLen);
        } else {
            localAudioBuffer = m_G711Decode.DVR4EncodeOneAudioStream(data, dataLen);
        }
        // Read under the same lock as the encode call, so another thread's encode on the shared
        // codec cannot come between the two.
        int localAudioBufferLength = m_G711Decode.GetEncodeAudioLength();

        m_audioDecodeLock.unlock();
        if (localAudioBufferLength == 0)
            return;

        GUID channelID = mTalkChannelGuid;
        if (channelID == null) {
            Logger.info("requestLive channelID is NULL!");
            return;
        }

        FrameAudioExtensionInfo audioInfo = new FrameAudioExtensionInfo();
        audioInfo.byChannels = 1;
        // Format fields: one channel, 8 bits, 8000 samples per second and encode type 1, the code
        // that playAudio decodes through the G.711 DVR4 path.
        audioInfo.wAudioEncodeType = 1;
        audioInfo.wBitsPerSample = 8;
        audioInfo.wAvgBytesPerSec = 8000;
        audioInfo.dwSamplesPerSec = 8000;

        FrameHeadInfo frameHeadInfo = new FrameHeadInfo();
        frameHeadInfo.byExtInfoLen = (byte) FrameAudioExtensionInfo.GetStructSize();
        frameHeadInfo.byFrameType = 1;
        frameHeadInfo.dwRealFrameLen = localAudioBufferLength;

        StreamHeadInfo header = new StreamHeadInfo();
        header.swFlag = NVMS_Define.STREAMHEADERFLAG;
        header.swProductID = 259;
        header.nodeID = channelID;
        // The lengths nest: dwBufferLen covers frame header, extension and payload; cmd.dwDataLen
        // adds the stream header; head.iLen adds the command and extension headers. E.g. an
        // encoded length of 320 gives dwBufferLen = FRAME_HEADER_SIZE + 320 + the audio extension
        // size.
        header.dwBufferLen = FRAME_HEADER_SIZE + frameHeadInfo.dwRealFrameLen + frameHeadInfo.byExtInfoLen;

        NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND extue = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND();
        extue.byDirect = 0x02;
        extue.guidLink = GUID.GetRandomGUID();
        if (login_success_info != null) {
            extue.sourceID = login_success_info.nodeID;
        }
        extue.destID = channelID;

        NetProtocolDefine_ForNVMS.ECMS_PACKCMD cmd = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD();
        // byExtendInfo 1 pairs with the pack-style header, and no reply is requested; command type
        // 196609 maps to TALKBACK_STREAM in getCommonCMDType.
        cmd.byExtendInfo = 1;
        cmd.byHasReply = 0;
        cmd.dwCmdID = 0;
        cmd.dwCmdType = 196609;
        cmd.dwDataLen = STREAM_HEADER_SIZE + header.dwBufferLen;

        NetProtocolDefine_ForNVMS.DATA_HEAD head = new NetProtocolDefine_ForNVMS.DATA_HEAD();
        head.headFlag = 825307441;
        head.iLen = CMDSIZE + cmd.dwDataLen + EXTEND_PACK_SIZE;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建字节流
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(head.serialize(), 0, DATASIZE);
            dos.write(cmd.serialize(), 0, CMDSIZE);
            dos.write(extue.serialize(), 0, EXTEND_PACK_SIZE);
            dos.write(header.serialize(), 0, STREAM_HEADER_SIZE);
            dos.write(frameHeadInfo.serialize(), 0, FRAME_HEADER_SIZE);
            dos.write(audioInfo.serialize(), 0, FrameAudioExtensionInfo.GetStructSize());
            dos.write(localAudioBuffer, 0, localAudioBufferLength);

            // This send passes the whole framed packet, head included, whereas EncodeSendPacket
            // passes on only the caller's body bytes.
            sendMessageWithSDK(baos.toByteArray(), 196609);

            dos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The only place mServerCallback is set; the base class receives the same callback.
     */
    @Override
    public void setPlatformServerCallback(PlatformServerCallback callback) {
        mServerCallback = callback;
        setPlatformCallback(callback);
    }

    /**
     * Decodes one received audio frame with the codec that matches iAudioFormat and plays the PCM
     * on the listen player (audio true) or the talk player. Codes 0 and 2 use the ADPCM codec; 1
     * and 6 use the G.711 DVR4 decoder with mode 1 or 2; 3, 4 and 7 use the plain G.711 decoder
     * with mode 1 or 2. Any other code, including -1, plays nothing. The lock covers only decoding
     * and the length read, not playback.
     */
    private void playAudio(byte[] pData, int len, int iAudioFormat, boolean audio) {
        Logger.debug(TAG, "playAudio: audio data type:" + iAudioFormat);
        switch (iAudioFormat) {
            case 0:
            case 2:
                m_audioDecodeLock.lock();
                byte[] decodebufferg726 = m_ADPCMDecode.DecodeOneAudioStream(pData, len, 1);
                int decodebufferLengthg726 = m_ADPCMDecode.GetDecodeAudioLength();

                m_audioDecodeLock.unlock();

                playPCM(decodebufferg726, decodebufferLengthg726, audio);
                break;
            case 1:
                m_audioDecodeLock.lock();
                byte[] decodebuffer = m_G711Decode.DVR4DecodeOneAudioStream(pData, len, 1);
                int decodebufferLength = m_G711Decode.GetDecodeAudioLength();
                m_audioDecodeLock.unlock();

                playPCM(decodebuffer, decodebufferLength, audio);
                break;
            case 3:
            case 4:
                m_audioDecodeLock.lock();

                byte[] decodebufferpcm8 = m_G711Decode.DecodeOneAudioStream(pData, len, 1);
                int decodebufferLengthpcm8 = m_G711Decode.GetDecodeAudioLength();
                m_audioDecodeLock.unlock();

                playPCM(decodebufferpcm8, decodebufferLengthpcm8, audio);
                break;
            case 6:
                m_audioDecodeLock.lock();
                byte[] decodebufferDvr = m_G711Decode.DVR4DecodeOneAudioStream(pData, len, 2);
                int decodebufferLengthDvr = m_G711Decode.GetDecodeAudioLength();
                m_audioDecodeLock.unlock();

                playPCM(decodebufferDvr, decodebufferLengthDvr, audio);
                break;
            case 7:

                m_audioDecodeLock.lock();
                byte[] decodebuffer160 = m_G711Decode.DecodeOneAudioStream(pData, len, 2);
                int decodebufferLength160 = m_G711Decode.GetDecodeAudioLength();
                m_audioDecodeLock.unlock();

                playPCM(decodebuffer160, decodebufferLength160, audio);
                break;
            default:
                break;
        }
    }


    /**
     * Fills a command record with byExtendInfo, iExtendLen, a fresh ID from createCmdID and
     * protocol version 5, and sends under iCmdType. The bytes handed to sendMessageWithSDK are
     * bExtendInfo exactly as the caller built it, starting with its extension header.
     */
    public void EncodeSendPacket(int iCmdType, int byExtendInfo, byte[] bExtendInfo, int iExtendLen) {
        NetProtocolDefine_ForNVMS.ECMS_PACKCMD cmd = new NetProtocolDefine_ForNVMS.ECMS_PACKCMD();
        cmd.byExtendInfo = (byte) byExtendInfo;
        cmd.byHasReply = 1;
        cmd.dwCmdID = NVMS_Define.createCmdID();
        cmd.dwCmdType = iCmdType;
        cmd.dwDataLen = iExtendLen;
        cmd.cmdProtocolVer = 5;

        NetProtocolDefine_ForNVMS.DATA_HEAD head = new NetProtocolDefine_ForNVMS.DATA_HEAD();
        head.headFlag = 825307441;
        head.iLen = CMDSIZE + bExtendInfo.length;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建字节流
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(head.serialize(), 0, DATASIZE);
            dos.write(cmd.serialize(), 0, CMDSIZE);
            dos.write(bExtendInfo, 0, bExtendInfo.length);
            dos.close();
            baos.close();
            sendMessageWithSDK(bExtendInfo, iCmdType);
        } catch (IOException e) {
            Logger.error("EncodeSendPacket error-->" + e.toString());
        }

    }

    /**
     * Types without a CommandType mapping are dropped silently. The rest go to the media-transfer
     * server named by mServerInfo.nodeID without waiting for a reply, and any exception is only
     * printed.
     */
    private void sendMessageWithSDK(byte[] data, int iCmdType) {
        try {
            CommandType commandType = getCommonCMDType(iCmdType);
            if (commandType == null) {
                return;
            }
            Logger.debug("sendMessageWithSDK iCmdType = " + iCmdType);
            NetManager.getInstance().sendCommandNoCallback(ServerType.MEDIATRANSFER, mServerInfo.nodeID, commandType, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps only the request types this class sends; any other value returns null, which makes
     * sendMessageWithSDK drop the packet.
     */
    private CommandType getCommonCMDType(int iCmdType) {
        switch (iCmdType) {
            case 1281:
                return CommandType.REQUEST_LIVE_STREAM;
            case 1282:
                return CommandType.STOP_LIVE_STREAM;
            case 2819:
                return CommandType.GET_PTZ_PRESET;
            case 2820:
                return CommandType.GET_PTZ_CRUISE;
            case 2817:
                return CommandType.PTZ_MOVE;
            case 2821:
                return CommandType.PTZ_3DCONTROL;
            case 2049:
                return CommandType.REQUEST_REC_EVENT_SEARCH_TRANSFER;
            case 2055:
                return CommandType.REQUEST_REC_DATA_STOP;
            case 2051:
                return CommandType.REQUEST_REC_DATA_PLAY;
            case 2059:
                return CommandType.KEY_FRAME_FORWARD;
            case 2061:
                return CommandType.REQUEST_REC_REWIND;
            case 2056:
                return CommandType.REQUEST_REC_INDEX;
            case 1793:
                return CommandType.REQUEST_TALKBACK_BEGIN;
            case 1794:
                return CommandType.REQUEST_TALKBACK_END;
            case 196609:
                return CommandType.TALKBACK_STREAM;
            default:
                return null;
        }
    }

    /**
     * Translates PTZ_COMMAND codes into the sub-command numbers sent in dwSubCmdType. E.g.
     * PTZCOMMAND_LEFT (1) becomes 3 and PTZCOMMAND_UP (3) becomes 1. The zoom, iris and near/far
     * pairs come out swapped, e.g. ZOOMOUT (11) becomes 12. Codes without a case, such as preset
     * set or delete and cruise setup, give 0.
     */
    private int transCommandType(int iPTZCommand) {
        int ret = 0;
        switch (iPTZCommand) {
            case PTZ_COMMAND.PTZCOMMAND_STOP:
                ret = 100;
                break;
            case PTZ_COMMAND.PTZCOMMAND_UP:
                ret = 1;
                break;
            case PTZ_COMMAND.PTZCOMMAND_DOWN:
                ret = 2;
                break;
            case PTZ_COMMAND.PTZCOMMAND_LEFT:
                ret = 3;
                break;
            case PTZ_COMMAND.PTZCOMMAND_RIGHT:
                ret = 4;
                break;
            case PTZ_COMMAND.PTZCOMMAND_LEFT_UP:
                ret = 5;
                break;
            case PTZ_COMMAND.PTZCOMMAND_LEFT_DOWN:
                ret = 6;
                break;
            case PTZ_COMMAND.PTZCOMMAND_RIGHT_UP:
                ret = 7;
                break;
            case PTZ_COMMAND.PTZCOMMAND_RIGHT_DOWN:
                ret = 8;
                break;
            case PTZ_COMMAND.PTZCOMMAND_ZOOMOUT:
                ret = 12;
                break;
            case PTZ_COMMAND.PTZCOMMAND_ZOOMIN:
                ret = 11;
                break;
            case PTZ_COMMAND.PTZCOMMAND_IRISOPEN:
                ret = 14;
                break;
            case PTZ_COMMAND.PTZCOMMAND_IRISCLOSE:
                ret = 13;
                break;
            case PTZ_COMMAND.PTZCOMMAND_PRESET_GO:
                ret = 101;
                break;
            case PTZ_COMMAND.PTZCOMMAND_NEAR:
                ret = 10;
                break;
            case PTZ_COMMAND.PTZCOMMAND_FAR:
                ret = 9;
                break;
            //cruise
            case PTZ_COMMAND.PTZCOMMAND_CURISE_RUN:
                ret = 102;
                break;
            case PTZ_COMMAND.PTZCOMMAND_CURISE_STOP:
                ret = 104;
                break;

        }

        return ret;
    }

    /**
     * Caller-side PTZ codes; the PTZCOMMAND_ values are what transCommandType takes as input.
     */
    public static class PTZ_COMMAND {
        public static final int PTZCOMMAND_STOP = 0;
        public static final int PTZCOMMAND_LEFT = 1;
        public static final int PTZCOMMAND_RIGHT = 2;
        public static final int PTZCOMMAND_UP = 3;
        public static final int PTZCOMMAND_DOWN = 4;
        public static final int PTZCOMMAND_LEFT_UP = 5;
        public static final int PTZCOMMAND_LEFT_DOWN = 6;
        public static final int PTZCOMMAND_RIGHT_UP = 7;
        public static final int PTZCOMMAND_RIGHT_DOWN = 8;
        public static final int PTZCOMMAND_NEAR = 9;
        public static final int PTZCOMMAND_FAR = 10;
        public static final int PTZCOMMAND_ZOOMOUT = 11;
        public static final int PTZCOMMAND_ZOOMIN = 12;
        public static final int PTZCOMMAND_IRISOPEN = 13;
        public static final int PTZCOMMAND_IRISCLOSE = 14;
        public static final int PTZCOMMAND_PRESET_SET = 15;
        public static final int PTZCOMMAND_PRESET_GO = 16;
        public static final int PTZCOMMAND_PRESET_DEL = 17;
        public static final int PTZCOMMAND_CURISE_CFG = 18;
        public static final int PTZCOMMAND_CURISE_SET = 20;
        public static final int PTZCOMMAND_CURISE_RUN = 22;
        public static final int PTZCOMMAND_CURISE_STOP = 23;
        public static final int PTZCOMMAND_CURISE_DEL = 24;
        public static final int PTZCOMMAND_CURISE_ENTER_MODE = 19;
        public static final int PTZCOMMAND_CURISE_LEAVE_MODE = 21;

        public static final int PTZCMD_MOVE = 0;
        public static final int PTZCMD_PRESETSET = 1;
        public static final int PTZCMD_PRESETGO = 2;
        public static final int PTZCMD_CRUISESET = 3;
        public static final int PTZCMD_CRUISE_RUN = 4;
        public static final int PTZCMD_CRUISE_STOP = 5;
        public static final int PTZCMD_CRUISE_DEL = 6;
    }
}
