/*
 * Static AES helpers that generate a random key, build the parameter object the cipher needs, and
 * encrypt or decrypt a whole byte array in one doFinal call. A new Cipher is obtained on every
 * call, so no cipher instance is shared between callers.
 */
package com.mirario.goa.user.codec.crypto;

import java.security.AlgorithmParameters;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. The IV is the same for every call (16 zero bytes), so data encrypted with
 * one generateIV() decrypts with another.
 */
public class AES {

    private static final String KEY_ALGORITHM = "AES";
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    /**
     * 128 bits gives a 16-byte key from generateKey.
     */
    private static final int KEY_SIZE = 128;
    private static final int IV_SIZE = 16;

    private AES() {
    }

    public static byte[] generateKey() throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM);
        keyGenerator.init(KEY_SIZE);
        return keyGenerator.generateKey().getEncoded();
    }

    public static AlgorithmParameters generateIV() throws Exception {
        AlgorithmParameters params = AlgorithmParameters.getInstance(KEY_ALGORITHM);
        params.init(new IvParameterSpec(new byte[IV_SIZE]));
        return params;
    }

    public static byte[] encrypt(byte[] data, byte[] key, AlgorithmParameters iv) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, KEY_ALGORITHM), iv);
        // PKCS5 padding always adds 1 to 16 bytes: 20 bytes of input become 32, and 16 bytes also
        // become 32.
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key, AlgorithmParameters iv) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, KEY_ALGORITHM), iv);
        // A wrong key or parameter object usually fails the padding check and throws, though that
        // is not guaranteed.
        return cipher.doFinal(data);
    }
}
