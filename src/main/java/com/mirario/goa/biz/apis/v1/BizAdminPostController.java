/*
 * Serves the REST endpoints for managing posts (user groups) within organizations and the accounts
 * assigned to them, under two base paths. Read endpoints load an account or an organization and
 * check it, query repositories with a groupState of 1, and turn the rows or entities into models.
 * Those models are wrapped in a DefaultApiResponse. The two post-assignment listings look up
 * application names for non-common groups, and they drop repeated group/organization pairs while
 * keeping first-seen order. Save endpoints build GroupOrganizationAccount entities from the ids in
 * the request and pass them to GroupOrganizationAccountService. Any failed check stops the request
 * with a GoaBaseException.
 */
package com.mirario.goa.biz.apis.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.biz.model.GroupOrganizationAccountModel;
import com.mirario.goa.biz.model.GroupOrganizationModel;
import com.mirario.goa.poa.model.OrganizationModel;
import com.mirario.goa.biz.vo.request.GroupOrganizationAccountSaveRequest;
import com.mirario.goa.biz.vo.response.GroupOrganizationAccountListResponseData;
import com.mirario.goa.biz.vo.response.GroupOrganizationAccountSaveResponseData;
import com.mirario.goa.biz.vo.response.GroupOrganizationListResponseData;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.transmit.user.UserContext;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.dto.GroupDetail;
import com.mirario.goa.group.repo.GroupApplicationRepository;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = {"PostAdmin"}, description = "用户组（岗位）管理", value = "用户组（岗位）管理")
@RestController
@RequestMapping(path = {"/api/v1/user/biz/posts", "/api/v1/user/biz/admin/posts"})
public class BizAdminPostController {

    private final String POST_CODE_ORGANIZATION_MAN = "ORGANIZATION_MAN"; // 部门管理员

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

