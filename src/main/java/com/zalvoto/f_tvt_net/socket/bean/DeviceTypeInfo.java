package com.zalvoto.f_tvt_net.socket.bean;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 64-byte handshake block (little-endian) the client sends first, unframed, and the server
 * answers with. Same layout as DeviceTypeHeader.NETDEVICE_TYPE_INFO: ints headFlag (0),
 * productSeries (4), producttype (8), netprotrocolver (12), configver, devID, encryptType,
 * encryptParam, msgType, ptzType (16-39), bytes customMsgExt (40), byReserve (41-42),
 * transportEncryptType (43), loginEncrypt (44), loginNonce (45-47), then 4 reserved ints (48-63).
 * Fields no caller uses are written as zeros.
 */
public class DeviceTypeInfo {
    private static final int LOGIN_NONCE_OFFSET = 45;

    private int headFlag;
    private int productSeries;
    private int producttype;
    private int netprotrocolver;
    private byte[] loginNonce = new byte[3];

    public int getStructSize() {
        return 64;
    }

    public void setHeadFlag(int headFlag) {
        this.headFlag = headFlag;
    }

    public void setProductSeries(int productSeries) {
        this.productSeries = productSeries;
    }

    public void setProducttype(int producttype) {
        this.producttype = producttype;
    }

    public void setNetprotrocolver(int netprotrocolver) {
        this.netprotrocolver = netprotrocolver;
    }

    public int getNetprotrocolver() {
        return netprotrocolver;
    }

    public byte[] getLoginNonce() {
        return loginNonce;
    }

    public byte[] serialize() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(getStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(headFlag);
        buffer.putInt(productSeries);
        buffer.putInt(producttype);
        buffer.putInt(netprotrocolver);
        buffer.position(LOGIN_NONCE_OFFSET);
        buffer.put(loginNonce, 0, loginNonce.length);
        return buffer.array();
    }

    public void deserialize(byte[] data, int offset) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, getStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        headFlag = buffer.getInt();
        productSeries = buffer.getInt();
        producttype = buffer.getInt();
        netprotrocolver = buffer.getInt();
        System.arraycopy(data, offset + LOGIN_NONCE_OFFSET, loginNonce, 0, loginNonce.length);
    }
}
