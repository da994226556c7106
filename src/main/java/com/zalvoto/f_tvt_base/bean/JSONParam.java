/*
 * Reads and writes a length-prefixed field: a 4-byte length followed by JSON text that Gson parses
 * into a BaseJSON subclass. Each call overwrites the public len and json fields.
 */
package com.zalvoto.f_tvt_base.bean;

import com.google.gson.Gson;
import com.zalvoto.f_tvt_base.base.json.BaseJSON;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JSONParam {
    public int len;
    public String json;

    public <T extends BaseJSON> T deserialize(byte[] data, int offset, Class<T> clazz) throws Exception {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream reader = new DataInputStream(byteStream);

        byte[] bytes4 = new byte[GUID.GetStructSize()];
        ByteConverter converter = ByteConverter.getInstance();

        // 跳过前面的所有属性
        reader.read(data, 0, offset);

        // len
        reader.read(bytes4, 0, 4);
        // The header is read little-endian at the offset, and len is capped at the bytes left;
        // e.g. a 20-byte buffer with offset 6 and header 100 gives len 20 - 4 - 6 = 10.
        len = converter.readIntLittleEndian(bytes4);
        if (len > data.length - 4 - offset) {
            len = data.length - 4 - offset;
        }

        // json
        byte[] jsons = new byte[len];
        reader.read(jsons, 0, len);
        // Decoded with the platform default charset and trimmed before parsing.
        json = (new String(jsons)).trim();
        Gson gson = new Gson();
        T baseJSON = gson.fromJson(json, clazz);

        reader.close();
        byteStream.close();

        return baseJSON;
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream writer = new DataOutputStream(byteStream);

        // writeInt writes big-endian after swapIntBytes; len is written as set and is not
        // recomputed from json.
        writer.writeInt(ByteConverter.getInstance().swapIntBytes(len));
        writer.write(json.getBytes());

        byte[] data = byteStream.toByteArray();
        writer.close();
        byteStream.close();

        return data;
    }

    /**
     * 4 header bytes plus the payload, e.g. 100 gives 104.
     */
    public int GetStructSize(int dataSize) {
        return dataSize + 4;
    }
}
