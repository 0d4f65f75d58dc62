/*
 * Encrypts UTF-8 text to hex cipher text, and decrypts it back, with one fixed key per instance.
 * encode and decode both go through process, which builds a new padded SM4 cipher on every call,
 * so an instance keeps no cipher state between calls.
 */
package com.mirario.goa.user.codec.nwpu;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM4/ECB/PKCS7 (BouncyCastle SM4Engine) with the given 128-bit key, cipher text in hex.
 */
public class SM4Util {

    /**
     * The ASCII bytes of the key string, so a 128-bit key takes a 16-character string; the length
     * is not checked here but only when a cipher is initialized in process.
     */
    private final byte[] key;

    public static SM4Util instance(String key) {
        return new SM4Util(key);
    }

    private SM4Util(String key) {
        // Under US_ASCII, Java turns any non-ASCII character into the byte for '?'.
        this.key = key.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Null in gives null out. PKCS7 always pads, so 5 UTF-8 bytes become 16 cipher bytes (32 hex
     * characters), and exactly 16 bytes become 32.
     */
    public String encode(String rawString) {
        if (rawString == null) {
            return null;
        }
        return Hex.toHexString(process(true, rawString.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reverses encode: hex to bytes, decrypt, strip the padding, read as UTF-8; null gives null.
     */
    public String decode(String encString) {
        if (encString == null) {
            return null;
        }
        return new String(process(false, Hex.decode(encString)), StandardCharsets.UTF_8);
    }

    private byte[] process(boolean forEncryption, byte[] input) {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(forEncryption, new KeyParameter(key));
        // getOutputSize is an upper bound; on decryption it still counts the padding that doFinal
        // strips, so out can be longer than the result.
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int len = cipher.processBytes(input, 0, input.length, out, 0);
        try {
            // doFinal handles the last block, adding padding on encryption or checking and
            // removing it on decryption; bad padding comes up as InvalidCipherTextException and is
            // rethrown unchecked.
            len += cipher.doFinal(out, len);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException("SM4 " + (forEncryption ? "encode" : "decode") + " failed", e);
        }
        // Keeps only the bytes written: 16 cipher bytes of an 11-byte text decrypt into a 16-byte
        // buffer, and 11 of them are kept.
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }
}
