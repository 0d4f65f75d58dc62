/*
 * Represents one row of an account batch-operation spreadsheet: an account name, an operation type
 * and its value, each bound to a column by XlsField, plus an error message column.
 */
package com.mirario.goa.account.dto;

import com.mirario.goa.common.annotations.XlsField;

import java.io.Serializable;

/**
 * 账号批量操作Excel对象
 */
public class AccountOperateXls  implements Serializable {

    private static final long serialVersionUID = -6078966584077539486L;

    @XlsField(name = "账号")
    private String accountName;

    /**
     * Operation type and value are both free text; this class does not check them against each
     * other.
     */
    @XlsField(name = "操作类型")
    private String operateType;

    @XlsField(name = "操作值")
    private String value;

    @XlsField(name = "错误信息")
    private String errorMsg;

    /**
     * Prints the account name, operation type and value, leaving errorMsg out.
     */
    @Override
    public String toString() {
        return "AccountOperateXls{" +
                "accountName='" + accountName + '\'' +
                ", operateType='" + operateType + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
