/*
 * Serves the user listing and user counting endpoints under /v1/users, five handlers in all: one
 * deprecated GET page, a GET and a POST "newPage" and a GET and a POST "totalCount". Each handler
 * copies the optional mapBean filters into a fresh HashMap and passes it to AccountRepository. All
 * but the deprecated one first move organizationIds/organizationCodes to multiOrgIds/multiOrgCodes
 * when multiOrgRelation is "2". Page handlers convert every returned row map to a UserInfoModel
 * and wrap the list in a UserInfoPageResponseData. Count handlers wrap the returned int in a
 * UserTotalCountResponseData. The injected repository is the only state, and no handler writes to
 * it.
 */
package com.mirario.goa.poa.apis.v1;

import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.poa.model.UserInfoModel;
import com.mirario.goa.poa.vo.request.MapBeanRequest;
import com.mirario.goa.poa.vo.response.UserInfoPageResponseData;
import com.mirario.goa.poa.vo.response.UserTotalCountResponseData;
import com.mirario.institute.license.LicenseControlSwitch;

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
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = { "B-04-01" })
@Api(value = "用户", description = "用户", tags = { "User" })
@RestController
@RequestMapping(value = "/v1/users")
public class UserControllerExt {

    // Sole collaborator, injected by Spring; every handler delegates its query to this repository
    // and keeps no other state, so handlers do not depend on call order.
    @Autowired
    private AccountRepository accountRepository;

