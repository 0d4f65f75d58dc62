/*
 * Carries a single activation flag for account requests and describes it to Swagger through its
 * annotations. As a Serializable bean it can be passed or stored as one object.
 */
package com.mirario.goa.account.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "AccountActivationModel" ,description = "账户激活Model对象")
public class AccountActivationModel implements Serializable {
    private static final long serialVersionUID = 61762214110067671L;
    @ApiModelProperty(value = "是否激活[false:否   true:是];默认是", dataType = "boolean")
    private Boolean activation;

    public Boolean getActivation() {
        return activation;
    }

    public void setActivation(Boolean activation) {
        this.activation = activation;
    }
}
