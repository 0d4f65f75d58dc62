/*
 * Persists a plain pairing of a group (post) with another group it can manage, one pair per row,
 * with no rule flags.
 */
package com.mirario.goa.post.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@ApiModel(value = "GroupMangroupSetting",description = "用户组（岗位）-可管理用户组 设置")
@org.hibernate.annotations.Table(appliesTo = "TB_B_GROUP_MAN_GROUP_SETTING", comment = "用户组（岗位）-可管理用户组 设置")
@Entity
@Table(name = "TB_B_GROUP_MAN_GROUP_SETTING")
public class GroupMangroupSetting extends ABaseDomain {

    private static final long serialVersionUID = -4494223076199921128L;

    /**
     * Both foreign keys are declared not null, so every row names two groups. Nothing here stops a
     * group being paired with itself or the same pair being stored twice.
     */
    @ApiModelProperty("用户组（岗位）")
    @ManyToOne(targetEntity = Group.class)
    @JoinColumn(name="GROUP_ID",columnDefinition = "varchar(64) not null comment '用户组ID'")
    private Group group;

    /**
     * Many-to-one, so one managed group can appear under many owning groups.
     */
    @ApiModelProperty("可管理的用户组")
    @ManyToOne(targetEntity = Group.class)
    @JoinColumn(name="CAN_MAN_GROUP_ID",columnDefinition = "varchar(64) not null comment '可管理的用户组ID'")
    private Group canManGroup;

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
}
