/*
 * Links a User to a LoginMode through an external open id and an optional nickname, stored in
 * TB_B_FEDERATION_LOGIN_SETTING. The class is marked deprecated. Both links are ManyToOne
 * relations, which JPA fetches eagerly by default, so reading a setting also reads its user and
 * its login mode.
 */
package com.mirario.goa.user.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 作用: 人员联合登录账号绑定 类
 */

@Deprecated
@Entity
@Table(name = "TB_B_FEDERATION_LOGIN_SETTING")
@org.hibernate.annotations.Table(appliesTo = "TB_B_FEDERATION_LOGIN_SETTING", comment = "人员联合登录账号绑定")
@ApiModel(value = "FederationLoginSetting", description = "人员联合登录账号绑定")
public class FederationLoginSetting extends ABaseDomain {

	private static final long serialVersionUID = -7798447679584189052L;

	/**
	 * The join column is declared varchar(64) not null, so a row cannot be stored without a user.
	 * The same holds for loginMode below.
	 */
	@JoinColumn(name = "USER_ID", columnDefinition = "varchar(64) not null comment '人员基本信息'")
	@ManyToOne(targetEntity = User.class)
	@ApiModelProperty(value = "人员基本信息")
	private User user;

	@JoinColumn(name = "LOGIN_MODE_ID", columnDefinition = "varchar(64) not null comment '绑定账号类型'")
	@ManyToOne(targetEntity = LoginMode.class)
	@ApiModelProperty(value = "绑定账号类型")
	private LoginMode loginMode;

	/**
	 * The identifier issued by the external login, required and up to 128 characters.
	 */
	@Column(name = "OPEN_ID", columnDefinition = "varchar(128) not null comment '绑定联合登录关键字段'")
	@ApiModelProperty(value = "绑定联合登录关键字段")
	private String openId;

	@Column(name = "NICK_NAME", columnDefinition = "varchar(120) comment '第三方昵称'")
	@ApiModelProperty(value = "第三方昵称")
	private String nickName;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public LoginMode getLoginMode() {
		return loginMode;
	}

	public void setLoginMode(LoginMode loginMode) {
		this.loginMode = loginMode;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public FederationLoginSetting() {
	}

	/**
	 * Builds an instance that carries only its id, passing it to the base class.
	 */
	public FederationLoginSetting(String id) {
		super(id);
	}

}
