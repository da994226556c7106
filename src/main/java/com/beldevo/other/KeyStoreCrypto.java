/*
 * Two separate services share this class. A lazily created singleton opens the Android keystore on
 * initialize and, on API 18 or later, creates an RSA key pair under the given alias if none exists
 * yet; initialize must run before anything reads keyStore. The static decrypt path never touches
 * the keystore. It turns a configuration key string into an AES key, parses the hex ciphertext
 * into bytes and decrypts them with AES in ECB mode with PKCS5 padding, returning an empty string
 * on any failure.
 */
package com.beldevo.other;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

@SuppressWarnings("deprecation")
public class KeyStoreCrypto {
    static KeyStoreCrypto instance;
    KeyStore keyStore;

    /**
     * Holding the class lock makes concurrent first calls create a single instance. The returned
     * object has no keyStore until initialize is called.
     */
    public static KeyStoreCrypto getInstance() {
        synchronized (KeyStoreCrypto.class) {
            if (instance == null) {
                instance = new KeyStoreCrypto();
            }
        }
        return instance;
    }

	/**
	 * @param context context
	 * @param alias   key alias
	 */
    @SuppressWarnings({"deprecation"})
	private void createKeyIfMissing(Context context, String alias) {
		// An empty alias skips key creation. A null alias passes this check and reaches
		// containsAlias inside the try block.
		if ("".equals(alias)) {
			return;
		}
        try {
            // If the keystore failed to load, keyStore is null here, and the resulting exception
            // is caught and printed like any other.
            if (!keyStore.containsAlias(alias)) {
				KeyPairGeneratorSpec spec;
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The self-signed certificate is valid from now for one year, with serial number
                // 1.
                end.add(Calendar.YEAR, 1);
                spec = null;
                // This method is only called on API 18 or later, so both version checks hold
                // whenever it runs.
                if (Build.VERSION.SDK_INT >= 18) {
					spec = new KeyPairGeneratorSpec.Builder(context)
							.setAlias(alias)
							.setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
							.setSerialNumber(BigInteger.ONE)
							.setStartDate(start.getTime())
							.setEndDate(end.getTime())
							.build();
				}
                KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
				if (Build.VERSION.SDK_INT >= 18) {
					kpGenerator.initialize(spec);
				}
                // Generates Key with given spec and saves the key to Android KeyStore
                kpGenerator.generateKeyPair();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadKeyStore(Context context, String alias) {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Key creation relies on KeyPairGeneratorSpec, so below API 18 the keystore is only
		// loaded.
		if(Build.VERSION.SDK_INT >= 18) {
			createKeyIfMissing(context, alias);
		}
    }

    public void initialize(Context context, String alias) {
        loadKeyStore(context, alias);
    }

    public static String decrypt(String confKey, String text) {
        try {
            // The key bytes come from confKey in the platform default charset, and the plaintext
            // is turned back into a string with that same default.
            byte[] key = generateAesKey(confKey.getBytes());
            byte[] message = hexToBytes(text);
            byte[] out = aesDecrypt(key, message);
            return new String(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any exception, such as malformed hex, a wrong key failing the padding check,
        // or a missing provider. Callers cannot tell a failure from an empty plaintext.
        return "";
    }

	/**
	 * @param keyBytes byte array key
	 * @return AES encrypt key
	 * @throws Exception throw: NoSuchAlgorithmException,NoSuchProviderException,InvalidKeyException
	 */
	@SuppressWarnings("deprecation")
    private static byte[] generateAesKey(byte[] keyBytes) throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // Seeding the generator before it produces any output makes the 128-bit key depend on
        // keyBytes, so the same confKey yields the same key on every call.
        SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        secureRandom.setSeed(keyBytes);
        keyGen.init(128, secureRandom);
        SecretKey key = keyGen.generateKey();
        return key.getEncoded();
    }

	/**
	 * @param key         key
	 * @param decryptText decrypt text
	 * @return byte[]
	 * @throws Exception    throw Exception
	 */
    @SuppressWarnings("deprecation")
	private static byte[] aesDecrypt(byte[] key, byte[] decryptText) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        return cipher.doFinal(decryptText);
    }

	/**
	 * @param hex hex string
	 * @return byte[]
	 */
    private static byte[] hexToBytes(String hex) {
		final int byteLen = 2;
		// Each byte takes two hex characters, so an odd-length string loses its last character.
		// Example: "0aff" gives 2 bytes, 10 and 0xff, and byteValue turns the second into -1.
		int byteCount = hex.length() / byteLen;
        byte[] byteRet = new byte[byteCount];
		final int hex_radix = 16;
		for (int i = 0; i < byteCount; i++) {
            int index = i * byteLen;
            Integer value = Integer.valueOf(hex.substring(index, index + byteLen), hex_radix);
            byteRet[i] = value.byteValue();
        }
        return byteRet;
    }
}
