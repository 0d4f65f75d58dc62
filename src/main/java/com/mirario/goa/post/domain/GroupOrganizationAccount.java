/*
 * Persists one membership row that ties an account to a group (post) within a particular
 * organization. It also records whether the row was synchronised automatically or kept by hand.
 * All three references are required columns.
 */
package com.mirario.goa.post.domain;

import com.mirario.goa.account.domain.Account;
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

@org.hibernate.annotations.Table(appliesTo = "TB_B_GROUP_ORG_ACCOUNT",comment = "用户组（岗位）-部门-账户关系")
@ApiModel(value = "GroupOrganizationAccount",description = "用户组（岗位）-部门-账户关系")
@Entity
@Table(name = "TB_B_GROUP_ORG_ACCOUNT")
public class GroupOrganizationAccount extends ABaseDomain {

    private static final long serialVersionUID = -6469410754741583849L;

    /**
     * Many-to-one on each side, so one account can hold several rows, for example the same group
     * in two organizations.
     */
    @ManyToOne(targetEntity = Group.class)
    @JoinColumn(name="GROUP_ID",columnDefinition = "varchar(64) not null comment '用户组ID'")
    @ApiModelProperty("用户组（岗位）")
    private Group group;

    /**
     * Together with GROUP_ID, this places the account's post inside one organization. The entity
     * declares no uniqueness across the three keys.
     */
    @ManyToOne(targetEntity = Organization.class)
    @JoinColumn(name="ORGANIZATION_ID",columnDefinition = "varchar(64) not null comment '组织机构ID'")
    @ApiModelProperty("组织机构")
    private Organization organization;

    @ManyToOne(targetEntity = Account.class)
    @JoinColumn(name="ACCOUNT_ID", columnDefinition = "varchar(64) not null comment '人员账户ID'")
    @ApiModelProperty("人员账号")
    private Account account;

    /**
     * A free String: the entity accepts any text, and AUTO/MANUAL is only the convention given in
     * the column comment. The database default MANUAL applies only when an insert leaves this
     * column out.
     */
    @Column(name = "PRESERVE_MODE", columnDefinition = "VARCHAR(10) DEFAULT 'MANUAL' COMMENT '维护方式(AUTO:自动同步 MANUAL:手动维护)'")
    @ApiModelProperty("维护方式(AUTO:自动同步 MANUAL:手动维护)")
    private String preserveMode;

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

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getPreserveMode() {
        return preserveMode;
    }

    public void setPreserveMode(String preserveMode) {
        this.preserveMode = preserveMode;
    }
}
