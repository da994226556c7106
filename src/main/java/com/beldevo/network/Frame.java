/*
 * Holds one received media frame. setInit copies the payload into a newly allocated buffer and
 * records the channel, timing, key-frame flag, size, stream and encoding fields. ReleaseFrame
 * drops the payload, and clone gives a field-by-field copy. All fields are public, so callers read
 * and write them directly; setInit never sets the falling-event fields.
 */
package com.beldevo.network;

import com.cg.media.widget.videoview.bean.EncodeType;

import java.util.Arrays;

public class Frame implements Cloneable {
    public byte[] m_iSourceBuffer;                            // 原始帧数据
    public int m_iSourceLength = 0;                                // 原始帧数据大小
    public int m_iChannel;                                            // 通道号
    public long m_lTime;                                                // 当前帧的绝对时间
    public boolean m_bkeyFrame;                                        // 关键帧标志
    public int m_iVideoWidth;                                            // 视频宽度
    public int m_iVideoHeight;                                            // 视频高度
    public long m_lRelativeTime;                                    // 时间差 用于播放时间
    public int m_iFrameIndex;                                        // 视频帧序号
    public int m_iStreamID = 0; //码流信息
    public int m_iEncodeType = EncodeType.H264.getType(); //编码类型
    public int byIPFrameType = 0;
    public int byFrameType;
    public byte[] fallingEventInfoArr; //跌倒事件信息
    public FallingEventInfo fallingEventInfo;
    public int fallEventInfoLength;

    public Frame() {

    }

    /***
     * 清空
     */
    public void ReleaseFrame() {
        // Zeroes the length and drops the payload and the parsed falling-event object. Every other
        // field keeps its value.
        m_iSourceBuffer = null;
        m_iSourceLength = 0;
        fallingEventInfo = null;
    }

    /**
     * buffer must hold offset + length bytes, or System.arraycopy throws
     * IndexOutOfBoundsException. By then m_iSourceLength, m_iSourceBuffer and m_iChannel are
     * already overwritten.
     */
    public void setInit(int channel, byte[] buffer, int length, long time, long relativeTime, boolean isKeyFrame, int width, int height, int m_iFrameIndex, int streamID, int encodeType, int offset, int byFrameType, int byIPFrameType) {

        m_iSourceLength = length;
        // Only for H264, the stored length is rounded up to a multiple of 4. Length 10 gives 10 %
        // 4 = 2, so 2 is added and m_iSourceLength becomes 12.
        if (encodeType == EncodeType.H264.getType()) {
            if (m_iSourceLength % 4 != 0) {
                m_iSourceLength += 4 - (m_iSourceLength % 4);
            }
        }
        // Adds 1024 spare bytes past the rounded length, so 12 becomes 1036. Only the original
        // length bytes are copied, so the padding stays zero.
        m_iSourceBuffer = new byte[m_iSourceLength + 1024];
        m_iChannel = channel;
        System.arraycopy(buffer, offset, m_iSourceBuffer, 0, length);
        m_lTime = time;
        m_bkeyFrame = isKeyFrame;
        this.byIPFrameType = byIPFrameType;
        this.byFrameType = byFrameType;
        //视频分辨率
        m_iVideoWidth = width;
        m_iVideoHeight = height;
        //时间查询位置
        m_lRelativeTime = relativeTime;
        this.m_iFrameIndex = m_iFrameIndex;
        //码流信息
        m_iStreamID = streamID;
        m_iEncodeType = encodeType;
    }

    @Override
    public String toString() {
        return "Frame{" +
                "m_iChannel=" + m_iChannel +
                ", m_iSourceLength=" + m_iSourceLength +
                ", m_lTime=" + m_lTime +
                ", m_bkeyFrame=" + m_bkeyFrame +
                ", m_iVideoWidth=" + m_iVideoWidth +
                ", m_iVideoHeight=" + m_iVideoHeight +
                ", m_lRelativeTime=" + m_lRelativeTime +
                ", m_iFrameIndex=" + m_iFrameIndex +
                ", m_iStreamID=" + m_iStreamID +
                ", m_iEncodeType=" + m_iEncodeType +
                ", byIPFrameType=" + byIPFrameType +
                ", byFrameType=" + byFrameType +
                ", fallingEventInfoArr=" + Arrays.toString(fallingEventInfoArr) +
                ", fallingEventInfo=" + fallingEventInfo +
                ", fallEventInfoLength=" + fallEventInfoLength +
                '}';
    }

    @Override
    public Frame clone() {
        Frame frame = null;
        try {
            // super.clone copies fields shallowly, so both frames share the same payload array and
            // FallingEventInfo object.
            frame = (Frame) super.clone();
        } catch (Exception ex) {

        }
        return frame;
    }
}
