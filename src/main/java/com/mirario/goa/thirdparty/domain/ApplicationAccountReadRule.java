/*
 * JPA entity for TB_US_APP_ACCOUNT_READ_RULE. Each row ties an application to a point in the
 * organization structure: a tree root, an organization, a group and an account. Three flags decide
 * whether the node itself, its direct children or all its descendants are covered. Every ID column
 * is declared not null, so each rule row must carry a value in all four. The flags are plain
 * Boolean columns stored as int(1), and nothing in this class relates one flag to another.
 */
package com.mirario.goa.thirdparty.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@ApiModel(value = "Application", description = "应用的帐号数据订阅表（设置规则）")
@Entity
@Table(name = "TB_US_APP_ACCOUNT_READ_RULE")
@org.hibernate.annotations.Table(appliesTo = "TB_US_APP_ACCOUNT_READ_RULE", comment = "应用的帐号数据订阅表（设置规则）")
public class ApplicationAccountReadRule extends ABaseDomain {

	/**
	 * Fixed so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1080479281725884497L;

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
	 * 组织机构ID
	 */
	@Column(name="ORGANIZATION_ID", columnDefinition = "varchar(100) not null comment '组织机构ID'")
	@ApiModelProperty(value = "组织机构ID")
	private String organizationId;
	
	
	/**
	 * 用户组ID
	 */
	@Column(name="GROUP_ID", columnDefinition = "varchar(100) not null comment '用户组ID'")
	@ApiModelProperty(value = "用户组ID")
	private String groupId;
	
	/**
	 * 帐号ID
	 */
	@Column(name="ACCOUNT_ID", columnDefinition = "varchar(100) not null comment '帐号ID'")
	@ApiModelProperty(value = "帐号ID")
	private String accountId;
	
	
	/**
	 * 是否包含本节点
	 */
	@Column(name="INCLUDE_SELF", columnDefinition = "int(1) not null default 0 comment '包含本节点'")
	@ApiModelProperty(value = "包含本节点 [ false:不包含   true:包含];默认包含", dataType = "boolean")
	private Boolean includeSelf;
	
	
	/**
	 * 是否包含直接子节点
	 */
	@Column(name="INCLUDE_DIRECT_SUB", columnDefinition = "int(1) not null default 0 comment '包含直接子节点'")
	@ApiModelProperty(value = "包含直接子节点 [ false:不包含   true:包含];默认不包含", dataType = "boolean")
	private Boolean includeDirectSub;
	
	
	/**
	 * 是否包含所有子节点
	 */
	@Column(name="INCLUDE_ALL_SUB", columnDefinition = "int(1) not null default 0 comment '包含所有子节点'")
	@ApiModelProperty(value = "包含所有子节点 [ false:不包含   true:包含];默认不包含", dataType = "boolean")
	private Boolean includeAllSub;

	/**
	 * Holds the application code, a non-null varchar(100) like Application's APPLICATION_ID.
	 */
	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * Identifies which organization tree the rule belongs to, separately from the organization
	 * node within it.
	 */
	public String getRootOrganizationId() {
		return rootOrganizationId;
	}

	public void setRootOrganizationId(String rootOrganizationId) {
		this.rootOrganizationId = rootOrganizationId;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * Stored as int(1), not null, with a database default of 0. The Java field itself starts null,
	 * and nothing here turns null into a default.
	 */
	public Boolean getIncludeSelf() {
		return includeSelf;
	}

	public void setIncludeSelf(Boolean includeSelf) {
		this.includeSelf = includeSelf;
	}

	/**
	 * Stored as an independent int(1) flag. Setting this does not change includeAllSub, and the
	 * reverse holds too.
	 */
	public Boolean getIncludeDirectSub() {
		return includeDirectSub;
	}

	public void setIncludeDirectSub(Boolean includeDirectSub) {
		this.includeDirectSub = includeDirectSub;
	}

	/**
	 * Also defaults to 0 in the column definition. A rule can set both the direct-children and the
	 * all-descendants flags at once.
	 */
	public Boolean getIncludeAllSub() {
		return includeAllSub;
	}

	public void setIncludeAllSub(Boolean includeAllSub) {
		this.includeAllSub = includeAllSub;
	}

}
