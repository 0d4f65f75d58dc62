/*
 * Produces password digests: md5 hashes a password's UTF-8 bytes to 32 lowercase hex characters,
 * and oldMD5Convert rewrites such hex in the LDAP {MD5} form.
 */
package com.mirario.goa.user.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * LDAP userPassword 格式的密码工具
 */
public class LdapUtils {

    private static final String MD5_PREFIX = "{MD5}";

    private LdapUtils() {
    }

    /**
     * 密码的MD5摘要（小写十六进制）
     */
    public static String md5(String password) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        return Hex.encodeHexString(md.digest(password.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 十六进制MD5摘要转为LDAP的 {MD5}Base64 格式
     */
    public static String oldMD5Convert(String md5Hex) throws DecoderException {
        // 32 hex characters decode to 16 bytes, which Base64 encodes as 24 characters ending in
        // "==" after the prefix; odd-length or non-hex input throws DecoderException.
        return MD5_PREFIX + Base64.encodeBase64String(Hex.decodeHex(md5Hex.toCharArray()));
    }
}
