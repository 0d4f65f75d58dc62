/*
 * Serves CRUD and membership endpoints for an application's groups under
 * /v1/admin/application/{applicationId}/groups: paged query, get, create, update, delete and
 * relating accounts. Every handler follows the same path. It logs its inputs, calls one
 * AppGroupService method inside a try, fills a per-operation response-data object on success, and
 * returns a DefaultApiResponse. Any Exception thrown inside the try becomes code -1, message
 * "error" and the exception text, instead of propagating to the caller. The query handler also
 * copies paging figures from the returned Spring Data Page. The controller keeps no state beyond
 * the injected service and logger.
 */
package com.mirario.goa.thirdparty.poa.admin.apis.v1;

import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.thirdparty.poa.admin.application.service.AppGroupService;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppGroupCreateRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppGroupRelateAccountsRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppGroupUpdateRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.response.AdminAppGroupCreateResponseData;
import com.mirario.goa.thirdparty.poa.admin.vo.response.AdminAppGroupDeleteResponseData;
import com.mirario.goa.thirdparty.poa.admin.vo.response.AdminAppGroupGetResponseData;
import com.mirario.goa.thirdparty.poa.admin.vo.response.AdminAppGroupQueryResponseData;
import com.mirario.goa.thirdparty.poa.admin.vo.response.AdminAppGroupRelateAccountsResponseData;
import com.mirario.goa.thirdparty.poa.admin.vo.response.AdminAppGroupUpdateResponseData;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.Authorization;
import io.swagger.annotations.AuthorizationScope;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 应用的用户组（普通）管理
 */
@LicenseControlSwitch(funcs = "B-04-03")
@Api(value = "应用的用户组（普通）管理", description = "应用的用户组（普通）管理", tags = {"AdminAppGroup"})
@RestController
@RequestMapping(path = "/v1/admin")
public class AdminAppGroupController {

	// Debug-only logger recording identifiers and request bodies for each group operation.
	private static final Logger log = LoggerFactory.getLogger(AdminAppGroupController.class);

	// Field-injected service that holds every group operation; each handler below makes exactly
	// one call into it.
	@Autowired
	private AppGroupService appGroupService;

