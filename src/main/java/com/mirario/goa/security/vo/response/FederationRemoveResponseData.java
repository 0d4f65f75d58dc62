/*
 * Response for removing a federation record. Unlike the bind and load responses, it does not
 * extend Federation, so id is its only property. build fills that id from the entity through
 * DomainUtils.copy.
 */
package com.mirario.goa.security.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.Federation;

import javax.persistence.Id;

public class FederationRemoveResponseData implements IApiResponseData {

    private static final long serialVersionUID = 8510464738198696332L;

    @Id
    private String id;

    private FederationRemoveResponseData() {
    }

    public static FederationRemoveResponseData build(Federation entity) {

        FederationRemoveResponseData federationRemoveResponse = new FederationRemoveResponseData();

        // The cast succeeds only if copy returns the target instance it was given, not some new
        // object.
        return (FederationRemoveResponseData) DomainUtils.copy(entity, federationRemoveResponse);

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
