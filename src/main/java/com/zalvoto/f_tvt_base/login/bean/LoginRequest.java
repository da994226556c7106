/*
 * Holds the values of a fixed-layout login request and turns them into a byte array for sending.
 * The constructor sizes every byte and int array, and serialize writes all fields in declaration
 * order through a DataOutputStream. Each int field goes through ByteConverter.swapIntBytes before
 * writeInt. Arrays are written at their full current length, so the output size follows the array
 * sizes.
 */
package com.zalvoto.f_tvt_base.login.bean;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LoginRequest {
    public int nodeType;
    public GUID nodeID;
    public GUID destNodeID;
    public byte[] username;
    public byte[] password;
    public byte[] IP;
    public byte[] szMAC;
    public byte[] szServerVersion;
    public byte[] sz4GHuananSn;
    public byte[] szDecrInfo;
    public byte szIsOtherType;
    public byte[] byRtspUrl;
    public long huanan4GdeviceHandle;
    public byte[] byReserve1;
    public byte byTestLogin;
    public byte szPlatformType;
    public byte szEncrypt;
    public byte isNeedCheckTime;
    public int softwarePackID;
    public int customerID;
    public int clientNonce;
    public int[] reserve;

    /**
     * The lengths set here are the wire widths of the text and reserved fields. A shorter string
     * must be copied into these arrays rather than replacing them, or every later field shifts.
     */
    public LoginRequest() {
        username = new byte[64];
        password = new byte[64];
        IP = new byte[24];
        szMAC = new byte[307];
        szServerVersion = new byte[16];
        sz4GHuananSn = new byte[32];
        szDecrInfo = new byte[28];
        byRtspUrl = new byte[96];
        byReserve1 = new byte[24];
        reserve = new int[7];
    }

    /**
     * The fields outside the two GUIDs add up to 712 bytes: 655 bytes of byte arrays, 8 bytes for
     * the long, 5 single bytes, and 48 bytes of ints (4 for nodeType, 12 for the three named ints,
     * 28 for reserve). That leaves 32 bytes of the 744 for nodeID and destNodeID.
     */
    public int getStructSize(){
        return 744;
    }

    /**
     * nodeID and destNodeID must be set before calling. Each int field is overwritten in place
     * with its swapIntBytes result before it is written, so afterwards the fields no longer hold the
     * values the caller assigned.
     */
    public byte[] serialize() throws IOException{
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream outData = new DataOutputStream(out);
        ByteConverter cv = ByteConverter.getInstance();
        nodeType = cv.swapIntBytes(nodeType);
        outData.writeInt(nodeType);
        outData.write(nodeID.serialize(),0,GUID.GetStructSize());
        outData.write(destNodeID.serialize(),0,GUID.GetStructSize());
        outData.write(username,0,username.length);
        outData.write(password,0,password.length);
        outData.write(IP,0,IP.length);
        outData.write(szMAC,0,szMAC.length);
        outData.write(szServerVersion,0,szServerVersion.length);
        outData.write(sz4GHuananSn,0,sz4GHuananSn.length);
        outData.write(szDecrInfo,0,szDecrInfo.length);
        outData.writeByte(szIsOtherType);
        outData.write(byRtspUrl,0,byRtspUrl.length);
        // Unlike the int fields, this long skips swapIntBytes and goes out in DataOutputStream's
        // big-endian order.
        outData.writeLong(huanan4GdeviceHandle);
        outData.write(byReserve1,0,byReserve1.length);
        outData.writeByte(byTestLogin);
        outData.writeByte(szPlatformType);
        outData.writeByte(szEncrypt);
        // DataOutputStream.write(int) writes only the low byte, so this takes one byte, the same
        // as the writeByte calls above it.
        outData.write(isNeedCheckTime);
        softwarePackID = cv.swapIntBytes(softwarePackID);
        outData.writeInt(softwarePackID);
        customerID = cv.swapIntBytes(customerID);
        outData.writeInt(customerID);
        clientNonce = cv.swapIntBytes(clientNonce);
        outData.writeInt(clientNonce);
        // All 7 reserve ints are swapped in place and written in index order, adding 28 bytes at
        // the end of the message.
        for (int i = 0; i < reserve.length; i++) {
            reserve[i] = cv.swapIntBytes(reserve[i]);
            outData.writeInt(reserve[i]);
        }
        // The bytes are taken before the streams are closed. Closing a ByteArrayOutputStream does
        // not discard its buffer.
        byte[] message = out.toByteArray();
        outData.close();
        out.close();
        return message;
    }
}
