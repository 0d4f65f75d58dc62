/*
 * Computes SM3 digests with BouncyCastle, either as raw bytes or as hex text of the UTF-8
 * encoding.
 */
package com.mirario.goa.user.passwordencoder.nwpu;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM3 摘要（BouncyCastle）
 */
public class SM3HashUtil {

    public static byte[] hash(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        // SM3 output is 32 bytes, so hashHex returns 64 characters; a new digest object per call
        // keeps calls independent.
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    /**
     * UTF-8 字节的 SM3 摘要，十六进制小写
     */
    public static String hashHex(String data) {
        return Hex.toHexString(hash(data.getBytes(StandardCharsets.UTF_8)));
    }
}
