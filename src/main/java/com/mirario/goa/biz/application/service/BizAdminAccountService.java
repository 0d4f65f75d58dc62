/*
 * Limits account administration to the organizations that the logged-in account can manage through
 * a given application role. listManOrganizationOfAccountRole resolves the caller from UserContext
 * and asks BizRoleService for the role's group ids. It then loads the caller's
 * group-organization-account rows for those groups and collects the distinct organizations. The
 * other three methods take such an organization list, expand each entry to its whole subtree of
 * ids through OrganizationRepository, and use the ids either as a query filter for paging and
 * counting or as a permission check before a password change.
 */
package com.mirario.goa.biz.application.service;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.transmit.user.UserContext;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.user.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BizAdminAccountService {
    @Autowired
    private AccountRepository accountRepository;

    @Autowired
    private OrganizationRepository organizationRepository;

    @Autowired
    private GroupOrganizationAccountRepository groupOrganizationAccountRepository;

    @Autowired
    private BizRoleService bizRoleService;

    @Autowired
    private UserService userService;

    /**
     * The caller's account is checked first: a missing account, a missing user or a deleted flag
     * each raise GoaBaseException, so an unusable login never gets an organization list.
     */
    public List<Organization> listManOrganizationOfAccountRole(String applicationId, String rolecode) {

        // 0、获取登录人账号信息
        String accountName = UserContext.getUsername();
        Account manAccount = accountRepository.findByAccountName(accountName);
        if(manAccount == null) {
            throw new GoaBaseException("Man Account is not exist.");
        }
        if(manAccount.getUser() == null) {
            throw new GoaBaseException("Man Account's user is not exist.");
        }
        if(manAccount.isDeleted()) {
            throw new GoaBaseException("Man Account is deleted.");
        }
        String manAccountId = manAccount.getId();

        // 1、查询登录人所授权的角色的用户组/岗位groupIds
        List<String> groupIds = bizRoleService.loadGroupIdsByApplicationRole(applicationId, rolecode);
        // A null or empty result from the role service is replaced by a single placeholder id, so
        // the groupIds filter always receives a non-empty array.
        if(groupIds == null || groupIds.size() <= 0) {
            groupIds = new ArrayList<>();
            groupIds.add("empty-list");
        }

        // 2、查询登录人所授权的角色的用户组/岗位-用户 GroupOrganizationAccount
        Map<String, Object> querys = new HashMap<>();
        // The rows are filtered by the caller's account id, the role's group ids and a groupState
        // of 1; how these keys are matched is up to the repository query.
        querys.put("accountId", manAccountId);
        querys.put("groupIds", groupIds.toArray(new String[0]));
        querys.put("groupState", 1);
        List<GroupOrganizationAccount> groupOrganizationAccounts = groupOrganizationAccountRepository.getGroupOrganizationAccountList(querys);

        // 3、根据GroupOrganizationAccount设置可管理的组织机构范围（根据用户组/岗位或授权设置的组织进行过滤）
        Map<String, Organization> manOrganizationMap = new LinkedHashMap<>();
        for(GroupOrganizationAccount groupOrganizationAccount : groupOrganizationAccounts) {
            // 将账号的组织放入可管理组织列表
            String key = String.format("__%s__", groupOrganizationAccount.getOrganization().getId());
            if(manOrganizationMap.containsKey(key)) {
                continue;
            } else {
                manOrganizationMap.put(key, groupOrganizationAccount.getOrganization());
            }
        }

        List<Organization> manOrganizations = new ArrayList<>(manOrganizationMap.values());        return manOrganizations;
    }

    /**
     * Each managed organization is expanded to itself plus its descendants, and the ids are
     * written into the caller's querys map under "organizationIds", replacing any earlier value.
     * The page query therefore only sees accounts inside those subtrees. An empty manOrganizations
     * list produces an empty id array.
     */
    public PageModel<Map> getAccountPage4Biz(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, List<Organization> manOrganizations) {
        // 收集可管理组织机构及其所有下级组织机构的id，作为查询条件
        List<String> manOrganizationIds = new ArrayList<>();
        for(Organization o: manOrganizations) {
            String organizationId = o.getId();
            List<String> idList = new ArrayList<>();
            // A new empty list is passed in and the returned list is the one used, so ids from one
            // organization never leak into the next iteration's list.
            idList = organizationRepository.getAllSubIdListByParentId(idList, organizationId);
            manOrganizationIds.addAll(idList);
        }
        querys.put("organizationIds", manOrganizationIds.toArray(new String[0]));

        // 查询列表
        PageModel<Map> pageModel = accountRepository.getAccountPage4Biz(querys, orders, pageIndex, pageSize, true);
        return pageModel;
    }

    /**
     * The subtree expansion is the same as in getAccountPage4Biz, so the count and the page are
     * computed over the same organization filter when given the same manOrganizations.
     */
    public int getAccountTotalCount4Biz(Map<String, Object> querys, List<Organization> manOrganizations) {
        // 收集可管理组织机构及其所有下级组织机构的id，作为查询条件
        List<String> manOrganizationIds = new ArrayList<>();
        for(Organization o: manOrganizations) {
            String organizationId = o.getId();
            List<String> idList = new ArrayList<>();
            idList = organizationRepository.getAllSubIdListByParentId(idList, organizationId);
            manOrganizationIds.addAll(idList);
        }
        querys.put("organizationIds", manOrganizationIds.toArray(new String[0]));

        // 查询列表总数
        int totalCount = accountRepository.getAccountTotalCount4Biz(querys);
        return totalCount;
    }

    /**
     * Changes a password only for an account inside the caller's managed subtrees. Example: if the
     * caller manages A, and A has a child B, an account in B passes and its user's password is
     * updated through UserService; an account outside A's subtree gets GoaBaseException.
     */
    public void updatePassword(String id, String passWord, List<Organization> manOrganizations) {
        // 收集可管理组织机构及其所有下级组织机构的id
        List<String> manOrganizationIds = new ArrayList<>();
        for(Organization o: manOrganizations) {
            String organizationId = o.getId();
            List<String> idList = new ArrayList<>();
            idList = organizationRepository.getAllSubIdListByParentId(idList, organizationId);
            manOrganizationIds.addAll(idList);
        }

        Account account = accountRepository.findByKey(Account.class, id);
        if(account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if(account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if(account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }
        // An account with no organization is always rejected, even if the caller manages every
        // organization.
        if(account.getOrganization() != null && manOrganizationIds.contains(account.getOrganization().getId())) {
            String userId = account.getUser().getId();
            userService.updatePassword(userId, passWord);
            return;
        } else {
            throw new GoaBaseException("Man Account has no right to update Account's passWord.");
        }
    }

}
