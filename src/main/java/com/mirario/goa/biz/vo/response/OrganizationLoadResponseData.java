/*
 * Response payload that is itself an OrganizationModel; of creates a fresh instance and copies the
 * model's matching readable properties onto it with Spring's BeanUtils.copyProperties, a shallow
 * copy.
 */
package com.mirario.goa.biz.vo.response;

import com.mirario.goa.poa.model.OrganizationModel;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import org.springframework.beans.BeanUtils;

public class OrganizationLoadResponseData extends OrganizationModel implements IApiResponseData{

	private static final long serialVersionUID = -1614324541806168435L;

	public static OrganizationLoadResponseData of(OrganizationModel model){
		OrganizationLoadResponseData data = new OrganizationLoadResponseData();
		BeanUtils.copyProperties(model, data);
		return data;
	}
}
