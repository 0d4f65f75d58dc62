/*
 * Carries a loaded IdentityPic in an API response, since the type extends IdentityPic and
 * implements IApiResponseData.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.account.domain.IdentityPic;
import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "IdentityPicLoadResponseData", description = "证照审核记录")
public class IdentityPicLoadResponseData extends IdentityPic implements IApiResponseData {

	private static final long serialVersionUID = 18013994123500L;

	/**
	 * Passes the entity and a new instance to DomainUtils.copy and returns whatever that call
	 * gives back.
	 */
	public static IdentityPicLoadResponseData build(IdentityPic entity) {
		IdentityPicLoadResponseData data = new IdentityPicLoadResponseData();
		return DomainUtils.copy(entity, data);
	}

}
