/*
 * Serializable description of a user group, including its external id, labels and the code it had
 * before a change. Lombok generates most accessors. state, common and isDataCenter use wrapper
 * types, so each can be null when unset, and the Boolean isDataCenter gets getIsDataCenter()
 * rather than isDataCenter().
 */
package com.mirario.goa.trans.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 用户组Model
 *
  */
@Getter
@Setter
@ToString
@ApiModel(value = "TransGroupModel", description = "用户组Model对象")
public class TransGroupModel implements Serializable {


	/**
	 * Fixed serialization version id; changing it breaks reading older streams.
	 */
	private static final long serialVersionUID = 8442738384187859413L;
    /**
     * 用户组代码
     */
    private String code;
    /**
     * 用户组名称
     */
    private String name;
    /**
     * 描述
     */
    private String description;
    /**
     * 类型
     */
    private String type;
    /**
     * 状态
     */
    private Integer state;
    /**
     * 普遍应用
     */
    private Boolean common;
    /**
     * 分类代码
     */
    private String categoryCode;
    /**
     * 应用编码
     */
    private String applicationId;
	/**
	 * 是否数据中心数据
	 */
	private Boolean isDataCenter;

	/**
	 * 外部id
	 */
	@ApiModelProperty(value = "外部ID", dataType = "string")
	private String externalId;

	/**
	 * 标签代码
	 */
	@ApiModelProperty(value = "标签codes", dataType = "string")
	private String labelCodes;

    /**
     * 原代码（变更前的代码）
     */
    @ApiModelProperty(value = "原代码（变更前的代码）", dataType = "string")
    private String originCode;

    /**
     * Written by hand, so Lombok does not generate its own getter of this name.
     */
    public String getOriginCode() {
        return originCode;
    }

    /**
     * Plain assignment; Lombok likewise skips its setter because this one exists.
     */
    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }
}
