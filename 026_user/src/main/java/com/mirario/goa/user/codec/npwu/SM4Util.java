package com.mirario.goa.user.codec.npwu;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM4/ECB/PKCS7 (BouncyCastle SM4Engine), cipher text in hex. The 128-bit key is read, as 32 hex
 * characters, from the system property codec.nwpu.sm4.key or else the environment variable
 * CODEC_NWPU_SM4_KEY.
 */
public class SM4Util {

    public static final String KEY_PROPERTY = "codec.nwpu.sm4.key";
    public static final String KEY_ENV = "CODEC_NWPU_SM4_KEY";

    private static final SM4Util INSTANCE = new SM4Util();

    public static SM4Util instance() {
        return INSTANCE;
    }

    private SM4Util() {
    }

    public String encode(String rawString) {
        if (rawString == null) {
            return null;
        }
        return Hex.toHexString(process(true, rawString.getBytes(StandardCharsets.UTF_8)));
    }

    public String decode(String encString) {
        if (encString == null) {
            return null;
        }
        return new String(process(false, Hex.decode(encString)), StandardCharsets.UTF_8);
    }

    private byte[] process(boolean forEncryption, byte[] input) {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(forEncryption, new KeyParameter(key()));
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int len = cipher.processBytes(input, 0, input.length, out, 0);
        try {
            len += cipher.doFinal(out, len);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException("SM4 " + (forEncryption ? "encode" : "decode") + " failed", e);
        }
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }

    private byte[] key() {
        String keyHex = System.getProperty(KEY_PROPERTY);
        if (StringUtils.isBlank(keyHex)) {
            keyHex = System.getenv(KEY_ENV);
        }
        if (StringUtils.isBlank(keyHex) || keyHex.trim().length() != 32) {
            throw new IllegalStateException("SM4 key missing: set " + KEY_PROPERTY + " or " + KEY_ENV + " to 32 hex characters");
        }
        return Hex.decode(keyHex.trim());
    }
}
