/*
 * Request body for linking user groups to one identity type. addGroupIds lists the groups to
 * attach and delGroupIds the groups to detach, while delId names a single record to delete. No
 * field has a default, so any value left unset stays null.
 */
package com.mirario.goa.account.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * <pre>
 * File: IdentityGroupsModel.java
 * Desc: 身份关联用户组Model对象
 * </pre>
 */
@ApiModel(value = "IdentityGroupsModel",description = "身份关联用户组的Model对象")
public class IdentityGroupsModel implements Serializable {

	private static final long serialVersionUID = 9034579677250641366L;

	@ApiModelProperty("操作的身份类型Id")
	private String identityTypeId;

	@ApiModelProperty("删除的主键Id")
	private String delId;

	@ApiModelProperty("新增的用户组Id数组")
	private String[] addGroupIds;

	@ApiModelProperty("移除的用户组Id数组")
	private String[] delGroupIds;

	public IdentityGroupsModel(){
	}

	public void setIdentityTypeId(String identityTypeId){
		this.identityTypeId = identityTypeId;
	}

	public String getIdentityTypeId(){
		return identityTypeId;
	}

	public void setDelId(String delId){
		this.delId = delId;
	}

	public String getDelId(){
		return delId;
	}

	/**
	 * Keeps the caller's array by reference, so later writes to that array also change this model.
	 */
	public void setAddGroupIds(String[] addGroupIds){
		this.addGroupIds = addGroupIds;
	}

	public String[] getAddGroupIds(){
		return addGroupIds;
	}

	public void setDelGroupIds(String[] delGroupIds){
		this.delGroupIds = delGroupIds;
	}

	public String[] getDelGroupIds(){
		return delGroupIds;
	}
}
