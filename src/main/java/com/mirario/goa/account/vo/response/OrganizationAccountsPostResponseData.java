package com.mirario.goa.account.vo.response;

import com.mirario.goa.account.dto.RelateDetail;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * Result of an organization-account import: the links added, removed and updated, the error
 * workbook name (empty when every entry passed) and the success and failure counts.
 */
public class OrganizationAccountsPostResponseData implements IApiResponseData {

	private static final long serialVersionUID = 5092418869230714535L;

	private RelateDetail relateDetail;

	private String fileName;

	private int successCount;

	private int failureCount;

	/**
	 * This is the only way to fill an instance, and there are no setters, so values are fixed once
	 * built. Counts are not checked against relateDetail or each other, and nulls are stored as
	 * given.
	 */
	public static OrganizationAccountsPostResponseData of(RelateDetail relateDetail, String fileName, int successCount, int failureCount) {
		OrganizationAccountsPostResponseData data = new OrganizationAccountsPostResponseData();
		data.relateDetail = relateDetail;
		data.fileName = fileName;
		data.successCount = successCount;
		data.failureCount = failureCount;
		return data;
	}

	public RelateDetail getRelateDetail() {
		return relateDetail;
	}

	public String getFileName() {
		return fileName;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public int getFailureCount() {
		return failureCount;
	}
}
