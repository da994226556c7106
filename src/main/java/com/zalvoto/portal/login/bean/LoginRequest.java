/*
 * Builds the binary login message as one fixed-layout block. serialize writes every field in
 * declaration order into a byte array. The two GUIDs are serialized by their own class, and each
 * byte array is copied at its full allocated length. Int fields pass through
 * ByteConverter.swapIntBytes before DataOutputStream writes them, while the single bytes and the
 * long are written as they are. getStructSize reports the expected total length of that block.
 */
package com.zalvoto.portal.login.bean;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LoginRequest {
    public int nodeType;
    public GUID nodeID;
    public GUID destNodeID;
    /**
     * serialize writes each of these buffers at its full length. Callers fill them in place;
     * assigning an array of another size changes the length of the block.
     */
    public byte[] username = new byte[64];
    public byte[] password = new byte[64];
    public byte[] IP = new byte[24];
    public byte[] szMAC = new byte[307];
    public byte[] szServerVersion = new byte[16];
    public byte[] sz4GHuananSn = new byte[32];
    public byte[] szDecrInfo = new byte[28];
    public byte szIsOtherType;
    public byte[] byRtspUrl = new byte[96];
    public long huanan4GdeviceHandle;
    public byte[] byReserve1 = new byte[24];
    public byte byTestLogin;
    public byte szPlatformType;
    public byte szEncrypt;
    public byte isNeedCheckTime;
    public int softwarePackID;
    public int customerID;
    public int clientNonce;
    public int[] reserve = new int[7];

    /**
     * Each int field is overwritten with its swapped value before it is written. After the call,
     * nodeType, softwarePackID, customerID, clientNonce and every reserve entry therefore hold the
     * swapped values, not the ones the caller set. DataOutputStream writes ints big-endian, so the
     * swap sets the byte order on the wire. nodeID and destNodeID are dereferenced here and have
     * to be set before calling.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        ByteConverter converter = ByteConverter.getInstance();
        this.nodeType = converter.swapIntBytes(this.nodeType);
        dataOutputStream.writeInt(this.nodeType);
        byte[] nodeIDBuf = nodeID.serialize();
        // Only GUID.GetStructSize() bytes of the GUID's buffer are written, which keeps each GUID
        // block a fixed width.
        dataOutputStream.write(nodeIDBuf, 0, GUID.GetStructSize());

        byte[] destNodeIDBuf = this.destNodeID.serialize();
        dataOutputStream.write(destNodeIDBuf, 0, GUID.GetStructSize());

        dataOutputStream.write(this.username, 0, this.username.length);
        dataOutputStream.write(this.password, 0, this.password.length);
        dataOutputStream.write(this.IP, 0, this.IP.length);
        dataOutputStream.write(this.szMAC, 0, this.szMAC.length);
        dataOutputStream.write(this.szServerVersion, 0, this.szServerVersion.length);
        dataOutputStream.write(this.sz4GHuananSn, 0, this.sz4GHuananSn.length);
        dataOutputStream.write(this.szDecrInfo, 0, this.szDecrInfo.length);
        dataOutputStream.writeByte(this.szIsOtherType);
        dataOutputStream.write(this.byRtspUrl, 0, this.byRtspUrl.length);
        // Written by writeLong in DataOutputStream's big-endian order, without going through the
        // converter.
        dataOutputStream.writeLong(this.huanan4GdeviceHandle);
        dataOutputStream.write(this.byReserve1, 0, this.byReserve1.length);
        dataOutputStream.writeByte(this.byTestLogin);
        dataOutputStream.writeByte(this.szPlatformType);
        dataOutputStream.writeByte(this.szEncrypt);
        // write(int) emits only the low 8 bits, the same single byte that writeByte would.
        dataOutputStream.write(this.isNeedCheckTime);
        this.softwarePackID = converter.swapIntBytes(this.softwarePackID);
        dataOutputStream.writeInt(this.softwarePackID);
        this.customerID = converter.swapIntBytes(this.customerID);
        dataOutputStream.writeInt(this.customerID);
        this.clientNonce = converter.swapIntBytes(this.clientNonce);
        dataOutputStream.writeInt(this.clientNonce);
        for (int i = 0; i < reserve.length; i++) {
            this.reserve[i] = converter.swapIntBytes(reserve[i]);
            dataOutputStream.writeInt(reserve[i]);
        }

        // DataOutputStream writes straight through to the byte stream, so the array is complete
        // without a flush before the streams are closed.
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        dataOutputStream.close();
        byteArrayOutputStream.close();

        return byteArray;
    }

    /**
     * Fixed at 744. The fields other than the two GUID blocks add up to 712 bytes (4 + 64 + 64 +
     * 24 + 307 + 16 + 32 + 28 + 1 + 96 + 8 + 24 + 4 single bytes + 12 + 28), which leaves 32 bytes
     * of this total for the GUIDs.
     */
    public int getStructSize() {
        int allSize = 744;
        return allSize;
    }
}
