/*
 * Links an account to an organization in TB_B_ACCOUNT_ORGANIZATION, also recording a root
 * organization and the kind of relation. Each row holds three many-to-one references, two of them
 * to Organization through separate join columns. The static of method builds a complete unsaved
 * row in one call.
 */
package com.mirario.goa.account.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.organization.domain.Organization;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 账户-组织机构 关系实体
 */
@Entity
@Table(name = "TB_B_ACCOUNT_ORGANIZATION")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ACCOUNT_ORGANIZATION",comment = "账户-组织机构关系")
@ApiModel(value = "AccountOrganization", description = "账户-组织机构关系")
public class AccountOrganization extends ABaseDomain {

    private static final long serialVersionUID = -8133686212362235073L;
    /**
     * 人员账号
     */
    @JoinColumn(name = "ACCOUNT_ID", columnDefinition = "varchar(64) not null comment '人员账户ID'")
    @ManyToOne(targetEntity = Account.class)
    @ApiModelProperty(value = "人员账号")
    private Account account;

    /**
     * 根组织机构
     */
    @JoinColumn(name = "ROOT_ORGANIZATION_ID", columnDefinition = "varchar(64) not null comment '根组织机构ID'")
    @ManyToOne(targetEntity = Organization.class)
    @ApiModelProperty(value = "根组织机构")
    private Organization rootOrganization;
    /**
     * 组织机构
     */
    @JoinColumn(name = "ORGANIZATION_ID", columnDefinition = "varchar(64) not null comment '组织机构ID'")
    @ManyToOne(targetEntity = Organization.class)
    @ApiModelProperty(value = "组织机构")
    private Organization organization;

    /**
     * Relation kind as an integer: per the column comment 0 is an associated administrative
     * department, 1 the administrative department and 2 a community department. The database
     * default 1 applies only when an insert leaves the column out.
     */
    @Column(name = "MAIN_ORG", columnDefinition = "int DEFAULT '1' COMMENT '部门关系类型 0：行政关联部门  1：行政部门 2：社群部门'")
    @ApiModelProperty(value = "部门关系类型 0：行政关联部门  1：行政部门 2：社群部门")
    private Integer mainOrg;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Organization getRootOrganization() {
        return rootOrganization;
    }

    public void setRootOrganization(Organization rootOrganization) {
        this.rootOrganization = rootOrganization;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Integer getMainOrg() {
        return mainOrg;
    }

    public void setMainOrg(Integer mainOrg) {
        this.mainOrg = mainOrg;
    }

    public AccountOrganization() {
    }

    /**
     * Passes the id to the ABaseDomain constructor; all references and mainOrg stay null.
     */
    public AccountOrganization(String id) {
        super(id);
    }

    /**
     * Builds an unsaved row from the four values without checks; e.g. of(account, root, dept, 1)
     * gives a row whose organization is dept, whose root is root and whose mainOrg is 1. The id is
     * left as the no-argument constructor sets it.
     */
    public static AccountOrganization of(Account account,Organization rootOrganization,Organization organization,Integer mainOrg){
        AccountOrganization accountOrganization=new AccountOrganization();
        accountOrganization.setOrganization(organization);
        accountOrganization.setAccount(account);
        accountOrganization.setRootOrganization(rootOrganization);
        accountOrganization.setMainOrg(mainOrg);
        return accountOrganization;
    }

}
