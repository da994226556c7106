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
    public abstract Message createOpenMessage(int channelNum);

    /**
     * 打开
     * @param channelNum  频道号
     * @param resolution  resolution
     */
    public abstract Message createOpenMessage(int channelNum, int resolution);

    /**
     * 关闭
     * @param channelNum 频道号
     * @return message
     */
    public abstract Message createCloseMessage(int channelNum);

    /**
     * 播放
     * @param channelNum channel number
     */
    public abstract Message createPlayMessage(int channelNum);

    /**
     * 停止
     * @param channelNum channel number
     */
    public abstract Message createStopMessage(int channelNum);

}
