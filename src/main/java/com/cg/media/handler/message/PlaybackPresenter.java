/*
 * Runs point-play, playback and live-transfer sessions for a camera channel and turns incoming
 * stream packets into video and audio frames for a StreamHandler. Request methods read the play
 * source (0 selects the storage server, 1 the transfer server), build a request with
 * RequestFactory and send it through NetManager. Starting point play or playback stores the task
 * GUID in currentTaskGuid and registers this object as a packet listener, and the stop methods
 * clear both. NetManager then calls parseCommand, which skips the extension header and passes the
 * rest to parseStreamData; that method decodes the stream head, frame head and extension into
 * reused fields and forwards frames to the callback. liveTaskGuid tracks a separate live stream
 * that startLiveTransfer opens and stopAudioRequest closes, and the build*Message methods only
 * pack values into android Message objects.
 */
package com.cg.media.handler.message;

import android.annotation.SuppressLint;
import android.os.Message;

import com.cg.media.base.contract.PlaybackMessageBuilder;
import com.cg.media.base.contract.StreamHandler;
import com.cg.media.bean.FrameAudioExtensionInfo;
import com.cg.media.bean.FrameHeadInfo;
import com.cg.media.bean.FrameVideoExtensionInfo;
import com.cg.media.bean.StreamHeadInfo;
import com.cg.media.filter.bean.PlayBackFilterBean;
import com.cg.media.ptz.parser.RequestFactory;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.AudioState;
import com.cg.media.widget.videoview.bean.PlayBackState;
import com.cg.media.widget.videoview.bean.PlayerState;
import com.cg.media.widget.videoview.bean.RecordState;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.cg.media.widget.videoview.bean.state.PlayState;
import com.cg.media.widget.videoview.bean.request.RequestLiveStreamBean;
import com.cg.media.widget.videoview.bean.request.RequestPlaybackSpeedBean;
import com.cg.media.widget.videoview.bean.request.RequestPlaybackStreamBean;
import com.cg.media.widget.videoview.bean.request.RequestRecEventCtrlBean;
import com.cg.media.widget.videoview.bean.request.RequestReplayIndexBean;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.bean.nvms.NVMS_Define;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_base.utils.AlarmUtils;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.protocol.CommandParser;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.zalvoto.f_tvt_net.socket.bean.CMDExtend;
import com.zalvoto.f_tvt_net.socket.bean.CMDTaskExtend;
import com.beldevo.network.FallingEventInfo;
import com.beldevo.network.Frame;
import com.beldevo.network.ServerNVMSHeader;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PlaybackPresenter extends PlaybackMessageBuilder implements CommandParser {
    /**
     * Node of the active session; parseStreamData drops packets whose stream-head nodeID differs
     * from this node's id, and while it is null every packet is accepted.
     */
    private TreeNode cameraNode;
    /**
     * Filter kept by startPlayback so that requestRecordIndex, which is called from the stream
     * parser without a filter argument, can still pick the play source.
     */
    private PlayBackFilterBean playBackFilter;
    /**
     * Both head sizes are read once and used to step dataOffset past each head in every packet.
     */
    final int streamHeadSize = StreamHeadInfo.GetStructSize();
    final int frameHeadSize = FrameHeadInfo.GetStructSize();
    /**
     * Shared target for audio frame copies; isAudioFrameInBounds rejects frames longer than its
     * 25000 bytes, and the same array goes to the callback each time, so its contents are
     * overwritten by the next audio frame.
     */
    byte[] frameBuffer = new byte[25000];
    /**
     * Task of the current point play or playback, or null when none is active; stop methods treat
     * null as already stopped, and handleTaskExtend matches completion notices against it.
     */
    private GUID currentTaskGuid = null;
    /**
     * Task of the live transfer stream; while it is set, startLiveTransfer refuses to start
     * another one, and it is reset only by clearLiveTaskGuid or a failed send.
     */
    private GUID liveTaskGuid = null;
    /**
     * These decode holders are created on first use and reused, so a field not refreshed by the
     * current packet keeps the value of an earlier one; this matters for videoExtInfo, whose width
     * and height carry over to frames that have no extension.
     */
    StreamHeadInfo streamHead = null;
    FrameHeadInfo frameHead = null;
    FrameVideoExtensionInfo videoExtInfo = null;
    FrameAudioExtensionInfo audioExtInfo = null;
    /**
     * Read cursor into the current payload; parseFallingEvents reads it after parseStreamData has
     * moved it past the extension, so the two must run in that order.
     */
    int dataOffset = 0;
    FallingEventInfo fallingEventInfo = FallingEventInfo.getInstances();
    /**
     * Bytes of falling-event records found in the latest video packet; reset at the start of each
     * parseFallingEvents call and copied onto the Frame when above zero.
     */
    private int fallEventLength = 0;
    StreamHandler callback;

    public PlaybackPresenter(StreamHandler callback) {
        this.callback = callback;
    }

    /**
     * Sends a replay-index request with no observer, so every failure is silent: a node that is
     * not a channel, no stored filter, a source other than 0 or 1, or a missing server or
     * destination makes it return with nothing sent. Source 0 routes to the storage server and
     * also targets it, while source 1 routes through the transfer server and targets the device
     * node.
     */
    @Override
    public void requestRecordIndex(TreeNode nodeEx, int streamtype) {
        GUID destid;
        GUID serverId;
        ServerType serverType;
        ConfigPack_Struct_Def.RES_CHANNEL_INFO deviceInfo = nodeEx instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO ? (ConfigPack_Struct_Def.RES_CHANNEL_INFO) nodeEx : null;
        if (deviceInfo == null) {
            return;
        }
        PlayBackFilterBean playBackFilterBean = this.playBackFilter;
        // The filter is set only by startPlayback, so this does nothing before playback starts or
        // after stopPlayback clears it.
        if (playBackFilterBean != null && playBackFilterBean.getPlaySource() != null) {
            if (this.playBackFilter.getPlaySource().getItemValue() == 0) {
                ConfigPack_Struct_Def.RES_SERVER_INFO server = AppState.currentConfig.getStorageServer(deviceInfo);
                serverId = server != null ? server.nodeID : null;
                destid = serverId;
            } else if (this.playBackFilter.getPlaySource().getItemValue() == 1) {
                ConfigPack_Struct_Def.RES_SERVER_INFO server2 = AppState.currentConfig.getTransferServer(deviceInfo);
                serverId = server2 != null ? server2.nodeID : null;
                destid = deviceInfo.deviceNodeID;
            } else {
                return;
            }
            if (serverId == null) {
                return;
            }
            if (destid == null) {
                return;
            }
            // The request carries currentTaskGuid as it stands, which may be null when no session
            // is active.
            RequestReplayIndexBean requstPlaybackStream = RequestFactory.buildReplayIndexRequest(this.currentTaskGuid, destid, streamtype);
            // Sources other than 0 and 1 already returned above, so serverType is never null when
            // the send runs.
            if (this.playBackFilter.getPlaySource().getItemValue() == 0) {
                serverType = ServerType.STORAGE;
            } else if (this.playBackFilter.getPlaySource().getItemValue() == 1) {
                serverType = ServerType.MEDIATRANSFER;
            } else {
                serverType = null;
            }
            // A serialize failure is only printed; no caller hears of it.
            try {
                NetManager.getInstance().sendCommandNoCallback(serverType, serverId, CommandType.REQUEST_REC_INDEX, requstPlaybackStream.serialize());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every builder below fills a fresh Message with fixed what and arg1 codes plus the given data
     * and sends nothing itself; the codes are read elsewhere, so changing one here has to match
     * the reader.
     */
    @Override
    public Message buildPlaybackPauseMessage() {
        Message message = new Message();
        message.what = 3004;
        message.arg1 = 1049607;
        return message;
    }

    /**
     * Only arg1 is set, so what keeps its default of 0.
     */
    @Override
    public Message buildPlaybackResumeMessage() {
        Message message = new Message();
        message.arg1 = 1049858;
        return message;
    }

    @Override
    public Message buildPlaybackStopMessage() {
        Message message = new Message();
        message.what = 3002;
        message.arg1 = 1049603;
        return message;
    }

    @Override
    public Message buildPlaybackDataMessage(PlayState playState) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1050369;
        message.obj = playState;
        return message;
    }

    /**
     * Opens the live transfer stream through the channel's transfer server, reporting to the
     * observer. A second call while liveTaskGuid is set returns at once and sends nothing to the
     * observer; a node that is not a channel or has no transfer server gets an
     * IllegalArgumentException followed by onComplete.
     */
    @Override
    public void startLiveTransfer(TreeNode nodeEx, BaseObserver<byte[]> observer) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO deviceInfo = nodeEx instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO ? (ConfigPack_Struct_Def.RES_CHANNEL_INFO) nodeEx : null;
        if (deviceInfo != null) {
            if (this.liveTaskGuid != null) {
                return;
            }
            RequestLiveStreamBean request = RequestFactory.buildDefaultLiveStreamRequest(deviceInfo);
            ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(deviceInfo);
            if (serverInfo == null) {
                observer.onError(new IllegalArgumentException("Params error,serverGuid not found"));
                observer.onComplete();
                return;
            }
            try {
                // The task GUID is stored before sending so the guard above blocks repeated starts
                // right away; it is reset if serialization throws so a later call can try again.
                this.liveTaskGuid = request.getTaskExtend().taskguid;
                NetManager.getInstance().sendCommand(ServerType.MEDIATRANSFER, serverInfo.nodeID, CommandType.REQUEST_LIVE_STREAM, request.serialize(), observer);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                this.liveTaskGuid = null;
                return;
            }
        }
        observer.onError(new IllegalArgumentException("Params error,camera node not found"));
        observer.onComplete();
    }

    /**
     * Uses Message.obtain, which takes a Message from the pool instead of allocating one. arg2 is
     * time divided by 1,000,000 and cast to int, so 7,500,000,000 becomes 7500; a quotient beyond
     * int range wraps.
     */
    @Override
    public Message buildScreenMessage(long time, ScreenState state) {
        Message message = Message.obtain();
        message.what = 3004;
        if (ScreenState.LANDSCAPE == state) {
            message.arg1 = 1049608;
        } else {
            message.arg1 = 1049606;
        }
        message.arg2 = (int) (time / 1000000L);
        return message;
    }

    /**
     * Stops the point-play stream named by currentTaskGuid. With no active task it emits an empty
     * byte array and completes, so stopping an idle window counts as success; a node that is not a
     * channel or has no transfer server gets an error instead.
     */
    @Override
    public void stopPointPlay(TreeNode nodeEx, int winId, BaseObserver<byte[]> observer) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO deviceInfo = nodeEx instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO ? (ConfigPack_Struct_Def.RES_CHANNEL_INFO) nodeEx : null;
        if (deviceInfo != null) {
            if (this.currentTaskGuid == null) {
                observer.onNext(new byte[0]);
                observer.onComplete();
                return;
            }
            // The stop request reuses the current task GUID so the server can tell which stream to
            // close.
            RequestLiveStreamBean request = RequestFactory.buildLiveStreamRequest(deviceInfo, winId, this.currentTaskGuid);
            ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(deviceInfo);
            if (serverInfo == null) {
                observer.onError(new IllegalArgumentException("Params error,serverGuid not found"));
                observer.onComplete();
                return;
            }
            try {
                // cameraNode is cleared and the listener removed before sending, so packets still
                // arriving for the old stream are no longer parsed. serialize runs as an argument
                // of sendCommand, so if it throws, these two steps are done but currentTaskGuid
                // stays set.
                this.cameraNode = null;
                Logger.log("停止播放一个点位 currentCameraTaskGuid = " + this.currentTaskGuid.GetGuidString());
                NetManager.getInstance().removePacketListener(this);
                NetManager.getInstance().sendCommand(ServerType.MEDIATRANSFER, serverInfo.nodeID, CommandType.STOP_LIVE_STREAM, request.serialize(), observer);
                this.currentTaskGuid = null;
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        observer.onError(new IllegalArgumentException("Params error,camera node not found"));
        observer.onComplete();
    }

    @Override
    public Message buildCameraMessage(PlayState playState) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1050113;
        message.obj = playState;
        return message;
    }

    /**
     * Uses the pooled Message.obtain like buildScreenMessage; arg2 carries the window and obj the
     * decoded frame.
     */
    @Override
    public Message buildFrameMessage(Frame frame, int winId) {
        Message message = Message.obtain();
        message.what = 3001;
        message.arg1 = 1050624;
        message.arg2 = winId;
        message.obj = frame;
        return message;
    }

    /**
     * The int position is autoboxed into obj as an Integer.
     */
    @Override
    public Message buildPositionMessage(int winId, int position) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1049610;
        message.arg2 = winId;
        message.obj = position;
        return message;
    }

    @Override
    public Message buildPlaybackStateMessage(PlayBackState playBackState) {
        Message message = new Message();
        message.what = 3004;
        message.arg1 = 1049609;
        message.obj = playBackState;
        return message;
    }

    /**
     * Starts recorded playback of one channel for the given timeline item. Channel node, filter,
     * play source and item must all be present, and the source picks the server: 0 uses the
     * storage server as both server and destination, 1 the transfer server with the channel's
     * nodeID as destination. A missing server or a source other than 0 or 1 ends in an error
     * followed by onComplete.
     */
    @Override
    public void startPlayback(TreeNode nodeEx, int winId, PlayBackFilterBean playBackFilter, TimelineItem item, BaseObserver<byte[]> observer) {
        GUID destid;
        GUID serverId;
        ServerType serverType;
        ConfigPack_Struct_Def.RES_CHANNEL_INFO deviceInfo = nodeEx instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO ? (ConfigPack_Struct_Def.RES_CHANNEL_INFO) nodeEx : null;
        if (deviceInfo != null && playBackFilter != null && playBackFilter.getPlaySource() != null && item != null) {
            if (playBackFilter.getPlaySource().getItemValue() == 0) {
                ConfigPack_Struct_Def.RES_SERVER_INFO server = AppState.currentConfig.getStorageServer(deviceInfo);
                serverId = server != null ? server.nodeID : null;
                destid = serverId;
            } else if (playBackFilter.getPlaySource().getItemValue() == 1) {
                ConfigPack_Struct_Def.RES_SERVER_INFO server2 = AppState.currentConfig.getTransferServer(deviceInfo);
                serverId = server2 != null ? server2.nodeID : null;
                destid = deviceInfo.nodeID;
            } else {
                destid = null;
                serverId = null;
            }
            if (serverId == null) {
                observer.onError(new IllegalArgumentException("Params error,serverGuid not found"));
                observer.onComplete();
                return;
            }
            // The destination is not checked for null here; it is passed to the factory as
            // resolved.
            RequestPlaybackStreamBean request = RequestFactory.buildPlaybackStreamRequest(deviceInfo, destid, winId, playBackFilter, item);
            if (playBackFilter.getPlaySource().getItemValue() == 0) {
                serverType = ServerType.STORAGE;
            } else if (playBackFilter.getPlaySource().getItemValue() == 1) {
                serverType = ServerType.MEDIATRANSFER;
            } else {
                serverType = null;
            }
            try {
                // Task, camera node and filter are stored and the listener added before sending,
                // so the first stream packets of the reply are already matched against the new
                // task and node. If serialization throws, task, node and listener are rolled back
                // and the observer gets the exception.
                this.currentTaskGuid = request.getTaskExtend().taskguid;
                Logger.log("开始回放一个点位 currentCameraTaskGuid = " + this.currentTaskGuid.GetGuidString());
                this.cameraNode = nodeEx;
                this.playBackFilter = playBackFilter;
                NetManager.getInstance().addPacketListener(this);
                NetManager.getInstance().sendCommand(serverType, serverId, CommandType.REQUEST_REC_DATA_PLAY, request.serialize(), observer);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                this.currentTaskGuid = null;
                this.cameraNode = null;
                NetManager.getInstance().removePacketListener(this);
                observer.onError(e);
                observer.onComplete();
                return;
            }
        }
        observer.onError(new IllegalArgumentException("Params error,camera node not found"));
        observer.onComplete();
    }

    /**
     * Stops the playback named by currentTaskGuid using the same server selection as
     * startPlayback, except that source 1 targets deviceNodeID. With no active task it emits an
     * empty array and completes; a missing server or destination each give their own
     * IllegalArgumentException.
     */
    @Override
    public void stopPlayback(TreeNode nodeEx, PlayBackFilterBean playBackFilter, int winId, BaseObserver<byte[]> observer) {
        GUID destid;
        GUID serverId;
        ServerType serverType;
        ConfigPack_Struct_Def.RES_CHANNEL_INFO deviceInfo = nodeEx instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO ? (ConfigPack_Struct_Def.RES_CHANNEL_INFO) nodeEx : null;
        if (deviceInfo != null && playBackFilter != null && playBackFilter.getPlaySource() != null) {
            if (this.currentTaskGuid == null) {
                observer.onNext(new byte[0]);
                observer.onComplete();
                return;
            }
            if (playBackFilter.getPlaySource().getItemValue() == 0) {
                ConfigPack_Struct_Def.RES_SERVER_INFO server = AppState.currentConfig.getStorageServer(deviceInfo);
                serverId = server != null ? server.nodeID : null;
                destid = serverId;
            } else if (playBackFilter.getPlaySource().getItemValue() == 1) {
                ConfigPack_Struct_Def.RES_SERVER_INFO server2 = AppState.currentConfig.getTransferServer(deviceInfo);
                serverId = server2 != null ? server2.nodeID : null;
                destid = deviceInfo.deviceNodeID;
            } else {
                destid = null;
                serverId = null;
            }
            if (serverId == null) {
                observer.onError(new IllegalArgumentException("Params error,serverGuid not found"));
                observer.onComplete();
                return;
            } else if (destid == null) {
                observer.onError(new IllegalArgumentException("Params error,destGuid not found"));
                observer.onComplete();
                return;
            } else {
                // Built while currentTaskGuid still holds the task to stop; the fields are cleared
                // only after this.
                RequestPlaybackStreamBean requstPlaybackStream = RequestFactory.buildPlaybackDateRequest(deviceInfo, this.currentTaskGuid, destid, winId, playBackFilter);
                if (playBackFilter.getPlaySource().getItemValue() == 0) {
                    serverType = ServerType.STORAGE;
                } else if (playBackFilter.getPlaySource().getItemValue() == 1) {
                    serverType = ServerType.MEDIATRANSFER;
                } else {
                    serverType = null;
                }
                try {
                    // Session state and the listener go before the send, so late packets of the
                    // stopped stream are ignored and handleTaskExtend no longer matches its
                    // completion notice.
                    Logger.log("停止回放一个点位 currentCameraTaskGuid = " + this.currentTaskGuid.GetGuidString());
                    this.currentTaskGuid = null;
                    this.cameraNode = null;
                    this.playBackFilter = null;
                    NetManager.getInstance().removePacketListener(this);
                    NetManager.getInstance().sendCommand(serverType, serverId, CommandType.REQUEST_REC_DATA_STOP, requstPlaybackStream.serialize(), observer);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        observer.onError(new IllegalArgumentException("Params error,camera node not found"));
        observer.onComplete();
    }

    /**
     * Sends one step command for the active playback: isNext picks KEY_FRAME_FORWARD, otherwise
     * REQUEST_REC_REWIND. Unlike the stop methods, having no active task is an error here. The
     * clientid and destid longs go to the request as given, while the routing destination destid2
     * comes from the play source as in stopPlayback.
     */
    @Override
    public void sendPlaybackControl(TreeNode nodeEx, PlayBackFilterBean playBackFilter, long clientid, long destid, boolean isNext, BaseObserver<byte[]> observer) {
        GUID destid2;
        GUID serverId;
        ServerType serverType;
        ConfigPack_Struct_Def.RES_CHANNEL_INFO deviceInfo = nodeEx instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO ? (ConfigPack_Struct_Def.RES_CHANNEL_INFO) nodeEx : null;
        if (deviceInfo != null && playBackFilter != null && playBackFilter.getPlaySource() != null) {
            if (this.currentTaskGuid == null) {
                observer.onError(new IllegalArgumentException("Params error,currentCameraTaskGuid not found"));
                observer.onComplete();
                return;
            } else if (playBackFilter.getPlaySource().getItemValue() == 0) {
                ConfigPack_Struct_Def.RES_SERVER_INFO server = AppState.currentConfig.getStorageServer(deviceInfo);
                serverId = server != null ? server.nodeID : null;
                destid2 = serverId;
            } else if (playBackFilter.getPlaySource().getItemValue() == 1) {
                ConfigPack_Struct_Def.RES_SERVER_INFO server2 = AppState.currentConfig.getTransferServer(deviceInfo);
                serverId = server2 != null ? server2.nodeID : null;
                destid2 = deviceInfo.deviceNodeID;
            } else {
                destid2 = null;
                serverId = null;
            }
            if (serverId == null) {
                observer.onError(new IllegalArgumentException("Params error,serverGuid not found"));
                observer.onComplete();
                return;
            } else if (destid2 == null) {
                observer.onError(new IllegalArgumentException("Params error,destGuid not found"));
                observer.onComplete();
                return;
            } else {
                CommandType commandType = isNext ? CommandType.KEY_FRAME_FORWARD : CommandType.REQUEST_REC_REWIND;
                RequestPlaybackSpeedBean request = RequestFactory.buildPlaybackSpeedRequest(this.currentTaskGuid, destid2, clientid, destid);
                if (playBackFilter.getPlaySource().getItemValue() == 0) {
                    serverType = ServerType.STORAGE;
                } else if (playBackFilter.getPlaySource().getItemValue() == 1) {
                    serverType = ServerType.MEDIATRANSFER;
                } else {
                    serverType = null;
                }
                try {
                    Logger.log("一个点位 currentCameraTaskGuid = " + this.currentTaskGuid.GetGuidString());
                    NetManager.getInstance().sendCommand(serverType, serverId, commandType, request.serialize(), observer);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        observer.onError(new IllegalArgumentException("Params error,camera node not found"));
        observer.onComplete();
    }

    /**
     * Starts a live stream for one window through the channel's transfer server. There is no guard
     * for an active task, so a second call overwrites currentTaskGuid and cameraNode; the listener
     * is added before the send so the first packets are parsed against the new node.
     */
    @Override
    public void startPointPlay(TreeNode nodeEx, int winId, BaseObserver<byte[]> observer) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO deviceInfo = nodeEx instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO ? (ConfigPack_Struct_Def.RES_CHANNEL_INFO) nodeEx : null;
        if (deviceInfo != null) {
            RequestLiveStreamBean request = RequestFactory.buildLiveStreamRequestWithType(deviceInfo, winId);
            ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(deviceInfo);
            if (serverInfo == null) {
                observer.onError(new IllegalArgumentException("Params error,serverGuid not found"));
                observer.onComplete();
                return;
            }
            try {
                this.currentTaskGuid = request.getTaskExtend().taskguid;
                Logger.log("开始播放一个点位 currentCameraTaskGuid = " + this.currentTaskGuid.GetGuidString());
                this.cameraNode = nodeEx;
                NetManager.getInstance().addPacketListener(this);
                NetManager.getInstance().sendCommand(ServerType.MEDIATRANSFER, serverInfo.nodeID, CommandType.REQUEST_LIVE_STREAM, request.serialize(), observer);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        observer.onError(new IllegalArgumentException("Params error,camera node not found"));
        observer.onComplete();
    }

    /**
     * Closes the live transfer stream named by liveTaskGuid, emitting an empty array and
     * completing when none is open. liveTaskGuid is left set here; only clearLiveTaskGuid or a
     * failed start resets it.
     */
    @Override
    public void stopAudioRequest(TreeNode nodeEx, BaseObserver<byte[]> observer) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO deviceInfo = nodeEx instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO ? (ConfigPack_Struct_Def.RES_CHANNEL_INFO) nodeEx : null;
        if (deviceInfo == null) {
            observer.onError(new IllegalArgumentException("Params error,camera node not found"));
            observer.onComplete();
        } else if (this.liveTaskGuid == null) {
            observer.onNext(new byte[0]);
            observer.onComplete();
        } else {
            RequestLiveStreamBean request = RequestFactory.buildLiveStreamRequestForTask(deviceInfo, this.liveTaskGuid);
            ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(deviceInfo);
            if (serverInfo == null) {
                observer.onError(new IllegalArgumentException("Params error,serverGuid not found"));
                observer.onComplete();
                return;
            }
            try {
                Logger.log("关闭声音请求 currentCameraTaskGuid = " + this.liveTaskGuid.GetGuidString());
                NetManager.getInstance().sendCommand(ServerType.MEDIATRANSFER, serverInfo.nodeID, CommandType.STOP_LIVE_STREAM, request.serialize(), observer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the field whatever GUID is passed in.
     */
    @Override
    public void clearLiveTaskGuid(GUID liveTaskGuid) {
        this.liveTaskGuid = null;
    }

    /**
     * Asks the storage or transfer server, chosen by play source, for the recorded events of the
     * filter's day and hands the parsed timeline items to the observer. Any other source, or a
     * missing server, ends in an IllegalArgumentException followed by onComplete.
     */
    @Override
    @SuppressLint({"SimpleDateFormat"})
    public void queryRecordEvents(PlayBackFilterBean playBackFilter, TreeNode nodeEx, final BaseObserver<List<TimelineItem>> observer) {
        GUID destid;
        ConfigPack_Struct_Def.RES_CHANNEL_INFO deviceInfo = nodeEx instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO ? (ConfigPack_Struct_Def.RES_CHANNEL_INFO) nodeEx : null;
        if (deviceInfo != null && playBackFilter != null && playBackFilter.getPlaySource() != null) {
            if (playBackFilter.getPlaySource().getItemValue() == 0) {
                ConfigPack_Struct_Def.RES_SERVER_INFO server = AppState.currentConfig.getStorageServer(deviceInfo);
                destid = server != null ? server.nodeID : null;
            } else if (playBackFilter.getPlaySource().getItemValue() != 1) {
                destid = null;
            } else {
                ConfigPack_Struct_Def.RES_SERVER_INFO server2 = AppState.currentConfig.getTransferServer(deviceInfo);
                destid = server2 != null ? server2.nodeID : null;
            }
            if (destid == null) {
                observer.onError(new IllegalArgumentException("Params error,serverGuid not found"));
                observer.onComplete();
                return;
            }
            RequestRecEventCtrlBean requstPlaybackStream = RequestFactory.buildPlaybackEventRequest(deviceInfo, playBackFilter);
            int startTime = 0;
            try {
                // Midnight of the filter date, parsed in the device's default time zone, becomes
                // Unix seconds: getTime is in milliseconds, so 1,000,000 ms becomes 1000 s. If the
                // date cannot be parsed, startTime stays 0.
                startTime = (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(playBackFilter.getDate() + " 00:00:00").getTime() / 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            final int finalStartTime = startTime;
            // Both stay null only for a source other than 0 or 1, and that case already returned
            // above because destid was null.
            CommandType type = null;
            ServerType serverType = null;
            if (playBackFilter.getPlaySource().getItemValue() == 0) {
                type = CommandType.REQUEST_REC_EVENT_SEARCH;
                serverType = ServerType.STORAGE;
            } else if (playBackFilter.getPlaySource().getItemValue() == 1) {
                type = CommandType.REQUEST_REC_EVENT_SEARCH_TRANSFER;
                serverType = ServerType.MEDIATRANSFER;
            }
            try {
                // Adapts the raw byte observer: each payload is turned into timeline items against
                // the day's start time, and completion, errors and the subscription are passed
                // straight through.
                NetManager.getInstance().sendCommand(serverType, destid, type, requstPlaybackStream.serialize(), new BaseObserver<byte[]>() {
                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    @Override
                    public void onNext(@NotNull byte[] payload) {
                        List<TimelineItem> items = RequestFactory.parseRecordSegments(payload, finalStartTime);
                        observer.onNext(items);
                    }

                    @Override
                    public void onError(@NotNull Throwable e2) {
                        observer.onError(e2);
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable playbackEvent) {
                        observer.onSubscribe(playbackEvent);
                    }
                });
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
                observer.onError(e2);
                observer.onComplete();
                return;
            }
        }
        observer.onError(new IllegalArgumentException("Params error,camera node not found"));
        observer.onComplete();
    }

    @Override
    public Message buildFilterMessage(PlayBackFilterBean playBackFilterBean) {
        Message message = new Message();
        message.what = 3004;
        message.arg1 = 1049605;
        message.obj = playBackFilterBean;
        return message;
    }

    @Override
    public Message buildTimelineMessage(List<TimelineItem> list, boolean isGlobal) {
        Message message = new Message();
        message.what = 3004;
        message.arg1 = 1049604;
        // isGlobal is carried as 1 or 0 in arg2.
        message.arg2 = isGlobal ? 1 : 0;
        message.obj = list;
        return message;
    }

    @Override
    public Message buildAudioMessage(int winId, AudioState audioState) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1049346;
        message.arg2 = winId;
        message.obj = audioState;
        return message;
    }

    @Override
    public Message buildStopMessage(int winId) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1048839;
        message.arg2 = winId;
        // The state is always PlayerState.STOP; only the window varies.
        message.obj = PlayerState.STOP;
        return message;
    }

    @Override
    public Message buildRecordStateMessage(int winId, boolean isRecord) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1049347;
        message.arg2 = winId;
        // The boolean picks RecordState.RECORDING or RecordState.STOP for obj.
        if (isRecord) {
            message.obj = RecordState.RECORDING;
        } else {
            message.obj = RecordState.STOP;
        }
        return message;
    }

    /**
     * As with the resume message, only arg1 is set and what stays 0.
     */
    @Override
    public Message buildCloseMessage() {
        Message message = new Message();
        message.arg1 = 1049857;
        return message;
    }

    /**
     * Builds a .bmp path from the current date and time joined with "-", then "@@@", a space and
     * the suffix in brackets; suffix "2" gives a name ending "@@@ (2).bmp". isBackup true puts it
     * under the app cache path and false under the backup path.
     */
    @Override
    public String buildSnapshotPath(boolean isBackup, String suffix) {
        String fileName = AlarmUtils.getDateString("-") + "-" + AlarmUtils.getTimeString("-");
        String text = " (" + suffix + ")";
        if (isBackup) {
            return FileUtils.getAppCachePath(BaseApplication.getInstance()) + "/" + fileName + "@@@" + text + ".bmp";
        }
        return FileUtils.getBackupPath(BaseApplication.getInstance()) + "/" + fileName + "@@@" + text + ".bmp";
    }

    @Override
    public Message buildPlayerStateMessage(int winId, PlayerState playerState) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1049345;
        message.arg2 = winId;
        message.obj = playerState;
        return message;
    }

    /**
     * Entry point called by NetManager for each packet while this object is a listener. The five
     * commands handled here return 2 and any other returns 1. For stream data the extension length
     * picks where the stream head starts: 1 skips a CMDExtend struct, 2 a CMDTaskExtend struct,
     * and any other value none.
     */
    @Override
    public int parseCommand(byte[] payload, short packetType, int command, int error, int extendByteLen, int payloadOffset) throws IOException {
        if (command == 65537) {
            if (extendByteLen == 1) {
                CMDTaskExtend.getTaskGuid(payload, payloadOffset);
                int dataOffset = CMDExtend.GetStructSize() + payloadOffset;
                parseStreamData(payload, dataOffset, false);
                return 2;
            }
            if (extendByteLen == 2) {
                int dataOffset2 = CMDTaskExtend.GetStructSize() + payloadOffset;
                parseStreamData(payload, dataOffset2, false);
                return 2;
            }
            parseStreamData(payload, payloadOffset, false);
            return 2;
        } else if (command == 131073) {
            // For this command an error of 0 means a completion notice rather than stream data, so
            // it goes to handleTaskExtend; a non-zero error is parsed as stream data.
            if (error == 0) {
                handleTaskExtend(payload, extendByteLen, payloadOffset);
                return 2;
            } else if (extendByteLen == 1) {
                CMDTaskExtend.getTaskGuid(payload, payloadOffset);
                int dataOffset3 = CMDExtend.GetStructSize() + payloadOffset;
                parseStreamData(payload, dataOffset3, false);
                return 2;
            } else if (extendByteLen == 2) {
                int dataOffset4 = CMDTaskExtend.GetStructSize() + payloadOffset;
                parseStreamData(payload, dataOffset4, false);
                return 2;
            } else {
                parseStreamData(payload, payloadOffset, false);
                return 2;
            }
        } else if (command == 196609) {
            if (extendByteLen == 1) {
                int dataOffset5 = CMDExtend.GetStructSize() + payloadOffset;
                parseStreamData(payload, dataOffset5, false);
                return 2;
            } else if (extendByteLen == 2) {
                int dataOffset6 = CMDTaskExtend.GetStructSize() + payloadOffset;
                parseStreamData(payload, dataOffset6, false);
                return 2;
            } else {
                parseStreamData(payload, payloadOffset, false);
                return 2;
            }
        } else if (command != 131074 && command != 268566530) {
            return 1;
        } else {
            Logger.log("ECMS_CMD_PLAY_STREAM_DATA_COMPLETE");
            handleTaskExtend(payload, extendByteLen, payloadOffset);
            return 2;
        }
    }

    /**
     * Only an extension length of 2 carries a task extension. The completion callback fires only
     * when its GUID equals currentTaskGuid, so notices for a stopped or different task are
     * ignored.
     */
    private void handleTaskExtend(byte[] payload, int extendByteLen, int payloadOffset) throws IOException {
        if (extendByteLen == 2) {
            NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK extend_task = NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK.deserialize(payload, payloadOffset);
            GUID taskGuid = this.currentTaskGuid;
            if (taskGuid != null && taskGuid.equals(extend_task.taskguid) && this.callback != null) {
                this.callback.onPlaybackFinished();
            }
        }
    }

    /**
     * Walks one stream packet laid out as stream head, frame head, optional extension, frame data,
     * then TLV records. dataOffset advances by streamHeadSize, then frameHeadSize, then the
     * extension, so the frame data starts at payloadOffset + streamHeadSize + frameHeadSize +
     * extension length. The stream type picks the branch: 1 to 4 and 7 go to video, 8 and 6 to
     * audio, and anything else is dropped.
     */
    private void parseStreamData(byte[] payload, int payloadOffset, boolean isSnapshot) throws IOException {
        if (this.fallingEventInfo == null) {
            this.fallingEventInfo = FallingEventInfo.getInstances();
        }
        // Cleared on every packet so falling events decoded from an earlier packet are not
        // attached to a later frame.
        this.fallingEventInfo.clearData();
        this.dataOffset = payloadOffset;
        if (this.streamHead == null) {
            this.streamHead = new StreamHeadInfo();
        }
        this.streamHead.deserialize(payload, this.dataOffset);
        TreeNode treeNode = this.cameraNode;
        // A packet for another node is dropped; with no camera node or no id, packets from any
        // node pass.
        if (treeNode != null && treeNode.getId() != null && !this.cameraNode.getId().equals(this.streamHead.nodeID)) {
            return;
        }
        int frameHeadOffset = this.dataOffset + this.streamHeadSize;
        this.dataOffset = frameHeadOffset;
        if (this.frameHead == null) {
            this.frameHead = new FrameHeadInfo();
        }
        this.frameHead.deserialize(payload, frameHeadOffset);
        int frameDataOffset = this.dataOffset + this.frameHeadSize;
        this.dataOffset = frameDataOffset;
        StreamHeadInfo streamHeadInfo = this.streamHead;
        byte streamType = streamHeadInfo.byStreamType;
        // Video types 1 to 4 are delivered only for frame type 0 and only when the channel is
        // still in the current configuration.
        if (streamType == 1 || streamType == 2 || streamType == 3 || streamType == 4) {
            if (this.frameHead.byFrameType != 0 || !AppState.currentConfig.isChannelExist(streamHeadInfo.nodeID)) {
                return;
            }
            // The video extension is skipped by byExtInfoLen as the frame head reports it, not by
            // the struct size.
            if (this.frameHead.byExtInfoLen > 0) {
                if (this.videoExtInfo == null) {
                    this.videoExtInfo = new FrameVideoExtensionInfo();
                }
                this.videoExtInfo.deserialize(payload, this.dataOffset);
                this.dataOffset += this.frameHead.byExtInfoLen;
            }
            // Without an extension in this or any earlier packet, width and height are unknown, so
            // the frame is dropped.
            if (this.videoExtInfo == null) {
                return;
            }
            // A malformed TLV area only loses the falling events; the frame is still delivered.
            try {
                parseFallingEvents(payload);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StreamHandler streamHandler = this.callback;
            if (streamHandler != null) {
                // The Frame gets the whole payload and the offset of the frame data.
                Frame frame = new Frame();
                int frameLen = this.frameHead.dwRealFrameLen;
                long recTime = this.streamHead.ftRecTime.GetTime();
                long ecmsTime = this.frameHead.ftECMSTime.GetTime();
                boolean isKeyFrame = this.streamHead.byIsKeyFrame == 1;
                FrameVideoExtensionInfo frameVideoExtensionInfo = this.videoExtInfo;
                short width = frameVideoExtensionInfo.swVideoWidth;
                short height = frameVideoExtensionInfo.swVideoHeight;
                StreamHeadInfo streamHeadInfo2 = this.streamHead;
                int frameIndex = streamHeadInfo2.dwSendFrameIndex;
                byte frameStreamType = streamHeadInfo2.byStreamType;
                // The H.264 FOURCC maps to 0 and every other encoding to 1.
                int encodeType = frameVideoExtensionInfo.dwVideoEncodeType == NVMS_Define.FOURCC_H264 ? 0 : 1;
                int frameOffset = this.dataOffset;
                FrameHeadInfo frameHeadInfo = this.frameHead;
                frame.setInit(0, payload, frameLen, recTime, ecmsTime, isKeyFrame, width, height, frameIndex, frameStreamType, encodeType, frameOffset, frameHeadInfo.byFrameType, frameHeadInfo.byIPFrameType);
                FallingEventInfo fallingEventInfo2 = this.fallingEventInfo;
                // Falling-event data is attached only when this packet held some.
                if (fallingEventInfo2 != null && this.fallEventLength > 0) {
                    frame.fallingEventInfoArr = fallingEventInfo2.getTempData();
                    frame.fallEventInfoLength = this.fallEventLength;
                }
                this.callback.onVideoFrame(this.videoExtInfo.swVideoWidth, this.videoExtInfo.swVideoHeight, frame, this.streamHead.byIsKeyFrame == 1, this.streamHead.nodeID);
            }
        } else if (streamType == 8) {
            // Type-8 audio is delivered only for frame type 1.
            if (this.frameHead.byFrameType != 1) {
                return;
            }
            if (this.frameHead.byExtInfoLen > 0) {
                if (this.audioExtInfo == null) {
                    this.audioExtInfo = new FrameAudioExtensionInfo();
                }
                this.audioExtInfo.deserialize(payload, this.dataOffset);
                // Audio extensions are skipped by the fixed FrameAudioExtensionInfo size instead
                // of byExtInfoLen.
                this.dataOffset += FrameAudioExtensionInfo.GetStructSize();
            }
            if (this.audioExtInfo == null) {
                return;
            }
            // A frame running past the payload or longer than frameBuffer is dropped here instead
            // of letting System.arraycopy throw.
            if (!isAudioFrameInBounds(payload, this.dataOffset, this.frameHead.dwRealFrameLen)) {
                return;
            }
            System.arraycopy(payload, this.dataOffset, this.frameBuffer, 0, this.frameHead.dwRealFrameLen);
            this.callback.onAudioFrame(this.audioExtInfo.wAudioEncodeType, this.frameBuffer, this.frameHead.dwRealFrameLen, this.streamHead.ftRecTime.GetTime(), this.frameHead.ftECMSTime.GetTime());
        } else if (streamType == 6) {
            // Type 6 takes the same path as type 8 except that the frame type is not checked.
            if (this.frameHead.byExtInfoLen > 0) {
                if (this.audioExtInfo == null) {
                    this.audioExtInfo = new FrameAudioExtensionInfo();
                }
                this.audioExtInfo.deserialize(payload, this.dataOffset);
                this.dataOffset += FrameAudioExtensionInfo.GetStructSize();
            }
            if (this.audioExtInfo == null) {
                return;
            }
            if (!isAudioFrameInBounds(payload, this.dataOffset, this.frameHead.dwRealFrameLen)) {
                return;
            }
            System.arraycopy(payload, this.dataOffset, this.frameBuffer, 0, this.frameHead.dwRealFrameLen);
            this.callback.onAudioFrame(this.audioExtInfo.wAudioEncodeType, this.frameBuffer, this.frameHead.dwRealFrameLen, this.streamHead.ftRecTime.GetTime(), this.frameHead.ftECMSTime.GetTime());
        } else if (streamType != 7 || !AppState.currentConfig.isChannelExist(streamHeadInfo.nodeID)) {
        } else {
            byte frameType = this.frameHead.byFrameType;
            // For type 7, a frame type other than 0 or 4 triggers requestRecordIndex with the
            // stream head's frame index as its stream-type argument, and the frame is dropped.
            if (frameType != 0 && frameType != 4) {
                requestRecordIndex(this.cameraNode, this.streamHead.dwSendFrameIndex);
                return;
            }
            if (this.frameHead.byExtInfoLen > 0) {
                if (this.videoExtInfo == null) {
                    this.videoExtInfo = new FrameVideoExtensionInfo();
                }
                this.videoExtInfo.deserialize(payload, this.dataOffset);
                this.dataOffset += this.frameHead.byExtInfoLen;
            }
            FrameVideoExtensionInfo frameVideoExtensionInfo2 = this.videoExtInfo;
            if (frameVideoExtensionInfo2 == null) {
                return;
            }
            // A zero width or height triggers the same index request and the frame is dropped.
            if (frameVideoExtensionInfo2.swVideoWidth == 0 || frameVideoExtensionInfo2.swVideoHeight == 0) {
                requestRecordIndex(this.cameraNode, this.streamHead.dwSendFrameIndex);
                return;
            }
            try {
                parseFallingEvents(payload);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            StreamHandler streamHandler2 = this.callback;
            if (streamHandler2 != null) {
                Frame frame2 = new Frame();
                int frameLen2 = this.frameHead.dwRealFrameLen;
                long recTime2 = this.streamHead.ftRecTime.GetTime();
                long ecmsTime2 = this.frameHead.ftECMSTime.GetTime();
                boolean isKeyFrame2 = this.streamHead.byIsKeyFrame == 1;
                FrameVideoExtensionInfo frameVideoExtensionInfo3 = this.videoExtInfo;
                short width2 = frameVideoExtensionInfo3.swVideoWidth;
                short height2 = frameVideoExtensionInfo3.swVideoHeight;
                StreamHeadInfo streamHeadInfo3 = this.streamHead;
                int frameIndex2 = streamHeadInfo3.dwSendFrameIndex;
                byte frameStreamType2 = streamHeadInfo3.byStreamType;
                int encodeType2 = frameVideoExtensionInfo3.dwVideoEncodeType == NVMS_Define.FOURCC_H264 ? 0 : 1;
                int frameOffset2 = this.dataOffset;
                FrameHeadInfo frameHeadInfo2 = this.frameHead;
                frame2.setInit(0, payload, frameLen2, recTime2, ecmsTime2, isKeyFrame2, width2, height2, frameIndex2, frameStreamType2, encodeType2, frameOffset2, frameHeadInfo2.byFrameType, frameHeadInfo2.byIPFrameType);
                FallingEventInfo fallingEventInfo3 = this.fallingEventInfo;
                if (fallingEventInfo3 != null && this.fallEventLength > 0) {
                    frame2.fallingEventInfoArr = fallingEventInfo3.getTempData();
                    frame2.fallEventInfoLength = this.fallEventLength;
                }
                this.callback.onVideoFrame(this.videoExtInfo.swVideoWidth, this.videoExtInfo.swVideoHeight, frame2, this.streamHead.byIsKeyFrame == 1, this.streamHead.nodeID);
            }
        }
    }

    /**
     * Written as offset <= payload.length - length so the sum offset + length is never computed;
     * with a 1000-byte payload, offset 900 and length 200, 900 <= 800 fails and the frame is
     * rejected.
     */
    private boolean isAudioFrameInBounds(byte[] payload, int offset, int length) {
        return payload != null && offset >= 0 && length >= 0 && length <= this.frameBuffer.length && offset <= payload.length - length;
    }

    /**
     * Scans the TLV records after the frame data and decodes each falling-event record into
     * fallingEventInfo. The bytes to scan come from dwBufferLen: with an extension, for example,
     * dwBufferLen 1000, a 40-byte frame head, an 800-byte frame and a 20-byte extension leave 160
     * and then 140; without one, the frame length is taken off the 960 left after the head.
     */
    private void parseFallingEvents(byte[] payload) throws IOException {
        this.fallEventLength = 0;
        int dataLen = this.streamHead.dwBufferLen;
        if (dataLen > 0) {
            int remainLen;
            int structSize;
            if (this.frameHead.byExtInfoLen > 0) {
                remainLen = (dataLen - this.frameHead.getStructSize()) - this.frameHead.dwRealFrameLen;
                structSize = this.videoExtInfo.getStructSize();
            } else {
                remainLen = dataLen - this.frameHead.getStructSize();
                structSize = this.frameHead.dwRealFrameLen;
            }
            int tlvDataOffset = 0;
            int tempDataOffset = remainLen - structSize;
            // the TLV records follow the frame data, aligned to 4 bytes
            int dataOffset = this.dataOffset + this.frameHead.dwRealFrameLen;
            // For example, dataOffset 101 gives a remainder of 1 and is moved up 3 to 104.
            int dataPointerOffset = dataOffset % 4;
            if (dataPointerOffset != 0) {
                dataOffset += 4 - dataPointerOffset;
            }
            int dataPointerOffset2 = tempDataOffset;
            // Reads while more than 8 bytes are left and stops at the first descriptor whose type
            // is not strictly between the NULL and END markers, so zero padding or stray bytes end
            // the scan.
            while (dataPointerOffset2 > 8) {
                int tempDataOffset2 = dataOffset + tlvDataOffset;
                ServerNVMSHeader.TLV_BUFFER_DESC desc = ServerNVMSHeader.TLV_BUFFER_DESC.deserialize(payload, tempDataOffset2, 0);
                byte thermalType = desc.ucType;
                if (thermalType <= ServerNVMSHeader.TLV_BUFFER_DESC.ADDITIONAL_DATA_TYPE_NULL || thermalType >= ServerNVMSHeader.TLV_BUFFER_DESC.ADDITIONAL_DATA_TYPE_END) {
                    break;
                }
                // The descriptor itself is used up, so both the remaining count and the cursor
                // move past it before its records are counted.
                dataPointerOffset2 -= ServerNVMSHeader.TLV_BUFFER_DESC.GetStructSize();
                tlvDataOffset += ServerNVMSHeader.TLV_BUFFER_DESC.GetStructSize();
                byte thermalType2 = desc.ucType;
                int thermalType3 = ServerNVMSHeader.TLV_BUFFER_DESC.ADDITIONAL_DATA_TYPE_THERMAL_INFO;
                // Thermal records and any other non-falling type are skipped: the cursor moves
                // usNumber times dwSize, so 3 records of 16 bytes skip 48. A zero count or size
                // skips only the descriptor.
                if (thermalType2 == thermalType3) {
                    if (desc.usNumber > 0 && desc.dwSize > 0) {
                        for (int i = 0; i < desc.usNumber; i++) {
                            tlvDataOffset += desc.dwSize;
                        }
                        dataPointerOffset2 -= desc.usNumber * desc.dwSize;
                    }
                } else if (desc.ucType != ServerNVMSHeader.TLV_BUFFER_DESC.ADDITIONAL_DATA_TYPE_FALLING_INFO) {
                    if (desc.usNumber > 0 && desc.dwSize > 0) {
                        for (int i2 = 0; i2 < desc.usNumber; i2++) {
                            tlvDataOffset += desc.dwSize;
                        }
                        dataPointerOffset2 -= desc.usNumber * desc.dwSize;
                    }
                } else if (desc.usNumber > 0 && desc.dwSize > 0) {
                    for (int i3 = 0; i3 < desc.usNumber; i3++) {
                        this.fallingEventInfo.deserialize(payload, dataOffset + tlvDataOffset, false);
                        tlvDataOffset += desc.dwSize;
                    }
                    dataPointerOffset2 -= desc.usNumber * desc.dwSize;
                    this.fallEventLength += desc.usNumber * desc.dwSize;
                }
            }
        }
    }
}
