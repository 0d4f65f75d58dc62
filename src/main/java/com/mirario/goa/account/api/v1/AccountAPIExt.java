/*
 * Serves paged account listings and account totals over HTTP, each driven by an open map of filter
 * keys that goes to AccountRepository. GET handlers collect every query-string parameter into that
 * map, while POST handlers take it from a JSON body and read paging from the query string. Four
 * handlers first resolve refOrganizationId through OrganizationRepository into a comma-joined
 * organizationIds entry and then query; the older pageList skips that step. The two repositories
 * are injected by Spring, and no state is kept between requests here.
 */
package com.mirario.goa.account.api.v1;

import com.google.common.collect.Lists;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.vo.response.TotalCountResponse;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.institute.license.LicenseControlSwitch;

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
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs="B-02-11")
@RestController
@RequestMapping(path="/api/v1/base/account")
@Api(value="账号信息操作", tags={"账号信息的操作接口"})
public class AccountAPIExt {
	// Every handler ends in one of its two methods: getAccountPage_opt_v3 for listings or
	// getAccountTotalCount_opt_v3 for counts.
	@Autowired
	private AccountRepository accountRepository;
	// Used only to check that refOrganizationId exists and to collect the organization ids under
	// it before the account query runs.
	@Autowired
	private OrganizationRepository organizationRepository;
	
	// Older GET listing: the query string goes to the repository as sent. Unlike pageListNew, it
	// does not resolve refOrganizationId into organizationIds, so no subtree expansion happens in
	// this method.
	@GetMapping(path = "/pageList", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value="根据查询条件获取账户信息分页列表", notes="根据查询条件获取账户信息分页列表")
	@ApiImplicitParams({
			// These entries only shape the generated Swagger docs. Nothing here validates them or
			// rejects keys outside the list, and every query parameter reaches the repository
			// inside querys.
			@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),
			@ApiImplicitParam(name = "ids", value = "帐号IDs（多个用逗号隔开）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "accountNames", value = "帐号names", dataType = "String", paramType = "query", allowMultiple=true),
			@ApiImplicitParam(name = "keyword", value = "帐号keyword(账号、姓名、身份、组织机构、证件、性别、地区)", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "uid", value = "人员唯一Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "genderId", value = "性别Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "nationId", value = "民族Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "countryId", value = "国家Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "addressId", value = "地区Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "certificateTypeId", value = "证件类型ID；默认为身份证", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "identityTypeId", value = "身份类型Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "organizationId", value = "所属组织机构Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "organizationCode", value = "所属组织机构code", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "activation", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "state", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  0：否  1：是", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "startAccountExpiryDate", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "endAccountExpiryDate", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "isAccountExpiry", value = "是否失效  0：否  1：是", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "accountAndUserName", value = "根据账号和用户姓名查询", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "userKeyword", value = "根据账号/用户姓名/标签查询", dataType = "String", paramType = "query" ,defaultValue=""),

			@ApiImplicitParam(name = "organizationIdDirect", value = "所属组织机构Id（直接）", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "numberKeyword", value = "根据手机号码/证件号码查询", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "userAndNumberKeyword", value = "根据账号/用户姓名/手机号码/证件号码查询", dataType = "String", paramType = "query" ,defaultValue="")
	})
	public PageModel<Map> pageList(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
								   @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
			                       @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize){
		// Because querys is bound from all request parameters, it also holds pageIndex and
		// pageSize as string entries beside the typed arguments. The second argument is null, and
		// the final flag is false where the newer listings pass true.
		PageModel<Map> pageModel= accountRepository.getAccountPage_opt_v3(querys, null, pageIndex, pageSize,false);
		return pageModel;
	}

