/*
 * Serves query endpoints under /v1/groups for groups, their members, label-filtered group pages,
 * and the links between groups, organizations and accounts, and wraps the results in
 * DefaultApiResponse. Most endpoints resolve path values through loadGroup, loadAccount or
 * loadOrganization, where a boolean flag decides whether the value is an id or a code/name. They
 * then reject null or deleted records with GoaBaseException before querying a repository and
 * converting entities or row maps into models. Member listings and statistics branch on the
 * group's type: "1" reads from accountRepository, "2" reads from
 * groupOrganizationAccountRepository, and any other type gives an empty result. The POST variants
 * repeat the GET logic but read their filters from a JSON body.
 */
package com.mirario.goa.poa.apis.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.repo.AccountGroupRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupLabelRepository;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.poa.model.GroupModel;
import com.mirario.goa.biz.model.GroupOrganizationAccountModel;
import com.mirario.goa.biz.model.GroupOrganizationModel;
import com.mirario.goa.poa.model.StatOrganizationUserModel;
import com.mirario.goa.poa.model.UserInfoModel;
import com.mirario.goa.poa.vo.request.MapBeanRequest;
import com.mirario.goa.poa.vo.response.AccountGroupResponseData;
import com.mirario.goa.poa.vo.response.GroupListResponseData;
import com.mirario.goa.poa.vo.response.GroupLoadResponseData;
import com.mirario.goa.poa.vo.response.GroupOrganizationAccountListResponseData;
import com.mirario.goa.poa.vo.response.GroupOrganizationAccountResponseData;
import com.mirario.goa.poa.vo.response.GroupOrganizationListResponseData;
import com.mirario.goa.poa.vo.response.GroupPageResponseData;
import com.mirario.goa.poa.vo.response.StatOrganizationUserResponseData;
import com.mirario.goa.poa.vo.response.UserInfoPageResponseData;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.domain.GroupOrganizationSetting;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.post.repo.GroupOrganizationSettingRepository;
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler in this controller sits under the class-level /v1/groups mapping. Each one is
 * documented for Swagger with the oauth2 scope user:v1:readGroup. The injected fields are the only
 * members the handlers share, and no handler stores anything in them.
 */
@Api(tags = "Group", value = "用户组", description = "用户组")
@RestController
@RequestMapping(path = {"/v1/groups"})
@LicenseControlSwitch(funcs = {"B-04-01"})
public class GroupController {

    // Used only by listAccountGroups, to log the start and finish times of its two repository
    // queries at debug level.
    private static final Logger log = LoggerFactory.getLogger(GroupController.class);

    // Looks up groups by id or by code and runs the paged, filtered group search. Both lookups may
    // return null, which callers turn into "Group is not exist.".
    @Autowired
    private GroupService groupService;

    // Read only by the two groupOrganizationSettings endpoints. They ask it for setting rows
    // filtered by groupState, and in one case also by groupId.
    @Autowired
    private GroupOrganizationSettingRepository groupOrganizationSettingRepository;

    // Resolves accounts by key or by account name. It also serves the type "1" member pages, the
    // type "1" per-organization member pages and the type "1" organization statistics.
    @Autowired
    private AccountRepository accountRepository;

    // Resolves organizations by key or by code. It fills id lists in place for fetchSubOrgMode 2
    // and 4, and supplies the organization rows from which the statistics endpoint builds its
    // parent map.
    @Autowired
    private OrganizationRepository organizationRepository;

    // Used in two places: to find one account–group row in loadAccountGroup, and to list an
    // account's group rows in listAccountGroups.
    @Autowired
    private AccountGroupRepository accountGroupRepository;

    // Backs the type "2" member pages and statistics. It also backs every
    // group/organization/account relation list, the single-relation lookup, and the second source
    // in listAccountGroups.
    @Autowired
    private GroupOrganizationAccountRepository groupOrganizationAccountRepository;

    // Maps label ids or codes to rows carrying a groupId. The two group page endpoints merge those
    // ids into their ids filter.
    @Autowired
    private GroupLabelRepository groupLabelRepository;

    // Resolves the groupId path value as a group code when asGroupCode is true, and as a primary
    // id otherwise. It performs no checks and returns null when nothing matches, so every caller
    // must test for null and for the deleted flag itself.
    private Group loadGroup(String groupId, boolean asGroupCode) {
        Group group = null;

        if (asGroupCode) {
            String groupCode = groupId;
            group = groupService.selectByCode(groupCode);
        } else {
            group = groupService.selectById(groupId);
        }

        return group;
    }

    // Same pattern for organizations: asOrganizationCode chooses findByCode over a key lookup. The
    // result may be null or deleted. State checks are left to callers, and only some callers
    // perform them.
    private Organization loadOrganization(String organizationId, boolean asOrganizationCode) {
        Organization organization = null;

        if (asOrganizationCode) {
            String organizationCode = organizationId;
            organization = organizationRepository.findByCode(organizationCode);
        } else {
            organization = organizationRepository.findByKey(Organization.class, organizationId);
        }

        return organization;
    }

    // Uses findByAccountName when asAccountName is true, otherwise a key lookup on Account.
    // Callers still validate null, a missing linked user and the deleted flag.
    private Account loadAccount(String accountId, boolean asAccountName) {
        Account account = null;

        if (asAccountName) {
            String accountName = accountId;
            account = accountRepository.findByAccountName(accountName);
        } else {
            account = accountRepository.findByKey(Account.class, accountId);
        }

        return account;
    }

