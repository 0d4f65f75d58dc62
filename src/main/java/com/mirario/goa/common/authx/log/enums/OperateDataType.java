/*
 * Enum of the kinds of record an operation can touch, each with a display label returned by
 * toString. The static lookups resolve by constant name through valueOf, so "ROLE" works, while a
 * label fails with IllegalArgumentException and null throws NullPointerException.
 */
package com.mirario.goa.common.authx.log.enums;

import io.swagger.annotations.ApiModel;

/**
 * 操作数据类型
 */
@ApiModel(value = "OperateDataType", description = "操作数据类型")
public enum OperateDataType {
    ACCOUNT("账号数据"),
    USER("用户数据"),
    GROUP("普通用户组数据"),
    POST("岗位用户组数据"),
    ORGANIZATION("组织机构数据"),
    ROLE("角色数据"),
	ROLEGROUP("角色组数据"),
	OTHER("其他数据");
    
    private String value;

	private OperateDataType(String value) { 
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

	public static OperateDataType getDataType(String code) {
		return OperateDataType.valueOf(code);
	}

	@Override
	public String toString() {
		return this.value;
	}
}