    // Older listing endpoint, kept for existing callers; its notes point to the newPage plus
    // totalCount pair. Unlike pageUsersNew it does not rewrite organization filters, so
    // multiOrgRelation reaches the repository unchanged alongside
    // organizationIds/organizationCodes, and it passes false rather than true as the last
    // repository argument.
    @Deprecated
    @ApiOperation(value = "获取用户列表", notes = "不推荐，使用 /v1/users/newPage 和 /v1/users/totalCount 组合替代", nickname = "pageUsers", tags={ "User", }  , authorizations = {
        @Authorization(value = "oauth2"
            , scopes = {
                @AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")
            }
        )
    })
    @ApiImplicitParams({
        // These annotations only feed the Swagger documentation; binding happens through
        // PageApiRequest, where the mapBean[key] syntax fills entries of its map property. The
        // defaultValue entries here are documentation only and are not applied on the server.
        @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
        @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),

        @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[ids]", value = "查询条件 - ids（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[accountNames]", value = "查询条件 - 账户名s（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[organizationIds]", value = "查询条件 - 部门Ids（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[organizationCodes]", value = "查询条件 - 部门代码s（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[identityTypeIds]", value = "查询条件 - 身份Ids（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[identityTypeCodes]", value = "查询条件 - 身份代码s（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[activation]", value = "查询条件 - 是否激活（精确匹配，可选值：0 未激活，1 激活）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[state]", value = "查询条件 - 账号状态（精确匹配，可选值：NORMAL 正常，FREEZE 冻结，WRITTENOFF 注销）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[multiOrgRelation]", value = "查询条件 - 多部门关系（1，仅行政部门； 2，多部门（含行政关联部门））", required = false, dataType = "string", defaultValue = "1", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[labelIdsOfAccount]", value = "查询条件 - 标签Ids(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[labelCodesOfAccount]", value = "查询条件 - 标签Codes(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = ""),
    })
    @RequestMapping(method = RequestMethod.GET, produces = { "application/json" })
    public DefaultApiResponse<UserInfoPageResponseData> pageUsers(@ApiParam(hidden = true) PageApiRequest pageApiRequest) {

        // A new map is filled so the repository gets a HashMap of its own rather than the
        // request's map; when mapBean is null the map stays empty and the query runs with no
        // filters.
        Map<String, Object> querys = new HashMap<>();
        if (pageApiRequest.getMapBean() != null) {
            querys.putAll(pageApiRequest.getMapBean());
        }

        // Paging values go to the repository unchecked; any range handling for negative or zero
        // values is left to it.
        int pageIndex = pageApiRequest.getPageIndex();
        int pageSize = pageApiRequest.getPageSize();
        // The null argument and the false flag are passed as literals; pageUsersNew passes true in
        // the same position, the only difference in the repository call between the two GET
        // listing handlers.
        PageModel<Map> page = this.accountRepository.getAccountPage_opt_v3(querys, null, pageIndex, pageSize, false);

        List<UserInfoModel> models = new ArrayList<UserInfoModel>();
        // Rows are converted one by one in the order the page returns them, so the response keeps
        // the repository's ordering.
        for (Map m : page.getItems()) {
            models.add(UserInfoModel.convertFromMap(m));
        }

        // Page index and size are read back from the returned PageModel rather than the request,
        // and the item count is models.size(), which equals the number of rows on this page, not
        // the total; e.g. a last page holding 7 of 47 records reports 7 here and 47 as total
        // count.
        UserInfoPageResponseData data = UserInfoPageResponseData.of(page.getPageIndex(), page.getPageSize()).build(models, models.size(), page.getTotalPages(), page.getTotalCount());
        return new DefaultApiResponse<>(data);
    }

    // Current GET listing endpoint: same filters as pageUsers, plus the multiOrgRelation rewrite
    // of organization filters and a true final repository flag.
    @ApiOperation(value = "获取用户列表", notes = "获取用户列表", nickname = "pageUsersNew", tags={ "User", }  , authorizations = {
        @Authorization(value = "oauth2"
            , scopes = {
                @AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")
            }
        )
    })
    @ApiImplicitParams({
        @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
        @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),

        @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[ids]", value = "查询条件 - ids（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[accountNames]", value = "查询条件 - 账户名s（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[organizationIds]", value = "查询条件 - 部门Ids（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[organizationCodes]", value = "查询条件 - 部门代码s（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[identityTypeIds]", value = "查询条件 - 身份Ids（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[identityTypeCodes]", value = "查询条件 - 身份代码s（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[activation]", value = "查询条件 - 是否激活（精确匹配，可选值：0 未激活，1 激活）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[state]", value = "查询条件 - 账号状态（精确匹配，可选值：NORMAL 正常，FREEZE 冻结，WRITTENOFF 注销）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[multiOrgRelation]", value = "查询条件 - 多部门关系（1，仅行政部门； 2，多部门（含行政关联部门））", required = false, dataType = "string", defaultValue = "1", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[labelIdsOfAccount]", value = "查询条件 - 标签Ids(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[labelCodesOfAccount]", value = "查询条件 - 标签Codes(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = ""),
    })
    @RequestMapping(path = "/newPage", method = RequestMethod.GET, produces = { "application/json" })
    public DefaultApiResponse<UserInfoPageResponseData> pageUsersNew(@ApiParam(hidden = true) PageApiRequest pageApiRequest) {

        // Starts from an empty map; when mapBean is null the whole rewrite block below is skipped
        // and the query runs unfiltered.
        Map<String, Object> querys = new HashMap<>();
        if (pageApiRequest.getMapBean() != null) {
            querys.putAll(pageApiRequest.getMapBean());

            // When multiOrgRelation is "2", the organization id list is moved from organizationIds
            // to multiOrgIds. Example: {organizationIds:"a,b", multiOrgRelation:"2"} becomes
            // {multiOrgRelation:"2", multiOrgIds:"a,b"}; with "1" or no multiOrgRelation the map
            // is left as is.
            String organizationIds = MapBeanUtils.getString(querys, "organizationIds");
            // Spring's StringUtils.isEmpty is true for null and for "", so an absent or blank
            // organizationIds is never moved and stays in the map exactly as sent.
            if (!StringUtils.isEmpty(organizationIds)) {
                String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
                // Only a value that MapBeanUtils returns as the string "2" triggers the move;
                // multiOrgRelation itself is not removed, so it still reaches the repository.
                if ("2".equals(multiOrgRelation)) {
                    querys.remove("organizationIds");
                    querys.put("multiOrgIds", organizationIds);
                }
            }

            // Same move for organization codes, checked independently of the ids, so one request
            // can have both keys rewritten, either one, or neither.
            String organizationCodes = MapBeanUtils.getString(querys, "organizationCodes");
            if (!StringUtils.isEmpty(organizationCodes)) {
                String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
                if ("2".equals(multiOrgRelation)) {
                    querys.remove("organizationCodes");
                    querys.put("multiOrgCodes", organizationCodes);
                }
            }

        }

        int pageIndex = pageApiRequest.getPageIndex();
        int pageSize = pageApiRequest.getPageSize();
        // Receives the rewritten map; the shared null second argument and true flag match the POST
        // newPage handler, so both newPage variants query the same way.
        PageModel<Map> page = this.accountRepository.getAccountPage_opt_v3(querys, null, pageIndex, pageSize, true);

        List<UserInfoModel> models = new ArrayList<UserInfoModel>();
        for (Map m : page.getItems()) {
            models.add(UserInfoModel.convertFromMap(m));
        }

        UserInfoPageResponseData data = UserInfoPageResponseData.of(page.getPageIndex(), page.getPageSize()).build(models, models.size(), page.getTotalPages(), page.getTotalCount());
        return new DefaultApiResponse<>(data);
    }

    // GET count endpoint taking the same filters as newPage; paging is not documented because it
    // is not used.
    @ApiOperation(value = "获得用户总数", notes = "获得用户总数", nickname = "totalCount", tags={ "User", }  , authorizations = {
        @Authorization(value = "oauth2"
            , scopes = {
                @AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")
            }
        )
    })
    @ApiImplicitParams({
        @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[ids]", value = "查询条件 - ids（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[accountNames]", value = "查询条件 - 账户名s（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[organizationIds]", value = "查询条件 - 部门Ids（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[organizationCodes]", value = "查询条件 - 部门代码s（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[identityTypeIds]", value = "查询条件 - 身份Ids（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[identityTypeCodes]", value = "查询条件 - 身份代码s（精确匹配，多个用逗号隔开）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[activation]", value = "查询条件 - 是否激活（精确匹配，可选值：0 未激活，1 激活）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[state]", value = "查询条件 - 账号状态（精确匹配，可选值：NORMAL 正常，FREEZE 冻结，WRITTENOFF 注销）", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[multiOrgRelation]", value = "查询条件 - 多部门关系（1，仅行政部门； 2，多部门（含行政关联部门））", required = false, dataType = "string", defaultValue = "1", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[labelIdsOfAccount]", value = "查询条件 - 标签Ids(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[labelCodesOfAccount]", value = "查询条件 - 标签Codes(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = ""),
    })
    @RequestMapping(path = "/totalCount", method = RequestMethod.GET, produces = { "application/json" })
    public DefaultApiResponse<UserTotalCountResponseData> totalCount(@ApiParam(hidden = true) PageApiRequest pageApiRequest) {

        // Only mapBean is read from PageApiRequest here; any pageIndex or pageSize sent with the
        // request is ignored.
        Map<String, Object> querys = new HashMap<>();
        if (pageApiRequest.getMapBean() != null) {
            querys.putAll(pageApiRequest.getMapBean());

            // Same organizationIds to multiOrgIds move as in pageUsersNew, so a count request and
            // a newPage request with equal filters send the repository identical keys.
            String organizationIds = MapBeanUtils.getString(querys, "organizationIds");
            if (!StringUtils.isEmpty(organizationIds)) {
                String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
                if ("2".equals(multiOrgRelation)) {
                    querys.remove("organizationIds");
                    querys.put("multiOrgIds", organizationIds);
                }
            }

            // Codes are moved to multiOrgCodes under the same "2" rule, independently of the ids
            // check above.
            String organizationCodes = MapBeanUtils.getString(querys, "organizationCodes");
            if (!StringUtils.isEmpty(organizationCodes)) {
                String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
                if ("2".equals(multiOrgRelation)) {
                    querys.remove("organizationCodes");
                    querys.put("multiOrgCodes", organizationCodes);
                }
            }

        }

        // The count comes straight from the repository as an int; no paging or row conversion
        // happens on this path.
        int totalCount = this.accountRepository.getAccountTotalCount_opt_v3(querys);

        // The response carries only the total; all other fields of UserTotalCountResponseData keep
        // their defaults.
        UserTotalCountResponseData data = new UserTotalCountResponseData();
        data.setTotalCount(totalCount);

        return new DefaultApiResponse<>(data);
    }

    // POST form of newPage on the same path, told apart from the GET by method. Filters arrive as
    // a JSON body in MapBeanRequest rather than as mapBean[key] query parameters.
    @ApiOperation(value = "获取用户列表", notes = "获取用户列表", nickname = "pageUsersNewUsePost", tags={ "User", }  , authorizations = {
        @Authorization(value = "oauth2"
            , scopes = {
                @AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")
            }
        )
    })
    @ApiImplicitParams({
        // Only the two paging query parameters are documented; the JSON body is described by the
        // MapBeanRequest type, not by these entries.
        @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
        @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
    })
    @PostMapping(path = "/newPage", produces = { "application/json" })
    public DefaultApiResponse<UserInfoPageResponseData> pageUsersNewUsePost(@RequestParam(name="pageIndex", required=true, defaultValue="0") int pageIndex,
    		@RequestParam(name="pageSize", required=true, defaultValue="20") int pageSize,
    		@RequestBody MapBeanRequest mapBeanRequest) {

        // Spring's @RequestBody defaults to required, so a request without a body is rejected
        // before this runs; a body whose mapBean is null still reaches here and leaves the map
        // empty.
        Map<String, Object> querys = new HashMap<>();
        if (mapBeanRequest.getMapBean() != null) {
            querys.putAll(mapBeanRequest.getMapBean());

            // Same organizationIds move as the GET handlers, applied to the body's filters.
            String organizationIds = MapBeanUtils.getString(querys, "organizationIds");
            if (!StringUtils.isEmpty(organizationIds)) {
                String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
                if ("2".equals(multiOrgRelation)) {
                    querys.remove("organizationIds");
                    querys.put("multiOrgIds", organizationIds);
                }
            }

            // Same organizationCodes move, checked independently of the ids above.
            String organizationCodes = MapBeanUtils.getString(querys, "organizationCodes");
            if (!StringUtils.isEmpty(organizationCodes)) {
                String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
                if ("2".equals(multiOrgRelation)) {
                    querys.remove("organizationCodes");
                    querys.put("multiOrgCodes", organizationCodes);
                }
            }

        }

        // Paging comes from @RequestParam; because each carries a defaultValue, Spring treats it
        // as optional despite required=true and uses 0 and 20 when it is absent.
        PageModel<Map> page = this.accountRepository.getAccountPage_opt_v3(querys, null, pageIndex, pageSize, true);

        List<UserInfoModel> models = new ArrayList<UserInfoModel>();
        // Rows are converted in the order the page returns them.
        for (Map m : page.getItems()) {
            models.add(UserInfoModel.convertFromMap(m));
        }

        // Built exactly as in the GET newPage handler, so both methods return the same response
        // shape for the same filters and paging.
        UserInfoPageResponseData data = UserInfoPageResponseData.of(page.getPageIndex(), page.getPageSize()).build(models, models.size(), page.getTotalPages(), page.getTotalCount());
        return new DefaultApiResponse<>(data);
    }

    // POST form of totalCount; the empty parameter list reflects that it has no query parameters
    // and takes its filters only from the JSON body.
    @ApiOperation(value = "获得用户总数", notes = "获得用户总数", nickname = "totalCountUsePost", tags={ "User", }  , authorizations = {
        @Authorization(value = "oauth2"
            , scopes = {
                @AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")
            }
        )
    })
    @ApiImplicitParams({
    })
    @PostMapping(path = "/totalCount", produces = { "application/json" })
    public DefaultApiResponse<UserTotalCountResponseData> totalCountUsePost(@RequestBody MapBeanRequest mapBeanRequest) {

        // The body is required as in the POST page handler; a null mapBean inside it yields an
        // unfiltered count.
        Map<String, Object> querys = new HashMap<>();
        if (mapBeanRequest.getMapBean() != null) {
            querys.putAll(mapBeanRequest.getMapBean());

            // Same organizationIds move as in the other non-deprecated handlers, so the POST count
            // sends the same keys as the POST page for equal filters.
            String organizationIds = MapBeanUtils.getString(querys, "organizationIds");
            if (!StringUtils.isEmpty(organizationIds)) {
                String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
                if ("2".equals(multiOrgRelation)) {
                    querys.remove("organizationIds");
                    querys.put("multiOrgIds", organizationIds);
                }
            }

            // Same organizationCodes move, checked independently of the ids above.
            String organizationCodes = MapBeanUtils.getString(querys, "organizationCodes");
            if (!StringUtils.isEmpty(organizationCodes)) {
                String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
                if ("2".equals(multiOrgRelation)) {
                    querys.remove("organizationCodes");
                    querys.put("multiOrgCodes", organizationCodes);
                }
            }

        }

        // Same repository count call as the GET totalCount handler; only the source of the filters
        // differs.
        int totalCount = this.accountRepository.getAccountTotalCount_opt_v3(querys);

        // Only the total is set on the response object.
        UserTotalCountResponseData data = new UserTotalCountResponseData();
        data.setTotalCount(totalCount);

        return new DefaultApiResponse<>(data);
    }

}
