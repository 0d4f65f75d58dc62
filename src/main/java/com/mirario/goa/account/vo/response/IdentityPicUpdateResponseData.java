/*
 * Turns an updated IdentityPic into API response data by being an IdentityPic subtype that also
 * implements IApiResponseData.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.account.domain.IdentityPic;
import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "IdentityPicUpdateResponseData", description = "证照审核记录")
public class IdentityPicUpdateResponseData extends IdentityPic implements IApiResponseData {

	private static final long serialVersionUID = 15248933973511L;

	/**
	 * Returns the result of DomainUtils.copy, called with the entity and a newly created, empty
	 * instance.
	 */
	public static IdentityPicUpdateResponseData build(IdentityPic entity) {
		IdentityPicUpdateResponseData data = new IdentityPicUpdateResponseData();
		return DomainUtils.copy(entity, data);
	}

}
