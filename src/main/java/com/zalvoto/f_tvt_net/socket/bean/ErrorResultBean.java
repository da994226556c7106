package com.zalvoto.f_tvt_net.socket.bean;

import com.zalvoto.f_tvt_db.bean.GUID;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Body of a failure reply (little-endian, 20 bytes): dwResult (unsigned 32-bit error code, see
 * ErrorCode) and the GUID of the node the error is about.
 */
public class ErrorResultBean {
    public long dwResult;
    public GUID nodeID;

    public void deserialize(byte[] data, int offset) throws IOException {
        dwResult = ByteBuffer.wrap(data, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
        nodeID = GUID.deserialize(data, offset + 4);
    }

    @Override
    public String toString() {
        return "ErrorResultBean{" +
                "dwResult=" + dwResult +
                ", nodeID=" + nodeID +
                '}';
    }
}
