/*
 * JPA entity for TB_B_ACCOUNT_FREEZE recording one freeze of an Account. It holds the reason and
 * whether the freeze is permanent or bounded by start and end times, plus its current state. Both
 * enums are stored by name, and the account link is a many-to-one on ACCOUNT_ID. The accessors are
 * plain, and the only defaults set in Java are isForever true and null start and end times.
 */
package com.mirario.goa.account.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.enums.ReasonType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_ACCOUNT_FREEZE")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ACCOUNT_FREEZE", comment = "账户冻结")
@ApiModel(value = "AccountFreeze", description = "账户冻结")
public class AccountFreeze extends ABaseDomain {

    private static final long serialVersionUID = -5025428246144190714L;

    /**
     * Many-to-one, so one account can have any number of freeze rows; the foreign key is
     * ACCOUNT_ID, declared varchar(64) not null.
     */
    @JoinColumn(name = "ACCOUNT_ID", columnDefinition = "varchar(64) not null comment '人员账号'")
    @ManyToOne(targetEntity = Account.class)
    @ApiModelProperty("人员账号")
    private Account account;

    /**
     * Stored as the enum constant's name, so renaming a ReasonType constant makes existing rows
     * fail to load.
     */
    @Column(name = "REASON_TYPE", columnDefinition = "varchar(20) not null comment '账号冻结类型 [BACKLIST:黑名单 FREEZE:冻结 OTHER:其他]'")
    @Enumerated(EnumType.STRING)
    @ApiModelProperty("账号冻结类型 [BACKLIST:黑名单 FREEZE:冻结 OTHER:其他]")
    private ReasonType reasonType;

    @Column(name = "REASON", columnDefinition = "varchar(1500) not null comment '账号冻结原因'")
    @ApiModelProperty("账号冻结原因")
    private String reason;

    /**
     * Starts true to match the column default of 1, so a freeze saved without calling setIsForever
     * counts as permanent.
     */
    @Column(name = "IS_FOREVER", columnDefinition = "int(1) not null default 1 comment '是否长期冻结[false:否   true:是];默认是'")
    @ApiModelProperty(value = "是否长期冻结[false:否   true:是];默认是", dataType = "boolean")
    private Boolean isForever = true;

    /**
     * Starts null although the column is declared not null; nothing in this class fills it, so it
     * has to be set before the row is inserted.
     */
    @Column(name = "FREEZE_START_TIME", columnDefinition = "datetime not null comment '冻结开始时间[yyyy-MM-dd HH:mm:ss];不存在,默认当前时间'")
    @ApiModelProperty(value = "冻结开始时间[yyyy-MM-dd HH:mm:ss];不存在,默认当前时间", dataType = "date")
    private Date freezeStartTime = null;

    /**
     * The only nullable time column, so unlike the start time it may be left null.
     */
    @Column(name = "FREEZE_END_TIME", columnDefinition = "datetime comment '冻结截止时间[yyyy-MM-dd HH:mm:ss]'")
    @ApiModelProperty(value = "冻结截止时间[yyyy-MM-dd HH:mm:ss]", dataType = "date")
    private Date freezeEndTime = null;

    /**
     * Stored by name like reasonType; it has no Java initializer, so it stays null until setState
     * is called.
     */
    @Column(name = "STATE", columnDefinition = "varchar(20) not null default 'FREEZE' comment '状态[ NORMAL:正常   FREEZE:冻结 ] 默认冻结状态'")
    @Enumerated(EnumType.STRING)
    @ApiModelProperty("状态[ NORMAL:正常      FREEZE:冻结 ];默认正常状态")
    private AccountState state;

    public Account getAccount() {
        return this.account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public ReasonType getReasonType() {
        return this.reasonType;
    }

    public void setReasonType(ReasonType reasonType) {
        this.reasonType = reasonType;
    }

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Boolean getIsForever() {
        return this.isForever;
    }

    public void setIsForever(Boolean isForever) {
        this.isForever = isForever;
    }

    public Date getFreezeStartTime() {
        return this.freezeStartTime;
    }

    public void setFreezeStartTime(Date freezeStartTime) {
        this.freezeStartTime = freezeStartTime;
    }

    public Date getFreezeEndTime() {
        return this.freezeEndTime;
    }

    public void setFreezeEndTime(Date freezeEndTime) {
        this.freezeEndTime = freezeEndTime;
    }

    public AccountState getState() {
        return this.state;
    }

    public void setState(AccountState state) {
        this.state = state;
    }

    /**
     * No-argument constructor, which JPA needs to create instances when loading rows.
     */
    public AccountFreeze() {
        super();
    }

    /**
     * Passes the id to the ABaseDomain constructor; the other fields keep their defaults, so
     * isForever is still true.
     */
    public AccountFreeze(String id) {
        super(id);
    }

}
