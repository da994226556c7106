/*
 * Supplies the hashing and encoding steps used by the session code: MD5 and SHA-1 as hex,
 * hex-to-byte conversion, an XOR scrambler, little-endian int reading, zero padding, and wrappers
 * around a native Decrypt class. For a login digest, md5Hash joins the upper-case MD5 hex of the
 * password with the 8-digit sequence. sha1Hex then hashes that text, and sha1Bytes turns the 40
 * hex chars back into 20 bytes. One static MD5 instance is created lazily and shared by md5Hash
 * and md5Hex.
 */
package com.zalvoto.f_tvt_security.crypto;

import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.network.Decrypt;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtil {
    /**
     * Set by the first md5Hash or md5Hex call; digest() resets it after each use, so one call's
     * input is not carried into the next.
     */
    private static MessageDigest md5Digest = null;

    /**
     * Returns the upper-case hex MD5 of the password followed by the
     * sequence number padded to eight digits.
     *
     * @return String
     */
    public static String md5Hash(String password, int sequenceNumber) {
        if (md5Digest == null) {
            try {
                md5Digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                Logger.error("EncodeUntil", "Failed to load the MD5 MessageDigest. We will be unable to function normally.");
                e.printStackTrace();
            }
        }
        // Now, compute hash.
        md5Digest.update(password.getBytes());//使用指定的字节更新摘要

        // Example: the 16-byte digest gives 32 hex chars, and sequence 42 adds 00000042, for a
        // 40-char result.
        return toHex(md5Digest.digest()) + padToEightDigits(sequenceNumber);
    }

    public static byte[] sha1Bytes(String hash) throws Exception {
        // sha1Hex yields 40 lower-case hex chars, which hexToBytes folds to 20 bytes, so a normal
        // digest takes the else branch and is returned as is.
        String sha1Hash = sha1Hex(hash);
        byte[] data = hexToBytes(sha1Hash);
        Logger.debug("EncodeUntil", "has :" + new String(data) + " ,size :" + data.length);
        if (data.length > 20) {
            byte[] rt = new byte[0];
            System.arraycopy(data, 0, rt, 0, data.length);
            return rt;
        } else {
            return data;
        }
    }

    /**
     * 16进制字符转换成BYTE数组，如 byte[] bc=hexToBytes("b4bc")
     *
     * @param hex 16进制字符串
     * @return 16进制字符转换成BYTE数组
     */
    public static byte[] hexToBytes(String hex) {
        Logger.debug("EncodeUntil", new Object[]{"16进制为:" + hex});
        // Needs an even-length string: each pass reads two chars, and with an odd length the
        // second read runs past the end and throws. For "b4bc" the loop puts 0xB4 then 0xBC; the
        // (byte) cast maps values above 127 to negatives, so "ff" becomes -1.
        ByteBuffer idbuf = ByteBuffer.allocate(hex.length() / 2);
        for (int i = 0; i < hex.length(); ) {
            String itString = "" + hex.charAt(i++);
            idbuf.put((byte) Integer.parseInt(itString + hex.charAt(i++), 16));
        }
        return idbuf.array();
    }

    /**
     * SHA1摘要，返回16进制字符串
     */
    public static String sha1Hex(String data) throws Exception {
        MessageDigest sha1 = null;
        try {
            // The standard name "SHA" selects SHA-1; if it is unavailable the method returns an
            // empty string.
            sha1 = MessageDigest.getInstance("SHA");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }

        byte[] srcBytes = data.getBytes("UTF-8");
        // Compute message digest of the input.
        byte[] resultBytes = sha1.digest(srcBytes);
        //Convert the resulted bytes using Hex representation
        StringBuffer hexResult = new StringBuffer();
        int aByte;
        for (int i = 0; i < resultBytes.length; i++) {
            aByte = 0xff & resultBytes[i];
            // Bytes below 0x10 get a leading zero so each byte takes exactly two hex chars, e.g.
            // 0x0a becomes "0a".
            if (aByte < 0x10) {
                hexResult.append("0");
            }
            hexResult.append(Integer.toHexString(aByte));
        }
        return hexResult.toString();
    }

    /**
     * 通过native库解压数据，失败时返回空数组
     */
    public static byte[] unzip(byte[] salt, int offset, int len) {
        byte[] rt = new byte[0];
        Decrypt aes = new Decrypt();
        try {
            // Any exception from the native call is logged and the empty array comes back, so
            // callers test for length 0 rather than catching.
            rt = aes.nativeUnZip(salt, offset, len);
        } catch (Exception e) {
            Logger.debug("EncodeUntil", "decrypt error:" + e.getMessage());
        }
        return rt;
    }

    /**
     * MD5编码，返回大写16进制字符串
     */
    public static String md5Hex(String input) {
        // Start MD5 Hash
        if (md5Digest == null) {
            try {
                md5Digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                Logger.error("EncodeUntil", "Failed to load the MD5 MessageDigest. We will be unable to function normally.");
                e.printStackTrace();
            }
        }
        // Now, compute hash.
        md5Digest.update(input.getBytes());//使用指定的字节更新摘要

        return toHex(md5Digest.digest());
    }

    /**
     * Returns a String of upper-case chars representing the byte array as hexadecimal digits.
     *
     * @return String
     */
    private static String toHex(byte[] b) {
        StringBuffer buf = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // As in sha1Hex, a leading zero keeps two chars per byte; the whole string is
            // upper-cased at the end, so 0x0a gives "0A".
            if (((int) b[i] & 0xff) < 0x10) {
                buf.append("0");
            }
            buf.append(Long.toString((int) b[i] & 0xff, 16));
        }

        return buf.toString().toUpperCase();
    }

    /**xor加密；只有pwdLen大于密码长度时才加密并补齐到pwdLen，否则返回空串
     */
    public static String xorEncrypt(String password, int pwdLen, int r) {
        StringBuffer encryptedStr = new StringBuffer();
        String strNumber = String.valueOf(r);
        // Key chars are the decimal digits of r, cycled. Example: r=123, password "ab", pwdLen 4
        // gives 'a'^'1' and 'b'^'2', then padding 0^'3' and 0^'1', which are the plain chars '3'
        // and '1'.
        if (pwdLen > password.length()) {
            //xor algorithm
            for (int i = 0; i < password.length(); i++) {
                int xorData = password.charAt(i) ^ strNumber.charAt(i % strNumber.length());
                encryptedStr.append((char) xorData);
            }
            //padding encrypted str
            for (int i = password.length(); i < pwdLen; i++) {
                encryptedStr.append((char) ((char) 0 ^ strNumber.charAt(i % strNumber.length())));
            }
        }
        Logger.debug("EncodeUntil", "getEncryption: Str length is:" + password.length() + ",After Encryption length:" + encryptedStr.length());
        return new String(encryptedStr);
    }

    public static int bytesToInt(byte[] buff, int offset, int len) {
        int value = 0;
        for (int i = offset; i < (len + offset); i++) {
            int shift = (i - offset) * 8;
            // Reads len bytes little-endian, masking each to 0..255 so sign bits don't spread:
            // bytes {0x01, 0x02} give 1 + (2 << 8) = 513.
            value += (buff[i] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * get a random int value in [0, 100000)
     */
    public static int randomNumber() {
        // Math.random() lies in [0, 1), so the truncated product runs from 0 to 99999.
        return (int) (Math.random() * 100000);
    }

    /**
     * pad a INT value to 8 length fixed str
     */
    public static String padToEightDigits(int number) {
        String str = String.format("%8d", number);
        // "%8d" left-pads with spaces to width 8, and those spaces become zeros: 42 gives
        // "00000042". The width is only a minimum, so 123456789 stays nine digits.
        str = str.replace(" ", "0");
        Logger.debug("EncodeUntil", "str:" + str);
        return str;
    }

    /**
     * AES解密，失败时返回空数组
     */
    public static byte[] decryptAes(byte[] salt, int saltLen, byte[] rndBytes, boolean ext) {
        byte[] rt = new byte[0];
        Decrypt aes = new Decrypt();
        try {
            Logger.debug("EncodeUntil", "AES key length：" + rndBytes.length + ",数据长度:" + salt.length + ",dataLen:" + saltLen);
            // Same failure rule as unzip: errors are logged and an empty array is returned.
            rt = aes.decryptAES(salt, saltLen, rndBytes, ext);
        } catch (Exception e) {
            Logger.debug("EncodeUntil", "decrypt error:" + e.getMessage());
        }
        return rt;
    }

}
