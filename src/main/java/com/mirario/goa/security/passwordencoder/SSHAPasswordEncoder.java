/*
 * Implements Spring Security's PasswordEncoder for the salted SHA-1 layout documented below. The
 * public encode draws a fresh random salt and passes it to the private encode, which digests the
 * password bytes followed by the salt and appends the salt after the hash. matches reverses this:
 * it strips the prefix, decodes the Base64 text, splits it into hash and salt, and digests the raw
 * password again with the recovered salt. Each encode of the same password therefore gives
 * different text, yet every result matches.
 */
package com.mirario.goa.security.passwordencoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * SSHA加密算法（LDAP 加盐 SHA-1）：{SSHA} + Base64(SHA1(密码 + 盐) + 盐)
 * 
 */
public class SSHAPasswordEncoder implements PasswordEncoder {

	public static final String PREFIX = "{SSHA}";

	/**
	 * SHA-1 produces 20 bytes, so matches treats the first 20 decoded bytes as the hash and
	 * everything after them as the salt.
	 */
	private static final int DIGEST_LENGTH = 20;
	/**
	 * Applies only to salts made here; matches accepts a stored salt of any length, including
	 * none.
	 */
	private static final int SALT_LENGTH = 8;

	private final SecureRandom random = new SecureRandom();

	@Override
	public String encode(CharSequence rawPassword) {
		byte[] salt = new byte[SALT_LENGTH];
		random.nextBytes(salt);
		// An 8-byte salt plus the 20-byte hash makes 28 bytes, which Base64 encodes as 40
		// characters, so stored values are 46 characters including the prefix.
		return encode(rawPassword, salt);
	}

	@Override
	public boolean matches(CharSequence rawPassword, String encodedPassword) {
		// A value without the prefix, such as a hash from another scheme, is treated as a mismatch
		// rather than an error, and so is a null input.
		if (rawPassword == null || encodedPassword == null || !encodedPassword.startsWith(PREFIX)) {
			return false;
		}
		byte[] decoded;
		try {
			// trim removes surrounding whitespace from the stored value, and text that is not
			// valid Base64 falls into the catch and is reported as a mismatch.
			decoded = Base64.getDecoder().decode(encodedPassword.substring(PREFIX.length()).trim());
		} catch (IllegalArgumentException e) {
			return false;
		}
		// Anything shorter than one digest cannot hold a hash. Exactly 20 bytes is still accepted
		// and is checked with an empty salt.
		if (decoded.length < DIGEST_LENGTH) {
			return false;
		}
		byte[] salt = Arrays.copyOfRange(decoded, DIGEST_LENGTH, decoded.length);
		byte[] expected = Arrays.copyOfRange(decoded, 0, DIGEST_LENGTH);
		// MessageDigest.isEqual compares the two arrays in full rather than stopping at the first
		// differing byte.
		return MessageDigest.isEqual(expected, digest(rawPassword, salt));
	}

	private String encode(CharSequence rawPassword, byte[] salt) {
		byte[] hash = digest(rawPassword, salt);
		byte[] hashAndSalt = new byte[hash.length + salt.length];
		System.arraycopy(hash, 0, hashAndSalt, 0, hash.length);
		System.arraycopy(salt, 0, hashAndSalt, hash.length, salt.length);
		return PREFIX + Base64.getEncoder().encodeToString(hashAndSalt);
	}

	private byte[] digest(CharSequence rawPassword, byte[] salt) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			// The password is encoded as UTF-8 before the salt is added, so non-ASCII passwords
			// only match values that were hashed the same way.
			sha.update(rawPassword.toString().getBytes(StandardCharsets.UTF_8));
			sha.update(salt);
			return sha.digest();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide SHA-1, so this branch is not expected to
			// run.
			throw new RuntimeException(e);
		}
	}
}
