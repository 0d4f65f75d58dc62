/*
 * REST controller for user groups under /api/v1/base/group, covering paged queries, load by id,
 * create, update, single and batch delete, drag sorting and moving a group to the top. Reads and
 * sorting go through GroupService. Writes are checked against GroupService lookups first and then
 * passed to GroupApplicationService. Create and both deletes also send an audit entry through
 * AuthxLogCallback. Create and update accept only groups of type "1", and the details query forces
 * that type. Failures are thrown as RuntimeExceptions whose message is a message key rather than
 * display text.
 */
package com.mirario.goa.group.api.v1;

import com.google.common.collect.Sets;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.swagger.ApiJsonObject;
import com.mirario.goa.common.swagger.ApiJsonProperty;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.group.application.service.GroupApplicationService;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.dto.GroupDetail;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.group.vo.request.GroupCreateRequest;
import com.mirario.goa.group.vo.request.GroupUpdateRequest;
import com.mirario.goa.group.vo.response.GroupCreateResponseData;
import com.mirario.goa.group.vo.response.GroupDetailsResponseData;
import com.mirario.goa.group.vo.response.GroupLoadResponseData;
import com.mirario.goa.group.vo.response.GroupQueryResponseData;
import com.mirario.goa.group.vo.response.GroupRemoveBatchResponseData;
import com.mirario.goa.group.vo.response.GroupRemoveResponseData;
import com.mirario.goa.group.vo.response.GroupUpdateResponseData;
import com.mirario.goa.group.vo.response.GroupsResponseData;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * All endpoints below share this class-level license switch and the base path, so each mapping's
 * path is relative to /api/v1/base/group.
 */
@LicenseControlSwitch(funcs = {"B-02-14", "B-02-15"})
@Api(value = "用户组操作", tags = "用户组的操作接口")
@RestController
@RequestMapping("/api/v1/base/group")
public class GroupAPI {

	// Handles the write side: create, update, single remove and batch delete.
	@Autowired
	private GroupApplicationService groupApplicationService;

	// Handles lookups, paged queries, building the entity to save on update, and both sort
	// operations.
	@Autowired
	private GroupService groupService;

	// Used by create, single delete and batch delete to send an audit entry (level, text,
	// operation, data type, target id, calling stack frame).
	@Autowired
	private AuthxLogCallback authxLogCallback;

