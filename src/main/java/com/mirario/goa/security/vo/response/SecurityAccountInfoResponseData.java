/*
 * Pairs one account model with the set of group identifiers it belongs to. of is the only way to
 * build one, and both fields are final references stored without copying.
 */
package com.mirario.goa.security.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.security.model.SecurityAccountModel;

import java.util.Set;

public class SecurityAccountInfoResponseData implements IApiResponseData {

    private static final long serialVersionUID = 6148168668255052100L;

    //账号信息
    private final SecurityAccountModel account;
    //组标识集合
    private final Set<String> groupIds;

    private SecurityAccountInfoResponseData(SecurityAccountModel account, Set<String> groupIds) {
        this.account = account;
        this.groupIds = groupIds;

    }

    /**
     * Performs no validation, so a null account or null group set is passed straight through to
     * the getters.
     */
    public static SecurityAccountInfoResponseData of(SecurityAccountModel account, Set<String> groupIds) {
        return new SecurityAccountInfoResponseData(account, groupIds);
    }

    public SecurityAccountModel getAccount() {
        return account;
    }

    public Set<String> getGroupIds() {
        return groupIds;
    }
}
