/*
 * Serves read-only organization data from OrganizationRepository as JSON. The list and tree
 * endpoints each build a fresh query map that always sets deleted to "0" plus the caller's enable
 * value (default "1"), optionally adding a root id or a root flag. They fetch rows as maps through
 * getOrganizationList, or getOrganizationPage for the paged endpoint, and convert each row with
 * OrganizationModel.convertFromMap. The two single-record endpoints load an Organization entity by
 * id or by code and reject records that are missing or flagged deleted. Apart from the injected
 * repository, the handlers share no state.
 */
package com.mirario.goa.biz.apis.v1;

import com.mirario.goa.poa.model.OrganizationModel;
import com.mirario.goa.biz.vo.response.OrganizationListResponseData;
import com.mirario.goa.biz.vo.response.OrganizationLoadResponseData;
import com.mirario.goa.biz.vo.response.RootOrganizationListResponseData;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.organization.constant.OrganizationConstants;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Authorization;
import io.swagger.annotations.AuthorizationScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler only reads through the repository and writes nothing back.
 */
@Api(tags="Organization", value="组织机构", description="组织机构")
@RestController()
@RequestMapping(path="/api/v1/user/biz/organizations")
public class BizOrganizationController {
	
	/**
	 * The only collaborator; list queries receive a Map of filter keys and return untyped row
	 * maps.
	 */
	@Autowired
	private OrganizationRepository organizationRepository;
	
	/**
	 * 获取组织机构树
	 * 
	 * @param enable
	 * @return
	 */
	@ApiOperation(tags="Organization", value = "获取组织机构树", notes = "获取组织机构树", nickname = "treeOrganization")
	@ApiImplicitParams({
		// The enable value is not validated here; any string the client sends, such as "-1" or
		// "1", goes into the query map as is.
		@ApiImplicitParam(name = "enable", value = "启用状态（-1 全部，1 启用）", dataType = "string", paramType = "query", defaultValue = "1")
	})
	@GetMapping(path="/organizationTree",produces="application/json")
	public DefaultApiResponse<RootOrganizationListResponseData> treeOrganization(
			@RequestParam(name = "enable", required = false, defaultValue = "1") 
					String enable) {
		
		// The map is built anew on each call, so filters never leak between requests. Rows flagged
		// deleted are excluded by the fixed "0".
		Map<String, Object> querys = new HashMap<String, Object>();
		querys.put("deleted", "0");
		querys.put("enable", enable);
		// No root id is given, so the result spans every root that matches the deleted and enable
		// filters.
		List<Map> list = organizationRepository.getOrganizationList(querys);

		List<OrganizationModel> models = new ArrayList<OrganizationModel>();
		// Rows are converted one by one in repository order; an empty list gives an empty model
		// list rather than an error.
		for (Map m : list) {
			models.add(OrganizationModel.convertFromMap(m));
		}
		
		RootOrganizationListResponseData data = RootOrganizationListResponseData.of(models);
		return new DefaultApiResponse<RootOrganizationListResponseData>(data);
	}
	
	/**
	 * 获取根组织机构列表
	 * 
	 * @param enable
	 * @return
	 */
	@ApiOperation(tags="Organization", value = "获取根组织机构列表", notes = "获取根组织机构列表", nickname = "listRootOrganization"
			, authorizations = @Authorization(value="oauth2", scopes = {
					@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")
			})
			)
	@ApiImplicitParams({
		@ApiImplicitParam(name = "enable", value = "启用状态（-1 全部，1 启用）", dataType = "string", paramType = "query", defaultValue = "1"),
	})
	@GetMapping(path="/rootOrganization",produces="application/json")
	public DefaultApiResponse<RootOrganizationListResponseData> listRootOrganization(
			@RequestParam(name = "enable", required = false, defaultValue = "1") 
					String enable) {
		
		Map<String, Object> querys = new HashMap<String, Object>();
		// The root flag is put as the Integer 1, while deleted and enable are Strings; the
		// repository receives each value with exactly that type.
		querys.put("isRootOrganization", 1);
		querys.put("deleted", "0");
		querys.put("enable", enable);
		List<Map> list = organizationRepository.getOrganizationList(querys);
		
		List<OrganizationModel> models = new ArrayList<OrganizationModel>();
		for (Map m : list) {
			models.add(OrganizationModel.convertFromMap(m));
		}
		
		RootOrganizationListResponseData data = RootOrganizationListResponseData.of(models);
		return new DefaultApiResponse<RootOrganizationListResponseData>(data);
	}
	
