package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.entity;

import com.mirario.goa.common.domain.ABaseDomain;

/**
 * A role group of the user-authorization-service, as its role group API returns it.
 */
public class Rolegroup extends ABaseDomain {

	/**
	 * Changing this value makes earlier serialized Rolegroup instances fail to deserialize with
	 * this class.
	 */
	private static final long serialVersionUID = 8842391167300651954L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
