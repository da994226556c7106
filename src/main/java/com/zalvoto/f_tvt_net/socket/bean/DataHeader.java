package com.zalvoto.f_tvt_net.socket.bean;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Frame header in front of every packet on the platform socket (little-endian, 8 bytes).
 * iLen counts the bytes after this header: 0 = heartbeat, -1 = one part of a combined packet
 * (a ComibineBean follows), otherwise a CMDHeader and its data follow.
 */
public class DataHeader {
    public int headFlag;
    public int iLen;

    public int getStructSize() {
        return 8;
    }

    public byte[] serialize() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(getStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(headFlag);
        buffer.putInt(iLen);
        return buffer.array();
    }

    public void deserialize(byte[] data, int offset) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, getStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        headFlag = buffer.getInt();
        iLen = buffer.getInt();
    }
}
