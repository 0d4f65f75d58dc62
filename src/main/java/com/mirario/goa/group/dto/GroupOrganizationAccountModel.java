/*
 * Carries one row of a post's account listing, used both as a query result and as a spreadsheet
 * export row. The fields marked with ExcelField give the export columns, ordered by their sort
 * value from 1 to 8. The id and code fields carry no ExcelField, so they travel with the row
 * without a column of their own.
 */
package com.mirario.goa.group.dto;

import com.mirario.goa.common.utils.excel.annotation.ExcelField;

import java.io.Serializable;
import java.util.Date;

/**
 * One account of a post with the organizations it holds the post in, mapped by column alias from
 * GroupOrganizationAccountRepository.getGroupOrganizationAccountGroupByGroupIdPage; the
 * organization fields hold comma-joined values.
 */
public class GroupOrganizationAccountModel implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = -1949377032187461285L;

	/**
	 * Identifies the account the row belongs to; it has no ExcelField, so it gets no export
	 * column.
	 */
	private String accountId;

	/**
	 * All exported fields share align = 2, so only the sort value sets each column's place.
	 */
	@ExcelField(title = "账号", align = 2, sort = 1)
	private String accountName;

	@ExcelField(title = "姓名", align = 2, sort = 2)
	private String userName;

	@ExcelField(title = "身份", align = 2, sort = 3)
	private String accountIdentityTypeName;

	/**
	 * Holds the same comma-joined organization list as the name field, but as ids; neither this
	 * nor the code field is exported.
	 */
	private String accountOrganizationId;

	private String accountOrganizationCode;

	@ExcelField(title = "组织机构名称", align = 2, sort = 4)
	private String accountOrganizationName;

	@ExcelField(title = "管理部门", align = 2, sort = 5)
	private String organizationName;

	@ExcelField(title = "状态", align = 2, sort = 6)
	private String state;

	/**
	 * Boxed Boolean, so a row whose source column is null keeps null here instead of false.
	 */
	@ExcelField(title = "数据来源", align = 2, sort = 7)
	private Boolean isDataCenter;

	@ExcelField(title = "添加时间", align = 2, sort = 8)
	private Date addTime;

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccountIdentityTypeName() {
		return accountIdentityTypeName;
	}

	public void setAccountIdentityTypeName(String accountIdentityTypeName) {
		this.accountIdentityTypeName = accountIdentityTypeName;
	}

	public String getAccountOrganizationId() {
		return accountOrganizationId;
	}

	public void setAccountOrganizationId(String accountOrganizationId) {
		this.accountOrganizationId = accountOrganizationId;
	}

	public String getAccountOrganizationCode() {
		return accountOrganizationCode;
	}

	public void setAccountOrganizationCode(String accountOrganizationCode) {
		this.accountOrganizationCode = accountOrganizationCode;
	}

	public String getAccountOrganizationName() {
		return accountOrganizationName;
	}

	public void setAccountOrganizationName(String accountOrganizationName) {
		this.accountOrganizationName = accountOrganizationName;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * The getIsDataCenter and setIsDataCenter pair gives the bean property the name isDataCenter,
	 * which matches the isDataCenter column alias.
	 */
	public Boolean getIsDataCenter() {
		return isDataCenter;
	}

	public void setIsDataCenter(Boolean isDataCenter) {
		this.isDataCenter = isDataCenter;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}
}
