/*
 * Holds one detailed user-operation log entry with three groups of fields. The first group records
 * who acted: account, identity type and organization. The second records the client used: user
 * agent, browser, IP and area, machine type, os and entry point. The third records what was done:
 * content, sensitivity level, service name, called method, operation type and data type, along
 * with a time, a unique id and a sequence number. The account, identity, organization and client
 * fields repeat those of ApplyCallLogModel with the same names and types but without a common
 * supertype, so a change to one of them needs the same change in both. Like that class, it is a
 * plain mutable bean filled by setters in any order, with every field null until set and nothing
 * validated.
 */
package com.mirario.goa.common.authx.log.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
* 用户操作明细日志 PersonalOperateDetailLog Model
*/
@ApiModel(value = "PersonalOperateDetailLogModel", description = "用户操作明细日志")
public class PersonalOperateDetailLogModel implements Serializable {

	/**
	 * Fixed version id for Java serialization; altering it breaks reading of instances serialized
	 * before the change.
	 */
	private static final long serialVersionUID = -3494014242028216687L;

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

	@ApiModelProperty(value = "客户端信息(设备信息)")
	private String userAgent;
	
	@ApiModelProperty(value = "设备/浏览器(APP 应用程序,CHROME 谷歌浏览器,IE ie浏览器,FIREFOX 火狐浏览器,APPLET 小程序（微信小程序）,OFFICIAL_ACCOUNT 微信公众号)")
	private String browser;

	@ApiModelProperty(value = "ip")
	private String ip;

	@ApiModelProperty(value = "IP所在区域")
	private String ipArea;

	@ApiModelProperty(value = "终端类型(PC 电脑,PHONE 手机,PAD 平板,UNKNOWN 未知设备类型)")
	private String machineType;

	@ApiModelProperty(value = "操作系统(1 windows,2 mac,3 android,4 ios)")
	private String os;

	@ApiModelProperty(value = "用户操作日志唯一标识")
	private String uid;

	/**
	 * Boxed Long, so it is null until set, and unboxing it while unset throws
	 * NullPointerException. The per-uid increase described in the annotation is not computed or
	 * checked here, so whoever fills the entry must supply the next number.
	 */
	@ApiModelProperty(value = "请求顺序(同一个标识递增)")
	private Long seq;

	@ApiModelProperty(value = "操作内容")
	private String content;
	
	/**
	 * Sensitivity level stored as text; nothing restricts it to the three listed codes, so
	 * filtering by level relies on callers using exactly those spellings.
	 */
	@ApiModelProperty(value = "日志敏感级别(SECRET 隐秘的,IMPORTANT 重要的,GENERAL 一般的)")
	private String level;

	@ApiModelProperty(value = "操作时间")
	private Date operateTime;
	
	/**
	 * Entry point codes are digits held as a String and form a code set separate from browser and
	 * machineType. For example, a browser login on a phone is documented as "2" here, while
	 * machineType would carry PHONE.
	 */
	@ApiModelProperty(value = "登录端口(1 APP,2 PC(电脑端浏览器、移动端浏览器),3 微信小程序)")
	private String entryPoint;
	
	@ApiModelProperty(value = "所属服务")
	private String springApplicationName;
	
	/**
	 * Expected to hold the class and method joined by an underscore, as the annotation describes;
	 * the bean neither builds nor parses it.
	 */
	@ApiModelProperty(value = "调用方法(类_方法)")
	private String methodName;
	
	@ApiModelProperty(value = "操作类型(ADD 新增,DELETE 删除,UPDATE 修改,SELECT 查询,ENABLE 启用,DISABLE 禁用,IMPORT 导入,EXPORT 导出)")
	private String operateType;
	
	/**
	 * Uses the lowercase entity codes (account, user, organization, group, post), the same set as
	 * operateDataType in SysOperateLogModel, not that class's uppercase dataType codes.
	 */
	@ApiModelProperty(value = "数据类型(account 账号数据,user 用户数据,organization 组织机构数据,group 普通用户组数据,post 岗位用户组数据)")
	private String dataType;
	
	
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

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Accepts null, which clears the sequence number.
	 */
	public void setSeq(Long seq) {
		this.seq = seq;
	}

	public Long getSeq() {
		return seq;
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

	/**@param level
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	/**@return the level
	 */
	public String getLevel() {
		return level;
	}

	/**@param operateTime
	 */
	public void setOperateTime(Date operateTime) {
		// Stores the given Date object itself; getOperateTime hands back the same object, so
		// mutating it later also alters this entry's time.
		this.operateTime = operateTime;
	}

	/**@return the operateTime
	 */
	public Date getOperateTime() {
		return operateTime;
	}
	
	/**
	 * @return the entryPoint
	 */
	public String getEntryPoint() {
		return entryPoint;
	}

	/**
	 * @param entryPoint the entryPoint to set
	 */
	public void setEntryPoint(String entryPoint) {
		this.entryPoint = entryPoint;
	}

	public void setSpringApplicationName(String springApplicationName) {
		this.springApplicationName = springApplicationName;
	}

	public String getSpringApplicationName() {
		return springApplicationName;
	}

	/**
	 * @return the methodName
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * @param methodName the methodName to set
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * @return the operateType
	 */
	public String getOperateType() {
		return operateType;
	}

	/**
	 * @param operateType the operateType to set
	 */
	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	/**
	 * @return the dataType
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

}
