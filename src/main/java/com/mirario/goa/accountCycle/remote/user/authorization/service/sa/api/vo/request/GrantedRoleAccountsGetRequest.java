/*
 * Plain request bean. Each id list is stored and returned by reference as set, with no checks, so
 * either list may be null or empty.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.List;

/**
 * Asks for the accounts granted the given roles and role groups.
 */
public class GrantedRoleAccountsGetRequest implements IApiRequest {

	private static final long serialVersionUID = -4417052613885036512L;

	/**
	 * Ids of roles, with the role group ids held separately below. The two lists are independent
	 * of each other.
	 */
	private List<String> roleIds;

	private List<String> rolegroupIds;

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
}
