/*
 * Turns an AccountAppeal entity into an API response payload: build makes an empty instance and
 * fills it through Spring's property copy.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.account.domain.AccountAppeal;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import org.springframework.beans.BeanUtils;

public class AccountAppealLoadResponseData extends AccountAppeal implements
		IApiResponseData {
	
	private static final long serialVersionUID = -4250528143284467888L;
	
	private AccountAppealLoadResponseData(){};
	
	public static AccountAppealLoadResponseData build(AccountAppeal entity) {
		AccountAppealLoadResponseData data = new AccountAppealLoadResponseData();
		// Copies each property readable on the entity and writable here; a null entity makes
		// Spring throw an IllegalArgumentException.
		BeanUtils.copyProperties(entity,data);
		return data;
		
	}

}
