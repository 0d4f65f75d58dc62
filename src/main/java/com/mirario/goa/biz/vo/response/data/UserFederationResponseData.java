/*
 * Copies five identifier strings from a UserFederation into a response payload, field by field.
 */
package com.mirario.goa.biz.vo.response.data;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.UserFederation;

/**
 * 用户联合账号
 */
public class UserFederationResponseData implements IApiResponseData {

    /**
     * Fixed version for Java serialization; changing the fields without keeping this value in mind
     * can break reading of earlier serialized forms.
     */
    private static final long serialVersionUID = -8618925101660909192L;

    /** 支付宝 */
    private String alipay;
    /** QQ */
    private String qq;
    /** 开放平台微信 */
    private String openweixin;
    /** 工作微信 */
    private String workweixin;
    /** 钉钉 */
    private String dingtalk;

    /**
     * Reads each of the five getters once, so the argument must be non-null. A null value on the
     * source gives null in the same field here, because the setters store values unchanged.
     */
    public static UserFederationResponseData of(UserFederation userFederation) {
        UserFederationResponseData data = new UserFederationResponseData();
        data.setAlipay(userFederation.getAlipay());
        data.setQq(userFederation.getQq());
        data.setOpenweixin(userFederation.getOpenweixin());
        data.setWorkweixin(userFederation.getWorkweixin());
        data.setDingtalk(userFederation.getDingtalk());
        return data;
    }

    public String getAlipay() {
        return alipay;
    }

    /**
     * The setters accept any value, including null, and of relies on them to fill the fields.
     */
    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getOpenweixin() {
        return openweixin;
    }

    public void setOpenweixin(String openweixin) {
        this.openweixin = openweixin;
    }

    public String getWorkweixin() {
        return workweixin;
    }

    public void setWorkweixin(String workweixin) {
        this.workweixin = workweixin;
    }

    public String getDingtalk() {
        return dingtalk;
    }

    public void setDingtalk(String dingtalk) {
        this.dingtalk = dingtalk;
    }
}
