package com.mirario.goa.common.utils;

import java.util.UUID;

/**
 * UUID工具类
 */
public class UUIDUtils {

	/**
	 * A new id: a random UUID as 32 hex characters, without dashes.
	 */
	public static String create() {
		// 36 characters minus the 4 dashes leaves 32.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * A random UUID in its standard 36-character form.
	 */
	public static String random() {
		return UUID.randomUUID().toString();
	}
}
