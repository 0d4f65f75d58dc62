/*
 * Adds one Account to the fields inherited from SuccessResponseModel. The Swagger annotations list
 * it in the generated API model.
 */
package com.mirario.goa.trans.model;

import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.account.domain.Account;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "TransAccountSuccessResponseModel", description = "返回成功对象")
public class TransAccountSuccessResponseModel extends SuccessResponseModel {

	/**
	 * Kept distinct from the serial versions of the sibling response models.
	 */
	private static final long serialVersionUID = 5316421939843722176L;

	@ApiModelProperty(value = "账户")
	private Account account;

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}
}
