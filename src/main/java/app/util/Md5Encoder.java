/*
 * Computes an uppercase hex MD5 of a string's bytes, creating one MessageDigest on first use,
 * keeping it in a static field and reusing it across calls.
 */
package app.util;

import com.zalvoto.f_tvt_log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5编码器
 */
public class Md5Encoder {

    private static MessageDigest digest = null;

    /**
     * 获取MD5
     */
    public static String encode(String str) {
        if (digest == null) {
            try
            {
                digest = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException e)
            {
                Logger.error("EncodeUntil", "Failed to load the MD5 MessageDigest. We will be unable to function normally.");
                e.printStackTrace();
            }
        }
        digest.update(str.getBytes());

        // digest() also resets the digest, so the next call starts from an empty state.
        byte[] byteData = digest.digest();
        String strMD5 = toHex(byteData);
        Logger.debug("EncodeUntil", "MD5 length:" + strMD5.length());
        return strMD5;
    }

    private static String toHex(byte bytes[]) {
        int length = bytes.length;
        StringBuffer sb = new StringBuffer(length * 2);
        for (int i = 0; i < length; i++) {
            // Values below 0x10 would print as a single digit, so a zero is prepended. For
            // example, 0x0A gives "0A", and a 16-byte MD5 yields 32 characters.
            if ((bytes[i] & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Long.toString(bytes[i] & 0xFF, 16));
        }
        return sb.toString().toUpperCase();
    }

}
