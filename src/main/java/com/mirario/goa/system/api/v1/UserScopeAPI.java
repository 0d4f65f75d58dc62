/*
 * REST endpoints for user scope records under /api/v1/base/userScope: paged listing, single read,
 * create, update, single and batch delete, a batch user count refresh, and an account lookup. The
 * paged listing, single read and deletes call UserScopeRepository directly, while create, update
 * and the user count refresh go to UserScopeService. The account lookup first loads the record
 * from the repository, then sends its data API URL and the query map to
 * DataServerApiUserScopeService. Blank ids and empty id lists are rejected with
 * GoaValidateException before the repository is called.
 */
package com.mirario.goa.system.api.v1;

import com.mirario.goa.common.data.server.api.remote.service.userscope.DataServerApiUserScopeService;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.system.domain.UserScope;
import com.mirario.goa.system.dto.UserScopeModel;
import com.mirario.goa.system.repo.UserScopeRepository;
import com.mirario.goa.system.service.UserScopeService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v1/base/userScope")
@Api(value = "用户规则操作", tags = {"用户规则的操作接口"})
public class UserScopeAPI {

	@Autowired
	private UserScopeRepository userScopeRepository;

	@Autowired
	private UserScopeService userScopeService;

	// Used only by getAccounts, which sends requests to the URL stored on each user scope record.
	@Autowired
	private DataServerApiUserScopeService dataServerApiUserScopeService;

