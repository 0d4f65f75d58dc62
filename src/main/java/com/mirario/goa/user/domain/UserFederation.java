package com.mirario.goa.user.domain;

import com.mirario.goa.common.domain.ABaseDomain;

/** 
 * <p>Title: UserFederation</p>
 */
public class UserFederation extends ABaseDomain {

    private static final long serialVersionUID = -3008700877310116657L;

    private String alipay;

    private String qq;

    private String openweixin;

    private String workweixin;

    private String dingtalk;

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The string is built through the getters, so an overridden getter changes the output.
        // Null fields print as "null", and the base-class fields are not included.
        return "UserFederation(alipay=" + this.getAlipay() + ", qq=" + this.getQq() + ", openweixin=" + this.getOpenweixin() + ", workweixin=" + this.getWorkweixin() + ", dingtalk=" + this.getDingtalk() + ")";
    }

    /**
     * <p>Title: alipay</p>
     *
     * @return the alipay
     */
    public String getAlipay() {
        return alipay;
    }

    /**
     * <p>Title: alipay</p>
     *
     * @param alipay the alipay to set
     */
    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    /**
     * <p>Title: qq</p>
     *
     * @return the qq
     */
    public String getQq() {
        return qq;
    }

    /**
     * <p>Title: qq</p>
     *
     * @param qq the qq to set
     */
    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * <p>Title: openweixin</p>
     *
     * @return the openweixin
     */
    public String getOpenweixin() {
        return openweixin;
    }

    /**
     * <p>Title: openweixin</p>
     *
     * @param openweixin the openweixin to set
     */
    public void setOpenweixin(String openweixin) {
        this.openweixin = openweixin;
    }

    /**
     * <p>Title: workweixin</p>
     *
     * @return the workweixin
     */
    public String getWorkweixin() {
        return workweixin;
    }

    /**
     * <p>Title: workweixin</p>
     *
     * @param workweixin the workweixin to set
     */
    public void setWorkweixin(String workweixin) {
        this.workweixin = workweixin;
    }

    /**
     * <p>Title: dingtalk</p>
     *
     * @return the dingtalk
     */
    public String getDingtalk() {
        return dingtalk;
    }

    /**
     * <p>Title: dingtalk</p>
     *
     * @param dingtalk the dingtalk to set
     */
    public void setDingtalk(String dingtalk) {
        this.dingtalk = dingtalk;
    }
}
