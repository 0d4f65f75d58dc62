/*
 * Lists the three account states and converts between constant names and Chinese labels in both
 * directions, plus a combined listing of all of them.
 */
package com.mirario.goa.common.enums;

/**
 * 账号状态，以常量名存库
 */
public enum AccountState {

	NORMAL("正常"),
	FREEZE("冻结"),
	WRITTENOFF("注销");

	private final String value;

	AccountState(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 常量名对应的显示名；不是常量名时抛出 IllegalArgumentException
	 */
	public static String getValue(String name) {
		// valueOf is case-sensitive and throws NullPointerException for a null name.
		return valueOf(name).getValue();
	}

	/**
	 * 显示名对应的状态；未知显示名返回 null
	 */
	public static AccountState getCode(String value) {
		for (AccountState state : values()) {
			// value.equals(null) is false, so a null label returns null instead of throwing; the
			// first matching state wins.
			if (state.value.equals(value)) {
				return state;
			}
		}
		return null;
	}

	/**
	 * 全部状态，以“常量名/显示名”逗号分隔，如 NORMAL/正常,FREEZE/冻结,WRITTENOFF/注销
	 */
	public static String getAllString() {
		StringBuilder builder = new StringBuilder();
		for (AccountState state : values()) {
			// The comma is added only before the second and later entries, so the result has no
			// trailing comma.
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(state.name()).append("/").append(state.value);
		}
		return builder.toString();
	}
}
