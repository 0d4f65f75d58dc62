/*
 * Bundles a group of account ID strings with one set of freeze details, so a single request object
 * can name several accounts together with one AccountFreezeModel.
 */
package com.mirario.goa.account.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "AccountBatchModel",description = "批量操作Model对象")
public class AccountBatchModel implements Serializable {
    private static final long serialVersionUID = 8656673718135073247L;

    @ApiModelProperty("账号ID数组")
    private String[] ids;
    @ApiModelProperty("账号冻结信息")
    private AccountFreezeModel accountFreezeModel;

    public String[] getIds() {
        return ids;
    }

    public void setIds(String[] ids) {
        this.ids = ids;
    }

    public AccountFreezeModel getAccountFreezeModel() {
        return accountFreezeModel;
    }

    public void setAccountFreezeModel(AccountFreezeModel accountFreezeModel) {
        this.accountFreezeModel = accountFreezeModel;
    }
}