    /**
     * 根据当前帐号获取可管理的组织机构列表
     * @return GroupOrganizationAccountListResponseData
     */
    @ApiOperation(tags = {"PostAdmin"}, value = "根据当前帐号获取可管理的组织机构列表", nickname = "loadManOrganizationsByAccount", notes = "根据当前帐号获取可管理的组织机构列表")
    @GetMapping(path = {"/manOrganizations"}, produces = "application/json")
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> loadManOrganizationsByAccount() {
        // The caller is identified only by the username in UserContext. The account must exist,
        // have a user and not be deleted; these checks run in that order, so the first failing one
        // picks the message.
        String accountName = UserContext.getUsername();
        Account manAccount = accountRepository.findByAccountName(accountName);
        if (manAccount == null) {
            throw new GoaBaseException("Account is not exist.");
        } else if (manAccount.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        } else if (manAccount.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        // For each assignment row, this list gets the row's own model first and then one model per
        // direct child organization.
        List<GroupOrganizationAccountModel> models = new ArrayList<>();
        String manAccountId = manAccount.getId();

        // Only organizations with deleted = 0 and enable = 1 are loaded, so disabled or deleted
        // children are never added as extra entries.
        Map<String, Object> orgQuerys = new HashMap<>();
        orgQuerys.put("deleted", 0);
        orgQuerys.put("enable", 1);
        List<Map> orgList = organizationRepository.getOrganizationList(orgQuerys);
        Map<String, List<OrganizationModel>> mapOrgChildren = new LinkedHashMap<>();
        // Builds an index from parent id to its direct children. Lookups below go only one level
        // down, so grandchildren of an assigned organization are not added.
        convertOrgChildren(orgList, mapOrgChildren);

        Map<String, Object> querys = new HashMap<>();
        querys.put("groupState", 1);
        // Fetches this account's assignment rows from the repository's OfManGroup query, limited
        // to groups with groupState 1.
        List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByAccountIdOfManGroup(manAccountId, querys);
        for(Map m : list) {
            GroupOrganizationAccountModel model = GroupOrganizationAccountModel.convertFromMap(m);
            models.add(model);

            String organizationId = model.getOrganizationId();
            List<OrganizationModel> orgChildrenList = mapOrgChildren.get(organizationId);
            if (orgChildrenList != null) {
                for(OrganizationModel orgModel : orgChildrenList) {             
                    // The row is converted a second time so each child gets its own model
                    // instance. Setting the child's organization fields on a fresh copy leaves the
                    // parent's model untouched. For example, an assignment on A whose children are
                    // B and C yields three models, A, B and C, with the same group and account
                    // fields.
                    GroupOrganizationAccountModel modelChild = GroupOrganizationAccountModel.convertFromMap(m);
                    modelChild.setOrganizationId(orgModel.getId());
                    modelChild.setOrganizationCode(orgModel.getCode());
                    modelChild.setOrganizationName(orgModel.getName());
                    models.add(modelChild);
                }
            }
        }

        GroupOrganizationAccountListResponseData data = GroupOrganizationAccountListResponseData.of(models);
        return new DefaultApiResponse<>(data);
    }
    
    // Fills mapOrgChildren in place, grouping organization rows by their parentId text. The
    // LinkedHashMap keeps parents in first-seen order and each list keeps row order.
    private void convertOrgChildren(List<Map> orgList, Map<String, List<OrganizationModel>> mapOrgChildren) {
        for(Map m : orgList) {
            // String.valueOf turns a missing parentId into the text "null", so such rows are
            // grouped under that key. Only a parentId that is an empty string is skipped.
            String parentId = String.valueOf(m.get("parentId"));
            if (parentId == null || parentId.isEmpty()) {
                continue;
            }
            OrganizationModel orgModel = OrganizationModel.convertFromMap(m);
            if (mapOrgChildren.get(parentId) == null) {
                // Arrays.asList alone gives a fixed-size list. Wrapping it in an ArrayList lets
                // later siblings be appended by the else branch.
                mapOrgChildren.put(parentId, new ArrayList<>(Arrays.asList(orgModel)));
            } else {
                mapOrgChildren.get(parentId).add(orgModel);
            }
        }
    }

    /**
     * 根据组织机构Id获取当前帐号在组织机构下的可管理岗位
     * @return GroupOrganizationListResponseData
     */
    @ApiOperation(tags = {"PostAdmin"}, value = "根据组织机构Id获取当前帐号在组织机构下的可管理岗位", nickname = "loadManPostsByOrganizationOfAccount", notes = "根据组织机构Id获取当前帐号在组织机构下的可管理岗位")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "organizationId", value = "组织机构Id", required = true, dataType = "string", paramType = "path"),
    })
    @GetMapping(path = {"/organizationId/{organizationId}/manPosts"}, produces = "application/json")
    public DefaultApiResponse<GroupOrganizationListResponseData> loadManPostsByOrganizationOfAccount(@PathVariable("organizationId") String organizationId) {
        // The same account checks as the organization listing: it must exist, have a user and not
        // be deleted.
        String accountName = UserContext.getUsername();
        Account manAccount = accountRepository.findByAccountName(accountName);
        if (manAccount == null) {
            throw new GoaBaseException("Account is not exist.");
        } else if (manAccount.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        } else if (manAccount.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }
        String manAccountId = manAccount.getId();

        // The target organization must exist and not be deleted before any settings are read.
        Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        } else if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupState", 1);
        // Settings are limited to those on this organization that involve the current account, for
        // groups with groupState 1. A null result becomes an empty list so the parent's settings
        // can be appended with addAll.
        List<GroupOrganizationSetting> groupOrganizationSettingList = groupOrganizationSettingRepository.getGroupOrganizationSettingByOrganizationOfAccount(organizationId, manAccountId, querys);
        if (groupOrganizationSettingList == null) {
            groupOrganizationSettingList = new ArrayList<>();
        }
        
        //该机构的上级机构上关联的用户组
        if (organization.getParentOrganization() != null) {
            // Only the immediate parent is checked, not further ancestors. The parent's settings
            // are appended after the organization's own, so they come later in the result.
            String parentOrganizationId = organization.getParentOrganization().getId();
            List<GroupOrganizationSetting> groupOrganizationSettingListOfParent = groupOrganizationSettingRepository.getGroupOrganizationSettingByOrganizationOfAccount(parentOrganizationId, manAccountId, querys);
            if (groupOrganizationSettingListOfParent != null) {
                groupOrganizationSettingList.addAll(groupOrganizationSettingListOfParent);
            }
        }
        
        // Group ids are collected for a single batch lookup of application names. An id can appear
        // more than once when a group is linked to both organizations.
        List<String> groupIds = new ArrayList<String>();
        groupOrganizationSettingList.forEach(gos -> {
            groupIds.add(gos.getGroup().getId());
        });
        Map<String, Object> querysGroup = new HashMap<String, Object>();
        querysGroup.put("ids", groupIds.toArray(new String[]{}));
        // The page size equals the number of ids, so one page starting at 0 is asked to hold every
        // listed group.
        PageModel<GroupDetail> groupDetails = groupApplicationRepository.getGroupApplicationPage(querysGroup, true, 0, groupIds.size());
        // Maps group id to application name. A group missing from the returned page simply has no
        // entry.
        Map<String, String> groupApplicationNameMap = new HashMap<String, String>();
        groupDetails.getItems().forEach(groupDetail -> {
            groupApplicationNameMap.put(groupDetail.getId(), groupDetail.getApplicationName());
        });

        Map<String, GroupOrganizationModel> modelMap = new LinkedHashMap<String, GroupOrganizationModel>();
        for (GroupOrganizationSetting groupOrganizationSetting : groupOrganizationSettingList) {
            // The key pairs the group id with the setting's own organization id, for example
            // "g1__o1". A group set on both the organization and its parent gives two keys and two
            // models; only exact repeats are skipped.
            String key = String.format("%s__%s", groupOrganizationSetting.getGroup().getId(), groupOrganizationSetting.getOrganization().getId());
            if (modelMap.containsKey(key)) {
                continue;
            }
            GroupOrganizationModel model = GroupOrganizationModel.convertFromEntity(groupOrganizationSetting);
            // Common groups keep whatever application name the conversion gave them. Other groups
            // take the looked-up name, which is null when the batch lookup did not return that
            // group.
            if (!model.getGroupCommon()) {
            	String groupApplicationName = groupApplicationNameMap.get(model.getGroupId());
            	model.setGroupApplicationName(groupApplicationName);
            }
            modelMap.put(key, model);
        }

        // Models come out in first-insertion order: the organization's own settings first, then
        // the parent's.
        List<GroupOrganizationModel> models = new ArrayList<>(modelMap.values());

        GroupOrganizationListResponseData data = GroupOrganizationListResponseData.of(models);
        return new DefaultApiResponse<>(data);
    }

    /**
     * 根据组织机构Id获取组织机构下的所有岗位
     * @return GroupOrganizationListResponseData
     */
    @ApiOperation(tags = {"PostAdmin"}, value = "根据组织机构Id获取组织机构下的所有岗位", nickname = "loadPostsByOrganization", notes = "根据组织机构Id获取组织机构下的所有岗位")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "organizationId", value = "组织机构Id", required = true, dataType = "string", paramType = "path"),
    })
    @GetMapping(path = {"/organizationId/{organizationId}/posts"}, produces = "application/json")
    public DefaultApiResponse<GroupOrganizationListResponseData> loadPostsByOrganization(@PathVariable("organizationId") String organizationId) {
        // The organization must exist and not be deleted. Unlike the manageable-post listing, no
        // account is looked up, so every post on the organization is returned.
        Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        } else if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }
        
        Map<String, Object> querysState = new HashMap<>();
        querysState.put("groupState", 1);
        // All settings on this organization for groups with groupState 1, whatever account is
        // involved. Parent organizations are not consulted here.
        List<GroupOrganizationSetting> groupOrganizationSettingList = groupOrganizationSettingRepository.getGroupOrganizationSettingByOrganization(organizationId, querysState);

        List<String> groupIds = new ArrayList<String>();
        groupOrganizationSettingList.forEach(gos -> {
            groupIds.add(gos.getGroup().getId());
        });
        Map<String, Object> querys = new HashMap<String, Object>();
        querys.put("ids", groupIds.toArray(new String[]{}));
        // As in the manageable-post listing, one page sized to the id count fetches application
        // details for every collected group.
        PageModel<GroupDetail> groupDetails = groupApplicationRepository.getGroupApplicationPage(querys, true, 0, groupIds.size());
        Map<String, String> groupApplicationNameMap = new HashMap<String, String>();
        groupDetails.getItems().forEach(groupDetail -> {
            groupApplicationNameMap.put(groupDetail.getId(), groupDetail.getApplicationName());
        });

        Map<String, GroupOrganizationModel> modelMap = new LinkedHashMap<String, GroupOrganizationModel>();
        for (GroupOrganizationSetting groupOrganizationSetting : groupOrganizationSettingList) {
            // Repeated group/organization pairs are dropped, keeping the first in list order.
            // Non-common groups then take their application name from the map.
            String key = String.format("%s__%s", groupOrganizationSetting.getGroup().getId(), groupOrganizationSetting.getOrganization().getId());
            if (modelMap.containsKey(key)) {
                continue;
            }
            GroupOrganizationModel model = GroupOrganizationModel.convertFromEntity(groupOrganizationSetting);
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
    
    /**
     * 根据组织机构Id获取组织机构下的岗位人员
     * @return GroupOrganizationAccountListResponseData
     */
    @ApiOperation(tags = {"PostAdmin"}, value = "根据组织机构Id获取组织机构下的岗位人员", nickname = "listPostAccountsByOrganization", notes = "根据组织机构Id获取组织机构下的岗位人员")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
    })
    @GetMapping(path = {"/organizationId/{organizationId}/postAccounts"}, produces = "application/json")
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> listPostAccountsByOrganization(@PathVariable("organizationId") String organizationId) {
        // The organization is checked to exist and not be deleted before its assignments are
        // listed.
        Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        } else if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }

        Map<String, Object> querys = new HashMap<>();
        querys.put("groupState", 1);
        // Returns the assignment rows for this organization only, for groups with groupState 1.
        // Child organizations are not expanded here, unlike the account-based listing.
        List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByOrganizationId(organizationId, querys);

        List<GroupOrganizationAccountModel> models = new ArrayList<>();
        for(Map m : list) {
            GroupOrganizationAccountModel model = GroupOrganizationAccountModel.convertFromMap(m);
            models.add(model);
        }

        GroupOrganizationAccountListResponseData data = GroupOrganizationAccountListResponseData.of(models);
        return new DefaultApiResponse<>(data);
    }

    /**
     * 根据组织机构Id保存组织机构下的岗位人员
     * @return GroupOrganizationAccountSaveResponseData
     */
    @ApiOperation(tags = {"PostAdmin"}, value = "根据组织机构Id保存组织机构下的岗位人员", nickname = "savePostAccountsByOrganization", notes = "根据组织机构Id保存组织机构下的岗位人员")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
    })
    @PostMapping(path = {"/organizationId/{organizationId}/postAccounts"}, produces = "application/json")
    public DefaultApiResponse<GroupOrganizationAccountSaveResponseData> savePostAccountsByOrganization(
            @PathVariable("organizationId") String organizationId,
            @RequestBody GroupOrganizationAccountSaveRequest groupOrganizationAccountSaveRequest
    ) {
        Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        } else if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }

        List<GroupOrganizationAccount> groupOrganizationAccounts = new ArrayList<>();
        // Entries missing either a group id or an account id, as null or empty text, are skipped
        // silently rather than failing the request.
        for(GroupOrganizationAccountModel groupOrganizationAccountModel : groupOrganizationAccountSaveRequest.getGroupOrganizatonAccounts()) {
            String groupId = groupOrganizationAccountModel.getGroupId();
            String accountId = groupOrganizationAccountModel.getAccountId();
            if (groupId == null || groupId.isEmpty() || accountId == null || accountId.isEmpty()) {
                continue;
            }
            GroupOrganizationAccount groupOrganizationAccount = new GroupOrganizationAccount();
            // The new entity refers to the group, the organization and the account by id alone.
            // The organization always comes from the path, whatever the request body says.
            groupOrganizationAccount.setGroup(new Group(groupId));
            groupOrganizationAccount.setOrganization(new Organization(organizationId));
            groupOrganizationAccount.setAccount(new Account(accountId));
            groupOrganizationAccounts.add(groupOrganizationAccount);
        }

        // Passes the path's organization id and the filtered list, which may be empty when every
        // entry was skipped, to the service.
        groupOrganizationAccountService.relateGroupOrganizationAccountsByOrganization(organizationId, groupOrganizationAccounts);

        // The response carries a message key, not the saved records.
        GroupOrganizationAccountSaveResponseData data = GroupOrganizationAccountSaveResponseData.of("info.GroupOrganizationAccount.save.success");
        return new DefaultApiResponse<>(data);
    }

    /**
     * 根据组织机构Id、岗位Id保存人员
     * @return GroupOrganizationAccountSaveResponseData
     */
    @ApiOperation(tags = {"PostAdmin"}, value = "根据组织机构Id、岗位Id保存人员", nickname = "saveAccountsByOrganizationPost", notes = "根据组织机构Id、岗位Id保存人员")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "groupId", value = "岗位（用户组）ID", required = true, dataType = "string", paramType = "path"),
    })
    @PostMapping(path = {"/organizationId/{organizationId}/group/{groupId}/accounts"}, produces = "application/json")
    public DefaultApiResponse<GroupOrganizationAccountSaveResponseData> saveAccountsByOrganizationPost(
            @PathVariable("organizationId") String organizationId,
            @PathVariable("groupId") String groupId,
            @RequestBody GroupOrganizationAccountSaveRequest groupOrganizationAccountSaveRequest
    ) {
        // The organization must exist and not be deleted. The groupId from the path gets no such
        // check in this method.
        Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        } else if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }

        List<GroupOrganizationAccount> groupOrganizationAccounts = new ArrayList<>();
        for(GroupOrganizationAccountModel groupOrganizationAccountModel : groupOrganizationAccountSaveRequest.getGroupOrganizatonAccounts()) {
            // Only the account id is required here. Any group id in the request entries is
            // ignored, because every entity uses the path's groupId.
            String accountId = groupOrganizationAccountModel.getAccountId();
            if (accountId == null || accountId.isEmpty()) {
                continue;
            }
            GroupOrganizationAccount groupOrganizationAccount = new GroupOrganizationAccount();
            groupOrganizationAccount.setGroup(new Group(groupId));
            groupOrganizationAccount.setOrganization(new Organization(organizationId));
            groupOrganizationAccount.setAccount(new Account(accountId));
            groupOrganizationAccounts.add(groupOrganizationAccount);
        }

        // Passes the organization id, the group id and the built list, possibly empty, to the
        // service in one call.
        groupOrganizationAccountService.relateGroupOrganizationAccountsByOrganizationGroup(organizationId, groupId, groupOrganizationAccounts);

        GroupOrganizationAccountSaveResponseData data = GroupOrganizationAccountSaveResponseData.of("info.GroupOrganizationAccount.save.success");
        return new DefaultApiResponse<>(data);
    }

}
