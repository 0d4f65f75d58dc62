/*
 * Exposes two application-scoped account endpoints under /v1/admin: POST creates an account and
 * PUT updates one. Each handler logs the request body, hands the path variables and body to
 * AppAccountService, and wraps the outcome in a DefaultApiResponse. If the service throws any
 * Exception, the handler does not propagate it. It returns a body with code -1, message "error"
 * and the exception text in the data object. On success, the data message names the account the
 * service returned. The only state is the injected service and the logger.
 */
package com.mirario.goa.thirdparty.poa.admin.apis.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.thirdparty.poa.admin.application.service.AppAccountService;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppAccountCreateRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppAccountUpdateRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.response.AdminAppAccountCreateResponseData;
import com.mirario.goa.thirdparty.poa.admin.vo.response.AdminAppAccountUpdateResponseData;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.Authorization;
import io.swagger.annotations.AuthorizationScope;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 应用帐号管理
 */
@LicenseControlSwitch(funcs = "B-04-03")
@Api(value = "应用的帐号管理", description = "应用的帐号管理", tags = {"AdminAppAccount"})
@RestController
@RequestMapping(path = "/v1/admin")
public class AdminAppAccountController {

	// Used only at debug level, to record the incoming request bodies.
	private static final Logger log = LoggerFactory.getLogger(AdminAppAccountController.class);

	// Field-injected service that performs the actual create and update; this controller adds only
	// response wrapping around it.
	@Autowired
	private AppAccountService appAccountService;

	@ApiOperation(tags = {"AdminAppAccount"}, value = "创建应用的帐号", notes = "创建应用的帐号", nickname = "createAppAccount", authorizations = {
			@Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:adminAppAccountWrite", description = "写入应用的帐号") })
			}
	)
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path"),
	})
	@PostMapping(path = "/application/{applicationId}/accounts", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<AdminAppAccountCreateResponseData> createAppAccount(@PathVariable(name = "applicationId", required = true) String applicationId,
			@RequestBody AdminAppAccountCreateRequest request) {
		// Runs before the try block, so an exception raised while building this log line is not
		// turned into a code -1 response.
		log.debug("AdminAppAccountController.createAppAccount, AdminAppAccountCreateRequest={}", request.toString());

		// The code starts as success and is overwritten only in the catch branch; the message
		// stays null until one branch assigns it.
		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;

		// Built before the try so both the success and failure branches can fill in its message.
		AdminAppAccountCreateResponseData data = new AdminAppAccountCreateResponseData();
		try {
			// The account the service returns is used only for its name, e.g. a returned name
			// "alice" yields "Account [alice] created".
			Account account = appAccountService.createAccount(applicationId, request);

			message = DefaultApiResponse.SUCCESS_MESSAGE;
			data.setMessage(String.format("Account [%s] created", account.getAccountName()));
		} catch(Exception e) {
			// Any Exception, checked or runtime, lands here; e.getMessage() may be null, in which
			// case the data message is null too.
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}

		return new DefaultApiResponse<AdminAppAccountCreateResponseData>(code, message, data);
	}

	@ApiOperation(tags = {"AdminAppAccount"}, value = "更新应用的帐号", notes = "更新应用的帐号", nickname = "updateAppAccount", authorizations = {
			@Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:adminAppAccountWrite", description = "写入应用的帐号") })
			}
	)
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path"),
	})
	@PutMapping(path = "/application/{applicationId}/accounts/{id}", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<AdminAppAccountUpdateResponseData> updateAppAccount(@PathVariable(name = "applicationId", required = true) String applicationId,
			@PathVariable(name = "id", required = true) String id,
			@RequestBody AdminAppAccountUpdateRequest updateRequest) {
		log.debug("AdminAppAccountController.updateAppAccount, AdminAppAccountUpdateRequest={}", updateRequest.toString());

		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;

		AdminAppAccountUpdateResponseData data = new AdminAppAccountUpdateResponseData();
		try {
			// Both applicationId and the account id from the path go to the service, which alone
			// decides how the id is matched within the application.
			Account account = appAccountService.updateAccount(applicationId, id, updateRequest);

			message = DefaultApiResponse.SUCCESS_MESSAGE;
			data.setMessage(String.format("Account [%s] updated", account.getAccountName()));
		} catch(Exception e) {
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}

		return new DefaultApiResponse<AdminAppAccountUpdateResponseData>(code, message, data);
	}
}
