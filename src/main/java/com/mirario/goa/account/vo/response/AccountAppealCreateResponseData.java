/*
 * Turns an AccountAppeal entity into an API response payload: build makes an empty instance and
 * fills it by copying the entity through DomainUtils.copy.
 */
package com.mirario.goa.account.vo.response;

import com.mirario.goa.account.domain.AccountAppeal;
import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

public class AccountAppealCreateResponseData extends AccountAppeal implements IApiResponseData {

	private static final long serialVersionUID = -6504015710806894161L;
	
	
	private AccountAppealCreateResponseData() {
		
	}

	public static AccountAppealCreateResponseData build(AccountAppeal entity) {
		AccountAppealCreateResponseData data = new AccountAppealCreateResponseData();
		// The cast assumes copy returns an object of this class, such as the target passed in;
		// otherwise a ClassCastException follows.
		return (AccountAppealCreateResponseData) DomainUtils.copy(entity, data);
	}
}
