/*
 * Enum of operation verbs such as add, delete or grant, each with a label returned by toString.
 * Callers who need the stable code must use name(), since toString output cannot be fed back to
 * getOperateType.
 */
package com.mirario.goa.common.authx.log.enums;

import io.swagger.annotations.ApiModel;

/**
 * 操作类型
 */
@ApiModel(value = "OperateType", description = "操作类型")
public enum OperateType {
    UPDATE("修改"),
    ADD("新增"),
    DELETE("删除"),
	IMPORT("导入"),
    EXPORT("导出"),
    GRANT("授权"),
    CANCEL("撤权");
    
    private String value;

	private OperateType(String value) { 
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

	public static OperateType getOperateType(String code) {
		return OperateType.valueOf(code);
	}

	@Override
	public String toString() {
		return this.value;
	}
}
