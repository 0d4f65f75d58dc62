/*
 * Holds one user's secure email together with the account's ids and name. It is filled from a
 * result row by from and is otherwise a plain bean.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.utils.MapBeanUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * One row of the batch query of secure emails, read from SafetyRepository.batchQuerySafetyInfo.
 */
public class UserSafetyEmailDto implements Serializable {

	private static final long serialVersionUID = 4876216650933092245L;

	/**
	 * All four values are strings, the ids included.
	 */
	private String userId;
	private String accountId;
	private String accountName;
	private String secureEmail;

	/**
	 * The map keys must match exactly, camel case included. Any other entries in the map are
	 * ignored, and the map itself is not kept.
	 */
	public static UserSafetyEmailDto from(Map map) {
		UserSafetyEmailDto dto = new UserSafetyEmailDto();
		dto.setUserId(MapBeanUtils.getString(map, "userId"));
		dto.setAccountId(MapBeanUtils.getString(map, "accountId"));
		dto.setAccountName(MapBeanUtils.getString(map, "accountName"));
		dto.setSecureEmail(MapBeanUtils.getString(map, "secureEmail"));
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

	public String getSecureEmail() {
		return secureEmail;
	}

	public void setSecureEmail(String secureEmail) {
		this.secureEmail = secureEmail;
	}
}
