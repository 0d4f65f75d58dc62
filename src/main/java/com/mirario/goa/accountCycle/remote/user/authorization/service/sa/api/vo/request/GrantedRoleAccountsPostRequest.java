/*
 * Request bean that pairs the targets (role ids and role group ids) with the account changes (ids
 * to add and ids to remove). The setters store the given lists by reference and the getters return
 * them, with no validation.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.List;

/**
 * Grants (addAccountIds) or withdraws (delAccountIds) accounts on each of the given roles and role
 * groups.
 */
public class GrantedRoleAccountsPostRequest implements IApiRequest {

	private static final long serialVersionUID = 6093402537183224590L;

	private List<String> roleIds;

	private List<String> rolegroupIds;

	/**
	 * Both account lists apply to every role and role group listed. Nothing here stops one id from
	 * appearing in both lists.
	 */
	private List<String> addAccountIds;

	private List<String> delAccountIds;

	public List<String> getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(List<String> roleIds) {
		this.roleIds = roleIds;
	}

	public List<String> getRolegroupIds() {
		return rolegroupIds;
	}

	public void setRolegroupIds(List<String> rolegroupIds) {
		this.rolegroupIds = rolegroupIds;
	}

	public List<String> getAddAccountIds() {
		return addAccountIds;
	}

	public void setAddAccountIds(List<String> addAccountIds) {
		this.addAccountIds = addAccountIds;
	}

	public List<String> getDelAccountIds() {
		return delAccountIds;
	}

	public void setDelAccountIds(List<String> delAccountIds) {
		this.delAccountIds = delAccountIds;
	}
}
