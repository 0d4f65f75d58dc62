/*
 * JPA entity for the TB_B_ACCOUNT_APPEAL table, one row per account appeal. Each row records who
 * is appealing and which kind of appeal it is. It also holds the contact details, the past
 * security details and the last-login facts offered as proof, and the outcome of the review. The
 * review stage is a string code in auditStatus, drawn from the AUDIT_STATUS_* constants, so
 * callers compare it with equals against those constants rather than using an enum. Every method
 * is a plain accessor with no checks or side effects. The column definitions, Jackson date
 * patterns and Swagger labels on the fields decide storage, JSON shape and API documentation.
 */
package com.mirario.goa.account.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 账号申诉审核表
 */
@Entity
@Table(name = "TB_B_ACCOUNT_APPEAL")
@org.hibernate.annotations.Table(appliesTo = "TB_B_ACCOUNT_APPEAL", comment = "账号申诉审核表")
@ApiModel(value = "AccountAppeal", description = "账号申诉审核表")
public class AccountAppeal extends ABaseDomain {

    /**
     * Fixed serial version so that serialized instances stay readable across builds; changing it
     * makes copies serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -3099648854887335622L;

    /**
     * 待审核
     */
    public static final String AUDIT_STATUS_NO = "1";
    /**
     * 审核通过
     */
    public static final String AUDIT_STATUS_SUCCESS = "2";
    /**
     * 审核未通过
     */
    public static final String AUDIT_STATUS_FAIL = "3";
    /**
     * 撤回
     */
    public static final String AUDIT_STATUS_RECALL = "4";
    /**
     * 申诉结束（重置信息完成）
     */
    public static final String AUDIT_STATUS_END = "5";
    /**
     * 草稿（需上传其他材料而未上传时）
     */
    public static final String AUDIT_STATUS_DRAFT = "6";


    /**
     * 帐号ID
     */
    @Column(name = "ACCOUNT_ID",
            columnDefinition = "VARCHAR(100) NOT NULL COMMENT '帐号ID'"
    )
    @ApiModelProperty("帐号ID")
    private String accountId;

    /**
     * 人员ID
     */
    @Column(name = "USER_ID",
            columnDefinition = "VARCHAR(100) NOT NULL COMMENT '人员ID'"
    )
    @ApiModelProperty("人员ID")
    private String userId;

    /**
     * 帐号
     */
    @Column(name = "ACCOUNT_NAME",
            columnDefinition = "VARCHAR(100) NOT NULL COMMENT '帐号'"
    )
    @ApiModelProperty("帐号")
    private String accountName;

    /**
     * 姓名
     */
    @Column(name = "USER_NAME",
            columnDefinition = "VARCHAR(100) NOT NULL COMMENT '姓名'"
    )
    @ApiModelProperty("姓名")
    private String userName;

    /**
     * 账号申诉类型（accountUnFreeze账号解冻、secureMobileUnavailable安全手机不可用、secureEmailUnavailable安全邮箱不可用、passwordReset重置密码）
     */
    @Column(name = "ACCOUNT_APPEAL_TYPE",
            columnDefinition = "VARCHAR(50)  NOT NULL COMMENT '账号申诉类型（accountUnFreeze账号解冻、secureMobileUnavailable安全手机不可用、secureEmailUnavailable安全邮箱不可用、passwordReset重置密码）'"
    )
    @ApiModelProperty("账号申诉类型")
    private String accountAppealType;

    /**
     * 联系手机
     */
    @Column(name = "MOBILE", columnDefinition = "VARCHAR(20) COMMENT '联系手机'"
    )
    @ApiModelProperty("联系手机")
    private String mobile;

    /**
     * 联系邮箱
     */
    @Column(name = "EMAIL", columnDefinition = "VARCHAR(50) COMMENT '联系邮箱'"
    )
    @ApiModelProperty("联系邮箱")
    private String email;

    /**
     * 历史密码
     */
    @Column(name = "PASSWORD_HISTORY", columnDefinition = "VARCHAR(255) COMMENT '历史密码'"
    )
    @ApiModelProperty("历史密码")
    private String passwordHistory;

