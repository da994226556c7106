/*
 * Decodes a counted face attribute list from a byte array into FaceAttributeInfo records, checking
 * the count against the bytes left before reading any record.
 */
package com.zalvoto.f_tvt_base.bean.alarm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Face attribute list of a verification result (protocol version 5 and above), little-endian:
 * int m_attrCount, then m_attrCount FaceAttributeInfo records (8 bytes each).
 */
public class FaceAttributeInfoList {
    public int m_attrCount;
    public List<FaceAttributeInfo> m_attrInfoList = new ArrayList<>();

    public int getStructSize() {
        // The size follows m_attrCount, e.g. 3 attributes give 4 + 3 * 8 = 28 bytes.
        return 4 + m_attrCount * FaceAttributeInfo.GetStructSize();
    }

    public static FaceAttributeInfoList deserialize(byte[] data, int offset) {
        FaceAttributeInfoList list = new FaceAttributeInfoList();
        // Wrapping the whole array and then seeking to offset makes remaining() measure up to the
        // array's end.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(offset);
        int count = buffer.getInt();
        // A negative count, or one needing more bytes than remain, is rejected; the long cast
        // keeps count * 8 from overflowing.
        if (count < 0 || (long) count * FaceAttributeInfo.GetStructSize() > buffer.remaining()) {
            throw new IllegalArgumentException("invalid face attribute count: " + count);
        }
        list.m_attrCount = count;
        for (int i = 0; i < count; i++) {
            FaceAttributeInfo info = new FaceAttributeInfo();
            info.m_attrType = buffer.getInt();
            info.m_attriValue = buffer.getInt();
            list.m_attrInfoList.add(info);
        }
        return list;
    }

    @Override
    public String toString() {
        return "FaceAttributeInfoList{m_attrCount=" + m_attrCount + '}';
    }
}
