/*
 * Stores the several WeChat open ids one person can have, one row per person in
 * TB_B_FEDERATION_WX_OPENID. There is one column each for the website app, the mobile app, the
 * mini program and the official account. They are grouped under a shared federatedId and a user id
 * string. Each open id column is independent and may be null, and nothing here fills them or
 * checks that they agree.
 */
package com.mirario.goa.user.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@ApiModel(value = "FederationWXOpenid", description = "联合登录-微信帐号openid绑定表")
@Entity
@Table(name = "TB_B_FEDERATION_WX_OPENID")
@org.hibernate.annotations.Table(appliesTo = "TB_B_FEDERATION_WX_OPENID", comment = "联合登录-微信帐号openid绑定表")
public class FederationWXOpenid extends ABaseDomain {

    /**
     * The fixed serial id keeps serialized instances readable after the class is recompiled.
     */
    private static final long serialVersionUID = 4426459894317374628L;

    /**
     * 用户ID
     */
    @Column(name = "USER_ID")
    private String userId;

    /**
     * 微信登录关键字段
     */
    @Column(name = "FEDERATED_ID")
    private String federatedId;

    /**
     * 微信网站应用OPENID
     */
    @Column(name = "WEBSITE_APP_OPENID")
    private String websiteAppOpenid;

    /**
     * 微信移动应用OPENID
     */
    @Column(name = "MOBILE_APP_OPENID")
    private String mobileAppOpenid;

    /**
     * 微信小程序OPENID
     */
    @Column(name = "WXAMP_OPENID")
    private String wxampOpenid;

    /**
     * 微信公众号OPENID
     */
    @Column(name = "MP_OPENID")
    private String mpOpenid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The federatedId ties the four channel open ids together in one row. A match on any of them
     * yields the same federatedId and userId.
     */
    public String getFederatedId() {
        return federatedId;
    }

    public void setFederatedId(String federatedId) {
        this.federatedId = federatedId;
    }

    public String getWebsiteAppOpenid() {
        return websiteAppOpenid;
    }

    public void setWebsiteAppOpenid(String websiteAppOpenid) {
        this.websiteAppOpenid = websiteAppOpenid;
    }

    public String getMobileAppOpenid() {
        return mobileAppOpenid;
    }

    public void setMobileAppOpenid(String mobileAppOpenid) {
        this.mobileAppOpenid = mobileAppOpenid;
    }

    public String getWxampOpenid() {
        return wxampOpenid;
    }

    public void setWxampOpenid(String wxampOpenid) {
        this.wxampOpenid = wxampOpenid;
    }

    public String getMpOpenid() {
        return mpOpenid;
    }

    public void setMpOpenid(String mpOpenid) {
        this.mpOpenid = mpOpenid;
    }
}
