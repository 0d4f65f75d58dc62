/*
 * Describes one dynamic rule of an account cycle: the cycle it belongs to, how it handles an
 * account, its handling payload as a fastjson JSONObject, and its position among the cycle's
 * rules. Only getters and setters, with no validation.
 */
package com.mirario.goa.accountCycle.dto;

import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "AccountCycleModel", description = "账户周期Model对象")
public class AccountCycleRuleModel implements Serializable{

	private static final long serialVersionUID = -6263175594561795230L;

	@ApiModelProperty(value = "ID")
    private String id;
	
	@ApiModelProperty(value = "账号周期ID")
	private String accountCycleId;
	
	/**
	 * The execute listener dispatches a stored rule by comparing this kind of value with DealWay
	 * constant names; a rule whose way matches none of them is passed over.
	 */
	@ApiModelProperty(value = "处理方式 [changeIdentity(变更身份)、changeOrganization(变更组织机构)、changeAccountState(变更账号状态)、adjustGroup(调整用户组)、adjustRole(调整角色)、adjustRolegroup(调整角色组)、adjustAccountExpiryDate(调整账号有效期)]")
	private String dealWay;
	
    /**
     * Kept as an untyped JSON object, so its layout depends on dealWay and nothing in this class
     * checks it.
     */
    @ApiModelProperty(value = "处理内容")
    private JSONObject dealContent;
	
    /**
     * Rules of one cycle run in ascending order of this value.
     */
    @ApiModelProperty(value = "排序")
    private Integer sort;
    
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setAccountCycleId(String accountCycleId) {
        this.accountCycleId = accountCycleId;
    }

    public String getAccountCycleId() {
        return accountCycleId;
    }

    public void setDealWay(String dealWay) {
        this.dealWay = dealWay;
    }

    public String getDealWay() {
        return dealWay;
    }

    public void setDealContent(JSONObject dealContent) {
        this.dealContent = dealContent;
    }

    public JSONObject getDealContent() {
        return dealContent;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getSort() {
        return sort;
    }
}
