/*
 * Stores one submission of identity-document images for an account and the outcome of reviewing
 * it, mapped to TB_B_IDENTITY_PIC. The five image fields hold strings for the front, the back, the
 * watermark-free front, the watermark-free back and the portrait. The audit fields record who
 * reviewed it, when, with what status and why. Status is a plain string whose codes are defined by
 * the three AUDIT_STATUS constants; the setters store values without checking them, so no order of
 * review steps is enforced by this class.
 */
package com.mirario.goa.account.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 证照审核记录
 */
@ApiModel(value = "IdentityPic",description = "证照审核记录")
@Entity
@Table(name="TB_B_IDENTITY_PIC")
@org.hibernate.annotations.Table(appliesTo="TB_B_IDENTITY_PIC",comment="证照审核记录")
public class IdentityPic extends ABaseDomain {
	
	private static final long serialVersionUID = -869976255221695121L;
	
	/**
	 * Review status codes stored in AUDIT_STATUS as strings: "1" unreviewed, "2" passed, "3"
	 * rejected. Compare with equals, since auditStatus is a String and starts out null.
	 */
	public static final String AUDIT_STATUS_NO = "1";//未审核
	public static final String AUDIT_STATUS_SUCCESS = "2";//审核通过
	public static final String AUDIT_STATUS_FAIL = "3";//审核不通过

    /**
     * 账号ID
     */
    @Column(name="ACCOUNT_ID")
    private String accountId;
    
    /**
     * 证照类型
     */
    @Column(name="IDENTITY_PIC_TYPE")
    private String identityPicType;
    
    /**
     * 姓名
     */
    @Column(name="NAME")
    private String name;
    
    /**
     * 证件号码
     */
    @Column(name="IDENTITY_NO")
    private String identityNo;
    
    /**
     * 证照正面
     */
    @Column(name="IDENTITY_PIC_1")
    private String identityPic1;
    
    /**
     * 证照反面
     */
    @Column(name="IDENTITY_PIC_2")
    private String identityPic2;
    
    /**
     * 无水印正面
     */
    @Column(name="IDENTITY_PIC_3")
    private String identityPic3;
    
    /**
     * 无水印反面
     */
    @Column(name="IDENTITY_PIC_4")
    private String identityPic4;
    
    /**
     * 头像
     */
    @Column(name="IDENTITY_PIC_5")
    private String identityPic5;
    
    /**
     * 审核人
     */
    @Column(name="AUDIT_ACCOUNT")
    private String auditAccount;
    
    /**
     * 审核时间
     */
    @Column(name="AUDIT_TIME")
    private Date auditTime;
    
    /**
     * 审核状态
     */
    @Column(name="AUDIT_STATUS")
    private String auditStatus;
    
    /**
     * 理由
     */
    @Column(name="AUDIT_REASON")
    private String auditReason;

    /**accountId*/
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    /**accountId*/
    public String getAccountId() {
        return this.accountId;
    }

    /**identityPicType*/
    public void setIdentityPicType(String identityPicType) {
        this.identityPicType = identityPicType;
    }
    /**identityPicType*/
    public String getIdentityPicType() {
        return this.identityPicType;
    }

    /**name*/
    public void setName(String name) {
        this.name = name;
    }
    /**name*/
    public String getName() {
        return this.name;
    }

    /**identityNo*/
    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }
    /**identityNo*/
    public String getIdentityNo() {
        return this.identityNo;
    }

    /**identityPic1*/
    public void setIdentityPic1(String identityPic1) {
        // None of the columns here gives a length, so under the JPA default each string column,
        // the image fields included, is limited to 255 characters when the schema is generated
        // from these annotations.
        this.identityPic1 = identityPic1;
    }
    /**identityPic1*/
    public String getIdentityPic1() {
        return this.identityPic1;
    }

    /**identityPic2*/
    public void setIdentityPic2(String identityPic2) {
        this.identityPic2 = identityPic2;
    }
    /**identityPic2*/
    public String getIdentityPic2() {
        return this.identityPic2;
    }

    /**identityPic3*/
    public void setIdentityPic3(String identityPic3) {
        this.identityPic3 = identityPic3;
    }
    /**identityPic3*/
    public String getIdentityPic3() {
        return this.identityPic3;
    }

    /**identityPic4*/
    public void setIdentityPic4(String identityPic4) {
        this.identityPic4 = identityPic4;
    }
    /**identityPic4*/
    public String getIdentityPic4() {
        return this.identityPic4;
    }

    /**identityPic5*/
    public void setIdentityPic5(String identityPic5) {
        this.identityPic5 = identityPic5;
    }
    /**identityPic5*/
    public String getIdentityPic5() {
        return this.identityPic5;
    }

    /**auditAccount*/
    public void setAuditAccount(String auditAccount) {
        this.auditAccount = auditAccount;
    }
    /**auditAccount*/
    public String getAuditAccount() {
        return this.auditAccount;
    }

    /**auditTime*/
    public void setAuditTime(Date auditTime) {
        // auditTime is only stored here and nothing sets it when auditStatus changes, so recording
        // a review means setting auditStatus, auditAccount and auditTime separately.
        this.auditTime = auditTime;
    }
    /**auditTime*/
    public Date getAuditTime() {
        return this.auditTime;
    }

    /**auditStatus*/
    public void setAuditStatus(String auditStatus) {
        // No check against the AUDIT_STATUS constants happens here, so an unknown code such as "4"
        // is stored as given.
        this.auditStatus = auditStatus;
    }
    /**auditStatus*/
    public String getAuditStatus() {
        return this.auditStatus;
    }

    /**auditReason*/
    public void setAuditReason(String auditReason) {
        // Kept independent of the status; nothing clears it when a later status is set, so an old
        // rejection reason stays until it is overwritten.
        this.auditReason = auditReason;
    }
    /**auditReason*/
    public String getAuditReason() {
        return this.auditReason;
    }
}
