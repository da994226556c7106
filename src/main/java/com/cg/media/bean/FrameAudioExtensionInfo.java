/*
 * Holds the audio extension of a frame and converts it to and from its 12-byte form; serialize and
 * deserialize use the same field order, and deserialize fills this object and returns it for
 * chaining.
 */
package com.cg.media.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Extension of an audio frame, 12 bytes little-endian: byte byChannels, 1 reserved,
 * short wAudioEncodeType (1 G.711, as the talk packets send), short wBitsPerSample,
 * short wAvgBytesPerSec, int dwSamplesPerSec.
 */
public class FrameAudioExtensionInfo {
    public byte byChannels;
    public short wAudioEncodeType;
    public short wBitsPerSample;
    public short wAvgBytesPerSec;
    public int dwSamplesPerSec;

    public static int GetStructSize() {
        return 12;
    }

    public int getStructSize() {
        return GetStructSize();
    }

    public byte[] serialize() {
        ByteBuffer buffer = ByteBuffer.allocate(GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(byChannels);
        // Reserved byte, written as 0 and skipped on read, so the shorts start at offset 2.
        buffer.put((byte) 0);
        buffer.putShort(wAudioEncodeType);
        buffer.putShort(wBitsPerSample);
        buffer.putShort(wAvgBytesPerSec);
        buffer.putInt(dwSamplesPerSec);
        return buffer.array();
    }

    public FrameAudioExtensionInfo deserialize(byte[] data, int offset) {
        // Throws IndexOutOfBoundsException unless 12 bytes are available from offset.
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        byChannels = buffer.get();
        buffer.get();
        wAudioEncodeType = buffer.getShort();
        wBitsPerSample = buffer.getShort();
        wAvgBytesPerSec = buffer.getShort();
        dwSamplesPerSec = buffer.getInt();
        return this;
    }
}
