/*
 * Holds one row of secure-phone query results and builds it from an untyped row map. It is
 * Serializable but is not itself a response payload. Rows reach the client through
 * UserSafetyPhoneNumberListDto, which collects them.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.utils.MapBeanUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * One row of the batch query of secure phones, read from SafetyRepository.batchQuerySafetyInfo.
 */
public class UserSafetyPhoneNumberDto implements Serializable {

	private static final long serialVersionUID = -6620843391556930271L;

	private String userId;
	private String accountId;
	private String accountName;
	private String securePhone;

	/**
	 * Reads exactly the four keys userId, accountId, accountName and securePhone through
	 * MapBeanUtils.getString and ignores any other key in the map. The raw Map type means nothing
	 * checks the value types at compile time. The map must use these exact key names, because a
	 * renamed column would leave the matching field to whatever the helper yields for an absent
	 * key.
	 */
	public static UserSafetyPhoneNumberDto from(Map map) {
		UserSafetyPhoneNumberDto dto = new UserSafetyPhoneNumberDto();
		dto.setUserId(MapBeanUtils.getString(map, "userId"));
		dto.setAccountId(MapBeanUtils.getString(map, "accountId"));
		dto.setAccountName(MapBeanUtils.getString(map, "accountName"));
		dto.setSecurePhone(MapBeanUtils.getString(map, "securePhone"));
		return dto;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getSecurePhone() {
		return securePhone;
	}

	public void setSecurePhone(String securePhone) {
		this.securePhone = securePhone;
	}
}
