/*
 * Exposes REST endpoints under /api/v1/base/organization to query, create, edit, reorder, enable,
 * delete and spreadsheet-import organizations. The list, page and tree endpoints first normalize
 * the raw query-parameter map: they default enable and translate state into enable. They then hand
 * the map to OrganizationRepository. The write endpoints check the request, build an Organization
 * entity and delegate to OrganizationService. Create, update, enable and the three delete
 * endpoints also send an audit entry through AuthxLogCallback, with the organization id and the
 * calling method's stack frame. The template endpoint's six columns are the same six read back on
 * import and written, plus an error column, to the error workbook.
 */
package com.mirario.goa.organization.api.v1;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.domain.FileErrorExport;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.swagger.ApiJsonObject;
import com.mirario.goa.common.swagger.ApiJsonProperty;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.ExcelModel;
import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.common.utils.FileUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.dto.OrganizationModel;
import com.mirario.goa.organization.dto.OrganizationXls;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.organization.service.OrganizationService;
import com.mirario.goa.organization.vo.request.OrganizationCreateRequest;
import com.mirario.goa.organization.vo.response.OrganizationAllSubIdListResponseData;
import com.mirario.goa.organization.vo.response.RootOrganizationListResponseData;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.format.Colour;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@LicenseControlSwitch(funcs = {"B-02-13"})
@RestController
@RequestMapping(value = "/api/v1/base/organization")
@Api(value = "组织机构操作", tags = "组织机构的操作接口")
public class OrganizationAPI {

	// Service layer that takes every write and the single-record fetch by id.
	@Autowired
	private OrganizationService organizationService;
	// Repository behind the list, page and tree queries, and behind the lookups that supply names
	// for audit log text.
	@Autowired
	private OrganizationRepository organizationRepository;
	@Autowired
	private DictionaryRepository dictionaryRepository;
	// Supplies the directory where import error workbooks are written.
	@Autowired
	private FileErrorExport fileErrorExport;
	// Used only to count accounts linked to an organization, so a deletion can be refused when any
	// exist.
	@Autowired
	private AccountRepository accountRepository;
	// Receives audit entries for create, update, enable and delete operations.
	@Autowired
	private AuthxLogCallback authxLogCallback;

