/*
 * Serializable bean, marked deprecated, that describes one login mode: its code, name, federated
 * login URL, unique identification, description and whether it is enabled. Swagger annotations
 * document each field for the API.
 */
package com.mirario.goa.user.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 用户登录方式Model对象
 *
 */
@Deprecated
@ApiModel(value = "LoginModeModel", description = "用户登录方式Model对象")
public class LoginModeModel implements Serializable {
    /**
     * Fixing the serial version keeps the serialization id from falling back to the default that
     * Java computes from the class shape.
     */
    private static final long serialVersionUID = 5283191599314145549L;

    @ApiModelProperty(value = "登录方式代码", dataType = "string")
    private String code;

    @ApiModelProperty(value = "登录方式名称", dataType = "string")
    private String name;

    @ApiModelProperty(value = "联合登录URL地址", dataType = "string")
    private String loginUrl;

    /**
     * The field name keeps the spelling uniqe, so the getter and setter are getUniqeIdentification
     * and setUniqeIdentification. Any property name taken from them uses that spelling.
     */
    @ApiModelProperty(value = "唯一登录标识", dataType = "string")
    private String uniqeIdentification;

    @ApiModelProperty(value = "描述", dataType = "string")
    private String description;

    /**
     * A newly built instance starts enabled because of the field initializer. Since the field is a
     * Boolean, setEnable(null) stores null, and unboxing that into a primitive boolean throws
     * NullPointerException.
     */
    @ApiModelProperty(value = "是否启用  true：启用  false：不启用;默认启用", dataType = "boolean")
    private Boolean enable = true;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getUniqeIdentification() {
        return uniqeIdentification;
    }

    public void setUniqeIdentification(String uniqeIdentification) {
        this.uniqeIdentification = uniqeIdentification;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
