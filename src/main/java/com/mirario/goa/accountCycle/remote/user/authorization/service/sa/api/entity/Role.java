package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.entity;

import com.mirario.goa.common.domain.ABaseDomain;

/**
 * A role of the user-authorization-service, as its role API returns it.
 */
public class Role extends ABaseDomain {

	/**
	 * Changing this value makes earlier serialized Role instances fail to deserialize.
	 */
	private static final long serialVersionUID = -2307914215870624516L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
