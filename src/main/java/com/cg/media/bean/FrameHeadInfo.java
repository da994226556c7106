package com.cg.media.bean;

import com.zalvoto.f_tvt_base.bean.alarm.FileTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Head of one frame, after StreamHeadInfo, 24 bytes little-endian: byte byExtInfoLen (length of
 * the extension that follows: FrameVideoExtensionInfo or FrameAudioExtensionInfo, 0 for none),
 * byte byFrameType (0 video, 1 audio; playback also 4), byte byIPFrameType, 1 reserved,
 * int dwRealFrameLen (bytes of frame data after the extension), FileTime ftECMSTime,
 * FileTime ftDevTime.
 */
public class FrameHeadInfo {
    public byte byExtInfoLen;
    public byte byFrameType;
    public byte byIPFrameType;
    public int dwRealFrameLen;
    public FileTime ftECMSTime = new FileTime();
    public FileTime ftDevTime = new FileTime();

    public static int GetStructSize() {
        return 4 + 4 + FileTime.GetStructSize() * 2;
    }

    public int getStructSize() {
        return GetStructSize();
    }

    public byte[] serialize() {
        ByteBuffer buffer = ByteBuffer.allocate(GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(byExtInfoLen);
        buffer.put(byFrameType);
        buffer.put(byIPFrameType);
        buffer.put((byte) 0);
        buffer.putInt(dwRealFrameLen);
        buffer.put(ftECMSTime.serialize());
        buffer.put(ftDevTime.serialize());
        return buffer.array();
    }

    public FrameHeadInfo deserialize(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        byExtInfoLen = buffer.get();
        byFrameType = buffer.get();
        byIPFrameType = buffer.get();
        buffer.get();
        dwRealFrameLen = buffer.getInt();
        ftECMSTime = FileTime.deserialize(data, offset + 8);
        ftDevTime = FileTime.deserialize(data, offset + 8 + FileTime.GetStructSize());
        return this;
    }
}
