/*
 * Links one account to one user group as its own JPA entity, one row per pairing in
 * TB_B_ACCOUNT_GROUP, with the table comment set through Hibernate's table annotation. The pair is
 * held as two many-to-one references joined on ACCOUNT_ID and GROUP_ID.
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
 * 账户-用户组 关系实体
 */
@Entity
@Table(name = "TB_B_ACCOUNT_GROUP")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ACCOUNT_GROUP",comment = "账户-用户组关系")
@ApiModel(value = "AccountGroup", description = "账户-用户组关系")
public class AccountGroup extends ABaseDomain {

    private static final long serialVersionUID = -8081824931453375779L;

    /**
     * 人员账号
     */
    @JoinColumn(name = "ACCOUNT_ID", columnDefinition = "varchar(64) not null comment '人员账户ID'")
    @ManyToOne(targetEntity = Account.class)
    @ApiModelProperty(value = "人员账号")
    private Account account;
    /**
     * 用户组
     */
    @JoinColumn(name = "GROUP_ID", columnDefinition = "varchar(64) not null comment '用户组ID'")
    @ManyToOne(targetEntity = Group.class)
    @ApiModelProperty(value = "用户组")
    private Group group;

    /**
     * The account is loaded together with this row, since many-to-one mappings fetch eagerly by
     * JPA default.
     */
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * The group is likewise fetched eagerly with the row.
     */
    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
