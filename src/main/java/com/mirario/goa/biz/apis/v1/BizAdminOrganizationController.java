/*
 * Exposes REST endpoints under /api/v1/user/biz/admin/organizations that let an administrator
 * browse the organizations they manage, create, update and delete organizations, attach accounts
 * to them, and inspect an account's profile, groups, roles and granted permissions. Most handlers
 * check only for a blank id or a null body, then delegate to BizAdminOrganizationService and wrap
 * the result in DefaultApiResponse, SuccessResponseModel or a PageModel. The organization tree and
 * the account-count statistics skip the service: they rewrite the query-parameter map and call a
 * repository directly. The import-template endpoints build Excel headers through ExcelModel, and
 * the upload endpoints hand files to ImportLogService and return the ImportLog it produces. Beyond
 * its injected collaborators the controller keeps no state, so it imposes no order on calls.
 */
package com.mirario.goa.biz.apis.v1;

import com.mirario.goa.account.dto.AccountOrganizationStat;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.biz.application.service.BizAdminOrganizationService;
import com.mirario.goa.poa.model.OrganizationModel;
import com.mirario.goa.biz.remote.vo.response.AuditManGrantedAccountRoleResponse;
import com.mirario.goa.biz.remote.vo.response.AuditRoleGrantedAccountRoleResponse;
import com.mirario.goa.biz.remote.vo.response.AuditRoleGrantedGroupRoleResponse;
import com.mirario.goa.biz.remote.vo.response.AuditRolegroupGrantedAccountRolegroupResponse;
import com.mirario.goa.biz.remote.vo.response.AuditRolegroupGrantedGroupRolegroupResponse;
import com.mirario.goa.biz.vo.response.RootOrganizationListResponseData;
import com.mirario.goa.biz.vo.response.data.AccountLoadByUserIdResponseData;
import com.mirario.goa.biz.vo.response.data.ManOrganizationListResponseData;
import com.mirario.goa.biz.vo.response.data.OrganizationAccountsResponseData;
import com.mirario.goa.biz.vo.response.data.UserFederationResponseData;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.swagger.ApiJsonObject;
import com.mirario.goa.common.swagger.ApiJsonProperty;
import com.mirario.goa.common.utils.ExcelModel;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.common.vo.response.IApiResponse;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.organization.vo.request.OrganizationCreateRequest;
import com.mirario.goa.post.dto.GroupOrganizationAccountsRelateModel;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.service.ImportLogService;
import com.mirario.goa.user.domain.UserFederation;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 组织机构及人员分配管理
 * 
 */
@Api(value="组织机构及人员分配管理",description="组织机构及人员分配管理",tags="OrganizationAdmin")
@RestController
@RequestMapping("/api/v1/user/biz/admin/organizations")
public class BizAdminOrganizationController {

	/**
	 * Backs every endpoint except the tree query, the account-count statistics, the Excel
	 * templates and the two uploads; all organization selection and account rules live behind it.
	 */
	@Autowired
	private BizAdminOrganizationService bizAdminOrganizationService;

	/**
	 * Used only by treeOrganization, which queries it with a rewritten parameter map and gets raw
	 * rows back as maps.
	 */
	@Autowired
	private OrganizationRepository organizationRepository;

	/**
	 * Used only by statOrganizationAccountCount.
	 */
	@Autowired
	private AccountOrganizationRepository accountOrganizationRepository;

	/**
	 * Receives both uploaded spreadsheets, told apart by the import type string each handler
	 * passes.
	 */
	@Autowired
	private ImportLogService importLogService;

	/**
	 * Used only by templateImportOrganization to fill the organization-type dropdown.
	 */
	@Autowired
	private DictionaryRepository dictionaryRepository;

	/**
	 * The organizations come from the service and are wrapped unchanged; this handler builds its
	 * response with DefaultApiResponse.build, while its siblings call the constructor.
	 */
	@ApiOperation(value = "获取 当前管理员的 可管理的组织机构(包含岗位用户组、普通用户组、账号)", notes = "获取 当前管理员的 可管理的组织机构(包含岗位用户组、普通用户组、账号)")
	@GetMapping(path = "/manOrganizationList", produces = "application/json")
	public DefaultApiResponse<ManOrganizationListResponseData> listManOrganizationModel() {
		List<Organization> manOrganizations = bizAdminOrganizationService.listManOrganizationModel();
		ManOrganizationListResponseData data = ManOrganizationListResponseData.of(manOrganizations);
		return DefaultApiResponse.build(data);
	}


