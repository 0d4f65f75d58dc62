/*
 * JPA entity for TB_US_APPLICATION, holding one application's code, name, description and enabled
 * flag, plus the system and business domain it belongs to. Both the ID and the name of the system
 * and of the business domain are stored on the row. Each column's columnDefinition uses
 * MySQL-style types and inline comment clauses, so generated schema carries those comments. All
 * access is through plain getters and setters, with no validation or defaults in Java.
 */
package com.mirario.goa.thirdparty.domain;

import com.mirario.goa.common.annotations.Unique;
import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@ApiModel(value = "Application", description = "应用")
@Entity
@Table(name = "TB_US_APPLICATION")
@org.hibernate.annotations.Table(appliesTo = "TB_US_APPLICATION", comment = "应用")
public class Application extends ABaseDomain {

	/**
	 * Kept fixed so serialized instances stay readable across builds while the field layout is
	 * compatible.
	 */
	private static final long serialVersionUID = -477231535873969265L;

	/**
	 * 应用标识（应用Code）
	 */
	@Unique
	@Column(name="APPLICATION_ID", columnDefinition = "varchar(100) not null comment '应用标识'")
	@ApiModelProperty(value = "应用标识")
	private String applicationId;
	
	
	/**
	 * 名称
	 */
	@Column(name="NAME", columnDefinition = "varchar(200) not null comment '名称'")
	@ApiModelProperty(value = "名称")
	private String name;
	
	
	/**
	 * 描述
	 */
	@Column(name="DESCRIPTION", columnDefinition = "varchar(500) comment '描述'")
	@ApiModelProperty(value = "描述")
	private String description;
	
	
	/**
	 * 是否启用
	 */
	@Column(name="ENABLED", columnDefinition = "int(1) default 1 comment '是否启用 0不启用 1启用；默认 1'")
	@ApiModelProperty(value = "是否启用 0不启用 1启用；默认 1", dataType = "boolean")
	private Boolean enabled;
	
	
	/**
	 * 系统ID
	 */
	@Column(name="SYSTEM_ID", columnDefinition = "varchar(100) not null comment '所属系统ID'")
	@ApiModelProperty(value = "系统ID")
	private String systemId;
	
	
	/**
	 * 系统名称
	 */
	@Column(name="SYSTEM_NAME", columnDefinition = "varchar(200) not null comment '所属系统名称'")
	@ApiModelProperty(value = "系统名称")
	private String systemName;
	
	
	/**
	 * 业务域ID
	 */
	@Column(name="BUSINESS_DOMAIN_ID", columnDefinition = "varchar(100) not null comment '所属业务域ID'")
	@ApiModelProperty(value = "系统ID")
	private String businessDomainId;
	
	
	/**
	 * 业务域名称
	 */
	@Column(name="BUSINESS_DOMAIN_NAME", columnDefinition = "varchar(200) not null comment '所属业务域名称'")
	private String businessDomainName;

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * The name is a non-null varchar(200), so a null name fails on insert rather than here.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Enabled is stored as int(1), where 0 means disabled and 1 means enabled. The database
	 * default of 1 comes from the column definition. The Java field has no default and starts out
	 * null.
	 */
	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The system ID is a non-null varchar(100). It is stored next to the system name, so renaming
	 * a system means updating both columns here.
	 */
	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	/**
	 * The business domain ID is a non-null varchar(100) and is paired with the business domain
	 * name in the same way as the system fields.
	 */
	public String getBusinessDomainId() {
		return businessDomainId;
	}

	public void setBusinessDomainId(String businessDomainId) {
		this.businessDomainId = businessDomainId;
	}

	public String getBusinessDomainName() {
		return businessDomainName;
	}

	public void setBusinessDomainName(String businessDomainName) {
		this.businessDomainName = businessDomainName;
	}

}
