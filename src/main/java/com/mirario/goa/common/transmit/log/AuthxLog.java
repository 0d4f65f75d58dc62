/*
 * Serializable payload with Lombok accessors that the Feign interceptor writes and the filter
 * reads as JSON in the X-Authx-Log header, holding uid, primary-log flag, gateway, IP and user
 * agent.
 */
package com.mirario.goa.common.transmit.log;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AuthxLog implements Serializable {

    private static final long serialVersionUID = 4830609074813304852L;

    @ApiModelProperty("uid")
    private String uid;

    @ApiModelProperty("主日志")
    private Boolean primaryLog;

    @ApiModelProperty("网关来源")
    private String gateway;

    @ApiModelProperty("ip")
    private String Ip;

    @ApiModelProperty("客户端信息(设备信息)")
    private String userAgent;

}
