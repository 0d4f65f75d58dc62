/*
 * Carries the details of a freeze for one account: a reason type code, a free-text reason, a
 * permanence flag, optional start and end times as strings, and a state code. Apart from field
 * initializers it has no logic. Values are stored exactly as given, with no date parsing and no
 * check of the type or state codes.
 */
package com.mirario.goa.account.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "AccountFreezeModel" ,description = "账户冻结Model对象")
public class AccountFreezeModel implements Serializable{
    private static final long serialVersionUID = -5838870994707649229L;

    @ApiModelProperty("人员账户ID")
    private String accountId;
    @ApiModelProperty("账号冻结类型 [BACKLIST:黑名单 FREEZE:冻结 OTHER:其他]")
    private String reasonType;
    @ApiModelProperty("原因")
    private String reason;
    @ApiModelProperty(value="是否长期冻结[false:否   true:是];默认是",dataType = "boolean")
    private Boolean isForever=true;
    @ApiModelProperty(value = "冻结开始时间[yyyy-MM-dd]，如果为空则默认为当前时间",dataType = "string")
    private String freezeStartTime=null;
    @ApiModelProperty(value = "冻结截止时间[yyyy-MM-dd]",dataType = "string")
    private String freezeEndTime=null;
    @ApiModelProperty("状态[ NORMAL:正常      FREEZE:冻结  ];默认正常状态")
    private String state;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Boolean getIsForever() {
        return isForever;
    }

    public void setIsForever(Boolean isForever) {
        this.isForever = isForever;
    }

    public String getFreezeStartTime() {
        return freezeStartTime;
    }

    public void setFreezeStartTime(String freezeStartTime) {
        this.freezeStartTime = freezeStartTime;
    }

    public String getFreezeEndTime() {
        return freezeEndTime;
    }

    public void setFreezeEndTime(String freezeEndTime) {
        this.freezeEndTime = freezeEndTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
