/*
 * Request body a third-party application administrator sends to create an account, with
 * Lombok-generated getters, setters and toString and Swagger model metadata. It carries login
 * credentials, personal and contact details, organization codes, an expiry value, an activation
 * flag and a state.
 */
package com.mirario.goa.thirdparty.poa.admin.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>
 * 帐号创建VO
 * </p>
 */

@ApiModel(value="AdminAccountCreateRequest", description="帐号")
@Getter
@Setter
@ToString
public class AdminAppAccountCreateRequest implements IApiRequest {
    private static final long serialVersionUID = -6958165018886990530L;

    private String uid;
    /**
     * Only the create body carries a password; the update body has no such field.
     */
    private String password;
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
    /**
     * Several part-time organization codes travel in this one String rather than in an array.
     */
    private String partTimeOrganizationCodes;
    private String identityTypeCode;
    private Boolean activation;
    private String state;
}
