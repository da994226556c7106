/*
 * Builds a fixed 16-byte record search request. It holds a start time, an end time and an event
 * mask as 32-bit ints, then a channel count byte, a reserved byte and a reserved 2-byte array.
 * serialize() swaps each int's bytes before DataOutputStream's big-endian writeInt, so the ints go
 * out in the reverse byte order.
 */
package com.cg.media.filter.bean;

import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RecSearchBean {

    private int dwStartTime;
    private int dwEndTime;
    private int uEventTypeMASK;
    private byte byChannelCount;
    private byte byReserve;
    private byte byReserve1[] = new byte[2];

    public byte getByChannelCount() {
        return byChannelCount;
    }

    public byte getByReserve() {
        return byReserve;
    }

    public byte[] getByReserve1() {
        return byReserve1;
    }

    public int getDwEndTime() {
        return dwEndTime;
    }

    public int getDwStartTime() {
        return dwStartTime;
    }

    public int getStructSize() {
        return GetStructSize();
    }

    public int getuEventTypeMASK() {
        return uEventTypeMASK;
    }

    /**
     * Each int field is overwritten with its swapped value. Afterwards the getters return the
     * swapped form, and a second serialize call without new setter calls writes the original order
     * again. Set the fields again before each call.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOutput);
        ByteConverter converter = ByteConverter.getInstance();
        dwStartTime = converter.swapIntBytes(dwStartTime);    // 交换字节顺序
        out.writeInt(dwStartTime);
        dwEndTime = converter.swapIntBytes(dwEndTime);
        out.writeInt(dwEndTime);
        uEventTypeMASK = converter.swapIntBytes(uEventTypeMASK);
        out.writeInt(uEventTypeMASK);
        out.writeByte(byChannelCount);
        out.writeByte(byReserve);

        // The whole array is written at its current length. GetStructSize() assumes 2 bytes, so
        // passing an array of another length to setByReserve1 makes the output disagree with it.
        out.write(byReserve1, 0, byReserve1.length);

        byte[] buf = byteOutput.toByteArray();

        out.close();
        byteOutput.close();
        return buf;
    }

    public void setByChannelCount(byte byChannelCount) {
        this.byChannelCount = byChannelCount;
    }

    public void setByReserve(byte byReserve) {
        this.byReserve = byReserve;
    }

    public void setByReserve1(byte[] byReserve1) {
        this.byReserve1 = byReserve1;
    }

    public void setDwEndTime(int dwEndTime) {
        this.dwEndTime = dwEndTime;
    }

    public void setDwStartTime(int dwStartTime) {
        this.dwStartTime = dwStartTime;
    }

    public void setuEventTypeMASK(int uEventTypeMASK) {
        this.uEventTypeMASK = uEventTypeMASK;
    }

    public static int GetStructSize() {
        // 4 + 4 + 4 + 1 + 1 + 2 = 16 bytes, matching the writes in serialize().
        return (4 + 4 + 4 + 1 + 1 + 2);
    }
}
