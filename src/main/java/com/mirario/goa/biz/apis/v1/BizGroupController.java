/*
 * Serves a paged query of user groups. Spring binds the query string into a PageApiRequest, and
 * its mapBean[...] parameters fill the request's filter map. The controller forces the deleted
 * filter to false and passes the paging, filter and ordering values to
 * GroupService.selectPageList. It then builds response data from the original request and the
 * resulting page, and wraps that data in the shared response envelope.
 */
package com.mirario.goa.biz.apis.v1;

import com.mirario.goa.biz.vo.response.GroupQueryResponseData;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.service.GroupService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "用户组", description = "用户组", tags = { "Group" })
@RestController
@RequestMapping({ "/api/v1/user/biz/groups" })
public class BizGroupController {
	// Field-injected by Spring after the constructor runs, so the constructor must not use it.
	@Autowired
	private GroupService groupService;

	public BizGroupController() {
		super();
	}

	// Handles GET on the base path with no sub-path. The Swagger parameters describe how
	// PageApiRequest is bound, with filter keys written as mapBean[key]; for example,
	// mapBean[code]=A01 puts the entry code→A01 into the filter map.
	@GetMapping(produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据查询条件获取用户组分页列表", notes = "根据查询条件获取用户组分页列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
			@ApiImplicitParam(name = "mapBean[code]", value = "用户组代码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[name]", value = "用户组名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[type]", value = "用户组类型（1 普通用户组，2 岗位用户组）", dataType = "String", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[description]", value = "用户组描述", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[common]", value = "用户组(是否公共 [ false：否  true：是 ])", dataType = "boolean", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[applicationIds]", value = "用户组所属应用IDs(冗余扩展)", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[systemIds]", value = "用户组所属系统IDs", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[businessDomainIds]", value = "所属业务域IDs", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[ids]", value = "用户组IDs(精确)", required = false, dataType = "string", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[keyword]", value = "用户组代码/名称", dataType = "String", paramType = "query", defaultValue = "") })
	public DefaultApiResponse<GroupQueryResponseData> query(PageApiRequest pageApiRequest) {

		// If no map was bound, one is created here so the put below has a target instead of
		// throwing.
		if (pageApiRequest.getMapBean() == null) {
			pageApiRequest.setMapBean(new HashMap<>());
		}
		// Overwrites any deleted value the client sent through mapBean[deleted], so the service
		// always receives deleted=false as a filter.
		pageApiRequest.getMapBean().put("deleted", false);

		// All five values go to the service as bound. The filter map is the same object modified
		// above, so the deleted entry travels with it.
		final Page<Group> page = this.groupService.selectPageList(pageApiRequest.isLoadAll(),
				pageApiRequest.getPageIndex(),
				pageApiRequest.getPageSize(), pageApiRequest.getMapBean(), pageApiRequest.getOrderBy());

		// The builder is seeded with the request and then completed with the page of groups.
		GroupQueryResponseData data = GroupQueryResponseData.of(pageApiRequest).build(page);

		// The status is 200 as declared above unless an exception escapes the handler.
		return new DefaultApiResponse(data);
	}
}
