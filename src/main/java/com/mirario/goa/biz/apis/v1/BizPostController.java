/*
 * Serves read-only JSON endpoints that report which organizations are set on user groups (posts):
 * for the groups of an application role, for one group given by code or id, and for the calling
 * account within a group or a role. Group ids come from BizRoleService, groups are resolved
 * through GroupService, and the caller's account is found by the username held in UserContext.
 * Rows come from the group-organization setting and account repositories. Every endpoint except
 * the per-group account one drops duplicates through an insertion-ordered map before wrapping the
 * list in a DefaultApiResponse. Apart from the injected beans, no state is kept between requests.
 */
package com.mirario.goa.biz.apis.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.biz.application.service.BizRoleService;
import com.mirario.goa.biz.model.GroupOrganizationAccountModel;
import com.mirario.goa.biz.model.GroupOrganizationModel;
import com.mirario.goa.poa.model.OrganizationModel;
import com.mirario.goa.biz.vo.response.GroupOrganizationAccountListResponseData;
import com.mirario.goa.biz.vo.response.GroupOrganizationListResponseData;
import com.mirario.goa.biz.vo.response.OrganizationListResponseData;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.transmit.user.UserContext;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.domain.GroupOrganizationSetting;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.post.repo.GroupOrganizationSettingRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户岗位相关API接口
 */
@Api(value = "岗位用户组", description = "岗位用户组", tags = {"Post"})
@RestController
@RequestMapping("/api/v1/user/biz/posts")
public class BizPostController {

    // Turns an application id plus a role code into group ids; only the two role-based endpoints
    // call it.
    @Autowired
    private BizRoleService bizRoleService;

    @Autowired
    private GroupService groupService;

    // Looks up the calling account by the username taken from UserContext.
    @Autowired
    private AccountRepository accountRepository;

    // Source of the group-organization settings, queried either with a parameter map or by a
    // single group id.
    @Autowired
    private GroupOrganizationSettingRepository groupOrganizationSettingRepository;

    // Source of the links between accounts, groups and organizations; one query returns raw maps
    // and the other returns entities.
    @Autowired
    private GroupOrganizationAccountRepository groupOrganizationAccountRepository;

