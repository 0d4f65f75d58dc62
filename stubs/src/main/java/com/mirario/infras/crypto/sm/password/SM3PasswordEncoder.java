// Stand-in for the maker's crypto library (com.mirario.infras): SM3 digests come from BouncyCastle.
package com.mirario.infras.crypto.sm.password;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Encodes a password as the hex SM3 digest of its UTF-8 bytes.
 */
public class SM3PasswordEncoder implements PasswordEncoder {

    @Override
    public String encode(CharSequence rawPassword) {
        byte[] in = rawPassword.toString().getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(in, 0, in.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    @Override
    public boolean matches(CharSequence rawPassword, String encodedPassword) {
        return encodedPassword != null && encode(rawPassword).equalsIgnoreCase(encodedPassword);
    }
}
