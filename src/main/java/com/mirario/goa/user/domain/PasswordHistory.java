/*
 * Records one previous password for a user in TB_B_PASSWORD_HISTORY, together with the time it was
 * in use. The user is referenced only by an id string. The class adds no logic, so how many
 * entries are kept and how they are compared is decided outside it.
 */
package com.mirario.goa.user.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 作用：用户密码历史记录 类
 */

@Entity
@Table(name = "TB_B_PASSWORD_HISTORY")
@org.hibernate.annotations.Table(appliesTo = "TB_B_PASSWORD_HISTORY", comment = "密码历史表")
@ApiModel(value = "PasswordHistory", description = "密码历史")
public class PasswordHistory extends ABaseDomain {

	private static final long serialVersionUID = -2168350501828167849L;

	/**
	 * No column definition is given, so length and nullability follow provider defaults, for
	 * strings 255 characters and nullable.
	 */
	@Column(name = "USER_ID")
	@ApiModelProperty(value = "人员ID")
	private String userId;

	@Column(name = "PASSWORD")
	@ApiModelProperty(value = "历史密码")
	private String password;

	@Column(name = "USE_TIME")
	@ApiModelProperty(value = "使用时间")
	private Date useTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getUseTime() {
		return useTime;
	}

	public void setUseTime(Date useTime) {
		this.useTime = useTime;
	}
}
