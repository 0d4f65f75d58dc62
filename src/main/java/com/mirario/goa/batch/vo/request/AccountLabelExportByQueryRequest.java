/*
 * Holds the six filter fields of an account-label export-by-query request, all Strings, and
 * flattens them into an export parameter map. Nothing is validated; ids and names are passed on as
 * received.
 */
package com.mirario.goa.batch.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 按查询条件导出账号标签关联信息列表（异步导出）
 */
public class AccountLabelExportByQueryRequest implements IApiRequest {
    private static final long serialVersionUID = -9026047242423977429L;

    /**
     * labelId and labelName, like accountId and accountName, are separate properties, and each
     * becomes its own key when set.
     */
    private String labelId;

    private String accountId;

    private String labelName;

    private String accountName;

    private String userName;

    private String titleNames;

    /**
     * The fastjson round trip keeps only non-null properties, so labelId "1" plus userName "u"
     * produces {labelId=1, userName=u} in a new HashMap.
     */
    public Map<String, Object> toQuerys() {
        Map<String, Object> querys = new HashMap<>();
        JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(this));
        querys.putAll(json);

        return querys;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getUserName() {
        return userName;
    }

    public String getTitleNames() {
        return titleNames;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTitleNames(String titleNames) {
        this.titleNames = titleNames;
    }
}
