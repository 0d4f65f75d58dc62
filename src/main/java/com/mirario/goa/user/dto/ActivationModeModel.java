/*
 * Serializable holder for one activation mode: code, name, description, an enabled flag and a sort
 * value, each exposed through a plain getter and setter, with Swagger annotations for the API
 * docs.
 */
package com.mirario.goa.user.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 用户激活方式Model对象
 */
@ApiModel(value = "ActivationModeModel", description = "用户激活方式Model对象")
public class ActivationModeModel implements Serializable {

    private static final long serialVersionUID = 2470386627394880517L;

    @ApiModelProperty(value = "激活方式代码", dataType = "string")
    private String code;

    @ApiModelProperty(value = "激活方式名称", dataType = "string")
    private String name;

    @ApiModelProperty(value = "描述", dataType = "string")
    private String description;

    @ApiModelProperty(value = "是否启用  true：启用  false：不启用;默认启用", dataType = "boolean")
    private Boolean enable = true;

    @ApiModelProperty(value = "排序", dataType = "long")
    private Long sort;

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

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }
}
