/*
 * Request body for updating an account, with Lombok accessors and Swagger metadata. It mirrors the
 * create body field for field except that it has no password, so this body cannot carry a new
 * credential.
 */
package com.mirario.goa.thirdparty.poa.admin.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>
 * 帐号更新VO
 * </p>
 */

@ApiModel(value="AdminAccountCreateRequest", description="帐号")
@Getter
@Setter
@ToString
public class AdminAppAccountUpdateRequest implements IApiRequest {
    private static final long serialVersionUID = -3764765516136523550L;

    private String uid;
    private String name;
    private String nameSpelling;
    private String fullNameSpelling;
    private String certificateTypeCode;
    private String certificateNumber;
    private String phoneNumber;
    private String email;
    private String imageUrl;
    private String genderCode;
    private String nationCode;
    private String countryCode;
    private String addressCode;
    private String accountName;
    private Long accountExpiryDateMillis;
    private String organizationCode;
    private String partTimeOrganizationCodes;
    private String identityTypeCode;
    private Boolean activation;
    /**
     * State is a String here, whereas the group create and update requests read by AppGroupService
     * supply an Integer state.
     */
    private String state;
}
