/*
 * Flattens one map row into seven text columns for a spreadsheet export. convertFromMap is the
 * only filler apart from the setters, and it reads every value with MapBeanUtils.getString under a
 * key equal to the field name.
 */
package com.mirario.goa.group.dto;

import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.utils.excel.annotation.ExcelField;

import java.io.Serializable;
import java.util.Map;

/**
 * One exported row of the accounts of an ordinary group, read from a row of
 * AccountGroupService.getAccountGroupPage.
 */
public class GroupAccountModel implements Serializable {

	private static final long serialVersionUID = 3303915474766104823L;

	/**
	 * sort 1 to 7 fixes the left-to-right column order, align 2 centres each cell, and the default
	 * type 0 marks every column for both export and import.
	 */
	@ExcelField(title = "账号", align = 2, sort = 1)
	private String accountName;

	@ExcelField(title = "姓名", align = 2, sort = 2)
	private String userName;

	@ExcelField(title = "身份", align = 2, sort = 3)
	private String accountIdentityTypeName;

	@ExcelField(title = "组织机构名称", align = 2, sort = 4)
	private String accountOrganizationName;

	/**
	 * Text, unlike the Integer state of Group; the sheet shows whatever string the row yields.
	 */
	@ExcelField(title = "状态", align = 2, sort = 5)
	private String state;

	/**
	 * Text under the "data source" heading, unlike the Boolean isDataCenter of Group.
	 */
	@ExcelField(title = "数据来源", align = 2, sort = 6)
	private String isDataCenter;

	/**
	 * Kept as a string, so any date formatting has to happen before the value reaches this row.
	 */
	@ExcelField(title = "添加时间", align = 2, sort = 7)
	private String addTime;

	/**
	 * Takes a raw Map; each key must match its field name exactly, so a key renamed in the row
	 * that feeds it no longer fills that column.
	 */
	public static GroupAccountModel convertFromMap(Map map) {
		GroupAccountModel model = new GroupAccountModel();
		model.setAccountName(MapBeanUtils.getString(map, "accountName"));
		model.setUserName(MapBeanUtils.getString(map, "userName"));
		model.setAccountIdentityTypeName(MapBeanUtils.getString(map, "accountIdentityTypeName"));
		model.setAccountOrganizationName(MapBeanUtils.getString(map, "accountOrganizationName"));
		model.setState(MapBeanUtils.getString(map, "state"));
		model.setIsDataCenter(MapBeanUtils.getString(map, "isDataCenter"));
		model.setAddTime(MapBeanUtils.getString(map, "addTime"));
		return model;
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

	public String getAccountOrganizationName() {
		return accountOrganizationName;
	}

	public void setAccountOrganizationName(String accountOrganizationName) {
		this.accountOrganizationName = accountOrganizationName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIsDataCenter() {
		return isDataCenter;
	}

	public void setIsDataCenter(String isDataCenter) {
		this.isDataCenter = isDataCenter;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