	/**
	 * 根据查询条件获取用户组分页列表
	 */
	@GetMapping(produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据查询条件获取用户组分页列表", notes = "根据查询条件获取用户组分页列表")

	@ApiImplicitParams({
			// These annotations only document the query string for Swagger; Spring binds the real
			// values into PageApiRequest, with bracketed names such as mapBean[code] filling
			// entries of its map property.
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
			@ApiImplicitParam(name = "mapBean[deleted]", value = "是否删除 false 否  true 是", dataType = "boolean", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[code]", value = "用户组代码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[name]", value = "用户组名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[type]", value = "用户组类型（1 普通用户组，2 岗位用户组）", dataType = "String", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[description]", value = "用户组描述", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[common]", value = "用户组(是否公共 [ false：否  true：是 ])", dataType = "boolean", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[applicationIds]", value = "用户组所属应用IDs(冗余扩展)", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[systemIds]", value = "用户组所属系统IDs", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[businessDomainIds]", value = "所属业务域IDs", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[ids]", value = "用户组IDs(精确)", required = false, dataType = "string", paramType = "query",allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[keyword]", value = "用户组代码/名称", dataType = "String", paramType = "query", defaultValue = "") })
	public DefaultApiResponse<GroupQueryResponseData> query(PageApiRequest pageApiRequest) {
		// A request with no filter parameters leaves mapBean null, so an empty map is put in first
		// and the service always receives a non-null filter map.
		if (pageApiRequest.getMapBean() == null)
			pageApiRequest.setMapBean(new HashMap<>());

		// Unlike selectPageList further down, this call also passes the request's orderBy.
		Page<Group> page = groupService.selectPageList(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(),
				pageApiRequest.getPageSize(), pageApiRequest.getMapBean(), pageApiRequest.getOrderBy());

		// The response is built from both the request, for its paging settings, and the resulting
		// page.
		GroupQueryResponseData data = GroupQueryResponseData.of(pageApiRequest).build(page);

		return new DefaultApiResponse<>(data);
	}

	/**
	 * 根据ID获取用户组
	 */
	@GetMapping(path = "/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public DefaultApiResponse<GroupLoadResponseData> load(@PathVariable("id") String id) {
		// Rejects a null or empty id with a message key before any lookup.
		if (id == null || id.length() == 0) {
			throw new RuntimeException("exception.get.id.must.not.empty");
		}
		
		// A missing group is an error rather than an empty response.
		Group group = groupService.selectById(id);
		if (group == null) {
			throw new RuntimeException("exception.get.domain.not.exist");
		}

		GroupLoadResponseData data = GroupLoadResponseData.of(group);
		return new DefaultApiResponse<>(data);
	}	
	
	/**
	 * 创建用户组普通用户组
	 */
	@PostMapping(consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public DefaultApiResponse<GroupCreateResponseData> create( @RequestBody GroupCreateRequest createRequest) {
		// The body is converted first because the type check reads the converted group; a group
		// whose type is null or, for example, "2" is rejected before anything is written.
		Group group = createRequest.convertGroup();
		
		Group ret = null;

		// 用户组类型验证
		if(! "1".equals(group.getType()))
			throw new RuntimeException("exception.create.domain.type.is.not.normal");

		// The group account from the request is passed along with the group, and the returned
		// group supplies the id used in the log and the response.
		ret = groupApplicationService.createGroup(group, createRequest.getGroupAccount());
		// The log text takes the name from the request body, not from the saved group.
		String logContent = "新增用户组【" + createRequest.getName() + "】";
		// Index 1 of the current thread's stack trace is the frame of this method (index 0 is
		// getStackTrace itself), so the log records the calling endpoint.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.ADD.name(),
				DataType.USER.name(), OperateDataType.GROUP.name(), ret.getId(), Thread.currentThread().getStackTrace()[1]);
		GroupCreateResponseData data = GroupCreateResponseData.build(ret);
		return new DefaultApiResponse<>(data);
	}
	
	/**
	 * 更新用户组普通分组
	 */
	@PutMapping(path = "/{id}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public DefaultApiResponse<GroupUpdateResponseData> update(@PathVariable("id") String id,
			@RequestBody GroupUpdateRequest updateRequest) {
		// Existence is checked against the stored group before the body is read, so an unknown id
		// fails with the update message key.
		if (id == null || id.length() == 0) {
			throw new RuntimeException("exception.update.id.must.not.empty");
		}
		Group tmp = groupService.selectById(id);
		if (tmp == null) {
			throw new RuntimeException("exception.update.domain.not.exist");
		}
        
		// The path id is set on the converted group and overrides any id from the body. The type
		// check below then reads the entity returned by getUpdateEntity, not the raw request.
		Group group = updateRequest.convertGroup();
		group.setId(id);
		group = groupService.getUpdateEntity(group);
		
		Group ret = null;

		// 用户组类型验证
		if(! "1".equals(group.getType()))
			throw new RuntimeException("exception.update.domain.type.is.not.normal");

		// The group account from the request is passed with the entity, and the result becomes the
		// response.
		ret = groupApplicationService.updateGroup(group, updateRequest.getGroupAccount());
		GroupUpdateResponseData data = GroupUpdateResponseData.build(ret);
		return new DefaultApiResponse<>(data);
	}	
	
	/**
	 * 根据ID删除用户组
	 */
	@DeleteMapping(path = "/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public DefaultApiResponse<GroupRemoveResponseData> delete(@PathVariable("id") String id) {
		// Same empty-id and not-found guards as update, using delete message keys.
		if (id == null || id.length() == 0) {
			throw new RuntimeException("exception.delete.id.must.not.empty");
		}
		Group tmp = groupService.selectById(id);
		if (tmp == null) {
			throw new RuntimeException("exception.delete.domain.not.exist");
		}
		
		// Logging and building the response happen before removal, so both use the stored name and
		// data as they were before the delete.
		String logContent = "删除用户组【" + tmp.getName() + "】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.DELETE.name(),
				DataType.USER.name(), OperateDataType.GROUP.name(), tmp.getId(), Thread.currentThread().getStackTrace()[1]);
		GroupRemoveResponseData data = GroupRemoveResponseData.build(tmp);
		// Removal runs last; if it throws, the audit entry has already been sent.
		groupApplicationService.removeById(id);

		return new DefaultApiResponse<>(data);
	}

