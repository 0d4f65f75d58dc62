package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.data;

import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.entity.Role;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * One role as the role API loads it by id.
 */
public class RoleLoadResponseData extends Role implements IApiResponseData {

	/**
	 * Adds nothing to Role; it lets a loaded role be returned as response data.
	 */
	private static final long serialVersionUID = 1206874361593326731L;
}
