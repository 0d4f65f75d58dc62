/*
 * Serves query endpoints under /v1/organizations that return organizations, organization trees and
 * ancestor chains, and pages of the accounts placed in organizations. Each handler either builds a
 * query map or looks up an entity through one of three injected repositories. It then turns the
 * returned rows or entities into OrganizationModel, OrganizationModelWithLevel or UserInfoModel
 * objects and wraps them in a DefaultApiResponse. The two tree endpoints share
 * convertFromMapWithLevel, which computes each organization's depth from an id-to-parent map, and
 * every user-listing endpoint ends in renderResult, which pages accounts for a list of
 * organization ids. Handlers that accept a code in place of an id resolve it through
 * getOrganizationId, and the account chain endpoints load the account through loadAccount before
 * anything else.
 */
package com.mirario.goa.poa.apis.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountOrganization;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.organization.constant.OrganizationConstants;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.poa.model.OrganizationModel;
import com.mirario.goa.poa.model.OrganizationModelWithLevel;
import com.mirario.goa.poa.model.UserInfoModel;
import com.mirario.goa.poa.vo.request.MapBeanRequest;
import com.mirario.goa.poa.vo.response.OrganizationChainResponseData;
import com.mirario.goa.poa.vo.response.OrganizationListResponseData;
import com.mirario.goa.poa.vo.response.OrganizationLoadResponseData;
import com.mirario.goa.poa.vo.response.OrganizationTreeResponseData;
import com.mirario.goa.poa.vo.response.RootOrganizationListResponseData;
import com.mirario.goa.poa.vo.response.RootOrganizationTreeResponseData;
import com.mirario.goa.poa.vo.response.UserInfoPageResponseData;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
  * <p>
  *     组织机构相关API
  * </p>
 */
@LicenseControlSwitch(funcs = { "B-04-01" })
@Api(value = "组织机构", description = "组织机构", tags = { "Organization" })
@RestController
@RequestMapping(path = "/v1/organizations")
public class OrganizationController {

    // Used by every organization endpoint: for lookups by id or code, for the query-map based list
    // and page queries, and for collecting the ids under a parent organization before its users
    // are paged.
    @Autowired
    private OrganizationRepository organizationRepository;

    // Has two roles here: loadAccount resolves a single account by name or by key, and
    // renderResult pages the accounts that belong to a list of organization ids.
    @Autowired
    private AccountRepository accountRepository;

    // Only the two account chain endpoints use this repository, to fetch an account's organization
    // links below a root organization, filtered by the multiOrgRelation value from the request.
    @Autowired
    private AccountOrganizationRepository accountOrganizationRepository;

    /**
     * 获取组织机构Id
     */
    private String getOrganizationId(String organizationId, boolean asOrganizationCode) {
        // When the flag is set, the argument is treated as a code and looked up. If no
        // organization has that code, the argument comes back unchanged, so the caller goes on to
        // query with the raw text as if it were an id instead of failing here. Example: a code "X"
        // that matches nothing returns "X", and the following query simply finds nothing under
        // that id.
        if (asOrganizationCode) {
            String organizationCode = organizationId;
            Organization rootOrganization = (Organization)organizationRepository.findByCode(organizationCode);
            if (rootOrganization != null) {
                return rootOrganization.getId();
            } else {
                return organizationId;
            }
        } else {
            // Without the flag no lookup is made and the value is used as an id exactly as given.
            return organizationId;
        }
    }

    /**
     * 获取账号信息
     */
    private Account loadAccount(String accountId, boolean asAccountName) {
        // Starts as null so that a lookup that finds nothing reaches the caller as null. Both
        // account chain endpoints check for that and turn it into a GoaBaseException.
        Account account = null;
        if (asAccountName) {
            String accountName = accountId;
            // The name lookup's result is cast to Account, so this succeeds only if the repository
            // returns an Account or null.
            account = (Account)accountRepository.findByAccountName(accountName);
        } else {
            // Primary-key lookup; the class argument tells the generic repository which entity
            // type to load.
            account = accountRepository.findByKey(Account.class, accountId);
        }
        return account;
    }

