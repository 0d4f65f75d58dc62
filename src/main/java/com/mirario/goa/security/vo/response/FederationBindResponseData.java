/*
 * Response data shaped like a Federation plus its own id field. build starts from an empty
 * instance and has DomainUtils.copy fill it from the entity.
 */
package com.mirario.goa.security.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.Federation;

public class FederationBindResponseData extends Federation implements IApiResponseData {

    private static final long serialVersionUID = -6621077928900151926L;

    private String id;

    private FederationBindResponseData() {
    }

    public static FederationBindResponseData build(Federation entity) {

        FederationBindResponseData federationCreateResponse = new FederationBindResponseData();

        // The cast requires that copy returns the target object passed as its second argument. Any
        // other returned type fails here with ClassCastException.
        return (FederationBindResponseData) DomainUtils.copy(entity, federationCreateResponse);

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
