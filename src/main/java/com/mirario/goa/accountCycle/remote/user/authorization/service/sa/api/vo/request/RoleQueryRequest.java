package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request;

import com.mirario.goa.common.vo.request.PageApiRequest;

/**
 * Page query of the roles: loadAll, pageIndex, pageSize, mapBean and orderBy.
 */
public class RoleQueryRequest extends PageApiRequest {

	/**
	 * Adds no field of its own; every query field comes from PageApiRequest.
	 */
	private static final long serialVersionUID = 3481265097713526411L;
}
