/*
 * Maps one processing rule of an account cycle to TB_B_ACCOUNT_CYCLE_RULE. A rule states how an
 * account is handled and with what content, and links to its cycle through ACCOUNT_CYCLE_ID.
 * Nothing here limits how many rules point at the same cycle, and the sort value is available for
 * ordering them.
 */
package com.mirario.goa.accountCycle.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_ACCOUNT_CYCLE_RULE")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ACCOUNT_CYCLE_RULE", comment = "账号周期动态信息规则表")
@ApiModel(value = "AccountCycleRule", description = "账号周期动态信息规则表")
public class AccountCycleRule extends ABaseDomain {

	private static final long serialVersionUID = 1995040393145268990L;

	@ApiModelProperty(value = "账号周期ID")
	@Column(name = "ACCOUNT_CYCLE_ID",
			columnDefinition = "varchar(64)  NOT NULL COMMENT '账号周期ID'")
	private String accountCycleId;

	/**
	 * dealWay and dealContent are plain strings with no allowed values defined here; both columns
	 * are NOT NULL, with dealContent capped at 100 characters.
	 */
	@ApiModelProperty(value = "处理方式")
	@Column(name = "DEAL_WAY",
			columnDefinition = "varchar(32)  NOT NULL COMMENT '处理方式'")
	private String dealWay;

	@ApiModelProperty(value = "处理内容")
	@Column(name = "DEAL_CONTENT",
			columnDefinition = "varchar(100) NOT NULL COMMENT '处理内容'")
	private String dealContent;

	/**
	 * Uses the same Integer-to-bigint mapping as AccountCycle.sort, and is null on new instances
	 * until it is set or loaded.
	 */
	@ApiModelProperty(value = "排序")
	@Column(name = "SORT",
			columnDefinition = "bigint(20)        DEFAULT '0' COMMENT '排序'")
	private Integer sort;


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

	public void setDealContent(String dealContent) {
		this.dealContent = dealContent;
	}

	public String getDealContent() {
		return dealContent;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getSort() {
		return sort;
	}

}
