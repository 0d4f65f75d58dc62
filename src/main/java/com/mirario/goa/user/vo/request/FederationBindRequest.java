/*
 * Carries the fields of a federated-login bind request as a plain bean: a user identifier, the
 * federated account's type, id, info and logo, and WeChat-specific type and openid values. Every
 * property has a getter and setter that do no checking, so any of them may arrive null.
 */
package com.mirario.goa.user.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "FederationBindRequest",
		description = "联合登录绑定")
public class FederationBindRequest implements IApiRequest {

	private static final long serialVersionUID = -8888676942739526139L;

	/**
	 * 已废弃
	 */
	@Deprecated
	private String userNo;
	
	/**
	 * Sits alongside the deprecated userNo, and both remain readable and writable, so a caller may
	 * fill either one.
	 */
	private String userId;

	/**
	 * Kept as free text, and this class enforces no set of allowed values.
	 */
	private String federatedType;

	private String federatedId;

	private String federatedInfo;

	private String federatedLogo;
	
	private String wxType;//微信认证类型
	
	private String openid;//微信openid

	/**
	 * 要废弃
	 */
	@Deprecated
	public String getUserNo() {
		return userNo;
	}
	
	/**
	 * 要废弃
	 */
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
