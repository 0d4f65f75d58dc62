/*
 * Links one account to one label in TB_B_ACCOUNT_LABEL, each row holding a many-to-one reference
 * to the Account and to the Label, joined on ACCOUNT_ID and LABEL_ID.
 */
package com.mirario.goa.account.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.system.domain.Label;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 账户-标签关系
 */
@Entity
@Table(name = "TB_B_ACCOUNT_LABEL")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ACCOUNT_LABEL", comment = "账户标签关系")
@ApiModel(value = "AccountLabel", description = "账户标签关系")
public class AccountLabel extends ABaseDomain {

    private static final long serialVersionUID = -8239090948757466924L;

    /**
     * 账号
     */
    @JoinColumn(name = "ACCOUNT_ID", columnDefinition = "varchar(64) not null comment '人员账户ID'")
    @ManyToOne(targetEntity = Account.class)
    @ApiModelProperty(value = "人员账号")
    private Account account;
    /**
     * 标签
     */
    @JoinColumn(name = "LABEL_ID", columnDefinition = "varchar(64) not null comment '标签信息ID'")
    @ManyToOne(targetEntity = Label.class)
    @ApiModelProperty(value = "标签信息")
    private Label label;

    /**
     * Fetched eagerly with the row, as JPA's default for many-to-one.
     */
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    /**
     * JPA builds instances through this constructor when loading rows.
     */
    public AccountLabel() {
    }

    /**
     * Passes the id to the ABaseDomain constructor and leaves account and label null, so the
     * instance carries only that id.
     */
    public AccountLabel(String id) {
        super(id);
    }
}
