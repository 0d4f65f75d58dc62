/*
 * Encodes a password as "{SHA256}" followed by SHA-256 applied three times, where each round
 * hashes the lowercase hex text of the round before. matches re-encodes the raw value and compares
 * the two strings. Every call uses one MessageDigest held by the instance, so encrypt is
 * synchronized.
 */
package com.mirario.goa.security.passwordencoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * SHA256加密算法
 * 
 */
public class SHA256PasswordEncoder implements PasswordEncoder {

	public static void main(String[] args) {
		SHA256PasswordEncoder pe = new SHA256PasswordEncoder();
		System.out.println(pe.encode("<password>;bizadmin"));

		boolean match = pe.matches("<password>;bizadmin",
				"{SHA256}0427d0596e9e4a5eb9c6744ac1ff4b15458c1b77eb2e1f61ac9d76e43c6263e2");
		System.out.println(match);
	}

	/**
	 * The digest holds state between update and digest, so it is shared safely only through the
	 * synchronized encrypt.
	 */
	private MessageDigest sha256 = null;

	public SHA256PasswordEncoder() {
		try {
			sha256 = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String encode(CharSequence rawPassword) {
		String strSrc = rawPassword.toString();

		// Three rounds, each taking a 64-character hex string as input after the first.
		String strDes = encrypt(encrypt(encrypt(strSrc)));

		return "{SHA256}" + strDes;
	}

	@Override
	public boolean matches(CharSequence rawPassword, String encodedPassword) {
		String encryptoStr = encode(rawPassword);

		// This is an exact string comparison, so the stored value needs the same prefix and
		// lowercase hex.
		return encryptoStr.equals(encodedPassword);
	}

	public synchronized String encrypt(String strSrc) {
		String strDes = null;
		byte[] bytes = strSrc.getBytes();

		sha256.update(bytes);

		// digest() also resets the shared MessageDigest for the next call.
		strDes = bytes2Hex(sha256.digest());

		return strDes;
	}

	private String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;

		for (int i = 0; i < bts.length; i++) {
			// The & 0xFF turns negative bytes into 0 to 255, and single digits get a leading "0",
			// so 32 bytes give 64 characters.
			tmp = (Integer.toHexString(bts[i] & 0xFF));

			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}
}
