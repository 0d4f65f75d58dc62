/*
 * Wraps an IdentityPic as API response data: the class is an IdentityPic that also implements
 * IApiResponseData.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.account.domain.IdentityPic;
import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "IdentityPicCreateResponseData", description = "证照审核记录")
public class IdentityPicCreateResponseData extends IdentityPic implements IApiResponseData {

	private static final long serialVersionUID = 9997749081626L;

	/**
	 * Hands the entity and a fresh, empty instance to DomainUtils.copy and returns that call's
	 * result.
	 */
	public static IdentityPicCreateResponseData build(IdentityPic entity) {
		IdentityPicCreateResponseData data = new IdentityPicCreateResponseData();
		return DomainUtils.copy(entity, data);
	}

}
