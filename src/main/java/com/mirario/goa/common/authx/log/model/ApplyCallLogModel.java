/*
 * Holds one application-call log record as a mutable bean: the calling account with its identity
 * type and organization, the client device details, the request address and content, the time, a
 * unique id and a source tag. Objects are made with the implicit no-argument constructor and
 * filled through setters in any order. Every field starts as null, and no setter checks or changes
 * what it is given. The Swagger annotations only feed generated API documentation, and
 * Serializable lets the whole record be written out, since each field is a String or a Date.
 */
package com.mirario.goa.common.authx.log.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
* 应用调用日志 ApplyCallLog Model
*/
@ApiModel(value = "ApplyCallLogModel", description = "应用调用日志")
public class ApplyCallLogModel implements Serializable {

	/**
	 * Fixed so that serialized records stay readable after recompiling; changing it makes existing
	 * serialized data fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5132490972149483276L;

	@ApiModelProperty(value = "账号ID")
	private String accountId;
	
	@ApiModelProperty(value = "账号")
	private String accountName;
	
	@ApiModelProperty(value = "姓名")
	private String userName;
	
	@ApiModelProperty(value = "身份类型代码")
	private String identityTypeCode;
	
	@ApiModelProperty(value = "身份类型名称")
	private String identityTypeName;

	@ApiModelProperty(value = "组织机构代码")
	private String organizationCode;

	@ApiModelProperty(value = "组织机构名称")
	private String organizationName;

	/**
	 * Raw client string, kept apart from the browser, machineType and os fields; the bean does not
	 * derive those from it, so each must be set on its own.
	 */
	@ApiModelProperty(value = "客户端信息(设备信息)")
	private String userAgent;
	
	/**
	 * Stored as free text; the codes listed in the annotation are documentation only, and nothing
	 * here rejects other values or a different letter case.
	 */
	@ApiModelProperty(value = "设备/浏览器(APP 应用程序,CHROME 谷歌浏览器,IE ie浏览器,FIREFOX 火狐浏览器,APPLET 小程序（微信小程序）,OFFICIAL_ACCOUNT 微信公众号)")
	private String browser;

	@ApiModelProperty(value = "操作内容")
	private String content;

	@ApiModelProperty(value = "ip")
	private String ip;

	@ApiModelProperty(value = "IP所在区域")
	private String ipArea;

	@ApiModelProperty(value = "终端类型(PC 电脑,PHONE 手机,PAD 平板,UNKNOWN 未知设备类型)")
	private String machineType;

	/**
	 * The operating system is a numeric code held as a String, so it compares as text: "1" matches
	 * "1", but "01" or " 1" does not.
	 */
	@ApiModelProperty(value = "操作系统(1 windows,2 mac,3 android,4 ios)")
	private String os;

	@ApiModelProperty(value = "备注")
	private String remark;

	@ApiModelProperty(value = "操作时间")
	private Date operateTime;
	
	@ApiModelProperty(value = "请求地址")
	private String url;
	
	/**
	 * Nothing here generates or checks this identifier; it stays null until setUid is called.
	 */
	@ApiModelProperty(value = "应用调用日志唯一标识")
	private String uid;

	/**
	 * Source tag as plain text; the annotation names one expected value, but any string, including
	 * null, is accepted.
	 */
	@ApiModelProperty(value = "日志来源(POA)")
	private String source;
	
	
	/**@param accountId
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**@return the accountId
	 */
	public String getAccountId() {
		return accountId;
	}

	/**@param accountName
	 */
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**@return the accountName
	 */
	public String getAccountName() {
		return accountName;
	}

	/**@param userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**@return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**@param identityTypeCode
	 */
	public void setIdentityTypeCode(String identityTypeCode) {
		this.identityTypeCode = identityTypeCode;
	}

	/**@return the identityTypeCode
	 */
	public String getIdentityTypeCode() {
		return identityTypeCode;
	}

	/**@param identityTypeName
	 */
	public void setIdentityTypeName(String identityTypeName) {
		this.identityTypeName = identityTypeName;
	}

	/**@return the identityTypeName
	 */
	public String getIdentityTypeName() {
		return identityTypeName;
	}
	
	/**
	 * @return the organizationCode
	 */
	public String getOrganizationCode() {
		return organizationCode;
	}

	/**
	 * @param organizationCode the organizationCode to set
	 */
	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	/**
	 * @return the organizationName
	 */
	public String getOrganizationName() {
		return organizationName;
	}

	/**
	 * @param organizationName the organizationName to set
	 */
	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	/**@param userAgent
	 */
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**@return the userAgent
	 */
	public String getUserAgent() {
		return userAgent;
	}

	/**@param browser
	 */
	public void setBrowser(String browser) {
		this.browser = browser;
	}

	/**@return the browser
	 */
	public String getBrowser() {
		return browser;
	}

	/**@param content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**@return the content
	 */
	public String getContent() {
		return content;
	}

	/**@param ip
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	/**@return the ip
	 */
	public String getIp() {
		return ip;
	}
	
	public void setIpArea(String ipArea) {
		this.ipArea = ipArea;
	}

	public String getIpArea() {
		return ipArea;
	}

	/**@param machineType
	 */
	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}

	/**@return the machineType
	 */
	public String getMachineType() {
		return machineType;
	}

	/**@param os
	 */
	public void setOs(String os) {
		this.os = os;
	}

	/**@return the os
	 */
	public String getOs() {
		return os;
	}

	/**@param remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**@return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**@param operateTime
	 */
	public void setOperateTime(Date operateTime) {
		// Keeps the caller's Date object itself rather than a copy, and getOperateTime returns
		// that same object, so changing the Date afterwards also changes this record's time.
		this.operateTime = operateTime;
	}

	/**@return the operateTime
	 */
	public Date getOperateTime() {
		return operateTime;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

}
