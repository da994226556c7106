/*
 * Parses a login reply from a byte array into public fields. After skipping offset bytes it reads,
 * in fixed order, the remote node GUID, a 4-byte node type, a 28-byte name, a 20-byte digest, a
 * 16-byte key, and three more GUIDs.
 */
package com.zalvoto.f_tvt_base.login.bean;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class LoginResponse {
    public GUID remoteNodeID;
    public int remoteNodeType;
    public byte[] strRemoteNodeName = new byte[28];
    public byte[] clientDigest= new byte[20];
    public byte[] transportEncryptKey = new byte[16];
    public GUID nodeID;
    public GUID guidPCSerial;
    public GUID sysRSUSerial;

    public int getStructSize(){
        return 0;
    }

    /**
     * The stream reads from the start of message, so skipping the header is done by reading the
     * first offset bytes.
     */
    public static LoginResponse deserialize(byte[] message , int offset) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(message);
        DataInputStream inData = new DataInputStream(in);
        LoginResponse loginReceipt = new LoginResponse();
        ByteConverter cv = ByteConverter.getInstance();
        // This reads message's first offset bytes back into the same positions of message. The
        // array stays unchanged and the stream moves past the header.
        inData.read(message,0,offset);
        // One GUID-sized buffer is reused for every GUID and for the node type. The 4-byte read
        // fills only the first four bytes, and readIntLittleEndian takes the value from there.
        byte[] temp = new byte[GUID.GetStructSize()];
        inData.read(temp, 0,GUID.GetStructSize());
        loginReceipt.remoteNodeID = GUID.deserialize(temp,0);
        inData.read(temp, 0,4);
        loginReceipt.remoteNodeType = cv.readIntLittleEndian(temp);
        inData.read(loginReceipt.strRemoteNodeName, 0, loginReceipt.strRemoteNodeName.length);
        inData.read(loginReceipt.clientDigest, 0, loginReceipt.clientDigest.length);
        inData.read(loginReceipt.transportEncryptKey, 0, loginReceipt.transportEncryptKey.length);
        inData.read(temp, 0,GUID.GetStructSize());
        loginReceipt.nodeID = GUID.deserialize(temp,0);
        inData.read(temp, 0,GUID.GetStructSize());
        loginReceipt.guidPCSerial = GUID.deserialize(temp,0);
        inData.read(temp, 0,GUID.GetStructSize());
        loginReceipt.sysRSUSerial = GUID.deserialize(temp,0);
        in.close();
        inData.close();

        return loginReceipt;
    }
}
