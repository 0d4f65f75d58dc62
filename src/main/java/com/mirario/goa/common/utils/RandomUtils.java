/*
 * Builds random strings of the requested length from letters, digits or both. Each character is
 * picked independently and uniformly from the chosen set by one shared SecureRandom.
 */
package com.mirario.goa.common.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 随机字符串工具类
 */
public class RandomUtils {

	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String DIGITS = "0123456789";
	private static final String LETTERS_AND_DIGITS = LETTERS + DIGITS;

	private static final Random RANDOM = new SecureRandom();

	/**
	 * Letters and digits.
	 */
	public static String getRandomChar(int length) {
		return random(LETTERS_AND_DIGITS, length);
	}

	/**
	 * Letters only.
	 */
	public static String getRandomString(int length) {
		return random(LETTERS, length);
	}

	/**
	 * Digits only.
	 */
	public static String getRandomNumberString(int length) {
		return random(DIGITS, length);
	}

	private static String random(String chars, int length) {
		// Math.max keeps a negative length from reaching the StringBuilder constructor; the loop
		// then runs zero times and returns "".
		StringBuilder sb = new StringBuilder(Math.max(length, 0));
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
