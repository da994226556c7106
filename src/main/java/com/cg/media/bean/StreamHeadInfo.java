package com.cg.media.bean;

import com.zalvoto.f_tvt_base.bean.alarm.FileTime;
import com.zalvoto.f_tvt_db.bean.GUID;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Head of one stream packet (live, playback, audio, talk), 40 bytes little-endian:
 * short swFlag (NVMS_Define.STREAMHEADERFLAG), short swProductID, GUID nodeID (the channel),
 * int dwBufferLen (bytes after this head: FrameHeadInfo + extension + frame data + TLV records),
 * byte byStreamType (1-4 live video, 6 live audio, 7 playback video, 8 talk audio),
 * byte byIsKeyFrame (1 key frame), 2 reserved, int dwSendFrameIndex, FileTime ftRecTime.
 */
public class StreamHeadInfo {
    public short swFlag;
    public short swProductID;
    public GUID nodeID = new GUID();
    public int dwBufferLen;
    public byte byStreamType;
    public byte byIsKeyFrame;
    public int dwSendFrameIndex;
    public FileTime ftRecTime = new FileTime();

    public static int GetStructSize() {
        return 2 + 2 + GUID.GetStructSize() + 4 + 1 + 1 + 2 + 4 + FileTime.GetStructSize();
    }

    public int getStructSize() {
        return GetStructSize();
    }

    public byte[] serialize() {
        ByteBuffer buffer = ByteBuffer.allocate(GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(swFlag);
        buffer.putShort(swProductID);
        buffer.put(nodeID == null ? new byte[GUID.GetStructSize()] : nodeID.serialize(), 0, GUID.GetStructSize());
        buffer.putInt(dwBufferLen);
        buffer.put(byStreamType);
        buffer.put(byIsKeyFrame);
        buffer.putShort((short) 0);
        buffer.putInt(dwSendFrameIndex);
        buffer.put(ftRecTime.serialize());
        return buffer.array();
    }

    public StreamHeadInfo deserialize(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        swFlag = buffer.getShort();
        swProductID = buffer.getShort();
        nodeID = GUID.deserialize(data, offset + 4);
        buffer.position(buffer.position() + GUID.GetStructSize());
        dwBufferLen = buffer.getInt();
        byStreamType = buffer.get();
        byIsKeyFrame = buffer.get();
        buffer.getShort();
        dwSendFrameIndex = buffer.getInt();
        ftRecTime = FileTime.deserialize(data, buffer.position());
        return this;
    }
}
