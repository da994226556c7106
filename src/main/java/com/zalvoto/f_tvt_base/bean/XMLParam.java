/*
 * The same length-prefixed layout with XML text, which XmlUtils parses into a BaseXml subclass or
 * which is serialized back out.
 */
package com.zalvoto.f_tvt_base.bean;

import com.zalvoto.f_tvt_base.base.xml.BaseXml;
import com.zalvoto.f_tvt_base.utils.XmlUtils;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class XMLParam {
    public int len;
    public String xml;

    /**
     * Synchronized so concurrent calls on one instance do not interleave their writes to len and
     * xml.
     */
    public synchronized <T extends BaseXml> T deserialize(byte[] data, int offset, Class<T> clazz) throws Exception {
        T retVal = null;

        // len
        ByteConverter converter = ByteConverter.getInstance();
        len = converter.readIntAt(data, 0 + offset);

        // Caps len at the bytes after the header; e.g. a 50-byte buffer with offset 0 and header
        // 60 gives len 46, and the copy then takes bytes 4 through 49.
        if (len > data.length - 4 - offset) {
            len = data.length - 4 - offset;
        }
        byte[] bytes = new byte[len];
        System.arraycopy(data, 4 + offset, bytes, 0, bytes.length);

        // xml
        xml = (new String(bytes)).trim();
        try {
            retVal = XmlUtils.parse(xml, clazz);
        } catch (Exception e) {
            throw e;
        }

        return retVal;
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream writer = new DataOutputStream(byteStream);

        writer.writeInt(ByteConverter.getInstance().swapIntBytes(len));
        writer.write(xml.getBytes());

        byte[] data = byteStream.toByteArray();
        writer.close();
        byteStream.close();

        return data;
    }

    public int GetStructSize(int dataSize) {
        return dataSize + 4;
    }
}
