/*
 * Persists a plain pairing of a group (post) with an organization, one pair per row, without the
 * scope flags that GroupOrganizationRule carries.
 */
package com.mirario.goa.post.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.organization.domain.Organization;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_GROUP_ORG_SETTING")
@org.hibernate.annotations.Table(appliesTo = "TB_B_GROUP_ORG_SETTING", comment = "用户组（岗位）-部门 设置")
@ApiModel(value = "GroupOrganizationSetting",description = "用户组（岗位）-部门 设置")
public class GroupOrganizationSetting extends ABaseDomain {

    private static final long serialVersionUID = 8931618451416001043L;

    /**
     * Both columns are declared not null, so every row names one group and one organization. The
     * many-to-one mappings let a group appear in many organizations and an organization hold many
     * groups.
     */
    @ManyToOne(targetEntity = Group.class)
    @JoinColumn(name="GROUP_ID",columnDefinition = "varchar(64) not null comment '用户组ID'")
    @ApiModelProperty("用户组（岗位）")
    private Group group;

    @ManyToOne(targetEntity = Organization.class)
    @JoinColumn(name="ORGANIZATION_ID",columnDefinition = "varchar(64) not null comment '组织机构ID'")
    @ApiModelProperty("组织机构")
    private Organization organization;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
}
