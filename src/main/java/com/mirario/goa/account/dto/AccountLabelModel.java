/*
 * Carries arrays of organization, account and label IDs as one request body for account-label
 * relations, with Swagger annotations describing each field. Callers fill it through the setters
 * or one of the constructors. The two-argument constructor leaves organizationIds null.
 */
package com.mirario.goa.account.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "AccountLabelModel", description = "账户标签关系Model对象")
public class AccountLabelModel  implements Serializable {


    private static final long serialVersionUID = -5973802820600343557L;

    @ApiModelProperty(value = "组织机构Id数组")
    private String[] organizationIds;

    /**
     * 人员账户ID(AccountId)数组
     */
    @ApiModelProperty(value = "人员账户Id数组")
    private String[] accountIds;

    /**
     * 标签信息ID(labelIds)数组
     */
    @ApiModelProperty(value = "标签信息Id数组")
    private String[] labelIds;

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its elements changes
     * this object. The setters keep the caller's array in the same way.
     */
    public String[] getAccountIds() {
        return accountIds;
    }

    public void setAccountIds(String[] accountIds) {
        this.accountIds = accountIds;
    }

    public String[] getLabelIds() {
        return labelIds;
    }

    public void setLabelIds(String[] labelIds) {
        this.labelIds = labelIds;
    }

    public String[] getOrganizationIds() {
        return organizationIds;
    }

    public void setOrganizationIds(String[] organizationIds) {
        this.organizationIds = organizationIds;
    }

    public AccountLabelModel() {
    }

    public AccountLabelModel(String[] accountIds, String[] labelIds) {
        this.accountIds = accountIds;
        this.labelIds = labelIds;
    }

    public AccountLabelModel(String[] organizationIds, String[] accountIds, String[] labelIds) {
        this.organizationIds = organizationIds;
        this.accountIds = accountIds;
        this.labelIds = labelIds;
    }

}
