/*
 * Join entity pairing one IdentityType with one Group in TB_B_IDENTITY_TYPE_GROUP_INIT; its table
 * comment describes it as the initial identity-to-user-group relation. Both sides are many-to-one,
 * so one identity type may appear in several rows with different groups, and one group with
 * several identity types. Nothing here prevents the same pair from being stored twice.
 */
package com.mirario.goa.account.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 身份初始约定表
 */

@Entity
@Table(name = "TB_B_IDENTITY_TYPE_GROUP_INIT")
@org.hibernate.annotations.Table(appliesTo = "TB_B_IDENTITY_TYPE_GROUP_INIT", comment = "身份-用户组初始关系")
@ApiModel(value = "IdentityTypeGroupInitial", description = "身份-用户组初始关系")
public class IdentityTypeGroupInitial extends ABaseDomain{
    private static final long serialVersionUID = 1868017915979649668L;

    /**
     * 身份
     */
    @JoinColumn(name = "IDENTITY_TYPE_ID", columnDefinition = "varchar(64) not null comment '身份类型ID'")
    @ManyToOne(targetEntity = IdentityType.class)
    @ApiModelProperty(value = "身份类型")
    private IdentityType identityType;

    /**
     * 用户组
     */
    @JoinColumn(name = "GROUP_ID", columnDefinition = "varchar(64) not null comment '用户组ID'")
    @ManyToOne(targetEntity = Group.class)
    @ApiModelProperty(value = "用户组")
    private Group group;

    public IdentityType getIdentityType() {
        return identityType;
    }

    /**
     * Both join columns are declared not null, so a row missing either its identity type or its
     * group fails when saved against a generated schema.
     */
    public void setIdentityType(IdentityType identityType) {
        this.identityType = identityType;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
