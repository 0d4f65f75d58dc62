/*
 * Request body carrying the GroupOrganizationAccountModel entries to save. It only holds the list
 * through a getter and setter and adds no checks.
 */
package com.mirario.goa.poa.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;
import com.mirario.goa.biz.model.GroupOrganizationAccountModel;

import java.util.List;

public class GroupOrganizationAccountSaveRequest implements IApiRequest {

	private static final long serialVersionUID = -7771738165137259045L;
	
	/**
	 * The bean property name follows the getter and setter as spelled, so renaming them renames
	 * the property.
	 */
	private List<GroupOrganizationAccountModel> groupOrganizatonAccounts;

	public List<GroupOrganizationAccountModel> getGroupOrganizatonAccounts() {
		return groupOrganizatonAccounts;
	}

	public void setGroupOrganizatonAccounts(List<GroupOrganizationAccountModel> groupOrganizatonAccounts) {
		this.groupOrganizatonAccounts = groupOrganizatonAccounts;
	}


}