	@GetMapping(path = "/pageList", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取组织机构分页列表", notes = "根据查询条件获取组织机构分页列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),
			@ApiImplicitParam(name = "isRootOrganization", value = "是否根组织机构  1:是  0：否", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构Id（0:行政组织机构）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "parentOrganizationId", value = "父组织机构Id,查询下一级组织机构", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "parentIdDownExtension", value = "根据父组织机构Id,查询所有子组织机构", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "code", value = "组织机构代码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "name", value = "组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  1:是  0：否", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "organizationTypeId", value = "组织机构类型", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "codeAndName", value = "根据组织机构代码、名称查询", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "ids", value = "ids", dataType = "String", paramType = "query", allowMultiple = true) })
	public PageModel<Map> pageList(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
			@RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) throws Exception {

		// Spring binds every query parameter into this map, pageIndex and pageSize included, so
		// they travel to the repository alongside the filters. Only the first value of a repeated
		// parameter is kept.
		if(querys == null){
			querys = new HashMap<>();
		}
		//默认值有效
		querys.put("deleted", "0");
		//默认启用
		if(querys != null && !querys.containsKey("enable")){
			// Callers that omit enable see only enabled organizations. An explicit enable is kept
			// unless a state parameter is also sent, because the block below overrides it.
			querys.put("enable","1");
		}
		//停用
		if(querys != null && querys.containsKey("state") && StringUtils.isNotBlank(String.valueOf(querys.get("state")))){
			// state is mapped onto enable. "-1" stays "-1" (both enabled and disabled), "0"
			// becomes "1", and any other non-blank value becomes "0". For example, state=2 yields
			// enable=0. The string comparison matches because bound request values are strings.
			if("-1".equals(querys.get("state"))){
				//双态
				querys.put("enable","-1");
			}else if("0".equals(querys.get("state"))){
				//启用
				querys.put("enable","1");
			}else{
				//停用
				querys.put("enable","0");
			}
			// state is removed after translation, so the repository receives only enable.
			querys.remove("state");
		}

		// pageIndex counts from 0 per the parameter description, so pageIndex=0 with pageSize=20
		// asks for the first page of 20.
		PageModel<Map> pageModel = organizationRepository.getOrganizationPage(querys, pageIndex, pageSize);
		return pageModel;
	}

	@GetMapping(path = "/list", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取组织机构大类List列表", notes = "根据查询条件获取组织机构大类List列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "isRootOrganization", value = "是否根组织机构  1:是  0：否", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构Id（0:行政组织机构）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "parentOrganizationId", value = "父组织机构Id,查询下一级组织机构", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "parentIdDownExtension", value = "根据父组织机构Id,查询所有子组织机构", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "code", value = "组织机构代码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "name", value = "组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  1:是  0：否", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "organizationTypeId", value = "组织机构类型", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "codeAndName", value = "根据组织机构代码、名称查询", dataType = "String", paramType = "query", defaultValue = "") })
	public List<Map> list(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys)
			throws Exception {

		// Same normalization as pageList, including the deleted="0" filter, but the whole filtered
		// set is returned without paging.
		if(querys == null){
			querys = new HashMap<>();
		}
		//默认值有效
		querys.put("deleted", "0");
		//默认启用
		if(querys != null && !querys.containsKey("enable")){
			querys.put("enable","1");
		}
		//停用
		if(querys != null && querys.containsKey("state") && StringUtils.isNotBlank(String.valueOf(querys.get("state")))){
			// Same state-to-enable mapping as pageList: "-1" to "-1", "0" to "1", anything else
			// non-blank to "0".
			if("-1".equals(querys.get("state"))){
				//双态
				querys.put("enable","-1");
			}else if("0".equals(querys.get("state"))){
				//启用
				querys.put("enable","1");
			}else{
				//停用
				querys.put("enable","0");
			}
			querys.remove("state");
		}
		// The rows come back as plain maps, exactly as the repository builds them.
		List<Map> list = organizationRepository.getOrganizationList(querys);
		return list;
	}

	@GetMapping(path = "/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID获取组织机构", notes = "根据ID获取组织机构")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path") })
	public Organization get(@PathVariable(value = "id") String id) throws Exception {

		// A blank id is rejected before any lookup.
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		Organization entity = organizationService.getById(id);
		return entity;
	}

	@PostMapping(value = { "" }, consumes = { "application/json" }, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "新增组织机构", notes = "新增组织机构")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "组织机构", dataType = "OrganizationCreateRequest", paramType = "body") })
	public SuccessResponseModel create(@RequestBody OrganizationCreateRequest request) throws Exception {
		// A fresh entity is filled only from the request, so fields the request does not carry
		// stay at their defaults.
		Organization entity = new Organization();
		// A null body skips straight to the final throw at the end of the method.
		if (request != null) {
			// Code, name, type id and the enable flag are all required. The checks run in this
			// order, and the first missing field raises the validation exception.
			if (StringUtils.isBlank(request.getCode())) {
				throw new GoaValidateException("组织机构代码不能为空");
			}
			if (StringUtils.isBlank(request.getName())) {
				throw new GoaValidateException("组织机构名称不能为空");
			}
			if (StringUtils.isBlank(request.getTypeId())) {
				throw new GoaValidateException("组织机构部门类型不能为空");
			}
			if (request.getEnable() == null) {
				throw new GoaValidateException("组织机构是否启用不能为空");
			}
			// Spring's copyProperties copies properties with matching names. The parent and type
			// are then set separately, because the request holds their ids, not objects.
			BeanUtils.copyProperties(request, entity);
			if (StringUtils.isNotBlank(request.getParentOrganizationId())) {
				// The parent is an Organization built from its id alone. A blank
				// parentOrganizationId leaves the parent as copyProperties left it.
				entity.setParentOrganization(new Organization(request.getParentOrganizationId()));
			}
			if (StringUtils.isNotBlank(request.getTypeId())) {
				entity.setType(new Dictionary(request.getTypeId()));
			}
			// Label ids are passed next to the entity, not through it.
			organizationService.createOrganization(entity, request.getLabelIds());
			//日志
			Organization tmp = organizationRepository.findByCode(request.getCode());
			String logContent = "新增行政机构【"+ request.getName()+"】";
			// The new record is read back by its code to get the id for the audit entry, so the
			// code must identify the record just created. Element [1] of the stack trace is this
			// method's own frame, passed as the caller context.
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.ADD.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), tmp.getId(), Thread.currentThread().getStackTrace()[1]);

			SuccessResponseModel res = new SuccessResponseModel();
			// The success value is a message key, not display text.
			res.setSuccess("info.Organization.create.success");
			return res;
		}
		throw new GoaValidateException("参数属性不能为空");
	}

	@PutMapping(path = "/{id}", consumes = { "application/json" }, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "更新组织机构", notes = "更新组织机构")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "request", value = "组织机构", dataType = "OrganizationCreateRequest", paramType = "body") })
	public SuccessResponseModel update(@PathVariable(value = "id") String id,
			@RequestBody OrganizationCreateRequest request) throws Exception {
		//日志
		String logContent = "修改行政机构【"+ request.getName()+"】";
		// The audit entry uses the path id and the request name. It is sent before the id and body
		// checks below.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), id, Thread.currentThread().getStackTrace()[1]);

		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		Organization entity = new Organization();
		// The path id is placed on the entity first, then request properties are copied over it.
		entity.setId(id);
		if (request != null) {
			if (StringUtils.isBlank(request.getCode())) {
				throw new GoaValidateException("组织机构代码不能为空");
			}
			if (StringUtils.isBlank(request.getName())) {
				throw new GoaValidateException("组织机构名称不能为空");
			}
			if (StringUtils.isBlank(request.getTypeId())) {
				throw new GoaValidateException("组织机构部门类型不能为空");
			}
			if (request.getEnable() == null) {
				throw new GoaValidateException("组织机构是否启用不能为空");
			}
			BeanUtils.copyProperties(request, entity);
			if (StringUtils.isNotBlank(request.getParentOrganizationId())) {
				// An organization may not be its own direct parent. Only this single
				// self-reference is checked at this point.
				if (request.getParentOrganizationId().equals(id)) {
					throw new GoaSystemException("父组织机构不能选择自身");
				}
				entity.setParentOrganization(new Organization(request.getParentOrganizationId()));
			}
			if (StringUtils.isNotBlank(request.getTypeId())) {
				entity.setType(new Dictionary(request.getTypeId()));
			}
			// As in create, label ids travel separately to the service.
			organizationService.updateOrganization(entity, request.getLabelIds());
			SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.Organization.update.success");
			return res;
		}
		throw new GoaValidateException("参数属性不能为空");
	}
	
	@PutMapping(path = "/sort", consumes = { "application/json" }, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "拖动排序组织机构", notes = "拖动排序组织机构")
	public SuccessResponseModel sort(@ApiJsonObject(name = "sortOrganizationRequest", value = {
			@ApiJsonProperty(key = "sortOrganizations", example = "[{id,prevSort}]", description = "组织机构排序数组") }) @RequestBody Map map) {
		// The body is expected as {"sortOrganizations":[{"id":...,"prevSort":...}, ...]}, and each
		// entry is read as a map of strings.
		List<Map<String, String>> list = (List<Map<String, String>>) map.get("sortOrganizations");
		// Entries are applied one at a time in array order. An empty array makes no service calls
		// and still reports success.
		for(Object sort : list){
			Map<String, String> sortOrganization = ( Map<String, String>) sort;
			String id = sortOrganization.get("id");
			String prevSort = sortOrganization.get("prevSort");
			// The argument order is prevSort first, then id.
			organizationService.sort(prevSort, id);
		}
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Organization-sort.update.success");
		return res;
	}
	
	@PutMapping(path = "/sortTop", consumes = { "application/json" }, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID置顶组织机构", notes = "根据ID置顶组织机构")
	public SuccessResponseModel sortTop(@ApiJsonObject(name = "sortOrganizationRequest", value = {
			@ApiJsonProperty(key = "id", example = "1", description = "主键") }) @RequestBody Map map) {
		// Only the id field of the body is read. Every other key is ignored.
		String id = MapBeanUtils.getString(map, "id");
		// No audit entry is sent for pinning to the top.
		organizationService.sortTopping(id);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Organization-sortTop.update.success");
		return res;
	}
	
	@PutMapping(path = "/enable/{id}", consumes = { "application/json" }, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "修改是否启用", notes = "修改是否启用")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "enable", value = "是否启用   true:启用    false:不启用", dataType = "boolean", paramType = "body") })
	public SuccessResponseModel editEnable(@PathVariable(value = "id") String id,
			@RequestBody Boolean enable) throws Exception {
				// The record is read only to build the audit text. If no record is found, the log
				// gets an empty name and an empty data id.
				Organization organization = organizationRepository.find(Organization.class,id);
		//日志
		String logContent = "修改行政机构【"+ (organization == null ? "" : organization.getName())+"】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), organization == null ? "" : organization.getId(), Thread.currentThread().getStackTrace()[1]);

		// The id and enable checks run after the audit entry has been sent.
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		if (enable == null) {
			throw new GoaValidateException("是否启用不能为空");
		}
		SuccessResponseModel res = new SuccessResponseModel();
		// The service reports its outcome as a boolean. A false result still returns HTTP 200,
		// carrying the fail message key instead of an exception.
		if (organizationService.editEnable(id, enable)) {
			res.setSuccess("info.Organization-enable.update.success");
		} else {
			res.setSuccess("info.Organization-enable.update.fail");
		}
		return res;
	}

	@PutMapping(path = "/state/{id}", consumes = { "application/json" }, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "修改组织机构状态", notes = "修改组织机构状态")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "state", value = "组织机构状态  0:正常  1:冻结   2:注销 ", dataType = "Integer", paramType = "body") })
	public SuccessResponseModel editState(@PathVariable(value = "id") String id, @RequestBody Integer state)
			throws Exception {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		if (state == null) {
			throw new GoaValidateException("组织机构状态不能为空");
		}
		SuccessResponseModel res = new SuccessResponseModel();
		// Uses the same boolean convention as editEnable. state (0 normal, 1 frozen, 2 cancelled
		// per the parameter description) is passed through unchanged, and no audit entry is sent.
		if (organizationService.editState(id, state)) {
			res.setSuccess("info.Organization-state.update.success");
		} else {
			res.setSuccess("info.Organization-state.update.fail");
		}
		return res;
	}

	@DeleteMapping(path = "/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID物理删除组织机构", notes = "根据ID物理删除组织机构")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path") })
	public SuccessResponseModel delete(@PathVariable(value = "id") String id) throws Exception {

		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		// The record is looked up only for the audit text. A missing record gives an empty name
		// and id in the log.
		Organization organization = organizationRepository.find(Organization.class,id);
		//日志
		String logContent = "删除行政机构【"+ (organization == null ? "" : organization.getName())+"】";
		// The audit entry is written before the account check below, so it is recorded even when
		// the deletion is then refused.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.DELETE.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), organization == null ? "" : organization.getId(), Thread.currentThread().getStackTrace()[1]);

		Map<String, Object> querys = new HashMap<>(); 
		querys.put("organizationId", id);
		// Any account linked to this organization blocks deletion. Only a count of 0 lets the
		// service delete it.
		int accountTotalCount = accountRepository.getAccountTotalCount_opt_v3(querys);
		if(accountTotalCount > 0) {
			 throw new GoaSystemException(String.format("组织机构有关联数据不能删除！")); 
		} 
		
		organizationService.delete(id);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Organization.delete.success");
		return res;
	}

	@DeleteMapping(path = "/deleteByKeys", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID数组物理删除组织机构", notes = "根据ID数组物理删除组织机构")
	@ApiImplicitParams({ @ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]", paramType = "body") })
	public SuccessResponseModel deleteByKeys(@RequestBody String[] ids) {
		// A null or empty array is rejected before any lookup.
		if (ids == null || ids.length <= 0) {
			throw new GoaValidateException("id不能为空");
		}

		//日志
		StringBuffer logContentInfo = new StringBuffer();
		// Names of organizations that exist are joined into the log text. Ids with no record are
		// left out of the text but still appear in the comma-joined data id. Example: ids
		// ["a","x"], where only "a" exists and is named A, give "删除行政机构【A】" and the data id "a,x".
		for(String id:ids){
			Organization tmp = organizationRepository.find(Organization.class, id);
			if (tmp != null) {
				// The separator goes only between names, never before the first.
				if(logContentInfo.length() > 0){
					logContentInfo.append("、");
				}
				logContentInfo.append("【"+ tmp.getName() +"】");
			}
		}
		String logContent = "删除行政机构"+ logContentInfo.toString();
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.DELETE.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), String.join(",", ids), Thread.currentThread().getStackTrace()[1]);

		// Every id is checked before anything is deleted. One organization with linked accounts
		// aborts the whole batch, so deleteByKeys is never reached.
		for(String id:ids){
			Map<String, Object> querys = new HashMap<>(); 
			querys.put("organizationId", id);
			int accountTotalCount = accountRepository.getAccountTotalCount_opt_v3(querys);
			if(accountTotalCount > 0) {
				 throw new GoaSystemException(String.format("组织机构有关联数据不能删除！")); 
			} 			
		}
		// The whole array is handed to the service in a single call.
		organizationService.deleteByKeys(ids);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Organizations.delete.success");
		return res;
	}

	@DeleteMapping(path = "/deleteSubs/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID逻辑删除子组织机构", notes = "根据ID逻辑删除子组织机构")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path") })
	public SuccessResponseModel deleteSubs(@PathVariable(value = "id") String id) throws Exception {

		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}

		// The name and id in the audit text come from this findByKey lookup.
		Organization organization = organizationRepository.findByKey(Organization.class, id);
		//日志
		String content = "删除行政机构【"+ organization.getName()+"】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), content, OperateType.DELETE.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), organization.getId(), Thread.currentThread().getStackTrace()[1]);

		// Removal of sub-organizations is left to the service. The endpoint description calls it
		// logical deletion.
		organizationService.deleteSubs(id);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Organization.delete.success");
		return res;
	}

	@GetMapping(path = "/model", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取组织机构导入模板", notes = "获取组织机构导入模板")
	@ApiImplicitParams({ @ApiImplicitParam(name = "dictionaryTypeId", value = "组织机构类型的字典类型id", dataType = "String", paramType = "query") })
	public void model(@RequestParam(value = "dictionaryTypeId") String dictionaryTypeId, HttpServletResponse response,
			HttpServletRequest request) throws Exception {
		// The dictionary type id decides which organization types are offered in the template.
		if (StringUtils.isBlank(dictionaryTypeId)) {
			throw new GoaValidateException("dictionaryTypeId不能为空");
		}
		String fileName = "组织机构导入模板";
		String[] title = { "组织机构代码", "组织机构名称", "组织机构类型", "上级组织机构代码", "上级组织机构名称", "组织机构描述" };
		// Each dictionary entry of the given type becomes one option string of the form
		// "code/name". For example, code "A" with name "Office" gives "A/Office". The array keeps
		// the order the repository returns.
		List<Map> dictionaryList = dictionaryRepository.findDicnarysByTypeId(dictionaryTypeId);
		String[] departmentType = new String[dictionaryList.size()];
		for (int i = 0; i < dictionaryList.size(); i++) {
			departmentType[i] = (String) dictionaryList.get(i).get("code") + "/"
					+ (String) dictionaryList.get(i).get("name");
		}
		List<String[]> list = new ArrayList<>();
		list.add(departmentType);
		// Index 2 is the third title, 组织机构类型 (organization type), which is the column these
		// options are built for. list holds exactly one options array to go with this one column
		// index.
		Integer[] cols = { 2 };
		// The template is written straight to the HTTP response, so the method returns nothing.
		ExcelModel.getExcelModel(response, request, fileName, title, list, cols);
	}

	@PostMapping(value = "/importExcel", consumes = { "multipart/form-data" }, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "导入组织机构Excel", notes = "导入组织机构Excel")
	@ApiParam(name = "file", value = "上传的文件", required = true)
	public Map<String, String> importExcel(@RequestPart(value = "file") MultipartFile file,HttpServletRequest request) {

		// An empty upload is rejected before any parsing.
		if (file.isEmpty()) {
			throw new GoaValidateException("文件不能为空");
		}

		// Rows are mapped onto OrganizationXls. The service returns the rows it could not import,
		// each with an error message.
		List<OrganizationXls> list = ExcelUtils.importExcel(file, OrganizationXls.class);
		List<OrganizationXls> errorList = organizationService.importExcel(list);
		String filePath = "";
		String returnFileName = "";
		// The error workbook is produced only when some rows failed. Otherwise fileName stays an
		// empty string.
		if (errorList != null && errorList.size() > 0) {
			try {
				String path = fileErrorExport.getErrorExcelPath();
				FileUtils.createDirectory(path);
				// The millisecond timestamp keeps successive error files from sharing a name in
				// the same directory.
				String fileName = "组织机构导入错误信息" + System.currentTimeMillis() + ".xls";
				filePath = path + File.separator + fileName;
				returnFileName = fileName;
				FileUtils.createFile(filePath);
				String[] titleName = new String[] { "组织机构代码", "组织机构名称", "组织机构类型", "上级组织机构代码", "上级组织机构名称", "组织机构描述",
						"错误信息" };
				ExcelFormat ef = new ExcelFormat(new File(filePath), "组织机构导入错误信息");
				ef.addTitle(titleName, Colour.RED);
				// One array is reused for every row. Its slots follow titleName order, with the
				// error message in the last slot, index 6.
				Object[] content = new Object[titleName.length];
				for (OrganizationXls xls : errorList) {
					// 组织机构代码
					content[0] = xls.getCode();
					// 组织机构名称
					content[1] = xls.getName();
					// 组织机构类型
					content[2] = xls.getType();
					// 上级组织机构代码
					content[3] = xls.getParentCode();
					// 上级组织机构名称
					content[4] = xls.getParentName();
					// 组织机构描述
					content[5] = xls.getDescription();
					// 错误信息
					content[6] = xls.getErrorMsg();
					ef.addContent(content);
				}
				ef.export();
			} catch (Exception e) {
				// Failures while writing the error file are printed and not rethrown, so the
				// counts below are still returned.
				e.printStackTrace();
			}
		}
		Map<String, String> map = new HashMap<>();
		// Only the bare file name is returned, never the server path built above.
		map.put("fileName", returnFileName);
		
		// Example: 10 parsed rows with 3 failures give successNum "7" and errorNum "3". A null or
		// empty list on either side counts as 0.
		long allNum = 0;
		long errorNum = 0;
		if(list != null && list.size()>0){
			allNum = list.size();
		}
		if(errorList != null && errorList.size()>0){
			errorNum = errorList.size();
		}
		// Both counts go into the map as strings, because the map's values are typed String.
		map.put("successNum", (allNum-errorNum)+"");
		map.put("errorNum", errorNum+"");
		
		return map;
	}

	@GetMapping(path = "/organizationTree", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取组织机构树", notes = "根据查询条件获取组织机构树")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "isRootOrganization", value = "是否根组织机构  1:是  0：否", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构Id（0:行政组织机构）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "excludeRootOrganizationId", value = "去除根组织机构Id（0:行政组织机构）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "parentOrganizationId", value = "父组织机构Id,查询下一级组织机构", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "parentIdDownExtension", value = "根据父组织机构Id,查询所有子组织机构", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "code", value = "组织机构代码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "name", value = "组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  1:是  0：否", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "organizationTypeId", value = "组织机构类型", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "codeAndName", value = "根据组织机构代码、名称查询", dataType = "String", paramType = "query", defaultValue = "") })
	public DefaultApiResponse<RootOrganizationListResponseData> treeOrganization(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
		
		// Applies the same enable default and state mapping as list.
		if(querys == null){
			querys = Maps.newHashMap();
		}
		// Unlike pageList and list, no deleted="0" filter is added here, so the repository gets
		// only the caller's filters plus enable.
		if(querys != null && !querys.containsKey("enable")){
			querys.put("enable","1");
		}
		//停用
		if(querys != null && querys.containsKey("state") && StringUtils.isNotBlank(String.valueOf(querys.get("state")))){
			if("-1".equals(querys.get("state"))){
				//双态
				querys.put("enable","-1");
			}else if("0".equals(querys.get("state"))){
				//启用
				querys.put("enable","1");
			}else{
				//停用
				querys.put("enable","0");
			}
			querys.remove("state");
		}
		
		// The flat rows are converted one by one into OrganizationModel and wrapped in the
		// response data, keeping the order returned by the repository.
		List<Map> list = organizationRepository.getOrganizationList(querys);
		List<OrganizationModel> models = new ArrayList<>();
		for (Map m : list) {
			models.add(OrganizationModel.convertFromMap(m));
		}
		RootOrganizationListResponseData data = RootOrganizationListResponseData.of(models);
		return new DefaultApiResponse<>(data);
		
	}
	
	@GetMapping(path = "/allSubIdList", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取当前组织机构子集", notes = "获取当前组织机构子集")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "organizationId", value = "组织机构Id", dataType = "String", paramType = "query", required = true, defaultValue = "") })
	public DefaultApiResponse<OrganizationAllSubIdListResponseData>  getAllSubIdListByparentId(@ApiParam(hidden = true) String organizationId){
		// Validate.notNull throws a NullPointerException with this message when the parameter is
		// absent.
		Validate.notNull(organizationId, "organizationId.is.null");
		List<String> organizationIds = Lists.newArrayList();
		// An empty list is passed in, and the list the repository returns replaces it. That
		// returned list holds the ids of the sub-organizations under organizationId.
		organizationIds = organizationRepository.getAllSubIdListByParentId(organizationIds, organizationId);
		OrganizationAllSubIdListResponseData data = OrganizationAllSubIdListResponseData.of(organizationIds);
		return new DefaultApiResponse<>(data);
	}
}
