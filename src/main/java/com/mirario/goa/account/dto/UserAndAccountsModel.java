/*
 * UserAndAccountsModel pairs one user's UserModel with an array of that user's AccountModel
 * entries, annotated for Swagger API documentation.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.user.dto.UserModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 用户和账户关系的Model对象
 *
 */
@ApiModel(value = "UserAndAccountsModel", description = "用户和账户信息Model对象")
public class UserAndAccountsModel implements Serializable{

	private static final long serialVersionUID = 4944089640688879649L;

	@ApiModelProperty(value = "用户信息Model对象")
	private UserModel userModel;

	@ApiModelProperty(value = "账户信息数组Model对象")
	private AccountModel[] accountModels;

	public UserModel getUserModel() {
		return userModel;
	}

	public void setUserModel(UserModel userModel) {
		this.userModel = userModel;
	}

	/**
	 * Returns the stored array reference itself, so callers changing its elements change this
	 * model.
	 */
	public AccountModel[] getAccountModels() {
		return accountModels;
	}

	public void setAccountModels(AccountModel[] accountModels) {
		this.accountModels = accountModels;
	}

    /**
     * Leaves both fields null until the setters are called.
     */
    public UserAndAccountsModel() {
    }
}
