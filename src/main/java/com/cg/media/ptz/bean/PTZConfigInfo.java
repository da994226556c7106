/*
 * Builds the byte block for a channel config request: the channel GUID, one channel-number byte
 * and three padding bytes, written in that order.
 */
package com.cg.media.ptz.bean;

import com.zalvoto.f_tvt_db.bean.GUID;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PTZConfigInfo {


    public GUID chID; //UUID 编码
    public byte chNO; //通道号
    public byte[] byReserved = new byte[3]; //字节对齐

    /**
     * Fixed at 20, while serialize emits GUID.GetStructSize() plus four bytes. The two agree only
     * when the GUID block is 16 bytes.
     */
    public static int GetStructSize() {
        return 20;
    }

    public byte[] serialize() throws IOException {

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bao);
        byte[] arr;

        // chID must be set before serializing. A null chID fails here with a NullPointerException.
        dos.write(chID.serialize(), 0, GUID.GetStructSize());
        dos.writeByte(chNO);
        dos.write(byReserved, 0, byReserved.length);

        arr = bao.toByteArray();

        dos.close();
        bao.close();

        return arr;
    }
}
