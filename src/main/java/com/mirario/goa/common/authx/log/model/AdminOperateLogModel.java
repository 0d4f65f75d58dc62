/*
 * A mutable bean for one administrator operation. Unlike the detail models, it has the request
 * url, the operated data's type and id, and a source label, but no seq, level, service or method
 * fields. Each accessor only reads or writes its field, and no value is checked or defaulted, so
 * unset fields stay null. It is Serializable, so it can be passed on as Java serialized bytes.
 */
package com.mirario.goa.common.authx.log.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * 管理员操作日志
 */
@ApiModel(value = "AdminOperateLogModel", description = "管理员操作日志")
public class AdminOperateLogModel implements Serializable {

	/**
	 * Changing this number makes Java deserialization reject instances serialized with the current
	 * value.
	 */
	private static final long serialVersionUID = 7290451268731254706L;

	@ApiModelProperty(value = "账号ID")
	private String accountId;

	/**
	 * The Date object is shared, not copied, between this model and the callers of its getter and
	 * setter.
	 */
	@ApiModelProperty(value = "操作时间")
	private Date operateTime;

	@ApiModelProperty(value = "操作内容")
	private String content;

	@ApiModelProperty(value = "客户端信息(设备信息)")
	private String userAgent;

	@ApiModelProperty(value = "ip")
	private String ip;

	@ApiModelProperty(value = "请求地址")
	private String url;

	/**
	 * Free text: the listed codes such as ADD or EXPORT are not enforced here, and operateDataType
	 * below is a separate field from dataType.
	 */
	@ApiModelProperty(value = "操作类型(ADD 新增,DELETE 删除,UPDATE 修改,SELECT 查询,ENABLE 启用,DISABLE 禁用,IMPORT 导入,EXPORT 导出)")
	private String operateType;

	@ApiModelProperty(value = "数据类型(account 账号数据,user 用户数据,organization 组织机构数据,group 普通用户组数据,post 岗位用户组数据)")
	private String dataType;

	@ApiModelProperty(value = "操作数据类型")
	private String operateDataType;

	@ApiModelProperty(value = "操作数据ID")
	private String operateDataId;

	@ApiModelProperty(value = "管理员操作日志唯一标识")
	private String uid;

	/**
	 * A free-form label; nothing in this class restricts its values.
	 */
	@ApiModelProperty(value = "日志来源")
	private String source;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getOperateDataType() {
		return operateDataType;
	}

	public void setOperateDataType(String operateDataType) {
		this.operateDataType = operateDataType;
	}

	public String getOperateDataId() {
		return operateDataId;
	}

	public void setOperateDataId(String operateDataId) {
		this.operateDataId = operateDataId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
