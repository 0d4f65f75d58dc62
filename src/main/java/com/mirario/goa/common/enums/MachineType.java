package com.mirario.goa.common.enums;

/**
 * 终端类型 [PC：电脑   PHONE：手机    PAD ：平板   UNKNOWN：未知设备类型]
 */
public enum MachineType {

	/**
	 * These carry no display names, and valueOf on any other text throws IllegalArgumentException.
	 */
	PC,
	PHONE,
	PAD,
	UNKNOWN
}
