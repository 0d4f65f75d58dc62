/*
 * JPA entity for TB_B_GROUP_LABEL that joins a Group and a Label through the GROUP_ID and LABEL_ID
 * foreign key columns, with its own id from ABaseDomain.
 */
package com.mirario.goa.group.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.system.domain.Label;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Link row between one group and one label; both sides are required.
 */
@Entity
@Table(name = "TB_B_GROUP_LABEL")
@org.hibernate.annotations.Table(appliesTo = "TB_B_GROUP_LABEL", comment = "用户组标签关系")
@ApiModel(value = "GroupLabel", description = "用户组标签关系")
public class GroupLabel extends ABaseDomain {

	private static final long serialVersionUID = 4627348870196155813L;

	/**
	 * Many-to-one: each row names one group, and a group may appear in many rows, one for each of
	 * its labels.
	 */
	@ManyToOne(targetEntity = Group.class)
	@JoinColumn(name = "GROUP_ID", columnDefinition = "varchar(64) not null comment '用户组ID'")
	@ApiModelProperty(value = "用户组")
	private Group group;

	/**
	 * The label side works the same way, so a group with three labels takes three rows.
	 */
	@ManyToOne(targetEntity = Label.class)
	@JoinColumn(name = "LABEL_ID", columnDefinition = "varchar(64) not null comment '标签信息ID'")
	@ApiModelProperty(value = "标签信息")
	private Label label;

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Label getLabel() {
		return label;
	}

	public void setLabel(Label label) {
		this.label = label;
	}
}
