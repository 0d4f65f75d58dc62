/*
 * Checks passwords stored as 3DES ciphertext, where the raw value carries its own key: a key part
 * ending in "+++" followed by the plain password. matches splits that value, removes the prefix
 * from the stored text, decrypts the rest with the key part and compares the result. encrypt and
 * decrypt share one cipher setup: key bytes from build3DesKey, a fixed IV decoded from PARAM, and
 * CBC without padding. Because of that setup, encrypt pads the text with zero characters to a
 * multiple of 8, and decrypt strips them again.
 */
package com.mirario.goa.security.passwordencoder;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * 账号系统密码加密算法
 * 
 */
public class JW3DESPasswordEncoder implements PasswordEncoder {

	/**
	 * matches drops this many leading characters from the stored value without checking that they
	 * equal it.
	 */
	public static final String PREFIX = "{JW3DES}";

	/**
	 * NoPadding requires input in whole 8-byte blocks, so encrypt pads the text itself.
	 */
	private static final String ALGORITHM = "DESede/CBC/NoPadding";
	private static final String KEY_ALGO = "DESede";
	/**
	 * The 16 hex characters decode to the 8-byte IV that DESede CBC needs; encrypt and decrypt
	 * must use the same one.
	 */
	private static final String PARAM = "0123456789abcdef";

	public String encode(CharSequence rawPassword) {
		return null;
	}

	@Override
	public boolean matches(CharSequence rawPassword, String encodedPassword) {

		// rawPassword 格式为：密钥(以"+++"结尾) + 明文密码
		int idx = rawPassword.toString().indexOf("+++");
		// Without "+++" there is no key part, so the password cannot match.
		if (idx < 0) {
			return false;
		}
		// The key keeps the "+++" itself. For example, "smartadmin---1+++12345678" gives idx 14,
		// the key "smartadmin---1+++" and the password "12345678".
		String secretKey = rawPassword.toString().substring(0, idx + 3);
		String password = rawPassword.toString().substring(idx + 3);

		// A decrypt failure such as bad hex throws a RuntimeException instead of returning false.
		String d = decrypt(encodedPassword.substring(PREFIX.length()), secretKey);
		// decrypt has already removed the zero padding, so this compares against the unpadded
		// password.
		return d.equals(password);
	}

	/**
	 * 加密方法
	 * 
	 * @param plainText  明文
	 * @param secretKey  密钥 : 如果密码的长度不够24会影响加解密 所以做一个字符长度补齐
	 */
	public static String encrypt(String plainText, String secretKey) {
		try {
			// Rounds the character count up to a multiple of 8 with NUL characters. For example,
			// "abc" becomes 8 characters with five NULs, while "12345678" stays as it is.
			String paddedPlainText = StringUtils.rightPad(plainText, (int) Math.ceil(plainText.length() / 8.0) * 8,
					(char) (0x0));
			SecretKey deskey = new SecretKeySpec(build3DesKey(secretKey), KEY_ALGO);
			Cipher c1 = Cipher.getInstance(ALGORITHM);
			IvParameterSpec ips = new IvParameterSpec(Hex.decodeHex(PARAM.toCharArray()));
			c1.init(Cipher.ENCRYPT_MODE, deskey, ips);
			byte[] encryptBytes = c1.doFinal(paddedPlainText.getBytes());
			// Two hex characters per byte, in uppercase, so 8 bytes of ciphertext give 16
			// characters.
			return new String(Hex.encodeHex(encryptBytes)).toUpperCase();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param secretKey 密钥
	 */
	public static String decrypt(String encryptText, String secretKey) {
		try {
			// decodeHex rejects odd-length or non-hex input, and that error is wrapped as a
			// RuntimeException.
			byte[] encryptBytes = Hex.decodeHex(encryptText.toCharArray());
			SecretKey deskey = new SecretKeySpec(build3DesKey(secretKey), KEY_ALGO);
			Cipher c1 = Cipher.getInstance(ALGORITHM);
			IvParameterSpec ips = new IvParameterSpec(Hex.decodeHex(PARAM.toCharArray()));
			c1.init(Cipher.DECRYPT_MODE, deskey, ips);
			byte[] decryptBytes = c1.doFinal(encryptBytes);
			// Removes every NUL, not only the trailing padding, so a plain text that itself
			// contains NULs would not come back unchanged.
			return new String(decryptBytes).replaceAll("\0", "");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 补齐密码长度
	 * @param keyStr
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	protected static byte[] build3DesKey(String keyStr) throws UnsupportedEncodingException {
		// 24 bytes is the DESede key length. Shorter keys are zero-filled and longer ones are cut
		// off.
		byte[] key = new byte[24]; // 声明一个24位的字节数组，默认里面都是0
		byte[] temp = keyStr.getBytes();// 将字符串转成字节数组

		/* 执行数组拷贝
		 * System.arraycopy(源数组，从源数组哪里开始拷贝，目标数组，拷贝多少位)
		 */
		if (key.length > temp.length) {
			// 如果temp不够24位，则拷贝temp数组整个长度的内容到key数组中
			System.arraycopy(temp, 0, key, 0, temp.length);
		} else {
			// 如果temp大于24位，则拷贝temp数组24个长度的内容到key数组中
			System.arraycopy(temp, 0, key, 0, key.length);
		}
		// For example, "smartadmin---1+++" is 17 bytes, so key bytes 17 to 23 stay zero.
		return key;
	}

	/**
	 * Round-trips a sample password with a key built in the form that matches splits off.
	 */
	public static void main(String[] args) {

		String loginName = "smartadmin";
		String accountId = "1";

		String m = "12345678";
		String e = encrypt(m, loginName + "---" + accountId + "+++");
		System.out.println(e);
		String d = decrypt(e, loginName + "---" + accountId + "+++");
		System.out.println(d);

	}
}