	/**
	 * Spring binds every query parameter into the querys map, so the documented names reach the
	 * repository as keys. Before the query runs, the map is normalized: deleted is pinned, enable
	 * gets a default, and state is turned into an enable value.
	 */
	@GetMapping(path = "/organizationTree", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取组织机构树", notes = "根据查询条件获取组织机构树")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "isRootOrganization", value = "是否根组织机构  1:是  0：否",dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构Id（0:行政组织机构）",dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "excludeRootOrganizationId", value = "去除根组织机构Id（0:行政组织机构）",dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "parentOrganizationId", value = "父组织机构Id,查询下一级组织机构",dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "parentIdDownExtension", value = "根据父组织机构Id,查询所有子组织机构",dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "code", value = "组织机构代码",dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "name", value = "组织机构名称",dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "state", value = "状态  -1: 全部  0:正常  1:冻结   2:注销，默认 0",dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  1:是  0：否",dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "organizationTypeId", value = "组织机构类型",dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用",dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "codeAndName", value = "根据组织机构代码、名称查询",dataType = "String", paramType = "query",defaultValue="")
	})
	public DefaultApiResponse<RootOrganizationListResponseData> treeOrganization(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
		// Creates an empty map if none was bound, so the puts below always have a target.
		if(querys==null){querys=new HashMap<>();}
		// Always overwrites any caller-supplied deleted value, so deleted rows can never be
		// requested through this endpoint.
		querys.put("deleted", "0");
		// Default for callers that send neither enable nor state, giving enabled organizations
		// only. A state parameter processed next still overrides it.
		if(querys!=null && !querys.containsKey("enable")){querys.put("enable", "1");}
		// Maps state onto enable and overrides both the default and any enable the caller sent.
		// For example, state=-1 gives enable=-1, state=0 gives enable=1, and state=1, state=2 or
		// even an empty state all give enable=0.
		if(querys!=null && querys.containsKey("state")){
			if("-1".equals(querys.get("state"))){
				querys.put("enable", "-1");
			}else if("0".equals(querys.get("state"))){
				querys.put("enable", "1");
			}else{
				querys.put("enable", "0");
			}
			// The repository query therefore sees only the enable form of the filter, never state.
			querys.remove("state");
		}

		// Each row is a raw map from the repository query. It is converted here instead of inside
		// the repository.
		List<Map> list = organizationRepository.getOrganizationList(querys);

		List<OrganizationModel> models = new ArrayList<>();
		// Builds one OrganizationModel per row in the same order, so an empty result gives an
		// empty model list rather than null.
		for(Map m : list) {
			models.add(OrganizationModel.convertFromMap(m));
		}
		// Wraps the flat list as returned. Any grouping of models into a tree is left to
		// RootOrganizationListResponseData.of and the caller.
		RootOrganizationListResponseData data = RootOrganizationListResponseData.of(models);
		return new DefaultApiResponse<>(data);
	}

	/**
	 * 获取可管理组织机构列表(当前节点+所有子节点)
	 * @return
	 */
	@ApiOperation(value = "获取可管理组织机构列表(当前节点+所有子节点)", notes = "获取可管理组织机构列表(当前节点+所有子节点)")
	@GetMapping(path = "/manOrganizations", produces = "application/json")
	public DefaultApiResponse<ManOrganizationListResponseData> manOrganizations() {
		// The call made here is the only thing that differs from the three endpoints below. Which
		// nodes are included is decided inside the service method, and the controller wraps
		// whatever list comes back.
		List<Organization> manOrganizations = bizAdminOrganizationService.manOrganizations();
		ManOrganizationListResponseData data = ManOrganizationListResponseData.of(manOrganizations);
		return new DefaultApiResponse<>(data);
	}

	/**
	 * 获取可管理组织机构列表(直接子节点)
	 * @return
	 */
	@ApiOperation(value = "获取可管理组织机构列表(直接子节点)", notes = "获取可管理组织机构列表(直接子节点)")
	@GetMapping(path = "/manOrganizationsDirectSub", produces = "application/json")
	public DefaultApiResponse<ManOrganizationListResponseData> manOrganizationsDirectSub() {
		// Same wrapping as manOrganizations, but the list comes from manOrganizationsDirectSub.
		List<Organization> manOrganizations = bizAdminOrganizationService.manOrganizationsDirectSub();
		ManOrganizationListResponseData data = ManOrganizationListResponseData.of(manOrganizations);
		return new DefaultApiResponse<>(data);
	}

	/**
	 * 获取可管理组织机构列表(所有子节点)
	 * @return
	 */
	@ApiOperation(value = "获取可管理组织机构列表(所有子节点)", notes = "获取可管理组织机构列表(所有子节点)")
	@GetMapping(path = "/manOrganizationsAllSub", produces = "application/json")
	public DefaultApiResponse<ManOrganizationListResponseData> manOrganizationsAllSub() {
		// Same wrapping as manOrganizations, but the list comes from manOrganizationsAllSub.
		List<Organization> manOrganizations = bizAdminOrganizationService.manOrganizationsAllSub();
		ManOrganizationListResponseData data = ManOrganizationListResponseData.of(manOrganizations);
		return new DefaultApiResponse<>(data);
	}

	/**
	 * 获取可管理组织机构列表(当前节点)
	 * @return
	 */
	@ApiOperation(value = "获取可管理组织机构列表(当前节点)", notes = "获取可管理组织机构列表(当前节点)")
	@GetMapping(path = "/manOrganizationsSelf", produces = "application/json")
	public DefaultApiResponse<ManOrganizationListResponseData> manOrganizationsSelf() {
		// Same wrapping as manOrganizations, but the list comes from manOrganizationsSelf.
		List<Organization> manOrganizations = bizAdminOrganizationService.manOrganizationsSelf();
		ManOrganizationListResponseData data = ManOrganizationListResponseData.of(manOrganizations);
		return new DefaultApiResponse<>(data);
	}
	
	/**
	 * The response carries only a fixed success marker and no identifier for the new organization,
	 * so a caller that needs it has to query again.
	 */
	@PostMapping(consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "新增组织机构", notes = "新增组织机构")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "组织机构", dataType = "OrganizationCreateRequest", paramType = "body")
	})
	public SuccessResponseModel createOrganization(@RequestBody OrganizationCreateRequest request) {
		// A null body is rejected with GoaValidateException. Field-level checks on a non-null
		// request are left to the service.
		if(request!=null) {
			bizAdminOrganizationService.createOrganization(request);
			SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.Organization.create.success");
			return res;
		} else {
			throw new GoaValidateException("参数属性不能为空");
		}
	}
	
	/**
	 * Both the path id and the body are required. The id is checked first, so a request with a
	 * blank id and no body reports the id error.
	 */
	@PutMapping(path = "/{id}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "更新组织机构", notes = "更新组织机构")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "request", value = "组织机构", dataType = "OrganizationCreateRequest", paramType = "body")
	})
	public SuccessResponseModel update(@PathVariable("id") String id, @RequestBody OrganizationCreateRequest request) {
		
		// StringUtils.isBlank also rejects whitespace-only ids such as "  ", not just empty ones.
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		
		// Only a non-null body reaches the service. Otherwise control falls through to the
		// exception after this block.
		if(request!=null) {
			bizAdminOrganizationService.updateOrganization(id, request);
			SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.Organization.update.success");
			return res;
		}
		
		// Reached only when the id is present but the body is null.
		throw new GoaValidateException("参数属性不能为空");
	}
	
	/**
	 * Returns the Organization entity itself rather than a DefaultApiResponse wrapper, unlike the
	 * list endpoints.
	 */
	@GetMapping(path = "/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID获取组织机构", notes = "根据ID获取组织机构")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
    })
	public Organization get(@PathVariable("id") String id) {
		// Blank ids are rejected before the service lookup, so the service only ever receives
		// non-blank ids from this handler.
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		// Whatever getById yields for an unknown id is returned as is. The controller adds no
		// not-found handling.
		Organization organization = bizAdminOrganizationService.getById(id);
		return organization;
	}

	/**
	 * Any checks on children or attached accounts before removal happen inside deleteOrganization.
	 * Only blank ids are rejected here.
	 */
	@DeleteMapping(path = "/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID删除组织机构", notes = "根据ID删除组织机构")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
	})
	public SuccessResponseModel delete(@PathVariable("id") String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		// The success marker is built only after this call returns, so an exception thrown by the
		// service propagates instead of a success body.
		bizAdminOrganizationService.deleteOrganization(id);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Organization.delete.success");
		return res;
	}

	/**
	 * The PageApiRequest is bound from query parameters, including the mapBean[...] filters such
	 * as mainOrg, multiOrgRelation, userName and userKeyword, and is passed to the service whole.
	 */
	@GetMapping(path = "/{organizationId}/accounts", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取组织机构下的人员账号分页列表", notes = "获取组织机构下的人员账号分页列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
			@ApiImplicitParam(name = "mapBean[mainOrg]", value = "部门关系类型 0：行政关联部门  1：行政部门 2：社群部门", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[multiOrgRelation]", value = "查询条件 - 多部门关系（1，仅行政部门； 2，多部门（含行政关联部门））", required = false, dataType = "string", defaultValue="1", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[userName]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[userKeyword]", value = "查询条件 - 账号/姓名(模糊)", dataType = "String", paramType = "query", defaultValue = ""),
	})
	public DefaultApiResponse<OrganizationAccountsResponseData> listUserAndAccountsByOrganization(
			@PathVariable(name = "organizationId", required = true) String organizationId,
			@ApiParam(hidden = true) PageApiRequest pageApiRequest) {

		// Paging, loadAll and the mapBean filters are all interpreted by the service, which
		// returns rows as maps.
		PageModel<Map> page = bizAdminOrganizationService.getAccountOrganizationPage(organizationId, pageApiRequest);
		// Page index and size are read back from the returned page rather than from the request,
		// so the response shows whatever paging the service actually applied.
		OrganizationAccountsResponseData data = OrganizationAccountsResponseData.of(page.getPageIndex(), page.getPageSize()).build(page);
		return new DefaultApiResponse<>(data);
	}
	
	/**
	 * The body is an untyped map whose documented keys are organizationId, addAccountIds,
	 * delAccountIds and refOrganizationIds, the id lists being comma-separated. The controller
	 * does not check any of these keys.
	 */
	@PostMapping(path = "/relateAccountOrganization", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "添加/移除 组织机构下的人员账号", notes = "添加/移除 组织机构下的人员账号")
	public SuccessResponseModel relateAccountOrganization(
			@ApiJsonObject(name = "relateAccountOrganization", value = {
					@ApiJsonProperty(key = "organizationId", example = "0", description = "组织机构id"),
					@ApiJsonProperty(key = "addAccountIds", example = "id1,id2", description = "添加账号ids"),
					@ApiJsonProperty(key = "delAccountIds", example = "id1,id2", description = "移除账号ids"),
					@ApiJsonProperty(key = "refOrganizationIds", example = "id1,id2", description = "添加组织机构id下账号")}
			) @RequestBody Map map) {
		// Only a missing body is rejected here. A map lacking some or all keys still goes to the
		// service.
		if(map==null){throw new GoaValidateException("参数不能为空");}
		// How the add, remove and copy-from-organizations lists combine is decided inside the
		// service.
		bizAdminOrganizationService.relateAccountOrganization(map);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.AccountOrganization.relate.success");
		return res;
	}


	/**
	 * Returns the statistics list directly, without a response wrapper. mainOrg and
	 * organizationIds are passed through as comma-separated strings.
	 */
	@GetMapping(path = "/statOrganizationAccountCount", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取组织机构下账户数/名称的列表", notes = "根据查询条件获取组织机构下账户数/名称的列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "mainOrg", value = "部门关系类型 0：行政关联部门  1：行政部门 2：社群部门，多个逗号隔开", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "organizationIds", value = "组织机构IDs，逗号(,)隔开", dataType = "String", paramType = "query", defaultValue = "")
	})
	public List<AccountOrganizationStat> statOrganizationAccountCount(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
		// Same empty-map guard as in treeOrganization, so the forced state below always has a map
		// to go into.
		if(querys==null){querys=new HashMap<>();}
		// Overwrites any state the caller sent, so the counts always cover accounts in the NORMAL
		// state only.
		querys.put("state", "NORMAL");
		List<AccountOrganizationStat> list = accountOrganizationRepository.statOrganizationAccountCount(querys);
		return list;
	}


	/**
	 * The organization and account ids come from the path and go straight to the service. Checks
	 * that the account belongs to the organization are not made here.
	 */
	@ApiOperation(value = "人员详情 - 用户基础信息和账号信息", notes = "人员详情 - 用户基础信息和账号信息")
	@GetMapping(path = "/{organizationId}/accounts/{accountId}/getUserAccountList", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	public IApiResponse<AccountLoadByUserIdResponseData> getUserAccountList(
			@PathVariable(name = "organizationId", required = true) String organizationId,
			@PathVariable(name = "accountId", required = true) String accountId) {

		// The service builds the whole response object, and the controller only wraps it.
		AccountLoadByUserIdResponseData data=bizAdminOrganizationService.findUserAccountLists(organizationId,accountId);
		return new DefaultApiResponse<>(data);
	}


	/**
	 * Returns the service's string map directly as the JSON body. Unlike its siblings, accountId
	 * is not marked required here, though a path variable must still match the URL pattern.
	 */
	@ApiOperation(value = "人员详情 - 用户安全信息", notes = "人员详情 - 用户安全信息")
	@GetMapping(path = "/{organizationId}/accounts/{accountId}/getUserSafety", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	public Map<String,String> getUserSafety(
			@PathVariable(name = "organizationId", required = true) String organizationId,
			@PathVariable(name = "accountId") String accountId) {

		return bizAdminOrganizationService.getUserSafety(organizationId, accountId);
	}


	/**
	 * The federation entity is converted to UserFederationResponseData before it is returned, so
	 * the entity itself is not exposed directly.
	 */
	@ApiOperation(value = "人员详情 - 用户联合登录信息", notes = "人员详情 - 用户联合登录信息")
	@GetMapping(path = "/{organizationId}/accounts/{accountId}/getUserFederation", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	public DefaultApiResponse<UserFederationResponseData> getUserFederation(
			@PathVariable(name = "organizationId", required = true) String organizationId,
			@PathVariable(name = "accountId", required = true) String accountId) {

		// Whatever the service returns, including no record, is passed straight to
		// UserFederationResponseData.of.
		UserFederation userFederation=bizAdminOrganizationService.getUserFederation(organizationId,accountId);
		UserFederationResponseData data= UserFederationResponseData.of(userFederation);

		return new DefaultApiResponse<>(data);
	}


	/**
	 * Paging uses plain request parameters instead of PageApiRequest. Spring fills in 0 and 20
	 * when they are absent, and pageIndex 0 is the first page.
	 */
	@ApiOperation(value = "人员详情 - 账号所属普通用户组", notes = "人员详情 - 账号所属普通用户组")
	@GetMapping(path = "/{organizationId}/accounts/{accountId}/getAccountGroups", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiImplicitParams({
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20")
	})
	public PageModel<Map> getAccountGroups(
			@RequestParam(name = "pageIndex", defaultValue = "0", required = true) int pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20", required = true) int pageSize,
			@PathVariable(name = "organizationId", required = true) String organizationId,
			@PathVariable(name = "accountId", required = true) String accountId) {
		// Returns the service's PageModel of raw maps unchanged.
		return bizAdminOrganizationService.getAccountGroups(organizationId,accountId,pageIndex, pageSize);
	}


	/**
	 * Mirrors getAccountGroups, with the same paging defaults, but asks the service for post
	 * groups.
	 */
	@ApiOperation(value = "人员详情 - 账号所属岗位用户组", notes = "人员详情 - 账号所属岗位用户组")
	@GetMapping(path = "/{organizationId}/accounts/{accountId}/getAccountPosts", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiImplicitParams({
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20")
	})
	public PageModel<Map> getAccountPosts(
			@RequestParam(name = "pageIndex", defaultValue = "0", required = true) int pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20", required = true) int pageSize,
			@PathVariable(name = "organizationId", required = true) String organizationId,
			@PathVariable(name = "accountId", required = true) String accountId) {
		// Returns the service's PageModel of raw maps unchanged.
		return bizAdminOrganizationService.getAccountPosts(organizationId,accountId,pageIndex, pageSize);
	}


	/**
	 * This endpoint and the four below share one shape. Path ids plus a PageApiRequest bound from
	 * query parameters go to the service, and the service's typed response object is returned as
	 * is.
	 */
	@ApiOperation(value = "人员详情 - 账号拥有的角色", notes = "人员详情 - 账号拥有的角色")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
	})
	@RequestMapping(method = RequestMethod.GET, path = "/{organizationId}/accounts/{accountId}/getAccountRoles", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public AuditRoleGrantedAccountRoleResponse getAccountRoles(
			@PathVariable(name = "organizationId", required = true) String organizationId,
			@PathVariable(name = "accountId", required = true) String accountId,
			PageApiRequest request) {
		// loadAll, pageIndex and pageSize inside the request are interpreted by the service.
		AuditRoleGrantedAccountRoleResponse response = bizAdminOrganizationService.getAccountRoles(organizationId,accountId,request);
		return response;
	}

	/**
	 * Same shape as getAccountRoles, but it returns role groups granted to the account.
	 */
	@ApiOperation(value = "人员详情 - 账号拥有的角色组", notes = "人员详情 - 账号拥有的角色组")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
	})
	@RequestMapping(method = RequestMethod.GET, path = "/{organizationId}/accounts/{accountId}/getAccountRoleGroups", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public AuditRolegroupGrantedAccountRolegroupResponse getAccountRoleGroups(
			@PathVariable(name = "organizationId", required = true) String organizationId,
			@PathVariable(name = "accountId", required = true) String accountId,
			PageApiRequest request) {
		AuditRolegroupGrantedAccountRolegroupResponse response = bizAdminOrganizationService.getAccountRoleGroups(organizationId,accountId,request);
		return response;
	}

	/**
	 * The group ids to inspect arrive as the mapBean[groupIds] query parameter inside the
	 * PageApiRequest rather than as a separate argument.
	 */
	@ApiOperation(value = "人员详情 - 用户组拥有的角色", notes = "人员详情 - 用户组拥有的角色")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
			@ApiImplicitParam(name = "mapBean[groupIds]", value = "用户组Ids", dataType = "String", allowMultiple = true, paramType = "query", defaultValue = "",required=true)
	})
	@RequestMapping(method = RequestMethod.GET, path = "/{organizationId}/accounts/{accountId}/getGroupRoles", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public AuditRoleGrantedGroupRoleResponse getGroupRoles(
			@PathVariable(name = "organizationId", required = true) String organizationId,
			@PathVariable(name = "accountId", required = true) String accountId,
			PageApiRequest request) {
		// The accountId and the groupIds in the request both reach the service, which decides how
		// they are combined.
		AuditRoleGrantedGroupRoleResponse response = bizAdminOrganizationService.getGroupRoles(organizationId,accountId,request);
		return response;
	}

	/**
	 * Same shape as getGroupRoles, groupIds included, but it returns role groups granted to the
	 * groups.
	 */
	@ApiOperation(value = "人员详情 - 用户组拥有的角色组", notes = "人员详情 - 用户组拥有的角色组")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
			@ApiImplicitParam(name = "mapBean[groupIds]", value = "用户组Ids", dataType = "String", allowMultiple = true, paramType = "query", defaultValue = "",required=true)
	})
	@RequestMapping(method = RequestMethod.GET, path = "/{organizationId}/accounts/{accountId}/getGroupRoleGroups", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public AuditRolegroupGrantedGroupRolegroupResponse getGroupRoleGroups(
			@PathVariable(name = "organizationId", required = true) String organizationId,
			@PathVariable(name = "accountId", required = true) String accountId,
			PageApiRequest request) {
		AuditRolegroupGrantedGroupRolegroupResponse response = bizAdminOrganizationService.getGroupRoleGroups(organizationId,accountId,request);
		return response;
	}


	/**
	 * Same shape as getAccountRoles, but it returns the management permissions granted to the
	 * account.
	 */
	@ApiOperation(value = "人员详情 - 账号管理权限", notes = "人员详情 - 账号管理权限")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
	})
	@RequestMapping(method = RequestMethod.GET, path = "/{organizationId}/accounts/{accountId}/getManGrantedAccountRoles", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public AuditManGrantedAccountRoleResponse getManGrantedAccountRoles(
			@PathVariable(name = "organizationId", required = true) String organizationId,
			@PathVariable(name = "accountId", required = true) String accountId,
			PageApiRequest request) {
		AuditManGrantedAccountRoleResponse response = bizAdminOrganizationService.getManGrantedAccountRoles(organizationId,accountId,request);
		return response;
	}


	/**
	 * Writes the spreadsheet straight into the servlet response, so the method returns nothing and
	 * no JSON body is produced despite the declared type.
	 */
	@GetMapping(path = "/templateImportAccountOrganization", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "组织机构分级管理账号导入模板", notes = "组织机构分级管理账号导入模板")
	public void templateImportAccountOrganization(HttpServletResponse response, HttpServletRequest request) {
		// Used as the name of the generated template.
		String fileName="组织机构分级管理账号导入模板";
		String[] title={"*账号"};
		// The template has the single account column. Null dropdown data and a null column list
		// mean no dropdown, unlike templateImportOrganization, which may add one.
		ExcelModel.getExcelModel(response,request,fileName,title,null,null);
	}

	/**
	 * The organizationId path value is the third argument to ImportLogService.imports. The
	 * organization upload passes excludeFields in that position instead.
	 */
	@PostMapping(value = "/{organizationId}/asyncImportAccountOrganization", consumes = "multipart/form-data", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "组织机构分级管理账号导入（异步导入）", notes = "组织机构分级管理账号导入（异步导入）")
	@ApiParam(value = "要上传的文件", name = "file", required = true)
	public ImportLog asyncImportAccountOrganization(
			@PathVariable(name = "organizationId") String organizationId,
			@RequestParam(value="file") MultipartFile file){

		//类型bizAccountOrganization，组织机构分级管理账号导入
		String importType="bizAccountOrganization";
		// Label paired with the importType above. The type string is what tells this upload apart
		// from the organization import.
		String importName="组织机构分级管理账号导入";
		// The ImportLog returned by the service goes back to the caller unchanged. Progress and
		// outcome of the import are not tracked here.
		ImportLog importLog=importLogService.imports(importType,importName,organizationId,file);
		return importLog;
	}


	/**
	 * Builds the header row from a fixed field list minus the excluded keys, and adds a type
	 * dropdown only when the type column survives.
	 */
	@GetMapping(path = "/templateImportOrganization", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "组织机构分级管理组织机构导入模板", notes = "组织机构分级管理组织机构导入模板")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "excludeFields", value = "表头排除字段（多个逗号分割）", dataType = "string", paramType = "query")
	})
	public void templateImportOrganization(@RequestParam("excludeFields") String excludeFields,
										   HttpServletResponse response, HttpServletRequest request) {
		// Used as the name of the generated template.
		String fileName="组织机构分级管理组织机构导入模板";
		// A LinkedHashMap keeps insertion order, so the columns always appear in this order: code,
		// name, type, parentCode, parentName, description.
		Map<String,String> fields=new LinkedHashMap<>();
		fields.put("code","组织机构代码");
		fields.put("name","组织机构名称");
		fields.put("type","组织机构类型");
		fields.put("parentCode","上级组织机构代码");
		fields.put("parentName","上级组织机构名称");
		fields.put("description","组织机构描述");
		// Spring rejects the request if excludeFields is absent, since the parameter is required
		// by default. An empty value splits to a single empty string, which matches no key and
		// removes nothing.
		String[] excludeFieldArr=excludeFields.split(",");
		if(null!=excludeFieldArr&&excludeFieldArr.length>0){
			// Unknown keys are ignored by remove, so a misspelled field name leaves the header
			// unchanged rather than failing.
			for(String excludeField:excludeFieldArr){
				fields.remove(excludeField);
			}
		}
		// Titles come from the remaining values in order. With excludeFields=code,parentName the
		// header is name, type, parentCode, description.
		String[] title =fields.values().toArray(new String[fields.size()]);
		// These stay null unless the type column is kept, and then ExcelModel gets no dropdown
		// data.
		List<String[]> list=null;
		Integer[] cols=null;
		// Checked after the exclusions, so excluding type also drops the dictionary lookup.
		if(fields.containsKey("type")) {
			// Dictionary rows are read as maps with code and name entries.
			List<Map> dictionaryList=dictionaryRepository.findDicnarysByTypeId("1");
			String[] departmentType=new String[dictionaryList.size()];
			for(int i=0;i<dictionaryList.size();i++) {
				// Each dropdown choice is written as code followed by a slash and the name. A row
				// with missing entries would show the string null in that position.
				departmentType[i]=dictionaryList.get(i).get("code")+"/"+dictionaryList.get(i).get("name");
			}
			// One dropdown array paired with one column index in cols. The two must stay aligned
			// if more dropdowns are added.
			list=new ArrayList<>();
			list.add(departmentType);
			// The dropdown goes on the column index (zero based) where type sits after the
			// exclusions, so it follows type when code or name is excluded.
			cols=new Integer[]{new ArrayList<>(fields.keySet()).indexOf("type")};
		}
		// Writes the workbook straight into the servlet response.
		ExcelModel.getExcelModel(response,request,fileName,title,list,cols);
	}

	/**
	 * excludeFields here carries field=default pairs, for example type=10002, and is handed to
	 * ImportLogService as the third argument, where the account upload passes an organization id.
	 */
	@PostMapping(value = "/asyncImportOrganization", consumes = "multipart/form-data", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "组织机构分级管理组织机构导入（异步导入）", notes = "组织机构分级管理组织机构导入（异步导入）")
	@ApiParam(value = "要上传的文件", name = "file", required = true)
	@ApiImplicitParams({
			@ApiImplicitParam(name = "excludeFields", value = "表头排除字段及默认值（格式:type=10002 多个逗号分割）", dataType = "string", paramType = "query")
	})
	public ImportLog asyncImportOrganization(
			@RequestParam(value="file") MultipartFile file,
			@RequestParam("excludeFields") String excludeFields){

		//类型bizOrganization，组织机构分级管理组织机构导入
		String importType="bizOrganization";
		String importName="组织机构分级管理组织机构导入";
		// The caller gets back the ImportLog created by the service. The controller does not wait
		// for the import to finish.
		ImportLog importLog=importLogService.imports(importType,importName,excludeFields,file);
		return importLog;
	}


	/**
	 * The querys map receives every query parameter, including loadAll, pageIndex and pageSize as
	 * strings. So the service sees paging both as typed arguments and as map entries alongside the
	 * filters.
	 */
	@GetMapping(path = "/groupOrganizationAccount/pageList", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取用户组（岗位）-组织机构-账户关系的分页列表", notes = "根据查询条件获取用户组（岗位）-组织机构-账户关系的分页列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码 默认0，为第一页", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数，默认20", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),

			@ApiImplicitParam(name = "organizationId", value = "组织机构ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "accountName", value = "账号名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "groupName", value = "用户组名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "organizationName", value = "组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "userName", value = "帐号用户姓名", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "accountOrganizationName", value = "帐号组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "accountIdentityTypeName", value = "帐号身份名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "userKeyword", value = "账号、用户姓名 模糊查询", dataType = "String", paramType = "query", defaultValue = "")
	})
	public PageModel<Map> groupOrganizationAccountPageList(
			@RequestParam(name = "loadAll", defaultValue = "false", required = true) boolean loadAll,
			@RequestParam(name = "pageIndex", defaultValue = "0", required = true) int pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20", required = true) int pageSize,
			@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {

		// Filtering on the documented names, and the loadAll handling, are done by the service.
		// The PageModel is returned without a wrapper.
		PageModel<Map> pageModel = bizAdminOrganizationService.groupOrganizationAccountPageList(querys, loadAll, pageIndex, pageSize);
		return pageModel;
	}

	/**
	 * The body binds to GroupOrganizationAccountsRelateModel. The controller checks only that it
	 * is present.
	 */
	@PostMapping(path = "/groupOrganizationAccount/relate", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "关联用户组（岗位）的组织机构-帐号", notes = "关联用户组（岗位）的组织机构-帐号")
	public SuccessResponseModel groupOrganizationAccountRelate(@RequestBody() GroupOrganizationAccountsRelateModel model) {

		// Only a missing body is rejected here. Field contents are validated, if at all, by the
		// service.
		if (model == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		// The success marker is built only after this returns, so a service exception surfaces
		// instead of a success response.
		bizAdminOrganizationService.groupOrganizationAccountRelate(model);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.GroupOrganizationAccount.create.success");
		return res;
	}
	
}
