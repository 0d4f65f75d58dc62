package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.data;

import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.entity.Rolegroup;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * One role group as the role group API loads it by id.
 */
public class RolegroupLoadResponseData extends Rolegroup implements IApiResponseData {

	/**
	 * Adds nothing to Rolegroup; it lets a loaded role group be returned as response data.
	 */
	private static final long serialVersionUID = -7659810343417952216L;
}
