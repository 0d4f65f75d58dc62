/*
 * Two freeze types, manual and automatic, each with a Chinese label.
 */
package com.mirario.goa.common.enums;

/**
 * 冻结类型，以常量名存库
 */
public enum FreezeType {

	MANUAL("手动冻结"),
	AUTOMATIC("自动冻结");

	private final String value;

	FreezeType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 常量名对应的显示名；未知名称返回 null
	 */
	public static String getValue(String name) {
		for (FreezeType item : values()) {
			// The match is exact and case-sensitive; unlike valueOf, an unknown or null name gives
			// null instead of throwing.
			if (item.name().equals(name)) {
				return item.value;
			}
		}
		return null;
	}
}
