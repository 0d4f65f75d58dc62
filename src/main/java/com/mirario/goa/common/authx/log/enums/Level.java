/*
 * Three log sensitivity levels, each pairing its constant name with a Chinese label that getValue
 * returns rather than the name.
 */
package com.mirario.goa.common.authx.log.enums;

import io.swagger.annotations.ApiModel;

/**
 * 日志敏感级别，以常量名写入日志
 */
@ApiModel(value = "Level", description = "日志敏感级别")
public enum Level {

    SECRET("隐秘的"),
    IMPORTANT("重要的"),
    GENERAL("一般的");

    private final String value;

    Level(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
