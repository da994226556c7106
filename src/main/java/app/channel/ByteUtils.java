/*
 * Converts between little-endian byte arrays and short or int values, and swaps the byte order of
 * an int; the methods keep no state, so the lazily created singleton from getInstance only gives
 * callers one shared object to call them on.
 */
package app.channel;

public class ByteUtils {

    private ByteUtils() {

    }

    private static ByteUtils instance;

    public static ByteUtils getInstance() {
        if (instance == null) {
            synchronized (ByteUtils.class) {
                if (instance == null) {
                    instance = new ByteUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 字节转换成short（小端）
     */
    public short bytesToShort(byte[] bytes) {
        short result = 0;
        for (int i = 0; i < 2; i++) {
            result <<= 8;
            // Reads bytes[1] first and bytes[0] last, so {0x34, 0x12} gives 0x1234; the array
            // needs at least two elements or indexing throws.
            result |= (bytes[1 - i] & 0xff);
        }
        return result;
    }

    /**
     * 字节转换成int（小端）
     */
    public int bytesToInt(byte[] bytes) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result <<= 8;
            result |= (bytes[3 - i] & 0xff);
        }
        return result;
    }

    /**
     * 转换int类型高低位
     */
    public int reverseInt(int intValue) {
        int byte0 = intValue & 0xFF;
        int byte1 = intValue & 0xFF00;
        int byte2 = intValue & 0xFF0000;
        int byte3 = intValue & 0xFF000000;
        int value = (byte0 << 24) | (byte1 << 8) | (byte2 >> 8);
        // The unsigned shift stops a set top bit from filling the result with ones; 0x11223344
        // becomes 0x44332211.
        value = value | (byte3 >>> 24);
        return value;
    }

    /**
     * 把short类型按照小端模式
     * 转换成字节数组
     */
    public byte[] shortToBytes(short s) {
        byte[] buf;
        buf = new byte[2];

        buf[0] = (byte) (s);
        buf[1] = (byte) (s >> 8);
        return buf;
    }
}
