/*
 * Exposes HTTP endpoints for reading, creating, updating, enabling, disabling and deleting
 * application records, and each endpoint delegates to ThirdPartyAppService. Every handler has the
 * same shape: it starts with the success code, calls the service inside a try block, and fills a
 * response-data object with a readable message. For get, create and update it also adds the
 * resulting Application, then wraps code, message and data in a DefaultApiResponse. Any exception
 * from the service is caught and becomes code -1, message "error" and the exception's text in the
 * data, so failures come back in the response body rather than being thrown out of the handler.
 */
package com.mirario.goa.thirdparty.api.v1;

import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.thirdparty.application.service.ThirdPartyAppService;
import com.mirario.goa.thirdparty.domain.Application;
import com.mirario.goa.thirdparty.vo.request.ThirdPartyAppCreateRequest;
import com.mirario.goa.thirdparty.vo.request.ThirdPartyAppUpdateRequest;
import com.mirario.goa.thirdparty.vo.response.ThirdPartyAppCreateResponseData;
import com.mirario.goa.thirdparty.vo.response.ThirdPartyAppDeleteResponseData;
import com.mirario.goa.thirdparty.vo.response.ThirdPartyAppDisableResponseData;
import com.mirario.goa.thirdparty.vo.response.ThirdPartyAppEnableResponseData;
import com.mirario.goa.thirdparty.vo.response.ThirdPartyAppGetResponseData;
import com.mirario.goa.thirdparty.vo.response.ThirdPartyAppUpdateResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Holds no per-request state; each handler keeps its code, message and data in local variables.
 */
@Api(value = "应用的管理", description = "应用的管理", tags = {"ThirdPartyApp"})
@RestController
@RequestMapping(path = "/api/v1/base/thirdparty")
public class ThirdPartyAppController {

    // Only debug-level entry lines are logged; the catch blocks log nothing, so with debug off a
    // failure leaves no trace here.
    private static final Logger log = LoggerFactory.getLogger(ThirdPartyAppController.class);

	// Field-injected by Spring; every handler calls it, so a controller built by hand without
	// injection has this set to null.
	@Autowired
	private ThirdPartyAppService thirdPartyAppService;

	// Looks up one application by the path identifier. If the service yields null, reading its
	// name throws, the catch turns that into code -1, and the data then holds no application.
	@ApiOperation(tags = "ThirdPartyApp", value = "获取应用", notes = "获取应用", nickname = "getApp")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path") })
	@GetMapping(path = "/application/{applicationId}", produces = {
			MediaType.APPLICATION_JSON_VALUE })
	public DefaultApiResponse<ThirdPartyAppGetResponseData> getApp(
			@PathVariable(name = "applicationId") String applicationId) {
        log.debug("AdminAppController.getApp, applicationId={}", applicationId);
		// The code is overwritten only in the catch, and the message stays null until the service
		// call returns, so a thrown exception never leaves a success message behind.
		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;
		ThirdPartyAppGetResponseData data = new ThirdPartyAppGetResponseData();
		try {
			Application application = thirdPartyAppService.selectByApplicationId(applicationId);
			message = DefaultApiResponse.SUCCESS_MESSAGE;
			// The message is built from the stored record; for example, name "Billing" and id
			// "app-01" give "Application [Billing, app-01] geted".
			data.setMessage(String.format("Application [%s, %s] geted",
					application.getName(), application.getApplicationId()));
			data.setApplication(application);
		} catch (Exception e) {
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}
		return new DefaultApiResponse<>(code, message, data);
	}

	// Creates an application from the JSON body. The checks for a blank or duplicate applicationId
	// run in the service and show up here as code -1 with the service's text, e.g. "Application is
	// already exist. create fail.".
	@ApiOperation(tags = "ThirdPartyApp", value = "创建应用", notes = "创建应用", nickname = "createApp")
	@ApiImplicitParams({
	})
	@PostMapping(path = "/application", consumes = { MediaType.APPLICATION_JSON_VALUE }, produces = {
			MediaType.APPLICATION_JSON_VALUE })
	public DefaultApiResponse<ThirdPartyAppCreateResponseData> createApp(
			@RequestBody ThirdPartyAppCreateRequest createRequest) {
        // toString is called eagerly, before the logger checks its level, so the string is built
        // even when debug is off.
        log.debug("AdminAppController.createApp, AdminAppCreateRequest={}", createRequest.toString());
		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;
		ThirdPartyAppCreateResponseData data = new ThirdPartyAppCreateResponseData();
		try {
			Application application = thirdPartyAppService.createApp(createRequest);
			message = DefaultApiResponse.SUCCESS_MESSAGE;
			data.setMessage(String.format("Application [%s, %s] created",
					application.getName(), application.getApplicationId()));
			// Returns the object the service gets back from the repository insert rather than
			// echoing the request.
			data.setApplication(application);
		} catch (Exception e) {
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}
		return new DefaultApiResponse<>(code, message, data);
	}

