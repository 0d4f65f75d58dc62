package com.mirario.goa.organization.constant;

/**
 * 组织机构常量
 *
 */
public class OrganizationConstants {

    /**
     * 行政业务根组织机构ID
     */
    public static final String ADMINISTRATIVE_ROOT_ORGANIZATION_ID="0";
}
