/*
 * Value type for a 16-byte GUID in three forms: the byte layout read by deserialize and written by
 * serialize, the braced hex string made by GetGuidString and read back by GetGUID, and the
 * database string used by the greenDAO converter methods. equals and hashCode compare all four
 * parts by content. The all-zero GUID from the default constructor is also what GetNullGUID
 * returns.
 */
package com.zalvoto.f_tvt_db.bean;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Random;

/**
 * A 16-byte GUID as the server sends it: little-endian Data1 (4), Data2 (2), Data3 (2), then
 * the 8 bytes of Data4 as they are. Its string form is "{XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}".
 * Also the greenDAO converter that stores a GUID column as that string.
 */
public class GUID implements Serializable, PropertyConverter<GUID, String> {
    private static final long serialVersionUID = 1L;
    private static final Random RANDOM = new Random();

    public int Data1;
    public short Data2;
    public short Data3;
    /**
     * Public and mutable; serialize copies at most 8 bytes, and both serialize and GetGuidString
     * treat a null array as zeros.
     */
    public byte[] Data4 = new byte[8];

    public GUID() {
    }

    public static int GetStructSize() {
        return 16;
    }

    public static GUID GetNullGUID() {
        return new GUID();
    }

    public static GUID GetRandomGUID() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        // Takes 16 bytes from java.util.Random and reads them with the same layout as deserialize.
        return deserialize(bytes, 0);
    }

    /**
     * Parses the form GetGuidString gives (braces and dashes optional); null when it is not one.
     */
    public static GUID GetGUID(String str) {
        if (str == null) {
            return null;
        }
        String hex = str.trim().replace("{", "").replace("}", "").replace("-", "");
        if (hex.length() != 32) {
            return null;
        }
        try {
            GUID guid = new GUID();
            // Parsed as a long and then cast, so values above 7FFFFFFF wrap into negative ints:
            // FFFFFFFF becomes -1, which GetGuidString prints back as FFFFFFFF.
            guid.Data1 = (int) Long.parseLong(hex.substring(0, 8), 16);
            guid.Data2 = (short) Integer.parseInt(hex.substring(8, 12), 16);
            guid.Data3 = (short) Integer.parseInt(hex.substring(12, 16), 16);
            for (int i = 0; i < 8; i++) {
                // Each pair of hex digits gives 0 to 255, and the cast to byte makes 80 to FF
                // negative; a non-hex pair lands in the catch and yields null.
                guid.Data4[i] = (byte) Integer.parseInt(hex.substring(16 + i * 2, 18 + i * 2), 16);
            }
            return guid;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static GUID deserialize(byte[] buffer, int start) {
        GUID guid = new GUID();
        // Little-endian: bytes 01 02 03 04 give Data1 0x04030201. Masking with 0xff stops negative
        // bytes from sign-extending. The buffer needs 16 bytes from start, or an index exception
        // is thrown.
        guid.Data1 = (buffer[start] & 0xff) | (buffer[start + 1] & 0xff) << 8
                | (buffer[start + 2] & 0xff) << 16 | (buffer[start + 3] & 0xff) << 24;
        guid.Data2 = (short) ((buffer[start + 4] & 0xff) | (buffer[start + 5] & 0xff) << 8);
        guid.Data3 = (short) ((buffer[start + 6] & 0xff) | (buffer[start + 7] & 0xff) << 8);
        System.arraycopy(buffer, start + 8, guid.Data4, 0, 8);
        return guid;
    }

    public byte[] serialize() {
        byte[] bytes = new byte[16];
        bytes[0] = (byte) Data1;
        bytes[1] = (byte) (Data1 >> 8);
        bytes[2] = (byte) (Data1 >> 16);
        bytes[3] = (byte) (Data1 >> 24);
        bytes[4] = (byte) Data2;
        bytes[5] = (byte) (Data2 >> 8);
        bytes[6] = (byte) Data3;
        bytes[7] = (byte) (Data3 >> 8);
        if (Data4 != null) {
            System.arraycopy(Data4, 0, bytes, 8, Math.min(8, Data4.length));
        }
        return bytes;
    }

    public String GetGuidString() {
        byte[] d4 = Data4 == null ? new byte[8] : Data4;
        // Formatter's %X prints negative byte and int values as unsigned digits, so each Data4
        // byte gives exactly two digits and the result is always 38 characters long.
        return String.format("{%08X-%04X-%04X-%02X%02X-%02X%02X%02X%02X%02X%02X}", Data1, Data2 & 0xffff,
                Data3 & 0xffff, d4[0], d4[1], d4[2], d4[3], d4[4], d4[5], d4[6], d4[7]);
    }

    /** The string form without braces. */
    public String GetGuidPureString() {
        String s = GetGuidString();
        return s.substring(1, s.length() - 1);
    }

    @Override
    public GUID convertToEntityProperty(String databaseValue) {
        // A string that GetGUID cannot parse becomes null, so a bad column value reads as no GUID.
        return databaseValue == null ? null : GetGUID(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(GUID entityProperty) {
        return entityProperty == null ? null : entityProperty.GetGuidString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GUID)) {
            return false;
        }
        GUID guid = (GUID) o;
        return Data1 == guid.Data1 && Data2 == guid.Data2 && Data3 == guid.Data3
                && Arrays.equals(Data4, guid.Data4);
    }

    @Override
    public int hashCode() {
        // Built from the same parts that equals compares, so equal GUIDs hash alike.
        return 31 * (31 * (31 * Data1 + Data2) + Data3) + Arrays.hashCode(Data4);
    }

    @Override
    public String toString() {
        return GetGuidString();
    }
}
