package com.mirario.goa.thirdparty.poa.admin.apis.v1;

import com.mirario.institute.license.LicenseControlSwitch;

/**
 * 应用的组织管理
 */
@LicenseControlSwitch(funcs = "B-04-03")
public class AdminAppOrganizationController {
}