	// This read endpoint declares the same adminAppGroupWrite OAuth2 scope as the modifying
	// endpoints in this class.
	@ApiOperation(tags = {"AdminAppGroup"}, value = "查询应用的用户组（普通）列表", notes = "查询应用的用户组（普通）列表", nickname = "queryAppGroup", authorizations = {
			@Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:adminAppGroupWrite", description = "写入应用的用户组（普通）") })
			}
	)
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path"),
	})
	@GetMapping(path = "/application/{applicationId}/groups", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<AdminAppGroupQueryResponseData> queryAppGroup(@PathVariable(name = "applicationId") String applicationId,
			@RequestParam(name = "pageIndex") int pageIndex,
			@RequestParam(name = "pageSize") int pageSize,
			@RequestParam(name = "keyword", required=false) String keyword) {
		// pageIndex and pageSize are not logged here, only the application and the optional
		// keyword.
		log.debug("AdminAppGroupController.queryAppGroup, applicationId={}, keyword={}", applicationId, keyword);

		// Starts as success and changes only in the catch; the message stays null until one of the
		// two branches sets it.
		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;

		AdminAppGroupQueryResponseData data = new AdminAppGroupQueryResponseData();
		try {
			// Filters go to the service as a name-keyed map; "keyword" is always put, even when
			// the request omitted it, so the map holds a null value.
			Map<String,Object> mapBean = new HashMap<String,Object>();
			mapBean.put("keyword", keyword);
			// The service receives the raw pageIndex and pageSize; whether the index counts from
			// zero or one is settled there, not here.
			Page<Group> page = appGroupService.QueryGroup(applicationId, pageIndex, pageSize, mapBean);

			message = DefaultApiResponse.SUCCESS_MESSAGE;
			data.setMessage(String.format("Group queried, applicationId: %s, keyword: %s", applicationId, keyword));
			// pageIndex and pageSize are echoed from the request, while the counts come from the
			// Page. For example, 25 matching groups with pageSize 10 give pageCount 3 and
			// recordCount 25, and currentItemCount is 5 on the last page.
			data.setPageIndex(pageIndex);
			data.setPageSize(pageSize);
			data.setPageCount(page.getTotalPages());
			data.setRecordCount(page.getTotalElements());
			data.setCurrentItemCount(page.getNumberOfElements());
			data.setItems(page.getContent());
		} catch(Exception e) {
			// Any Exception from the service or from reading the Page ends here; the paging fields
			// of data stay at whatever the response object defaults to.
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}

		return new DefaultApiResponse<AdminAppGroupQueryResponseData>(code, message, data);
	}

	@ApiOperation(tags = {"AdminAppGroup"}, value = "获取应用的用户组（普通）", notes = "获取应用的用户组（普通）", nickname = "getAppGroup", authorizations = {
			@Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:adminAppGroupWrite", description = "写入应用的用户组（普通）") })
			}
	)
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "groupId", value = "用户组（普通）ID", required = true, dataType = "string", paramType = "path"),
	})
	@GetMapping(path = "/application/{applicationId}/groups/{groupId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<AdminAppGroupGetResponseData> getAppGroup(@PathVariable(name = "applicationId") String applicationId,
			@PathVariable(name = "groupId") String groupId) {
		log.debug("AdminAppGroupController.getAppGroup, applicationId={}, groupId={}", applicationId, groupId);

		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;

		AdminAppGroupGetResponseData data = new AdminAppGroupGetResponseData();
		try {
			// The service looks up the group within the given application; a miss surfaces here
			// only if the service throws.
			Group group = appGroupService.getGroup(applicationId, groupId);

			message = DefaultApiResponse.SUCCESS_MESSAGE;
			// The group's name and code go into the message, e.g. name "Sales" with code "S01"
			// gives "Group [Sales, S01] geted"; a null group would throw and take the catch path.
			data.setMessage(String.format("Group [%s, %s] geted", group.getName(), group.getCode()));
			// The whole Group domain object is returned to the caller as the payload.
			data.setGroup(group);
		} catch(Exception e) {
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());

		}

		return new DefaultApiResponse<AdminAppGroupGetResponseData>(code, message, data);
	}

	@ApiOperation(tags = {"AdminAppGroup"}, value = "创建应用的用户组（普通）", notes = "创建应用的用户组（普通）", nickname = "createAppGroup", authorizations = {
			@Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:adminAppGroupWrite", description = "写入应用的用户组（普通）") })
			}
	)
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path"),
	})
	@PostMapping(path = "/application/{applicationId}/groups", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<AdminAppGroupCreateResponseData> createAppGroup(@PathVariable(name = "applicationId") String applicationId,
			@RequestBody AdminAppGroupCreateRequest createRequest) {
		// Unlike the other handlers, this log line calls toString on the body outside the try, so
		// a failure here skips the code -1 handling.
		log.debug("AdminAppGroupController.createAppGroup, applicationId={}, AdminAppGroupCreateRequest={}", applicationId, createRequest.toString());

		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;

		AdminAppGroupCreateResponseData data = new AdminAppGroupCreateResponseData();
		try {
			// The service creates the group from the request and returns it; the returned object,
			// not the request, supplies the name and code reported back.
			Group group = appGroupService.createGroup(applicationId, createRequest);

			message = DefaultApiResponse.SUCCESS_MESSAGE;
			data.setMessage(String.format("Group [%s, %s] created", group.getName(), group.getCode()));
			data.setGroup(group);
		} catch(Exception e) {
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}

		return new DefaultApiResponse<AdminAppGroupCreateResponseData>(code, message, data);
	}

	@ApiOperation(tags = {"AdminAppGroup"}, value = "更新应用的用户组（普通）", notes = "更新应用的用户组（普通）", nickname = "updateAppGroup", authorizations = {
			@Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:adminAppGroupWrite", description = "写入应用的用户组（普通）") })
			}
	)
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "groupId", value = "用户组（普通）ID", required = true, dataType = "string", paramType = "path"),
	})
	@PutMapping(path = "/application/{applicationId}/groups/{groupId}", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<AdminAppGroupUpdateResponseData> updateAppGroup(@PathVariable(name = "applicationId") String applicationId,
			@PathVariable(name = "groupId") String groupId,
			@RequestBody AdminAppGroupUpdateRequest updateRequest) {
		// Also runs outside the try, like the create handler's log line.
		log.debug("AdminAppGroupController.updateAppGroup, applicationId={}, groupId={}, AdminAppGroupUpdateRequest={}", applicationId, groupId, updateRequest.toString());

		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;

		AdminAppGroupUpdateResponseData data = new AdminAppGroupUpdateResponseData();
		try {
			// The group id from the path, not any id inside the body, is what identifies the group
			// passed to the service.
			Group group = appGroupService.updateGroup(applicationId, groupId, updateRequest);

			message = DefaultApiResponse.SUCCESS_MESSAGE;
			data.setMessage(String.format("Group [%s, %s] updated", group.getName(), group.getCode()));
			data.setGroup(group);
		} catch(Exception e) {
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}

		return new DefaultApiResponse<AdminAppGroupUpdateResponseData>(code, message, data);
	}

	@ApiOperation(tags = {"AdminAppGroup"}, value = "删除应用的用户组（普通）", notes = "删除应用的用户组（普通）", nickname = "deleteAppGroup", authorizations = {
			@Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:adminAppGroupWrite", description = "写入应用的用户组（普通）") })
			}
	)
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "groupId", value = "用户组（普通）ID", required = true, dataType = "string", paramType = "path"),
	})
	@DeleteMapping(path = "/application/{applicationId}/groups/{groupId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<AdminAppGroupDeleteResponseData> deleteAppGroup(@PathVariable(name = "applicationId") String applicationId,
			@PathVariable(name = "groupId") String groupId) {
		log.debug("AdminAppGroupController.deleteAppGroup, applicationId={}, groupId={}", applicationId, groupId);

		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;

		AdminAppGroupDeleteResponseData data = new AdminAppGroupDeleteResponseData();
		try {
			// The service returns the removed group; it is used only to name it in the message and
			// is not placed in the response data.
			Group group = appGroupService.deleteGroup(applicationId, groupId);

			message = DefaultApiResponse.SUCCESS_MESSAGE;
			data.setMessage(String.format("Group [%s, %s] deleted", group.getName(), group.getCode()));
		} catch(Exception e) {
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}

		return new DefaultApiResponse<AdminAppGroupDeleteResponseData>(code, message, data);
	}

	@ApiOperation(tags = {"AdminAppGroup"}, value = "关联应用的用户组（普通）帐号", notes = "关联应用的用户组（普通）帐号", nickname = "relateAppGroupAccounts", authorizations = {
			@Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:adminAppGroupWrite", description = "写入应用的用户组（普通）") })
			}
	)
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applicationId", value = "应用标识", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "groupId", value = "用户组（普通）ID", required = true, dataType = "string", paramType = "path"),
	})
	@PostMapping(path = "/application/{applicationId}/groups/{groupId}/accounts", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<AdminAppGroupRelateAccountsResponseData> relateAppGroupAccounts(@PathVariable(name = "applicationId") String applicationId,
			@PathVariable(name = "groupId") String groupId,
			@RequestBody AdminAppGroupRelateAccountsRequest relateAccountsRequest) {
		// Only the identifiers are logged here; the account list in the body is not written out.
		log.debug("AdminAppGroupController.relateAppGroupAccounts, applicationId={}, groupId={}", applicationId, groupId);

		int code = DefaultApiResponse.SUCCESS_CODE;
		String message = null;

		AdminAppGroupRelateAccountsResponseData data = new AdminAppGroupRelateAccountsResponseData();
		try {
			// This service call returns nothing, so success is judged solely by the absence of an
			// exception.
			appGroupService.relateGroupAccounts(applicationId, groupId, relateAccountsRequest);

			message = DefaultApiResponse.SUCCESS_MESSAGE;
			// String.format with no arguments just yields the fixed text, so the message does not
			// say which accounts were related.
			data.setMessage(String.format("Group Accounts related"));
		} catch(Exception e) {
			code = -1;
			message = "error";
			data.setMessage(e.getMessage());
		}

		return new DefaultApiResponse<AdminAppGroupRelateAccountsResponseData>(code, message, data);
	}
}
