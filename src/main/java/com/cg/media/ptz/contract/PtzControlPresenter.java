/*
 * Abstract PTZ contract: the two queries hand raw byte[] replies to a BaseObserver, while the
 * control methods take a tree node plus a direction, preset or cruise line and return nothing, so
 * callers get no result back from them.
 */
package com.cg.media.ptz.contract;

import com.cg.media.ptz.bean.CruiseLineInfo;
import com.cg.media.ptz.bean.PresetPointInfo;
import com.cg.media.widget.direct.DirectView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

/**
 * PtzNetworkPresenter implements this by sending each call to the channel's media-transfer server.
 */
public abstract class PtzControlPresenter extends NamedBase {
    /**
     * Get cruise track list.
     */
    public abstract void queryCruiseLines(TreeNode deviceNode, BaseObserver<byte[]> callback);

    /**
     * Get preset point list.
     */
    public abstract void queryPresets(TreeNode deviceNode, BaseObserver<byte[]> callback);

    /**
     * PTZ operation: directional move.
     */
    public abstract void startTilt(TreeNode deviceNode, DirectView.DirectDirection direction);

    /**
     * PTZ operation: focus.
     */
    public abstract void startFocus(TreeNode deviceNode, DirectView.DirectDirection direction);

    /**
     * Zoom operation.
     */
    public abstract void startZoom(TreeNode deviceNode, DirectView.DirectDirection direction);

    /**
     * Start pan operation.
     */
    public abstract void startPan(TreeNode deviceNode, DirectView.DirectDirection direction);

    /**
     * Preset operation.
     */
    public abstract void gotoPreset(TreeNode deviceNode, PresetPointInfo presetPoint);

    /**
     * Cruise tracking.
     */
    public abstract void startCruise(TreeNode deviceNode, CruiseLineInfo cruiseLine);

}