    @ApiOperation(
        tags = {"Post"},
        value = "获取指定角色下的用户组（岗位）下设置的组织机构",
        notes = "获取指定角色下的用户组（岗位）下设置的组织机构",
        nickname = "listGroupOrganizationSettings"
    )
    @GetMapping(path = "/groupOrganizationSettings", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationListResponseData> listGroupOrganizationSettings(
        @RequestParam(name = "applicationId", required = false) String applicationId,
        @RequestParam(name = "rolecode", required = false) String rolecode
    ) {
        // The username returned here is not used by the rest of the method.
        UserContext.getUsername();
        List<String> groupIds = new ArrayList<String>();

        // If either parameter is blank, groupIds stays empty and an empty array goes into the
        // query map.
        if (StringUtils.isNotBlank(applicationId) && StringUtils.isNotBlank(rolecode)) {
            List<String> roleGroupIds = bizRoleService.loadGroupIdsByApplicationRole(applicationId, rolecode);
            if (roleGroupIds != null && roleGroupIds.size() > 0) {
                groupIds.addAll(roleGroupIds);
            } else {
                // A placeholder id keeps the array non-empty when the role maps to no groups (a
                // null or empty list), which keeps this case apart from the case where no role was
                // given.
                groupIds.add("empty-list");
            }
        }

        // 仅查询 groupState 为 1 的用户组
        Map<String, Object> querys = new HashMap<String, Object>();
        querys.put("groupIds", groupIds.toArray(new String[0]));
        // Only settings whose group has state 1 are requested, as the comment above says.
        querys.put("groupState", 1);
        List<GroupOrganizationSetting> groupOrganizationSettingList = groupOrganizationSettingRepository.getGroupOrganizationSettingList(querys);

        // 去重复
        Map<String, GroupOrganizationModel> modelMap = new LinkedHashMap<String, GroupOrganizationModel>();
        for (GroupOrganizationSetting groupOrganizationSetting : groupOrganizationSettingList) {
            // The key pairs the group id with the organization id. For example, group g1 with
            // organization o7 gives "g1__o7". Any later setting with the same pair is skipped, so
            // the first row in repository order wins, and LinkedHashMap keeps that first-seen
            // order.
            String key = String.format("%s__%s", groupOrganizationSetting.getGroup().getId(), groupOrganizationSetting.getOrganization().getId());
            if (modelMap.containsKey(key)) continue;
            GroupOrganizationModel model = GroupOrganizationModel.convertFromEntity(groupOrganizationSetting);
            modelMap.put(key, model);
        }
        // The de-duplicated models are copied into a list in the order they were first seen.
        List<GroupOrganizationModel> models = new ArrayList<GroupOrganizationModel>(modelMap.values());

        GroupOrganizationListResponseData data = GroupOrganizationListResponseData.of(models);
        return new DefaultApiResponse<GroupOrganizationListResponseData>(data);
    }

    @ApiOperation(
        tags = {"Post"},
        value = "获取用户组（岗位）下设置的组织机构",
        notes = "获取用户组（岗位）下设置的组织机构",
        nickname = "loadPostsByOrganization"
    )
    @ApiImplicitParams({
        @ApiImplicitParam(name = "groupCodeOrId", value = "用户组代码或ID", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(path = "/group/{groupCodeOrId}/organizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationListResponseData> listOrganizationsByGroup(
        @PathVariable(name = "groupCodeOrId") String groupCodeOrId
    ) {
        // As in the role endpoint, the username is read but not used.
        UserContext.getUsername();

        // The code is tried before the id, so a string that matches one group's code and another
        // group's id resolves to the group matched by code.
        Group group = groupService.selectByCode(groupCodeOrId);
        if (group == null) group = groupService.selectById(groupCodeOrId);
        if (group == null) throw new GoaBaseException("Group is not exist.");
        // A deleted group fails the request with an exception instead of returning an empty list.
        if (group != null && group.isDeleted()) throw new GoaBaseException("Group is deleted.");

        String groupId = group.getId();

        // Unlike the role-based query, this lookup passes no groupState filter.
        List<GroupOrganizationSetting> groupOrganizationSettingList = groupOrganizationSettingRepository.getGroupOrganizationSettingByGroup(groupId);
        // 去重复
        Map<String, GroupOrganizationModel> modelMap = new LinkedHashMap<String, GroupOrganizationModel>();
        for (GroupOrganizationSetting groupOrganizationSetting : groupOrganizationSettingList) {
            // The key is the same group-organization pair as in listGroupOrganizationSettings, and
            // the first row for each pair wins.
            String key = String.format("%s__%s", groupOrganizationSetting.getGroup().getId(), groupOrganizationSetting.getOrganization().getId());
            if (modelMap.containsKey(key)) continue;
            GroupOrganizationModel model = GroupOrganizationModel.convertFromEntity(groupOrganizationSetting);
            modelMap.put(key, model);
        }
        List<GroupOrganizationModel> models = new ArrayList<GroupOrganizationModel>(modelMap.values());

        GroupOrganizationListResponseData data = GroupOrganizationListResponseData.of(models);
        return new DefaultApiResponse<GroupOrganizationListResponseData>(data);
    }

    @ApiOperation(
        tags = {"Post"},
        value = "获取用户组（岗位）下当前帐号 的 组织机构",
        notes = "获取用户组（岗位）下当前帐号 的 组织机构",
        nickname = "listOrganizationsByGroupOfAccount"
    )
    @ApiImplicitParams({
        @ApiImplicitParam(name = "groupCodeOrId", value = "用户组代码或ID", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(path = "/group/{groupCodeOrId}/account/organizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> listOrganizationsByGroupOfAccount(
        @PathVariable(name = "groupCodeOrId") String groupCodeOrId
    ) {
        // The group is resolved and checked the same way as in listOrganizationsByGroup, before
        // the caller's account is looked up.
        Group group = groupService.selectByCode(groupCodeOrId);
        if (group == null) group = groupService.selectById(groupCodeOrId);
        if (group == null) throw new GoaBaseException("Group is not exist.");
        if (group != null && group.isDeleted()) throw new GoaBaseException("Group is deleted.");

        String groupId = group.getId();
        String accountUsername = UserContext.getUsername();
        // Checked in this order: the account is missing, then it has no user, then it is deleted.
        // Each case throws a GoaBaseException with its own message.
        Account account = accountRepository.findByAccountName(accountUsername);
        if (account == null) throw new GoaBaseException("Account is not exist.");
        if (account.getUser() == null) throw new GoaBaseException("Account's user is not exist.");
        if (account.isDeleted()) throw new GoaBaseException("Account is deleted.");

        String accountId = account.getId();

        // Raw maps are converted one by one with no de-duplication, so the order and any repeated
        // rows stay as the repository returns them.
        List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByAccountIdGroupId(accountId, groupId);
        List<GroupOrganizationAccountModel> models = new ArrayList<GroupOrganizationAccountModel>();
        for (Map m : list) {
            models.add(GroupOrganizationAccountModel.convertFromMap(m));
        }

        GroupOrganizationAccountListResponseData data = GroupOrganizationAccountListResponseData.of(models);
        return new DefaultApiResponse<GroupOrganizationAccountListResponseData>(data);
    }

    @ApiOperation(
        tags = {"Post"},
        value = "根据当前用户拥有的角色获取关联岗位的部门列表",
        notes = "根据当前用户拥有的角色获取关联岗位的部门列表",
        nickname = "listManOrganizationModelOfAccountByApplicationRole"
    )
    @ApiImplicitParams({
        @ApiImplicitParam(name = "applicationId", value = "所属应用标识", dataType = "string", paramType = "query", required = true),
        @ApiImplicitParam(name = "rolecode", value = "角色代码", dataType = "string", paramType = "query", required = true)
    })
    @GetMapping(path = "/account/manOrganizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationListResponseData> listManOrganizationModelOfAccountByApplicationRole(
        @RequestParam(name = "applicationId", required = true) String applicationId,
        @RequestParam(name = "rolecode", required = true) String rolecode
    ) {
        String accountUsername = UserContext.getUsername();
        // The caller's account gets the same three checks as in listOrganizationsByGroupOfAccount.
        Account account = accountRepository.findByAccountName(accountUsername);
        if (account == null) throw new GoaBaseException("Account is not exist.");
        if (account.getUser() == null) throw new GoaBaseException("Account's user is not exist.");
        if (account.isDeleted()) throw new GoaBaseException("Account is deleted.");

        String accountId = account.getId();

        // Both parameters are required here, so the role lookup always runs. A null or empty
        // result is replaced by the same single placeholder id used in
        // listGroupOrganizationSettings.
        List<String> groupIds = bizRoleService.loadGroupIdsByApplicationRole(applicationId, rolecode);
        if (groupIds == null || groupIds.size() <= 0) {
            groupIds = new ArrayList<String>();
            groupIds.add("empty-list");
        }

        // The query filters on three things at once: the caller's account, the role's groups and
        // group state 1.
        Map<String, Object> querys = new HashMap<String, Object>();
        querys.put("accountId", accountId);
        querys.put("groupIds", groupIds.toArray(new String[0]));
        querys.put("groupState", 1);

        List<GroupOrganizationAccount> groupOrganizationAccounts = groupOrganizationAccountRepository.getGroupOrganizationAccountList(querys);

        // 去重复
        Map<String, OrganizationModel> manOrganizationModelMap = new LinkedHashMap<String, OrganizationModel>();
        for (GroupOrganizationAccount groupOrganizationAccount: groupOrganizationAccounts) {
            // The key holds only the organization id. For example, o7 gives "__o7__", so an
            // organization linked to the account through several groups is listed once, under its
            // first-seen row.
            String key = String.format("__%s__", groupOrganizationAccount.getOrganization().getId());
            if (manOrganizationModelMap.containsKey(key)) continue;
            // Only the linked organization is converted; the group part of each link is dropped
            // from the response.
            OrganizationModel model = OrganizationModel.convertFromOrganization(groupOrganizationAccount.getOrganization());
            manOrganizationModelMap.put(key, model);
        }
        List<OrganizationModel> manOrganizationModels = new ArrayList<OrganizationModel>(manOrganizationModelMap.values());

        OrganizationListResponseData data = OrganizationListResponseData.of(manOrganizationModels);
        // The response is built with DefaultApiResponse.build instead of the constructor used by
        // the other endpoints.
        return DefaultApiResponse.build(data);
    }

}
