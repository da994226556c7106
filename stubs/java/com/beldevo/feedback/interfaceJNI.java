/*
 * Stand-in for the native library "feedback" (libfeedback.so, not available) behind the
 * program's class com.beldevo.feedback.interfaceJNI (src/main/java/com/beldevo/feedback/
 * interfaceJNI.java, left out of the build in the pom). Only the members the program calls are
 * here, done in plain Java:
 * - aes256_encrypt_string / aes256_decrypt_string: AES-256/CBC/PKCS5Padding with a fixed zero IV,
 *   so the same text always gives the same result (VideoView names a folder after it); the
 *   cipher text is handed out as URL-safe Base64 text bytes without padding or line breaks. The
 *   key is this stand-in's own (SHA-256 of a label and the profile version), not the library's:
 *   what it writes, only it reads back. A cipher text it can't read gives an empty result.
 * - get_encry_profile_version: "1", the version stored next to each encrypted value.
 */
package com.beldevo.feedback;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class interfaceJNI {
    private static final String PROFILE_VERSION = "1";
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static interfaceJNI getInstance() {
        return new interfaceJNI();
    }

    public byte[] aes256_encrypt_string(byte[] plain) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, PROFILE_VERSION).doFinal(plain);
            return Base64.encode(out, BASE64_FLAGS);
        } catch (GeneralSecurityException e) {
            return new byte[0];
        }
    }

    public byte[] aes256_decrypt_string(String version, byte[] cipherText) {
        try {
            byte[] in = Base64.decode(new String(cipherText, StandardCharsets.US_ASCII).trim(), BASE64_FLAGS);
            return cipher(Cipher.DECRYPT_MODE, version).doFinal(in);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public String get_encry_profile_version() {
        return PROFILE_VERSION;
    }

    private static Cipher cipher(int mode, String version) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest(("feedback-stand-in:" + version).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
