/*
 * Serves three read-only GET endpoints that query person accounts through AccountRepository: two
 * return one page of rows as maps, and one returns only a count. Each handler takes every query
 * parameter as a loose map, forces the state key to NORMAL, and hands the map straight to the
 * repository without checking keys or values. The Swagger annotations only document the expected
 * keys, and any other parameter is passed through as well. The two page endpoints differ only in a
 * boolean passed to the repository, and the count endpoint uses a separate repository method with
 * the same kind of filter map.
 */
package com.mirario.goa.biz.apis.v1;

import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.biz.vo.response.TotalCountResponse;
import com.mirario.goa.common.model.PageModel;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Swagger metadata here is documentation only; the base path below is shared by all three
 * handlers, so each full URL is /api/v1/user/biz/accounts plus its own path, for example
 * /api/v1/user/biz/accounts/totalCount.
 */
@Api(value = "人员帐号", description = "人员帐号", tags = {"Account"})
@RestController
@RequestMapping("/api/v1/user/biz/accounts")
public class BizAccountController {

	// Field-injected repository that does all the querying; it is the controller's only state, and
	// the controller instance is shared by concurrent requests, so per-request data must stay in
	// locals.
	@Autowired
	private AccountRepository accountRepository;


	// Returns one page of normal-state accounts matching the filter map. Spring binds every
	// request parameter into querys, including pageIndex and pageSize themselves, and a parameter
	// sent more than once, such as accountNames, contributes only its first value to a plain Map.
	// A missing pageIndex or pageSize falls back to 0 or 20, while a non-integer value fails
	// binding before the method runs. Example: ?keyword=li&pageSize=10 gives querys {keyword=li,
	// pageSize=10, state=NORMAL}, pageIndex 0 and pageSize 10.
	@GetMapping(path="/pageList", produces="application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取账户信息分页列表",
		notes = "根据查询条件获取账户信息分页列表")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType="query", defaultValue="0"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType="query", defaultValue="20"),
			@ApiImplicitParam(name = "ids", value = "帐号IDs（多个用逗号隔开）", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "accountNames", value = "帐号names", dataType = "String", paramType="query", allowMultiple=true),
			@ApiImplicitParam(name = "keyword", value = "帐号keyword(账号、姓名、身份、组织机构、证件、性别、地区)", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "uid", value = "人员唯一Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "genderId", value = "性别Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "nationId", value = "民族Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "countryId", value = "国家Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "addressId", value = "地区Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "certificateTypeId", value = "证件类型ID；默认为身份证", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "identityTypeId", value = "身份类型Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "organizationId", value = "所属组织机构Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "organizationCode", value = "所属组织机构code", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "activation", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  0：否  1：是", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "startAccountExpiryDate", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "endAccountExpiryDate", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "isAccountExpiry", value = "是否失效  0：否  1：是", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "accountAndUserName", value = "根据账号和用户姓名查询", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "userKeyword", value = "根据账号/用户姓名/标签查询", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "organizationIdDirect", value = "所属组织机构Id（直接）", dataType = "String", paramType="query", defaultValue=""),
	})
	public PageModel<Map> pageList(@ApiParam(hidden=true)  @RequestParam() Map<String,Object> querys,
											  @RequestParam(name="pageIndex",defaultValue="0",required=true) Integer pageIndex,
											  @RequestParam(name="pageSize",defaultValue="20",required=true) Integer pageSize) {

		// Guards the put below against a null map, which would otherwise throw
		// NullPointerException.
		if(querys == null){
			querys = new HashMap<>();
		}
		// Overwrites any state the caller sent, so the query string cannot widen this filter:
		// ?state=X still searches with state NORMAL.
		querys.put("state", "NORMAL");

		// Passes the modified map, null as the second argument, the paging values and false as the
		// last flag; any paging values the caller sent also remain in the map, so the repository
		// receives them twice. The returned PageModel goes back unchanged and is written as JSON.
		PageModel<Map> pageModel = accountRepository.getAccountPage4Biz(querys, null, pageIndex, pageSize, false);

		return pageModel;
	}


	// Applies the same filtering as pageList and also documents organizationIds, multiOrgRelation,
	// accountOrgIdDirect and accountOrgIdSub. Every parameter reaches the map in both handlers, so
	// those keys can be sent to pageList as well; the only difference this controller makes is the
	// true flag passed to the repository.
	@GetMapping(path="/pageListNew", produces="application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取账户信息分页列表",
			notes = "根据查询条件获取账户信息分页列表")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType="query", defaultValue="0"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType="query", defaultValue="20"),
			@ApiImplicitParam(name = "ids", value = "帐号IDs（多个用逗号隔开）", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "accountNames", value = "帐号names", dataType = "String", paramType="query", allowMultiple=true),
			@ApiImplicitParam(name = "keyword", value = "帐号keyword(账号、姓名、身份、组织机构、证件、性别、地区)", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "uid", value = "人员唯一Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "genderId", value = "性别Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "nationId", value = "民族Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "countryId", value = "国家Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "addressId", value = "地区Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "certificateTypeId", value = "证件类型ID；默认为身份证", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "identityTypeId", value = "身份类型Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "organizationId", value = "所属组织机构Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "organizationCode", value = "所属组织机构code", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "activation", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  0：否  1：是", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "startAccountExpiryDate", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "endAccountExpiryDate", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "isAccountExpiry", value = "是否失效  0：否  1：是", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "accountAndUserName", value = "根据账号和用户姓名查询", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "userKeyword", value = "根据账号/用户姓名/标签查询", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "organizationIdDirect", value = "所属组织机构Id（直接）", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "organizationIds", value = "查询条件 - 部门Ids（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "multiOrgRelation", value = "查询条件 - 多部门关系（1，仅行政部门； 2，多部门（含行政关联部门））", required = false, dataType = "string", defaultValue = "1", paramType = "query"),
			@ApiImplicitParam(name = "accountOrgIdDirect", value = "账号关联组织机构Id（当前节点下）", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "accountOrgIdSub", value = "账号关联组织机构Id（含子节点下）", dataType = "String", paramType="query", defaultValue=""),
	})
	public PageModel<Map> pageListNew(@ApiParam(hidden=true)  @RequestParam() Map<String,Object> querys,
					   @RequestParam(name="pageIndex",defaultValue="0",required=true) Integer pageIndex,
					   @RequestParam(name="pageSize",defaultValue="20",required=true) Integer pageSize) {

		// Same null guard as in pageList, needed before the state put.
		if(querys == null){
			querys = new HashMap<>();
		}
		// Forces state to NORMAL and replaces any value the caller supplied, exactly as pageList
		// does; the two handlers must be kept in step if this rule changes.
		querys.put("state", "NORMAL");

		// Identical to the pageList call except that the last argument is true; whatever that flag
		// changes inside the repository is the only behavioural difference between the two
		// endpoints.
		PageModel<Map> pageModel = accountRepository.getAccountPage4Biz(querys, null, pageIndex, pageSize, true);

		return pageModel;
	}

	// Returns only the number of normal-state accounts matching the filters and takes no paging
	// parameters. Unlike pageListNew, it documents no accountOrgIdDirect or accountOrgIdSub keys,
	// but any parameter sent still lands in querys and is passed on. Example: ?organizationId=7
	// gives querys {organizationId=7, state=NORMAL}, and the response's totalCount is set from the
	// repository's result.
	@GetMapping(path="/totalCount", produces="application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取账户总数量",
			notes = "根据查询条件获取账户总数量")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "ids", value = "帐号IDs（多个用逗号隔开）", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "accountNames", value = "帐号names", dataType = "String", paramType="query", allowMultiple=true),
			@ApiImplicitParam(name = "keyword", value = "帐号keyword(账号、姓名、身份、组织机构、证件、性别、地区)", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "uid", value = "人员唯一Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "genderId", value = "性别Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "nationId", value = "民族Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "countryId", value = "国家Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "addressId", value = "地区Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "certificateTypeId", value = "证件类型ID；默认为身份证", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "identityTypeId", value = "身份类型Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "organizationId", value = "所属组织机构Id", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "organizationCode", value = "所属组织机构code", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "activation", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  0：否  1：是", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "startAccountExpiryDate", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "endAccountExpiryDate", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "isAccountExpiry", value = "是否失效  0：否  1：是", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "accountAndUserName", value = "根据账号和用户姓名查询", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "userKeyword", value = "根据账号/用户姓名/标签查询", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "organizationIdDirect", value = "所属组织机构Id（直接）", dataType = "String", paramType="query", defaultValue=""),
			@ApiImplicitParam(name = "organizationIds", value = "查询条件 - 部门Ids（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "multiOrgRelation", value = "查询条件 - 多部门关系（1，仅行政部门； 2，多部门（含行政关联部门））", required = false, dataType = "string", defaultValue = "1", paramType = "query")
	})
	public TotalCountResponse totalCount(@ApiParam(hidden=true)  @RequestParam() Map<String,Object> querys) {
		// Null guard so the state put cannot throw.
		if(querys == null){
			querys = new HashMap<>();
		}
		// Applies the same forced NORMAL state as the page endpoints and overwrites any state sent
		// by the caller.
		querys.put("state", "NORMAL");

		// A fresh response object is built for each request; the controller keeps nothing between
		// calls.
		TotalCountResponse resp = new TotalCountResponse();
		// The count comes from a separate repository method that takes only the filter map, and
		// its result is the only value this handler sets on the response.
		resp.setTotalCount(accountRepository.getAccountTotalCount4Biz(querys));

		return resp;
	}

}
