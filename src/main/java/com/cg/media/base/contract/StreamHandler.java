package com.cg.media.base.contract;

import com.cg.media.base.event.MessageHandler;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.beldevo.network.Frame;

/**
 * 流处理控制器
 */
public abstract class StreamHandler extends MessageHandler {

    /**
     * 传递帧
     * @param type type
     * @param packetLength packetLength
     * @param frame frame
     * @param isPlayback isPlayback
     * @param guid guid
     */
    public abstract void onVideoFrame(short type, short packetLength, Frame frame, boolean isPlayback, GUID guid);

    /**
     * 写入数据
     * @param data data
     * @param length length of data
     */
    public abstract void onAudioData(byte[] data, int length);

    /**
     * 处理数据
     * @param header 头部
     * @param data 内容数据
     * @param length 数据长度
     */
    public abstract void onAudioFrame(short header, byte[] data, int length, long timeMillis, long sumTime);

    /**
     * set current channel
     * @param channel current channel
     */
    public abstract void onDecoderStatus(int channel);

    /**
     * 获取通道下标
     * @param channel channel
     * @return index
     */
    public abstract int getFrameInterval(int channel);

    /**
     * 设置地址
     * @param stream streamName
     */
    public abstract void onCaptureFinished(String stream);

    /**
     * 开始
     */
    public abstract void onPlaybackFinished();

    /**
     * 处理缓冲数据
     * @param flag flag
     * @param channel channel
     * @param length 长度
     * @param width 宽度
     * @param data 数据
     */
    public abstract void onFrameInfo(boolean flag, int channel, int length, int width, byte[] data);

    /**
     * 偏移播放
     * @param playTime the play time
     */
    public abstract void onFrameRendered(long playTime);
}
