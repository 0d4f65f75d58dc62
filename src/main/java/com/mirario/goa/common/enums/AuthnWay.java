/*
 * Maps each authentication way's camel-case key, e.g. securePhone, to its Chinese label.
 */
package com.mirario.goa.common.enums;

/**
 * 锁定账号类型（认证方式）
 */
public enum AuthnWay {

	IDENTITY_NO("identityNo", "证件号"),
	SECURE_EMAIL("secureEmail", "安全邮箱"),
	SECURE_PHONE("securePhone", "安全手机"),
	ACCOUNT("account", "账号");

	private final String key;

	private final String value;

	AuthnWay(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 代码对应的显示名；未知代码返回 null
	 */
	public static String getValue(String key) {
		for (AuthnWay item : values()) {
			// item.key is never null, so a null key matches nothing and yields null; matching is
			// case-sensitive.
			if (item.key.equals(key)) {
				return item.value;
			}
		}
		return null;
	}
}
