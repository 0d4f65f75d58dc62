/*
 * Exposes REST endpoints under /api/v1/security/federations that read, delete and create bindings
 * between a local user and an external login identity (a federation record), leaving storage and
 * lookup to FederationService. The read and delete endpoints that take a userId first query with
 * the value as given. If nothing matches, they treat it as a uid, resolve it through
 * UserService.findUserByUid, and retry with that user's id, so callers may pass either form. Bad
 * input and missing records end in a RuntimeException carrying a message key. The class holds no
 * state beyond its two injected services.
 */
package com.mirario.goa.security.apis.v1;

import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.common.vo.response.IApiResponse;
import com.mirario.goa.security.vo.request.FederationBindRequest;
import com.mirario.goa.security.vo.response.FederationBindResponseData;
import com.mirario.goa.security.vo.response.FederationListResponseData;
import com.mirario.goa.security.vo.response.FederationLoadResponseData;
import com.mirario.goa.security.vo.response.FederationRemoveResponseData;
import com.mirario.goa.user.domain.Federation;
import com.mirario.goa.user.domain.FederationWXOpenid;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.service.FederationService;
import com.mirario.goa.user.service.UserService;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The license annotation sits on the class here, so it applies to every endpoint below; in
 * SecurityPasswordController it sits on one method only.
 */
@LicenseControlSwitch(funcs = {"B-03-02"})
@Api(value = "联合登录帐号", description = "联合登录帐号", tags = "SecurityFederation")
@RestController
@RequestMapping("/api/v1/security/federations")
public class SecurityFederationController {
	
	// Only bind uses this logger, to log the incoming request at debug level.
	private static final Logger log = LoggerFactory.getLogger(SecurityFederationController.class);
	
	// Handles every federation read, delete and bind, plus the WeChat openid lookup in loadByUser.
	@Autowired
	private FederationService federationService;

	// Used only to turn a uid into a user's id: on a lookup miss in the read and delete endpoints,
	// or from userNo in bind.
	@Autowired
	private UserService userService;

