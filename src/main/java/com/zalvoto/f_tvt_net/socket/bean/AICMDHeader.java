package com.zalvoto.f_tvt_net.socket.bean;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Header in front of the data of an analysis (AI) command (little-endian, 12 bytes). nCmdType is
 * the AI sub-command, nDataLen the length of the data after this header.
 */
public class AICMDHeader {
    public int nCmdType;
    public int nDataLen;
    public int nSenderId;

    public int getStructSize() {
        return 12;
    }

    public byte[] serialize() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(getStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(nCmdType);
        buffer.putInt(nDataLen);
        buffer.putInt(nSenderId);
        return buffer.array();
    }

    public void deserialize(byte[] data, int offset) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, getStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        nCmdType = buffer.getInt();
        nDataLen = buffer.getInt();
        nSenderId = buffer.getInt();
    }

    @Override
    public String toString() {
        return "AICMDHeader{" +
                "nCmdType=" + nCmdType +
                ", nDataLen=" + nDataLen +
                ", nSenderId=" + nSenderId +
                '}';
    }
}
