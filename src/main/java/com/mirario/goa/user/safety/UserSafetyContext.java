/*
 * Carries the facts UserSafetyScorer reads to rate an account: a password score plus flags for
 * certificate, phone, email and federated login. It is filled either through the five-argument
 * constructor, whose boolean arguments must be passed in field order, or through the no-argument
 * constructor and setters. Being Serializable with a fixed serialVersionUID, its field set is part
 * of any stored form.
 */
package com.mirario.goa.user.safety;

import java.io.Serializable;

public class UserSafetyContext implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = -2212012439264521684L;

    // 密码分数，范围[0,100]
    private int pwdScore = 0;

    //是否有证书KEY
    private boolean haveCertificate = false;

    //是否设置手机
    private boolean isSetPhone = false;
    //是否设置邮箱
    private boolean isSetEmail = false;

    //是否设置统一认证登录（加密后的统一认证密码）
    private boolean federationLoginSetting = false;

    public UserSafetyContext(int pwdScore, boolean haveCertificate, boolean isSetPhone, boolean isSetEmail, boolean federationLoginSetting) {
        this.pwdScore = pwdScore;
        this.haveCertificate = haveCertificate;
        this.isSetPhone = isSetPhone;
        this.isSetEmail = isSetEmail;
        this.federationLoginSetting = federationLoginSetting;
    }

    /**
     * All fields keep their defaults, 0 and false, until setters are called; nothing here clamps
     * pwdScore to its stated range.
     */
    public UserSafetyContext() {
    }

    public int getPwdScore() {
        return pwdScore;
    }

    public void setPwdScore(int pwdScore) {
        this.pwdScore = pwdScore;
    }

    public boolean isHaveCertificate() {
        return haveCertificate;
    }

    public void setHaveCertificate(boolean haveCertificate) {
        this.haveCertificate = haveCertificate;
    }

    public boolean isSetPhone() {
        return isSetPhone;
    }

    /**
     * The isSetPhone/setSetPhone pair forms a JavaBeans property named setPhone, and setSetEmail
     * does the same for setEmail.
     */
    public void setSetPhone(boolean isSetPhone) {
        this.isSetPhone = isSetPhone;
    }

    public boolean isSetEmail() {
        return isSetEmail;
    }

    public void setSetEmail(boolean isSetEmail) {
        this.isSetEmail = isSetEmail;
    }

    public boolean getFederationLoginSetting() {
        return federationLoginSetting;
    }

    public void setFederationLoginSetting(boolean federationLoginSetting) {
        this.federationLoginSetting = federationLoginSetting;
    }

    @Override
    public String toString() {
        return "AccountContext [pwdScore=" + pwdScore + ", haveCertificate=" + haveCertificate + ", isSetPhone="
                + isSetPhone + ", isSetEmail=" + isSetEmail + ", federationLoginSetting=" + federationLoginSetting
                + "]";
    }
}
