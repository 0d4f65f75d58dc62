/*
 * JPA entity for TB_US_APP_ACCOUNT_READ. Each row pairs an application code with one account ID,
 * recording a subscription of the application to that account's data. Both columns are non-null
 * varchar(100). Nothing here declares the pair unique, so duplicates are possible.
 */
package com.mirario.goa.thirdparty.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@ApiModel(value = "ApplicationAccountRead", description = "应用的帐号数据订阅表")
@Entity
@Table(name = "TB_US_APP_ACCOUNT_READ")
@org.hibernate.annotations.Table(appliesTo = "TB_US_APP_ACCOUNT_READ", comment = "应用的帐号数据订阅表")
public class ApplicationAccountRead extends ABaseDomain {

	private static final long serialVersionUID = -2371003622893406257L;
	
	/**
	 * 应用标识（应用Code）
	 */
	@Column(name="APPLICATION_ID", columnDefinition = "varchar(100) not null comment '应用标识'")
	@ApiModelProperty(value = "应用标识")
	private String applicationId;
	
	
	/**
	 * 帐号ID
	 */
	@Column(name="ACCOUNT_ID", columnDefinition = "varchar(100) not null comment '帐号ID'")
	@ApiModelProperty(value = "帐号ID")
	private String accountId;

	/**
	 * Holds the code that Application stores in its own APPLICATION_ID column. It is not declared
	 * as a foreign key.
	 */
	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * Required on insert, since the column is not null.
	 */
	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

}
