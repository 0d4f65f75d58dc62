/*
 * Holds one row of a written-off account log for Excel export. Each field has an ExcelField
 * annotation that gives its column title, and the sort values run from 1 to 8, from the user name
 * through to the error message. Every value is a String, including the write-off time and the
 * state, so callers format those before setting them. The class is a plain bean that is read
 * through its getters.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.common.utils.excel.annotation.ExcelField;

import java.io.Serializable;

/**
 * <pre>
 *  File: AccountWrittenoffLogExport.java
 *  Description: 注销账户日志Excel导出Model对象
 * </pre>
 */
public class AccountWrittenoffLogExport implements Serializable {
	/**
	 * Fixed serial version, so serialized instances stay compatible while the field set stays the
	 * same.
	 */
	private static final long serialVersionUID = 5724499474241741228L;

	@ExcelField(title = "姓名", align = 2, sort = 1)
	private String userName;
	@ExcelField(title = "账号", align = 2, sort = 2)
	private String accountName;
	@ExcelField(title = "身份", align = 2, sort = 3)
	private String accountIdentityType;
	@ExcelField(title = "组织机构", align = 2, sort = 4)
	private String accountOrganization;
	@ExcelField(title = "注销类型", align = 2, sort = 5)
	private String writtenoffType;
	@ExcelField(title = "注销时间", align = 2, sort = 6)
	private String writtenoffTime;
	@ExcelField(title = "状态", align = 2, sort = 7)
	private String accountState;
	/**
	 * The only column in this class with a type attribute; errorMsg also comes last in sort order.
	 */
	@ExcelField(title = "错误信息", align = 2, sort = 8, type = 1)
	private String errorMsg;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountIdentityType() {
		return accountIdentityType;
	}

	public void setAccountIdentityType(String accountIdentityType) {
		this.accountIdentityType = accountIdentityType;
	}

	public String getAccountOrganization() {
		return accountOrganization;
	}

	public void setAccountOrganization(String accountOrganization) {
		this.accountOrganization = accountOrganization;
	}

	public String getWrittenoffType() {
		return writtenoffType;
	}

	public void setWrittenoffType(String writtenoffType) {
		this.writtenoffType = writtenoffType;
	}

	public String getWrittenoffTime() {
		return writtenoffTime;
	}

	public void setWrittenoffTime(String writtenoffTime) {
		this.writtenoffTime = writtenoffTime;
	}

	public String getAccountState() {
		return accountState;
	}

	public void setAccountState(String accountState) {
		this.accountState = accountState;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Lists seven fields in declaration order, and errorMsg is not one of them, so logging a row
	 * shows no error text.
	 */
	@Override
	public String toString() {
		return "AccountWrittenoffLogExport{" +
				"userName='" + userName + '\'' +
				", accountName='" + accountName + '\'' +
				", accountIdentityType='" + accountIdentityType + '\'' +
				", accountOrganization='" + accountOrganization + '\'' +
				", writtenoffType='" + writtenoffType + '\'' +
				", writtenoffTime='" + writtenoffTime + '\'' +
				", accountState='" + accountState + '\'' +
				'}';
	}
}
