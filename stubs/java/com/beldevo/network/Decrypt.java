/*
 * Stand-in for the native decrypt library (its .so is not available): the two calls EncodeUtil
 * makes, done in plain Java.
 *
 * decryptAES: AES in ECB mode over the first len bytes of data (len must be a multiple of 16),
 * the key taken as given (16 bytes = AES-128, e.g. the session transport key; 32 bytes = AES-256,
 * e.g. the ASCII upper-case hex MD5 of the password at login). ext = false: no padding, the output
 * is len bytes. ext = true: the plaintext carries PKCS#7 padding (1..16 bytes, always present),
 * which is removed.
 *
 * nativeUnZip: zlib (RFC 1950, java.util.zip.Inflater) over the first len bytes of data; outLen
 * is the unzipped length the sender announced, and the result has exactly that many bytes.
 */
package com.beldevo.network;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Decrypt {

    public byte[] decryptAES(byte[] data, int len, byte[] key, boolean ext) {
        if (data == null || key == null || len < 0 || len > data.length || len % 16 != 0) {
            throw new IllegalArgumentException("bad AES input, len = " + len);
        }
        byte[] plain;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            plain = cipher.doFinal(data, 0, len);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES decrypt failed: " + e.getMessage(), e);
        }
        if (!ext) {
            return plain;
        }
        int pad = plain.length == 0 ? 0 : plain[plain.length - 1] & 0xff;
        if (pad < 1 || pad > 16 || pad > plain.length) {
            throw new IllegalStateException("bad PKCS#7 padding");
        }
        for (int i = plain.length - pad; i < plain.length; i++) {
            if ((plain[i] & 0xff) != pad) {
                throw new IllegalStateException("bad PKCS#7 padding");
            }
        }
        return Arrays.copyOf(plain, plain.length - pad);
    }

    public byte[] nativeUnZip(byte[] data, int len, int outLen) {
        if (data == null || len < 0 || len > data.length || outLen < 0) {
            throw new IllegalArgumentException("bad unzip input, len = " + len + ", outLen = " + outLen);
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data, 0, len);
            byte[] out = new byte[outLen];
            int n = 0;
            while (n < outLen && !inflater.finished()) {
                int r = inflater.inflate(out, n, outLen - n);
                if (r == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                n += r;
            }
            if (n != outLen) {
                throw new IllegalStateException("unzipped " + n + " bytes, expected " + outLen);
            }
            return out;
        } catch (DataFormatException e) {
            throw new IllegalStateException("unzip failed: " + e.getMessage(), e);
        } finally {
            inflater.end();
        }
    }
}
