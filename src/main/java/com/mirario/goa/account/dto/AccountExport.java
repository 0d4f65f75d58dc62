/*
 * Holds one account as a row of display strings for a spreadsheet export, with an ExcelField
 * annotation on each field giving a column title and a sort position. Rows are built from a raw
 * map by convertMap. It copies 18 of the 27 fields and substitutes a fixed label for a blank
 * expiry date. The certificate number is the only field that passes through SafetyDataCodecUtil:
 * it is decoded and upper-cased both when it is stored and when it is read.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.utils.excel.annotation.ExcelField;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AccountExport implements Serializable {

    private static final long serialVersionUID = 5724499474241741228L;

    /**
     * Every column uses align = 2. The sort values run from 1 to 27 with no gaps or repeats, in
     * the same order the fields are declared.
     */
    @ExcelField(title = "账号", align = 2, sort = 1)
    private String accountName;
    @ExcelField(title = "姓名", align = 2, sort = 2)
    private String userName;
    @ExcelField(title = "性别", align = 2, sort = 3)
    private String gender;
    @ExcelField(title = "状态", align = 2, sort = 4)
    private String state;
    @ExcelField(title = "证件类型", align = 2, sort = 5)
    private String certificateType;
    @ExcelField(title = "证件号码", align = 2, sort = 6)
    private String certificateNumber;
    @ExcelField(title = "民族", align = 2, sort = 7)
    private String nation;
    @ExcelField(title = "国家", align = 2, sort = 8)
    private String country;
    @ExcelField(title = "地区", align = 2, sort = 9)
    private String address;
    @ExcelField(title = "手机号码", align = 2, sort = 10)
    private String phoneNumber;
    @ExcelField(title = "邮箱", align = 2, sort = 11)
    private String email;
    @ExcelField(title = "身份", align = 2, sort = 12)
    private String identityTypeName;
    @ExcelField(title = "组织机构编码", align = 2, sort = 13)
    private String organizationCode;
    @ExcelField(title = "行政机构", align = 2, sort = 14)
    private String organizationName;
    @ExcelField(title = "行政关联机构", align = 2, sort = 15)
    private String partTimeOrganizationNames;
    /**
     * Activation, lock state and data source are held as text, and convertMap copies whatever the
     * map returns without turning it into another label.
     */
    @ExcelField(title = "是否激活", align = 2, sort = 16)
    private String activation;
    @ExcelField(title = "是否锁定", align = 2, sort = 17)
    private String accountLocked;
    /**
     * Rows built by convertMap never have a blank value here, because a blank source value is
     * replaced with a fixed label. The setter itself accepts anything, including null.
     */
    @ExcelField(title = "失效期", align = 2, sort = 18)
    private String accountExpiryDate;
    @ExcelField(title = "数据来源", align = 2, sort = 19)
    private String isDataCenter;
    @ExcelField(title = "姓名全拼", align = 2, sort = 20)
    private String fullNameSpelling;
    @ExcelField(title = "姓名简拼", align = 2, sort = 21)
    private String nameSpelling;
    @ExcelField(title = "标签", align = 2, sort = 22)
    private String labelNames;
    @ExcelField(title = "安全手机", align = 2, sort = 23)
    private String securePhone;
    @ExcelField(title = "安全邮箱", align = 2, sort = 24)
    private String secureEmail;
  /**
   * This column repeats the title used at sort 14, just as the next field repeats the title at
   * sort 15. convertMap fills neither of these tree fields.
   */
  @ExcelField(title = "行政机构", align = 2, sort = 25)
  private String organizationNameTree;
    @ExcelField(title = "行政关联机构", align = 2, sort = 26)
    private String partTimeOrganizationNamesTree;
    /**
     * This is the only field declared with type = 1.
     */
    @ExcelField(title = "错误信息", align = 2, sort = 27, type = 1)
    private String errorMsg;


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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    /**
     * Runs the stored value through decode and toUpperCase again on every read, on top of the same
     * steps already done in the setter. If decode returned null, toUpperCase would throw
     * NullPointerException.
     */
    public String getCertificateNumber() {
        return SafetyDataCodecUtil.instance().decode(certificateNumber).toUpperCase();
    }

    public void setCertificateNumber(String certificateNumber) {
        // Stores the decoded, upper-cased form rather than the argument itself. For example, if
        // decode yields "ab12x", the field keeps "AB12X".
        this.certificateNumber = SafetyDataCodecUtil.instance().decode(certificateNumber).toUpperCase();
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdentityTypeName() {
        return identityTypeName;
    }

    public void setIdentityTypeName(String identityTypeName) {
        this.identityTypeName = identityTypeName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getActivation() {
        return activation;
    }

    public void setActivation(String activation) {
        this.activation = activation;
    }

    public String getAccountExpiryDate() {
        return accountExpiryDate;
    }

    public void setAccountExpiryDate(String accountExpiryDate) {
        this.accountExpiryDate = accountExpiryDate;
    }

    public String getIsDataCenter() {
        return isDataCenter;
    }

    public void setIsDataCenter(String isDataCenter) {
        this.isDataCenter = isDataCenter;
    }

    public String getFullNameSpelling() {
        return fullNameSpelling;
    }

    public void setFullNameSpelling(String fullNameSpelling) {
        this.fullNameSpelling = fullNameSpelling;
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public void setNameSpelling(String nameSpelling) {
        this.nameSpelling = nameSpelling;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getPartTimeOrganizationNames() {
        return partTimeOrganizationNames;
    }

    public void setPartTimeOrganizationNames(String partTimeOrganizationNames) {
        this.partTimeOrganizationNames = partTimeOrganizationNames;
    }

    public String getAccountLocked() {
        return accountLocked;
    }

    public void setAccountLocked(String accountLocked) {
        this.accountLocked = accountLocked;
    }

    public String getLabelNames() {
        return labelNames;
    }

    public void setLabelNames(String labelNames) {
        this.labelNames = labelNames;
    }

    public String getSecurePhone() {
        return securePhone;
    }

    public void setSecurePhone(String securePhone) {
        this.securePhone = securePhone;
    }

    public String getSecureEmail() {
        return secureEmail;
    }

    public void setSecureEmail(String secureEmail) {
        this.secureEmail = secureEmail;
    }

  public String getOrganizationNameTree() {
    return organizationNameTree;
  }

  public void setOrganizationNameTree(String organizationNameTree) {
    this.organizationNameTree = organizationNameTree;
  }

  public String getPartTimeOrganizationNamesTree() {
        return partTimeOrganizationNamesTree;
    }

    public void setPartTimeOrganizationNamesTree(String partTimeOrganizationNamesTree) {
        this.partTimeOrganizationNamesTree = partTimeOrganizationNamesTree;
    }

  @Override
  public String toString() {
    // The output is labelled "AccountXls" and lists 26 fields, leaving out errorMsg. Because it
    // uses string concatenation, null fields print as the word null inside the quotes.
    return "AccountXls{" +
      "accountName='" + accountName + '\'' +
      ", userName='" + userName + '\'' +
      ", gender='" + gender + '\'' +
      ", state='" + state + '\'' +
      ", certificateType='" + certificateType + '\'' +
      ", certificateNumber='" + certificateNumber + '\'' +
      ", nation='" + nation + '\'' +
      ", country='" + country + '\'' +
      ", address='" + address + '\'' +
      ", phoneNumber='" + phoneNumber + '\'' +
      ", email='" + email + '\'' +
      ", identityTypeName='" + identityTypeName + '\'' +
      ", organizationCode='" + organizationCode + '\'' +
      ", organizationName='" + organizationName + '\'' +
      ", partTimeOrganizationNames='" + partTimeOrganizationNames + '\'' +
      ", activation='" + activation + '\'' +
      ", accountLocked='" + accountLocked + '\'' +
      ", accountExpiryDate='" + accountExpiryDate + '\'' +
      ", isDataCenter='" + isDataCenter + '\'' +
      ", fullNameSpelling='" + fullNameSpelling + '\'' +
      ", nameSpelling='" + nameSpelling + '\'' +
      ", labelNames='" + labelNames + '\'' +
      ", securePhone='" + securePhone + '\'' +
      ", secureEmail='" + secureEmail + '\'' +
      ", organizationNameTree='" + organizationNameTree + '\'' +
      ", partTimeOrganizationNamesTree='" + partTimeOrganizationNamesTree + '\'' +
      '}';
  }

    /**
     * Reads each value with MapBeanUtils.getString, using a key spelled like the field it fills.
     * No key is checked here, so what an absent key yields is up to that helper. The map is a raw
     * type, so nothing constrains its key or value types at compile time.
     */
    public static AccountExport convertMap(Map mapBean) {
        AccountExport accountXls = new AccountExport();
        accountXls.setUserName(MapBeanUtils.getString(mapBean, "userName"));
        accountXls.setAccountName(MapBeanUtils.getString(mapBean, "accountName"));
        accountXls.setActivation(MapBeanUtils.getString(mapBean, "activation"));
        accountXls.setAddress(MapBeanUtils.getString(mapBean, "address"));
        // Goes through setCertificateNumber, so the map value is decoded and upper-cased before it
        // is stored.
        accountXls.setCertificateNumber(MapBeanUtils.getString(mapBean, "certificateNumber"));
        accountXls.setCertificateType(MapBeanUtils.getString(mapBean, "certificateType"));
        accountXls.setCountry(MapBeanUtils.getString(mapBean, "country"));
        accountXls.setEmail(MapBeanUtils.getString(mapBean, "email"));
        accountXls.setGender(MapBeanUtils.getString(mapBean, "gender"));
        accountXls.setIdentityTypeName(MapBeanUtils.getString(mapBean, "identityTypeName"));
        accountXls.setNation(MapBeanUtils.getString(mapBean, "nation"));
        accountXls.setOrganizationCode(MapBeanUtils.getString(mapBean, "organizationCode"));
        accountXls.setOrganizationName(MapBeanUtils.getString(mapBean, "organizationName"));
        accountXls.setPhoneNumber(MapBeanUtils.getString(mapBean, "phoneNumber"));
        accountXls.setState(MapBeanUtils.getString(mapBean, "state"));
        accountXls.setIsDataCenter(MapBeanUtils.getString(mapBean, "isDataCenter"));
        // The value is read into a local first so that null, empty or whitespace-only text can be
        // caught by StringUtils.isBlank. For example, "  " or a null becomes 长期有效, while any
        // non-blank text passes through unchanged.
        String accountExpiryDate = MapBeanUtils.getString(mapBean, "accountExpiryDate");
        if(StringUtils.isBlank(accountExpiryDate)) {
            accountExpiryDate = "长期有效";
        }
        accountXls.setAccountExpiryDate(accountExpiryDate);
        accountXls.setAccountLocked(MapBeanUtils.getString(mapBean, "accountLocked"));

        // Nine fields stay null on the returned row: partTimeOrganizationNames, fullNameSpelling,
        // nameSpelling, labelNames, securePhone, secureEmail, both tree fields and errorMsg. They
        // keep that value until a caller sets them.
        return accountXls;
    }
}
