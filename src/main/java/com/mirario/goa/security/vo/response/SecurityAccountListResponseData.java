/*
 * Wraps a list of account models for a list response. The private constructor makes of the only
 * factory, and the list is kept as the same reference the caller passed.
 */
package com.mirario.goa.security.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.security.model.SecurityAccountModel;

import java.util.List;

public class SecurityAccountListResponseData implements IApiResponseData {

    private static final long serialVersionUID = 3123251825474839288L;

    private final List<SecurityAccountModel> accounts;

    private SecurityAccountListResponseData(List<SecurityAccountModel> accounts) {
        this.accounts = accounts;
    }

    /**
     * An empty or null list is accepted unchanged; the response then carries no accounts or a null
     * list.
     */
    public static SecurityAccountListResponseData of(List<SecurityAccountModel> accounts) {
        SecurityAccountListResponseData data = new SecurityAccountListResponseData(accounts);

        return data;
    }

    public List<SecurityAccountModel> getAccounts() {
        return accounts;
    }
}
