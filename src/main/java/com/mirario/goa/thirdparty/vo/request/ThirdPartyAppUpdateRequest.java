/*
 * Request body for updating an application, with the same fields as ThirdPartyAppCreateRequest
 * except applicationId. Lombok supplies the getters, setters and toString, and Swagger annotations
 * document the fields.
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
 * 应用更新VO
 * </p>
 */
@ApiModel(value="ThirdPartyAppUpdateRequest", description="应用")
@Getter
@Setter
@ToString
public class ThirdPartyAppUpdateRequest implements IApiRequest {

	private static final long serialVersionUID = -7718254030416925373L;

	@ApiModelProperty("名称")
	private String name;

	@ApiModelProperty("描述")
	private String description;

	/**
	 * Boxed, so null stands for a value that was never set, distinct from false.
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
