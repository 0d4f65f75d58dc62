/*
 * Request body for creating an application. Lombok generates the getters, setters and toString,
 * and the Swagger annotations describe each field in the API docs. Unlike
 * ThirdPartyAppUpdateRequest, it carries applicationId.
 */
package com.mirario.goa.thirdparty.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>
 * 应用创建VO
 * </p>
 */
@ApiModel(value="ThirdPartyAppCreateRequest", description="应用")
@Getter
@Setter
@ToString
public class ThirdPartyAppCreateRequest implements IApiRequest {

	private static final long serialVersionUID = 6301587725942168824L;

	@ApiModelProperty("应用标识")
	private String applicationId;

	@ApiModelProperty("名称")
	private String name;

	@ApiModelProperty("描述")
	private String description;

	/**
	 * A boxed Boolean, so an unset value stays null rather than false.
	 */
	@ApiModelProperty(value = "是否启用", dataType = "boolean")
	private Boolean enabled;

	@ApiModelProperty("系统ID")
	private String systemId;

	@ApiModelProperty("系统名称")
	private String systemName;

	@ApiModelProperty("业务域ID")
	private String businessDomainId;

	@ApiModelProperty("业务域名称")
	private String businessDomainName;
}
