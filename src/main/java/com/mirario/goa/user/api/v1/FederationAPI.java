/*
 * Exposes REST endpoints for records that link a user account to a third-party login identity: a
 * paged query, lookups by record id, by type plus external id and by type plus user, and create,
 * update, delete, bind and a batch query. Each handler checks its inputs, calls the service and
 * wraps the result in a typed response object passed to DefaultApiResponse.build. Every write
 * (create, update, both deletes, bind) first looks up the user to build readable audit text and
 * sends it through the audit callback, then asks the service to make the change. Lookups and
 * deletes keyed by user first try the value as a stored user id, then treat it as a uid and retry
 * with the resolved id. Failures are thrown as RuntimeException carrying a message key rather than
 * returned as an empty response.
 */
package com.mirario.goa.user.api.v1;

import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.common.vo.response.IApiResponse;
import com.mirario.goa.user.domain.Federation;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.FederationBatchQuery;
import com.mirario.goa.user.dto.FederationBatchQueryResult;
import com.mirario.goa.user.repo.FederationRepository;
import com.mirario.goa.user.service.FederationService;
import com.mirario.goa.user.service.UserService;
import com.mirario.goa.user.vo.request.FederationBindRequest;
import com.mirario.goa.user.vo.request.FederationCreateRequest;
import com.mirario.goa.user.vo.request.FederationQueryRequest;
import com.mirario.goa.user.vo.request.FederationUpdateRequest;
import com.mirario.goa.user.vo.response.FederationBatchQueryResultList;
import com.mirario.goa.user.vo.response.FederationCreateResponseData;
import com.mirario.goa.user.vo.response.FederationLoadResponseData;
import com.mirario.goa.user.vo.response.FederationQueryResponseData;
import com.mirario.goa.user.vo.response.FederationRemoveResponseData;
import com.mirario.goa.user.vo.response.FederationUpdateResponseData;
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
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * All handlers are mounted under /api/v1/base/federation, and the license switch is declared once
 * for the whole class. The controller holds only injected collaborators, so handlers share no
 * per-request state.
 */
@LicenseControlSwitch(funcs = "B-02-11")
@Api(value = "联合登录帐号绑定记录操作",tags = "联合登录帐号绑定记录的操作接口")
@RestController
@RequestMapping("/api/v1/base/federation")
public class FederationAPI {
	
	private static final Logger log = LoggerFactory.getLogger(FederationAPI.class);
	
	/**
	 * Every read and write of records goes through this service, except batchQuery.
	 */
	@Autowired
	private FederationService federationService;

	/**
	 * Used to get a display name and id for audit text, and to turn a uid or userNo into a stored
	 * user id through findUserByUid.
	 */
	@Autowired
	private UserService userService;

	/**
	 * Used only by batchQuery, which goes straight to the repository instead of the service.
	 */
	@Autowired
	private FederationRepository federationRepository;

	/**
	 * Each write handler calls this at most once, always before the service makes the change.
	 */
	@Autowired
	private AuthxLogCallback authxLogCallback;

