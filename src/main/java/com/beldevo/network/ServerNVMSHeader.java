package com.beldevo.network;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Structs that ride along with stream packets.
 */
public class ServerNVMSHeader {

    /**
     * Descriptor of one block of additional records after a frame's data (4-byte aligned),
     * 8 bytes little-endian: byte ucType, 1 reserved, short usNumber (records in the block),
     * int dwSize (bytes per record); the usNumber records follow the descriptor.
     */
    public static class TLV_BUFFER_DESC {
        public static final int ADDITIONAL_DATA_TYPE_NULL = 0;
        public static final int ADDITIONAL_DATA_TYPE_THERMAL_INFO = 1;
        public static final int ADDITIONAL_DATA_TYPE_FALLING_INFO = 2;
        public static final int ADDITIONAL_DATA_TYPE_END = 3;

        public byte ucType;
        public short usNumber;
        public int dwSize;

        public static int GetStructSize() {
            return 8;
        }

        public byte[] serialize() {
            ByteBuffer buffer = ByteBuffer.allocate(GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(ucType);
            buffer.put((byte) 0);
            buffer.putShort(usNumber);
            buffer.putInt(dwSize);
            return buffer.array();
        }

        /**
         * @param data   packet
         * @param offset where the descriptor starts
         * @param index  index of the descriptor counted from offset (0 for the one at offset)
         */
        public static TLV_BUFFER_DESC deserialize(byte[] data, int offset, int index) {
            ByteBuffer buffer = ByteBuffer.wrap(data, offset + index * GetStructSize(), GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
            TLV_BUFFER_DESC desc = new TLV_BUFFER_DESC();
            desc.ucType = buffer.get();
            buffer.get();
            desc.usNumber = buffer.getShort();
            desc.dwSize = buffer.getInt();
            return desc;
        }
    }
}
