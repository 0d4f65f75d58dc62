/*
 * Carries one account cycle together with its list of dynamic rules as a single serializable
 * object, with each field described for Swagger through its annotation. Every field has a plain
 * getter and setter that store or return the value unchanged, and no method checks or converts
 * input.
 */
package com.mirario.goa.accountCycle.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel(value = "AccountCycleAndRuleModel", description = "账户周期和动态规则Model对象")
public class AccountCycleAndRuleModel implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable across builds as long as the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = -8130432290864551454L;

	@ApiModelProperty(value = "ID")
    private String id;
	
	@ApiModelProperty(value = "名称")
	private String name;
	
	@ApiModelProperty(value = "描述")
	private String description;
	
    @ApiModelProperty(value = "人员范围")
    private String groupId;
	
    /**
     * Free-form string; in the listeners, cycles whose stored frequency is "auto" are the ones
     * started when a group event arrives.
     */
    @ApiModelProperty(value = "处理频率")
    private String dealFrequency;
    
    /**
     * The execute listener sends notifications for a cycle only when its message type is not
     * blank, so leaving this empty turns notifications off.
     */
    @ApiModelProperty(value = "通知方式 [email(邮件),sms(短信)]")
    private String messageType;
    
    @ApiModelProperty(value = "通知内容")
    private String messageContent;
    
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setDealFrequency(String dealFrequency) {
        this.dealFrequency = dealFrequency;
    }

    public String getDealFrequency() {
        return dealFrequency;
    }
    
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }
    
    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageContent() {
        return messageContent;
    }
    
    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getEnable() {
        return enable;
    }
    
    /**
     * Defaults to true, so an object built without calling setEnable counts as enabled; the
     * listeners skip or reject cycles whose flag is false.
     */
    @ApiModelProperty(value = "是否启用  true：启用  false：不启用;默认启用")
    private Boolean enable = true;
    
    @ApiModelProperty(value = "排序")
    private Integer sort;

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getSort() {
        return sort;
    }
    
    /**
     * Each element describes one rule of this cycle; the execute listener applies stored rules to
     * every account in ascending sort order.
     */
    @ApiModelProperty(value = "账号周期动态信息规则列表")
    private List<AccountCycleRuleModel> accountCycleRuleModels;

    public void setAccountCycleRuleModels(List<AccountCycleRuleModel> accountCycleRuleModels) {
        this.accountCycleRuleModels = accountCycleRuleModels;
    }

    public List<AccountCycleRuleModel> getAccountCycleRuleModels() {
        return accountCycleRuleModels;
    }
}
