/*
 * Converts one recording segment record to and from bytes. The layout is a 68-byte node block,
 * then type, start time, end time and data length as 32-bit ints, for 84 bytes in total.
 * deserialize reads the ints little-endian. serialize writes them swapped through
 * DataOutputStream's big-endian writeInt, so both directions use the same byte order. The nested
 * NODE_ID does the same for its GUID and 52 reserved bytes, and its fixed size of 68 sets how many
 * bytes RecSegmentBean reads and writes for the node.
 */
package com.cg.media.filter.bean;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class RecSegmentBean {

    public NODE_ID nodeID = new NODE_ID();  // 节点信息
    public int type;                        // 录像类型
    public int dwStartTime;                 // 起始时间
    public int dwEndTime;                   // 截至时间
    public int dwDataLen;

    /**
     * The len argument works as a starting offset. For example, len 0 parses from byte 0, and len
     * 84 parses the second record in a buffer of back-to-back segments.
     */
    public static RecSegmentBean deserialize(byte[] b, int len) throws IOException {
        ByteArrayInputStream byteInput = new ByteArrayInputStream(b);
        DataInputStream in = new DataInputStream(byteInput);
        RecSegmentBean rsb = new RecSegmentBean();
        // The buffer is sized for the node block and reused for each following 4-byte field, whose
        // bytes land at its start.
        byte[] buf = new byte[NODE_ID.GetStructSize()];
        ByteConverter converter = ByteConverter.getInstance();

        // This reads the first len bytes back into b itself. b's contents stay the same, but the
        // stream moves forward by len bytes.
        in.read(b, 0, len);

        /* 1.获取nodeID */
        in.read(buf, 0, NODE_ID.GetStructSize());
        // Offset 0 is passed because buf holds only the node block, so NODE_ID.deserialize should
        // not skip anything.
        rsb.nodeID = NODE_ID.deserialize(buf, 0);

        /* 2.获取type */
        in.read(buf, 0, 4);
        rsb.type = converter.readIntLittleEndian(buf);

        /* 3.获取startTime */
        in.read(buf, 0, 4);
        rsb.dwStartTime = converter.readIntLittleEndian(buf);

        /* 4.获取endTime */
        in.read(buf, 0, 4);
        rsb.dwEndTime = converter.readIntLittleEndian(buf);

        /* 5.获取DataLen */
        in.read(buf, 0, 4);
        rsb.dwDataLen = converter.readIntLittleEndian(buf);

        in.close();
        byteInput.close();

        return rsb;
    }

    public int getStructSize() {
        return GetStructSize();
    }

    /**
     * Like RecSearchBean.serialize(), this overwrites type, dwStartTime, dwEndTime and dwDataLen
     * with their swapped values. The public fields must be set again before serializing the same
     * object a second time.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOutput);
        ByteConverter converter = ByteConverter.getInstance();

        // Exactly 68 bytes are copied from the node's own serialization, so NODE_ID.serialize()
        // must return at least that many.
        out.write(nodeID.serialize(), 0, NODE_ID.GetStructSize());
        type = converter.swapIntBytes(type);
        out.writeInt(type);
        dwStartTime = converter.swapIntBytes(dwStartTime);
        out.writeInt(dwStartTime);
        dwEndTime = converter.swapIntBytes(dwEndTime);
        out.writeInt(dwEndTime);
        dwDataLen = converter.swapIntBytes(dwDataLen);
        out.writeInt(dwDataLen);

        byte[] buf = byteOutput.toByteArray();

        out.close();
        byteOutput.close();
        return buf;
    }

    public static int GetStructSize() {
        // 68 + 4 * 4 = 84 bytes.
        return (NODE_ID.GetStructSize() + 4 + 4 + 4 + 4);
    }

    /**
     * A node identifier block: a GUID followed by 52 reserved bytes, read and written in that
     * order.
     */
    public static class NODE_ID implements Serializable {
        public GUID nodeID_GUID = new GUID();   // 节点GUID
        public byte[] bReserver = new byte[52]; // 保留

        /**
         * Uses len as a skip count the same way RecSegmentBean.deserialize does. The reserved
         * bytes come straight after the GUID.
         */
        public static NODE_ID deserialize(byte[] b, int len) throws IOException {
            ByteArrayInputStream byteInput = new ByteArrayInputStream(b);
            DataInputStream in = new DataInputStream(byteInput);
            NODE_ID nodeID = new NODE_ID();
            byte buf[] = new byte[GUID.GetStructSize()];

            in.read(b, 0, len);

            /* 1.读取GUID */
            in.read(buf, 0, GUID.GetStructSize());
            nodeID.nodeID_GUID = GUID.deserialize(buf, 0);

            /* 2.读取bReserver */
            in.read(nodeID.bReserver, 0, nodeID.bReserver.length);

            in.close();
            byteInput.close();

            return nodeID;
        }

        public byte[] serialize() throws IOException {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOutput);

            out.write(nodeID_GUID.serialize(), 0, GUID.GetStructSize());
            out.write(bReserver, 0, bReserver.length);

            byte[] buf = byteOutput.toByteArray();
            out.close();
            byteOutput.close();

            return buf;
        }

        public static int GetStructSize() {
            // This is a fixed value, not GUID.GetStructSize() plus 52. The outer class relies on
            // it for its buffer size and for its total of 84 bytes.
            return 68;
        }
    }

}
