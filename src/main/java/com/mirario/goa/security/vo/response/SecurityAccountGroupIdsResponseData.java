/*
 * Wraps a set of group identifiers for an account response. Instances come only from of, and the
 * set is stored and returned as the same reference.
 */
package com.mirario.goa.security.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.Set;

public class SecurityAccountGroupIdsResponseData implements IApiResponseData {

    private static final long serialVersionUID = -8957184086046154541L;

    //组标识集合
    private final Set<String> groupIds;

    private SecurityAccountGroupIdsResponseData(Set<String> groupIds) {
        this.groupIds = groupIds;
    }

    /**
     * The caller should not mutate the set after passing it in if the response must stay stable.
     */
    public static SecurityAccountGroupIdsResponseData of(Set<String> groupIds) {
        return new SecurityAccountGroupIdsResponseData(groupIds);
    }

    public Set<String> getGroupIds() {
        return groupIds;
    }
}
