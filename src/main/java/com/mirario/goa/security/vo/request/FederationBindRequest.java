/*
 * Request body a client sends to bind an account to a federated login. It names the target user,
 * the federation type, id and info, and the WeChat-specific type and openid. Its members are plain
 * accessors plus a toString that prints every field.
 */
package com.mirario.goa.security.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;

/**
 * Swagger model metadata used only for the generated API documentation; it does not affect binding
 * or validation.
 */
@ApiModel(value = "FederationBindRequest", description = "联合登录绑定")
public class FederationBindRequest implements IApiRequest {

    private static final long serialVersionUID = -8888676942739526139L;
    /**
     * 用户人员编号
     */
    @Deprecated
    private String userNo;

    /**
     * 用户账号Id
     */
    private String userId;

    /**
     * 联合登录类型：1 未定义 （preferredUsername，email，phone）
     * 2 微信公众号 openid
     * 3 微信公众号 wxeman
     * 4 企业微信 openid
     * 5 企业微信userId
     * 10 okta
     * 11 cas
     * 12 shu
     * 13 office365
     * 14 google
     * 20 vpn
     */
    private String federatedType;
    /**
     * 联合登录复制，具体内容请将 ‘这个属性对象’ 转json ,查看
     */
    private String federatedId;

    /**
     * 联合登录具体内容，具体内容请将 ‘这个属性对象’ 转json ,查看
     */
    private String federatedInfo;

    /***
     * 注册类型
     */
    private String federatedLogo;

    /***
     * 微信号类型，1表示原来的微信公众号，2表示工号绑定的微信企业号，3表示新微信公众号
     */
    private String wxType;

    /***
     * 微信openid，仅当federatedType为2时必传
     */
    private String openid;

    /**
     * Reads every field through its getter, so federatedInfo and openid appear wherever this
     * object is logged. Unset fields print as the text null.
     */
    @Override
    public String toString() {
        return "FederationBindRequest(" +
                "userNo=" + this.getUserNo() +
                ", userId=" + this.getUserId() +
                ", federatedType=" + this.getFederatedType() +
                ", federatedId=" + this.getFederatedId() +
                ", federatedInfo=" + this.getFederatedInfo() +
                ", federatedLogo=" + this.getFederatedLogo() +
                ", wxType=" + this.getWxType()+
                ", openid=" + this.getOpenid() +
                ")";
    }

    /**
     * The accessors are deprecated like the field, so callers still using userNo get compiler
     * warnings, while toString keeps printing it.
     */
    @Deprecated
    public String getUserNo() {
        return userNo;
    }

    @Deprecated
    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The type code is a String, so comparisons against the documented codes must use string
     * equality rather than numeric checks.
     */
    public String getFederatedType() {
        return federatedType;
    }

    public void setFederatedType(String federatedType) {
        this.federatedType = federatedType;
    }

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

    public String getWxType() {
        return wxType;
    }

    public void setWxType(String wxType) {
        this.wxType = wxType;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

}
