/*
 * Request body holding the list of GroupOrganizationAccountModel entries to be saved; the list is
 * stored as given and stays null until the setter is called.
 */
package com.mirario.goa.biz.vo.request;

import com.mirario.goa.biz.model.GroupOrganizationAccountModel;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.List;

public class GroupOrganizationAccountSaveRequest implements IApiRequest {
	private static final long serialVersionUID = -7771738165137259045L;
	
	/**
	 * The bean property name follows the accessors, so renaming them changes the property callers
	 * see.
	 */
	private List<GroupOrganizationAccountModel> groupOrganizatonAccounts;

	public List<GroupOrganizationAccountModel> getGroupOrganizatonAccounts() {
		return groupOrganizatonAccounts;
	}

	public void setGroupOrganizatonAccounts(List<GroupOrganizationAccountModel> groupOrganizatonAccounts) {
		this.groupOrganizatonAccounts = groupOrganizatonAccounts;
	}

}
