/*
 * Holds one account's data as the Swagger-documented account model: the owning user, a unique
 * account name, identity type, main and part-time organizations, activation, state, expiry date,
 * and the label and role IDs tied to it. Only activation has a starting value. Every other field
 * is null until set, so a caller that never sets activation still gets true.
 */
package com.mirario.goa.account.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * 账户Model对象
 */
@ApiModel(value = "AccountModel", description = "账户Model对象")
public class AccountModel implements Serializable {


    private static final long serialVersionUID = -5025428246144190714L;

    @ApiModelProperty(value = "ID")
    private String id;

    /**
     * 人员ID(UserId)
     */
    @ApiModelProperty(value = "人员ID")
    private String userId;

    /**
     * 人员账户（唯一）
     */
    @ApiModelProperty(value = "人员账号；唯一")
    private String accountName;

    /**
     * 人员身份类型ID
     */
    @ApiModelProperty(value = "身份类型ID")
    private String identityTypeId;

    @ApiModelProperty(value = "所属组织机构ID")
    private String organizationId;

    /**
     * 行政关联组织机构ID集合
     */
    @ApiModelProperty(value = "行政关联组织机构IDs")
    private String partTimeOrganizationIds;

    /**
     * 是否激活
     */
    @ApiModelProperty(value = "是否激活 [ false:未激活   true:激活];默认激活", dataType = "boolean")
    private Boolean activation=true;

    /**
     * 账户状态
     */
    @ApiModelProperty(value = "账户状态[ NORMAL: 正常  FREEZE：冻结 WRITTENOFF：注销];默认正常状态")
    private String state;

    /**
     * 账户有效期[yyyy-MM-dd]
     */
    @ApiModelProperty(value = "账户有效日期[yyyy-MM-dd]")
    private Date accountExpiryDate;

    /**
     * 标签ID(labelIds)数组
     */
    @ApiModelProperty(value = "标签ID数组")
    private String[] labelIds;

    /**
     * 角色ID(roleIds)数组
     */
    @ApiModelProperty(value = "角色ID数组")
    private String[] roleIds;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getIdentityTypeId() {
        return identityTypeId;
    }

    public void setIdentityTypeId(String identityTypeId) {
        this.identityTypeId = identityTypeId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public Boolean getActivation() {
        return activation;
    }

    /**
     * Accepts null as well, which replaces the default true with null.
     */
    public void setActivation(Boolean activation) {
        this.activation = activation;
    }

    public String getState() {
        return state;
    }

    /**
     * state is free text with no default; nothing here limits it to the values listed in its
     * Swagger description.
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the stored Date object itself. Date is mutable, so changing the returned value
     * changes this account's expiry date. The setter keeps the caller's Date in the same way.
     */
    public Date getAccountExpiryDate() {
        return accountExpiryDate;
    }

    public void setAccountExpiryDate(Date accountExpiryDate) {
        this.accountExpiryDate = accountExpiryDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored array, not a copy; the same holds for getRoleIds.
     */
    public String[] getLabelIds() {
        return labelIds;
    }

    public void setLabelIds(String[] labelIds) {
        this.labelIds = labelIds;
    }

    public String[] getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String[] roleIds) {
        this.roleIds = roleIds;
    }

    /**
     * partTimeOrganizationIds is held as one String, unlike the labelIds and roleIds arrays, and
     * this class imposes no separator for several IDs.
     */
    public String getPartTimeOrganizationIds() {
        return partTimeOrganizationIds;
    }

    public void setPartTimeOrganizationIds(String partTimeOrganizationIds) {
        this.partTimeOrganizationIds = partTimeOrganizationIds;
    }
}
