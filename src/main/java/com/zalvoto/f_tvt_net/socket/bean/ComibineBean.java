package com.zalvoto.f_tvt_net.socket.bean;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Part header of a combined packet (after a DataHeader with iLen -1), little-endian, 16 bytes.
 * dwLen bytes follow it; dwIndex runs from 1 to dwTotalPack, and the parts joined give
 * dwTotalLen bytes that start with a CMDHeader.
 */
public class ComibineBean {
    public int dwLen;
    public int dwIndex;
    public int dwTotalPack;
    public int dwTotalLen;

    public int getStructSize() {
        return 16;
    }

    public void deserialize(byte[] data, int offset) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, getStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        dwLen = buffer.getInt();
        dwIndex = buffer.getInt();
        dwTotalPack = buffer.getInt();
        dwTotalLen = buffer.getInt();
    }
}
