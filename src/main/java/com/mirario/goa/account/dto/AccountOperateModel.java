/*
 * Carries one batch-operation request for accounts: the accounts to change and the values to apply
 * to them. Those values range from personal attributes (gender, nation, country, address) to
 * organization, identity type and labels. Every field is null until set, so a null value marks a
 * field that was not supplied.
 */
package com.mirario.goa.account.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 账户批量操作Model对象
 */
@ApiModel(value = "AccountOperateModel", description = "账户批量操作Model对象")
public class AccountOperateModel  implements Serializable {


    private static final long serialVersionUID = 2808648661586564491L;

    /**
     * accountIds is one String rather than an array, unlike in AccountLabelModel, so several
     * account IDs share one value whose separator this class does not define.
     */
    @ApiModelProperty(value = "账号IDs")
    private String accountIds;

    @ApiModelProperty(value = "性别")
    private String genderId;

    @ApiModelProperty(value = "民族")
    private String nationId;

    @ApiModelProperty(value = "国家")
    private String countryId;

    @ApiModelProperty(value = "地区")
    private String addressId;

    /**
     * The main organization is a single ID; partTimeOrganizationIds below also holds its related
     * organizations in a single String.
     */
    @ApiModelProperty(value = "行政机构ID")
    private String organizationId;

    /**
     * 行政关联组织机构ID集合
     */
    @ApiModelProperty(value = "行政关联机构IDs")
    private String partTimeOrganizationIds;

    @ApiModelProperty(value = "身份类型ID")
    private String identityTypeId;

    /**
     * 标签ID(labelIds)数组
     */
    @ApiModelProperty(value = "标签ID数组")
    private String[] labelIds;

    public void setAccountIds(String accountIds) {
        this.accountIds = accountIds;
    }

    public String getAccountIds() {
        return accountIds;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setNationId(String nationId) {
        this.nationId = nationId;
    }

    public String getNationId() {
        return nationId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setPartTimeOrganizationIds(String partTimeOrganizationIds) {
        this.partTimeOrganizationIds = partTimeOrganizationIds;
    }

    public String getPartTimeOrganizationIds() {
        return partTimeOrganizationIds;
    }

    public void setIdentityTypeId(String identityTypeId) {
        this.identityTypeId = identityTypeId;
    }

    public String getIdentityTypeId() {
        return identityTypeId;
    }

    /**
     * labelIds is the only array field here. setLabelIds keeps the caller's array, and getLabelIds
     * returns it, not a copy.
     */
    public void setLabelIds(String[] labelIds) {
        this.labelIds = labelIds;
    }

    public String[] getLabelIds() {
        return labelIds;
    }
}
