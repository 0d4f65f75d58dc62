/*
 * Maintains links between a group, an organization and an account, and publishes events whenever a
 * link is saved or removed. The sync methods share one pattern. They load the current links into a
 * map keyed groupId__organizationId__accountId and walk the requested links, adding the ones the
 * map lacks. A full sync removes matched keys so that the leftovers can be deleted, while the
 * incremental sync deletes only listed ids. Every add goes through addGroupOrganizationAccount and
 * most deletes go through delGroupOrganizationAccount, so log, add/delete and account-group events
 * stay paired with the repository writes. Spreadsheet import checks each row against an
 * organization map from GroupOrganizationRuleService and then reuses the incremental path.
 */
package com.mirario.goa.post.service;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.event.AccountGroupRelatedEvent;
import com.mirario.goa.common.event.GeneralSysLogSaveEvent;
import com.mirario.goa.common.event.GroupOrganizationAccountAddEvent;
import com.mirario.goa.common.event.GroupOrganizationAccountDelEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.domain.GroupOrganizationSetting;
import com.mirario.goa.post.dto.GroupOrganizationAccountXls;
import com.mirario.goa.post.dto.GroupOrganizationAccountsModel;
import com.mirario.goa.post.dto.GroupOrganizationAccountsRelateModel;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.post.repo.GroupOrganizationSettingRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GroupOrganizationAccountService {
    private static final Logger log = LoggerFactory.getLogger(GroupOrganizationAccountService.class);
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    @Autowired
    private GroupRepository groupRepository;
    @Autowired
    private OrganizationRepository organizationRepository;
    @Autowired
    private AccountRepository accountRepository;
    @Autowired
    private GroupOrganizationSettingRepository groupOrganizationSettingRepository;
    @Autowired 
    private GroupOrganizationAccountRepository groupOrganizationAccountRepository;
    /**
     * Supplies the organization map, keyed by organization code, that the import and renew methods
     * read ids and names from.
     */
    @Autowired 
    private GroupOrganizationRuleService groupOrganizationRuleService;

    /**
     * Passes the query map unchanged to the repository; the keys this class itself uses are
     * groupId, organizationId and accountId, alone or combined.
     */
    public List<GroupOrganizationAccount> getGroupOrganizationAccountList(Map<String, Object> querys) {
        return groupOrganizationAccountRepository.getGroupOrganizationAccountList(querys);
    }

    /**
     * Paged count query; the query map, loadAll flag and paging values go to the repository
     * untouched.
     */
    public PageModel<Map> getGroupOrganizationAccountCountPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize){
        return groupOrganizationAccountRepository.getGroupOrganizationAccountCountPage(querys, loadAll, pageIndex, pageSize);
    }

    /**
     * Paged list of links; all arguments are passed straight to the repository.
     */
    public PageModel<Map> getGroupOrganizationAccountPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
        return groupOrganizationAccountRepository.getGroupOrganizationAccountPage(querys, loadAll, pageIndex, pageSize);
    }

    /**
     * Paged account view; all arguments are passed straight to the repository.
     */
    public PageModel<Map> getGroupOrganizationAccounts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
        return groupOrganizationAccountRepository.getGroupOrganizationAccounts(querys, loadAll, pageIndex, pageSize);
    }

    /**
     * Applies an incremental change to one group. Each entry names an organization plus account
     * ids to add and to remove, and accounts not mentioned are left untouched. Throws
     * GoaValidateException for a blank id, an unknown group or a group flagged as data-center
     * sourced.
     */
    @Transactional
    public void relateGroupOrganizationAccountsRelate(String groupId, List<GroupOrganizationAccountsRelateModel.OrganizationAccountRelate> organizationAccounts) {
        // 校验岗位用户组
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组Id不能为空");
        }
        Group group = groupRepository.selectById(groupId);
        if (group == null) {
            throw new GoaValidateException("用户组不存在");
        }
        // A null flag counts as not data-center sourced; only a true value blocks edits.
        if (group.getIsDataCenter() != null && group.getIsDataCenter()) {
            throw new GoaValidateException("用户组来源数据中心，不允许修改岗位人员");
        }
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupId", groupId);
        // Snapshot of all current links of the group, taken once before any change and never
        // updated during the loop. So a repeated id in addAccountIds reaches
        // addGroupOrganizationAccount once per occurrence, and an id both added and removed in the
        // same call is only added.
        List<GroupOrganizationAccount> groupOrganizationAccountList = groupOrganizationAccountRepository.getGroupOrganizationAccountList(querys);
        
        Map<String, GroupOrganizationAccount> groupOrganizationAccountMap = new HashMap<>();
        if (groupOrganizationAccountList != null && groupOrganizationAccountList.size() > 0) {
            for (GroupOrganizationAccount groupOrganizationAccount : groupOrganizationAccountList) {
                // Key example: group g1, organization o1, account a1 gives g1__o1__a1; the request
                // side builds the same format so the lookups match.
                String key = String.format("%s__%s__%s", groupOrganizationAccount.getGroup().getId(),
                        groupOrganizationAccount.getOrganization().getId(), groupOrganizationAccount.getAccount().getId());
                groupOrganizationAccountMap.put(key, groupOrganizationAccount);
            }
        }

        if (organizationAccounts != null && organizationAccounts.size() > 0) {
            for (GroupOrganizationAccountsRelateModel.OrganizationAccountRelate organizationAccount : organizationAccounts) {
                String organizationId = organizationAccount.getOrganizationId();
                String[] addAccountIds = organizationAccount.getAddAccountIds();
                if (addAccountIds != null && addAccountIds.length > 0) {
                    for (String addAccountId : addAccountIds) {
                        String key = String.format("%s__%s__%s", groupId, organizationId, addAccountId);
                        if (!groupOrganizationAccountMap.containsKey(key)) {
                            // An organization or account id that does not resolve is skipped
                            // silently instead of failing the whole request.
                            Organization organization = organizationRepository.findByKey(
                                    Organization.class, organizationId);
                            Account account = accountRepository.findByKey(Account.class, addAccountId);
                            if (organization != null && account != null) {
                                addGroupOrganizationAccount(group, organization, account, "MANUAL");
                            }
                        }
                    }
                }
                String[] delAccountIds = organizationAccount.getDelAccountIds();
                if (delAccountIds != null && delAccountIds.length > 0) {
                    for (String delAccountId : delAccountIds) {
                        String key = String.format("%s__%s__%s", groupId, organizationId, delAccountId);
                        // Deletes only links present in the snapshot; the row is fetched again by
                        // its three ids inside delGroupOrganizationAccount.
                        if (groupOrganizationAccountMap.containsKey(key)) {
                            delGroupOrganizationAccount(groupId, organizationId, delAccountId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the group's whole membership with the given list. Example: existing accounts a1 and
     * a2 under o1 and a request for a2 and a3 under o1. Then a3 is added, a2 is matched and kept,
     * and a1 stays in the map and is deleted. A null or empty list deletes every link of the
     * group.
     */
    @Transactional
    public void relateGroupOrganizationAccounts(String groupId, List<GroupOrganizationAccountsModel.OrganizationAccount> organizationAccounts) {
        // 校验岗位用户组
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组Id不能为空");
        }
        Group group = groupRepository.selectById(groupId);
        if (group == null) {
            throw new GoaValidateException("用户组不存在");
        }
        if (group.getIsDataCenter() != null && group.getIsDataCenter()) {
            throw new GoaValidateException("用户组来源数据中心，不允许修改岗位人员");
        }

        Map<String, Object> querys = new HashMap<>();
        querys.put("groupId", groupId);
        List<GroupOrganizationAccount> groupOrganizationAccountList = groupOrganizationAccountRepository
                .getGroupOrganizationAccountList(querys);
        Map<String, GroupOrganizationAccount> groupOrganizationAccountMap = new HashMap<>();
        if (groupOrganizationAccountList != null && groupOrganizationAccountList.size() > 0) {
            for (GroupOrganizationAccount groupOrganizationAccount : groupOrganizationAccountList) {
                
                String key = String.format("%s__%s__%s", groupOrganizationAccount.getGroup().getId(),
                        groupOrganizationAccount.getOrganization().getId(), groupOrganizationAccount.getAccount().getId());
                groupOrganizationAccountMap.put(key, groupOrganizationAccount);
            }
        }
        List<String> accountIds = Lists.newArrayList();
        if (organizationAccounts != null && organizationAccounts.size() > 0) {
            for (GroupOrganizationAccountsModel.OrganizationAccount organizationAccount : organizationAccounts) {
                String organizationId = organizationAccount.getOrganizationId();
                String accountId = organizationAccount.getAccountId();
                String key = String.format("%s__%s__%s", groupId, organizationId, accountId);
                if (!groupOrganizationAccountMap.containsKey(key)) {
                    Organization organization = organizationRepository
                            .findByKey(Organization.class, organizationId);
                    Account account = accountRepository.findByKey(Account.class, accountId);
                    if (organization != null && account != null) {
                        accountIds.add(accountId);
                        addGroupOrganizationAccount(group, organization, account, "MANUAL");
                    }
                } else {
                    // Removing the matched key marks the existing link as kept; whatever remains
                    // in the map after the loop is what the request no longer contains.
                    groupOrganizationAccountMap.remove(key);
                }
            }
        }

        // Deletion runs after all adds, so the published events show the additions first and the
        // removals after them.
        for (GroupOrganizationAccount groupOrganizationAccount : groupOrganizationAccountMap.values()) {
            delGroupOrganizationAccount(groupOrganizationAccount);
        }
    }

    

    /**
     * Looks up one link by its three ids; the three-id delete overload relies on the same
     * repository call.
     */
    public GroupOrganizationAccount getGroupOrganizationAccount(String groupId, String organizationId,
            String accountId) {
        return groupOrganizationAccountRepository.getGroupOrganizationAccount(groupId, organizationId, accountId);
    }

    /**
     * Saves a new link with the given preserve mode and then publishes three events in order: a
     * log entry, an add event carrying the id and a JSON copy of the link, and an account-group
     * relation event with action add. No duplicate check is made here, so every caller tests its
     * snapshot first.
     */
    @Transactional
    public void addGroupOrganizationAccount(Group group, Organization organization, Account account,
            String preserveMode) {
        GroupOrganizationAccount groupOrganizationAccount = new GroupOrganizationAccount();
        groupOrganizationAccount.setGroup(group);
        groupOrganizationAccount.setOrganization(organization);
        groupOrganizationAccount.setAccount(account);
        groupOrganizationAccount.setPreserveMode(preserveMode);
        groupOrganizationAccountRepository.save(groupOrganizationAccount);
        applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent(
                "添加岗位用户组帐号【" + group.getName() + "，" + organization.getName() + "，" + account.getAccountName() + "】"));

        // Built after save, so the event reflects the link as the repository left it, including
        // its id.
        applicationEventPublisher.publishEvent(new GroupOrganizationAccountAddEvent(groupOrganizationAccount.getId(),
                JSONObject.toJSONString(groupOrganizationAccount)));

        AccountGroupRelatedEvent e = new AccountGroupRelatedEvent(groupOrganizationAccount.getAccount().getId(),
                groupOrganizationAccount.getGroup().getId(), "add",
                JSONObject.toJSONString(groupOrganizationAccount));
        applicationEventPublisher.publishEvent(e);
    }

    @Transactional
    public void delGroupOrganizationAccount(String groupId, String organizationId, String accountId) {
        GroupOrganizationAccount groupOrganizationAccount = groupOrganizationAccountRepository
                .getGroupOrganizationAccount(groupId, organizationId, accountId);
        delGroupOrganizationAccount(groupOrganizationAccount);
    }

    @Transactional
    public void delGroupOrganizationAccount(GroupOrganizationAccount groupOrganizationAccount) {
        if (groupOrganizationAccount != null) {
            groupOrganizationAccountRepository.deletePhysics(groupOrganizationAccount);
            applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("移除岗位用户组帐号【"
                    + groupOrganizationAccount.getGroup().getName() + "，"
                    + groupOrganizationAccount.getOrganization().getName() + "，"
                    + groupOrganizationAccount.getAccount().getAccountName() + "】"));

            applicationEventPublisher.publishEvent(new GroupOrganizationAccountDelEvent(
                    groupOrganizationAccount.getId(), JSONObject.toJSONString(groupOrganizationAccount)));

            String groupId = groupOrganizationAccount.getGroup().getId();
            String accountId = groupOrganizationAccount.getAccount().getId();
            // After the delete, looks for any remaining link of the same account in the same group
            // under any organization. The account-group del event fires only when none is left.
            // With links under o1 and o2, removing o1 publishes nothing, and removing o2
            // afterwards publishes it. The query must stay after deletePhysics, or the row being
            // removed would still be counted.
            Map<String, Object> querys = new HashMap<>();
            querys.put("groupId", groupId);
            querys.put("accountId", accountId);

            List<GroupOrganizationAccount> groupOrganizationAccountList = groupOrganizationAccountRepository
                .getGroupOrganizationAccountList(querys);
            log.debug("groupOrganizationAccountList is empty after del? {}", groupOrganizationAccountList == null || groupOrganizationAccountList.isEmpty());
            if (groupOrganizationAccountList == null || groupOrganizationAccountList.isEmpty()) {
                AccountGroupRelatedEvent e = new AccountGroupRelatedEvent(
                    groupOrganizationAccount.getAccount().getId(), groupOrganizationAccount.getGroup().getId(), "del",
                    JSONObject.toJSONString(groupOrganizationAccount));
                applicationEventPublisher.publishEvent(e);
            }
        }
    }

    /**
     * Synchronises every link of one organization, across groups, against the given list. Only the
     * group id and account id of each entry are read; the organization comes from the parameter.
     * Throws GoaValidateException when the organization is unknown.
     */
    @Transactional
    public void relateGroupOrganizationAccountsByOrganization(String organizationId,
            List<GroupOrganizationAccount> groupOrganizatonAccounts) {
        Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
        if (organization == null) {
            throw new GoaValidateException("组织机构不存在");
        }

        // Settings for the organization, queried with null as the second filter. Each becomes a
        // groupId__organizationId key, and a new link is only created where such a setting exists.
        List<GroupOrganizationSetting> groupOrganizationSettingList = groupOrganizationSettingRepository
                .getGroupOrganizationSettingByOrganization(organizationId, null);
        Set<String> groupOrganizationSettingSet = new HashSet<>();
        if (groupOrganizationSettingList != null && groupOrganizationSettingList.size() > 0) {
            for (GroupOrganizationSetting groupOrganizationSetting : groupOrganizationSettingList) {
                String key = String.format("%s__%s", groupOrganizationSetting.getGroup().getId(), groupOrganizationSetting.getOrganization().getId());
                groupOrganizationSettingSet.add(key);
            }
        }

        Map<String, Object> querys = new HashMap<>();
        querys.put("organizationId", organizationId);
        List<GroupOrganizationAccount> groupOrganizationAccountList = groupOrganizationAccountRepository
                .getGroupOrganizationAccountList(querys);
        Map<String, GroupOrganizationAccount> groupOrganizationAccountMap = new HashMap<>();
        if (groupOrganizationAccountList != null && groupOrganizationAccountList.size() > 0) {
            for (GroupOrganizationAccount groupOrganizationAccount : groupOrganizationAccountList) {
                String key = String.format("%s__%s__%s", groupOrganizationAccount.getGroup().getId(),
                        groupOrganizationAccount.getOrganization().getId(), groupOrganizationAccount.getAccount().getId());
                groupOrganizationAccountMap.put(key, groupOrganizationAccount);
            }
        }

        if (groupOrganizatonAccounts != null && groupOrganizatonAccounts.size() > 0) {
            for (GroupOrganizationAccount groupOrganizationAccount : groupOrganizatonAccounts) {
                String groupId = groupOrganizationAccount.getGroup().getId();
                String accountId = groupOrganizationAccount.getAccount().getId();
                // Entries whose group or account cannot be found are skipped, so an existing link
                // for them stays in the map and is deleted at the end.
                Group group = groupRepository.selectById(groupId);
                Account account = accountRepository.findByKey(Account.class, accountId);
                if (group == null || account == null) {
                    continue;
                }

                String key = String.format("%s__%s__%s", groupId, organizationId, accountId);
                // For a data-center sourced group, this branch only removes the key, so an
                // existing link is kept and nothing is ever added.
                if (group.getIsDataCenter() != null && group.getIsDataCenter()) {
                    groupOrganizationAccountMap.remove(key);
                } else if (groupOrganizationAccountMap.containsKey(key)) { 
                    groupOrganizationAccountMap.remove(key);
                } else {
                    String groupOrganizationSettingKey = String.format("%s__%s", groupId, organizationId);
                    // Example: an entry for group g2 and account a5 in organization o1 with no
                    // g2__o1 setting is neither added nor kept.
                    if (groupOrganizationSettingSet.contains(groupOrganizationSettingKey)) {
                        addGroupOrganizationAccount(group, organization, account, "MANUAL");
                    }
                }
            }
        }

        // Leftovers are links of this organization that no entry matched, including links of
        // data-center groups that are absent from the list.
        for (GroupOrganizationAccount groupOrganizationAccount : groupOrganizationAccountMap.values()) {
            delGroupOrganizationAccount(groupOrganizationAccount);
        }
    }

    /**
     * Same full synchronisation narrowed to one group and one organization. The organization, the
     * group and their setting must all exist, and the group must not be data-center sourced.
     * Otherwise GoaValidateException is thrown before anything changes.
     */
    @Transactional
    public void relateGroupOrganizationAccountsByOrganizationGroup(String organizationId, String groupId,
            List<GroupOrganizationAccount> groupOrganizatonAccounts) {
        Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
        if (organization == null) {
            throw new GoaValidateException("组织机构不存在");
        }

        Group group = groupRepository.selectById(groupId);
        if (group == null) {
            throw new GoaValidateException("用户组不存在");
        }

        if (group.getIsDataCenter() != null && group.getIsDataCenter()) {
            throw new GoaValidateException("用户组来源数据中心，不允许修改岗位人员");
        }

        GroupOrganizationSetting groupOrganizationSetting = groupOrganizationSettingRepository.getGroupOrganizationSetting(groupId, organizationId);
        if (groupOrganizationSetting == null || groupOrganizationSetting.getGroup() == null || groupOrganizationSetting.getOrganization() == null) {
            throw new GoaValidateException("用户组-组织机构 设置不存在");
        }

        log.debug("groupOrganizationSetting is {}, group is {}, organization is {}", groupOrganizationSetting, groupOrganizationSetting.getGroup(), groupOrganizationSetting.getOrganization());

        // The set holds one key built from the setting's own group and organization ids; the check
        // below compares it with the parameter ids, so adds happen only when the two agree.
        Set<String> groupOrganizationSettingSet = new HashSet<>();
        String setKey = String.format("%s__%s", groupOrganizationSetting.getGroup().getId(), groupOrganizationSetting.getOrganization().getId());
        groupOrganizationSettingSet.add(setKey);

        Map<String, Object> querys = new HashMap<>();
        querys.put("groupId", groupId);
        querys.put("organizationId", organizationId);
        List<GroupOrganizationAccount> groupOrganizationAccountList = groupOrganizationAccountRepository.getGroupOrganizationAccountList(querys);
        Map<String, GroupOrganizationAccount> groupOrganizationAccountMap = new HashMap<>();
        if (groupOrganizationAccountList != null && groupOrganizationAccountList.size() > 0) {
            for (GroupOrganizationAccount groupOrganizationAccount : groupOrganizationAccountList) {
                String key = String.format("%s__%s__%s", groupOrganizationAccount.getGroup().getId(),
                        groupOrganizationAccount.getOrganization().getId(), groupOrganizationAccount.getAccount().getId());
                groupOrganizationAccountMap.put(key, groupOrganizationAccount);
            }
        }

        if (groupOrganizatonAccounts != null && groupOrganizatonAccounts.size() > 0) {
            for (GroupOrganizationAccount groupOrganizationAccount : groupOrganizatonAccounts) {
                // Only the account id of each entry is read; group and organization come from the
                // parameters.
                String accountId = groupOrganizationAccount.getAccount().getId();

                String key = String.format("%s__%s__%s", groupId, organizationId, accountId);
                if (groupOrganizationAccountMap.containsKey(key)) { 
                    groupOrganizationAccountMap.remove(key);
                } else {
                    String groupOrganizationSettingKey = String.format("%s__%s", groupId, organizationId);
                    if (groupOrganizationSettingSet.contains(groupOrganizationSettingKey)) {
                        // The account is looked up only when a link must be added, and an unknown
                        // id is skipped without error.
                        Account account = accountRepository.findByKey(Account.class, accountId);
                        if (account != null) {
                            addGroupOrganizationAccount(group, organization, account, "MANUAL");
                        }
                    }
                }
            }
        }

        // Links of this group and organization missing from the list are deleted; a null or empty
        // list removes them all.
        for (GroupOrganizationAccount groupOrganizationAccount : groupOrganizationAccountMap.values()) {
            delGroupOrganizationAccount(groupOrganizationAccount);
        }
    }

    @Transactional
    public void deleteByGroupIdAndAccountId(String groupId, String accountId) {
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        }
        if (StringUtils.isBlank(accountId)) {
            throw new GoaValidateException("账号ID不能为空");
        }
        List<Object> params = new ArrayList<>();
        String sql = " DELETE FROM TB_B_GROUP_ORG_ACCOUNT WHERE GROUP_ID = ? AND ACCOUNT_ID = ?";
        params.add(groupId);
        params.add(accountId);
        organizationRepository.excuteSql(sql, params.toArray());
    }


    
    /**
     * Imports spreadsheet rows into the group given by postId and returns the rows that failed,
     * each carrying its error message. An empty result means every row went through. The
     * organization map is fetched once and shared by all rows, and a list with no rows is rejected
     * up front.
     */
    public List<GroupOrganizationAccountXls> importPostOrganizationAccountExcel(String postId, List<GroupOrganizationAccountXls> xlsList) {
        if (xlsList.isEmpty()) {
            throw new GoaValidateException("未读取到Excel中的数据");
        }

        List<GroupOrganizationAccountXls> errorList = new ArrayList<>();
        Map<String, Map> orgCodeMap = groupOrganizationRuleService.groupOrganizationRuleOrganizations(postId, "1");

        for(GroupOrganizationAccountXls xls: xlsList){
            try {
                try{
                    // A failure on one row is recorded and the loop moves on, so one bad row does
                    // not stop the rest of the import.
                    importCreateFuncation(postId, xls, orgCodeMap);
                } catch(GoaBaseException e){
                    xls.setErrorMsg(e.getMessage());
                    errorList.add(xls);
                }
            } catch (GoaBaseException e) {
                if (StringUtils.isBlank(xls.getErrorMsg())) {
                    xls.setErrorMsg(e.getMessage());
                    errorList.add(xls);
                }
            }
        }
        return errorList;
    }
    
    /**
     * Single-row form of the import for callers that hold the organization map themselves. It
     * returns the row with its error message on failure, or null on success.
     */
    public GroupOrganizationAccountXls importGroupOrganizationAccountExcel(String postId, GroupOrganizationAccountXls xls, Map<String, Map> orgCodeMap){
        try {
            try{
                importCreateFuncation(postId, xls, orgCodeMap);
            } catch(GoaBaseException e){
                xls.setErrorMsg(e.getMessage());
                return xls;
            }
        } catch (GoaBaseException e) {
            if (StringUtils.isBlank(xls.getErrorMsg())) {
                xls.setErrorMsg(e.getMessage());
                return xls;
            }
        }
        return null;
    }

    @Transactional
    public void importCreateFuncation(String postId, GroupOrganizationAccountXls xls, Map<String, Map> orgCodeMap){
        if (StringUtils.isBlank(xls.getUserName())) {
            throw new GoaValidateException("姓名不能为空");
        }
        if (StringUtils.isBlank(xls.getAccountName())) {
            throw new GoaValidateException("账号不能为空");
        }
        if (StringUtils.isBlank(xls.getOrganization())) {
            throw new GoaValidateException("岗位部门不能为空");
        }

        String accountName = xls.getAccountName();
        String userName = xls.getUserName();
        Account account = accountRepository.findByAccountName(accountName);
        if (account == null) {
            throw new GoaValidateException("账号不存在");
        }
        // The spreadsheet name must equal the stored user name exactly, including case and
        // spacing.
        if (!(account.getUserName().equals(userName))) {
            throw new GoaValidateException("姓名账号不匹配");
        }
        // The department cell has the form code/name; for example, D01/Finance gives code D01 and
        // name Finance. D01, D01/ (split drops the trailing empty part) and a name that itself
        // contains a slash all fail the length check.
        String[] organizationArr = xls.getOrganization().split("/");
        if (organizationArr.length != 2) {
            throw new GoaValidateException("岗位部门格式错误");
        }
        String orgCode = organizationArr[0];
        String orgName = organizationArr[1];
        // orgCodeMap is keyed by organization code; its values hold the name and id read here and
        // below.
        if (!orgCodeMap.containsKey(orgCode)) {
            throw new GoaValidateException("岗位部门不存在");
        }
        // The name in the cell must equal the stored name for that code; the id from the same
        // entry becomes the organization id of the add request.
        if (!(MapBeanUtils.getString(orgCodeMap.get(orgCode), "name").equals(orgName))) {
            throw new GoaValidateException("岗位部门数据错误");
        }

        GroupOrganizationAccountsRelateModel.OrganizationAccountRelate organizationAccount = new GroupOrganizationAccountsRelateModel.OrganizationAccountRelate();
        organizationAccount.setAddAccountIds(new String[]{account.getId()});
        organizationAccount.setOrganizationId(MapBeanUtils.getString(orgCodeMap.get(orgCode), "id"));
        List<GroupOrganizationAccountsRelateModel.OrganizationAccountRelate> organizationAccounts = new ArrayList<>();
        organizationAccounts.add(organizationAccount);
        
        relateGroupOrganizationAccountsRelate(postId, organizationAccounts);
    }

    
    @Deprecated
    public void renewGroupOrganizationAccountByGroupId(String groupId) {
        // Collects organization ids from the rule service result for the group. It then deletes
        // the group's links under those organizations in one repository call, without going
        // through delGroupOrganizationAccount and its events.
        Map<String, Map> orgCodeMap = groupOrganizationRuleService.groupOrganizationRuleOrganizations(groupId, "-1");
        Set<String> orgIds = new HashSet<>();
        for(Map org: orgCodeMap.values()){
            orgIds.add(MapBeanUtils.getString(org, "id"));
        }
        groupOrganizationAccountRepository.delGroupOrganizationAccountByGroupIdAndOrgIds(groupId, orgIds);
    }

    /**
     * Paged query of an account's posts; all arguments go straight to the repository.
     */
    public PageModel<Map> getAccountPosts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
        return groupOrganizationAccountRepository.getAccountPosts(querys, loadAll, pageIndex, pageSize);
    }

}
