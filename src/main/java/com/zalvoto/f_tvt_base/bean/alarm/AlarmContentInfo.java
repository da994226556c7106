package com.zalvoto.f_tvt_base.bean.alarm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Last block of an alarm push, 68 bytes little-endian: int tTime (seconds since 1970), then
 * szAlarmContent[64] (NUL-padded text, e.g. the plate number of a vehicle alarm).
 */
public class AlarmContentInfo {
    public int tTime;
    public byte[] szAlarmContent = new byte[64];

    public int getStructSize() {
        return 4 + 64;
    }

    public AlarmContentInfo deserialize(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, getStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        tTime = buffer.getInt();
        szAlarmContent = new byte[64];
        buffer.get(szAlarmContent);
        return this;
    }
}
