/*
 * Response payload that is itself a UserInfoModel. Its of factory makes a new instance and fills
 * it from the given model.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.UserInfoModel;

import org.springframework.beans.BeanUtils;

public class UserInfoLoadResponseData extends UserInfoModel implements IApiResponseData {

	private static final long serialVersionUID = 3123251825474839288L;
	
	public static UserInfoLoadResponseData of(UserInfoModel userInfoModel) {
		UserInfoLoadResponseData data = new UserInfoLoadResponseData();
		
		// Copies each readable source property onto the same-named writable property here, and a
		// null source makes Spring's copy throw.
		BeanUtils.copyProperties(userInfoModel, data);
		
		return data;
	}

}