	/**
	 * 用户组批量删除
	 */
	@DeleteMapping(path = "/deleteBatch", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "批量删除", notes = "批量删除")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "ids", value = "用户组ids", dataType = "String", paramType = "query", allowMultiple = true)
	})
	public DefaultApiResponse<GroupRemoveBatchResponseData> delete(@RequestParam("ids") List<String> ids) {
		// Collects the names of the ids that still exist. Unknown ids are skipped silently, so ids
		// [a, b, x] with x missing give "【A】、【B】".
		StringBuffer logContentInfo = new StringBuffer();
		for(String id : ids) {
			Group tmp = groupService.selectById(id);
			if (tmp != null) {
				// The separator goes in only once at least one name is present, so there is none
				// before the first name.
				if(logContentInfo.length() > 0) {
					logContentInfo.append("、");
				}
				logContentInfo.append("【" + tmp.getName() + "】");
			}
		}
		// If none of the ids exist, the text is just the prefix with no names.
		String logContent = "删除用户组" + logContentInfo;
		// The target id field is the list's toString form, for example "[a, b]", not a single id.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.DELETE.name(),
				DataType.USER.name(), OperateDataType.GROUP.name(), ids.toString(), Thread.currentThread().getStackTrace()[1]);
		// The full list is passed, including ids that were not found above.
		groupApplicationService.batchDelete(ids);
		// Duplicates collapse in the response set: [a, a, b] becomes {a, b}, and the original
		// order is not kept.
		GroupRemoveBatchResponseData data = GroupRemoveBatchResponseData.build(Sets.newHashSet(ids));
		return new DefaultApiResponse<>(data);
	}

	/**
	 * 根据查询条件获取用户组分页列表（关联应用表）
	 */
	@GetMapping(path = "/groups", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据查询条件获取用户组分页列表(关联应用表)", notes = "根据查询条件获取用户组分页列表(关联应用表)")

	@ApiImplicitParams({
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
			@ApiImplicitParam(name = "mapBean[deleted]", value = "是否删除 false 否  true 是", dataType = "boolean",  paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[type]", value = "用户组类型（1 普通用户组，2 岗位用户组）", dataType = "String", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[common]", value = "用户组(是否公共 [ false：否  true：是 ])", dataType = "boolean", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[applicationIds]", value = "用户组所属应用IDs(冗余扩展)", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[systemIds]", value = "用户组所属系统IDs", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[businessDomainIds]", value = "所属业务域IDs", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[keyword]", value = "用户组代码/名称", dataType = "String", paramType = "query", defaultValue = "")})
	public DefaultApiResponse<GroupsResponseData> selectPageList(PageApiRequest pageApiRequest) {
		// This overload of selectPageList is called without orderBy, so the request's ordering is
		// not passed on here.
		if (pageApiRequest.getMapBean() == null)
			pageApiRequest.setMapBean(new HashMap<>());

		Page<Group> page = groupService.selectPageList(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(),
				pageApiRequest.getPageSize(), pageApiRequest.getMapBean());

		GroupsResponseData data = GroupsResponseData.of(pageApiRequest).build(page);

		return new DefaultApiResponse<>(data);
	}

	/**
	 * 根据查询条件获取用户组(共有/私有)分页列表
	 */
	@GetMapping(path = "/groupDetails", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据查询条件获取用户组(共有/私有)分页列表", notes = "根据查询条件获取用户组(共有/私有)分页列表")

	@ApiImplicitParams({
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
			@ApiImplicitParam(name = "mapBean[deleted]", value = "是否删除 false 否  true 是", dataType = "boolean",  paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[code]", value = "用户组代码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[name]", value = "用户组名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[type]", value = "用户组类型（1 普通用户组，2 岗位用户组）", dataType = "String", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[description]", value = "用户组描述", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[common]", value = "用户组(是否公共 [ false：否  true：是 ])", dataType = "boolean", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[applicationIds]", value = "用户组所属应用IDs(冗余扩展)", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[systemIds]", value = "用户组所属系统IDs", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[businessDomainIds]", value = "所属业务域IDs", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[keyword]", value = "用户组代码/名称/描述", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[groupKeyword]", value = "用户组名称/描述 精准查询", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[accountSource]", value = "人员数据来源（0 手动维护，1 数据API）", dataType = "String", paramType = "query")})
	public DefaultApiResponse<GroupDetailsResponseData> getGroupDetails(PageApiRequest pageApiRequest) {
		// After the null guard, the filter's "type" entry is overwritten with "1". A client
		// sending mapBean[type]=2 therefore still gets only type 1 groups.
		if (pageApiRequest.getMapBean() == null)
			pageApiRequest.setMapBean(new HashMap<>());

		// 仅查询普通用户组
		pageApiRequest.getMapBean().put("type", "1");
		// getGroups returns GroupDetail rows, not Group, and receives the request's orderBy.
		Page<GroupDetail> page = groupService.getGroups(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(),
				pageApiRequest.getPageSize(), pageApiRequest.getMapBean(), pageApiRequest.getOrderBy());

		GroupDetailsResponseData data = GroupDetailsResponseData.of(pageApiRequest).build(page);

		return new DefaultApiResponse<>(data);
	}

	/**
	 * 拖动排序用户组
	 */
	@PutMapping(path = "/sort", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "拖动排序用户组", notes = "拖动排序用户组")
	public SuccessResponseModel sort(
			@ApiJsonObject(name = "sortGroupRequest", value = {
					@ApiJsonProperty(key = "sortGroups", example = "[{id,prevSort}]", description = "用户组排序数组"),
					@ApiJsonProperty(key = "type", example = "1", description = "用户组类型（1 普通用户组，2 岗位用户组）")}) @RequestBody Map map) {

		// The body must contain "sortGroups" as a JSON array of objects with string fields id and
		// prevSort. The cast is unchecked, and if the key is missing the list is null and the loop
		// below throws.
		List<Map<String, String>> list = (List<Map<String, String>>) map.get("sortGroups");
		// A missing or empty "type" defaults to "1". Any other value is turned into a string, so a
		// JSON number 2 becomes "2".
		String type = map.get("type") == null || String.valueOf(map.get("type")).isEmpty() ? "1" : String.valueOf(map.get("type"));

		// Entries are applied one at a time, in array order, with a separate service call for
		// each. A failure partway through leaves the earlier entries already sorted.
		for (Object sort : list) {
			Map<String, String> sortGroup = (Map<String, String>) sort;
			String id = sortGroup.get("id");
			String prevSort = sortGroup.get("prevSort");

			groupService.sort(prevSort, id, type);
		}

		SuccessResponseModel res = new SuccessResponseModel();
		// The response carries a success message key, not display text.
		res.setSuccess("info.group-sort.update.success");
		return res;
	}

	/**
	 * 根据ID置顶用户组
	 */
	@PutMapping(path = "/sortTop", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID置顶用户组", notes = "根据ID置顶用户组")
	public SuccessResponseModel sortTop(
			@ApiJsonObject(name = "sortTopGroupRequest", value = { @ApiJsonProperty(key = "id", example = "1", description = "主键"),
					@ApiJsonProperty(key = "type", example = "1", description = "用户组类型（1 普通用户组，2 岗位用户组）")}) @RequestBody Map map) {

		// String.valueOf turns a missing "id" into the four-character string "null" rather than a
		// null reference.
		String id = String.valueOf(map.get("id"));
		// Same type default as in sort: missing or empty means "1".
		String type = map.get("type") == null || String.valueOf(map.get("type")).isEmpty() ? "1" : String.valueOf(map.get("type"));

		// Only the id and the type are passed; what the top position means is left to
		// GroupService.
		groupService.sortTopping(id, type);

		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.group-sortTop.update.success");
		return res;
	}

}
