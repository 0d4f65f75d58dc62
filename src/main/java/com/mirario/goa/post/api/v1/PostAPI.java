/*
 * Serves REST endpoints for posts, which are stored as groups of type "2". The endpoints cover
 * paged queries, detail and load lookups, create, update, single and batch delete, member
 * listings, Excel exports, member-count statistics, and drag or top sorting. Handlers that take an
 * id first confirm that the group exists and then delegate. Reads go to GroupService, PostService
 * or the organization-account repository, and writes go to PostApplicationService. Results are
 * wrapped in response data objects built from the request's paging values. Create and delete send
 * an audit record through AuthxLogCallback. Several query handlers replace a null filter map with
 * a new one before injecting keys such as type or groupId.
 */
package com.mirario.goa.post.api.v1;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.swagger.ApiJsonObject;
import com.mirario.goa.common.swagger.ApiJsonProperty;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.excel.ExportExcel;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.dto.GroupAccountModel;
import com.mirario.goa.group.dto.GroupDetail;
import com.mirario.goa.group.dto.GroupOrganizationAccountModel;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.post.application.service.PostApplicationService;
import com.mirario.goa.post.application.service.PostService;
import com.mirario.goa.post.dto.GroupOrganizationAccountStat;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.post.vo.request.PostCreateRequest;
import com.mirario.goa.post.vo.request.PostUpdateRequest;
import com.mirario.goa.post.vo.response.GroupAccountQueryResponseData;
import com.mirario.goa.post.vo.response.PostCreateResponseData;
import com.mirario.goa.post.vo.response.PostDetailResponseData;
import com.mirario.goa.post.vo.response.PostDetailsResponseData;
import com.mirario.goa.post.vo.response.PostLoadResponseData;
import com.mirario.goa.post.vo.response.PostOrganizationAccountQueryResponseData;
import com.mirario.goa.post.vo.response.PostQueryResponseData;
import com.mirario.goa.post.vo.response.PostRemoveBatchResponseData;
import com.mirario.goa.post.vo.response.PostRemoveResponseData;
import com.mirario.goa.post.vo.response.PostUpdateResponseData;
import com.mirario.goa.post.vo.response.PostsResponseData;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller mounted under /api/v1/base/post and gated by the license annotation's function code.
 * The unchecked and rawtypes suppressions cover the raw Map body casts in the sort endpoints and
 * the PageModel<Map> page used by the account listing.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
@LicenseControlSwitch(funcs = {"B-02-15"})
@Api(value = "用户组（岗位）操作", tags = { "用户组（岗位）的操作接口" })
@RestController
@RequestMapping("/api/v1/base/post")
public class PostAPI {

    // Handles group reads used across this controller: paged lists, lookups by id, update entity
    // preparation and sort order changes.
    @Autowired
    private GroupService groupService;
    // Provides post-specific reads: the legacy posts listing, post detail and both Excel export
    // fillers.
    @Autowired
    private PostService postService;
    // Receives every write that changes a post and its rules: create, update, single removal and
    // batch delete.
    @Autowired
    private PostApplicationService postApplicationService;
    // Queries the post-to-organization-account links, both as pages and as per-group count
    // statistics.
    @Autowired
    private GroupOrganizationAccountRepository groupOrganizationAccountRepository;
    // Supplies the paged account-group rows for the deprecated account listing endpoint.
    @Autowired
    private AccountGroupService accountGroupService;
    // Sends audit log entries. Only the create and the two delete handlers call it.
    @Autowired
    private AuthxLogCallback authxLogCallback;

