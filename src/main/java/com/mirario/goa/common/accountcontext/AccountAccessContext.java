/*
 * Holds one record of who accessed which URL, when, and from what terminal type, OS, browser and
 * IP, as a serializable bean with Swagger property descriptions. The six-argument constructor
 * stamps the time itself. The no-argument constructor plus setters leave every field, time
 * included, null until it is set. AccountRequestContext keeps one such record per thread.
 */
package com.mirario.goa.common.accountcontext;

import com.mirario.goa.common.enums.MachineType;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;

@Deprecated
public class AccountAccessContext implements Serializable {

    /**
     * Fixed serialization version; if it changes, data serialized under the old value can no
     * longer be read back into this class.
     */
    private static final long serialVersionUID = 4860282677493967797L;

    @ApiModelProperty(value = "人员账号")
    private String accountName;

    /**
     * Only field with a JPA column mapping, declaring a varchar of at most 300 characters.
     */
    @Column(name = "URL", columnDefinition = "varchar(300) comment '请求地址'")
    @ApiModelProperty(value = "请求地址")
    private String url;

    @ApiModelProperty(value = "操作时间", dataType = "date")
    private Date time;

    @ApiModelProperty(value = "终端类型  [PC：电脑   PHONE：手机    PAD ：平板] ")
    private MachineType machineType;

    @ApiModelProperty(value = "操作系统")
    private String os;

    @ApiModelProperty(value = "浏览器")
    private String browser;

    @ApiModelProperty(value = "IP地址")
    private String ip;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public MachineType getMachineType() {
        return machineType;
    }

    public void setMachineType(MachineType machineType) {
        this.machineType = machineType;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public AccountAccessContext() {

    }

    public AccountAccessContext(String accountName, String url, MachineType machineType, String os, String browser, String ip) {
        this.accountName = accountName;
        this.url = url;
        // The time is read from the clock at construction rather than passed in, so it records
        // when the context was built.
        this.time = new Date();
        this.machineType = machineType;
        this.os = os;
        this.browser = browser;
        this.ip = ip;
    }

    @Override
    public String toString() {
        // Calls name() on machineType, so machineType must be non-null here or a
        // NullPointerException is thrown; the other fields just print as null when unset.
        return "ReqestLogInfo [accountName=" + accountName + ", url=" + url + ", time=" + time + ", machineType=" + machineType.name() + ", os=" + os + ", browser=" + browser + ", ip=" + ip + "]";
    }
}
