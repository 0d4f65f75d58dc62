/*
 * Carries one organization's data as a plain serializable bean, with Swagger annotations
 * describing each field for generated API documentation. Callers fill it through the setters and
 * read it through the getters. No method checks or links the fields, so, for example,
 * parentOrganizationCode and originCode are plain codes that the model never resolves. The only
 * logic beyond field access is toString, which lists every field.
 */
package com.mirario.goa.trans.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "TransOrganizationModel", description = "组织机构Model对象")
public class TransOrganizationModel implements Serializable {
    /**
     * Kept fixed so that Java serialization can read instances written earlier: changing this
     * number makes it reject them, while adding or removing fields under the same ID still loads,
     * with absent fields left at their defaults.
     */
    private static final long serialVersionUID = 379655766325904700L;
    @ApiModelProperty(value = "组织机构代码", dataType = "string")
    private String code;
    @ApiModelProperty(value = "组织机构名称", dataType = "string")
    private String name;
    @ApiModelProperty(value = "组织机构部门类型代码")
    private String typeCode;
    @ApiModelProperty(value = "所属的父级组织机构", dataType = "string")
    private String parentOrganizationCode;
    @ApiModelProperty(value = "状态 [0:正常  1:冻结   2:注销];默认正常")
    private int state;
    @ApiModelProperty(value = "是否启用  true：启用  false：不启用;默认启用", dataType = "boolean")
    private Boolean enable = true;
    @ApiModelProperty(value = "组织机构描述")
    private String description;
    @ApiModelProperty(value = "是否来源数据中心  true：是  false 否;默认是", dataType = "boolean")
    private Boolean isDataCenter;
    @ApiModelProperty(value = "外部ID", dataType = "string")
    private String externalId;
    @ApiModelProperty(value = "标签codes", dataType = "string")
    private String labelCodes;
    @ApiModelProperty(value = "原代码（变更前的代码）", dataType = "string")
    private String originCode;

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

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getParentOrganizationCode() {
        return parentOrganizationCode;
    }

    public void setParentOrganizationCode(String parentOrganizationCode) {
        this.parentOrganizationCode = parentOrganizationCode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIsDataCenter() {
        return isDataCenter;
    }

    public void setIsDataCenter(Boolean isDataCenter) {
        this.isDataCenter = isDataCenter;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getLabelCodes() {
        return labelCodes;
    }

    public void setLabelCodes(String labelCodes) {
        this.labelCodes = labelCodes;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    @Override
    public String toString() {
        // Reads each field through its getter, so a null field prints as the text null and state
        // prints as its number, for example state=1.
        return "TransOrganizationModel(code=" + this.getCode() + ", name=" + this.getName() + ", typeCode=" + this.getTypeCode() + ", parentOrganizationCode=" + this.getParentOrganizationCode() + ", state=" + this.getState() + ", enable=" + this.getEnable() + ", description=" + this.getDescription() + ", isDataCenter=" + this.getIsDataCenter() + ", externalId=" + this.getExternalId() + ", labelCodes=" + this.getLabelCodes() + ", originCode=" + this.getOriginCode() + ")";
    }
}
