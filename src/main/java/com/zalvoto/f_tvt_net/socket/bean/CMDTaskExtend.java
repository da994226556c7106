package com.zalvoto.f_tvt_net.socket.bean;

import com.zalvoto.f_tvt_db.bean.GUID;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Task sub-header (byExtendInfo 2), little-endian, 72 bytes: a CMDExtend (52), taskguid (16) and
 * isStart (int: 1 start, 2 stop, 5 control inside a running task).
 */
public class CMDTaskExtend {
    public CMDExtend cmdextend = new CMDExtend();
    public GUID taskguid = new GUID();
    public int isStart;

    public static int GetStructSize() {
        return 72;
    }

    public int getStructSize() {
        return GetStructSize();
    }

    /**
     * Reads the task GUID of the task sub-header that starts at offset.
     */
    public static GUID getTaskGuid(byte[] data, int offset) throws IOException {
        return GUID.deserialize(data, offset + CMDExtend.GetStructSize());
    }

    public byte[] serialize() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(cmdextend.serialize(), 0, CMDExtend.GetStructSize());
        CMDExtend.putGuid(buffer, taskguid);
        buffer.putInt(isStart);
        return buffer.array();
    }
}