    @ApiOperation(tags = "Group", value = "获取用户组列表", notes = "获取用户组列表", nickname = "pageGroups", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "mapBean[ids]", value = "查询条件 - IDs(多个用逗号隔开)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，代码、名称、描述等)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[code]", value = "查询条件 - 代码(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 名称(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[description]", value = "查询条件 - 描述(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[type]", value = "查询条件 - 类型(精确，1 普通用户组，2 岗位用户组)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[labelIdsOfGroup]", value = "查询条件 - 标签Ids(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "mapBean[labelCodesOfGroup]", value = "查询条件 - 标签Codes(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = "")
    })
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupPageResponseData> pageGroups(
            @ApiParam(hidden = true) PageApiRequest pageApiRequest) {
        int pageIndex = pageApiRequest.getPageIndex();
        int pageSize = pageApiRequest.getPageSize();
        // A missing mapBean is replaced with an empty map so the forced filters below always have
        // somewhere to go. When the request does carry a map, that same map is modified in place
        // by the puts that follow.
        Map<String, Object> mapBean = pageApiRequest.getMapBean();
        if (mapBean == null) {
            mapBean = new HashMap<>();
        }
        // These puts overwrite any deleted or state value the client sent. The search is therefore
        // always limited to groups that are not deleted and have state 1, whatever the query
        // string says.
        mapBean.put("deleted", false);
        mapBean.put("state", 1);

        // Collects the group ids matched by the label filters. Using a set means a group matched
        // by several labels is counted once.
        Set<String> groupIds = new HashSet<>();

        String labelIds = MapBeanUtils.getString(mapBean, "labelIdsOfGroup");
        String labelCodes = MapBeanUtils.getString(mapBean, "labelCodesOfGroup");
        // The label lookup runs only when at least one of labelIdsOfGroup or labelCodesOfGroup is
        // non-blank. Both strings are passed to getGroupLabelList exactly as sent, so splitting
        // the comma lists is that repository's job.
        if (StringUtils.isNotBlank(labelIds) || StringUtils.isNotBlank(labelCodes)) {
            Map<String, Object> querys = new HashMap<>();
            querys.put("labelIds", labelIds);
            querys.put("labelCodes", labelCodes);
            // Each returned row contributes its groupId value, read from the plain map through
            // MapBeanUtils.getString.
            List<Map> groupLabelList = groupLabelRepository.getGroupLabelList(querys);
            for (Map map : groupLabelList) {
                groupIds.add(MapBeanUtils.getString(map, "groupId"));
            }
            // If the labels match nothing and no explicit ids were sent, the method returns at
            // once without calling the group service. The page carries the requested index and
            // size, 0 total pages, 0L elements and an empty item list.
            if (groupIds.isEmpty() && StringUtils.isBlank(MapBeanUtils.getString(mapBean, "ids"))) {
                return new DefaultApiResponse<>(new GroupPageResponseData(pageIndex, pageSize, 0, 0L, 0, new ArrayList<GroupModel>()));
            }
        }

        // When the label filters match no group but the client sent ids, ids is left unchanged.
        if (groupIds != null && groupIds.size() > 0) {
            String ids = MapBeanUtils.getString(mapBean, "ids");
            // Label-matched ids are appended to any client ids, separated by commas. For example,
            // client ids "g1,g2" plus label matches {g3} give "g1,g2,g3", and with no client ids
            // the result is just "g3". Set iteration order is unspecified, so the order of the
            // appended ids can vary between calls.
            mapBean.put("ids", StringUtils.isBlank(ids)?StringUtils.join(groupIds.toArray(), ","):ids+","+StringUtils.join(groupIds.toArray(), ","));
        }

        // Runs the paged search with the merged mapBean. Each Group on the returned page is
        // converted one by one, so models.size() is the number of items on this page, not the
        // overall total.
        Page<Group> page = groupService.selectPageList(false, pageIndex, pageSize, mapBean, null);
        List<GroupModel> models = new ArrayList<>();
        for (Group group : page.getContent()) {
            models.add(GroupModel.convertFromGroup(group));
        }
        // The index and size are echoed from the request object, so the reply reports what the
        // client asked for. The page supplies the total pages and total elements.
        GroupPageResponseData data = new GroupPageResponseData(pageApiRequest.getPageIndex(), pageApiRequest.getPageSize(),
                page.getTotalPages(), page.getTotalElements(), models.size(), models);
        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取用户组", notes = "获取用户组", nickname = "getGroup", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(path = "/{groupId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupLoadResponseData> getGroup(
            @PathVariable(name = "groupId") String groupId) {
        // Looks up strictly by primary id, since this route has no asGroupCode flag. A missing
        // group and a soft-deleted one get different error messages. Unlike the page search, the
        // group's state is not checked.
        Group group = groupService.selectById(groupId);
        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }

        GroupModel model = GroupModel.convertFromGroup(group);

        GroupLoadResponseData data = GroupLoadResponseData.of(model);
        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "根据code获取用户组", notes = "根据code获取用户组", nickname = "getGroupByCode", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupCode", value = "用户组代码", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(path = "/groupCode/{groupCode}", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupLoadResponseData> getGroupByCode(
            @PathVariable(name = "groupCode") String groupCode) {
        // Same checks and same model conversion as getGroup, but selectByCode resolves the path
        // value. Both endpoints therefore return identical payloads for the same group.
        Group group = groupService.selectByCode(groupCode);
        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }

        GroupModel model = GroupModel.convertFromGroup(group);

        GroupLoadResponseData data = GroupLoadResponseData.of(model);
        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取用户组下指定帐号的关系", notes = "获取用户组下指定帐号的关系", nickname = "loadAccountGroup", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "accountId", value = "帐号", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "asAccountName", value = "将accountId当作作为accountName使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "{groupId}/accountId/{accountId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<AccountGroupResponseData> loadAccountGroup(
            @PathVariable(name = "accountId") String accountId,
            @PathVariable(name = "groupId") String groupId,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode,
            @RequestParam(name = "asAccountName", required = false, defaultValue = "false") boolean asAccountName) {
        // Both lookups run before any validation, and the private overload decides which error is
        // reported. When both are missing the client sees the account error, because the account
        // is checked first.
        Account account = loadAccount(accountId, asAccountName);
        Group group = loadGroup(groupId, asGroupCode);
        return loadAccountGroup(account, group);
    }

    @ApiOperation(tags = "Group", value = "获取用户组下指定帐号的关系（按 accountName）", notes = "获取用户组下指定帐号的关系（按 accountName）", nickname = "loadAccountGroupWithAccountName", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "accountName", value = "帐号", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "{groupId}/accountName/{accountName}", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<AccountGroupResponseData> loadAccountGroupWithAccountName(
            @PathVariable(name = "accountName") String accountName,
            @PathVariable(name = "groupId") String groupId,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode) {
        // This route always treats the path value as an account name and calls the repository
        // directly rather than loadAccount. The group lookup still honours asGroupCode.
        Account account = accountRepository.findByAccountName(accountName);
        Group group = loadGroup(groupId, asGroupCode);
        return loadAccountGroup(account, group);
    }

    // Validates in a fixed order: account existence, its linked user, account deletion, then group
    // existence and group deletion. The first failure wins. Only after all checks pass does it
    // fetch the account–group row by the two ids, and the response carries just that row's id.
    private DefaultApiResponse<AccountGroupResponseData> loadAccountGroup(Account account,
                                                                          Group group) {
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }
        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }

        AccountGroup accountGroup = accountGroupRepository.getAccountGroup(account.getId(), group.getId());
        // An account and group that both pass validation but are not linked still fail, with
        // "AccountGroup is not exist.", rather than returning an empty body.
        if (accountGroup == null) {
            throw new GoaBaseException("AccountGroup is not exist.");
        }

        AccountGroupResponseData data = AccountGroupResponseData.of(accountGroup.getId());
        return new DefaultApiResponse<>(data);
    }

    // Marked @Deprecated. It resolves the group with loadGroup and leaves all validation and
    // filtering to renderGroupUserInfo, the same path that listUsers and listGroupUsersUsePost
    // use.
    @Deprecated
    @ApiOperation(tags = "Group", value = "获取用户组下的用户列表", notes = "获取用户组下的用户列表", nickname = "listGroupUsers", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[activation]", value = "查询条件 - 是否激活（精确匹配，可选值：0 未激活，1 激活）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[state]", value = "查询条件 - 账号状态（精确匹配，可选值：NORMAL 正常，FREEZE 冻结，WRITTENOFF 注销）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[organizationIdDirect]", value = "查询条件 - 组织机构Id(直属)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[organizationIdSub]", value = "查询条件 - 组织机构Id(包含所有子组织机构)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[organizationId]", value = "查询条件 - 组织机构Id(包含所有子组织机构)（废弃，请使用 mapBean[organizationIdSub]）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[labelIdsOfAccount]", value = "查询条件 - 标签Ids(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "mapBean[labelCodesOfAccount]", value = "查询条件 - 标签Codes(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = "")
    })
    @GetMapping(path = "/{groupId}/users", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<UserInfoPageResponseData> listUsersByGroup(
            @PathVariable(name = "groupId") String groupId,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode,
            @ApiParam(hidden = true) PageApiRequest pageApiRequest) {
        // loadGroup may return null here. renderGroupUserInfo raises the not-exist error in that
        // case, so no check is needed before the call.
        Group group = loadGroup(groupId, asGroupCode);

        return renderGroupUserInfo(
                group,
                pageApiRequest.getPageIndex(),
                pageApiRequest.getPageSize(),
                pageApiRequest.getMapBean()
        );
    }

    @ApiOperation(tags = "Group", value = "按用户组ID或用户组代码获取用户组下的用户列表", notes = "按用户组ID或用户组代码获取用户组下的用户列表", nickname = "listUsers", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "groupCode", value = "用户组Code", dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[activation]", value = "查询条件 - 是否激活（精确匹配，可选值：0 未激活，1 激活）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[state]", value = "查询条件 - 账号状态（精确匹配，可选值：NORMAL 正常，FREEZE 冻结，WRITTENOFF 注销）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[organizationIdDirect]", value = "查询条件 - 组织机构Id(直属)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[organizationIdSub]", value = "查询条件 - 组织机构Id(包含所有子组织机构)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[organizationId]", value = "查询条件 - 组织机构Id(包含所有子组织机构)（废弃，请使用 mapBean[organizationIdSub]）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[labelIdsOfAccount]", value = "查询条件 - 标签Ids(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "mapBean[labelCodesOfAccount]", value = "查询条件 - 标签Codes(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = "")
    })
    @GetMapping(path = "/users", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<UserInfoPageResponseData> listUsers(
            @RequestParam(name = "groupId", required = false) String groupId,
            @RequestParam(name = "groupCode", required = false) String groupCode,
            @ApiParam(hidden = true) PageApiRequest pageApiRequest) {
        // groupId takes precedence, so groupCode is ignored whenever both are sent. If neither is
        // non-blank, the request fails before any lookup. An id or code that matches nothing
        // passes null on, and renderGroupUserInfo then throws.
        Group group = null;

        if (StringUtils.isBlank(groupId) && StringUtils.isBlank(groupCode)) {
            throw new GoaBaseException("groupId and groupCode are both empty");
        }

        if (StringUtils.isNotBlank(groupId)) {
            group = groupService.selectById(groupId);
        } else if (StringUtils.isNotBlank(groupCode)) {
            group = groupService.selectByCode(groupCode);
        }

        return renderGroupUserInfo(
                group,
                pageApiRequest.getPageIndex(),
                pageApiRequest.getPageSize(),
                pageApiRequest.getMapBean()
        );
    }

    // Shared by the three group-user list endpoints. It validates the group, copies the filter map
    // and rewrites the legacy organizationId key, then picks a repository by group type. A type
    // other than "1" or "2" returns the empty page created up front with the requested index and
    // size.
    private DefaultApiResponse<UserInfoPageResponseData> renderGroupUserInfo(Group group,
                                                                             int pageIndex,
                                                                             int pageSize,
                                                                             Map<String, Object> mapBean) {
        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }

        // Copying into a fresh map keeps the caller's mapBean untouched. It also lets a null
        // mapBean behave as "no filters" instead of failing.
        Map<String, Object> querys = new HashMap<>();
        if (mapBean != null) {
            querys.putAll(mapBean);
        }
        // Legacy key handling: {organizationId: o1} becomes {organizationIdSub: o1}. If both keys
        // are sent, organizationIdSub keeps its own value and organizationId is dropped. The
        // remove that follows runs every time, so the repository never sees organizationId.
        if (!querys.containsKey("organizationIdSub") && querys.containsKey("organizationId")) {
            querys.put("organizationIdSub", querys.get("organizationId"));
        }
        querys.remove("organizationId");

        String groupId = group.getId();

        // Starting from an empty page means an unknown group type still produces a well-formed
        // response rather than null data.
        UserInfoPageResponseData data = UserInfoPageResponseData.of(pageIndex, pageSize).empty();

        // Type "1" members come from accountRepository keyed on the group. Type "2" members come
        // from the group–organization–account table. Both branches convert row maps with
        // UserInfoModel.convertFromMap and report this page's item count together with the
        // repository's totals.
        if ("1".equals(group.getType())) {
            PageModel<Map> page = accountRepository.getAccountPageByGroup(groupId, querys,
                    pageIndex, pageSize);
            List<UserInfoModel> models = new ArrayList<>();
            for (Map m : page.getItems()) {
                models.add(UserInfoModel.convertFromMap(m));
            }
            data = data.build(models,
                    models.size(), page.getTotalPages(), page.getTotalCount()
            );
        } else if ("2".equals(group.getType())) {
            PageModel<Map> page = groupOrganizationAccountRepository.getAccountPageByGroup(groupId, querys,
                    pageIndex, pageSize);
            List<UserInfoModel> models = new ArrayList<>();
            for (Map m : page.getItems()) {
                models.add(UserInfoModel.convertFromMap(m));
            }
            data = data.build(models,
                    models.size(), page.getTotalPages(), page.getTotalCount()
            );
        }

        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取用户组、部门下的用户列表", notes = "获取用户组、部门下的用户列表", nickname = "listUsersByGroupOrganization", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "asOrganizationCode", value = "将organizationId当作organizationCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "fetchSubOrgMode", value = "获取子组织机构下用户的方式（1 仅当前节点，2 仅下级节点，4 所有子节点）", required = false, dataType = "int", paramType = "query", defaultValue = "1"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[activation]", value = "查询条件 - 是否激活（精确匹配，可选值：0 未激活，1 激活）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[state]", value = "查询条件 - 账号状态（精确匹配，可选值：NORMAL 正常，FREEZE 冻结，WRITTENOFF 注销）", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[labelIdsOfAccount]", value = "查询条件 - 标签Ids(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "mapBean[labelCodesOfAccount]", value = "查询条件 - 标签Codes(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = "")
    })
    @GetMapping(path = "/{groupId}/organizationId/{organizationId}/users", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<UserInfoPageResponseData> listUsersByGroupOrganization(
            @PathVariable(name = "groupId") String groupId,
            @PathVariable(name = "organizationId") String organizationId,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode,
            @RequestParam(name = "asOrganizationCode", required = false, defaultValue = "false") boolean asOrganizationCode,
            @RequestParam(name = "fetchSubOrgMode", required = false, defaultValue = "1") int fetchSubOrgMode,
            @ApiParam(hidden = true) PageApiRequest pageApiRequest) {
        // This endpoint validates the group and the organization itself, rather than delegating to
        // renderGroupUserInfo. It also rejects organizations whose state is 1 or 2, with the
        // FREEZE and WRITTENOFF messages. The filter map is copied as sent, with no organizationId
        // rewrite.
        Group group = loadGroup(groupId, asGroupCode);
        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }

        Organization organization = loadOrganization(organizationId, asOrganizationCode);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }
        if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }
        // getState() must be non-null here, because intValue() on a null state throws
        // NullPointerException before any query runs. Only state values 1 and 2 are refused; every
        // other value continues.
        if (1 == organization.getState().intValue()) {
            throw new GoaBaseException("Organization is FREEZE.");
        }
        if (2 == organization.getState().intValue()) {
            throw new GoaBaseException("Organization is WRITTENOFF.");
        }

        // The filter map is copied so the request's own map is not mutated, and a null map simply
        // means no filters.
        Map<String, Object> querys = new HashMap<>();
        if (pageApiRequest.getMapBean() != null) {
            querys.putAll(pageApiRequest.getMapBean());
        }

        int pageIndex = pageApiRequest.getPageIndex();
        int pageSize = pageApiRequest.getPageSize();

        // fetchSubOrgMode selects which organization ids the member query covers. Mode 1 uses only
        // the resolved organization. Modes 2 and 4 hand the empty list to the repository, which
        // fills it in place starting from the organization's id. Any other value leaves the list
        // empty and the query still runs with it.
        List<String> organizationIds = new ArrayList<>();
        if (1 == fetchSubOrgMode) {
            organizationIds.add(organization.getId());
        } else if (2 == fetchSubOrgMode) {
            organizationRepository.getDirectSubIdListByparentId(organizationIds, organization.getId());
        } else if (4 == fetchSubOrgMode) {
            organizationRepository.getAllSubIdListByParentId(organizationIds, organization.getId());
        }

        // Group types other than "1" and "2" fall through to this empty page with the requested
        // index and size.
        UserInfoPageResponseData data = UserInfoPageResponseData.of(pageIndex, pageSize).empty();

        // Uses the same type split as renderGroupUserInfo, except that both repositories also
        // receive the organization id list built above.
        if ("1".equals(group.getType())) {
            PageModel<Map> page = accountRepository.getAccountPageByGroupOrganization(group.getId(), organizationIds,
                    querys, pageIndex, pageSize);
            List<UserInfoModel> models = new ArrayList<>();
            for (Map m : page.getItems()) {
                models.add(UserInfoModel.convertFromMap(m));
            }
            data = data.build(models,
                    models.size(), page.getTotalPages(), page.getTotalCount()
            );
        } else if ("2".equals(group.getType())) {
            PageModel<Map> page = groupOrganizationAccountRepository.getAccountPageByGroupOrganization(group.getId(), organizationIds,
                    querys, pageIndex, pageSize);
            List<UserInfoModel> models = new ArrayList<>();
            for (Map m : page.getItems()) {
                models.add(UserInfoModel.convertFromMap(m));
            }
            data = data.build(models,
                    models.size(), page.getTotalPages(), page.getTotalCount()
            );
        }

        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取帐号的用户组", notes = "获取帐号的用户组", nickname = "listAccountGroups", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "accountId", value = "帐号", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asAccountName", value = "将accountId当作accountName使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "/accountId/{accountId}/groups", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupListResponseData> listAccountGroups(
            @PathVariable(name = "accountId") String accountId,
            @RequestParam(name = "asAccountName", required = false, defaultValue = "false") boolean asAccountName) {
        // asAccountName decides whether the path value is a name or a key. All checks happen in
        // the private overload.
        Account account = loadAccount(accountId, asAccountName);
        return listAccountGroups(account);
    }

    @ApiOperation(tags = "Group", value = "获取帐号的用户组（按 accountName）", notes = "获取帐号的用户组（按 accountName）", nickname = "listAccountGroupsWithAccountName", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "accountName", value = "帐号", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(path = "/accountName/{accountName}/groups", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupListResponseData> listAccountGroupsWithAccountName(
            @PathVariable(name = "accountName") String accountName) {
        // This route always looks up by account name, bypassing loadAccount.
        Account account = accountRepository.findByAccountName(accountName);
        return listAccountGroups(account);
    }

    // After the usual account checks, gathers two kinds of rows: direct account–group rows, and
    // rows from the group–organization–account table. Both are converted to GroupModel and
    // appended in that order, direct rows first. No duplicates are removed across the two sources.
    private DefaultApiResponse<GroupListResponseData> listAccountGroups(Account account) {
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        // The debug lines bracket each query with System.currentTimeMillis, so the duration of
        // each call can be read from the log.
        log.debug("accountGroupRepository.getListByAccountId, start at {}", System.currentTimeMillis());
        Map<String, Object> querys = new HashMap<>();
        querys.put("accountId", account.getId());
        // The only filter is the account id. Only the items list is used; the paging figures of
        // the returned model are ignored.
        PageModel<Map> pageModel = accountGroupRepository.getAccountGroupPage(querys, true, 0, 0);
        List<Map> accountGroups = pageModel.getItems();
        log.debug("accountGroupRepository.getListByAccountId, finish at {}", System.currentTimeMillis());

        log.debug("groupOrganizationAccountRepository.getAccountGroupByAccountId, start at {}", System.currentTimeMillis());
        List<Map> accountPosts = groupOrganizationAccountRepository.getAccountGroupByAccountId(account.getId());
        log.debug("groupOrganizationAccountRepository.getAccountGroupByAccountId, finish at {}", System.currentTimeMillis());

        List<GroupModel> models = new ArrayList<>();

        // Both lists are null-checked, so a repository returning null yields an empty group list
        // rather than an error.
        if (accountGroups != null && accountGroups.size() > 0) {
            for (Map map : accountGroups) {
                models.add(GroupModel.convertFromGroup(map));
            }
        }

        if (accountPosts != null && accountPosts.size() > 0) {
            for (Map map : accountPosts) {
                models.add(GroupModel.convertFromAccountPostMap(map));
            }
        }

        GroupListResponseData data = GroupListResponseData.of(models);

        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取所有的用户组（岗位）下设置的组织机构", notes = "获取所有的用户组（岗位）下设置的组织机构", nickname = "listGroupOrganizationSettings", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @GetMapping(path = "/groupOrganizationSettings", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationListResponseData> listGroupOrganizationSettings() {
        // Requests every setting row with groupState 1, then keeps one model per
        // group/organization pair. The key is "groupId__organizationId". For rows (g1,o1),
        // (g1,o2), (g1,o1) the result is two models, g1/o1 then g1/o2, because LinkedHashMap keeps
        // first-insertion order and later duplicates are skipped.
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupState", 1);
        List<GroupOrganizationSetting> groupOrganizationSettingList
                = groupOrganizationSettingRepository.getGroupOrganizationSettingList(querys);
        Map<String, GroupOrganizationModel> modelMap = new LinkedHashMap<>();
        for (GroupOrganizationSetting groupOrganizationSetting : groupOrganizationSettingList) {
            // Building the key dereferences getGroup() and getOrganization() on every row, so each
            // setting row must carry both.
            String key = String.format("%s__%s", groupOrganizationSetting.getGroup().getId(),
                    groupOrganizationSetting.getOrganization().getId());
            if (modelMap.containsKey(key)) {
                continue;
            }
            GroupOrganizationModel model = GroupOrganizationModel.convertFromEntity(groupOrganizationSetting);
            modelMap.put(key, model);
        }
        List<GroupOrganizationModel> models = new ArrayList<>(modelMap.values());

        GroupOrganizationListResponseData data = GroupOrganizationListResponseData.of(models);
        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取用户组（岗位）下设置的组织机构", notes = "获取用户组（岗位）下设置的组织机构", nickname = "listGroupOrganizationSettingsByGroup", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "/{groupId}/groupOrganizationSettings", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationListResponseData> listGroupOrganizationSettings(
            @PathVariable(name = "groupId") String groupId,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode) {
        // Validates the group, then runs the same setting query narrowed to its id. Every key
        // therefore shares the group id, which means deduplication here is effectively by
        // organization alone.
        Group group = loadGroup(groupId, asGroupCode);
        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }

        Map<String, Object> querys = new HashMap<>();
        querys.put("groupState", 1);
        querys.put("groupId", group.getId());
        List<GroupOrganizationSetting> groupOrganizationSettingList
                = groupOrganizationSettingRepository.getGroupOrganizationSettingList(querys);
        Map<String, GroupOrganizationModel> modelMap = new LinkedHashMap<>();
        for (GroupOrganizationSetting groupOrganizationSetting : groupOrganizationSettingList) {
            String key = String.format("%s__%s", groupOrganizationSetting.getGroup().getId(),
                    groupOrganizationSetting.getOrganization().getId());
            if (modelMap.containsKey(key)) {
                continue;
            }
            GroupOrganizationModel model = GroupOrganizationModel.convertFromEntity(groupOrganizationSetting);
            modelMap.put(key, model);
        }
        List<GroupOrganizationModel> models = new ArrayList<>(modelMap.values());

        GroupOrganizationListResponseData data = GroupOrganizationListResponseData.of(models);
        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取用户组（岗位）下的帐号 - 组织机构列表", notes = "获取用户组（岗位）下的帐号 - 组织机构列表", nickname = "listAccountOrganizationsByGroup", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "/{groupId}/accountOrganizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> listAccountOrganizationsByGroup(
            @PathVariable(name = "groupId") String groupId,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode) {
        // Lists every group–organization–account row for the group, whatever the group's type. The
        // list is not paged, and each row map becomes one model with no deduplication.
        Group group = loadGroup(groupId, asGroupCode);
        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }

        List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByGroupId(group.getId());
        List<GroupOrganizationAccountModel> models = new ArrayList<>();
        for (Map m : list) {
            models.add(GroupOrganizationAccountModel.convertFromMap(m));
        }
        GroupOrganizationAccountListResponseData data = GroupOrganizationAccountListResponseData.of(models);

        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取帐号的用户组（岗位） - 组织机构列表", notes = "获取帐号的用户组（岗位） - 组织机构列表", nickname = "listGroupOrganizationsByAccount", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "accountId", value = "帐号ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asAccountName", value = "将accountId当作accountName使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "/accountId/{accountId}/groupOrganizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> listGroupOrganizationsByAccount(
            @PathVariable(name = "accountId") String accountId,
            @RequestParam(name = "asAccountName", required = false, defaultValue = "false") boolean asAccountName) {
        // asAccountName decides whether the path value is a name or a key. All checks happen in
        // the private overload.
        Account account = loadAccount(accountId, asAccountName);
        return listGroupOrganizationsByAccount(account);
    }

    @ApiOperation(tags = "Group", value = "获取帐号的用户组（岗位） - 组织机构列表（按 accountName）", notes = "获取帐号的用户组（岗位） - 组织机构列表（按 accountName）", nickname = "listGroupOrganizationsByAccountWithAccountName", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "accountName", value = "帐号", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(path = "/accountName/{accountName}/groupOrganizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> listGroupOrganizationsByAccountWithAccountName(
            @PathVariable(name = "accountName") String accountName) {
        // This route always looks up by account name, bypassing loadAccount.
        Account account = accountRepository.findByAccountName(accountName);
        return listGroupOrganizationsByAccount(account);
    }

    // Runs the same three account checks as the other account endpoints. It then returns one model
    // per relation row for that account across all groups and organizations, unpaged.
    private DefaultApiResponse<GroupOrganizationAccountListResponseData> listGroupOrganizationsByAccount(Account account) {
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByAccountId(account.getId());
        List<GroupOrganizationAccountModel> models = new ArrayList<>();
        for (Map m : list) {
            models.add(GroupOrganizationAccountModel.convertFromMap(m));
        }
        GroupOrganizationAccountListResponseData data = GroupOrganizationAccountListResponseData.of(models);

        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取组织机构下的用户 - 用户组（岗位）列表", notes = "获取组织机构下的用户 - 用户组（岗位）列表", nickname = "listAccountGroupsByOrganization", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asOrganizationCode", value = "将organizationId当作organizationCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "/organizationId/{organizationId}/accountGroups", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> listAccountGroupsByOrganization(
            @PathVariable(name = "organizationId") String organizationId,
            @RequestParam(name = "asOrganizationCode", required = false, defaultValue = "false") boolean asOrganizationCode) {
        // Only the organization's existence and deletion are checked here, not its state. An
        // organization with state 1 or 2 therefore still returns rows. The groupState 1 filter is
        // passed alongside the organization id.
        Organization organization = loadOrganization(organizationId, asOrganizationCode);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }
        if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }

        Map<String, Object> querys = new HashMap<>();
        querys.put("groupState", 1);
        List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByOrganizationId(organization.getId(), querys);
        List<GroupOrganizationAccountModel> models = new ArrayList<>();
        for (Map m : list) {
            models.add(GroupOrganizationAccountModel.convertFromMap(m));
        }
        GroupOrganizationAccountListResponseData data = GroupOrganizationAccountListResponseData.of(models);

        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取用户组（岗位）下指定帐号 的 组织机构", notes = "获取用户组（岗位）下指定帐号 的 组织机构", nickname = "listOrganizationsByAccountGroup", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "accountId", value = "帐号ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "asAccountName", value = "将accountId当作accountName使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "/{groupId}/accountId/{accountId}/organizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> listOrganizationsByAccountGroup(
            @PathVariable(name = "groupId") String groupId,
            @PathVariable(name = "accountId") String accountId,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode,
            @RequestParam(name = "asAccountName", required = false, defaultValue = "false") boolean asAccountName) {
        // The lookups run before validation. The private overload checks the group before the
        // account, so when both are missing the group error is reported — the reverse of
        // loadAccountGroup.
        Account account = loadAccount(accountId, asAccountName);
        Group group = loadGroup(groupId, asGroupCode);
        return listOrganizationsByAccountGroup(account, group);
    }

    @ApiOperation(tags = "Group", value = "获取用户组（岗位）下指定帐号 的 组织机构（按 accountName）", notes = "获取用户组（岗位）下指定帐号 的 组织机构（按 accountName）", nickname = "listOrganizationsByAccountGroupWithAccountName", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "accountName", value = "帐号", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "/{groupId}/accountName/{accountName}/organizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> listOrganizationsByAccountGroupWithAccountName(
            @PathVariable(name = "groupId") String groupId,
            @PathVariable(name = "accountName") String accountName,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode) {
        Account account = accountRepository.findByAccountName(accountName);
        Group group = loadGroup(groupId, asGroupCode);
        return listOrganizationsByAccountGroup(account, group);
    }

    // Validates the group, then the account. It then returns every relation row linking that
    // account to that group, one model per row, without paging.
    private DefaultApiResponse<GroupOrganizationAccountListResponseData> listOrganizationsByAccountGroup(Account account,
                                                                                                         Group group) {
        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }

        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByAccountIdGroupId(
                account.getId(), group.getId()
        );
        List<GroupOrganizationAccountModel> models = new ArrayList<>();
        for (Map m : list) {
            models.add(GroupOrganizationAccountModel.convertFromMap(m));
        }
        GroupOrganizationAccountListResponseData data = GroupOrganizationAccountListResponseData.of(models);

        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取用户组（岗位）下指定组织机构 的 帐号", notes = "获取用户组（岗位）下指定组织机构 的 帐号", nickname = "listAccountsByGroupOrganization", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "asOrganizationCode", value = "将organizationId当作organizationCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "/{groupId}/organizationId/{organizationId}/accounts", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> listAccountsByGroupOrganization(
            @PathVariable(name = "groupId") String groupId,
            @PathVariable(name = "organizationId") String organizationId,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode,
            @RequestParam(name = "asOrganizationCode", required = false, defaultValue = "false") boolean asOrganizationCode) {
        // Applies the same group and organization checks as the member list, including the
        // rejections for state 1 and 2. It returns the raw relation rows for exactly this
        // organization, with no fetchSubOrgMode and no paging.
        Group group = loadGroup(groupId, asGroupCode);
        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }

        Organization organization = loadOrganization(organizationId, asOrganizationCode);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }
        if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }
        if (1 == organization.getState().intValue()) {
            throw new GoaBaseException("Organization is FREEZE.");
        }
        if (2 == organization.getState().intValue()) {
            throw new GoaBaseException("Organization is WRITTENOFF.");
        }

        List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByGroupIdOrganizationId(group.getId(), organization.getId());
        List<GroupOrganizationAccountModel> models = new ArrayList<>();
        for (Map m : list) {
            models.add(GroupOrganizationAccountModel.convertFromMap(m));
        }
        GroupOrganizationAccountListResponseData data = GroupOrganizationAccountListResponseData.of(models);

        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取用户组（岗位）下指定帐号、组织机构的关系", notes = "获取用户组（岗位）下指定帐号、组织机构的关系", nickname = "loadAccountGroupOrganization", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "accountId", value = "帐号ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "asOrganizationCode", value = "将organizationId当作organizationCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "asAccountName", value = "将accountId当作accountName使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "{groupId}/accountId/{accountId}/organizationId/{organizationId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationAccountResponseData> loadAccountGroupOrganization(
            @PathVariable(name = "groupId") String groupId,
            @PathVariable(name = "accountId") String accountId,
            @PathVariable(name = "organizationId") String organizationId,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode,
            @RequestParam(name = "asAccountName", required = false, defaultValue = "false") boolean asAccountName,
            @RequestParam(name = "asOrganizationCode", required = false, defaultValue = "false") boolean asOrganizationCode) {
        // The lookups run in group, account, organization order. Any of them may be null, and the
        // private overload decides which error wins.
        Group group = loadGroup(groupId, asGroupCode);
        Account account = loadAccount(accountId, asAccountName);
        Organization organization = loadOrganization(organizationId, asOrganizationCode);
        return loadAccountGroupOrganization(account, group, organization);
    }

    @ApiOperation(tags = "Group", value = "获取用户组（岗位）下指定帐号、组织机构的关系（按 accountName）", notes = "获取用户组（岗位）下指定帐号、组织机构的关系（按 accountName）", nickname = "loadAccountGroupOrganizationWithAccountName", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "accountName", value = "帐号", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "asOrganizationCode", value = "将organizationId当作organizationCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "{groupId}/accountName/{accountName}/organizationId/{organizationId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationAccountResponseData> loadAccountGroupOrganizationWithAccountName(
            @PathVariable(name = "groupId") String groupId,
            @PathVariable(name = "accountName") String accountName,
            @PathVariable(name = "organizationId") String organizationId,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode,
            @RequestParam(name = "asOrganizationCode", required = false, defaultValue = "false") boolean asOrganizationCode) {
        Group group = loadGroup(groupId, asGroupCode);
        // The account is always found by name here. The group and organization lookups still
        // honour their code flags.
        Account account = accountRepository.findByAccountName(accountName);
        Organization organization = loadOrganization(organizationId, asOrganizationCode);
        return loadAccountGroupOrganization(account, group, organization);
    }

    // Checks run in group, account, organization order. The organization's state is not checked
    // here, unlike in the member list endpoints. Only when the three-way relation row exists is
    // its id returned; otherwise "GroupOrganizationAccount is not exist." is thrown.
    private DefaultApiResponse<GroupOrganizationAccountResponseData> loadAccountGroupOrganization(Account account,
                                                                                                  Group group,
                                                                                                  Organization organization) {
        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }

        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }
        if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }

        GroupOrganizationAccount groupOrganizationAccount
                = groupOrganizationAccountRepository.getGroupOrganizationAccount(group.getId(), organization.getId(), account.getId());
        if (groupOrganizationAccount == null) {
            throw new GoaBaseException("GroupOrganizationAccount is not exist.");
        }

        GroupOrganizationAccountResponseData data = GroupOrganizationAccountResponseData.of(groupOrganizationAccount.getId());
        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "某一用户组下，按组织机构统计帐号数", notes = "某一用户组下，按组织机构统计帐号数", nickname = "statGroupUsersByOrganization", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query")
    })
    @GetMapping(path = "{groupId}/statByOrganization", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<StatOrganizationUserResponseData> statGroupUsersByOrganization(
            @PathVariable(name = "groupId") String groupId,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode) {
        // Counts group members per organization and rolls the counts up the organization tree.
        // Type "1" and type "2" groups read their counts from different repositories. Any other
        // type leaves the counts null, and the response is an empty list.
        Group group = loadGroup(groupId, asGroupCode);
        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }

        List<Map> statOrganizationAccountCounts = null;
        if ("1".equals(group.getType())) {
            statOrganizationAccountCounts = accountRepository.statOrganizationAccountCountInGroup(group.getId());
        } else if ("2".equals(group.getType())) {
            statOrganizationAccountCounts = groupOrganizationAccountRepository.statOrganizationAccountCountInGroup(group.getId());
        }
        List<StatOrganizationUserModel> items = new ArrayList<>();

        if (statOrganizationAccountCounts != null) {
            // Organization rows are loaded with deleted 0 and state 0. A count for an organization
            // outside that set gets no model and cannot roll up, because its parent link is not in
            // the map.
            Map<String, Object> querys = new HashMap<>();
            querys.put("deleted", 0);
            querys.put("state", 0);
            // Two maps are built from the same rows: id to model, to accumulate counts, and id to
            // parentId, to walk up the tree.
            Map<String, StatOrganizationUserModel> mapStatOrganizationUserModel = new HashMap<>();
            Map<String, String> mapOrgParent = new LinkedHashMap<>();
            List<Map> list = organizationRepository.getOrganizationList(querys);
            for (Map m : list) {
                StatOrganizationUserModel om = StatOrganizationUserModel.convertFromMap(m);
                String id = om.getId();
                String parentId = om.getParentId();
                mapStatOrganizationUserModel.put(id, om);
                mapOrgParent.put(id, parentId);
            }

            for (Map statOrganizationAccountCount : statOrganizationAccountCounts) {
                // organizationId and userCount are read through String.valueOf. A missing
                // userCount therefore becomes the text "null", and Integer.valueOf then throws
                // NumberFormatException.
                String organizationId = String.valueOf(statOrganizationAccountCount.get("organizationId"));
                Integer count = Integer.valueOf(String.valueOf(statOrganizationAccountCount.get("userCount")));

                // The organization's own count becomes its directUserCount and is also added to
                // its subOrgsUserCount, so a subtree total includes direct members. If one
                // organization appeared in two count rows, directUserCount would keep the last
                // value while subOrgsUserCount would add both.
                if (mapStatOrganizationUserModel.containsKey(organizationId)) {
                    StatOrganizationUserModel statOrganizationUserModel = mapStatOrganizationUserModel.get(organizationId);
                    statOrganizationUserModel.setDirectUserCount(count);
                    statOrganizationUserModel.setSubOrgsUserCount(statOrganizationUserModel.getSubOrgsUserCount() + count);
                }

                // Add the count to every ancestor, at most 50 levels up
                int level = 0;
                // Worked example: a tree A ← B ← C, with 3 members counted at C. C gets direct 3
                // and sub 3; the walk then adds 3 to B's sub and to A's sub, and stops at A
                // because A's parent is null. A further count of 2 at B gives B direct 2 and sub
                // 5, and raises A's sub to 5.
                String parentId = mapOrgParent.get(organizationId);
                // The string "null" is treated like a real null parent. The containsKey test stops
                // the walk at parents outside the loaded rows. The level cap ends the walk after
                // 50 steps even if the parent links form a loop.
                while (parentId != null && !"null".equals(parentId)
                        && mapOrgParent.containsKey(parentId) && level < 50) {
                    if (mapStatOrganizationUserModel.containsKey(parentId)) {
                        StatOrganizationUserModel statOrganizationUserModel = mapStatOrganizationUserModel.get(parentId);
                        statOrganizationUserModel.setSubOrgsUserCount(statOrganizationUserModel.getSubOrgsUserCount() + count);
                    }

                    parentId = mapOrgParent.get(parentId);
                    level++;
                }
            }

            // Only organizations with a positive subtree total are returned, so branches with no
            // members anywhere below them are dropped. The list comes from HashMap values, so item
            // order is not fixed.
            for (StatOrganizationUserModel statOrganizationUserModel : mapStatOrganizationUserModel.values()) {
                if (statOrganizationUserModel.getSubOrgsUserCount() > 0) {
                    items.add(statOrganizationUserModel);
                }
            }
        }

        StatOrganizationUserResponseData data = StatOrganizationUserResponseData.of(items);

        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "获取用户组列表", notes = "获取用户组列表", nickname = "pageGroupsUsePost", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20")
    })
    @PostMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupPageResponseData> pageGroupsUsePost(
            @RequestParam(name = "pageIndex", required = true, defaultValue = "0") int pageIndex,
            @RequestParam(name = "pageSize", required = true, defaultValue = "20") int pageSize,
            @RequestBody MapBeanRequest mapBeanRequest) {
        // POST counterpart of pageGroups: paging comes from query parameters and filters come from
        // the body's mapBean. The same deleted and state overrides, label-to-id merge and empty
        // early return apply. A request without a body is refused by Spring before this runs,
        // since @RequestBody is required by default.
        Map<String, Object> mapBean = mapBeanRequest.getMapBean();
        if (mapBean == null) {
            mapBean = new HashMap<>();
        }
        mapBean.put("deleted", false);
        mapBean.put("state", 1);

        Set<String> groupIds = new HashSet<>();

        String labelIds = MapBeanUtils.getString(mapBean, "labelIdsOfGroup");
        String labelCodes = MapBeanUtils.getString(mapBean, "labelCodesOfGroup");
        if (StringUtils.isNotBlank(labelIds) || StringUtils.isNotBlank(labelCodes)) {
            Map<String, Object> querys = new HashMap<>();
            querys.put("labelIds", labelIds);
            querys.put("labelCodes", labelCodes);
            List<Map> groupLabelList = groupLabelRepository.getGroupLabelList(querys);
            for (Map map : groupLabelList) {
                groupIds.add(MapBeanUtils.getString(map, "groupId"));
            }
            // Labels that match nothing, with no ids sent, end the request with a zero-total empty
            // page, exactly as in the GET endpoint.
            if (groupIds.isEmpty() && StringUtils.isBlank(MapBeanUtils.getString(mapBean, "ids"))) {
                return new DefaultApiResponse<>(new GroupPageResponseData(pageIndex, pageSize, 0, 0L, 0, new ArrayList<GroupModel>()));
            }
        }

        // Client ids and label-matched ids are joined as in pageGroups. When the labels match
        // nothing but ids were sent, ids stays as the client sent it.
        if (groupIds != null && groupIds.size() > 0) {
            String ids = MapBeanUtils.getString(mapBean, "ids");
            mapBean.put("ids", StringUtils.isBlank(ids)?StringUtils.join(groupIds.toArray(), ","):ids+","+StringUtils.join(groupIds.toArray(), ","));
        }

        // The same paged search as the GET variant runs on the merged body map, and each Group on
        // the page is converted to one model.
        Page<Group> page = groupService.selectPageList(false, pageIndex, pageSize, mapBean, null);
        List<GroupModel> models = new ArrayList<>();
        for (Group group : page.getContent()) {
            models.add(GroupModel.convertFromGroup(group));
        }
        // The echoed index and size are the request parameters, because this variant has no
        // PageApiRequest.
        GroupPageResponseData data = new GroupPageResponseData(pageIndex, pageSize,
                page.getTotalPages(), page.getTotalElements(), models.size(), models);
        return new DefaultApiResponse<>(data);
    }

    @ApiOperation(tags = "Group", value = "按用户组ID或用户组代码获取用户组下的用户列表", notes = "按用户组ID或用户组代码获取用户组下的用户列表", nickname = "listGroupUsersUsePost", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "groupCode", value = "用户组Code", dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20")
    })
    @PostMapping(path = "/users", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<UserInfoPageResponseData> listGroupUsersUsePost(
            @RequestParam(name = "groupId", required = false) String groupId,
            @RequestParam(name = "groupCode", required = false) String groupCode,
            @RequestParam(name = "pageIndex", required = true, defaultValue = "0") int pageIndex,
            @RequestParam(name = "pageSize", required = true, defaultValue = "20") int pageSize,
            @RequestBody MapBeanRequest mapBeanRequest) {
        // Same id-over-code rule and both-blank rejection as listUsers. The body's mapBean may be
        // null, which renderGroupUserInfo treats as no filters; that method also copies the map
        // and rewrites the legacy organization key.
        Group group = null;

        if (StringUtils.isBlank(groupId) && StringUtils.isBlank(groupCode)) {
            throw new GoaBaseException("groupId and groupCode are both empty");
        }

        if (StringUtils.isNotBlank(groupId)) {
            group = groupService.selectById(groupId);
        } else if (StringUtils.isNotBlank(groupCode)) {
            group = groupService.selectByCode(groupCode);
        }

        return renderGroupUserInfo(
                group,
                pageIndex,
                pageSize,
                mapBeanRequest.getMapBean()
        );
    }

    @ApiOperation(tags = "Group", value = "获取用户组、部门下的用户列表", notes = "获取用户组、部门下的用户列表", nickname = "listUsersByGroupOrganizationUsePost", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readGroup", description = "读取用户组")})
    })
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "groupId", value = "用户组ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "asGroupCode", value = "将groupId当作groupCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "asOrganizationCode", value = "将organizationId当作organizationCode使用，默认为 false", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "fetchSubOrgMode", value = "获取子组织机构下用户的方式（1 仅当前节点，2 仅下级节点，4 所有子节点）", required = false, dataType = "int", paramType = "query", defaultValue = "1")
    })
    @PostMapping(path = "/{groupId}/organizationId/{organizationId}/users", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<UserInfoPageResponseData> listUsersByGroupOrganizationUsePost(
            @PathVariable(name = "groupId") String groupId,
            @PathVariable(name = "organizationId") String organizationId,
            @RequestParam(name = "asGroupCode", required = false, defaultValue = "false") boolean asGroupCode,
            @RequestParam(name = "asOrganizationCode", required = false, defaultValue = "false") boolean asOrganizationCode,
            @RequestParam(name = "fetchSubOrgMode", required = false, defaultValue = "1") int fetchSubOrgMode,
            @RequestParam(name = "pageIndex", required = true, defaultValue = "0") int pageIndex,
            @RequestParam(name = "pageSize", required = true, defaultValue = "20") int pageSize,
            @RequestBody MapBeanRequest mapBeanRequest) {
        // POST counterpart of listUsersByGroupOrganization, with identical validation,
        // fetchSubOrgMode handling and type branching. Only the sources of the paging values and
        // the filters differ.
        Group group = loadGroup(groupId, asGroupCode);
        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }

        Organization organization = loadOrganization(organizationId, asOrganizationCode);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }
        if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }
        // As in the GET variant, a null state fails in intValue() with NullPointerException, and
        // only states 1 and 2 are refused.
        if (1 == organization.getState().intValue()) {
            throw new GoaBaseException("Organization is FREEZE.");
        }
        if (2 == organization.getState().intValue()) {
            throw new GoaBaseException("Organization is WRITTENOFF.");
        }

        // The body's map is copied so it stays unchanged, and a null map means no filters. No
        // organizationId rewrite happens on this path.
        Map<String, Object> querys = new HashMap<>();
        if (mapBeanRequest.getMapBean() != null) {
            querys.putAll(mapBeanRequest.getMapBean());
        }

        // Mode 1 uses the organization alone. Modes 2 and 4 let the repository fill the list from
        // the organization's id. Any other mode runs the query with an empty list.
        List<String> organizationIds = new ArrayList<>();
        if (1 == fetchSubOrgMode) {
            organizationIds.add(organization.getId());
        } else if (2 == fetchSubOrgMode) {
            organizationRepository.getDirectSubIdListByparentId(organizationIds, organization.getId());
        } else if (4 == fetchSubOrgMode) {
            organizationRepository.getAllSubIdListByParentId(organizationIds, organization.getId());
        }

        // Group types other than "1" and "2" return this empty page with the requested index and
        // size.
        UserInfoPageResponseData data = UserInfoPageResponseData.of(pageIndex, pageSize).empty();

        if ("1".equals(group.getType())) {
            PageModel<Map> page = accountRepository.getAccountPageByGroupOrganization(group.getId(), organizationIds,
                    querys, pageIndex, pageSize);
            List<UserInfoModel> models = new ArrayList<>();
            for (Map m : page.getItems()) {
                models.add(UserInfoModel.convertFromMap(m));
            }
            data = data.build(models,
                    models.size(), page.getTotalPages(), page.getTotalCount()
            );
        } else if ("2".equals(group.getType())) {
            PageModel<Map> page = groupOrganizationAccountRepository.getAccountPageByGroupOrganization(group.getId(), organizationIds,
                    querys, pageIndex, pageSize);
            List<UserInfoModel> models = new ArrayList<>();
            for (Map m : page.getItems()) {
                models.add(UserInfoModel.convertFromMap(m));
            }
            data = data.build(models,
                    models.size(), page.getTotalPages(), page.getTotalCount()
            );
        }

        return new DefaultApiResponse<>(data);
    }

}
