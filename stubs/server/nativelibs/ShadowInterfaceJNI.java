package nativelibs;

import android.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native library "feedback" (libfeedback.so, not available) behind the program's
 * com.beldevo.feedback.interfaceJNI, of which the program calls only the AES-256 pair and the profile version
 * (GlobalUnitItem: the saved device lists; VideoView: the name of the backup recordings folder). interfaceJNI stays
 * as it is; its package is instrumented (robolectric.properties), so its System.loadLibrary is skipped and these
 * native methods come here, done in Java:
 * - aes256_encrypt_string / aes256_decrypt_string: AES-256/CBC/PKCS5Padding with a zero IV, so the same text always
 *   gives the same result (a folder is named after it); the cipher text is handed out as URL-safe Base64 text bytes
 *   without padding or line breaks. The key is this stand-in's own (SHA-256 of a label and the profile version), not
 *   the library's: what it writes, only it reads back. A cipher text it can't read gives an empty result.
 * - get_encry_profile_version: "1", the version stored next to each encrypted value.
 * Registered for every test and the launcher in robolectric.properties.
 */
@Implements(className = "com.beldevo.feedback.interfaceJNI", isInAndroidSdk = false)
public class ShadowInterfaceJNI {
    private static final String PROFILE_VERSION = "1";
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary("feedback")
    }

    @Implementation
    protected byte[] aes256_encrypt_string(byte[] plain) {
        try {
            return Base64.encode(cipher(Cipher.ENCRYPT_MODE, PROFILE_VERSION).doFinal(plain), BASE64_FLAGS);
        } catch (GeneralSecurityException e) {
            return new byte[0];
        }
    }

    @Implementation
    protected byte[] aes256_decrypt_string(String version, byte[] cipherText) {
        try {
            byte[] in = Base64.decode(new String(cipherText, StandardCharsets.US_ASCII).trim(), BASE64_FLAGS);
            return cipher(Cipher.DECRYPT_MODE, version).doFinal(in);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return new byte[0];
        }
    }

    @Implementation
    protected String get_encry_profile_version() {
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
