/*
 * Persists a rule that attaches a group (post) to an organization, together with six flags. Three
 * flags include and three exclude the node itself, its direct children and all its descendants.
 * The flags are separate columns, and the entity stores them without checking how they combine.
 */
package com.mirario.goa.post.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.organization.domain.Organization;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_GROUP_ORG_RULE")
@org.hibernate.annotations.Table(appliesTo = "TB_B_GROUP_ORG_RULE", comment = "用户组（岗位）-部门 设置规则")
@ApiModel(value = "GroupOrganizationRule",description = "用户组（岗位）-部门 设置规则")
public class GroupOrganizationRule extends ABaseDomain {

    private static final long serialVersionUID = 1011227369237456345L;

    /**
     * Both references are required, and many rules may share a group or an organization.
     */
    @ManyToOne(targetEntity = Group.class)
    @JoinColumn(name="GROUP_ID",columnDefinition = "varchar(64) not null comment '用户组ID'")
    @ApiModelProperty("用户组（岗位）")
    private Group group;

    @ManyToOne(targetEntity = Organization.class)
    @JoinColumn(name="ORGANIZATION_ID",columnDefinition = "varchar(64) not null comment '组织机构ID'")
    @ApiModelProperty("组织机构")
    private Organization organization;

    /**
     * Every flag maps to an int(1) column that defaults to 0, i.e. false, when an insert omits it.
     * As a Boolean wrapper, the field is null on a new entity until it is set.
     */
    @ApiModelProperty(value = "包含本节点 [ false:不包含   true:包含];默认包含", dataType = "boolean")
    @Column(name = "INCLUDE_SELF",columnDefinition = "int(1) not null default 0 comment '包含本节点'")
    private Boolean includeSelf;

    /**
     * Take an organization A with child B and grandchild C. Going by the column comments, self
     * covers A, direct sub covers B, and all sub covers B and C.
     */
    @ApiModelProperty(value = "包含直接子节点 [ false:不包含   true:包含];默认不包含", dataType = "boolean")
    @Column(name = "INCLUDE_DIRECT_SUB",columnDefinition = "int(1) not null default 0 comment '包含直接子节点'")
    private Boolean includeDirectSub;

    @ApiModelProperty(value = "包含所有子节点 [ false:不包含   true:包含];默认不包含", dataType = "boolean")
    @Column(name = "INCLUDE_ALL_SUB",columnDefinition = "int(1) not null default 0 comment '包含所有子节点'")
    private Boolean includeAllSub;

    /**
     * The exclude flags mirror the include ones level by level, so the same example applies to
     * them. includeSelf and excludeSelf may both be true at once, since nothing here forbids it.
     */
    @ApiModelProperty(value = "排除本节点 [ false:不包含   true:包含];默认不包含", dataType = "boolean")
    @Column(name = "EXCLUDE_SELF",columnDefinition = "int(1) not null default 0 comment '排除本节点'")
    private Boolean excludeSelf;

    @ApiModelProperty(value = "排除直接子节点 [ false:不包含   true:包含];默认不包含", dataType = "boolean")
    @Column(name = "EXCLUDE_DIRECT_SUB",columnDefinition = "int(1) not null default 0 comment '排除直接子节点'")
    private Boolean excludeDirectSub;

    @ApiModelProperty(value = "排除所有子节点 [ false:不包含   true:包含];默认不包含", dataType = "boolean")
    @Column(name = "EXCLUDE_ALL_SUB",columnDefinition = "int(1) not null default 0 comment '排除所有子节点'")
    private Boolean excludeAllSub;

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

    public Boolean getIncludeSelf() {
        return includeSelf;
    }

    public void setIncludeSelf(Boolean includeSelf) {
        this.includeSelf = includeSelf;
    }

    public Boolean getIncludeDirectSub() {
        return includeDirectSub;
    }

    public void setIncludeDirectSub(Boolean includeDirectSub) {
        this.includeDirectSub = includeDirectSub;
    }

    public Boolean getIncludeAllSub() {
        return includeAllSub;
    }

    public void setIncludeAllSub(Boolean includeAllSub) {
        this.includeAllSub = includeAllSub;
    }

    public Boolean getExcludeSelf() {
        return excludeSelf;
    }

    public void setExcludeSelf(Boolean excludeSelf) {
        this.excludeSelf = excludeSelf;
    }

    public Boolean getExcludeDirectSub() {
        return excludeDirectSub;
    }

    public void setExcludeDirectSub(Boolean excludeDirectSub) {
        this.excludeDirectSub = excludeDirectSub;
    }

    public Boolean getExcludeAllSub() {
        return excludeAllSub;
    }

    public void setExcludeAllSub(Boolean excludeAllSub) {
        this.excludeAllSub = excludeAllSub;
    }
}