    /**
     * 绑定过的安全手机
     */
    @Column(name = "SECURE_MOBILE_HISTORY", columnDefinition = "VARCHAR(20) COMMENT '绑定过的安全手机'")
    @ApiModelProperty("绑定过的安全手机")
    private String secureMobileHistory;

    /**
     * 绑定过的安全邮箱
     */
    @Column(name = "SECURE_EMAIL_HISTORY", columnDefinition = "VARCHAR(50) COMMENT '绑定过的安全邮箱'")
    @ApiModelProperty("绑定过的安全邮箱")
    private String secureEmailHistory;

    /**
     * 最近一次登录日期
     */
    @Column(name = "LAST_LOGIN_DATE", columnDefinition = "DATE COMMENT '最近一次登录日期'")
    @ApiModelProperty("最近一次登录日期")
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date lastLoginDate;

    /**
     * 最近一次登录终端
     */
    @Column(name = "LAST_LOGIN_ENTRY_POINT", columnDefinition = "VARCHAR(50) COMMENT '最近一次登录终端'")
    @ApiModelProperty("最近一次登录终端")
    private String lastLoginEntryPoint;

    /**
     * 申诉原因
     */
    @Column(name = "REASON", columnDefinition = "VARCHAR(500) COMMENT '申诉原因'"
    )
    @ApiModelProperty("申诉原因")
    private String reason;

    /**
     * 其他材料
     */
    @Column(name = "OTHER", columnDefinition = "VARCHAR(200) COMMENT '其他材料'"
    )
    @ApiModelProperty("其他材料")
    private String other;

    /**
     * 审核帐号ID
     */
    @Column(name = "AUDIT_ACCOUNT_ID", columnDefinition = "VARCHAR(100) COMMENT '审核帐号ID'"
    )
    @ApiModelProperty("审核帐号ID")
    private String auditAccountId;

    /**
     * 审核状态（1待审核，2审核通过，3审核未通过，4撤回，5申诉结束(重置信息完成) 6草稿(需上传其他材料而未上传时)）
     */
    @Column(name = "AUDIT_STATUS", columnDefinition = "VARCHAR(10) COMMENT '审核状态（1待审核，2审核通过，3审核未通过，4撤回，5申诉结束(重置信息完成) 6草稿(需上传其他材料而未上传时)）'")
    @ApiModelProperty("审核状态")
    private String auditStatus;

    /**
     * 自动审核（0：否  1：是）
     */
    @Column(name = "AUDIT_AUTO", columnDefinition = "INT(1) COMMENT '自动审核（0：否  1：是）'"
    )
    @ApiModelProperty("自动审核")
    private Boolean auditAuto;

