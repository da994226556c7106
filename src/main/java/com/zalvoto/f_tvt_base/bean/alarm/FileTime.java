package com.zalvoto.f_tvt_base.bean.alarm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 8-byte time stamp of the platform: microseconds since 1970-01-01 UTC as a little-endian 64-bit
 * value, stored as dwLowDateTime (low 32 bits) then dwHighDateTime (high 32 bits).
 */
public class FileTime {
    public int dwLowDateTime;
    public int dwHighDateTime;

    public static FileTime getInstance() {
        return new FileTime();
    }

    public static int GetStructSize() {
        return 8;
    }

    /**
     * @param timeMillis milliseconds since 1970
     */
    public void SetTime(long timeMillis) {
        long micros = timeMillis * 1000L;
        dwLowDateTime = (int) micros;
        dwHighDateTime = (int) (micros >>> 32);
    }

    /**
     * @return microseconds since 1970
     */
    public long GetTime() {
        return ((long) dwHighDateTime << 32) | (dwLowDateTime & 0xFFFFFFFFL);
    }

    public byte[] serialize() {
        ByteBuffer buffer = ByteBuffer.allocate(GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(dwLowDateTime);
        buffer.putInt(dwHighDateTime);
        return buffer.array();
    }

    public static FileTime deserialize(byte[] data, int offset) {
        FileTime fileTime = new FileTime();
        fileTime.read(data, offset);
        return fileTime;
    }

    protected void read(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        dwLowDateTime = buffer.getInt();
        dwHighDateTime = buffer.getInt();
    }
}
