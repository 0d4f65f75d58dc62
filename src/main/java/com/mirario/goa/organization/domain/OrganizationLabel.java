/*
 * JPA entity for one row of TB_B_ORGANIZATION_LABEL, tying one organization to one label under its
 * own inherited id. Many such rows together give the many-to-many link between organizations and
 * labels.
 */
package com.mirario.goa.organization.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.system.domain.Label;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_ORGANIZATION_LABEL")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ORGANIZATION_LABEL", comment = "组织机构标签关系")
@ApiModel(value = "OrganizationLabel", description = "组织机构标签关系")
public class OrganizationLabel extends ABaseDomain {

	private static final long serialVersionUID = 697784379317043937L;
	/**
	 * Both join columns are declared not null, so a row needs both sides set. The pair itself
	 * carries no unique rule here.
	 */
	@JoinColumn(name = "ORGANIZATION_ID", columnDefinition = "varchar(64) not null comment '组织机构ID'")
	@ManyToOne(targetEntity = Organization.class)
	@ApiModelProperty(value = "组织机构")
	private Organization organization;

	@JoinColumn(name = "LABEL_ID", columnDefinition = "varchar(64) not null comment '标签信息ID'")
	@ManyToOne(targetEntity = Label.class)
	@ApiModelProperty(value = "标签信息")
	private Label label;

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public Label getLabel() {
		return label;
	}

	public void setLabel(Label label) {
		this.label = label;
	}

	public OrganizationLabel() {
	}

	/**
	 * Builds an id-only reference to an existing link row.
	 */
	public OrganizationLabel(String id) {
		super(id);
	}
}
