/*
 * Stand-in for the platform server (the real one can't be had here): the byte layer of its TCP
 * protocol. Everything on the wire is little-endian; text fields are fixed-size, NUL-padded UTF-8;
 * a GUID is 16 bytes: int Data1, short Data2, short Data3, Data4[8], written from its string form
 * "{XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}".
 */
package platform.standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class Wire {

    /** headFlag of every DataHeader. */
    static final int HEAD_FLAG = 0x31313131;
    static final int DATA_HEADER = 8;
    static final int CMD_HEADER = 16;
    static final int CMD_EXTEND = 52;
    static final int CMD_TASK_EXTEND = 72;
    static final int COMBINE_HEADER = 16;
    static final int AI_HEADER = 12;
    static final String NULL_GUID = "{00000000-0000-0000-0000-000000000000}";

    private Wire() {
    }

    /** Writes the fields of one struct in order; done() checks that exactly size bytes were written. */
    static final class Struct {
        private final ByteBuffer buf;

        Struct(int size) {
            buf = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        }

        Struct i8(int v) {
            buf.put((byte) v);
            return this;
        }

        Struct i16(int v) {
            buf.putShort((short) v);
            return this;
        }

        Struct i32(int v) {
            buf.putInt(v);
            return this;
        }

        Struct guid(String guid) {
            buf.put(Wire.guid(guid == null ? NULL_GUID : guid));
            return this;
        }

        /** text as UTF-8, cut or NUL-padded to len bytes */
        Struct text(String text, int len) {
            return bytes(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8), len);
        }

        /** bytes, cut or NUL-padded to len */
        Struct bytes(byte[] bytes, int len) {
            byte[] field = new byte[len];
            System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, len));
            buf.put(field);
            return this;
        }

        Struct bytes(byte[] bytes) {
            buf.put(bytes);
            return this;
        }

        Struct zeros(int len) {
            return bytes(new byte[0], len);
        }

        byte[] done() {
            if (buf.hasRemaining()) {
                throw new IllegalStateException(buf.remaining() + " bytes of the struct left unwritten");
            }
            return buf.array();
        }
    }

    static ByteBuffer read(byte[] data, int offset, int len) {
        return ByteBuffer.wrap(data, offset, len).order(ByteOrder.LITTLE_ENDIAN);
    }

    static int int32(byte[] data, int offset) {
        return read(data, offset, 4).getInt();
    }

    /** The 16 wire bytes of a GUID given as "{XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}". */
    static byte[] guid(String text) {
        String hex = text.trim().replace("{", "").replace("}", "").replace("-", "");
        if (hex.length() != 32) {
            throw new IllegalArgumentException("not a GUID: " + text);
        }
        ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt((int) Long.parseLong(hex.substring(0, 8), 16));
        b.putShort((short) Integer.parseInt(hex.substring(8, 12), 16));
        b.putShort((short) Integer.parseInt(hex.substring(12, 16), 16));
        for (int i = 0; i < 8; i++) {
            b.put((byte) Integer.parseInt(hex.substring(16 + 2 * i, 18 + 2 * i), 16));
        }
        return b.array();
    }

    /** The string form of the GUID at offset. */
    static String guidString(byte[] data, int offset) {
        ByteBuffer b = read(data, offset, 16);
        int d1 = b.getInt();
        int d2 = b.getShort() & 0xffff;
        int d3 = b.getShort() & 0xffff;
        StringBuilder s = new StringBuilder(String.format("{%08X-%04X-%04X-", d1, d2, d3));
        for (int i = 0; i < 8; i++) {
            if (i == 2) {
                s.append('-');
            }
            s.append(String.format("%02X", b.get() & 0xff));
        }
        return s.append('}').toString();
    }

    static String randomGuid(java.util.Random random) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return guidString(b, 0);
    }

    /** NUL-padded text field at offset, up to its first NUL. */
    static String text(byte[] data, int offset, int len) {
        int end = offset;
        while (end < offset + len && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }

    /** DataHeader {headFlag, iLen}. */
    static byte[] dataHeader(int iLen) {
        return new Struct(DATA_HEADER).i32(HEAD_FLAG).i32(iLen).done();
    }

    /**
     * CMDHeader {byExtendInfo, byHasReply, cmdProtocolVer, dwCmdID, dwCmdType, dwDataLen}; the
     * sub-header kind follows from its length (0 none, 52 CMDExtend, 72 CMDTaskExtend).
     */
    static byte[] cmdHeader(int subLen, int protocolVer, int cmdId, int code, int dataLen) {
        int extend = subLen == CMD_EXTEND ? 1 : subLen == CMD_TASK_EXTEND ? 2 : 0;
        return new Struct(CMD_HEADER).i8(extend).i8(0).i16(protocolVer).i32(cmdId).i32(code).i32(dataLen).done();
    }

    /** CMDHeader + sub-header + data, the part of a packet that a DataHeader or combined parts carry. */
    static byte[] packet(int code, int protocolVer, int cmdId, byte[] sub, byte[] data) {
        int subLen = sub == null ? 0 : sub.length;
        return concat(cmdHeader(subLen, protocolVer, cmdId, code, data.length), sub, data);
    }

    /** One plain frame: DataHeader{iLen} + packet. */
    static byte[] frame(byte[] packet) {
        return concat(dataHeader(packet.length), packet);
    }

    /** AICMDHeader {nCmdType, nDataLen, nSenderId} in front of body. */
    static byte[] aiData(int subCode, byte[] body) {
        return concat(new Struct(AI_HEADER).i32(subCode).i32(body.length).i32(0).done(), body);
    }

    static String hex(int code) {
        return String.format("0x%X", code);
    }
}
