/*
 * Request body for verifying an account's credentials, holding the account name and the plaintext
 * password as sent. Neither field is checked here, so the verifying code has to handle null or
 * blank values.
 */
package com.mirario.goa.security.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "SecurityPasswordVerifyRequest", description = "验证帐号密码")
public class SecurityPasswordVerifyRequest implements IApiRequest {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("帐号名")
    private String accountName;

    /**
     * The password is held as given. This class defines no toString of its own, so the default
     * text leaves the value out.
     */
    @ApiModelProperty("明文密码")
    private String rawPassword;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getRawPassword() {
        return rawPassword;
    }

    public void setRawPassword(String rawPassword) {
        this.rawPassword = rawPassword;
    }
}
