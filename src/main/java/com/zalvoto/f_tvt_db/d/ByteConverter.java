/*
 * Stateless helpers that convert between primitives and byte arrays in little-endian and
 * big-endian order, plus Base64 encoding and hex-string parsing. The instance methods read no
 * fields, so the lazily created singleton from getInstance is only an access point, and the two
 * static methods need no instance. Readers index past the end and throw
 * ArrayIndexOutOfBoundsException when too few bytes follow the start, except readIntBigEndian,
 * which returns -1.
 */
package com.zalvoto.f_tvt_db.d;

import android.util.Base64;

public class ByteConverter {

    public static ByteConverter getInstance() {
        if (instance == null) {
            synchronized (ByteConverter.class) {
                if (instance == null) {
                    instance = new ByteConverter();
                }
            }
        }
        return instance;
    }

    private ByteConverter() {

    }

    private static ByteConverter instance;

    /**
     * 转化4个字节为int，小端
     *
     * @param buffer 数组
     */
    public int readIntLittleEndian(byte[] buffer) {
        // Reads buffer[3] down to buffer[0], shifting each one in, so buffer[0] lands in the low
        // byte: {1,0,0,0} gives 1.
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (0xff & buffer[3 - i]);
        }
        return value;
    }

    /**
     * 转化4个字节为int，小端
     *
     * @param buffer 数组
     * @param start  开始转化的字节数
     */
    public int readIntLittleEndian(byte[] buffer, int start) {
        int value = 0;
        for (int i = start; i < start + 4; i++) {
            // Index (start<<1)+3-i runs from start+3 down to start as i goes from start to
            // start+3; for start 4 it reads bytes 7, 6, 5, 4.
            value = (value << 8) | (0xff & buffer[(start << 1) + 3 - i]);
        }
        return value;
    }

    /**
     * Little-endian int at the given offset; same as readIntLittleEndian(buffer, start).
     */
    public int readIntAt(byte[] buffer, int start) {
        return readIntLittleEndian(buffer, start);
    }

    /**
     * 转化2个字节为short，小端
     *
     * @param buffer 数组
     */
    public short readShortLittleEndian(byte[] buffer) {
        short value = 0;
        for (int i = 0; i < 2; i++) {
            short temp = (short) (value << 8);
            short temp1 = (short) (0xff & buffer[1 - i]);
            value = (short) (temp | temp1);
        }
        return value;
    }

    /**
     * 转化2个字节为short，小端
     *
     * @param buffer 数组
     * @param start  开始转化的字节数
     */
    public short readShortLittleEndian(byte[] buffer, int start) {
        short value = 0;
        for (int i = start; i < start + 2; i++) {
            short temp = (short) (value << 8);
            // Reads buffer[start+1] then buffer[start]; the short casts keep the sign, so
            // {0xFF,0xFF} gives -1.
            short temp1 = (short) (0xff & buffer[(start << 1) + 1 - i]);
            value = (short) (temp | temp1);
        }
        return value;
    }

    /**
     * short转byte数组，小端
     */
    public byte[] shortToBytes(short s) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (s);
        // Low byte first, so readShortLittleEndian on the result returns s.
        bytes[1] = (byte) (s >> 8);
        return bytes;
    }

    /**
     * 转化8个字节为long，小端
     *
     * @param buffer 数组
     * @param start  开始转化的字节数
     */
    public long readLongLittleEndian(byte[] buffer, int start) {
        long value = 0;
        int len = 0;
        for (int i = start; i < start + 8; i++) {
            long temp = buffer[i];
            // Adding 256 turns a signed byte into 0..255 so it adds no sign bits; -1 becomes 255.
            // Shifts of 0 to 56 bits never overlap, so the sum equals a bitwise OR.
            if (temp < 0) {
                temp = 256 + temp;
            }
            long sum = temp << len;
            value += sum;
            len += 8;
        }
        return value;
    }

    /**
     * 转化4个字节为float，小端
     *
     * @param buffer 数组
     */
    public float readFloatLittleEndian(byte[] buffer) {
        int l = 0;
        l = l | (buffer[0] & 0xff) << 0;
        l = l | (buffer[1] & 0xff) << 8;
        l = l | (buffer[2] & 0xff) << 16;
        l = l | (buffer[3] & 0xff) << 24;
        // Prints the assembled bits to standard output on every call before reinterpreting them as
        // an IEEE 754 float.
        System.out.println(l);
        return Float.intBitsToFloat(l);
    }

    /**
     * 转化4个字节为int，大端；长度不足4时返回-1
     */
    public int readIntBigEndian(byte[] buffer) {
        if (buffer != null && buffer.length >= 4) {
            int value = 0;
            for (int i = 0; i < 4; i++) {
                int shift = (4 - 1 - i) * 8;
                value += (buffer[i] & 0x000000FF) << shift;//往高位游
            }
            return value;
        } else {
            // A buffer of four 0xFF bytes also yields -1.
            return -1;
        }
    }

    /**
     * int类型转换为字节流，大端
     */
    public byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n >> 24 & 0xFF);
        b[1] = (byte) (n >> 16 & 0xFF);
        b[2] = (byte) (n >> 8 & 0xFF);
        b[3] = (byte) (n & 0xFF);
        return b;
    }

    /**
     * long的低4个字节转换为字节流，小端
     */
    public byte[] longToBytes(long l) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Only the low 32 bits are kept, low byte first: 0x100000001L gives {1,0,0,0}.
            b[i] = (byte) (l >> (i * 8));
        }
        return b;
    }

    /**
     * char转byte数组，大端
     */
    public byte[] charToBytes(char n) {
        byte[] b = new byte[2];
        b[0] = (byte) ((n & 0xFF00) >> 8);
        b[1] = (byte) (n & 0xFF);
        return b;
    }

    /**
     * 反转int的字节序
     */
    public int swapIntBytes(int i) {
        // Reverses byte order, so 0x12345678 becomes 0x78563412; the top byte uses >>> so its sign
        // bit is not copied down.
        return (i & 0xFF) << 24 | (i & 0xFF00) << 8 | (i & 0xFF0000) >> 8 | (i & 0xFF000000) >>> 24;
    }

    public static String encodeBase64(byte[] input) {
        // Android's DEFAULT flag lets the encoder insert line terminators into the output.
        return Base64.encodeToString(input, Base64.DEFAULT);
    }

    /**
     * 解析十六进制字符串（可带0x前缀），空串返回-1
     */
    public static int parseHexInt(String hexString) {
        if (hexString == null || hexString.isEmpty()) {
            return -1;
        } else {
            if (hexString.contains("0x")) {
                // Keeps the text between the first 0x and any second one, so 0x1F parses to 31; an
                // uppercase 0X prefix is not stripped.
                hexString = hexString.split("0x")[1];
            }
            // Integer.parseInt rejects values above 7FFFFFFF, so FFFFFFFF throws
            // NumberFormatException.
            return Integer.parseInt(hexString, 16);
        }
    }

}
