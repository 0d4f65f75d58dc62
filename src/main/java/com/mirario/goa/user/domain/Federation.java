/*
 * Maps one external-login binding per row in TB_B_FEDERATION. Each row records the owning user,
 * the external login type, the identifier from that login, extra profile text and an avatar. The
 * user is held as a plain id string rather than a JPA relation, so loading a row never loads a
 * User entity.
 */
package com.mirario.goa.user.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * No columnDefinition is given on any field, so generated string columns take the JPA default
 * length of 255 and allow null.
 */
@ApiModel(value = "Federation", description = "联合登录帐号绑定表")
@Entity
@Table(name = "TB_B_FEDERATION")
@org.hibernate.annotations.Table(appliesTo = "TB_B_FEDERATION", comment = "联合登录帐号绑定表")
public class Federation extends ABaseDomain {

    private static final long serialVersionUID = -3089800918545061070L;

    /**
     * 用户ID
     */
    @Column(name = "USER_ID")
    private String userId;

    /**
     * 联合登录类型
     */
    @Column(name = "FEDERATED_TYPE")
    private String federatedType;

    /**
     * 绑定联合登录关键字段
     */
    @Column(name = "FEDERATED_ID")
    private String federatedId;

    /**
     * 跟用户相关的信息
     */
    @Column(name = "FEDERATED_INFO")
    private String federatedInfo;

    /**
     * 用户头像
     */
    @Column(name = "FEDERATED_LOGO")
    private String federatedLogo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFederatedType() {
        return federatedType;
    }

    public void setFederatedType(String federatedType) {
        this.federatedType = federatedType;
    }

    /**
     * Together with federatedType, this value identifies the external account. Nothing in this
     * class enforces that the pair is unique.
     */
    public String getFederatedId() {
        return federatedId;
    }

    public void setFederatedId(String federatedId) {
        this.federatedId = federatedId;
    }

    public String getFederatedInfo() {
        return federatedInfo;
    }

    public void setFederatedInfo(String federatedInfo) {
        this.federatedInfo = federatedInfo;
    }

    public String getFederatedLogo() {
        return federatedLogo;
    }

    public void setFederatedLogo(String federatedLogo) {
        this.federatedLogo = federatedLogo;
    }
}