    /**
     * 审核时间
     */
    @Column(name = "AUDIT_TIME", columnDefinition = "DATETIME COMMENT '审核时间'"
    )
    @ApiModelProperty("审核时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date auditTime;

    /**
     * 审核理由
     */
    @Column(name = "AUDIT_REASON", columnDefinition = "VARCHAR(500) COMMENT '审核理由'"
    )
    @ApiModelProperty("审核理由")
    private String auditReason;

    /**
     * 链接失效时间
     */
    @Column(name = "LINK_EXPIRY_TIME", columnDefinition = "DATETIME COMMENT '链接失效时间'"
    )
    @ApiModelProperty("链接失效时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date linkExpiryTime;

    /**
     * 消息接收方式(mobile,emailAddress)
     */
    @Column(name = "MESSAGE_RECEIVE_MODE",
            columnDefinition = "VARCHAR(50) COMMENT '消息接收方式(mobile,emailAddress)'")
    @ApiModelProperty("消息接收方式(mobile,emailAddress)")
    private String messageReceiveMode;


    /**
     * ACCOUNT_ID is declared VARCHAR(100) NOT NULL, but the setter does no check, so a null or
     * over-long value is left for the column to reject.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return this.accountId;
    }

    /**
     * Same rules as accountId: the column is VARCHAR(100) NOT NULL, and nothing here checks the
     * value.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * accountName and userName below are also VARCHAR(100) NOT NULL columns with unchecked
     * setters.
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Expects one of the four codes named in the column comment, for example passwordReset.
     * Because the field is a plain String and not an enum, any other string up to 50 characters is
     * stored as given.
     */
    public void setAccountAppealType(String accountAppealType) {
        this.accountAppealType = accountAppealType;
    }

    public String getAccountAppealType() {
        return this.accountAppealType;
    }

    /**
     * Contact mobile, nullable and at most 20 characters; it is separate from secureMobileHistory,
     * which holds a previously bound secure number.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * Nullable column of at most 255 characters; the value is stored exactly as passed in.
     */
    public void setPasswordHistory(String passwordHistory) {
        this.passwordHistory = passwordHistory;
    }

    public String getPasswordHistory() {
        return this.passwordHistory;
    }

    /**
     * Sized like mobile at VARCHAR(20), just as secureEmailHistory is sized like email at
     * VARCHAR(50).
     */
    public void setSecureMobileHistory(String secureMobileHistory) {
        this.secureMobileHistory = secureMobileHistory;
    }

    public String getSecureMobileHistory() {
        return this.secureMobileHistory;
    }

    public void setSecureEmailHistory(String secureEmailHistory) {
        this.secureEmailHistory = secureEmailHistory;
    }

    public String getSecureEmailHistory() {
        return this.secureEmailHistory;
    }

    /**
     * The column type is DATE and the JSON pattern is yyyy-MM-dd, so any time of day set here is
     * kept in neither the row nor the JSON.
     */
    public void setLastLoginDate(Date lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public Date getLastLoginDate() {
        return this.lastLoginDate;
    }

    public void setLastLoginEntryPoint(String lastLoginEntryPoint) {
        this.lastLoginEntryPoint = lastLoginEntryPoint;
    }

    public String getLastLoginEntryPoint() {
        return this.lastLoginEntryPoint;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return this.reason;
    }

    /**
     * Free text of at most 200 characters; according to its own description, AUDIT_STATUS_DRAFT
     * marks an appeal that needs this material and lacks it.
     */
    public void setOther(String other) {
        this.other = other;
    }

    public String getOther() {
        return this.other;
    }

    public void setAuditAccountId(String auditAccountId) {
        this.auditAccountId = auditAccountId;
    }

    public String getAuditAccountId() {
        return this.auditAccountId;
    }

    /**
     * Takes the codes "1" to "6" from the AUDIT_STATUS_* constants. Nothing here checks the value
     * or the order of transitions. A new code would need no change to this class, but every caller
     * comparing statuses would have to know it.
     */
    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditStatus() {
        return this.auditStatus;
    }

    /**
     * Boolean mapped onto an INT(1) column, so true is written as 1 and false as 0; null stays
     * null because the column has no NOT NULL.
     */
    public void setAuditAuto(Boolean auditAuto) {
        this.auditAuto = auditAuto;
    }

    public Boolean getAuditAuto() {
        return this.auditAuto;
    }

    /**
     * JSON uses yyyy-MM-dd HH:mm:ss with no timezone attribute, so unlike linkExpiryTime its text
     * follows the zone Jackson is configured with rather than GMT+8.
     */
    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    public Date getAuditTime() {
        return this.auditTime;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public String getAuditReason() {
        return this.auditReason;
    }

    /**
     * Always serialized in GMT+8, whatever the server zone; for example, an instant of 10:00 UTC
     * appears as 18:00 in the JSON.
     */
    public void setLinkExpiryTime(Date linkExpiryTime) {
        this.linkExpiryTime = linkExpiryTime;
    }

    public Date getLinkExpiryTime() {
        return this.linkExpiryTime;
    }

    /**
     * The column comment names mobile and emailAddress; the value is free text of at most 50
     * characters, with no check here.
     */
    public void setMessageReceiveMode(String messageReceiveMode) {
        this.messageReceiveMode = messageReceiveMode;
    }

    public String getMessageReceiveMode() {
        return this.messageReceiveMode;
    }

}