	@GetMapping(path = "/userId/{userId}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据userId获取帐号绑定记录", notes = "根据userId获取帐号绑定记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "userId", value = "查询条件 - userId", required = true, dataType = "string", paramType = "path")
	})
	public IApiResponse<FederationListResponseData> loadByUser(
		@PathVariable("userId") String userId
	) 
	{
		if (userId == null || userId.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeUser.userId.must.not.empty");
		}
		
		// 兼容传入账号Id的场景
		List<Federation> federations = federationService.loadByUser(userId);
		// Fallback for callers that pass a uid. For example, if /userId/u123 finds no records, the
		// user whose uid is u123 is looked up and the query is retried with that user's id; userId
		// is reassigned, so the openid lookup below also uses the resolved id.
		if (federations == null || federations.size() == 0) {
			User user = userService.findUserByUid(userId);
			if (user != null) {
				userId = user.getId();
				federations = federationService.loadByUser(userId);
			}
		}
		
		// Both attempts found nothing, or no user has that uid, so the request fails instead of
		// returning an empty list.
		if (federations == null || federations.size() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeUser.from.redis.domain.not.exist");
		}
		
		FederationWXOpenid federationWXOpenid = null;
		// Only the first openweixin record counts: other types are skipped, and the loop stops at
		// that record even if its federatedId is blank, which leaves federationWXOpenid null.
		for (Federation federation : federations) {
			if (!"openweixin".equals(federation.getFederatedType())) {
				continue;
			}
			String wxFederatedId = federation.getFederatedId();
			if (StringUtils.isNotBlank(wxFederatedId)) {
				// Looks up by the possibly resolved userId together with this binding's
				// federatedId.
				federationWXOpenid = federationService.loadWXOpenidByUserFederatedId(userId, wxFederatedId);
			}
			break;
		}
		
		// federationWXOpenid is null when the user has no openweixin binding or that binding has a
		// blank federatedId.
		FederationListResponseData resp = FederationListResponseData.build(federations, federationWXOpenid);
		
		return DefaultApiResponse.build(resp);
	}
	
	@GetMapping(path = "/federatedType/{federatedType}/federatedId/{federatedId}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据federatedType, federatedId获取帐号绑定记录", notes = "根据federatedType, federatedId获取帐号绑定记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "federatedType", value = "查询条件 - federatedType（qq、openweixin、workweixin、alipay、dingtalk）", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "federatedId", value = "查询条件 - federatedId", required = true, dataType = "string", paramType = "path")
	})
	public IApiResponse<FederationLoadResponseData> loadByFederatedTypeId(
		@PathVariable("federatedType") String federatedType,
		@PathVariable("federatedId") String federatedId
	) 
	{
		// Both path values are required, and they must not be empty; no user is involved, so there
		// is no uid fallback here.
		if (federatedType == null || federatedType.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeId.federatedType.must.not.empty");
		}
		if (federatedId == null || federatedId.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeId.federatedId.must.not.empty");
		}
		
		Federation federation = federationService.loadByFederatedTypeId(federatedType, federatedId);
		
		if (federation == null) {
			throw new RuntimeException("exception.loadByFederatedTypeId.from.redis.domain.not.exist");
		}
		
		FederationLoadResponseData resp = FederationLoadResponseData.build(federation);
		
		return DefaultApiResponse.build(resp);
	}

	@GetMapping(path = "/federatedType/{federatedType}/userId/{userId}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据federatedType, userId获取帐号绑定记录", notes = "根据federatedType, userId获取帐号绑定记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "federatedType", value = "查询条件 - federatedType（qq、openweixin、workweixin、alipay、dingtalk）", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "userId", value = "查询条件 - userId", required = true, dataType = "string", paramType = "path")
	})
	public IApiResponse<FederationLoadResponseData> loadByFederatedTypeUser(
		@PathVariable("federatedType") String federatedType,
		@PathVariable("userId") String userId
	) 
	{
		if (federatedType == null || federatedType.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeUser.federatedType.must.not.empty");
		}
		if (userId == null || userId.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeUser.userId.must.not.empty");
		}
		
		Federation federation = federationService.loadByFederatedTypeUser(federatedType, userId);
		
		// 兼容传入账号Id的场景
		if (federation == null) {
			// The same uid fallback as loadByUser, applied to a single record of the requested
			// type; federation stays null if no user has that uid.
			User user = userService.findUserByUid(userId);
			if (user != null) {
				userId = user.getId();
				federation = federationService.loadByFederatedTypeUser(federatedType, userId);
			}
		}
		
		if (federation == null) {
			throw new RuntimeException("exception.loadByFederatedTypeUser.from.redis.domain.not.exist");
		}
		
		FederationLoadResponseData resp = FederationLoadResponseData.build(federation);
		
		return DefaultApiResponse.build(resp);
	}
	
	@DeleteMapping(path = "/federatedType/{federatedType}/userId/{userId}/federatedId/{federatedId}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据federatedType，userId, federatedId删除帐号绑定记录", notes = "根据federatedType，userId, federatedId删除帐号绑定记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "federatedType", value = "查询条件 - federatedType（qq、openweixin、workweixin、alipay、dingtalk）", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "userId", value = "查询条件 - userId", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "federatedId", value = "查询条件 - federatedId", required = true, dataType = "string", paramType = "path")
	})
	public IApiResponse<FederationRemoveResponseData> deleteByFederatedTypeUserId(
		@PathVariable("federatedType") String federatedType,
		@PathVariable("userId") String userId,
		@PathVariable("federatedId") String federatedId
	) 
	{
		// All three path values are required, and the record to delete has to match all three
		// together.
		if (federatedType == null || federatedType.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeUser.federatedType.must.not.empty");
		}
		if (userId == null || userId.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeUser.userId.must.not.empty");
		}
		if (federatedId == null || federatedId.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeId.federatedId.must.not.empty");
		}
		
		// The exact binding is looked up first, so nothing is deleted unless a record matches
		// user, type and federatedId.
		Federation tmp = federationService.loadByUserFederatedTypeId(userId, federatedType, federatedId);
		
		// 兼容传入账号Id的场景
		if (tmp == null) {
			// Retry with the resolved user id when the value given was a uid rather than an id.
			User user = userService.findUserByUid(userId);
			if (user != null) {
				userId = user.getId();
				tmp = federationService.loadByUserFederatedTypeId(userId, federatedType, federatedId);
			}
		}
		
		if (tmp == null) {
			throw new RuntimeException("exception.delete.domain.not.exist");
		}
		
		// The delete happens before the response is built, and the response echoes the record just
		// removed.
		federationService.delete(tmp);
		
		FederationRemoveResponseData resp = FederationRemoveResponseData.build(tmp);
		
		return DefaultApiResponse.build(resp);
	}
	
	@PostMapping(path = "/bind", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "绑定帐号", notes = "绑定帐号")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "federationBindRequest", value = "帐号绑定信息", required = true, dataType = "FederationBindRequest", paramType = "body")
	})
	public IApiResponse<FederationBindResponseData> bind(
		@RequestBody FederationBindRequest federationBindRequest
	) 
	{
		// Logs the whole request object in the form its toString produces.
		log.debug("bind, federationBindRequest is {}", federationBindRequest);
		
		String userId = federationBindRequest.getUserId();
		String federatedType = federationBindRequest.getFederatedType();
		String federatedId = federationBindRequest.getFederatedId();
		String federatedInfo = federationBindRequest.getFederatedInfo();
		String federatedLogo = federationBindRequest.getFederatedLogo();
		// wxType and openid, like federatedInfo and federatedLogo, are not validated here and are
		// passed to the service as given, possibly null.
		String wxType = federationBindRequest.getWxType();
		String openid = federationBindRequest.getOpenid();
		
		// 兼容传入账号Id的场景
		if (StringUtils.isBlank(userId)) {
			// userNo is read only when userId is blank, so a non-blank userId wins even when
			// userNo is also set.
			String userNo = federationBindRequest.getUserNo();
			if (StringUtils.isNotBlank(userNo)) {
				// userNo is resolved as a uid; if no user matches, userId stays blank and the
				// check below rejects the request.
				User user = userService.findUserByUid(userNo);
				if (user != null) {
					userId = user.getId();
				}
			}
		}
		
		// Validation runs after resolution, so a blank value here means neither field identified a
		// user. StringUtils.isBlank also rejects whitespace-only values, which the length checks
		// in the GET endpoints accept.
		if (StringUtils.isBlank(userId)) {
			throw new RuntimeException("exception.bind.userId.must.not.empty");
		}
		if (StringUtils.isBlank(federatedType)) {
			throw new RuntimeException("exception.bind.federatedType.must.not.empty");
		}
		if (StringUtils.isBlank(federatedId)) {
			throw new RuntimeException("exception.bind.federatedId.must.not.empty");
		}
		
		// The response is built from the entity the service returns, not from the request fields.
		Federation entity  = federationService.bind(userId, 
				federatedType, 
				federatedId, 
				federatedInfo,
				federatedLogo,
				wxType,
				openid);
		
		// Wraps the bound entity in the standard response envelope, as every endpoint here does.
		FederationBindResponseData resp = FederationBindResponseData.build(entity);
		
		return DefaultApiResponse.build(resp);
	} 
	
}