	// Newer GET listing with a wider filter set, including refOrganizationId. The same expansion
	// block is copied into pageListNew, totalCount, pageListNewUsePost and totalCountUsePost, so a
	// change to it must be made in all four.
	@GetMapping(path = "/pageListNew", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value="根据查询条件获取账户信息分页列表", notes="根据查询条件获取账户信息分页列表")
	@ApiImplicitParams({
			// pageIndex is documented as zero-based: the default 0 is the first page, so the third
			// page of 20 rows is pageIndex=2, pageSize=20.
			@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),
			@ApiImplicitParam(name = "ids", value = "帐号IDs（多个用逗号隔开）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "accountNames", value = "帐号names(精确匹配)", dataType = "String", paramType = "query", allowMultiple=true),
			@ApiImplicitParam(name = "keyword", value = "帐号keyword(账号、姓名、身份、组织机构、证件、性别、地区)", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "uid", value = "人员唯一Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "genderId", value = "性别Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "nationId", value = "民族Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "countryId", value = "国家Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "addressId", value = "地区Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "certificateTypeId", value = "证件类型ID；默认为身份证", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "identityTypeId", value = "身份类型Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "identityTypeIds", value = "身份类型Ids", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "organizationId", value = "所属组织机构Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "organizationIds", value = "所属组织机构Ids", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "organizationCode", value = "所属组织机构code", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "activation", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "state", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  0：否  1：是", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "startAccountExpiryDate", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "endAccountExpiryDate", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "isAccountExpiry", value = "是否失效  0：否  1：是", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "accountExpiryState", value = "账号有效期状态 -1 长期有效、 0 未失效、1 已失效", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "accountAndUserName", value = "根据账号和用户姓名查询", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "userKeyword", value = "根据账号/用户姓名/标签查询", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "numberKeyword", value = "根据手机号码/证件号码查询", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "userAndNumberKeyword", value = "根据账号/用户姓名/手机号码/证件号码查询", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "accountName", value = "账号名称(模糊查询)", dataType = "String", paramType = "query" ,defaultValue=""),

			@ApiImplicitParam(name = "accountLocked", value = "是否锁定 0 未锁定 1 锁定", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "accountKeyword", value = "账号、用户姓名 精准查询", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "refOrganizationId", value = "组织机构Id 用于查询组织机构及子机构下的账号", dataType = "String", paramType = "query" ,defaultValue=""),

			@ApiImplicitParam(name = "partTimeOrganizationIds", value = "行政关联机构id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "labelIds", value = "标签id", dataType = "String", paramType = "query", defaultValue = ""),

			@ApiImplicitParam(name = "states", value = "账户状态 NORMAL:正常 FREEZE:冻结 WRITTENOFF:注销，多个逗号分割", dataType = "String", paramType = "query", defaultValue = ""),

			@ApiImplicitParam(name = "accountOrgIdDirect", value = "账号关联组织机构Id（当前节点下）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "accountOrgIdSub", value = "账号关联组织机构Id（含子节点下）", dataType = "String", paramType = "query", defaultValue = ""),

	})
	public PageModel<Map> pageListNew(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
	                                  @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
	                                  @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize){
		// A blank or absent refOrganizationId skips the lookup entirely and leaves querys as sent,
		// including any organizationIds the caller supplied.
		String refOrganizationId = MapBeanUtils.getString(querys,"refOrganizationId");
		if(StringUtils.isNotBlank(refOrganizationId)){
			// Checking that the organization exists first turns an unknown id into a validation
			// error instead of a subtree walk from a missing root.
			Organization organization = organizationRepository.findByKey(Organization.class,refOrganizationId);
			if(organization == null){
				// Thrown before any account query runs, so the request ends here with no page
				// built.
				throw new GoaValidateException("组织机构不存在");
			}
			//获取自身及全部子节点下的组织机构id集合
			List<String> organizationIds = Lists.newArrayList();
			// The ids arrive through the list passed in, since the call's return value is not
			// used; the list starts empty so it holds only this request's subtree.
			organizationRepository.getAllSubIdListByParentId(organizationIds,refOrganizationId);
			// This replaces any caller-supplied organizationIds; for example, a subtree of X, Y
			// and Z becomes the single string "X,Y,Z". Since put changes querys itself, it has to
			// run before the repository call that reads the map.
			querys.put("organizationIds",StringUtils.join(organizationIds.toArray(),","));
		}
		// Same repository call as pageList but with the final flag true; pageIndex and pageSize
		// again travel inside querys as strings as well as in the typed arguments.
		PageModel<Map> pageModel= accountRepository.getAccountPage_opt_v3(querys, null, pageIndex, pageSize,true);
		return pageModel;
	}

	// Counts accounts for the same filter keys as pageListNew, without paging. The documented list
	// omits pageIndex and pageSize, though any that are sent still land in querys.
	@GetMapping(path = "/totalCount", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value="根据查询条件获取账户总数量", notes="根据查询条件获取账户总数量")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "ids", value = "帐号IDs（多个用逗号隔开）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "accountNames", value = "帐号names(精确匹配)", dataType = "String", paramType = "query", allowMultiple=true),
			@ApiImplicitParam(name = "keyword", value = "帐号keyword(账号、姓名、身份、组织机构、证件、性别、地区)", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "uid", value = "人员唯一Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "genderId", value = "性别Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "nationId", value = "民族Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "countryId", value = "国家Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "addressId", value = "地区Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "certificateTypeId", value = "证件类型ID；默认为身份证", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "identityTypeId", value = "身份类型Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "identityTypeIds", value = "身份类型Ids", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "organizationId", value = "所属组织机构Id", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "organizationIds", value = "所属组织机构Ids", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "organizationCode", value = "所属组织机构code", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "activation", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "state", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  0：否  1：是", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "startAccountExpiryDate", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "endAccountExpiryDate", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "isAccountExpiry", value = "是否失效  0：否  1：是", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "accountExpiryState", value = "账号有效期状态 -1 长期有效、 0 未失效、1 已失效", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "accountAndUserName", value = "根据账号和用户姓名查询", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "userKeyword", value = "根据账号/用户姓名/标签查询", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "numberKeyword", value = "根据手机号码/证件号码查询", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "userAndNumberKeyword", value = "根据账号/用户姓名/手机号码/证件号码查询", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "accountName", value = "账号名称(模糊查询)", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "accountLocked", value = "是否锁定 0 未锁定 1 锁定", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "accountKeyword", value = "账号、用户姓名 精准查询", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "refOrganizationId", value = "组织机构Id 用于查询组织机构及子机构下的账号", dataType = "String", paramType = "query" ,defaultValue=""),
			@ApiImplicitParam(name = "partTimeOrganizationIds", value = "行政关联机构ids", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "labelIds", value = "标签ids", dataType = "String", paramType = "query", defaultValue = ""),

			@ApiImplicitParam(name = "states", value = "账户状态 NORMAL:正常 FREEZE:冻结 WRITTENOFF:注销，多个逗号分割", dataType = "String", paramType = "query", defaultValue = ""),

			@ApiImplicitParam(name = "accountOrgIdDirect", value = "账号关联组织机构Id（当前节点下）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "accountOrgIdSub", value = "账号关联组织机构Id（含子节点下）", dataType = "String", paramType = "query", defaultValue = ""),

	})
	public TotalCountResponse totalCount(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys){

		// Same refOrganizationId expansion as pageListNew, so a count and a listing sent the same
		// parameters pass identical organizationIds to the repository.
		String refOrganizationId = MapBeanUtils.getString(querys,"refOrganizationId");
		if(StringUtils.isNotBlank(refOrganizationId)){
			Organization organization = organizationRepository.findByKey(Organization.class,refOrganizationId);
			if(organization == null){
				throw new GoaValidateException("组织机构不存在");
			}
			//获取自身及全部子节点下的组织机构id集合
			List<String> organizationIds = Lists.newArrayList();
			organizationRepository.getAllSubIdListByParentId(organizationIds,refOrganizationId);
			querys.put("organizationIds",StringUtils.join(organizationIds.toArray(),","));
		}

		// The repository returns a plain int. Wrapping it in TotalCountResponse makes the endpoint
		// answer with a JSON object holding totalCount rather than a bare number.
		int totalCount=accountRepository.getAccountTotalCount_opt_v3(querys);
		TotalCountResponse resp = new TotalCountResponse();
		resp.setTotalCount(totalCount);
		return resp;
	}

	// POST form of pageListNew that takes the filters from a JSON body. pageIndex and pageSize
	// still come from the query string, so unlike the GET form they are not in querys unless the
	// body sends them too.
	@PostMapping(path = "/pageListNew", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value="根据查询条件获取账户信息分页列表", notes="根据查询条件获取账户信息分页列表")
	@ApiImplicitParams({
			// Only paging is documented here, because the filters travel in the body map, which
			// has no per-key Swagger description.
			@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),
	})
	public PageModel<Map> pageListNewUsePost(@RequestBody Map<String, Object> querys,
									  @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
									  @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize){
		// Mirrors the GET expansion step for step; the organizationIds written below replaces
		// whatever the body carried under that key.
		String refOrganizationId = MapBeanUtils.getString(querys,"refOrganizationId");
		if(StringUtils.isNotBlank(refOrganizationId)){
			Organization organization = organizationRepository.findByKey(Organization.class,refOrganizationId);
			if(organization == null){
				throw new GoaValidateException("组织机构不存在");
			}
			//获取自身及全部子节点下的组织机构id集合
			List<String> organizationIds = Lists.newArrayList();
			organizationRepository.getAllSubIdListByParentId(organizationIds,refOrganizationId);
			querys.put("organizationIds",StringUtils.join(organizationIds.toArray(),","));
		}
		// Final flag true, as in the GET pageListNew, so both forms of the route reach the
		// repository with the same arguments apart from how querys was bound.
		PageModel<Map> pageModel= accountRepository.getAccountPage_opt_v3(querys, null, pageIndex, pageSize,true);
		return pageModel;
	}

	// POST form of totalCount with the whole filter map in the JSON body. @RequestBody is required
	// by default, so a request without a body fails binding before this method runs.
	@PostMapping(path = "/totalCount", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value="根据查询条件获取账户总数量", notes="根据查询条件获取账户总数量")
	public TotalCountResponse totalCountUsePost(@RequestBody Map<String, Object> querys){
		// Same existence check and expansion as the other three handlers; an unknown
		// refOrganizationId throws GoaValidateException before any count runs.
		String refOrganizationId = MapBeanUtils.getString(querys,"refOrganizationId");
		if(StringUtils.isNotBlank(refOrganizationId)){
			Organization organization = organizationRepository.findByKey(Organization.class,refOrganizationId);
			if(organization == null){
				throw new GoaValidateException("组织机构不存在");
			}
			//获取自身及全部子节点下的组织机构id集合
			List<String> organizationIds = Lists.newArrayList();
			organizationRepository.getAllSubIdListByParentId(organizationIds,refOrganizationId);
			querys.put("organizationIds",StringUtils.join(organizationIds.toArray(),","));
		}
		// Wrapped the same way as the GET count, so both forms of the route return the same
		// response shape.
		int totalCount=accountRepository.getAccountTotalCount_opt_v3(querys);
		TotalCountResponse resp = new TotalCountResponse();
		resp.setTotalCount(totalCount);
		return resp;
	}

}
