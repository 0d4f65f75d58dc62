/*
 * Holds one system operation log record: a task name, content, remark and time, the operation and
 * data categories, the id and kind of the affected data, a unique id and a source tag. It is a
 * plain mutable bean with no account or client fields, filled through setters in any order, with
 * every field null until set and nothing validated.
 */
package com.mirario.goa.common.authx.log.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
* 系统操作日志 SysOperateLog Model
*/
@ApiModel(value = "SysOperateLogModel", description = "系统操作日志")
public class SysOperateLogModel implements Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized records fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5502189145878746064L;

	@ApiModelProperty(value = "任务名称")
	private String name;

	@ApiModelProperty(value = "操作内容")
	private String content;

	@ApiModelProperty(value = "备注")
	private String remark;

	@ApiModelProperty(value = "操作时间")
	private Date operateTime;
	
	@ApiModelProperty(value = "操作类型(UPDATE 修改,ADD 新增,DELETE 删除,IMPORT 导入,EXPORT 导出,GRANT 授权,CANCEL 撤权)")
	private String operateType;
	
	/**
	 * Two category fields coexist here. dataType is documented with the uppercase codes USER,
	 * GRANT, CONFIG and OTHER, while operateDataType takes lowercase entity codes such as account.
	 * Since both are plain Strings, mixing the two sets or their letter case is not caught here.
	 */
	@ApiModelProperty(value = "数据类型(USER 用户数据,GRANT 授权数据,CONFIG 配置数据,OTHER 其他数据)")
	private String dataType;
	
	@ApiModelProperty(value = "操作数据类型(account 账号数据,user 用户数据,organization 组织机构数据,group 普通用户组数据,post 岗位用户组数据)")
	private String operateDataType;
	
	/**
	 * Read together with operateDataType, which says what kind of entity this id refers to.
	 */
	@ApiModelProperty(value = "操作数据ID")
	private String operateDataId;
	
	@ApiModelProperty(value = "系统操作日志唯一标识")
	private String uid;
	
	@ApiModelProperty(value = "日志来源(管理中心)")
	private String source;
	
	
	/**@param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**@return the name
	 */
	public String getName() {
		return name;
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
		// Keeps the caller's Date object, not a copy; the getter returns that same object.
		this.operateTime = operateTime;
	}

	/**@return the operateTime
	 */
	public Date getOperateTime() {
		return operateTime;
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

	public void setOperateDataType(String operateDataType) {
		this.operateDataType = operateDataType;
	}

	public String getOperateDataType() {
		return operateDataType;
	}

	/**
	 * @return the operateDataId
	 */
	public String getOperateDataId() {
		return operateDataId;
	}

	/**
	 * @param operateDataId the operateDataId to set
	 */
	public void setOperateDataId(String operateDataId) {
		this.operateDataId = operateDataId;
	}

	/**@param uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**@return the uid
	 */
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
