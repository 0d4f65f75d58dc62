/*
 * Enum of data categories, each carrying a display label that toString returns instead of the
 * constant name; the static lookups take the constant name, such as "CONFIG", not the label.
 */
package com.mirario.goa.common.authx.log.enums;

import io.swagger.annotations.ApiModel;

/**
 * 数据类型
 */
@ApiModel(value = "DataType", description = "数据类型")
public enum DataType {

    USER("用户数据"),
    GRANT("授权数据"),
	CONFIG("配置数据"),
	OTHER("其他数据");
    
    private String value;

	private DataType(String value) { 
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public static String getValue(String code) {
		return valueOf(code).value;
	}

	public static DataType getDataType(String code) {
		return DataType.valueOf(code);
	}

	@Override
	public String toString() {
		return this.value;
	}
}
