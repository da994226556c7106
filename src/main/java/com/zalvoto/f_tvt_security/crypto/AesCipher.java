/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS7 padding, using a 16-character key
 * turned into UTF-8 bytes and carrying ciphertext as Base64 text. Both methods return null for a
 * null or wrongly sized key. Decryption also returns null on any later failure, while encryption
 * lets cipher errors reach the caller.
 */
package com.zalvoto.f_tvt_security.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * AES解密
     *
     * @param source Base64编码的密文
     * @param key    密钥
     * @return 解密结果，失败时为null
     */
    public static String decryptAes(String source, String key) throws Exception {
        try {
            if (key == null) {
                System.out.print("Key为空null");
                return null;
            }
            // length() counts chars, not bytes, so a 16-char key with non-ASCII characters yields
            // more than 16 UTF-8 bytes and a different or unusable AES key size.
            if (key.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }

            byte[] keystr = key.getBytes("utf-8");
            //算法性质
            SecretKeySpec secretKey = new SecretKeySpec(keystr, "AES");
            //算法参数具体是： 算法/模式/填充类型
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            //解密
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] btSource = Base64.decode(source, Base64.DEFAULT);

            // The inner catch covers doFinal, where a wrong key or damaged ciphertext shows up as
            // a padding error. The outer one covers Base64 decoding and cipher setup, so this
            // method returns null instead of throwing despite its throws clause.
            try {
                byte[] encrypted = cipher.doFinal(btSource);
                return new String(encrypted, "utf-8");
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    /**
     * 加密
     *
     * @return Base64编码的密文，密钥无效时为null
     */
    public static String encryptAes(String value, String key) throws Exception {
        if (key == null) {
            System.out.print("Key为空null");
            return null;
        }
        if (key.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }

        byte[] keystr = key.getBytes("utf-8");
        //算法性质
        SecretKeySpec secretKey = new SecretKeySpec(keystr, "AES");
        //算法参数具体是： 算法/模式/填充类型
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        //加密
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // The value is encoded as UTF-8 before encrypting; the Base64 DEFAULT flags used next wrap
        // long lines and end the text with a newline.
        byte[] source = cipher.doFinal(value.getBytes("utf-8"));
        //Base64转码
        return Base64.encodeToString(source, Base64.DEFAULT);
    }
}
