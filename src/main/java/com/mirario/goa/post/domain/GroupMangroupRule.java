/*
 * Persists one rule row that links a group (post) to a group it can manage, with three flags that
 * qualify the link. Unlike GroupMangroupSetting, the managed group may be left empty.
 */
package com.mirario.goa.post.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@ApiModel(value = "GroupMangroupRule", description = "用户组（岗位）-可管理用户组 设置规则")
@org.hibernate.annotations.Table(appliesTo = "TB_B_GROUP_MAN_GROUP_RULE", comment = "用户组（岗位）-可管理用户组 设置规则")
@Entity
@Table(name = "TB_B_GROUP_MAN_GROUP_RULE")
public class GroupMangroupRule extends ABaseDomain {

    private static final long serialVersionUID = 8100231285046982342L;

    /**
     * Required owner of the rule; the mapping is many-to-one, so several rules may point to the
     * same group.
     */
    @ApiModelProperty("用户组（岗位）")
    @ManyToOne(targetEntity = Group.class)
    @JoinColumn(name="GROUP_ID",columnDefinition = "varchar(64) not null comment '用户组ID'")
    private Group group;

    /**
     * Declared nullable, unlike GROUP_ID, so a rule may be saved with no managed group.
     */
    @ApiModelProperty("可管理的用户组")
    @ManyToOne(targetEntity = Group.class)
    @JoinColumn(name="CAN_MAN_GROUP_ID",columnDefinition = "varchar(64) null comment '可管理的用户组ID'")
    private Group canManGroup;

    /**
     * Each flag is stored as an int(1) column that defaults to 0. The MySQL-style columnDefinition
     * text only takes effect when Hibernate generates the schema. As a Boolean wrapper, the field
     * is null on an entity built in code until it is set.
     */
    @ApiModelProperty(value = "包含所有 [ false:不包含   true:包含]", dataType = "boolean")
    @Column(name = "INCLUDE_ALL",columnDefinition = "int(1) not null default 0 comment '包含所有'")
    private Boolean includeAll;

    @ApiModelProperty(value = "包含本节点 [ false:不包含   true:包含]", dataType = "boolean")
    @Column(name = "INCLUDE_SELF",columnDefinition = "int(1) not null default 0 comment '包含本节点'")
    private Boolean includeSelf;

    /**
     * Stored independently of includeSelf; the entity does not stop both flags from being true
     * together.
     */
    @ApiModelProperty(value = "排除本节点 [ false:不包含   true:包含]", dataType = "boolean")
    @Column(name = "EXCLUDE_SELF",columnDefinition = "int(1) not null default 0 comment '排除本节点'")
    private Boolean excludeSelf;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Group getCanManGroup() {
        return canManGroup;
    }

    public void setCanManGroup(Group canManGroup) {
        this.canManGroup = canManGroup;
    }

    public Boolean getIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(Boolean includeAll) {
        this.includeAll = includeAll;
    }

    public Boolean getIncludeSelf() {
        return includeSelf;
    }

    public void setIncludeSelf(Boolean includeSelf) {
        this.includeSelf = includeSelf;
    }

    public Boolean getExcludeSelf() {
        return excludeSelf;
    }

    public void setExcludeSelf(Boolean excludeSelf) {
        this.excludeSelf = excludeSelf;
    }
}
