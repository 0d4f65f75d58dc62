/*
 * Defines a node in a tree of identity types, mapped to TB_B_IDENTITY_TYPE. Each node has a unique
 * code, a display name, an optional parent stored in PARENT_IDENTITY_TYPE_ID, an enabled flag and
 * a sort key. A type with no parent is treated as a top-level category, and one with a parent as a
 * subcategory under it. validateName fetches the repository from SpringContextHolder and rejects a
 * name already found at the same level.
 */
package com.mirario.goa.account.domain;

import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.common.annotations.Unique;
import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.SpringContextHolder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 身份类型
 */
@Entity
@Table(name = "TB_B_IDENTITY_TYPE")
@org.hibernate.annotations.Table(appliesTo = "TB_B_IDENTITY_TYPE", comment = "身份类型")
@ApiModel(value = "IdentityType", description = "身份类型")
public class IdentityType extends ABaseDomain {

    private static final long serialVersionUID = -2071071188572763529L;

    /**
     * 身份类型代码
     */
    @Unique
    @Column(name = "CODE", columnDefinition = "varchar(120) not null comment '身份类型代码'")
    @ApiModelProperty(value = "身份类型代码")
    private String code;

    /**
     * 身份类型名称
     */
    @Column(name = "NAME", columnDefinition = "varchar(200) not null comment '身份类型名称'")
    @ApiModelProperty(value = "身份类型名称")
    private String name;

    /**
     * 父身份类型
     */
    @ManyToOne(targetEntity = IdentityType.class)
    @JoinColumn(name = "PARENT_IDENTITY_TYPE_ID", columnDefinition = "varchar(64) comment '父身份类型'")
    @ApiModelProperty(value = "父身份类型")
    private IdentityType parentIdentityType;

    /**
     * 是否启用 1：启用 0：不启用;默认启用
     */
    @Column(name = "ENABLE", columnDefinition = "int(1) default 1 comment '是否启用  1：启用  0：不启用;默认启用'")
    @ApiModelProperty(value = "是否启用  true：启用  false：不启用;默认启用", dataType = "boolean")
    private Boolean enable = true;

    /**
     * Ordering key with no default; rows created through the constructors start with sort null.
     */
    @Column(name = "SORT", columnDefinition = "bigint(20) comment '排序'")
    @ApiModelProperty(value = "排序")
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

    public IdentityType getParentIdentityType() {
        return parentIdentityType;
    }

    public void setParentIdentityType(IdentityType parentIdentityType) {
        this.parentIdentityType = parentIdentityType;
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

    public IdentityType() {
        super();
    }

    public IdentityType(String id) {
        super(id);
    }

    /**
     * Leaves sort null and assigns enable as passed, so passing null here replaces the field's
     * true default with null.
     */
    public IdentityType(String code, String name, IdentityType parentIdentityType, Boolean enable) {
        this.code = code;
        this.name = name;
        this.parentIdentityType = parentIdentityType;
        this.enable = enable;
    }

    /**
     * Ignores this instance's fields and uses only its arguments. It passes excludeId, name and
     * pId to findIdentityTypeByName and throws GoaValidateException on any non-null result. With
     * pId null the message reports a clash among top-level categories; otherwise it reports a
     * clash among the subcategories of that parent.
     */
    public void validateName(String excludeId, String name, String pId) {
        IdentityTypeRepository identityTypeRepository = SpringContextHolder.getBean(IdentityTypeRepository
                .class);
        IdentityType ide = identityTypeRepository.findIdentityTypeByName(excludeId, name,
                pId);
        if (ide != null) {
            if (pId == null) {
                throw new GoaValidateException("身份类型名称:" + name + ".在大类中已存在");
            } else {
                throw new GoaValidateException("身份类型名称:" + name + ".在该大类下小类中已存在");
            }

        }

    }
}
