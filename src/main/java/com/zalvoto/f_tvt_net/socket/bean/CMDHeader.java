package com.zalvoto.f_tvt_net.socket.bean;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Command header after the DataHeader (little-endian, 16 bytes). byExtendInfo tells which
 * sub-header follows it: 0 none, 1 CMDExtend, 2 CMDTaskExtend. dwDataLen is the length of the
 * command data after that sub-header.
 */
public class CMDHeader {
    public byte byExtendInfo;
    public byte byHasReply;
    public short cmdProtocolVer;
    public int dwCmdID;
    public int dwCmdType;
    public int dwDataLen;

    public int getStructSize() {
        return 16;
    }

    public byte[] serialize() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(getStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(byExtendInfo);
        buffer.put(byHasReply);
        buffer.putShort(cmdProtocolVer);
        buffer.putInt(dwCmdID);
        buffer.putInt(dwCmdType);
        buffer.putInt(dwDataLen);
        return buffer.array();
    }

    public void deserialize(byte[] data, int offset) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, getStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        byExtendInfo = buffer.get();
        byHasReply = buffer.get();
        cmdProtocolVer = buffer.getShort();
        dwCmdID = buffer.getInt();
        dwCmdType = buffer.getInt();
        dwDataLen = buffer.getInt();
    }
}
