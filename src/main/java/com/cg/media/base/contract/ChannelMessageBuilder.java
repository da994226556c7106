package com.cg.media.base.contract;

import android.os.Message;

import com.cg.media.base.event.BaseModel;

/**
 * 通道消息构造器
 */
public abstract class ChannelMessageBuilder extends BaseModel {
    /**
     * 打开
     * @param channelNum 频道号
     */
    public abstract Message buildOpenMessage(int channelNum);

    /**
     * 打开
     * @param channelNum  频道号
     * @param resolution  resolution
     */
    public abstract Message buildModeMessage(int channelNum, int resolution);

    /**
     * 关闭
     * @param channelNum 频道号
     * @return message
     */
    public abstract Message buildCloseChannelMessage(int channelNum);

    /**
     * 选中
     * @param channelNum channel number
     */
    public abstract Message buildReleaseMessage(int channelNum);

    /**
     * 停止
     * @param channelNum channel number
     */
    public abstract Message buildPlayerStopMessage(int channelNum);

    /**
     * 窗口下标
     * @param viewId window id (1..16)
     * @return index of the window in the layout's array
     */
    public abstract int resolveIndex(int viewId);

}
