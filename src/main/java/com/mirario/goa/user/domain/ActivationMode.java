/*
 * Defines a persisted lookup record for a user activation method, mapped onto
 * TB_B_ACTIVATION_MODE. Each record holds a code, a display name, an optional description, an
 * enabled flag and a sort key. Identity and the shared columns come from ABaseDomain, and the
 * class is marked deprecated.
 */
package com.mirario.goa.user.domain;

import com.mirario.goa.common.annotations.Unique;
import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 作用: 用户激活方式 类
 */

@Deprecated
@Entity
@Table(name = "TB_B_ACTIVATION_MODE")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ACTIVATION_MODE", comment = "用户激活方式管理")
@ApiModel(value = "ActivationMode", description = "用户激活方式管理对象")
public class ActivationMode extends ABaseDomain {

    private static final long serialVersionUID = -4960979453265066846L;

    /**
     * The code is the lookup key. The column DDL makes it required and at most 40 characters, and
     * the project's own Unique marker is placed on it.
     */
    @Unique
    @Column(name = "CODE", columnDefinition = "varchar(40) not null comment '激活方式代码'")
    @ApiModelProperty(value = "激活方式代码")
    private String  code;

    @Column(name = "NAME", columnDefinition = "varchar(100) not null comment '激活方式名称'")
    @ApiModelProperty(value = "激活方式名称")
    private String name;

    @Column(name = "DESCRIPTION", columnDefinition = "varchar(500) comment '描述'")
    @ApiModelProperty(value = "描述")
    private String description;

    /**
     * The Java initializer sets this to true on newly built objects, which matches the column
     * default of 1. Calling setEnable with null still replaces it.
     */
    @Column(name = "ENABLE", columnDefinition = "int(1) default 1 comment '是否启用  1：启用  0：不启用;默认启用'")
    @ApiModelProperty(value = "是否启用  true：启用  false：不启用;默认启用", dataType = "boolean")
    private Boolean enable = true;

    @Column(name = "SORT", columnDefinition = "bigint(20) comment '排序'")
    @ApiModelProperty(value = "排序")
    private Long sort;

    public ActivationMode() {}

    /**
     * Passes the identifier to the base class, so a reference object can be built from an id
     * alone.
     */
    public ActivationMode(String id) {
        super(id);
    }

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
