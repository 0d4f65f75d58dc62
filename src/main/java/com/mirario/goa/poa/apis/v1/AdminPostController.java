/*
 * Exposes REST endpoints under /v1/admin/posts that read and save links between groups (posts),
 * organizations and accounts. Each read endpoint first checks that the organization or account
 * named in the path exists and is not deleted, then queries a repository with a groupState filter
 * of 1 and converts the result into models wrapped in a DefaultApiResponse. The two post-listing
 * endpoints also collect the group ids they found and fetch application names for all of them in
 * one page query, attach those names to non-common groups, and drop repeated group–organization
 * pairs. The two save endpoints first send an audit log entry and then validate the organization.
 * They then build association entities that carry only ids, skip entries whose ids are missing,
 * and pass the list to GroupOrganizationAccountService for either the whole organization or one
 * group within it.
 */
package com.mirario.goa.poa.apis.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.dto.GroupDetail;
import com.mirario.goa.group.repo.GroupApplicationRepository;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.biz.model.GroupOrganizationAccountModel;
import com.mirario.goa.biz.model.GroupOrganizationModel;
import com.mirario.goa.poa.vo.request.GroupOrganizationAccountSaveRequest;
import com.mirario.goa.poa.vo.response.GroupOrganizationAccountListResponseData;
import com.mirario.goa.poa.vo.response.GroupOrganizationAccountSaveResponseData;
import com.mirario.goa.poa.vo.response.GroupOrganizationListResponseData;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.domain.GroupOrganizationSetting;
import com.mirario.goa.post.repo.GroupMangroupSettingRepository;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.post.repo.GroupOrganizationSettingRepository;
import com.mirario.goa.post.service.GroupOrganizationAccountService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.Authorization;
import io.swagger.annotations.AuthorizationScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "用户组（岗位）管理", description = "用户组（岗位）管理", tags = { "PostAdmin" })
@RestController
@RequestMapping(path = "/v1/admin/posts")
public class AdminPostController {
    private final String POST_CODE_ORGANIZATION_MAN = "ORGANIZATION_MAN";

    @Autowired
    private GroupService groupService;
    
    @Autowired
    private GroupMangroupSettingRepository groupMangroupSettingRepository;
    
    @Autowired
    private GroupOrganizationAccountService groupOrganizationAccountService;
    
    @Autowired
    private AccountRepository accountRepository;
    
    @Autowired
    private OrganizationRepository organizationRepository;
    
    @Autowired
    private GroupOrganizationSettingRepository groupOrganizationSettingRepository;
    
    @Autowired
    private GroupOrganizationAccountRepository groupOrganizationAccountRepository;
    
    @Autowired
    private GroupApplicationRepository groupApplicationRepository;

    // Used by the two save endpoints to record an audit entry before any validation runs; the read
    // endpoints send no log.
    @Autowired
    private AuthxLogCallback authxLogCallback;
    
