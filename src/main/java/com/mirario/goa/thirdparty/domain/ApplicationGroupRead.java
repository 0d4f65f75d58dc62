/*
 * JPA entity for TB_US_APP_GROUP_READ. Each row links an application code to one user group ID,
 * recording that the application subscribes to that group's data. Both columns are non-null
 * varchar(100), and no uniqueness is declared on the pair.
 */
package com.mirario.goa.thirdparty.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@ApiModel(value = "ApplicationGroupRead", description = "应用的用户组数据订阅表")
@Entity
@Table(name = "TB_US_APP_GROUP_READ")
@org.hibernate.annotations.Table(appliesTo = "TB_US_APP_GROUP_READ", comment = "应用的用户组数据订阅表")
public class ApplicationGroupRead extends ABaseDomain {

	private static final long serialVersionUID = -339225099582325859L;
	
	/**
	 * 应用标识（应用Code）
	 */
	@Column(name="APPLICATION_ID", columnDefinition = "varchar(100) not null comment '应用标识'")
	@ApiModelProperty(value = "应用标识")
	private String applicationId;
	
	
	/**
	 * 用户组ID
	 */
	@Column(name="GROUP_ID", columnDefinition = "varchar(100) not null comment '用户组ID'")
	@ApiModelProperty(value = "用户组ID")
	private String groupId;

	/**
	 * Uses the same application code as Application's APPLICATION_ID column, but without a
	 * declared foreign key.
	 */
	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * Required on insert because GROUP_ID is not null.
	 */
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}
