/*
 * JPA entity for TB_US_APP_ORG_READ. Each row links an application code to the root ID of one
 * organization tree, recording a subscription to that whole tree. Unlike the rule table, it stores
 * only the root, with no node or inclusion flags. Both columns are non-null varchar(100).
 */
package com.mirario.goa.thirdparty.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@ApiModel(value = "ApplicationOrgRead", description = "应用的组织机构数据（组织机构树）订阅表")
@Entity
@Table(name = "TB_US_APP_ORG_READ")
@org.hibernate.annotations.Table(appliesTo = "TB_US_APP_ORG_READ", comment = "应用的组织机构数据（组织机构树）订阅表")
public class ApplicationOrgRead extends ABaseDomain {

	private static final long serialVersionUID = 7607754013202634389L;
	
	/**
	 * 应用标识（应用Code）
	 */
	@Column(name="APPLICATION_ID", columnDefinition = "varchar(100) not null comment '应用标识'")
	@ApiModelProperty(value = "应用标识")
	private String applicationId;
	
	
	/**
	 * 组织机构树ID
	 */
	@Column(name="ROOT_ORGANIZATION_ID", columnDefinition = "varchar(100) not null comment '组织机构树ID'")
	@ApiModelProperty(value = "组织机构树ID")
	private String rootOrganizationId;

	/**
	 * Carries the application code used by the other subscription tables, with no declared
	 * relation.
	 */
	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * Names the tree's root organization, matching the ROOT_ORGANIZATION_ID column width of the
	 * rule table.
	 */
	public String getRootOrganizationId() {
		return rootOrganizationId;
	}

	public void setRootOrganizationId(String rootOrganizationId) {
		this.rootOrganizationId = rootOrganizationId;
	}

}
