/*
 * Holds one federated login record and its per-app openids in serializable form, converted from a
 * repository result by the static method. The converter copies the identity fields one-for-one and
 * derives lastModifyTimestamp as the later of the add and edit times in milliseconds. The
 * converter never sets accounts, so it stays null until setAccounts is called.
 */
package com.mirario.goa.thirdparty.poa.transout.dto;

import com.mirario.goa.user.dto.FederationWXOpenidResult;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class FederationDTO implements Serializable {

	private static final long serialVersionUID = 5557825587663369140L;

	/**
	 * Milliseconds since the epoch of the most recent add or edit; 0 when neither time is known.
	 */
	private Long lastModifyTimestamp;

	private String userId;

	private String federatedType;

	private String federatedId;

	private String federatedInfo;

	private String federatedLogo;

	private String websiteAppOpenid;

	private String mobileAppOpenid;

	private String wxampOpenid;

	private String mpOpenid;

	/**
	 * Accounts linked to this record, left for callers to fill after conversion.
	 */
	private List<AccountDTO> accounts;

	public FederationDTO() {
	}
	
	public static FederationDTO convertFromFederationWXOpenidResult(FederationWXOpenidResult federationWXOpenidResult) {
		// Null input gives null output rather than an empty DTO.
		if (federationWXOpenidResult == null) {
			return null;
		}

		FederationDTO federationDTO = new FederationDTO();
		
		// Starting at 0 means times before the epoch never win the comparisons below, so they also
		// yield 0.
		Long lastModifyTimestamp = 0L;
		Date addTime = federationWXOpenidResult.getAddTime();
		Date editTime = federationWXOpenidResult.getEditTime();
		// Takes the maximum of the two times. Add 1000 with edit 5000 gives 5000, add 5000 with
		// edit 1000 gives 5000, and add 1000 alone gives 1000; the >= lets an equal edit time
		// overwrite with the same value.
		if (addTime != null && addTime.getTime() >= lastModifyTimestamp) {
			lastModifyTimestamp = addTime.getTime();
		}
		if (editTime != null && editTime.getTime() >= lastModifyTimestamp) {
			lastModifyTimestamp = editTime.getTime();
		}
		federationDTO.setLastModifyTimestamp(lastModifyTimestamp);
		
		// The remaining fields are copied straight from the source with no null checks, so null
		// values carry through unchanged.
		federationDTO.setUserId(federationWXOpenidResult.getUserId());
		federationDTO.setFederatedType(federationWXOpenidResult.getFederatedType());
		federationDTO.setFederatedId(federationWXOpenidResult.getFederatedId());
		federationDTO.setFederatedInfo(federationWXOpenidResult.getFederatedInfo());
		federationDTO.setFederatedLogo(federationWXOpenidResult.getFederatedLogo());
		federationDTO.setWebsiteAppOpenid(federationWXOpenidResult.getWebsiteAppOpenid());
		federationDTO.setMobileAppOpenid(federationWXOpenidResult.getMobileAppOpenid());
		federationDTO.setWxampOpenid(federationWXOpenidResult.getWxampOpenid());
		federationDTO.setMpOpenid(federationWXOpenidResult.getMpOpenid());
		
		return federationDTO;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFederatedType() {
		return federatedType;
	}

	public void setFederatedType(String federatedType) {
		this.federatedType = federatedType;
	}

	public String getFederatedId() {
		return federatedId;
	}

	public void setFederatedId(String federatedId) {
		this.federatedId = federatedId;
	}

	public String getFederatedInfo() {
		return federatedInfo;
	}

	public void setFederatedInfo(String federatedInfo) {
		this.federatedInfo = federatedInfo;
	}

	public String getFederatedLogo() {
		return federatedLogo;
	}

	public void setFederatedLogo(String federatedLogo) {
		this.federatedLogo = federatedLogo;
	}

	public String getWebsiteAppOpenid() {
		return websiteAppOpenid;
	}

	public void setWebsiteAppOpenid(String websiteAppOpenid) {
		this.websiteAppOpenid = websiteAppOpenid;
	}

	public String getMobileAppOpenid() {
		return mobileAppOpenid;
	}

	public void setMobileAppOpenid(String mobileAppOpenid) {
		this.mobileAppOpenid = mobileAppOpenid;
	}

	public String getWxampOpenid() {
		return wxampOpenid;
	}

	public void setWxampOpenid(String wxampOpenid) {
		this.wxampOpenid = wxampOpenid;
	}

	public String getMpOpenid() {
		return mpOpenid;
	}

	public void setMpOpenid(String mpOpenid) {
		this.mpOpenid = mpOpenid;
	}

	public List<AccountDTO> getAccounts() {
		return accounts;
	}

	public void setAccounts(List<AccountDTO> accounts) {
		this.accounts = accounts;
	}

	public Long getLastModifyTimestamp() {
		return lastModifyTimestamp;
	}

	public void setLastModifyTimestamp(Long lastModifyTimestamp) {
		this.lastModifyTimestamp = lastModifyTimestamp;
	}

}
