/*
 * Response payload that is itself an OrganizationModel. Its of factory makes a new instance and
 * fills it from the given model.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.OrganizationModel;

import org.springframework.beans.BeanUtils;

public class OrganizationLoadResponseData extends OrganizationModel implements IApiResponseData {
	private static final long serialVersionUID = -1614324541806168435L;

	public static OrganizationLoadResponseData of(OrganizationModel organizationModel) {
		OrganizationLoadResponseData data = new OrganizationLoadResponseData();
		
		// Copies each readable source property onto the same-named writable property here, and a
		// null source makes Spring's copy throw.
		BeanUtils.copyProperties(organizationModel, data);
		
		return data;
	}
	
}
