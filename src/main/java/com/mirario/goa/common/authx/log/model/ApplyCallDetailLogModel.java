/*
 * A mutable bean for one call made by an application, with fields of the same names and types as
 * AdminOperateDetailLogModel. Every accessor reads or writes its field with no check, default or
 * conversion, so a field left unset stays null and is serialized as null.
 */
package com.mirario.goa.common.authx.log.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * 应用调用明细日志
 */
@ApiModel(value = "ApplyCallDetailLogModel", description = "应用调用明细日志")
public class ApplyCallDetailLogModel implements Serializable {

	/**
	 * Pinned so serialized instances stay readable across builds whose fields remain compatible.
	 */
	private static final long serialVersionUID = 4317269585207916630L;

	@ApiModelProperty(value = "账号ID")
	private String accountId;

	@ApiModelProperty(value = "客户端信息(设备信息)")
	private String userAgent;

	@ApiModelProperty(value = "ip")
	private String ip;

	@ApiModelProperty(value = "用户操作日志唯一标识")
	private String uid;

	/**
	 * Boxed Long: null when unset, otherwise the request's place among the records of the same
	 * uid, e.g. 1, 2, 3 in request order.
	 */
	@ApiModelProperty(value = "请求顺序(同一个标识递增)")
	private Long seq;

	@ApiModelProperty(value = "操作内容")
	private String content;

	/**
	 * Holds the name of a Level constant, e.g. SECRET; the type is String, so a value outside
	 * Level is accepted here.
	 */
	@ApiModelProperty(value = "日志敏感级别(SECRET 隐秘的,IMPORTANT 重要的,GENERAL 一般的)")
	private String level;

	/**
	 * The getter returns the stored Date and the setter stores the given one, so no copy is made
	 * and outside changes show up here.
	 */
	@ApiModelProperty(value = "操作时间")
	private Date operateTime;

	/**
	 * Plain text; nothing in this class fills it from the running application's configuration.
	 */
	@ApiModelProperty(value = "所属服务")
	private String springApplicationName;

	@ApiModelProperty(value = "调用方法(类_方法)")
	private String methodName;

	@ApiModelProperty(value = "操作类型(ADD 新增,DELETE 删除,UPDATE 修改,SELECT 查询,ENABLE 启用,DISABLE 禁用,IMPORT 导入,EXPORT 导出)")
	private String operateType;

	@ApiModelProperty(value = "数据类型(account 账号数据,user 用户数据,organization 组织机构数据,group 普通用户组数据,post 岗位用户组数据)")
	private String dataType;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Long getSeq() {
		return seq;
	}

	public void setSeq(Long seq) {
		this.seq = seq;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public String getSpringApplicationName() {
		return springApplicationName;
	}

	public void setSpringApplicationName(String springApplicationName) {
		this.springApplicationName = springApplicationName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
