package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request;

import com.mirario.goa.common.vo.request.PageApiRequest;

/**
 * Page query of the role groups: loadAll, pageIndex, pageSize, mapBean and orderBy.
 */
public class RolegroupQueryRequest extends PageApiRequest {

	/**
	 * Adds no field of its own; every query field comes from PageApiRequest.
	 */
	private static final long serialVersionUID = -1794470253311182037L;
}
