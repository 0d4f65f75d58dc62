/*
 * Serializable bean, marked deprecated, that binds a user id to a login mode id, an open id and a
 * nickname. Swagger annotations describe each field in the generated API docs.
 */
package com.mirario.goa.user.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 人员联合登录账号绑定Model 对象
 *
 */
@Deprecated
@ApiModel(value = "FederationLoginSettingModel", description = "人员联合登录账号绑定Model对象")
public class FederationLoginSettingModel implements Serializable {
    /**
     * Fixing the serial version keeps the serialization id from falling back to the default that
     * Java computes from the class shape.
     */
    private static final long serialVersionUID = 6446927305340627329L;

    @ApiModelProperty(value = "人员基本信息", dataType = "string")
    private String userId;

    @ApiModelProperty(value = "绑定账号类型", dataType = "string")
    private String loginModeId;

    /**
     * Described as the key field of the federated binding. It sits beside loginModeId, which names
     * the kind of binding.
     */
    @ApiModelProperty(value = "绑定联合登录关键字段", dataType = "string")
    private String openId;

    @ApiModelProperty(value = "第三方昵称", dataType = "string")
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginModeId() {
        return loginModeId;
    }

    public void setLoginModeId(String loginModeId) {
        this.loginModeId = loginModeId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
