/*
 * Request body holding the list of AccountManSettingModel entries to be saved; the list stays null
 * until the setter is called and is stored as given, without copying.
 */
package com.mirario.goa.biz.vo.request;

import com.mirario.goa.biz.model.AccountManSettingModel;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.List;

public class AccountManSettingSaveRequest implements IApiRequest {

	private static final long serialVersionUID = -2237761979724705824L;

	private List<AccountManSettingModel> accountManSettingModels;

	public List<AccountManSettingModel> getAccountManSettingModels() {
		return accountManSettingModels;
	}

	public void setAccountManSettingModels(List<AccountManSettingModel> accountManSettingModels) {
		this.accountManSettingModels = accountManSettingModels;
	}
	
}