    // Looks up the account by name and returns, unsorted by this method, the rows that
    // getGroupOrganizationAccountByAccountIdOfManGroup yields for that account's id. Each raw Map
    // row becomes a GroupOrganizationAccountModel.
    @ApiOperation(tags = {"PostAdmin"}, value = "根据帐号获取可管理的组织机构列表", notes = "根据帐号获取可管理的组织机构列表", nickname = "loadManOrganizationsByAccount", authorizations = @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readPost", description = "读取岗位")}))
    @ApiImplicitParams({
        @ApiImplicitParam(name = "accountName", value = "帐号", required = true, dataType = "string", paramType = "path"),
    })
    @GetMapping(path = {"/accountName/{accountName}/manOrganizations"}, produces = {MediaType.APPLICATION_JSON_VALUE})
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> loadManOrganizationsByAccount(@PathVariable(name = "accountName") String accountName) {
        Account account = accountRepository.findByAccountName(accountName);
        
        // The null check has to come before getUser and isDeleted, or those calls would throw
        // NullPointerException. The order of the three checks decides which error the caller sees.
        // For example, a deleted account that has no user reports "Account's user is not exist."
        // rather than "Account is deleted."
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }

        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }

        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }
        
        List<GroupOrganizationAccountModel> models = new ArrayList<>();
                
        String accountId = account.getId();
        Map<String, Object> querys = new HashMap<>();
        // All four read endpoints in this controller pass the same groupState filter of 1, so they
        // all apply the same group filter; its meaning is set by the repository queries that read
        // it.
        querys.put("groupState", 1);
        
        // If the query returns no rows, the loop adds nothing and the endpoint still returns a
        // success response with an empty list.
        List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByAccountIdOfManGroup(accountId, querys);
        
        for (Map m : list) {
            models.add(GroupOrganizationAccountModel.convertFromMap(m));
        }
        
        GroupOrganizationAccountListResponseData data = GroupOrganizationAccountListResponseData.of(models);

        return new DefaultApiResponse<>(data);
    }
    
    // Returns the distinct group–organization settings for one organization and one account, in
    // the order the repository returns them. Non-common groups carry their application name.
    @ApiOperation(tags = {"PostAdmin"}, value = "根据组织机构Id、帐号获取该帐号在组织机构下的可管理岗位", notes = "根据组织机构Id、帐号获取该帐号在组织机构下的可管理岗位", nickname = "loadManPostsByOrganizationOfAccount", authorizations = @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readPost", description = "读取岗位")}))
    @ApiImplicitParams({
        @ApiImplicitParam(name = "accountName", value = "帐号", required = true, dataType = "string", paramType = "path"),
        @ApiImplicitParam(name = "organizationId", value = "组织机构Id", required = true, dataType = "string", paramType = "path"),
    })
    @GetMapping(path = {"/organizationId/{organizationId}/accountName/{accountName}/manPosts"}, produces = {MediaType.APPLICATION_JSON_VALUE})
    public DefaultApiResponse<GroupOrganizationListResponseData> loadManPostsByOrganizationOfAccount(@PathVariable(name = "organizationId") String organizationId, @PathVariable(name = "accountName") String accountName) {
        // The organization is validated before the account. When both are missing, the caller gets
        // the organization error.
        Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
        
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }

        if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }

        // The same three account checks as in loadManOrganizationsByAccount, in the same order, so
        // the error precedence matches.
        Account manAccount = accountRepository.findByAccountName(accountName);
        
        if (manAccount == null) {
            throw new GoaBaseException("Account is not exist.");
        }

        if (manAccount.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }

        if (manAccount.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }
        
        String manAccountId = manAccount.getId();
        
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupState", 1);
        
        // The organization id and account id are both passed to the query, so only settings that
        // match the pair come back.
        List<GroupOrganizationSetting> groupOrganizationSettingList = groupOrganizationSettingRepository.getGroupOrganizationSettingByOrganizationOfAccount(organizationId, manAccountId, querys);

        // groupIds can hold the same id more than once when several settings share a group. For
        // example, settings with groups A, A, B give [A, A, B].
        List<String> groupIds = new ArrayList<>();
        groupOrganizationSettingList.forEach(gos->{
            groupIds.add(gos.getGroup().getId());
        });
        
        Map<String, Object> querysGroup = new HashMap<>();
        querysGroup.put("ids", groupIds.toArray(new String[0]));
        
        // The page size is groupIds.size(), which is never smaller than the number of distinct
        // ids, so every requested group fits in page 0. In the example above, size 3 covers the
        // two distinct groups A and B.
        PageModel<GroupDetail> groupDetails = groupApplicationRepository.getGroupApplicationPage(querysGroup, true, 0, groupIds.size());

        // Maps each group id to its application name. If a detail repeats an id, the later put
        // overwrites the earlier one.
        Map<String, String> groupApplicationNameMap = new HashMap<>();
        groupDetails.getItems().forEach(groupDetail->{
            groupApplicationNameMap.put(groupDetail.getId(), groupDetail.getApplicationName());
        });
        
        // A LinkedHashMap keeps the settings in query order. Because of the containsKey check
        // below, the first setting for each group–organization pair is kept and later duplicates
        // are skipped.
        Map<String, GroupOrganizationModel> modelMap = new LinkedHashMap<>();
        
        for (GroupOrganizationSetting groupOrganizationSetting : groupOrganizationSettingList) {
            // The key joins the group id and organization id with a double underscore. For
            // example, group g1 in organization o9 gives "g1__o9", so a group that appears under
            // two organizations produces two entries.
            String key = String.format("%s__%s", groupOrganizationSetting.getGroup().getId(), groupOrganizationSetting.getOrganization().getId());
            if (modelMap.containsKey(key)) {
                continue;
            }
            GroupOrganizationModel model = GroupOrganizationModel.convertFromEntity(groupOrganizationSetting);

            // Common groups never get an application name. For a non-common group with no matching
            // detail, Map.get returns null, so the name is set to null.
            if (!model.getGroupCommon()) {
                String groupApplicationName = groupApplicationNameMap.get(model.getGroupId());
                model.setGroupApplicationName(groupApplicationName);
            }
            
            modelMap.put(key, model);
        }
        
        // The list copies the map's values in insertion order, one model per distinct
        // group–organization pair.
        List<GroupOrganizationModel> models = new ArrayList<>(modelMap.values());
        
        GroupOrganizationListResponseData data = GroupOrganizationListResponseData.of(models);

        return new DefaultApiResponse<>(data);
    }
    
    // Returns the distinct group–organization settings for an organization, whatever the account.
    // The dedup and application-name steps are the same as in loadManPostsByOrganizationOfAccount.
    @ApiOperation(tags = {"PostAdmin"}, value = "根据组织机构Id获取组织机构下的所有岗位", notes = "根据组织机构Id获取组织机构下的所有岗位", nickname = "loadPostsByOrganization", authorizations = @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readPost", description = "读取岗位")}))
    @ApiImplicitParams({
        @ApiImplicitParam(name = "organizationId", value = "组织机构Id", required = true, dataType = "string", paramType = "path"),
    })
    @GetMapping(path = {"/organizationId/{organizationId}/posts"}, produces = {MediaType.APPLICATION_JSON_VALUE})
    public DefaultApiResponse<GroupOrganizationListResponseData> loadPostsByOrganization(@PathVariable(name = "organizationId") String organizationId) {
        Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
        
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }

        if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }
        
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupState", 1);
        
        // Unlike the account-scoped endpoint, only the organization id and the groupState filter
        // go to the query.
        List<GroupOrganizationSetting> groupOrganizationSettingList = groupOrganizationSettingRepository.getGroupOrganizationSettingByOrganization(organizationId, querys);

        List<String> groupIds = new ArrayList<>();
        groupOrganizationSettingList.forEach(gos->{
            groupIds.add(gos.getGroup().getId());
        });
        
        Map<String, Object> querysGroup = new HashMap<>();
        querysGroup.put("ids", groupIds.toArray(new String[0]));
        
        // Same page-sizing rule as above: the size equals the possibly repeated id count, so all
        // distinct groups come back in page 0.
        PageModel<GroupDetail> groupDetails = groupApplicationRepository.getGroupApplicationPage(querysGroup, true, 0, groupIds.size());

        Map<String, String> groupApplicationNameMap = new HashMap<>();
        groupDetails.getItems().forEach(groupDetail->{
            groupApplicationNameMap.put(groupDetail.getId(), groupDetail.getApplicationName());
        });
        
        // This is a plain HashMap, so the order of the returned models follows hash iteration, not
        // query order. The first setting for each key is still the one kept.
        Map<String, GroupOrganizationModel> modelMap = new HashMap<>();
        
        for (GroupOrganizationSetting groupOrganizationSetting : groupOrganizationSettingList) {
            // Same composite key as in loadManPostsByOrganizationOfAccount: group id, two
            // underscores, organization id.
            String key = String.format("%s__%s", groupOrganizationSetting.getGroup().getId(), groupOrganizationSetting.getOrganization().getId());
            if (modelMap.containsKey(key)) {
                continue;
            }
            GroupOrganizationModel model = GroupOrganizationModel.convertFromEntity(groupOrganizationSetting);

            // As above, only non-common groups are given an application name, which is null when
            // no detail was found for the group.
            if (!model.getGroupCommon()) {
                String groupApplicationName = groupApplicationNameMap.get(model.getGroupId());
                model.setGroupApplicationName(groupApplicationName);
            }
            
            modelMap.put(key, model);
        }
        
        List<GroupOrganizationModel> models = new ArrayList<>(modelMap.values());
        
        GroupOrganizationListResponseData data = GroupOrganizationListResponseData.of(models);

        return new DefaultApiResponse<>(data);
    }

    // Lists the group–organization–account rows for an organization after validating it. Each raw
    // Map row from the repository is converted one-to-one with no dedup.
    @ApiOperation(tags = {"PostAdmin"}, value = "根据组织机构Id获取组织机构下的岗位人员", notes = "根据组织机构Id获取组织机构下的岗位人员", nickname = "listPostAccountsByOrganization", authorizations = @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readPost", description = "读取岗位")}))
    @ApiImplicitParams({
        @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
    })
    @GetMapping(path = {"/organizationId/{organizationId}/postAccounts"}, produces = {MediaType.APPLICATION_JSON_VALUE})
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> listPostAccountsByOrganization(@PathVariable(name = "organizationId") String organizationId) {
        Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
        
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }

        if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }
        
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupState", 1);
        
        // Every row maps to exactly one model, so repeated rows in the query result also repeat in
        // the response.
        List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByOrganizationId(organizationId, querys);
        
        List<GroupOrganizationAccountModel> models = new ArrayList<>();

        for (Map m : list) {
            GroupOrganizationAccountModel model = GroupOrganizationAccountModel.convertFromMap(m);
            
            models.add(model);
        }
        
        GroupOrganizationAccountListResponseData data = GroupOrganizationAccountListResponseData.of(models);

        return new DefaultApiResponse<>(data);
    }

    // Replaces or relates the account assignments of an organization using the request body's
    // entries. The organization always comes from the path, and each entry supplies its own group
    // id and account id.
    @ApiOperation(tags = {"PostAdmin"}, value = "根据组织机构Id保存组织机构下的岗位人员", notes = "根据组织机构Id保存组织机构下的岗位人员", nickname = "savePostAccountsByOrganization", authorizations = @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:writePost", description = "写入岗位")}))
    @ApiImplicitParams({
        @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
    })
    @PostMapping(path = {"/organizationId/{organizationId}/postAccounts"}, produces = {MediaType.APPLICATION_JSON_VALUE})
    public DefaultApiResponse<GroupOrganizationAccountSaveResponseData> savePostAccountsByOrganization(
            @PathVariable(name = "organizationId") String organizationId,
            @RequestBody GroupOrganizationAccountSaveRequest groupOrganizationAccountSaveRequest
    ) {
        // The log text includes the organization id exactly as it appears in the path, before any
        // validation.
        String logContent = "根据组织机构Id【" + organizationId + "】保存组织机构下的岗位人员";

        // Logging happens before the organization lookup, so requests that then fail because the
        // organization is missing or deleted are still recorded. In common JVMs, index 0 of
        // getStackTrace is Thread.getStackTrace itself, so index 1 is the frame of this handler.
        authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), organizationId, Thread.currentThread().getStackTrace()[1]);

        Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
        
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }

        if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }
        
        // The entities are built from ids only, through the id constructors. This method does not
        // check that the group or account exists.
        List<GroupOrganizationAccount> groupOrganizationAccounts = new ArrayList<>();
        for (GroupOrganizationAccountModel groupOrganizationAccountModel : groupOrganizationAccountSaveRequest.getGroupOrganizatonAccounts()) {
            String groupId = groupOrganizationAccountModel.getGroupId();
            String accountId = groupOrganizationAccountModel.getAccountId();

            // Entries with a null or empty group id or account id are skipped silently. For
            // example, entries (g1, a1) and (g2, "") produce a single entity, for g1 and a1.
            if (groupId == null || groupId.isEmpty() || accountId == null || accountId.isEmpty()) {
                continue;
            }
            
            GroupOrganizationAccount groupOrganizationAccount = new GroupOrganizationAccount();
            groupOrganizationAccount.setGroup(new Group(groupId));
            // Every entity gets the organization id from the path, so the organization in the
            // request body does not decide where the assignment goes.
            groupOrganizationAccount.setOrganization(new Organization(organizationId));
            groupOrganizationAccount.setAccount(new Account(accountId));
            
            groupOrganizationAccounts.add(groupOrganizationAccount);
        }
        
        // Receives the organization id and the filtered list. If every entry was skipped, the
        // service gets an empty list.
        groupOrganizationAccountService.relateGroupOrganizationAccountsByOrganization(organizationId, groupOrganizationAccounts);
        
        // The response carries a fixed message key rather than a count of saved entities.
        GroupOrganizationAccountSaveResponseData data = GroupOrganizationAccountSaveResponseData.of("info.GroupOrganizationAccount.save.success");

        return new DefaultApiResponse<>(data);
    }

    // Saves account assignments for one group inside one organization. Both the organization id
    // and the group id come from the path.
    @ApiOperation(tags = {"PostAdmin"}, value = "根据组织机构Id、岗位Id保存人员", notes = "根据组织机构Id、岗位Id保存人员", nickname = "saveAccountsByOrganizationPost", authorizations = @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:writePost", description = "写入岗位")}))
    @ApiImplicitParams({
        @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
        @ApiImplicitParam(name = "groupId", value = "岗位（用户组）ID", required = true, dataType = "string", paramType = "path"),
    })
    @PostMapping(path = {"/organizationId/{organizationId}/group/{groupId}/accounts"}, produces = {MediaType.APPLICATION_JSON_VALUE})
    public DefaultApiResponse<GroupOrganizationAccountSaveResponseData> saveAccountsByOrganizationPost(
            @PathVariable(name = "organizationId") String organizationId,
            @PathVariable(name = "groupId") String groupId,
            @RequestBody GroupOrganizationAccountSaveRequest groupOrganizationAccountSaveRequest
    ) {
        String logContent = "根据组织机构Id【" + organizationId + "】、岗位ID【" + groupId + "】保存人员";

        // As in savePostAccountsByOrganization, the audit entry is sent before validation. The log
        // records the organization as the operated data, though the message text names the group
        // too.
        authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), organizationId, Thread.currentThread().getStackTrace()[1]);
        
        Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
        
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        }

        if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }
        
        List<GroupOrganizationAccount> groupOrganizationAccounts = new ArrayList<>();
        // Only the account id is read from each entry. Any group id in the body is ignored in
        // favour of the path's groupId.
        for (GroupOrganizationAccountModel groupOrganizationAccountModel : groupOrganizationAccountSaveRequest.getGroupOrganizatonAccounts()) {
            String accountId = groupOrganizationAccountModel.getAccountId();

            // Entries with a null or empty account id are skipped. For example, three entries with
            // account ids a1, "", a2 produce two entities for the path group.
            if (accountId == null || accountId.isEmpty()) {
                continue;
            }
            
            GroupOrganizationAccount groupOrganizationAccount = new GroupOrganizationAccount();
            groupOrganizationAccount.setGroup(new Group(groupId));
            groupOrganizationAccount.setOrganization(new Organization(organizationId));
            groupOrganizationAccount.setAccount(new Account(accountId));
            
            groupOrganizationAccounts.add(groupOrganizationAccount);
        }
        
        // The service call is scoped to the organization–group pair and takes the same filtered
        // list. It may be empty if every entry was skipped.
        groupOrganizationAccountService.relateGroupOrganizationAccountsByOrganizationGroup(organizationId, groupId, groupOrganizationAccounts);
        
        GroupOrganizationAccountSaveResponseData data = GroupOrganizationAccountSaveResponseData.of("info.GroupOrganizationAccount.save.success");

        return new DefaultApiResponse<>(data);
    }
}
