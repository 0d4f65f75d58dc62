/*
 * JPA entity for TB_B_SYS_LOG, one operation-log record. It records who acted, how sensitive the
 * entry is and what was done, plus the client terminal, operating system, browser, address and the
 * time. It stores values only and fills none of them itself.
 */
package com.mirario.goa.system.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_SYS_LOG")
@org.hibernate.annotations.Table(appliesTo = "TB_B_SYS_LOG", comment = "操作日志")
@ApiModel(value = "SysLog", description = "操作日志")
public class SysLog extends ABaseDomain {

	private static final long serialVersionUID = 33831048539631L;

	@Column(name = "ACCOUNT_NAME", columnDefinition = "varchar(120) comment '账号'")
	@ApiModelProperty(value = "账号")
	private String accountName;

	/**
	 * The column is LEVEL_ while the field is level, so native SQL must use the trailing
	 * underscore. Levels are text, one of SECRET, IMPORTANT or GENERAL per the column definition,
	 * and nothing here rejects other strings.
	 */
	@Column(name = "LEVEL_", columnDefinition = "varchar(20) comment '日志敏感级别 SECRET IMPORTANT GENERAL'")
	@ApiModelProperty(value = "日志敏感级别 SECRET IMPORTANT GENERAL")
	private String level;

	/**
	 * content and remark each hold up to 2000 characters.
	 */
	@Column(name = "CONTENT", columnDefinition = "varchar(2000) comment '操作内容'")
	@ApiModelProperty(value = "操作内容")
	private String content;

	@Column(name = "REMARK", columnDefinition = "varchar(2000) comment '备注'")
	@ApiModelProperty(value = "备注")
	private String remark;

	@Column(name = "MACHINE_TYPE", columnDefinition = "varchar(20) comment '终端类型'")
	@ApiModelProperty(value = "终端类型")
	private String machineType;

	@Column(name = "OS", columnDefinition = "varchar(120) comment '操作系统'")
	@ApiModelProperty(value = "操作系统")
	private String os;

	@Column(name = "BROWSER", columnDefinition = "varchar(120) comment '浏览器'")
	@ApiModelProperty(value = "浏览器")
	private String browser;

	/**
	 * 64 characters fits any textual IPv4 or IPv6 address, whose longest form is 45 characters.
	 */
	@Column(name = "IP", columnDefinition = "varchar(64) comment 'IP地址'")
	@ApiModelProperty(value = "IP地址")
	private String ip;

	/**
	 * Set by callers. Nothing here defaults it to the current time, so it stays null unless set.
	 */
	@Column(name = "OPERATE_TIME", columnDefinition = "datetime comment '操作时间'")
	@ApiModelProperty(value = "操作时间")
	private Date operateTime;

	public SysLog() {
	}

	public SysLog(String id) {
		super(id);
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMachineType() {
		return machineType;
	}

	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}
}