    /**
     * 获取组织机构树
     * @return DefaultApiResponse<RootOrganizationTreeResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "获取组织机构树", notes = "获取组织机构树", nickname = "treeOrganization", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // These entries only document the parameters for Swagger. The real defaults come from
            // the @RequestParam declarations below, where maxLevel defaults to 10 even though no
            // default is documented here.
            @ApiImplicitParam(name = "enable", value = "启用状态（-1 全部，1 启用）", dataType = "string", paramType = "query", defaultValue="1"),
            @ApiImplicitParam(name = "maxLevel", value = "最大层级", required = false, dataType = "int", paramType = "query"),
    })
    @GetMapping(path = "/organizationTree", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<RootOrganizationTreeResponseData> treeOrganization(
            @RequestParam(name = "enable", required = false, defaultValue = "1") String enable,
            @RequestParam(name = "maxLevel", required = false, defaultValue = "10") Integer maxLevel
            ) {
        // Only rows not marked deleted are requested. enable is passed on as the raw request
        // string, documented as -1 for all and 1 for enabled only, and its meaning is applied by
        // the repository query.
        Map<String, Object> querys = new HashMap<>();
        querys.put("deleted", 0);
        querys.put("enable", enable);

        // Fetches the whole filtered organization table at once, unpaged, as raw row maps; the
        // tree is then built in memory from these rows.
        List<Map> list = (List<Map>)organizationRepository.getOrganizationList(querys);
        // Maps each organization id to its parent id; convertFromMapWithLevel walks this map to
        // measure depth. A LinkedHashMap keeps the row order, and if an id appears twice only its
        // last parent is kept.
        Map<String, String> mapOrgParent = new LinkedHashMap<String, String>();
        for (Map m : list) {
            String id = String.valueOf(m.get("id"));
            // String.valueOf turns a missing or null parentId into the four-letter text "null".
            // That is why the level computation checks for that string as well as for a real null.
            String parentId = String.valueOf(m.get("parentId"));
            mapOrgParent.put(id, parentId);
        }

        // maxLevel is unboxed to int here. Rows whose parent is absent from the list, rows that
        // name themselves as parent and rows deeper than maxLevel are dropped before the response
        // is built.
        List<OrganizationModelWithLevel> models = convertFromMapWithLevel(list, mapOrgParent, maxLevel);
        // The leveled models are handed over in the same order as the repository rows, each
        // carrying its computed level.
        RootOrganizationTreeResponseData data = RootOrganizationTreeResponseData.of(models);
        return new DefaultApiResponse<RootOrganizationTreeResponseData>(data);
    }

    /**
     * 计算各组织机构的层级，跳过父级指向自身或父级不在列表中的组织机构，以及超过最大层级的组织机构
     */
    private List<OrganizationModelWithLevel> convertFromMapWithLevel(List<Map> list, Map<String, String> mapOrgParent, int maxLevel) {

        // The output keeps the input row order. Only rows that pass the checks below are added, so
        // the result can be shorter than the input, and an empty input gives an empty list.
        List<OrganizationModelWithLevel> models = new ArrayList<OrganizationModelWithLevel>();
        for (Map m : list) {
            OrganizationModelWithLevel om = OrganizationModelWithLevel.convertFromMap(m);
            int level = 0;
            String id = om.getId();
            // In the checks below, a real null and the text "null" both mean that the row has no
            // parent.
            String parentId = om.getParentId();
            // A row is kept only if it has no parent, or if its parent is a different id that is
            // present in the map. So a row whose parentId equals its own id is skipped, as is a
            // row whose parent was left out by the query filters. Example: if B's parent P is
            // absent, B is skipped. But B's child C still passes, because its parent B is listed,
            // and it gets level 1, counting only the step to B.
            if ((parentId == null || "null".equals(parentId) || !parentId.equals(id)) && (parentId == null || "null".equals(parentId) || mapOrgParent.containsKey(parentId))){
                // Walks up one parent per step and counts the steps. It stops at a root marker, at
                // a parent not present in the list, or after 10 steps, a cap that does not depend
                // on maxLevel. Example with rows A (no parent), B (parent A) and C (parent B): C
                // starts at B, moves to A (level 1), then to "null" (level 2) and stops. So C gets
                // 2, B gets 1 and A gets 0. Because of the cap, parents that loop back on each
                // other end after 10 steps.
                while (parentId != null && !"null".equals(parentId) && mapOrgParent.containsKey(parentId) && level < 10) {
                    parentId = mapOrgParent.get(parentId);
                    level ++;
                }
                // Depth filter: with maxLevel 1 in the example above, A (0) and B (1) are kept and
                // C (2) is skipped. Since the walk never counts past 10, a maxLevel of 10 or more
                // removes nothing, and a negative maxLevel removes every row.
                if (level > maxLevel) {
                    continue;
                } else {
                    // The level is written onto the model only for rows that are returned.
                    om.setLevel(level);
                    models.add(om);
                }
            }
        }
        return models;
    }

