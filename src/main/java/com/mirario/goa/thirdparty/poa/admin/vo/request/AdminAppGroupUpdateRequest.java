/*
 * Update payload for a user group with the same five fields as the create payload. Lombok
 * generates getters, setters and a toString, and no field is checked here.
 */
package com.mirario.goa.thirdparty.poa.admin.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>
 * 用户组更新VO
 * </p>
 */
@ApiModel(value="AdminAppGroupUpdateRequest", description="用户组（普通）")
@Getter
@Setter
@ToString
public class AdminAppGroupUpdateRequest implements IApiRequest {

	private static final long serialVersionUID = -2093381470535287619L;

	@ApiModelProperty("用户组代码")
	private String code;

	@ApiModelProperty("用户组名称")
	private String name;

	@ApiModelProperty("用户组描述")
	private String description;

	/**
	 * Any Integer, null included, is accepted; nothing limits it to the 1 or 0 the label lists.
	 */
	@ApiModelProperty("状态(1:启用  0:禁用)")
	private Integer state;

	@ApiModelProperty("岗位分类代码或ID")
	private String categoryCode;
}
