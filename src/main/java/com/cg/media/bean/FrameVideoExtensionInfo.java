/*
 * Holds the video extension of a frame and converts it to and from its 8-byte form, writing and
 * reading width, height and encode type in that order; deserialize fills this object and returns
 * it.
 */
package com.cg.media.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Extension of a video frame, 8 bytes little-endian: short swVideoWidth, short swVideoHeight,
 * int dwVideoEncodeType (a four-character code, NVMS_Define.FOURCC_H264 / _H265 / _HEVC).
 */
public class FrameVideoExtensionInfo {
    /**
     * Signed short, so sizes above 32767 read back negative.
     */
    public short swVideoWidth;
    public short swVideoHeight;
    public int dwVideoEncodeType;

    public static int GetStructSize() {
        return 8;
    }

    public int getStructSize() {
        return GetStructSize();
    }

    public byte[] serialize() {
        ByteBuffer buffer = ByteBuffer.allocate(GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(swVideoWidth);
        buffer.putShort(swVideoHeight);
        buffer.putInt(dwVideoEncodeType);
        return buffer.array();
    }

    public FrameVideoExtensionInfo deserialize(byte[] data, int offset) {
        // Needs 8 bytes from offset, or wrap throws IndexOutOfBoundsException.
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        swVideoWidth = buffer.getShort();
        swVideoHeight = buffer.getShort();
        dwVideoEncodeType = buffer.getInt();
        return this;
    }
}