	/**
	 * 获取根组织机构下的组织机构列表
	 * 
	 * @param enable
	 * @param pageApiRequest
	 * @return
	 */
	@ApiOperation(tags="Organization", value = "获取根组织机构下的组织机构列表", notes = "获取根组织机构下的组织机构列表", nickname = "pageOrganizationsOfRoot")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构ID", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "enable", value = "启用状态（-1 全部，1 启用）", dataType = "string", paramType = "query", defaultValue = "1"),
		@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
		@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
		@ApiImplicitParam(name = "mapBean[ids]", value = "查询条件 - IDs(多个用逗号隔开)", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，代码、名称、描述等)", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[code]", value = "查询条件 - 代码(模糊)", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 名称(模糊)", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[description]", value = "查询条件 - 描述(模糊)", required = false, dataType = "string", paramType = "query"),
	})
	@GetMapping(path="/rootOrganization/{rootOrganizationId}/organizations",produces="application/json")
	public DefaultApiResponse<OrganizationListResponseData> pageOrganizationsOfRoot(
			@PathVariable(name = "rootOrganizationId", required = true) 
					String rootOrganizationId,
			@RequestParam(name = "enable", required = false, defaultValue = "1") 
					String enable,
			@ApiParam(hidden = true)
					PageApiRequest pageApiRequest) {
		
		Map<String, Object> querys = new HashMap<String, Object>();
		if (pageApiRequest.getMapBean() != null) {
			// This is copied before the fixed keys, so a mapBean entry named rootOrganizationId,
			// deleted or enable cannot replace the value set from the path or query below.
			querys.putAll(pageApiRequest.getMapBean());
		}
		// The path id scopes every page to one root.
		querys.put("rootOrganizationId", rootOrganizationId);
		querys.put("deleted", "0");
		querys.put("enable", enable);
		
		// These values come from the query parameters bound into PageApiRequest and are passed
		// through without range checks.
		int pageIndex = pageApiRequest.getPageIndex();
		int pageSize = pageApiRequest.getPageSize();
		// The handler reads only the page's items below, so the response contains the converted
		// rows of this one page.
		PageModel<Map> page = organizationRepository.getOrganizationPage(querys, pageIndex, pageSize);

		List<OrganizationModel> models = new ArrayList<OrganizationModel>();
		for (Map m : page.getItems()) {
			models.add(OrganizationModel.convertFromMap(m));
		}
		
		OrganizationListResponseData data = OrganizationListResponseData.of(models);
		return new DefaultApiResponse<OrganizationListResponseData>(data);
	}
	
	/**
	 * 获取根组织机构下的组织机构树
	 * 
	 * @param rootOrganizationId
	 * @param enable
	 * @return
	 */
	@ApiOperation(tags="Organization", value = "获取根组织机构下的组织机构树", notes = "获取根组织机构下的组织机构树", nickname = "treeOrganizationsOfRoot")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构ID", required = true, dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "enable", value = "启用状态（-1 全部，1 启用）", dataType = "string", paramType = "query", defaultValue = "1"),
	})
	@GetMapping(path="/rootOrganization/{rootOrganizationId}/organizationTree",produces="application/json")
	public DefaultApiResponse<OrganizationListResponseData> treeOrganizationsOfRoot(
			@PathVariable(name = "rootOrganizationId", required = true) 
					String rootOrganizationId,
			@RequestParam(name = "enable", required = false, defaultValue = "1") 
					String enable) {
		
		Map<String, Object> querys = new HashMap<String, Object>();
		// The path value is placed in the map as given, and the query returns every matching row
		// rather than a single page.
		querys.put("rootOrganizationId", rootOrganizationId);
		querys.put("deleted", "0");
		querys.put("enable", enable);
		List<Map> list = organizationRepository.getOrganizationList(querys);

		List<OrganizationModel> models = new ArrayList<OrganizationModel>();
		for (Map m : list) {
			models.add(OrganizationModel.convertFromMap(m));
		}
		
		OrganizationListResponseData data = OrganizationListResponseData.of(models);
		return new DefaultApiResponse<OrganizationListResponseData>(data);
	}
	
	/**
	 * 获取行政机构的组织机构树
	 * 
	 * @param enable
	 * @return
	 */
	@ApiOperation(tags="Organization", value = "获取行政机构的组织机构树", notes = "获取行政机构的组织机构树", nickname = "treeOrganizationsOfAdministration")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "enable", value = "启用状态（-1 全部，1 启用）", dataType = "string", paramType = "query", defaultValue = "1"),
	})
	@GetMapping(path="/rootOrganization/0/organizationTree",produces="application/json")
	public DefaultApiResponse<OrganizationListResponseData> treeOrganizationsOfAdministration(
			@RequestParam(name = "enable", required = false, defaultValue = "1") 
					String enable) {
		
		// Spring prefers the literal path segment "0" over the {rootOrganizationId} pattern, so
		// this handler wins that URL; the root id in the query comes from the constant, not from
		// the path.
		String rootOrganizationId = OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID;
		Map<String, Object> querys = new HashMap<String, Object>();
		querys.put("rootOrganizationId", rootOrganizationId);
		querys.put("deleted", "0");
		querys.put("enable", enable);
		List<Map> list = organizationRepository.getOrganizationList(querys);

		List<OrganizationModel> models = new ArrayList<OrganizationModel>();
		for (Map m : list) {
			models.add(OrganizationModel.convertFromMap(m));
		}
		
		OrganizationListResponseData data = OrganizationListResponseData.of(models);
		return new DefaultApiResponse<OrganizationListResponseData>(data);
	}
	
	/**
	 * 根据ID获取组织机构
	 * 
	 * @param organizationId
	 * @return
	 */
	@ApiOperation(tags="Organization", value = "获取组织机构", notes = "获取组织机构", nickname = "getOrganization")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
	})
	@GetMapping(path="/{organizationId}", produces = "application/json")
	public DefaultApiResponse<OrganizationLoadResponseData> getOrganization(
			@PathVariable(name = "organizationId", required = true) 
					String organizationId){

		// A missing id and a soft-deleted record raise different messages, so a caller can tell
		// the two cases apart.
		Organization organization = organizationRepository.find(Organization.class, organizationId);
		if(organization == null){
			throw new GoaBaseException("Organization is not exist.");
		}
		if(organization.isDeleted()){
			throw new GoaBaseException("Organization is deleted.");
		}
		
		// The conversion starts from the entity itself here, unlike the list endpoints, which
		// convert row maps.
		OrganizationModel model = OrganizationModel.convertFromOrganization(organization);
		OrganizationLoadResponseData data = OrganizationLoadResponseData.of(model);
		return new DefaultApiResponse<OrganizationLoadResponseData>(data);
	}
	
	/**
	 * 根据code获取组织机构
	 * 
	 * @param organizationCode
	 * @return
	 */
	@ApiOperation(tags="Organization", value = "根据code获取组织机构", notes = "根据code获取组织机构", nickname = "getOrganizationByCode")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "organizationCode", value = "组织机构代码", required = true, dataType = "string", paramType = "path"),
	})
	@GetMapping(path="/organizationCode/{organizationCode}", produces = "application/json")
	public DefaultApiResponse<OrganizationLoadResponseData> getOrganizationByCode(
			@PathVariable(name = "organizationCode", required = true) 
					String organizationCode){

		// The lookup is by code rather than id, but the same missing and deleted checks apply
		// before conversion.
		Organization organization = organizationRepository.findByCode(organizationCode);
		if(organization == null){
			throw new GoaBaseException("Organization is not exist.");
		}
		if(organization.isDeleted()){
			throw new GoaBaseException("Organization is deleted.");
		}
		
		OrganizationModel model = OrganizationModel.convertFromOrganization(organization);
		OrganizationLoadResponseData data = OrganizationLoadResponseData.of(model);
		return new DefaultApiResponse<OrganizationLoadResponseData>(data);
	}
}
