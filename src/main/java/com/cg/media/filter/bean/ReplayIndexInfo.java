/*
 * Wraps one 32-bit index value and encodes it as 4 bytes. serialize() swaps the value's bytes
 * before DataOutputStream's big-endian writeInt, so it goes out in the reverse byte order.
 * GetStructSize() matches that 4-byte output.
 */
package com.cg.media.filter.bean;

import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ReplayIndexInfo {

    public int dwIndexValue;

    // 获取结构大小
    public int getStructSize() {
        return GetStructSize();
    }

    public int getDwIndexValue() {
        return dwIndexValue;
    }

    public void setDwIndexValue(int dwIndexValue) {
        this.dwIndexValue = dwIndexValue;
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOutput);
        ByteConverter converter = ByteConverter.getInstance();

        // The field keeps the swapped value, so getDwIndexValue() returns the swapped form after
        // serializing. A second call without setDwIndexValue writes the original byte order.
        dwIndexValue = converter.swapIntBytes(dwIndexValue);
        out.writeInt(dwIndexValue);

        byte[] buf = byteOutput.toByteArray();
        out.close();
        byteOutput.close();
        return buf;
    }

    public static int GetStructSize() {
        return 4;
    }
}
