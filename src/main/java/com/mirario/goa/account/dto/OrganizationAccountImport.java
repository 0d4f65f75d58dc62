/*
 * Carries one row of an organization-account Excel import, together with the values resolved for
 * that row and the errors found while checking it. Only five values have ExcelField annotations:
 * the account name, user name, organization name, organization code and the joined error text,
 * with sort values 1 to 5. The other fields, such as the ids, identity type, expiry date, state
 * and activation, have no annotation and are set through their setters.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.common.utils.excel.annotation.ExcelField;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 导入组织机构人员Excel数据Model对象
 *
 */
public class OrganizationAccountImport implements Serializable {

	private static final long serialVersionUID = 1638744681234713360L;

	private String id;
	private String identityTypeCode;

    /**
     * The sort values do not follow declaration order: the account name is 1, the user name 2, the
     * organization name 3 and the code 4.
     */
    @ExcelField(title = "导入组织机构名称", align = 2, sort = 3)
	private String organizationName;

    @ExcelField(title = "导入组织机构编码", align = 2, sort = 4)
	private String organizationCode;

    @ExcelField(title = "账号", align = 2, sort = 1)
	private String accountName;

	private String identityTypeName;
	private String accountExpiryDate;

    @ExcelField(title = "姓名", align = 2, sort = 2)
	private String userName;

	private Boolean isDataCenter;
	private String organizationId;
	private String identityTypeId;
	private String state;
	private Boolean activation;

	private List<String> errors;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdentityTypeCode() {
		return identityTypeCode;
	}

	public void setIdentityTypeCode(String identityTypeCode) {
		this.identityTypeCode = identityTypeCode;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getIdentityTypeName() {
		return identityTypeName;
	}

	public void setIdentityTypeName(String identityTypeName) {
		this.identityTypeName = identityTypeName;
	}

	public String getAccountExpiryDate() {
		return accountExpiryDate;
	}

	public void setAccountExpiryDate(String accountExpiryDate) {
		this.accountExpiryDate = accountExpiryDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Backs the isDataCenter field; the accessor pair drops the "is" prefix, so bean-style readers
	 * see the property as dataCenter.
	 */
	public Boolean getDataCenter() {
		return isDataCenter;
	}

	public void setDataCenter(Boolean dataCenter) {
		isDataCenter = dataCenter;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getIdentityTypeId() {
		return identityTypeId;
	}

	public void setIdentityTypeId(String identityTypeId) {
		this.identityTypeId = identityTypeId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Boolean getActivation() {
		return activation;
	}

	public void setActivation(Boolean activation) {
		this.activation = activation;
	}

    /**
     * Builds the error column by joining the errors with "/" through StringUtils.join, so
     * ["missing name", "bad code"] gives "missing name/bad code". A null list gives null, and an
     * empty list gives an empty string.
     */
    @ExcelField(title = "错误信息", align = 2, sort = 5, type = 1)
    public String getError() {
    	return StringUtils.join(errors, "/");
    }
	/**
	 * Returns the list held by reference, so adding to it changes what getError reports.
	 */
	public List<String> getErrors() {
		return errors;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

    public OrganizationAccountImport() {
	}

}
