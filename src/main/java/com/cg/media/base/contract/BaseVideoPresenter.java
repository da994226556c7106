package com.cg.media.base.contract;

import com.cg.media.base.event.MessageHandler;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;

/**
 * 视频窗口控制栏presenter: the buttons of one window's control bar
 */
public abstract class BaseVideoPresenter extends MessageHandler {

    /**
     * node playing in the window
     * @return node or null
     */
    public abstract TreeNode getDevice();

    /**
     * switch to another stream of the channel
     * @param streamInfo stream
     */
    public abstract void switchStream(StreamInfo streamInfo);

    public abstract void onPlayClick();

    public abstract void onAudioClick();

    public abstract void onCaptureClick();

    public abstract void onRecordClick();

    public abstract void onTalkClick();

    public abstract void onScreenClick();

    public abstract void onFishEyeClick();

    public abstract void onStreamClick();

    public abstract void onPtzClick();

    public abstract void onMenuClick();
}