    /**
     * 根据查询条件获取岗位分页列表
     *
     * @return
     */
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "根据查询条件获取岗位分页列表", notes = "根据查询条件获取岗位分页列表")
    @ApiImplicitParams({
    	// Each mapBean[...] query parameter binds into PageApiRequest's filter map, which is
    	// passed to the service as-is apart from the forced type key.
    	@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
        @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
        @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
        
    	@ApiImplicitParam(name = "mapBean[deleted]", value = "是否删除 false 否  true 是", dataType = "boolean", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[code]", value = "岗位代码", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[name]", value = "岗位名称", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[description]", value = "岗位描述", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[keyword]", value = "岗位代码/名称", dataType = "String", paramType = "query", defaultValue = ""),
    })	
	public DefaultApiResponse<PostQueryResponseData> query(
			PageApiRequest pageApiRequest) {
		// A request with no filter parameters arrives with a null map, so one is created before
		// the type key is written into it.
		if (pageApiRequest.getMapBean() == null) {
			pageApiRequest.setMapBean(new HashMap<>());
		}
		// Forces the group type to "2", which the annotations elsewhere in this class list as a
		// post group. Any mapBean[type] the caller sent is overwritten, so this endpoint never
		// returns ordinary groups.
		pageApiRequest.getMapBean().put("type", "2");
		// The orderBy value reaches the service untouched. Paging and loadAll come from the same
		// request that later builds the response, so the page metadata matches the query.
		Page<Group> page = groupService.selectPageList(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(), pageApiRequest.getPageSize(), pageApiRequest.getMapBean(), pageApiRequest.getOrderBy());
		// The response builder is seeded with the request first, so it can echo the paging values,
		// and then filled from the page.
		PostQueryResponseData data = PostQueryResponseData.of(pageApiRequest).build(page);
		return new DefaultApiResponse<>(data);
	}
    
	/**
	 * 根据查询条件分页获取岗位及其详细信息
	 * @param pageApiRequest
	 * @return
	 */
    @GetMapping(path = "/postDetails", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "根据查询条件获取岗位分页列表", notes = "根据查询条件获取岗位分页列表")
    @ApiImplicitParams({
    	// Accepts a wider filter set than the plain query, including system, application, business
    	// domain, label, state and category filters; all of them travel in the same map.
    	@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
        @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
        @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
        
    	@ApiImplicitParam(name = "mapBean[deleted]", value = "是否删除 false 否  true 是", dataType = "boolean", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[code]", value = "岗位代码", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[name]", value = "岗位名称", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[description]", value = "岗位描述", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[common]", value = "用户组(是否公共 [ false：否  true：是 ])", dataType = "boolean", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[applicationIds]", value = "用户组所属应用IDs(冗余扩展)", dataType="String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "mapBean[systemIds]", value = "用户组所属系统IDs", dataType="String", paramType = "query", allowMultiple = true),
    	@ApiImplicitParam(name = "mapBean[businessDomainIds]", value = "所属业务域IDs", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "mapBean[keyword]", value = "岗位代码/名称", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[categoryId]", value = "岗位类型Id", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[groupKeyword]", value = "用户组名称/描述 精准查询", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "mapBean[accountSource]", value = "人员数据来源（0 手动维护，1 数据API）", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[state]", value = "状态(1:启用  0:禁用)", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[labelIds]", value = "标签id", dataType = "String", paramType = "query"),

    })
	public DefaultApiResponse<PostDetailsResponseData> getPostDetails(
		 PageApiRequest pageApiRequest) {
		// Same null-map guard as the plain query, required because the next line writes into the
		// map.
		if (pageApiRequest.getMapBean() == null) {
			pageApiRequest.setMapBean(new HashMap<>());
		}
		// Pins the type to "2" here as well, so a caller cannot widen this detailed listing to
		// other group types.
		pageApiRequest.getMapBean().put("type", "2");
		// Returns GroupDetail rows instead of Group entities. It runs through getGroups rather
		// than selectPageList, so the two endpoints can differ in the fields they fill.
		Page<GroupDetail> page = groupService.getGroups(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(), pageApiRequest.getPageSize(), pageApiRequest.getMapBean(), pageApiRequest.getOrderBy());
		PostDetailsResponseData data = PostDetailsResponseData.of(pageApiRequest).build(page);
		return new DefaultApiResponse<>(data);
	}
	
	/**
	 * 根据查询条件分页获取岗位(用户组)
	 * @param pageApiRequest
	 * @return
	 */
    @Deprecated
    @GetMapping(path = "/posts", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "根据查询条件获取岗位(用户组)分页列表", notes = "根据查询条件获取岗位(用户组)分页列表")
    @ApiImplicitParams({
	// On this deprecated listing mapBean[type] is documented as a caller choice, because the
	// handler below does not pin it.
	@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
	@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
	@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
	@ApiImplicitParam(name = "mapBean[deleted]", value = "是否删除 false 否  true 是", dataType = "boolean", paramType = "query", defaultValue = ""),
	@ApiImplicitParam(name = "mapBean[code]", value = "用户组代码", dataType = "String", paramType = "query", defaultValue = ""),
	@ApiImplicitParam(name = "mapBean[type]", value = "用户组类型（1 普通用户组，2 岗位用户组）", dataType = "String", paramType = "query"),
	@ApiImplicitParam(name = "mapBean[name]", value = "用户组名称", dataType = "String", paramType = "query", defaultValue = ""),
	@ApiImplicitParam(name = "mapBean[description]", value = "用户组描述", dataType = "String", paramType = "query", defaultValue = ""),
	@ApiImplicitParam(name = "mapBean[common]", value = "用户组(是否公共 [ false：否  true：是 ])", dataType = "boolean", paramType = "query"),
	@ApiImplicitParam(name = "mapBean[applicationIds]", value = "用户组所属应用（冗余扩展）", dataType="String", paramType = "query", allowMultiple = true),
	@ApiImplicitParam(name = "mapBean[systemIds]", value = "用户组所属系统（-1 表示公共的，其他为 应用私有的）", dataType="String", paramType = "query", allowMultiple = true),
	@ApiImplicitParam(name = "mapBean[keyword]", value = "用户组代码/名称", dataType = "String", paramType = "query", defaultValue = ""),

    })
	public DefaultApiResponse<PostsResponseData> getPosts(PageApiRequest pageApiRequest) {

	// Unlike the other listings, no type key is injected, so the caller's mapBean[type], or its
	// absence, decides which groups PostService returns.
	Map<String, Object> mapBean = pageApiRequest.getMapBean();
	if (mapBean == null) {
		mapBean = Maps.newHashMap();
	}

	// Stores the map back on the request so that the response builder, which reads from
	// pageApiRequest, sees the same non-null map that was queried.
	pageApiRequest.setMapBean(mapBean);

	// Delegates to PostService rather than GroupService and passes the local map reference, which
	// is the object just stored on the request.
	Page<GroupDetail> page = postService.getPosts(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(), pageApiRequest.getPageSize(), mapBean, pageApiRequest.getOrderBy());
	PostsResponseData data = PostsResponseData.of(pageApiRequest).build(page);
	return new DefaultApiResponse<>(data);
    }

    /**
     * 获取详情
     *
     * @param id
     * @return
     */
    @GetMapping(path = "/{id}/detail", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public DefaultApiResponse<PostDetailResponseData> postDetail(@PathVariable("id") String id) {
        // An empty path id fails fast with a message key instead of reaching the service.
        if (id == null || id.length() == 0) {
            throw new RuntimeException("exception.get.id.must.not.empty");
        }

        // getDetail may return null for an unknown id. That null is turned into a message-key
        // exception instead of an empty response.
        GroupDetail detail = postService.getDetail(id);
        if (detail == null) {
            throw new RuntimeException("exception.get.detail.not.exist");
        }

        PostDetailResponseData data = PostDetailResponseData.build(detail);
        return new DefaultApiResponse<>(data);
    }
    
    /**
     * 获取加载数据
     *
     * @param id
     * @return
     */
    @GetMapping(path = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public DefaultApiResponse<PostLoadResponseData> load(@PathVariable("id") String id) {
        // Same empty-id guard as the detail endpoint, using the same message key.
        if (id == null || id.length() == 0) {
            throw new RuntimeException("exception.get.id.must.not.empty");
        }

        // Loads the raw Group entity for editing forms. No type check is made here, so any group
        // id that exists is returned.
        Group group = groupService.selectById(id);
        if (group == null) {
            throw new RuntimeException("exception.get.domain.not.exist");
        }

        // Uses the static factory of, not build, to map the entity into the load response.
        PostLoadResponseData data = PostLoadResponseData.of(group);
        return new DefaultApiResponse<>(data);
    }

    /**
     * 创建
     *
     * @param createRequest
     * @return
     */
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public DefaultApiResponse<PostCreateResponseData> create(@RequestBody PostCreateRequest createRequest) {
        // Converts the body to a Group first, so the type check below sees the type exactly as the
        // request supplied it.
        Group group = createRequest.convertGroup();
        Group ret = null;

        // Only type "2" may be created through this endpoint. Any other value, including null,
        // throws before anything is persisted.
        if (!"2".equals(group.getType())) {
            throw new RuntimeException("exception.create.domain.type.is.not.two");
        }

        // Creates the group together with its management-group rule, organization rule,
        // organization-account links and labels in one service call.
        ret = postApplicationService.createGroup(group, createRequest.getGroupMangroupRule(),createRequest.getGroupOrganizationRule(),
				createRequest.getGroupOrganizationAccount(), createRequest.getLabelIds());

        // The audit text uses the name from the request, not the saved entity. A request named X
        // gives 新增岗位【X】.
        String logContent = "新增岗位【"+createRequest.getName() +"】";
        // The data id comes from ret, so the service must return the created group. Index 1 of the
        // current thread's stack trace is this handler's own frame, because index 0 is
        // getStackTrace itself.
        authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.ADD.name(),
                DataType.USER.name(), OperateDataType.POST.name(), ret.getId(), Thread.currentThread().getStackTrace()[1]);

        PostCreateResponseData data = PostCreateResponseData.build(ret);
        return new DefaultApiResponse<>(data);
    }

    /**
     * 更新
     *
     * @param id
     * @param updateRequest
     * @return
     */
    @PutMapping(path = "/{id}", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public DefaultApiResponse<PostUpdateResponseData> update(@PathVariable("id") String id, @RequestBody PostUpdateRequest updateRequest) {
        // Rejects an empty id before any lookup.
        if (id == null || id.length() == 0) {
            throw new RuntimeException("exception.update.id.must.not.empty");
        }

        // This lookup only proves the id exists. The entity sent to the service is built from the
        // request body, not from tmp.
        Group tmp = groupService.selectById(id);
        if (tmp == null) {
            throw new RuntimeException("exception.update.domain.not.exist");
        }

        // The path id overrides any id in the body, so the update always targets the resource in
        // the URL.
        Group group = updateRequest.convertGroup();
        group.setId(id);
		// getUpdateEntity runs before the type check, so the type tested below is whatever that
		// call returns, not necessarily the raw request value.
		group = groupService.getUpdateEntity(group);

        Group ret = null;
        // A group whose resulting type is not "2" is rejected, so this endpoint cannot turn a post
        // into another kind of group.
        if (!"2".equals(group.getType())) {
            throw new RuntimeException("exception.update.domain.type.is.not.two");
        }

        // Applies the entity and all four rule and link collections in one service call, mirroring
        // create.
        ret = postApplicationService.updateGroup(group, updateRequest.getGroupMangroupRule(),updateRequest.getGroupOrganizationRule(),
				updateRequest.getGroupOrganizationAccount(), updateRequest.getLabelIds());

        // No audit record is sent on this path. The response is built from the service's returned
        // group.
        PostUpdateResponseData data = PostUpdateResponseData.build(ret);
        return new DefaultApiResponse<>(data);
    }

    /**
     * 根据ID删除岗位
     *
     * @param id
     * @return
     */
    @DeleteMapping(path = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public DefaultApiResponse<PostRemoveResponseData> delete(@PathVariable("id") String id) {
        // Rejects an empty id before any lookup or log.
        if (id == null || id.length() == 0) {
            throw new RuntimeException("exception.delete.id.must.not.empty");
        }
        // The entity is loaded before removal so that its name and id are still available to the
        // audit log and the response.
        Group tmp = groupService.selectById(id);
        if (tmp == null) {
            throw new RuntimeException("exception.delete.domain.not.exist");
        }

        // The log text uses the stored name. Deleting a post named X logs 删除岗位【X】.
        String logContent = "删除岗位【"+tmp.getName() +"】";
        // The log is sent before removeById. If removal then throws, the audit entry already
        // exists.
        authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.DELETE.name(),
                DataType.USER.name(), OperateDataType.POST.name(), tmp.getId(), Thread.currentThread().getStackTrace()[1]);

        // The response is built from the pre-deletion entity, so it is assembled before removeById
        // runs.
        PostRemoveResponseData data = PostRemoveResponseData.build(tmp);
        postApplicationService.removeById(id);
        return new DefaultApiResponse<>(data);
    }
    
    /**
     * 批量删除用户组
     *
     * @param ids 用户组ids
     * @return
     */
    @DeleteMapping(path = "/deleteBatch", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "批量删除", notes = "批量删除")
    @ApiImplicitParams({
    	// ids binds from repeated query parameters or a comma-separated value into the List
    	// parameter, as Spring's request-param conversion does.
    	@ApiImplicitParam(name = "ids", value = "用户组ids", dataType = "String", paramType = "query", allowMultiple = true),
    })
    public DefaultApiResponse<PostRemoveBatchResponseData> delete(@RequestParam(name = "ids")List<String> ids) {
    	// Collects the names of the ids that resolve to a group. Ids that match no group add
    	// nothing to the text.
    	StringBuffer logContentInfo = new StringBuffer();
    	for (String id : ids) {
    		Group tmp = groupService.selectById(id);
    	    if (tmp != null) {
    	    	// Adds the 、 separator only between names. For ids a and b named X and Y, the text
    	    	// becomes 【X】、【Y】, and if only b exists it is just 【Y】.
    	    	if (logContentInfo.length() > 0) {
    	    		logContentInfo.append("、");
    			}
    	    	logContentInfo.append( "【" + tmp.getName() +"】");
    	    }
    	}
    	
    	// When no id resolves, the log text is just 删除岗位 with no names, but the log still runs.
    	String logContent = "删除岗位" + logContentInfo;
    	// The data id logged is all requested ids joined with commas, including any that matched
    	// no group.
    	authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.DELETE.name(),
                DataType.USER.name(), OperateDataType.POST.name(), StringUtils.join(ids, ","), Thread.currentThread().getStackTrace()[1]);
    
		// Batch deletion receives the full id list, unfiltered, after logging.
		postApplicationService.batchDelete(ids);

        // Duplicate ids collapse in the response because they pass through a HashSet, so ["a","a"]
        // is reported as {a}.
        PostRemoveBatchResponseData data = PostRemoveBatchResponseData.build(Sets.newHashSet(ids));
        return new DefaultApiResponse<>(data);
    }

    // Lists a post's organization-account links, paged and filtered by the mapBean keys documented
    // below.
    @GetMapping(path = "/{postId}/accountOrganizations", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
	@ApiOperation(value = "根据岗位Id获取accountOrganizations关联数据", notes = "根据岗位Id获取accountOrganizations关联数据")
	@ApiImplicitParams({
		// The path variable postId carries the post's id. The filter keys below are forwarded
		// unchanged to the repository.
		@ApiImplicitParam(name = "postId", value = "岗位ID", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
		@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
		@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
			
		@ApiImplicitParam(name = "mapBean[accountName]", value = "账号", dataType = "string", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[userName]", value = "姓名", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[organizationName]", value = "(三元组)组织机构", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[accountOrganizationName]", value = "(账户)组织机构", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[accountOrganizationId]", value = "(账户)组织机构id", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[accountIdentityTypeName]", value = "身份", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[keyword]", value = "关键字(账号、姓名，模糊查询)", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[accountKeyword]", value = "关键字(账号、用户姓名、所属机构、身份，模糊查询)", dataType = "String", paramType = "query", defaultValue = ""),
	})
	public DefaultApiResponse<PostOrganizationAccountQueryResponseData> listAccountOrganizationsByGroup(@PathVariable(name = "postId") String postId,
																							   PageApiRequest pageApiRequest) {
		// The post must exist and must not be soft-deleted. Each case throws its own
		// GoaBaseException message.
		Group group = groupService.selectById(postId);
		if (group == null) {
			throw new GoaBaseException("Group is not exist.");
		} else if (group.isDeleted()) {
			throw new GoaBaseException("Group is deleted.");
		}
		// The filter map is passed without a null guard, unlike the other account listing. Paging
		// order here is loadAll, pageIndex, pageSize, after the map.
		PageModel<GroupOrganizationAccountModel> page = groupOrganizationAccountRepository.getGroupOrganizationAccountGroupByGroupIdPage(postId, pageApiRequest.getMapBean(), pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(),pageApiRequest.getPageSize());
		// The response builder takes the request for its paging echo and the repository's
		// PageModel for the rows.
		PostOrganizationAccountQueryResponseData data = PostOrganizationAccountQueryResponseData.of(pageApiRequest).build(page);
		return new DefaultApiResponse<>(data);
	}

    // Streams an xlsx of a post's organization-account links into the servlet response instead of
    // returning JSON.
    @GetMapping(path = "/{postId}/exportAccountOrganizations", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
	@ApiOperation(value = "根据岗位Id获取accountOrganizations关联数据并导出", notes = "根据岗位Id获取accountOrganizations关联数据并导出")
	@ApiImplicitParams({
		// Filters match the paged listing above, but paging parameters are not documented because
		// the handler exports without them.
		@ApiImplicitParam(name = "postId", value = "岗位ID", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "mapBean[accountName]", value = "账号", dataType = "boolean", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[userName]", value = "姓名", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[organizationName]", value = "(三元组)组织机构", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[accountOrganizationName]", value = "(账户)组织机构", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[accountIdentityTypeName]", value = "身份", dataType = "String", paramType = "query", defaultValue = ""),
	})
	public void exportAccountOrganizations(@PathVariable(name = "postId") String postId,
								   PageApiRequest pageApiRequest,
								   HttpServletRequest request,
								   HttpServletResponse response) {
    	// Every failure, including the existence checks, is rewrapped as a RuntimeException whose
    	// message is the Chinese prefix plus the original message.
    	try {
			// Same existence and soft-delete checks as the paged listing, done inside the try.
			Group group = groupService.selectById(postId);
			if (group == null) {
				throw new GoaBaseException("Group is not exist.");
			} else if (group.isDeleted()) {
				throw new GoaBaseException("Group is deleted.");
			}


			// The sheet title and the row model class set up the workbook before it is filled.
			ExportExcel exportExcel = new ExportExcel("岗位下账户", GroupOrganizationAccountModel.class);
			// The file name is the Chinese title followed by a 14-digit yyyyMMddHHmmss timestamp
			// of the current time and the .xlsx extension.
			String fileName = "岗位下账户" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xlsx";
			// PostService fills exportExcel in place. The map is passed without a null guard,
			// together with fixed false and 0 arguments.
			postService.exportGroupOrganizationAccountExcelByPage(exportExcel,postId,pageApiRequest.getMapBean(), false, 0);
			// write sends the workbook to the response under the file name, and dispose is called
			// only after write returns.
			exportExcel.write(request, response, fileName).dispose();

		}catch (Exception e){
			throw new RuntimeException("导出岗位下账户失败！失败信息：" + e.getMessage());
		}
    }

	// Deprecated listing of a group's accounts through the account-group service, in contrast to
	// the organization-account listing above.
	@Deprecated
    @GetMapping(path = "/{postId}/accounts", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
	@ApiOperation(value = "根据用户组Id获取accounts关联数据", notes = "根据用户组Id获取accounts关联数据")
	@ApiImplicitParams({
		// This documentation names the path parameter groupId, while the method binds it as
		// postId.
		@ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
		@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
		@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
			
		@ApiImplicitParam(name = "mapBean[accountName]", value = "账号", dataType = "boolean", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[userName]", value = "姓名", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[accountOrganizationName]", value = "(账户)组织机构", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "mapBean[accountIdentityTypeName]", value = "身份", dataType = "String", paramType = "query", defaultValue = ""),
	})
	public DefaultApiResponse<GroupAccountQueryResponseData> listAccountsByGroup(@PathVariable(name = "postId") String postId,
																																						   PageApiRequest pageApiRequest) {
		// The group must exist and must not be soft-deleted before any accounts are listed.
		Group group = groupService.selectById(postId);
		if (group == null) {
			throw new GoaBaseException("Group is not exist.");
		} else if (group.isDeleted()) {
			throw new GoaBaseException("Group is deleted.");
		}

		// A null filter map is replaced so the groupId key can be written.
		if(pageApiRequest.getMapBean() == null){
			pageApiRequest.setMapBean(Maps.newHashMap());
		}
		// The path id overrides any caller-supplied mapBean[groupId], so results stay scoped to
		// this group.
		pageApiRequest.getMapBean().put("groupId", postId);
		// 查询用户组下的账号
		PageModel<Map> page = accountGroupService.getAccountGroupPage(pageApiRequest.getMapBean(), pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(), pageApiRequest.getPageSize());
		// buildMap is used because the page holds raw Map rows, not typed models.
		GroupAccountQueryResponseData data = GroupAccountQueryResponseData.of(pageApiRequest).buildMap(page);
		return new DefaultApiResponse<>(data);
	}


	// Deprecated export of a group's accounts as xlsx, written straight into the servlet response.
	@Deprecated
    @GetMapping(path = "/{postId}/exportAccounts", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
	@ApiOperation(value = "根据用户组Id获取accounts关联数据并导出", notes = "根据用户组Id获取accounts关联数据并导出")
	@ApiImplicitParams({
			// Besides the name filters, mapBean[accountIds] may narrow the export to specific
			// accounts.
			@ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "mapBean[accountIds]", value = "account IDs", dataType = "string", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[accountName]", value = "账号", dataType = "boolean", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[userName]", value = "姓名", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[accountOrganizationName]", value = "(账户)组织机构", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[accountIdentityTypeName]", value = "身份", dataType = "String", paramType = "query", defaultValue = ""),
	})
	public void exportAccounts(@PathVariable(name = "postId") String postId,
								   PageApiRequest pageApiRequest,
								   HttpServletRequest request,
								   HttpServletResponse response) {
    	// Any exception is rewrapped into a RuntimeException carrying the Chinese prefix and the
    	// original message.
    	try{
    		// Same existence and soft-delete checks as the account listing.
    		Group group = groupService.selectById(postId);
			if (group == null) {
				throw new GoaBaseException("Group is not exist.");
			} else if (group.isDeleted()) {
				throw new GoaBaseException("Group is deleted.");
			}
			// A null map is replaced before groupId is injected, as in the listing.
			if(pageApiRequest.getMapBean() == null){
				pageApiRequest.setMapBean(Maps.newHashMap());
			}
			// The path id overrides any caller-supplied groupId key.
			pageApiRequest.getMapBean().put("groupId", postId);
			// The file name is the Chinese title plus a 14-digit yyyyMMddHHmmss timestamp and
			// .xlsx.
			String fileName = "用户组下账户" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xlsx";
			// GroupAccountModel defines the sheet's columns for this export.
			ExportExcel exportExcel = new ExportExcel("用户组下账户", GroupAccountModel.class);
			// PostService fills the workbook. The argument order differs from the other export: a
			// fixed false, then the map, then 0.
			postService.exportAccountGroupExcelByPage(exportExcel, false, pageApiRequest.getMapBean(), 0);
			// The workbook is written to the response first and disposed afterwards.
			exportExcel.write(request, response, fileName).dispose();

		}catch (Exception e){
			throw new RuntimeException("导出用户组下账户失败！失败信息：" + e.getMessage());
		}
    }

	// Has no @ResponseBody, but @RestController already writes the returned list as the response
	// body, and it is not wrapped in DefaultApiResponse.
	@GetMapping(path = "/statGroupOrganizationAccountCount", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取账户-用户组关系账户数/名称的分页列表", notes = "根据查询条件获取账户-用户组关系账户数/名称的分页列表")
	@ApiImplicitParams({
			// groupIds is documented, but the method receives every query parameter.
			@ApiImplicitParam(name = "groupIds", value = "岗位IDs", dataType="String", paramType = "query", defaultValue = ""),
	})
	public List<GroupOrganizationAccountStat> statGroupOrganizationAccountCount(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
		// The whole query-parameter map, holding one value per key, is handed to the repository
		// unchanged.
		List<GroupOrganizationAccountStat> list = groupOrganizationAccountRepository.statGroupOrganizationAccountCount(querys);
		return list;
	}

	// Applies drag-and-drop reordering for a list of groups sent as JSON.
	@PutMapping(value = "/sort", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "拖动排序用户组", notes = "拖动排序用户组")
	public SuccessResponseModel sort(
			@ApiJsonObject(name = "sortGroupRequest", value = {
					@ApiJsonProperty(key = "sortGroups", example = "[{id,prevSort}]", description = "用户组排序数组"),
					@ApiJsonProperty(key = "type", example = "2", description = "用户组类型（1 普通用户组，2 岗位用户组）"),
			}) @RequestBody Map map) {
		// sortGroups must be present. A missing key yields null here and a NullPointerException at
		// the loop.
		List<Map<String,String>> list = (List<Map<String,String>>) map.get("sortGroups");
		// An empty type string defaults to "1". Otherwise the value's string form is used, so a
		// numeric 2 becomes "2".
		String type = String.valueOf(map.get("type")).isEmpty() ? "1" : String.valueOf(map.get("type"));
		// Entries are applied one at a time in list order. Each call sees the effect of the
		// previous ones, so later entries can depend on earlier moves.
		for (Object o : list) {
			Map<String,String> sortGroup = (Map<String, String>) o;
			String id = sortGroup.get("id");
			// prevSort is read as a String. A JSON number in this field fails the cast on this
			// line.
			String prevSort = sortGroup.get("prevSort");
			groupService.sort(prevSort, id, type);
		}
		// The success message is a message key, returned only after every entry has been sorted.
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.group-sort.update.success");
		return  res;
	}
	// Moves a single group to the top of its type's ordering.
	@PutMapping(value = "/sortTop", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID置顶用户组", notes = "根据ID置顶用户组")
	public SuccessResponseModel sortTop(
			@ApiJsonObject(name = "sortTopGroupRequest", value = {
					@ApiJsonProperty(key = "id", example = "1", description = "主键"),
					@ApiJsonProperty(key = "type", example = "2", description = "用户组类型（1 普通用户组，2 岗位用户组）"),
			}) @RequestBody Map map) {
		// A missing id becomes the literal string "null" through String.valueOf, and that value is
		// passed on to the service.
		String id = String.valueOf(map.get("id"));
		// The same empty-string default to "1" as the drag sort.
		String type = String.valueOf(map.get("type")).isEmpty() ? "1" : String.valueOf(map.get("type"));
		// Topping is scoped by type, so the id is placed first among groups of the given type.
		groupService.sortTopping(id,type);
		// Returns a fixed success message key once the service call completes without throwing.
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.group-sortTop.update.success");
		return  res;
	}



}