	// The querys map is bound to every request parameter, so it holds the filter and sort keys
	// listed below and also pageIndex and pageSize whenever the client sends them.
	@GetMapping(produces = MediaType.APPLICATION_JSON_VALUE, path = "/pageList")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取标签分页列表", notes = "根据查询条件获取标签分页列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "Integer", paramType = "query", defaultValue = "0"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "Integer", paramType = "query", defaultValue = "20"),
		@ApiImplicitParam(name = "ids", value = "用户规则IDs（多个用逗号隔开）", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "name", value = "用户规则名称或创建人", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "start", value = "开始时间", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "end", value = "结束时间", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "deleted", value = "是否已删除", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "sortFieldStr", value = "排序字段，默认排序 sort:asc；<br>"
				+" 单个字段 ：【 字段名:desc】<br>"
				+"   多字段 ：【 字段名1:desc,字段名2:asc,字段名3:desc ...】以此类推 <br>"
				+"  可以使用字段 ：【 userScope.name - userScope.description - userScope.sort 】 ",
				dataType = "String", paramType = "query", defaultValue = "") })
	public PageModel<UserScope> pageList(
	        @ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
	        @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
	        @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) {

		// The raw parameter map goes to the repository unchanged, and the page numbers are passed
		// separately as Integers. The controller itself does no filtering, sorting or validation.
		PageModel<UserScope> pageModel = userScopeRepository.getUserScopePage(querys, pageIndex, pageSize);

		return pageModel;
	}

	@GetMapping(produces = MediaType.APPLICATION_JSON_VALUE, path = "/{id}")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID获取用户规则详情", notes = "根据ID获取用户规则详情")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path"),
	})
	public UserScope get(@PathVariable("id") String id) {

	    // isBlank also rejects whitespace-only ids such as " ", not just empty strings.
	    if (StringUtils.isBlank(id)) {
	        throw new GoaValidateException("id不能为空");
	    }

		// Unlike getAccounts, there is no existence check here, so whatever findByKey returns is
		// sent back as the response body.
		UserScope userScope = userScopeRepository.findByKey(UserScope.class, id);

		return userScope;
	}

	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "新增用户规则", notes = "新增用户规则")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "userScopeModel", value = "用户规则", dataType = "UserScopeModel", paramType = "body")
	})
	public SuccessResponseModel create(@RequestBody UserScopeModel userScopeModel) {

	    // The controller does no checks on the body. Validation, persistence and the response
	    // content all come from the service.
	    SuccessResponseModel successResponseModel = userScopeService.create(userScopeModel);

		return successResponseModel;
	}

	@PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE, path = "/{id}")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "更新用户规则", notes = "更新用户规则")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "userScopeModel", value = "用户规则", dataType = "UserScopeModel", paramType = "body")
	})
	public SuccessResponseModel update(@PathVariable("id") String id, @RequestBody UserScopeModel userScopeModel) {

	    // The same blank id check as in get and delete runs before the service is called.
	    if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }

		SuccessResponseModel successResponseModel = userScopeService.update(id, userScopeModel);

		return successResponseModel;
	}

	@DeleteMapping(produces = MediaType.APPLICATION_JSON_VALUE, path = "/{id}")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID逻辑删除用户规则", notes = "根据ID逻辑删除用户规则")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path"),
	})
	public SuccessResponseModel delete(@PathVariable("id") String id) {

	    if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }

		// The log entry is written only after deleteByKey returns without throwing, so a failed
		// delete leaves no deletion log line.
		userScopeRepository.deleteByKey(UserScope.class, id);

		LogUtils.infoTag(LogUtils.UPDATE, "删除标签 ID为：" + id);

		SuccessResponseModel res = new SuccessResponseModel();
		// The response holds a message key rather than display text.
		res.setSuccess("info.UserScope.delete.success");

		return res;
	}

	@DeleteMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE, path = "/deleteByKeys")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID数组逻辑删除用户规则", notes = "根据ID数组逻辑删除用户规则")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]", paramType = "body")
	})
	public SuccessResponseModel deleteByKeys(@RequestBody Map map) {

	    // Without a body, Spring usually rejects the request before this method runs. This check
	    // guards against a null map that gets through anyway.
	    if (map == null) {
	        throw new GoaValidateException("参数不能为空");
	    }

	    // The body is expected as {"ids": ["a", "b"]}. A missing "ids" key or an empty array, such
	    // as {"ids": []}, skips the delete and falls through to the ids error below.
	    List<String> ids = (List<String>) map.get("ids");
	    if (ids != null && ids.size() > 0) {
			// The list is copied into a String[] because the repository's batch delete takes an
			// array.
			userScopeRepository.deleteByKeys(ids.toArray(new String[] {}));

			SuccessResponseModel res = new SuccessResponseModel();
			// The batch key ("UserScopes") is different from the single-delete key ("UserScope").
			res.setSuccess("info.UserScopes.delete.success");

			return res;
	    } else {
	        throw new GoaValidateException("ids不能为空");
	    }

	}

	@PutMapping(produces = {MediaType.APPLICATION_JSON_VALUE}, path = "/batchUpdateUserCount")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量更新userCount", notes = "批量更新userCount")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20")
	})
	public PageModel<UserScope> batchUpdateUserCount(@ApiParam(hidden = true) @RequestParam(required = false) Map<String, Object> querys,
			@RequestParam(name = "pageIndex", defaultValue = "0") Integer pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20") Integer pageSize
	) {
		// The query map is optional here and is forwarded with the page values. The refresh work
		// and the returned page both come from the service.
		return userScopeService.batchUpdateUserCount(querys, pageIndex, pageSize);
	}

	// The records are selected by the path id. pageIndex, pageSize and optional filters such as
	// accountKey are passed on to the remote service.
	@GetMapping(produces = MediaType.APPLICATION_JSON_VALUE, path = "/{id}/accounts")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量更新userCount", notes = "批量更新userCount")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),
		@ApiImplicitParam(name = "accountKey", value = "账号/姓名", dataType = "String", paramType = "query", defaultValue = "")
	})
	public Map<String, Object> getAccounts(@ApiParam(hidden = true) @RequestParam(required = false) Map<String, Object> querys,
			@PathVariable(name = "id") String id,
			@RequestParam(name = "pageIndex", defaultValue = "0") Integer pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20") Integer pageSize
	) {
		// 通过传入的userScopeId，查询一条数据。
		UserScope userScope = userScopeRepository.findByKey(UserScope.class, id);
		// Spring's Assert throws IllegalArgumentException if the record is not found. For example,
		// id 42 gives the message "id.is.42.not.exist", and no remote call is made.
		Assert.notNull(userScope, "id.is." + id + ".not.exist");

		// The page values are written into the query map as Integers, replacing the String copies
		// bound from the request. As a result, the remote call always gets them, with the defaults
		// 0 and 20 used when the client omits them.
		querys.put("pageIndex", pageIndex);
		querys.put("pageSize", pageSize);
		// The record's data API URL decides which endpoint is queried. The remote result map is
		// returned unchanged.
		Map<String, Object> map = dataServerApiUserScopeService.getAccounts(userScope.getDataAPIUrl(), querys);

		return map;
	}

}