    /**
     * 获取根组织机构列表
     * @return DefaultApiResponse<RootOrganizationListResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "获取根组织机构列表", notes = "获取根组织机构列表", nickname = "listRootOrganization", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // Only enable is taken from the request; the restriction to root organizations is
            // fixed in the handler.
            @ApiImplicitParam(name = "enable", value = "启用状态（-1 全部，1 启用）", dataType = "string", paramType = "query", defaultValue="1"),
    })
    @GetMapping(path = "/rootOrganization", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<RootOrganizationListResponseData> listRootOrganization(
        	@RequestParam(name = "enable", required = false, defaultValue = "1") String enable
    ) {
    	
    	// isRootOrganization=1 asks the repository for root organizations only, and deleted=0
    	// excludes deleted rows as in the other list queries. No paging is applied, so all
    	// matching roots are returned.
    	Map<String, Object> querys = new HashMap<>();
        querys.put("deleted", 0);
        querys.put("isRootOrganization", 1);
        querys.put("enable", enable);

        List<Map> list = (List<Map>)organizationRepository.getOrganizationList(querys);
        List<OrganizationModel> models = new ArrayList<OrganizationModel>();
        // Each raw row map is converted one-to-one, keeping the repository's order.
        for (Map m : list) {
            OrganizationModel om = OrganizationModel.convertFromMap(m);
            models.add(om);
        }
        RootOrganizationListResponseData data = RootOrganizationListResponseData.of(models);
        return new DefaultApiResponse<RootOrganizationListResponseData>(data);
    }

    /**
     * 获取根组织机构下的组织机构列表
     * @param rootOrganizationId 根组织机构ID
     * @param asRootOrganizationCode 将rootOrganizationId当作rootOrganizationCode使用
     * @param enable 启用状态（-1 全部，1 启用）
     * @param pageApiRequest 分页请求
     * @return DefaultApiResponse<OrganizationListResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "获取根组织机构下的组织机构列表", notes = "获取根组织机构下的组织机构列表", nickname = "pageOrganizationsOfRoot", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // The handler copies the whole mapBean into the repository query, so keys beyond those
            // documented here are forwarded as well. Only deleted, rootOrganizationId and enable
            // are overwritten by the handler.
            @ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asRootOrganizationCode", value = "将rootOrganizationId当作rootOrganizationCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "enable", value = "启用状态（-1 全部，1 启用）", dataType = "string", paramType = "query", defaultValue="1"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue="0", example="0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue="20", example="20"),
            @ApiImplicitParam(name = "mapBean[ids]", value = "查询条件 - IDs(多个用逗号隔开)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，代码、名称、描述等)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[code]", value = "查询条件 - 代码(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 名称(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[description]", value = "查询条件 - 描述(模糊)", required = false, dataType = "string", paramType = "query")
    })
    @GetMapping(path = "/rootOrganization/{rootOrganizationId}/organizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationListResponseData> pageOrganizationsOfRoot(
    		@PathVariable(name = "rootOrganizationId") String rootOrganizationId,
            @RequestParam(name = "asRootOrganizationCode", required = false, defaultValue = "false") boolean asRootOrganizationCode,
            @RequestParam(name = "enable", required = false, defaultValue = "1") String enable,
            @ApiParam(hidden = true) PageApiRequest pageApiRequest
    ) {
        // The path value may be a code when asRootOrganizationCode is true. After this call it
        // holds the matching organization's id, or the original text if no organization has that
        // code.
        rootOrganizationId = getOrganizationId(rootOrganizationId, asRootOrganizationCode);

        Map<String, Object> querys = new HashMap<>();
        // Entries from mapBean are added before the fixed keys, so a key of the same name in the
        // request cannot replace deleted, rootOrganizationId or enable.
        if (pageApiRequest.getMapBean() != null) {
            querys.putAll(pageApiRequest.getMapBean());
        }
        querys.put("deleted", 0);
        querys.put("rootOrganizationId", rootOrganizationId);
        querys.put("enable", enable);
        // Paging values are read from the bound PageApiRequest and passed to the repository
        // unchanged.
        int pageIndex = pageApiRequest.getPageIndex();
        int pageSize = pageApiRequest.getPageSize();

        // getOrganizationPage applies the filters and returns one page of raw row maps wrapped in
        // a PageModel.
        PageModel<Map> page = (PageModel<Map>)organizationRepository.getOrganizationPage(querys, pageIndex, pageSize);
        List<OrganizationModel> models = new ArrayList<OrganizationModel>();
        // Only the page's items are converted. The PageModel's totals are not passed to
        // OrganizationListResponseData, so the response carries just this page's rows.
        for (Map m : page.getItems()) {
            OrganizationModel om = OrganizationModel.convertFromMap(m);
            models.add(om);
        }
        OrganizationListResponseData data = OrganizationListResponseData.of(models);
        return new DefaultApiResponse<OrganizationListResponseData>(data);
    }

    /**
     * 获取根组织机构下的组织机构树
     * @param rootOrganizationId 根组织机构ID
     * @param asRootOrganizationCode 将rootOrganizationId当作rootOrganizationCode使用
     * @param enable 启用状态（-1 全部，1 启用）
     * @param maxLevel 最大层级
     * @return DefaultApiResponse<OrganizationTreeResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "获取根组织机构下的组织机构树", notes = "获取根组织机构下的组织机构树", nickname = "treeOrganizationsOfRoot", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // As in the whole-table tree, maxLevel defaults to 10 through the @RequestParam below,
            // not through this documentation.
            @ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asRootOrganizationCode", value = "将rootOrganizationId当作rootOrganizationCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "enable", value = "启用状态（-1 全部，1 启用）", dataType = "string", paramType = "query", defaultValue="1"),
            @ApiImplicitParam(name = "maxLevel", value = "最大层级", required = false, dataType = "int", paramType = "query"),
    })
    @GetMapping(path = "/rootOrganization/{rootOrganizationId}/organizationTree", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationTreeResponseData> treeOrganizationsOfRoot(
    		@PathVariable(name = "rootOrganizationId") String rootOrganizationId,
            @RequestParam(name = "asRootOrganizationCode", required = false, defaultValue = "false") boolean asRootOrganizationCode,
            @RequestParam(name = "enable", required = false, defaultValue = "1") String enable,
            @RequestParam(name = "maxLevel", required = false, defaultValue = "10") Integer maxLevel
            ) {
        // Resolved before the query is built, so the repository filter receives an id, or the
        // unmatched input text.
        rootOrganizationId = getOrganizationId(rootOrganizationId, asRootOrganizationCode);
        Map<String, Object> querys = new HashMap<>();
        // Same filters as treeOrganization plus rootOrganizationId, so only rows under that root
        // are fetched; the level computation that follows is the same.
        querys.put("deleted", 0);
        querys.put("rootOrganizationId", rootOrganizationId);
        querys.put("enable", enable);

        List<Map> list = (List<Map>)organizationRepository.getOrganizationList(querys);
        // The parent map covers only the rows under this root. A parent outside them counts as
        // absent, so rows that point to it are skipped and the depth walk of their descendants
        // stops there.
        Map<String, String> mapOrgParent = new LinkedHashMap<String, String>();
        for (Map m : list) {
            String id = String.valueOf(m.get("id"));
            String parentId = String.valueOf(m.get("parentId"));
            mapOrgParent.put(id, parentId);
        }

        List<OrganizationModelWithLevel> models = convertFromMapWithLevel(list, mapOrgParent, maxLevel);
        OrganizationTreeResponseData data = OrganizationTreeResponseData.of(models);
        return new DefaultApiResponse<OrganizationTreeResponseData>(data);
    }

    /**
     * 获取父级组织机构下的所有子组织机构
     * @param parentOrganizationId 父级组织机构ID
     * @param asParentOrganizationCode 将parentOrganizationId当作parentOrganizationCode使用
     * @param enable 启用状态（-1 全部，1 启用）
     * @return DefaultApiResponse<OrganizationListResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "获取父级组织机构下的所有子组织机构", notes = "获取父级组织机构下的所有子组织机构", nickname = "subAllOrganizationsByParent", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // The path value is an id unless asParentOrganizationCode is true; enable takes the
            // same values as in the other list endpoints.
            @ApiImplicitParam(name = "parentOrganizationId", value = "父级组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asParentOrganizationCode", value = "将parentOrganizationId当作parentOrganizationCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "enable", value = "启用状态（-1 全部，1 启用）", dataType = "string", paramType = "query", defaultValue="1"),
    })
    @GetMapping(path = "/parentOrganization/{parentOrganizationId}/subAllOrganizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationListResponseData> subAllOrganizationsByParent(
    		@PathVariable(name = "parentOrganizationId") String parentOrganizationId,
            @RequestParam(name = "asParentOrganizationCode", required = false, defaultValue = "false") boolean asParentOrganizationCode,
            @RequestParam(name = "enable", required = false, defaultValue = "1") String enable
    ) {
        // Lets the caller pass a parent code; an unmatched code goes into the query as raw text.
        parentOrganizationId = getOrganizationId(parentOrganizationId, asParentOrganizationCode);

        Map<String, Object> querys = new HashMap<>();
        querys.put("deleted", 0);
        // The parent id is passed under the key parentIdDownExtension, not parentId, and the
        // repository query decides which rows this key selects. No paging or level information is
        // added.
        querys.put("parentIdDownExtension", parentOrganizationId);
        querys.put("enable", enable);

        List<Map> list = (List<Map>)organizationRepository.getOrganizationList(querys);
        List<OrganizationModel> models = new ArrayList<OrganizationModel>();
        // The rows are returned as a flat list in repository order, without levels.
        for (Map m : list) {
	        OrganizationModel om = OrganizationModel.convertFromMap(m);
	        models.add(om);
        }
        OrganizationListResponseData data = OrganizationListResponseData.of(models);
        return new DefaultApiResponse<OrganizationListResponseData>(data);
    }

    /**
     * 获取组织机构信息
     * @param organizationId 组织机构ID
     * @return DefaultApiResponse<OrganizationLoadResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "获取组织机构", notes = "获取组织机构", nickname = "getOrganization", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // Only the primary key is accepted here; lookup by code has its own endpoint below.
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(path = "/{organizationId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationLoadResponseData> getOrganization(
    		@PathVariable(name = "organizationId") String organizationId) {
        // Primary-key lookup only, with no code fallback. A missing organization becomes a
        // GoaBaseException instead of an empty response.
        Organization organization = organizationRepository.find(Organization.class, organizationId);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }
        // Converts from the entity rather than from a row map, so the model is filled from the
        // entity's getters.
        OrganizationModel model = OrganizationModel.convertFromOrganization(organization);
        OrganizationLoadResponseData data = OrganizationLoadResponseData.of(model);
        return new DefaultApiResponse<OrganizationLoadResponseData>(data);
    }

    /**
     * 根据code获取组织机构信息
     * @param organizationCode 组织机构代码
     * @return DefaultApiResponse<OrganizationLoadResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "根据code获取组织机构", notes = "根据code获取组织机构", nickname = "getOrganizationByCode", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // The code is taken from the path; there is no id fallback.
            @ApiImplicitParam(name = "organizationCode", value = "组织机构代码", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(path = "/organizationCode/{organizationCode}", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationLoadResponseData> getOrganizationByCode(
    		@PathVariable(name = "organizationCode") String organizationCode) {
        // Mirrors getOrganization. The cast works only if findByCode returns an Organization or
        // null, and null becomes the same not-found exception.
        Organization organization = (Organization)organizationRepository.findByCode(organizationCode);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }
        OrganizationModel model = OrganizationModel.convertFromOrganization(organization);
        OrganizationLoadResponseData data = OrganizationLoadResponseData.of(model);
        return new DefaultApiResponse<OrganizationLoadResponseData>(data);
    }

    /**
     * 获取组织机构链
     * @param organizationId 组织机构ID
     * @return DefaultApiResponse<OrganizationListResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "获取组织机构链", notes = "获取组织机构链", nickname = "getOrganizationChain", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // The chain endpoints return the organization and all its ancestors in a list
            // response, not a single record.
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(path = "/{organizationId}/organizationChain", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationListResponseData> getOrganizationChain(
    		@PathVariable(name = "organizationId") String organizationId
    		) {
        // An unknown id is rejected before the walk starts, so the chain always has at least one
        // entry.
        Organization organization = organizationRepository.find(Organization.class, organizationId);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }
        // The organization is collected first and then each ancestor, so index 0 is the requested
        // organization and the last entry is the top of its chain. Example: for C, whose parent is
        // B, whose parent is A, the list is C, B, A.
        List<OrganizationModel> models = new ArrayList<OrganizationModel>();
        while (organization != null) {
            OrganizationModel model = OrganizationModel.convertFromOrganization(organization);
            models.add(model);
        	// Follows the entity's parent relation one level per pass; the loop ends at an
        	// organization with no parent.
        	organization = organization.getParentOrganization();
        }
        OrganizationListResponseData data = OrganizationListResponseData.of(models);
        return new DefaultApiResponse<OrganizationListResponseData>(data);
    }

    /**
     * 根据code获取组织机构链
     * @param organizationCode 组织机构代码
     * @return DefaultApiResponse<OrganizationListResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "根据code获取组织机构链", notes = "根据code获取组织机构链", nickname = "getOrganizationChainByCode", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // Same chain as the id-based endpoint, starting from the organization found by code.
            @ApiImplicitParam(name = "organizationCode", value = "组织机构代码", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(path = "/organizationCode/{organizationCode}/organizationChain", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationListResponseData> getOrganizationChainByCode(
    		@PathVariable(name = "organizationCode") String organizationCode
    		) {
        // An unknown code is rejected before the walk, as in getOrganizationByCode.
        Organization organization = (Organization)organizationRepository.findByCode(organizationCode);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }
        // Built the same way as in getOrganizationChain: the found organization first, then its
        // ancestors upward.
        List<OrganizationModel> models = new ArrayList<OrganizationModel>();
        while (organization != null) {
            OrganizationModel model = OrganizationModel.convertFromOrganization(organization);
            models.add(model);
        	organization = organization.getParentOrganization();
        }
        OrganizationListResponseData data = OrganizationListResponseData.of(models);
        return new DefaultApiResponse<OrganizationListResponseData>(data);
    }

    /**
     * 获取组织机构下的用户列表
     * @param organizationId 组织机构ID
     * @param pageApiRequest 分页请求
     * @return DefaultApiResponse<UserInfoPageResponseData>
     */
    @Deprecated
    @ApiOperation(tags = { "Organization" }, value = "获取组织机构下的用户列表", notes = "获取组织机构下的用户列表", nickname = "listUsersByOrganization", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // listUsers below accepts an id or a code and a fetchSub flag, covering both this
            // deprecated endpoint and the all-sub one.
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue="0", example="0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue="20", example="20"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[activation]", value = "查询条件 - 是否激活（精确匹配，可选值：0 未激活，1 激活）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[state]", value = "查询条件 - 账号状态（精确匹配，可选值：NORMAL 正常，FREEZE 冻结，WRITTENOFF 注销）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[multiOrgRelation]", value = "查询条件 - 多部门关系（1，仅行政部门； 2，多部门（含行政关联部门））", dataType = "string", required = false, defaultValue="1", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[labelIdsOfAccount]", value = "查询条件 - 标签Ids(多个用逗号隔开)", required = false, dataType = "String", paramType = "query", defaultValue=""),
            @ApiImplicitParam(name = "mapBean[labelCodesOfAccount]", value = "查询条件 - 标签Codes(多个用逗号隔开)", required = false, dataType = "String", paramType = "query", defaultValue=""),
    })
    @GetMapping(path = "/{organizationId}/users", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<UserInfoPageResponseData> listUsersByOrganization(
    		@PathVariable(name = "organizationId") String organizationId, 
            @ApiParam(hidden = true) PageApiRequest pageApiRequest
    ) {
        // The request's mapBean becomes the whole account filter. Nothing is forced in, so
        // multiOrgRelation stays whatever the client sent, or is absent.
        Map<String, Object> querys = new HashMap<>();
        if (pageApiRequest.getMapBean() != null) {
            querys.putAll(pageApiRequest.getMapBean());
        }
        int pageIndex = pageApiRequest.getPageIndex();
        int pageSize = pageApiRequest.getPageSize();

        // The path id is used as given; no check is made that the organization exists before the
        // account query runs.
        List<String> organizationIds = new ArrayList<String>();
        organizationIds.add(organizationId);

        return renderResult(organizationIds, querys, pageIndex, pageSize);
    }

    /**
     * 获取组织机构及其下属组织机构的用户列表
     * @param organizationId 组织机构ID
     * @param pageApiRequest 分页请求
     * @return DefaultApiResponse<UserInfoPageResponseData>
     */
    @Deprecated
    @ApiOperation(tags = { "Organization" }, value = "获取组织机构下的用户列表", notes = "获取组织机构下的用户列表", nickname = "listUsersByOrganizationAllSub", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // Same parameters as the single-organization endpoint; only the set of organization
            // ids differs.
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue="0", example="0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue="20", example="20"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[activation]", value = "查询条件 - 是否激活（精确匹配，可选值：0 未激活，1 激活）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[state]", value = "查询条件 - 账号状态（精确匹配，可选值：NORMAL 正常，FREEZE 冻结，WRITTENOFF 注销）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[multiOrgRelation]", value = "查询条件 - 多部门关系（1，仅行政部门； 2，多部门（含行政关联部门））", dataType = "string", required = false, defaultValue="1", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[labelIdsOfAccount]", value = "查询条件 - 标签Ids(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue=""),
            @ApiImplicitParam(name = "mapBean[labelCodesOfAccount]", value = "查询条件 - 标签Codes(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue=""),
    })
    @GetMapping(path = "/{organizationId}/allSub/users", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<UserInfoPageResponseData> listUsersByOrganizationIncludeChildren(
    		@PathVariable(name = "organizationId") String organizationId, 
            @ApiParam(hidden = true) PageApiRequest pageApiRequest
    ) {
        // Filters are copied the same way as in listUsersByOrganization, with no keys forced.
        Map<String, Object> querys = new HashMap<>();
        if (pageApiRequest.getMapBean() != null) {
            querys.putAll(pageApiRequest.getMapBean());
        }
        int pageIndex = pageApiRequest.getPageIndex();
        int pageSize = pageApiRequest.getPageSize();

        List<String> organizationIds = new ArrayList<String>();
        // The repository fills the passed-in list, which starts empty here, with the ids it
        // collects under organizationId. The filled list then goes to renderResult.
        organizationRepository.getAllSubIdListByParentId(organizationIds, organizationId);

        return renderResult(organizationIds, querys, pageIndex, pageSize);
    }

    /**
     * 根据组织机构ID或Code获取组织机构下的用户列表，可包含子组织机构的用户
     * @param orgId 组织机构ID
     * @param orgCode 组织机构Code
     * @param fetchSub 是否查询子机构
     * @param pageApiRequest 分页请求
     * @return DefaultApiResponse<UserInfoPageResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "获取组织机构下的用户列表", notes = "获取组织机构下的用户列表", nickname = "listOrganizationUsers", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // organizationId and organizationCode are each optional, but the handler rejects a
            // request that supplies neither.
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "organizationCode", value = "组织机构Code", dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "fetchSub", value = "包含子组织机构的用户", dataType = "boolean", paramType = "query", defaultValue="false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue="0", example="0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue="20", example="20"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[activation]", value = "查询条件 - 是否激活（精确匹配，可选值：0 未激活，1 激活）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[state]", value = "查询条件 - 账号状态（精确匹配，可选值：NORMAL 正常，FREEZE 冻结，WRITTENOFF 注销）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[multiOrgRelation]", value = "查询条件 - 多部门关系（1，仅行政部门； 2，多部门（含行政关联部门））", dataType = "string", required = false, defaultValue="1", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[labelIdsOfAccount]", value = "查询条件 - 标签Ids(多个用逗号隔开)", required = false, dataType = "String", paramType = "query", defaultValue=""),
            @ApiImplicitParam(name = "mapBean[labelCodesOfAccount]", value = "查询条件 - 标签Codes(多个用逗号隔开)", required = false, dataType = "String", paramType = "query", defaultValue=""),
    })
    @GetMapping(path = "/users", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<UserInfoPageResponseData> listUsers(
    		@RequestParam(name = "organizationId", required = false) String orgId,
            @RequestParam(name = "organizationCode", required = false) String orgCode,
            @RequestParam(name = "fetchSub", required = false) boolean fetchSub,
            @ApiParam(hidden = true) PageApiRequest pageApiRequest
    ) {
    	Organization org1 = null;
    	// StringUtils.isBlank treats null, empty and whitespace-only values alike, so an
    	// organizationId made only of spaces counts as not supplied.
    	if (StringUtils.isBlank(orgId) && StringUtils.isBlank(orgCode)) {
    		throw new GoaBaseException("organizationId and organizationCode are both empty");
    	}

    	// When both are given, the id wins and the code is ignored. If that id matches nothing,
    	// the request fails as not existing instead of trying the code.
    	if (StringUtils.isNotBlank(orgId)) {
	    	org1 = organizationRepository.find(Organization.class, orgId);
    	} else if (StringUtils.isNotBlank(orgCode)) {
    		org1 = (Organization)organizationRepository.findByCode(orgCode);
    	}

        if (org1 == null) {
            throw new GoaBaseException("Organization is not exist.");
        }

        Map<String, Object> querys = new HashMap<>();
        if (pageApiRequest.getMapBean() != null) {
            querys.putAll(pageApiRequest.getMapBean());
        }
        // Organizations whose root is not the administrative root get multiOrgRelation forced to
        // "2". This put runs after the mapBean copy, so it replaces any value the client sent.
        // Under the administrative root, the client's value, or its absence, stays as sent.
        if (!OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID.equals(org1.getRootOrganizationId())) {
        	querys.put("multiOrgRelation", "2");
        }
        int pageIndex = pageApiRequest.getPageIndex();
        int pageSize = pageApiRequest.getPageSize();

        List<String> organizationIds = new ArrayList<String>();
        // fetchSub is a primitive boolean with no default, so Spring binds a missing parameter as
        // false and only the organization itself is searched.
        if (fetchSub) {
        	// Ids are collected from the resolved entity's id, so a request made by code still
        	// gathers sub-organizations by id.
        	organizationRepository.getAllSubIdListByParentId(organizationIds, org1.getId());
        } else {
        	organizationIds.add(org1.getId());
        }

        return renderResult(organizationIds, querys, pageIndex, pageSize);
    }
    
    // Shared tail of every user-listing endpoint. It asks the account repository for one page of
    // accounts in the given organizations that match querys, converts each row to a UserInfoModel
    // and builds the paged response. The query map is used as the caller built it, so any forced
    // keys must be added before this call.
    private DefaultApiResponse<UserInfoPageResponseData> renderResult(List<String> organizationIds, Map<String, Object> querys, int pageIndex, int pageSize) {
    	PageModel<Map> page = (PageModel<Map>)accountRepository.getAccountPageByOrganization(organizationIds, querys, pageIndex, pageSize);
        List<UserInfoModel> models = new ArrayList<UserInfoModel>();
        // Rows are converted one-to-one in the order the repository returned them.
        for (Map m : page.getItems()) {
            UserInfoModel um = UserInfoModel.convertFromMap(m);
            models.add(um);
        }
        // Page index and size are taken from the returned PageModel, not from the arguments. The
        // item count is the size of this page's list, while total pages and total count come from
        // the repository.
        UserInfoPageResponseData data = UserInfoPageResponseData.of(page.getPageIndex(), page.getPageSize())
                .build(models, models.size(), page.getTotalPages(), page.getTotalCount());

        return new DefaultApiResponse<UserInfoPageResponseData>(data);
    }

    /**
     * 获取帐号在根组织机构下的所属组织机构
     * @param accountId 帐号
     * @param rootOrganizationId 根组织机构ID
     * @param asAccountName 将accountId当作accountName使用
     * @param asRootOrganizationCode 将rootOrganizationId当作rootOrganizationCode使用
     * @return DefaultApiResponse<OrganizationListResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "获取帐号在根组织机构下的所属组织机构", notes = "获取帐号在根组织机构下的所属组织机构", nickname = "getAccountOrganizationsOfRoot",
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // The account and the root may each be given as an id or, with the matching flag, as a
            // name or code; multiOrgRelation chooses which kinds of links are returned.
            @ApiImplicitParam(name = "accountId", value = "帐号", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asAccountName", value = "将accountId当作accountName使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "asRootOrganizationCode", value = "将rootOrganizationId当作rootOrganizationCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "multiOrgRelation", value = "查询条件 - 多部门关系（1，仅行政部门； 2，多部门（含行政关联部门））", dataType = "string", required = false, defaultValue="1", paramType = "query"),
    })
    @GetMapping(path = "/accountId/{accountId}/rootOrganization/{rootOrganizationId}/organizationChain", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationListResponseData> getAccountOrganizationsOfRoot(
    		@PathVariable(name = "accountId") String accountId, 
    		@PathVariable(name = "rootOrganizationId") String rootOrganizationId,
            @RequestParam(name = "asAccountName", required = false, defaultValue = "false") boolean asAccountName, 
            @RequestParam(name = "asRootOrganizationCode", required = false, defaultValue = "false") boolean asRootOrganizationCode,
            @RequestParam(name = "multiOrgRelation", defaultValue = "1") String multiOrgRelation
            ) {
        // Checks run in a fixed order: missing account, then account without a user, then deleted
        // account, each with its own GoaBaseException message. A deleted account without a user
        // therefore reports the missing user.
        Account account = loadAccount(accountId, asAccountName);
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        // The root may be given by code. The account id passed on is always the loaded account's
        // own id, so asAccountName only affects the lookup.
        rootOrganizationId = getOrganizationId(rootOrganizationId, asRootOrganizationCode);
        // multiOrgRelation defaults to "1" and is handed to the repository unchanged, which uses
        // it to select the kinds of account-organization links returned.
        List<AccountOrganization> accountOrganizations = accountOrganizationRepository.getAccountOrganizationList(rootOrganizationId, account.getId(), multiOrgRelation);

        // An account with no matching links is treated as an error here, not as an empty result.
        if (accountOrganizations == null || accountOrganizations.size() == 0) {
            throw new GoaBaseException("Account's organization is not exist.");
        }
        
        // models receives the chains of all links with mainOrg 1, appended one after another.
        // multiOrgs keeps one chain per linked organization id for links with mainOrg 0.
        List<OrganizationModel> models = new ArrayList<OrganizationModel>();
        Map<String, List<OrganizationModel>> multiOrgs = new HashMap<>();
        
        for (AccountOrganization accountOrganization : accountOrganizations) {
        	
        	// 如果是行政部门
        	if (accountOrganization.getMainOrg() == 1) {
	            // The chain starts at the linked organization and climbs through its parents, as
	            // in getOrganizationChain. If more than one link has mainOrg 1, their chains are
	            // joined in models with no marker between them.
	            Organization organization = accountOrganization.getOrganization();
	            while (organization != null) {
	                OrganizationModel model = OrganizationModel.convertFromOrganization(organization);
	                models.add(model);
	                organization = organization.getParentOrganization();
	            }
        	}else if(accountOrganization.getMainOrg() == 0) {	// 如果是多部门关联
        		// Each mainOrg 0 link gets its own chain list, stored under the linked
        		// organization's id. A second link to the same organization replaces the first
        		// entry, and links with any other mainOrg value are skipped.
        		List<OrganizationModel> multiOrgModels = new ArrayList<>();
        		Organization organization = accountOrganization.getOrganization();
	            while (organization != null) {
	                OrganizationModel model = OrganizationModel.convertFromOrganization(organization);
	                multiOrgModels.add(model);
	                organization = organization.getParentOrganization();
	            }
	            if (multiOrgModels != null) {
	            	multiOrgs.put(accountOrganization.getOrganization().getId(), multiOrgModels);
	        	}
        	}
	    }
        // Both collections go into the response; multiOrgs is an empty map, not null, when there
        // is no mainOrg 0 link.
        OrganizationListResponseData data = OrganizationListResponseData.of(models, multiOrgs);
        return new DefaultApiResponse<OrganizationListResponseData>(data);
    }

    /**
     * 获取帐号在根组织机构下的所属多部门组织机构
     * @param accountId 帐号
     * @param rootOrganizationId 根组织机构ID
     * @param asAccountName 将accountId当作accountName使用
     * @param asRootOrganizationCode 将rootOrganizationId当作rootOrganizationCode使用
     * @return DefaultApiResponse<OrganizationChainResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "获取帐号在根组织机构下的所属多部门组织机构", notes = "获取帐号在根组织机构下的所属多部门组织机构", nickname = "getAccountOrganizationChainVariety",
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // This variant documents a third multiOrgRelation value, 3, for all relation kinds,
            // and passes the value to the repository unchanged like the other chain endpoint.
            @ApiImplicitParam(name = "accountId", value = "帐号", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asAccountName", value = "将accountId当作accountName使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "asRootOrganizationCode", value = "将rootOrganizationId当作rootOrganizationCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "multiOrgRelation", value = "查询条件 - 多部门关系（1，仅行政部门； 2，多部门（含行政关联部门）；3，所有部门关系（含行政关联部门、社群部门））", dataType = "string", required = false, defaultValue="1", paramType = "query"),
    })
    @GetMapping(path = "/accountId/{accountId}/rootOrganization/{rootOrganizationId}/organizationChain/variety", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationChainResponseData> getAccountOrganizationChainVariety(
    		@PathVariable(name = "accountId") String accountId, 
    		@PathVariable(name = "rootOrganizationId") String rootOrganizationId,
            @RequestParam(name = "asAccountName", required = false, defaultValue = "false") boolean asAccountName, 
            @RequestParam(name = "asRootOrganizationCode", required = false, defaultValue = "false") boolean asRootOrganizationCode,
            @RequestParam(name = "multiOrgRelation", defaultValue = "1") String multiOrgRelation
            ) {
        // Account loading and the three checks match getAccountOrganizationsOfRoot, with the same
        // messages in the same order.
        Account account = loadAccount(accountId, asAccountName);
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        rootOrganizationId = getOrganizationId(rootOrganizationId, asRootOrganizationCode);
        // Same repository call as the other chain endpoint; which mainOrg values appear in the
        // result depends on multiOrgRelation.
        List<AccountOrganization> accountOrganizations = accountOrganizationRepository.getAccountOrganizationList(rootOrganizationId, account.getId(), multiOrgRelation);

        if (accountOrganizations == null || accountOrganizations.size() == 0) {
            throw new GoaBaseException("Account's organization is not exist.");
        }
        
        // Three buckets: mainOrg 1 chains are joined into models, mainOrg 0 chains go into
        // multiOrgs and mainOrg 2 chains into commyOrgs, with both maps keyed by the linked
        // organization id.
        List<OrganizationModel> models = new ArrayList<OrganizationModel>();
        Map<String, List<OrganizationModel>> multiOrgs = new HashMap<>();
        Map<String, List<OrganizationModel>> commyOrgs = new HashMap<>();
        
        for (AccountOrganization accountOrganization : accountOrganizations) {
        	
        	// 如果是行政部门
        	if (accountOrganization.getMainOrg() == 1) {
	            Organization organization = accountOrganization.getOrganization();
	            while (organization != null) {
	                OrganizationModel model = OrganizationModel.convertFromOrganization(organization);
	                models.add(model);
	                organization = organization.getParentOrganization();
	            }
        	}else if(accountOrganization.getMainOrg() == 0) {	// 如果是多部门关联
        		List<OrganizationModel> multiOrgModels = new ArrayList<>();
        		Organization organization = accountOrganization.getOrganization();
	            while (organization != null) {
	                OrganizationModel model = OrganizationModel.convertFromOrganization(organization);
	                multiOrgModels.add(model);
	                organization = organization.getParentOrganization();
	            }
	            if (multiOrgModels != null) {
	            	multiOrgs.put(accountOrganization.getOrganization().getId(), multiOrgModels);
	        	}
        	}else if(accountOrganization.getMainOrg() == 2) {	// 如果是社群部门关联
        		// mainOrg 2 links are handled like mainOrg 0 but stored in commyOrgs; a repeated
        		// organization id replaces the earlier chain, and any other mainOrg value is
        		// ignored.
        		List<OrganizationModel> commyOrgModels = new ArrayList<>();
        		Organization organization = accountOrganization.getOrganization();
	            while (organization != null) {
	                OrganizationModel model = OrganizationModel.convertFromOrganization(organization);
	                commyOrgModels.add(model);
	                organization = organization.getParentOrganization();
	            }
	            if (commyOrgModels != null) {
	            	commyOrgs.put(accountOrganization.getOrganization().getId(), commyOrgModels);
	        	}
        	}
	    }
        // All three collections go into the response even when empty;
        // OrganizationChainResponseData.of takes the third map that the list response is not
        // given.
        OrganizationChainResponseData data = OrganizationChainResponseData.of(models, multiOrgs, commyOrgs);
        return new DefaultApiResponse<OrganizationChainResponseData>(data);
    }

    /**
     * 获取根组织机构下的组织机构列表
     * @param rootOrganizationId 根组织机构ID
     * @param asRootOrganizationCode 将rootOrganizationId当作rootOrganizationCode使用
     * @param enable 启用状态（-1 全部，1 启用）
     * @param pageIndex 分页码
     * @param pageSize 分页数量
     * @param mapBeanRequest 查询条件
     * @return DefaultApiResponse<OrganizationListResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "获取根组织机构下的组织机构列表", notes = "获取根组织机构下的组织机构列表", nickname = "pageOrganizationsOfRootUsePost", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // Only paging and the flags are documented as query parameters. The filter map arrives
            // in the JSON body as MapBeanRequest, which these entries do not describe.
            @ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asRootOrganizationCode", value = "将rootOrganizationId当作rootOrganizationCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "enable", value = "启用状态（-1 全部，1 启用）", dataType = "string", paramType = "query", defaultValue="1"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue="0", example="0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue="20", example="20")
    })
    @PostMapping(path = "/rootOrganization/{rootOrganizationId}/organizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationListResponseData> pageOrganizationsOfRootUsePost(
    		@PathVariable(name = "rootOrganizationId") String rootOrganizationId,
            @RequestParam(name = "asRootOrganizationCode", required = false, defaultValue = "false") boolean asRootOrganizationCode,
            @RequestParam(name = "enable", required = false, defaultValue = "1") String enable,
            @RequestParam(name = "pageIndex", required = true, defaultValue = "0") int pageIndex,
            @RequestParam(name = "pageSize", required = true, defaultValue = "20") int pageSize,
            @RequestBody MapBeanRequest mapBeanRequest
    ) {
        // Paging comes from the query parameters and the filters come from the request body. Body
        // entries are copied first, so they cannot replace deleted, rootOrganizationId or enable.
        rootOrganizationId = getOrganizationId(rootOrganizationId, asRootOrganizationCode);

        // If the body's inner map is null, only the three fixed filters reach the repository.
        Map<String, Object> querys = new HashMap<>();
        if (mapBeanRequest.getMapBean() != null) {
            querys.putAll(mapBeanRequest.getMapBean());
        }
        querys.put("deleted", 0);
        querys.put("rootOrganizationId", rootOrganizationId);
        querys.put("enable", enable);

        // Same repository call as the GET variant; only the source of paging and filters differs.
        PageModel<Map> page = (PageModel<Map>)organizationRepository.getOrganizationPage(querys, pageIndex, pageSize);
        List<OrganizationModel> models = new ArrayList<OrganizationModel>();
        // As in the GET variant, only the page's items reach the response, not the page totals.
        for (Map m : page.getItems()) {
            OrganizationModel om = OrganizationModel.convertFromMap(m);
            models.add(om);
        }
        OrganizationListResponseData data = OrganizationListResponseData.of(models);
        return new DefaultApiResponse<OrganizationListResponseData>(data);
    }

    /**
     * 获取组织机构下的用户列表
     * @param orgId 组织机构ID
     * @param orgCode 组织机构Code
     * @param fetchSub 是否查询子机构
     * @param pageIndex 分页码
     * @param pageSize 分页数量
     * @param mapBeanRequest 查询条件
     * @return DefaultApiResponse<UserInfoPageResponseData>
     */
    @ApiOperation(tags = { "Organization" }, value = "获取组织机构下的用户列表", notes = "获取组织机构下的用户列表", nickname = "listOrganizationUsersUsePost", 
            authorizations = { @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readOrganization", description = "读取组织机构")}) })
    @ApiImplicitParams({
            // Only paging, the organization selectors and fetchSub are query parameters; the
            // account filters come from the JSON body.
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "organizationCode", value = "组织机构Code", dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "fetchSub", value = "包含子组织机构的用户", dataType = "boolean", paramType = "query", defaultValue="false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue="0", example="0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue="20", example="20")
    })
    @PostMapping(path = "/users", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<UserInfoPageResponseData> listUsersUsePost(
    		@RequestParam(name = "organizationId", required = false) String orgId,
            @RequestParam(name = "organizationCode", required = false) String orgCode,
            @RequestParam(name = "fetchSub", required = false) boolean fetchSub,
            @RequestParam(name = "pageIndex", required = true, defaultValue = "0") int pageIndex,
            @RequestParam(name = "pageSize", required = true, defaultValue = "20") int pageSize,
            @RequestBody MapBeanRequest mapBeanRequest
    ) {
    	// The organization is resolved as in listUsers: a request with neither value is rejected,
    	// the id wins over the code, and an unmatched value is reported as not existing.
    	Organization org = null;
    	if (StringUtils.isBlank(orgId) && StringUtils.isBlank(orgCode)) {
    		throw new GoaBaseException("organizationId and organizationCode are both empty");
    	}

    	if (StringUtils.isNotBlank(orgId)) {
	    	org = organizationRepository.find(Organization.class, orgId);
    	} else if (StringUtils.isNotBlank(orgCode)) {
    		org = (Organization)organizationRepository.findByCode(orgCode);
    	}

        if (org == null) {
            throw new GoaBaseException("Organization is not exist.");
        }

        // Unlike listUsers, nothing is forced into the query here. multiOrgRelation from the body
        // is used as sent, whichever root the organization belongs to.
        Map<String, Object> querys = new HashMap<>();
        if (mapBeanRequest.getMapBean() != null) {
            querys.putAll(mapBeanRequest.getMapBean());
        }

        List<String> organizationIds = new ArrayList<>();
        // fetchSub follows the same rules as in listUsers, with a missing parameter bound as
        // false, so by default only the organization's own id is searched.
        if (fetchSub) {
        	organizationRepository.getAllSubIdListByParentId(organizationIds, org.getId());
        } else {
        	organizationIds.add(org.getId());
        }
        // Paging comes straight from the query parameters; page index and size in the response are
        // taken from the repository's PageModel.
        return renderResult(organizationIds, querys, pageIndex, pageSize);
    }
}