	// The path identifier selects the record and the body's fields replace the stored ones; the
	// identifier itself is never changed. An omitted enabled flag is stored as false, so an update
	// that leaves it out disables the application.
	@ApiOperation(tags = "ThirdPartyApp", value = "更新应用", notes = "更新应用", nickname = "updateApp")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path") })
	@PutMapping(path = "/application/{applicationId}", consumes = { MediaType.APPLICATION_JSON_VALUE }, produces = {
			MediaType.APPLICATION_JSON_VALUE })
	public DefaultApiResponse<ThirdPartyAppUpdateResponseData> updateApp(
			@PathVariable(name = "applicationId") String applicationId,
			@RequestBody ThirdPartyAppUpdateRequest updateRequest) {
        log.debug("AdminAppController.updateApp, applicationId={}, AdminAppUpdateRequest={}", applicationId, updateRequest.toString());
		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;
		ThirdPartyAppUpdateResponseData data = new ThirdPartyAppUpdateResponseData();
		try {
			Application application = thirdPartyAppService.updateApp(applicationId, updateRequest);
			message = DefaultApiResponse.SUCCESS_MESSAGE;
			data.setMessage(String.format("Application [%s, %s] updated",
					application.getName(), application.getApplicationId()));
			data.setApplication(application);
		} catch (Exception e) {
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}
		return new DefaultApiResponse<>(code, message, data);
	}

	// Sets the enabled flag to true and saves, even if the application was already enabled. Unlike
	// get, create and update, the response data carries only the message, not the Application.
	@ApiOperation(tags = "ThirdPartyApp", value = "启用应用", notes = "启用应用", nickname = "enableApp")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path") })
	@PostMapping(path = "/application/{applicationId}/enable", produces = {
			MediaType.APPLICATION_JSON_VALUE })
	public DefaultApiResponse<ThirdPartyAppEnableResponseData> enableApp(
			@PathVariable(name = "applicationId") String applicationId) {
        log.debug("AdminAppController.enableApp, applicationId={}", applicationId);
		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;
		ThirdPartyAppEnableResponseData data = new ThirdPartyAppEnableResponseData();
		try {
			Application application = thirdPartyAppService.enableApp(applicationId);
			message = DefaultApiResponse.SUCCESS_MESSAGE;
			data.setMessage(String.format("Application [%s, %s] enabled",
					application.getName(), application.getApplicationId()));
		} catch (Exception e) {
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}
		return new DefaultApiResponse<>(code, message, data);
	}

	// Works like enableApp but sets the flag to false; the response likewise holds only the
	// message.
	@ApiOperation(tags = "ThirdPartyApp", value = "禁用应用", notes = "禁用应用", nickname = "disableApp")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path") })
	@PostMapping(path = "/application/{applicationId}/disable", produces = {
			MediaType.APPLICATION_JSON_VALUE })
	public DefaultApiResponse<ThirdPartyAppDisableResponseData> disableApp(
			@PathVariable(name = "applicationId") String applicationId) {
        log.debug("AdminAppController.disableApp, applicationId={}", applicationId);
		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;
		ThirdPartyAppDisableResponseData data = new ThirdPartyAppDisableResponseData();
		try {
			Application application = thirdPartyAppService.disableApp(applicationId);
			message = DefaultApiResponse.SUCCESS_MESSAGE;
			data.setMessage(String.format("Application [%s, %s] disabled",
					application.getName(), application.getApplicationId()));
		} catch (Exception e) {
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}
		return new DefaultApiResponse<>(code, message, data);
	}

	// The service returns quietly when no record matches, so deleting an unknown identifier still
	// yields the success code and "Application [id] deleted". Only an exception from the lookup or
	// the repository delete produces code -1.
	@ApiOperation(tags = "ThirdPartyApp", value = "删除应用", notes = "删除应用", nickname = "deleteApp")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path") })
	@DeleteMapping(path = "/application/{applicationId}", produces = {
			MediaType.APPLICATION_JSON_VALUE })
	public DefaultApiResponse<ThirdPartyAppDeleteResponseData> deleteApp(
			@PathVariable(name = "applicationId") String applicationId) {
        log.debug("AdminAppController.deleteApp, applicationId={}", applicationId);
		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;
		ThirdPartyAppDeleteResponseData data = new ThirdPartyAppDeleteResponseData();
		try {
			thirdPartyAppService.deleteApp(applicationId);
			message = DefaultApiResponse.SUCCESS_MESSAGE;
			// Uses the path identifier because the service returns no record to read a name from.
			data.setMessage(String.format("Application [%s] deleted",
					applicationId));
		} catch (Exception e) {
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}
		return new DefaultApiResponse<>(code, message, data);
	}

}