	/**
	 * 根据查询条件获取分页列表
	 * @param federationQueryRequest
	 * @return IApiResponse<FederationQueryResponseData>
	 */
	@GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据查询条件获取分页列表", notes = "根据查询条件获取帐号绑定记录分页列表")
	@ApiImplicitParams({
		// These annotations only document the query string for Swagger; their defaults are not
		// applied here. Spring binds the query parameters into FederationQueryRequest because the
		// parameter has no @RequestBody, and the mapBean[...] keys fill the map returned by
		// getMapBean.
		@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
		@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
		@ApiImplicitParam(name = "mapBean[deleted]", value = "查询条件 - 删除状态 (精确)", required = false, dataType = "boolean", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[userId]", value = "查询条件 - 用户ID(精确)", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[federatedType]", value = "查询条件 - 第三方联合登录的名称(精确)", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[federatedId]", value = "查询条件 - 第三方ID(精确)", required = false, dataType = "string", paramType = "query")
		})
	public IApiResponse<FederationQueryResponseData> list(FederationQueryRequest federationQueryRequest) {
		
		log.debug("AdminAccountWebApi.list");
		
		// Ordering comes from getOrderBy, which the documented parameters above do not list but
		// which is still passed through to the service.
		Page<Federation> page = federationService.selectPageList(
				federationQueryRequest.getPageIndex(), federationQueryRequest.getPageSize(), 
				federationQueryRequest.getMapBean(), federationQueryRequest.getOrderBy());
		
		// The response is built from the page and then given the request through of(), so both
		// reach the response object.
		FederationQueryResponseData resp = FederationQueryResponseData
				.build(page)
				.of(federationQueryRequest);
		return DefaultApiResponse.build(resp);
	}

	/**
	 * 根据ID获取帐号绑定记录
	 * @param id
	 * @return IApiResponse<FederationLoadResponseData>
	 */
	@GetMapping(path = { "/{id}" }, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据ID获取帐号绑定记录", notes = "根据ID获取帐号绑定记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "查询条件 - ID", required = true, dataType = "string", paramType = "path")
		})
	public IApiResponse<FederationLoadResponseData> get(@PathVariable("id") String id) {
		
		// Only null or zero length is rejected; an id of spaces passes and goes on to the lookup,
		// unlike bind, which uses isBlank.
		if (id == null || id.length() == 0) {
			throw new RuntimeException("exception.get.id.must.not.empty");
		}
		
		Federation federation = federationService.selectById(id);
		// A missing record raises an exception carrying a message key; no empty body is returned.
		if (federation == null) {
			throw new RuntimeException("exception.get.domain.not.exist");
		}
		
		FederationLoadResponseData resp = FederationLoadResponseData.build(federation);
		return DefaultApiResponse.build(resp);
	}

	/**
	 * 创建帐号绑定记录
	 * @param federationCreateRequest
	 * @return IApiResponse<FederationCreateResponseData>
	 */
	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.CREATED)
	@ResponseBody
	@ApiOperation(value = "创建帐号绑定记录", notes = "创建帐号绑定记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "federationCreateRequest", value = "帐号绑定", required = true, dataType = "FederationCreateRequest", paramType = "body")
		})
	public IApiResponse<FederationCreateResponseData> create(@RequestBody FederationCreateRequest federationCreateRequest) {

		// findUser may return null, and every use below falls back to the raw userId from the
		// request.
		User user = userService.findUser(federationCreateRequest.getUserId());

		// Worked example: userId "u1" with no matching user, federatedType "T", federatedInfo "I"
		// gives 用户【u1】绑定【T】【I】; a found user puts its name in place of "u1".
		String logContent = "用户【" + (user == null ? federationCreateRequest.getUserId() : user.getName()) + "】绑定【" + federationCreateRequest.getFederatedType() + "】【" + federationCreateRequest.getFederatedInfo() + "】";

		// The audit entry goes out before the entity is built or inserted, so an insert that then
		// throws still leaves this entry sent. The subject id is the found user's id, or the
		// request userId when no user is found.
		authxLogCallback.sendAuthxLog(com.mirario.goa.common.authx.log.enums.Level.GENERAL.name(), logContent, com.mirario.goa.common.authx.log.enums.OperateType.ADD.name(), com.mirario.goa.common.authx.log.enums.DataType.USER.name(),com.mirario.goa.common.authx.log.enums.OperateDataType.USER.name(),user==null?federationCreateRequest.getUserId():user.getId(), Thread.currentThread().getStackTrace()[1]);

		Federation entity = federationCreateRequest.buildEntity();
		// Sets a fixed add-account marker on every created entity.
		entity.setAddAccount("1");
		// The response is built from the entity the service returns, not from the one built from
		// the request.
		entity = federationService.insert(entity);
		
		FederationCreateResponseData resp = FederationCreateResponseData.build(entity);
		return DefaultApiResponse.build(resp);
	}
	
	/**
	 * 更新帐号绑定记录
	 * @param federationUpdateRequest
	 * @return IApiResponse<FederationUpdateResponseData>
	 */
	@PutMapping(produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "更新帐号绑定记录", notes = "更新帐号绑定记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "federationUpdateRequest", value = "帐号绑定", required = true, dataType = "FederationUpdateRequest", paramType = "body")
		})
	public IApiResponse<FederationUpdateResponseData> update(@RequestBody FederationUpdateRequest federationUpdateRequest) {

		// Audit text is built the same way as in create, with the same 绑定 wording, but the operate
		// type below is UPDATE.
		User user = userService.findUser(federationUpdateRequest.getUserId());

		String logContent = "用户【" + (user == null ? federationUpdateRequest.getUserId() : user.getName()) + "】绑定【" + federationUpdateRequest.getFederatedType() + "】【" + federationUpdateRequest.getFederatedInfo() + "】";

		// Sent before the id and existence checks, so a request rejected below for an empty or
		// unknown id has still produced an audit entry.
		authxLogCallback.sendAuthxLog(com.mirario.goa.common.authx.log.enums.Level.GENERAL.name(), logContent, com.mirario.goa.common.authx.log.enums.OperateType.UPDATE.name(), com.mirario.goa.common.authx.log.enums.DataType.USER.name(),com.mirario.goa.common.authx.log.enums.OperateDataType.USER.name(),user==null?federationUpdateRequest.getUserId():user.getId(), Thread.currentThread().getStackTrace()[1]);

		Federation entity = federationUpdateRequest.buildEntity();
		// PUT has no path id, so the record id must come from the request body.
		if (entity.getId() == null || entity.getId().length() == 0) {
			throw new RuntimeException("exception.update.id.must.not.empty");
		}
		
		// The stored record must exist before merging; its absence raises a message-keyed
		// exception.
		Federation tmp = federationService.selectById(entity.getId());
		if (tmp == null) {
			throw new RuntimeException("exception.update.domain.not.exist");
		}
		// DomainUtils.merge combines the entity built from the request (first argument) with the
		// stored record (second), and the result is cast back to Federation before saving.
		entity = (Federation) DomainUtils.merge(entity, tmp);
		// Sets a fixed edit-account marker on every update.
		entity.setEditAccount("1");
		entity = federationService.update(entity);
		
		FederationUpdateResponseData resp = FederationUpdateResponseData.build(entity);
		return DefaultApiResponse.build(resp);
	}

	/**
	 * 根据ID删除帐号绑定记录
	 * @param id
	 * @return IApiResponse<FederationRemoveResponseData>
	 */
	@DeleteMapping(path = { "/{id}" }, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据ID删除帐号绑定记录", notes = "根据ID删除帐号绑定记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "查询条件 - ID (精确)", required = true, dataType = "string", paramType = "path")
		})
	public IApiResponse<FederationRemoveResponseData> delete(@PathVariable("id") String id) {
		
		// Checks and loads happen before any audit, so this path sends no audit entry for an empty
		// or unknown id.
		if (id == null || id.length() == 0) {
			throw new RuntimeException("exception.delete.id.must.not.empty");
		}
		
		Federation tmp = federationService.selectById(id);
		if (tmp == null) {
			throw new RuntimeException("exception.delete.domain.not.exist");
		}

		// The audit text uses the stored record's user, type and info, not request data, since
		// DELETE carries only the id.
		User user = userService.findUser(tmp.getUserId());

		String logContent = "用户【" + (user == null ? tmp.getUserId() : user.getName()) + "】绑定【" + tmp.getFederatedType() + "】【" + tmp.getFederatedInfo() + "】";

		authxLogCallback.sendAuthxLog(com.mirario.goa.common.authx.log.enums.Level.GENERAL.name(), logContent, com.mirario.goa.common.authx.log.enums.OperateType.DELETE.name(), com.mirario.goa.common.authx.log.enums.DataType.USER.name(),com.mirario.goa.common.authx.log.enums.OperateDataType.USER.name(),user==null?tmp.getUserId():user.getId(), Thread.currentThread().getStackTrace()[1]);

		// The loaded record is deleted, and the response is built from the same in-memory object,
		// so the client sees the record's values from before deletion.
		federationService.delete(tmp);
		
		FederationRemoveResponseData resp = FederationRemoveResponseData.build(tmp);
		return DefaultApiResponse.build(resp);
	}

	/**
	 * 根据federatedType, federatedId获取帐号绑定记录
	 * @param federatedType
	 * @param federatedId
	 * @return IApiResponse<FederationLoadResponseData>
	 */
	@GetMapping(path = { "/federatedType/{federatedType}/federatedId/{federatedId}" }, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据federatedType, federatedId获取帐号绑定记录", notes = "根据federatedType, federatedId获取帐号绑定记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "federatedType", value = "查询条件 - federatedType", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "federatedId", value = "查询条件 - federatedId", required = true, dataType = "string", paramType = "path")
		})
	public IApiResponse<FederationLoadResponseData> loadByFederatedTypeId(@PathVariable("federatedType") String federatedType, @PathVariable("federatedId") String federatedId) {
		
		// Both path values are required, and each empty one has its own message key.
		if (federatedType == null || federatedType.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeId.federatedType.must.not.empty");
		}
		
		if (federatedId == null || federatedId.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeId.federatedId.must.not.empty");
		}
		
		// The lookup is exact on both values; no uid fallback is tried here, unlike
		// loadByFederatedTypeUser.
		Federation federation = federationService.loadByFederatedTypeId(federatedType, federatedId);
		if (federation == null) {
			throw new RuntimeException("exception.loadByFederatedTypeId.from.redis.domain.not.exist");
		}
		
		FederationLoadResponseData resp = FederationLoadResponseData.build(federation);
		return DefaultApiResponse.build(resp);
	}
	
	/**
	 * 根据federatedType, userNo获取帐号绑定记录
	 * @param federatedType
	 * @param userId
	 * @return IApiResponse<FederationLoadResponseData>
	 */
	@GetMapping(path = { "/federatedType/{federatedType}/userId/{userId}" }, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据federatedType, userNo获取帐号绑定记录", notes = "根据federatedType, userNo获取帐号绑定记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "federatedType", value = "查询条件 - federatedType", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "userId", value = "查询条件 - userId", required = true, dataType = "string", paramType = "path")
		})
	public IApiResponse<FederationLoadResponseData> loadByFederatedTypeUser(@PathVariable("federatedType") String federatedType, @PathVariable("userId") String userId) {
		
		if (federatedType == null || federatedType.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeUser.federatedType.must.not.empty");
		}
		
		if (userId == null || userId.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeUser.userId.must.not.empty");
		}
		
		// First attempt treats the path value as a stored user id.
		Federation federation = federationService.loadByFederatedTypeUser(federatedType, userId);

		// Fallback: the value may be a uid. Example: path userId "u100" finds nothing,
		// findUserByUid("u100") returns a user whose id is "abc", and the lookup is retried with
		// "abc". If no user has that uid, federation stays null.
		if (federation == null) {
			User user = userService.findUserByUid(userId);
			if (user != null) {
				userId = user.getId();
				federation = federationService.loadByFederatedTypeUser(federatedType, userId);
			}
		}

		// Reached with null only when both attempts miss, or when the uid matched no user.
		if (federation == null) {
			throw new RuntimeException("exception.loadByFederatedTypeUser.from.redis.domain.not.exist");
		}
		
		FederationLoadResponseData resp = FederationLoadResponseData.build(federation);
		return DefaultApiResponse.build(resp);
	}

	/**
	 * 根据federatedType，userNo, federatedId删除帐号绑定记录
	 * @param federatedType
	 * @param userId
	 * @param federatedId
	 * @return IApiResponse<FederationRemoveResponseData>
	 */
	@DeleteMapping(path = { "/federatedType/{federatedType}/userId/{userId}/federatedId/{federatedId}" }, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据federatedType，userNo, federatedId删除帐号绑定记录", notes = "根据federatedType，userNo, federatedId删除帐号绑定记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "federatedType", value = "查询条件 - federatedType", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "userId", value = "查询条件 - userId", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "federatedId", value = "查询条件 - federatedId", required = true, dataType = "string", paramType = "path")
		})
	public IApiResponse<FederationRemoveResponseData> deleteByFederatedTypeUserId(@PathVariable("federatedType") String federatedType, @PathVariable("userId") String userId, @PathVariable("federatedId") String federatedId) {
		
		// The message keys are the ones used by the load endpoints, so a failure here reports
		// loadByFederatedTypeUser or loadByFederatedTypeId keys, not delete keys.
		if (federatedType == null || federatedType.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeUser.federatedType.must.not.empty");
		}
		
		if (userId == null || userId.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeUser.userId.must.not.empty");
		}
		
		if (federatedId == null || federatedId.length() == 0) {
			throw new RuntimeException("exception.loadByFederatedTypeId.federatedId.must.not.empty");
		}
		
		// The service takes userId first, then type and external id, which is not the order of the
		// path segments.
		Federation tmp = federationService.loadByUserFederatedTypeId(userId, federatedType, federatedId);

		// When the first lookup hits, the audit uses the stored record's user id, falling back to
		// the raw id if no user is found.
		if (tmp != null) {
			User user = userService.findUser(tmp.getUserId());

			String logContent = "用户【" + (user == null ? tmp.getUserId() : user.getName()) + "】解绑【" + tmp.getFederatedType() + "】【" + tmp.getFederatedInfo() + "】";

			authxLogCallback.sendAuthxLog(com.mirario.goa.common.authx.log.enums.Level.GENERAL.name(), logContent, com.mirario.goa.common.authx.log.enums.OperateType.DELETE.name(), com.mirario.goa.common.authx.log.enums.DataType.USER.name(),com.mirario.goa.common.authx.log.enums.OperateDataType.USER.name(),user==null?tmp.getUserId():user.getId(), Thread.currentThread().getStackTrace()[1]);
		}

		// Same uid fallback as loadByFederatedTypeUser: resolve the path value as a uid and retry
		// with the user's stored id.
		if (tmp == null) {
			User user = userService.findUserByUid(userId);
			if (user != null) {
				userId = user.getId();
				tmp = federationService.loadByUserFederatedTypeId(userId, federatedType, federatedId);

				if (tmp != null) {
					// The user is known to be non-null here, so its name and id are used directly
					// without a fallback.
					String logContent = "用户【" + (user.getName()) + "】解绑【" + tmp.getFederatedType() + "】【" + tmp.getFederatedInfo() + "】";

					authxLogCallback.sendAuthxLog(com.mirario.goa.common.authx.log.enums.Level.GENERAL.name(), logContent, com.mirario.goa.common.authx.log.enums.OperateType.DELETE.name(), com.mirario.goa.common.authx.log.enums.DataType.USER.name(),com.mirario.goa.common.authx.log.enums.OperateDataType.USER.name(),user.getId(), Thread.currentThread().getStackTrace()[1]);
				}
			}
		}

		// Thrown only when both attempts miss; in that case no audit entry has been sent.
		if (tmp == null) {
			throw new RuntimeException("exception.delete.domain.not.exist");
		}
		
		// The record is deleted only after exactly one audit entry has been sent for it.
		federationService.delete(tmp);
		
		FederationRemoveResponseData resp = FederationRemoveResponseData.build(tmp);
		return DefaultApiResponse.build(resp);
	}
	
	/**
	 * 绑定帐号
	 * @param federationBindRequest
	 * @return IApiResponse<FederationCreateResponseData>
	 */
	@PostMapping(path = { "/bind" }, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "绑定帐号", notes = "绑定帐号")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "federationBindRequest", value = "帐号绑定信息", required = true, dataType = "FederationBindRequest", paramType = "body")
		})
	public IApiResponse<FederationCreateResponseData> bind(@RequestBody FederationBindRequest federationBindRequest) {
		
		// Only userId (or userNo), federatedType and federatedId are checked below; info, logo,
		// wxType and openid are passed to the service as they are, null included.
		String userId = federationBindRequest.getUserId();
		String federatedType = federationBindRequest.getFederatedType();
		String federatedId = federationBindRequest.getFederatedId();
		String federatedInfo = federationBindRequest.getFederatedInfo();
		String federatedLogo = federationBindRequest.getFederatedLogo();
		String wxType = federationBindRequest.getWxType();
		String openid = federationBindRequest.getOpenid();

		// userNo is used only when userId is blank. Example: userId "" and userNo "n7" that
		// matches a user with id "abc" gives userId "abc"; an unmatched userNo leaves userId blank
		// and fails the next check.
		if (StringUtils.isBlank(userId)) {
			String userNo = federationBindRequest.getUserNo();
			if (StringUtils.isNotBlank(userNo)) {
				User user = userService.findUserByUid(userNo);
				if (user != null) {
					userId = user.getId();
				}
			}
		}
		// isBlank also rejects whitespace-only values, which the length checks in other handlers
		// let through.
		if (StringUtils.isBlank(userId)) {
			throw new RuntimeException("exception.bind.userId.must.not.empty");
		}
		if (StringUtils.isBlank(federatedType)) {
			throw new RuntimeException("exception.bind.federatedType.must.not.empty");
		}
		if (StringUtils.isBlank(federatedId)) {
			throw new RuntimeException("exception.bind.federatedId.must.not.empty");
		}

		// The user is looked up again by id for the audit, even when it was just resolved from
		// userNo above.
		User user = userService.findUser(userId);

		String logContent = "用户【" + (user == null ? userId : user.getName()) + "】绑定【" + federationBindRequest.getFederatedType() + "】【" + federationBindRequest.getFederatedInfo() + "】";

		authxLogCallback.sendAuthxLog(com.mirario.goa.common.authx.log.enums.Level.GENERAL.name(), logContent, com.mirario.goa.common.authx.log.enums.OperateType.ADD.name(), com.mirario.goa.common.authx.log.enums.DataType.USER.name(),com.mirario.goa.common.authx.log.enums.OperateDataType.USER.name(),user==null?userId:user.getId(), Thread.currentThread().getStackTrace()[1]);

		// The service receives the resolved userId, and the handler answers 200, where create
		// answers 201.
		Federation entity = federationService.bind(userId, federatedType, federatedId, federatedInfo, federatedLogo, wxType, openid);
		
		FederationCreateResponseData resp = FederationCreateResponseData.build(entity);
		return DefaultApiResponse.build(resp);
	}

	/**
	 * Deprecated. Reads through the repository directly, so any rules in the service do not apply
	 * to this query.
	 */
	@Deprecated
	@PostMapping(path = { "/federatedType/{federatedType}/batchQuery" }, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "批量查询用户的联合登录信息", notes = "批量查询用户的联合登录信息")
	public IApiResponse<FederationBatchQueryResultList> batchQuery(@PathVariable String federatedType, @RequestBody FederationBatchQuery query) {
		
		if (StringUtils.isBlank(federatedType)) {
			throw new RuntimeException("exception.batchQuery.federatedType.must.not.empty");
		}
		
		// Rejects a body whose isEmpty reports nothing to search for, before any repository call.
		if (query.isEmpty()) {
			throw new RuntimeException("exception.batchQuery.query.must.not.empty");
		}
		
		// Matches within the given federatedType against the account ids and account names lists
		// from the body.
		List<FederationBatchQueryResult> results = federationRepository.batchQuery(federatedType, query.getAccountIds(), query.getAccountNames());
		FederationBatchQueryResultList resp = FederationBatchQueryResultList.build(results);
		return DefaultApiResponse.build(resp);
	}
	
}
