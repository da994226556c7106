package com.zalvoto.f_tvt_net.socket.bean;

import com.zalvoto.f_tvt_db.bean.GUID;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Routing sub-header (byExtendInfo 1), little-endian, 52 bytes: byDirect, 3 padding bytes, then
 * the GUIDs guidLink, sourceID and destID (16 bytes each). A null GUID is written as zeros.
 */
public class CMDExtend {
    public byte byDirect;
    public GUID guidLink = new GUID();
    public GUID sourceID = new GUID();
    public GUID destID = new GUID();

    public static int GetStructSize() {
        return 52;
    }

    public int getStructSize() {
        return GetStructSize();
    }

    public byte[] serialize() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(byDirect);
        buffer.put(new byte[3]);
        putGuid(buffer, guidLink);
        putGuid(buffer, sourceID);
        putGuid(buffer, destID);
        return buffer.array();
    }

    static void putGuid(ByteBuffer buffer, GUID guid) throws IOException {
        if (guid == null) {
            buffer.put(new byte[GUID.GetStructSize()]);
        } else {
            buffer.put(guid.serialize(), 0, GUID.GetStructSize());
        }
    }
}
