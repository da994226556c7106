/*
 * Serializes a ready notice: the uniqueIdentifier GUID, then the bNeedCfgPack flag byte, then the
 * 3 rev bytes.
 */
package com.zalvoto.f_tvt_base.login.bean;

import com.zalvoto.f_tvt_db.bean.GUID;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ReadyInfo {
    public GUID uniqueIdentifier;
    public byte bNeedCfgPack;
    public byte[] rev = new byte[3];

    /**
     * 20 is the GUID bytes plus 1 flag byte plus 3 rev bytes, which assumes a 16-byte GUID, as
     * LoginRequest's size does.
     */
    public int getStructSize(){
        return 20;
    }

    /**
     * uniqueIdentifier must be set before this call.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream outData = new DataOutputStream(out);
        outData.write(uniqueIdentifier.serialize(),0,GUID.GetStructSize());
        outData.writeByte(bNeedCfgPack);
        outData.write(rev,0,rev.length);
        byte[] message = out.toByteArray();
        outData.close();
        out.close();
        return message;
    }
}
