/*
 * Spring Security PasswordEncoder backed by SM3HashUtil: encode hashes the raw password, and
 * matches hashes it again and compares.
 */
package com.mirario.goa.user.passwordencoder;

import com.mirario.goa.user.passwordencoder.nwpu.SM3HashUtil;

import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * NWPU_SM3 密码编码器：密码的 SM3 摘要（十六进制），比对不区分大小写
 */
public class NWPUPasswordEncoder implements PasswordEncoder {

    @Override
    public String encode(CharSequence rawPassword) {
        return SM3HashUtil.hashHex(rawPassword.toString());
    }

    @Override
    public boolean matches(CharSequence rawPassword, String encodedPassword) {
        // A null stored hash never matches; the comparison ignores case, so upper- and lower-case
        // hex of the same digest both pass.
        return encodedPassword != null && encode(rawPassword).equalsIgnoreCase(encodedPassword);
    }
}
