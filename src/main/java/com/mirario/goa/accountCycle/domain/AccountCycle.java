/*
 * Maps one account-cycle definition to TB_B_ACCOUNT_CYCLE. It holds the group of people the cycle
 * covers, how often the cycle is processed, how and what to notify, an on/off flag and a sort
 * value. It extends ABaseDomain, and the rule, task and deal-log entities point back to a cycle
 * through their ACCOUNT_CYCLE_ID strings. The class has no logic beyond plain accessors, and its
 * column definitions use MySQL syntax such as int(1) and COMMENT.
 */
package com.mirario.goa.accountCycle.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_ACCOUNT_CYCLE")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ACCOUNT_CYCLE", comment = "账号周期表")
@ApiModel(value = "AccountCycle", description = "账号周期表")
public class AccountCycle extends ABaseDomain {

	private static final long serialVersionUID = 5747160628647082437L;

	/**
	 * The columnDefinition strings shape DDL only when the schema is generated from these
	 * mappings; they do not check values at runtime.
	 */
	@ApiModelProperty(value = "名称")
	@Column(name = "NAME",
			columnDefinition = "varchar(150) NOT NULL COMMENT '名称'")
	private String name;

	@ApiModelProperty(value = "描述")
	@Column(name = "DESCRIPTION",
			columnDefinition = "varchar(500)      DEFAULT NULL COMMENT '描述'")
	private String description;

	@ApiModelProperty(value = "人员范围")
	@Column(name = "GROUP_ID",
			columnDefinition = "varchar(64)  NOT NULL COMMENT '人员范围'")
	private String groupId;

	@ApiModelProperty(value = "处理频率")
	@Column(name = "DEAL_FREQUENCY",
			columnDefinition = "varchar(20)  NOT NULL COMMENT '处理频率'")
	private String dealFrequency;

	/**
	 * The documented values are email and sms, but the field is a free string and nothing in this
	 * class checks it.
	 */
	@ApiModelProperty(value = "通知方式 [email(邮件),sms(短信)]")
	@Column(name = "MESSAGE_TYPE",
			columnDefinition = "varchar(20)       DEFAULT NULL COMMENT '通知方式 [email(邮件),sms(短信)]'")
	private String messageType;

	@ApiModelProperty(value = "通知内容")
	@Column(name = "MESSAGE_CONTENT",
			columnDefinition = "varchar(200)       DEFAULT NULL COMMENT '通知内容'")
	private String messageContent;

	/**
	 * New instances start enabled through the field initializer, while the column default of 1
	 * covers rows inserted without this column; as the column comment states, 1 means enabled and
	 * 0 means disabled.
	 */
	@ApiModelProperty(value = "是否启用  true：启用  false：不启用;默认启用")
	@Column(name = "ENABLE",
			columnDefinition = "int(1) default 1 comment '是否启用  1：启用  0：不启用 ;默认启用'")
	private Boolean enable = true;

	/**
	 * The field is an Integer although the column is bigint(20). It is null on a new object,
	 * because the DDL default of 0 applies only inside the database.
	 */
	@ApiModelProperty(value = "排序")
	@Column(name = "SORT",
			columnDefinition = "bigint(20)        DEFAULT '0' COMMENT '排序'")
	private Integer sort;

	public void setName (String name) {
		this.name = name;
	}

	public String getName () {
		return name;
	}

	public void setDescription (String description) {
		this.description = description;
	}

	public String getDescription () {
		return description;
	}

	public void setGroupId (String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId () {
		return groupId;
	}

	public void setDealFrequency (String dealFrequency) {
		this.dealFrequency = dealFrequency;
	}

	public String getDealFrequency () {
		return dealFrequency;
	}

	public void setMessageType (String messageType) {
		this.messageType = messageType;
	}

	public String getMessageType () {
		return messageType;
	}

	public void setMessageContent (String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageContent () {
		return messageContent;
	}

	public void setEnable (Boolean enable) {
		this.enable = enable;
	}

	/**
	 * This can return null after setEnable(null), so callers that test for enabled should use
	 * Boolean.TRUE.equals rather than unboxing.
	 */
	public Boolean getEnable () {
		return enable;
	}

	public void setSort (Integer sort) {
		this.sort = sort;
	}

	public Integer getSort () {
		return sort;
	}

}
