/*
 * REST endpoints for administering user accounts, all under /api/v1/user/biz/admin/accounts. Every
 * endpoint takes an applicationId and a rolecode and first asks BizAdminAccountService for the
 * organizations that this pair may manage. It then hands that list to a second service call that
 * lists, pages, counts or changes accounts. The controller keeps no state of its own beyond the
 * injected service, so each request repeats the organization lookup rather than reusing an earlier
 * result.
 */
package com.mirario.goa.biz.apis.v1;

import com.mirario.goa.biz.application.service.BizAdminAccountService;
import com.mirario.goa.poa.model.OrganizationModel;
import com.mirario.goa.biz.vo.request.UpdatePwdSingle;
import com.mirario.goa.biz.vo.response.OrganizationListResponseData;
import com.mirario.goa.biz.vo.response.TotalCountResponse;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.organization.domain.Organization;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Swagger metadata groups every operation below under the AccountAdmin tag, and the class-level
 * mapping prefixes each method path, so "/manOrganizations" is served at
 * /api/v1/user/biz/admin/accounts/manOrganizations.
 */
@Api(value="人员帐号管理", description="人员帐号管理", tags={"AccountAdmin"})
@RestController
@RequestMapping({"/api/v1/user/biz/admin/accounts"})
public class BizAdminAccountController {

	// The single collaborator, injected by Spring and shared by all four endpoints. Each endpoint
	// calls listManOrganizationOfAccountRole on it before its main call.
	@Autowired
	private BizAdminAccountService bizAdminAccountService;
	
