/*
 * Each control method follows the same steps: narrow the node to a channel, turn the direction
 * ordinal into a command code through a private mapper, build a request with RequestFactory, look
 * up the channel's transfer server in AppState.currentConfig, and send PTZ_MOVE with no callback.
 * The queries pass the observer to NetManager, so reply bytes arrive there. Preset and cruise
 * calls skip the mapping and send a fixed code plus an index. No state is kept between calls.
 */
package com.cg.media.ptz.model;

import com.cg.media.ptz.parser.RequestFactory;
import com.cg.media.ptz.bean.CruiseLineInfo;
import com.cg.media.ptz.bean.PresetPointInfo;
import com.cg.media.ptz.bean.request.RequestCruiseOrPresetBean;
import com.cg.media.ptz.bean.request.RequestPTZCtrlBean;
import com.cg.media.ptz.contract.PtzControlPresenter;
import com.cg.media.widget.direct.DirectView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.ServerType;

/**
 * Sends PTZ commands to the media-transfer server that serves a channel. Only RES_CHANNEL_INFO
 * nodes are accepted: control methods silently ignore other nodes, and queries report an error.
 * Send failures are printed; control methods swallow them, and queries also report them to the observer.
 */
public class PtzNetworkPresenter extends PtzControlPresenter {
    /**
     * The callback must be non-null, since both failure paths call it; each failure path calls
     * onError and then onComplete, so the observer is terminated. A null node fails the instanceof
     * check and takes the error path.
     */
    @Override
    public void queryCruiseLines(TreeNode deviceNode, BaseObserver<byte[]> callback) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = null;
        if (deviceNode instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            channelInfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) deviceNode;
        }

        if (channelInfo == null) {
            callback.onError(new IllegalArgumentException("Params error,camera node not found"));
            callback.onComplete();
            return;
        }

        RequestCruiseOrPresetBean request = RequestFactory.buildCruiseOrPresetRequest(channelInfo);
        // The server is not null-checked here. A null makes the nodeID access throw inside the
        // try, where it is printed and reported to the callback.
        ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(channelInfo);

        // The try covers both serialization and sending, so a failure in either reaches the
        // observer.
        try {
            NetManager.getInstance().sendCommand(ServerType.MEDIATRANSFER, serverInfo.nodeID, CommandType.GET_PTZ_CRUISE, request.serialize(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
            callback.onComplete();
        }
    }

    /**
     * Same flow as queryCruiseLines with GET_PTZ_PRESET; a null server also throws inside the try
     * and is reported.
     */
    @Override
    public void queryPresets(TreeNode deviceNode, BaseObserver<byte[]> callback) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = null;
        if (deviceNode instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            channelInfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) deviceNode;
        }

        if (channelInfo == null) {
            callback.onError(new IllegalArgumentException("Params error,camera node not found"));
            callback.onComplete();
            return;
        }

        RequestCruiseOrPresetBean request = RequestFactory.buildCruiseOrPresetRequest(channelInfo);
        ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(channelInfo);
        try {
            NetManager.getInstance().sendCommand(ServerType.MEDIATRANSFER, serverInfo.nodeID, CommandType.GET_PTZ_PRESET, request.serialize(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
            callback.onComplete();
        }
    }

    @Override
    public void startTilt(TreeNode deviceNode, DirectView.DirectDirection direction) {
        // Null input returns silently, unlike the queries, which report through the observer.
        if (deviceNode == null || direction == null) {
            return;
        }
        ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = null;
        if (deviceNode instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            channelInfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) deviceNode;
        }

        if (channelInfo == null) {
            return;
        }

        // The mapper compares this ordinal with the ordinals of DirectDirection constants, e.g.
        // RIGHT gives 0x04.
        int code = mapTiltCode(direction.ordinal());

        // -1 marks a direction the mapper does not handle, so nothing is built or sent.
        if (code == -1) {
            return;
        }

        RequestPTZCtrlBean request = RequestFactory.buildPtzControlRequestNoParam(channelInfo, code);
        ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(channelInfo);

        // Fire-and-forget: an exception here, including a null server, is only printed and the
        // caller is not told.
        try {
            NetManager.getInstance().sendCommandNoCallback(ServerType.MEDIATRANSFER, serverInfo.nodeID, CommandType.PTZ_MOVE, request.serialize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startFocus(TreeNode deviceNode, DirectView.DirectDirection direction) {
        if (deviceNode == null || direction == null) {
            return;
        }
        ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = null;
        if (deviceNode instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            channelInfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) deviceNode;
        }

        if (channelInfo == null) {
            return;
        }
        // Only LEFT, RIGHT and CENTER map here; UP or DOWN give -1 and nothing is sent.
        int code = mapFocusCode(direction.ordinal());

        if (code == -1) {
            return;
        }
        RequestPTZCtrlBean request = RequestFactory.buildPtzControlRequestNoParam(channelInfo, code);

        ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(channelInfo);

        try {
            NetManager.getInstance().sendCommandNoCallback(ServerType.MEDIATRANSFER, serverInfo.nodeID, CommandType.PTZ_MOVE, request.serialize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every mapper returns 0x64 for CENTER and -1 for any direction it does not list.
     */
    private int mapZoomCode(int code) {
        int result = -1;
        if (code == DirectView.DirectDirection.LEFT.ordinal()) {
            result = 0x0e;
        } else if (code == DirectView.DirectDirection.RIGHT.ordinal()) {
            result = 0x0d;
        } else if (code == DirectView.DirectDirection.CENTER.ordinal()) {
            result = 0x64;
        }

        return result;
    }

    private int mapFocusCode(int code) {
        int result = -1;
        if (code == DirectView.DirectDirection.LEFT.ordinal()) {
            result = 0x0b;
        } else if (code == DirectView.DirectDirection.RIGHT.ordinal()) {
            result = 0x0c;
        } else if (code == DirectView.DirectDirection.CENTER.ordinal()) {
            result = 0x64;
        }

        return result;
    }

    @Override
    public void startZoom(TreeNode deviceNode, DirectView.DirectDirection direction) {
        if (deviceNode == null || direction == null) {
            return;
        }
        ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = null;
        if (deviceNode instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            channelInfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) deviceNode;
        }

        if (channelInfo == null) {
            return;
        }

        // Maps through mapPanCode, so LEFT sends 0x0a and RIGHT sends 0x09; UP and DOWN send
        // nothing.
        int code = mapPanCode(direction.ordinal());
        if (code == -1) {
            return;
        }

        RequestPTZCtrlBean request = RequestFactory.buildPtzControlRequestNoParam(channelInfo, code);

        ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(channelInfo);

        try {
            NetManager.getInstance().sendCommandNoCallback(ServerType.MEDIATRANSFER, serverInfo.nodeID, CommandType.PTZ_MOVE, request.serialize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startPan(TreeNode deviceNode, DirectView.DirectDirection direction) {
        if (deviceNode == null || direction == null) {
            return;
        }
        ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = null;
        if (deviceNode instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            channelInfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) deviceNode;
        }

        if (channelInfo == null) {
            return;
        }

        // Maps through mapZoomCode, so LEFT sends 0x0e and RIGHT sends 0x0d; UP and DOWN send
        // nothing.
        int code = mapZoomCode(direction.ordinal());
        if (code == -1) {
            return;
        }

        RequestPTZCtrlBean request = RequestFactory.buildPtzControlRequestNoParam(channelInfo, code);

        ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(channelInfo);

        try {
            NetManager.getInstance().sendCommandNoCallback(ServerType.MEDIATRANSFER, serverInfo.nodeID, CommandType.PTZ_MOVE, request.serialize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int mapPanCode(int code) {
        int result = -1;
        if (code == DirectView.DirectDirection.LEFT.ordinal()) {
            result = 0x0a;
        } else if (code == DirectView.DirectDirection.RIGHT.ordinal()) {
            result = 0x09;
        } else if (code == DirectView.DirectDirection.CENTER.ordinal()) {
            result = 0x64;
        }

        return result;
    }


    @Override
    public void gotoPreset(TreeNode deviceNode, PresetPointInfo presetPoint) {
        if (deviceNode == null || presetPoint == null) {
            return;
        }

        ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = null;

        if (deviceNode instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            channelInfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) deviceNode;
        }

        if (channelInfo == null) {
            return;
        }

        // No direction mapping: fixed code 0x65 with the preset's index as its parameter.
        RequestPTZCtrlBean request = RequestFactory.buildPtzControlRequestWithParam(channelInfo, 0x65, presetPoint.getPresetPointIndex());
        ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(channelInfo);

        try {
            NetManager.getInstance().sendCommandNoCallback(ServerType.MEDIATRANSFER, serverInfo.nodeID, CommandType.PTZ_MOVE, request.serialize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startCruise(TreeNode deviceNode, CruiseLineInfo cruiseLine) {
        if (deviceNode == null || cruiseLine == null) {
            return;
        }

        ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = null;

        if (deviceNode instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            channelInfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) deviceNode;
        }

        if (channelInfo == null) {
            return;
        }

        // Fixed code 0x66, built with buildPtzControlRequest and the index from
        // getPresetPointIndex of the cruise line.
        RequestPTZCtrlBean request = RequestFactory.buildPtzControlRequest(channelInfo, 0x66, cruiseLine.getPresetPointIndex());
        ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(channelInfo);

        try {
            NetManager.getInstance().sendCommandNoCallback(ServerType.MEDIATRANSFER, serverInfo.nodeID, CommandType.PTZ_MOVE, request.serialize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将点击枚举转换成控制码
     */
    private int mapTiltCode(int code) {
        // The only mapper that covers UP and DOWN: UP, DOWN, LEFT and RIGHT give 0x01 to 0x04 in
        // that order.
        int result = -1;
        if (code == DirectView.DirectDirection.UP.ordinal()) {
            result = 0x01;
        } else if (code == DirectView.DirectDirection.DOWN.ordinal()) {
            result = 0x02;
        } else if (code == DirectView.DirectDirection.LEFT.ordinal()) {
            result = 0x03;
        } else if (code == DirectView.DirectDirection.RIGHT.ordinal()) {
            result = 0x04;
        } else if (code == DirectView.DirectDirection.CENTER.ordinal()) {
            result = 0x64;
        }

        return result;
    }

}
