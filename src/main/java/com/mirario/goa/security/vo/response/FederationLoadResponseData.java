/*
 * Response data for loading one federation record, shaped like a Federation plus an id. build
 * fills an empty instance from the entity through DomainUtils.copy.
 */
package com.mirario.goa.security.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.Federation;

public class FederationLoadResponseData extends Federation implements IApiResponseData {

    private static final long serialVersionUID = -524441736480681057L;

    private String id;

    private FederationLoadResponseData() {
    }

    public static FederationLoadResponseData build(Federation entity) {

        FederationLoadResponseData accountLoadResponse = new FederationLoadResponseData();

        // Returns the cast result of copy, so it depends on copy handing back the instance passed
        // as its target.
        return (FederationLoadResponseData) DomainUtils.copy(entity, accountLoadResponse);

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