	// Returns the organizations the given application role may manage, converted to
	// OrganizationModel and wrapped in the standard API envelope. Both query parameters are
	// required, so Spring rejects a request that omits either one before this method runs.
	@ApiOperation(tags = { "AccountAdmin" }, value = "根据当前用户拥有的角色获取可管理的部门列表", notes = "根据当前用户拥有的角色获取可管理的部门列表", nickname = "AccountAdmin_listManOrganizationModelOfAccountByApplicationRole")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applicationId", value = "所属应用标识", required = true, dataType = "string", paramType = "query")
		, @ApiImplicitParam(name = "rolecode", value = "角色代码", required = true, dataType = "string", paramType = "query")
	})
	@GetMapping(path = { "/manOrganizations"}, produces = { "application/json" })
	public DefaultApiResponse<OrganizationListResponseData> listManOrganizationModelOfAccountByApplicationRole(
			@RequestParam(name="applicationId", required=true) String applicationId
			, @RequestParam(name="rolecode", required=true) String rolecode
			) {
		// The same lookup that the other endpoints use to scope their work. Here its result is the
		// whole answer rather than an input to a further call.
		List<Organization> manOrganizations = bizAdminAccountService.listManOrganizationOfAccountRole(applicationId, rolecode);
		
		// The loop needs a non-null list from the service. An empty list yields an empty
		// organizationModels, and the response still succeeds.
		List<OrganizationModel> organizationModels = new ArrayList<>();
		for (Organization organization : manOrganizations) {
			// Each domain Organization is mapped one-to-one and kept in service order. For
			// example, three organizations from the service give three models in the same order.
			OrganizationModel model = OrganizationModel.convertFromOrganization(organization);
			organizationModels.add(model);
		}
		
		// OrganizationListResponseData.of and DefaultApiResponse.build put the converted list into
		// the common response shape that clients of this API expect.
		OrganizationListResponseData data = OrganizationListResponseData.of(organizationModels);
		return DefaultApiResponse.build(data);
	}
	
	// Sets a new password for the account whose id is in the path, taking the password from the
	// JSON body. The applicationId and rolecode pick the organizations passed along with the
	// change, and success is reported with a message key.
	@ApiOperation(tags = { "AccountAdmin" }, value = "根据帐号ID修改用户密码", notes = "根据帐号ID修改用户密码", nickname = "AccountAdmin_updatePassWord")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "帐号ID", required = true, dataType = "string", paramType = "path")
		, @ApiImplicitParam(name = "applicationId", value = "所属应用标识", required = true, dataType = "string", paramType = "query")
		, @ApiImplicitParam(name = "rolecode", value = "角色代码", required = true, dataType = "string", paramType = "query")
	})
	@PutMapping(path = { "/updatePassWord/{id}"}, consumes = { "application/json" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel updatePassWord(
			@PathVariable(name="id") String id
			, @RequestParam(name="applicationId", required=true) String applicationId
			, @RequestParam(name="rolecode", required=true) String rolecode
			, @RequestBody UpdatePwdSingle updatePwdSingle) {
		// The body is checked first because getPassWord is called right after. Without this check
		// a missing body would fail with a NullPointerException instead of a validation message.
		if (updatePwdSingle == null) {
			throw new GoaValidateException("参数不能为空");
		}
		String passWord = updatePwdSingle.getPassWord();
		// The checks run in a fixed order: body, then id, then password, and the first failure
		// wins. For example, an id of "  " together with an empty password reports only the
		// blank-id message.
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("用户ID不能为空");
		}
		// StringUtils.isBlank treats null, "" and whitespace-only strings alike, so a password of
		// "   " is rejected here.
		if (StringUtils.isBlank(passWord)) {
			throw new GoaValidateException("密码不能为空");
		}
		
		// The organization lookup runs only after all input checks pass, so an invalid request
		// never reaches the service.
		List<Organization> manOrganizations = bizAdminAccountService.listManOrganizationOfAccountRole(applicationId, rolecode);
		bizAdminAccountService.updatePassword(id, passWord, manOrganizations);
		// The success field carries the key "info.User.update-password.success" rather than
		// display text.
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.User.update-password.success");
		return res;
	}
	
	// Paged account search. Every filter documented below arrives through the untyped querys map
	// rather than as its own parameter, and the manageable organizations are passed along with the
	// filters.
	@ApiOperation(tags = { "AccountAdmin" }, value = "根据查询条件获取账户信息分页列表", notes = "根据查询条件获取账户信息分页列表", nickname = "AccountAdmin_pageListNew")
	@ApiImplicitParams({
		// These annotations only describe parameters for Swagger; none of them bind values.
		// Filters such as keyword or organizationId reach the service solely as entries in querys,
		// so a new filter needs a new entry here to be documented, not a new method argument.
		@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", required = true, dataType = "int", paramType = "query", defaultValue = "0")
	    , @ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", required = true, dataType = "int", paramType = "query", defaultValue = "20")
	    , @ApiImplicitParam(name = "applicationId", value = "所属应用标识", required = true, dataType = "string", paramType = "query")
		, @ApiImplicitParam(name = "rolecode", value = "角色代码", required = true, dataType = "string", paramType = "query")
	    , @ApiImplicitParam(name = "ids", value = "帐号IDs（多个用逗号隔开）", dataType = "String", paramType = "query", defaultValue = "")
	    , @ApiImplicitParam(name = "accountNames", value = "帐号names", allowMultiple = true, dataType = "String", paramType = "query" )
	    , @ApiImplicitParam(name = "keyword", value = "帐号keyword(账号、姓名、身份、组织机构、证件、性别、地区)", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "uid", value = "人员唯一Id", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "genderId", value = "性别Id", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "nationId", value = "民族Id", dataType = "String", paramType = "query", defaultValue = "")
	    , @ApiImplicitParam(name = "countryId", value = "国家Id", dataType = "String", paramType = "query", defaultValue = "")
	    , @ApiImplicitParam(name = "addressId", value = "地区Id", dataType = "String", paramType = "query", defaultValue = "")
	    , @ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "certificateTypeId", value = "证件类型ID；默认为身份证", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType = "query", defaultValue = "")
	    , @ApiImplicitParam(name = "identityTypeId", value = "身份类型Id", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "organizationId", value = "所属组织机构Id", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "organizationCode", value = "所属组织机构code", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "activation", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "state", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  0：否  1：是", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "startAccountExpiryDate", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "endAccountExpiryDate", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "isAccountExpiry", value = "是否失效  0：否  1：是", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "accountAndUserName", value = "根据账号和用户姓名查询", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "userKeyword", value = "根据账号/用户姓名/标签查询", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "organizationIdDirect", value = "所属组织机构Id（直接）", dataType = "String", paramType = "query", defaultValue = "")
	})
	@GetMapping(path = { "/pageListNew" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public PageModel<Map> pageListNew(
			@ApiParam(hidden = true) @RequestParam Map<String,Object> querys
			, @RequestParam(name="pageIndex", required = true, defaultValue = "0") Integer pageIndex
			, @RequestParam(name="pageSize", required = true, defaultValue = "20") Integer pageSize
			, @RequestParam(name="applicationId", required=true) String applicationId
			, @RequestParam(name="rolecode", required=true) String rolecode
			) {
		
		// Resolved per request from applicationId and rolecode, in the same way as the other
		// endpoints, then passed as the last argument of the page query.
		List<Organization> manOrganizations = bizAdminAccountService.listManOrganizationOfAccountRole(applicationId, rolecode);
		
		// Spring fills a Map annotated with @RequestParam with every query parameter, so querys
		// also holds pageIndex, pageSize, applicationId and rolecode alongside the filters. The
		// typed pageIndex and pageSize fall back to 0 and 20 when absent, so a bare request asks
		// for the first page of 20 rows. The second argument is passed as null here.
		PageModel<Map> pageModel = bizAdminAccountService.getAccountPage4Biz(querys, null, pageIndex, pageSize, manOrganizations);
		return pageModel;
	}
	
    // Counts accounts matching the same filters as pageListNew, without paging. It lets a client
    // fetch a total separately from the page rows, for the same applicationId and rolecode scope.
    @ApiOperation(tags = { "AccountAdmin" }, value = "根据查询条件获取账户总数量", notes = "根据查询条件获取账户总数量", nickname = "AccountAdmin_totalCount")
	@ApiImplicitParams({
		// The parameter list mirrors pageListNew minus pageIndex and pageSize. Keep the two lists
		// in step when a filter is added, since both endpoints read filters only from querys.
		@ApiImplicitParam(name = "applicationId", value = "所属应用标识", required = true, dataType = "string", paramType = "query")
		, @ApiImplicitParam(name = "rolecode", value = "角色代码", required = true, dataType = "string", paramType = "query")
		, @ApiImplicitParam(name = "ids", value = "帐号IDs（多个用逗号隔开）", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "accountNames", value = "帐号names", allowMultiple = true, dataType = "String", paramType = "query" )
        , @ApiImplicitParam(name = "keyword", value = "帐号keyword(账号、姓名、身份、组织机构、证件、性别、地区)", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "uid", value = "人员唯一Id", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "genderId", value = "性别Id", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "nationId", value = "民族Id", dataType = "String", paramType = "query", defaultValue = "")
	    , @ApiImplicitParam(name = "countryId", value = "国家Id", dataType = "String", paramType = "query", defaultValue = "")
	    , @ApiImplicitParam(name = "addressId", value = "地区Id", dataType = "String", paramType = "query", defaultValue = "")
	    , @ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "certificateTypeId", value = "证件类型ID；默认为身份证", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType = "query", defaultValue = "")
	    , @ApiImplicitParam(name = "identityTypeId", value = "身份类型Id", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "organizationId", value = "所属组织机构Id", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "organizationCode", value = "所属组织机构code", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "activation", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "state", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  0：否  1：是", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "startAccountExpiryDate", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "endAccountExpiryDate", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "isAccountExpiry", value = "是否失效  0：否  1：是", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "accountAndUserName", value = "根据账号和用户姓名查询", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "userKeyword", value = "根据账号/用户姓名/标签查询", dataType = "String", paramType = "query", defaultValue = "")
        , @ApiImplicitParam(name = "organizationIdDirect", value = "所属组织机构Id（直接）", dataType = "String", paramType = "query", defaultValue = "")
	})
	@GetMapping(path = { "/totalCount" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
    public TotalCountResponse totalCount(
            @ApiParam(hidden = true) @RequestParam Map<String,Object> querys
            , @RequestParam(name="applicationId", required=true) String applicationId
            , @RequestParam(name="rolecode", required=true) String rolecode
            ) {
	    // The organization lookup is repeated here rather than shared, because each endpoint
	    // resolves its scope independently from its own request parameters.
	    List<Organization> manOrganizations = bizAdminAccountService.listManOrganizationOfAccountRole(applicationId, rolecode);
        // The same querys map as in pageListNew goes to the count query, so it also contains
        // applicationId and rolecode as ordinary entries next to the filters.
        int totalCount = bizAdminAccountService.getAccountTotalCount4Biz(querys, manOrganizations);
        // The int count is wrapped in TotalCountResponse so the endpoint returns a JSON object
        // rather than a bare number. A query with no matches returns whatever count the service
        // reports, which need not be an error.
        TotalCountResponse resp = new TotalCountResponse();
        resp.setTotalCount(totalCount);
        return resp;
    }
}
