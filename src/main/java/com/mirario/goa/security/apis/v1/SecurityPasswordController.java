/*
 * Provides two POST endpoints under /api/v1/security/accounts that check a raw password for an
 * account named in the request body. Both load the account with
 * SecurityAccountService.loadByAccountName and pass the result to SecurityPasswordService.
 * verifyAccountPassword compares the raw password with the account's stored password and reports
 * success when the service returns no error message. detectPassword returns a numeric status
 * together with any warnings the service writes into a buffer supplied by the caller.
 */
package com.mirario.goa.security.apis.v1;

import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.service.SecurityAccountService;
import com.mirario.goa.security.service.SecurityPasswordService;
import com.mirario.goa.security.vo.request.SecurityPasswordDetectRequest;
import com.mirario.goa.security.vo.request.SecurityPasswordVerifyRequest;
import com.mirario.goa.security.vo.response.SecurityPasswordDetectResponseData;
import com.mirario.goa.security.vo.response.SecurityPasswordVerifyResponseData;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "密码验证", description = "密码验证", tags = "SecurityPassword")
@RestController
@RequestMapping("/api/v1/security/accounts")
public class SecurityPasswordController {
	
	@Autowired
	private SecurityAccountService securityAccountService;
	
	@Autowired
	private SecurityPasswordService securityPasswordService;
	
	@ApiOperation(tags = "SecurityPassword", value = "验证帐号密码", notes = "验证帐号密码", nickname = "verifyAccountPassword")
	@PostMapping(path = "/verifyAccountPassword", consumes = "application/json", produces = "application/json")
	public DefaultApiResponse<SecurityPasswordVerifyResponseData> verifyAccountPassword(
		@RequestBody SecurityPasswordVerifyRequest request
	) {
		// No field of the request is validated here; both values go straight to the services.
		String accountName = request.getAccountName();
		String rawPassword = request.getRawPassword();
		
		// The same model supplies both the account argument and the stored password for the check
		// below.
		SecurityAccountModel  securityAccountModel = securityAccountService.loadByAccountName(accountName);
		// warning is never reassigned in this method, so every verify response carries a null
		// warning.
		String warning = null;
		String error = null;
		
		// checkPassword reports success by returning null; any non-null string is the error
		// message and is passed through to the response.
		error = securityPasswordService.checkPassword(securityAccountModel, rawPassword, securityAccountModel.getPassword());
		
		// result is true exactly when no error came back; for example, an error string yields
		// result false with that error attached.
		boolean result = error == null;
		SecurityPasswordVerifyResponseData data = SecurityPasswordVerifyResponseData.of(result, warning, error);
		
		return new DefaultApiResponse<>(data);
	}
	
	/**
	 * Only this endpoint carries a license annotation; verifyAccountPassword has none, and neither
	 * does the class.
	 */
	@LicenseControlSwitch(funcs = {"B-03-03"})
	@ApiOperation(tags = "SecurityPassword", value = "检测密码", notes = "检测密码", nickname = "detectPassword")
	@PostMapping(path = "/detectPassword", consumes = "application/json", produces = "application/json")
	public DefaultApiResponse<SecurityPasswordDetectResponseData> detectPassword(
		@RequestBody SecurityPasswordDetectRequest request
	) {
		String accountName = request.getAccountName();
		String rawPassword = request.getRawPassword();
		
		SecurityAccountModel  securityAccountModel = securityAccountService.loadByAccountName(accountName);
		// Passed to detectPassword as an out-parameter that the service may append warning text
		// to. Whatever it holds afterwards, including an empty string, goes into the response.
		StringBuilder warning = new StringBuilder();
		
		// The int status is passed to the response unchanged; its meaning is defined by
		// SecurityPasswordService.
		int passwordStatus = 
				securityPasswordService.detectPassword(securityAccountModel, rawPassword, warning);
		
		SecurityPasswordDetectResponseData data = SecurityPasswordDetectResponseData.of(passwordStatus, warning.toString());
		
		return new DefaultApiResponse<>(data);
	}

}
