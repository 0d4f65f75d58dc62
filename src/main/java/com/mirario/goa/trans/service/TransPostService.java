/*
 * Links an account to a group under an organization, and removes such links, for requests that
 * name the group and organization by code and the account by name. Both public methods first
 * resolve those three keys to entities and stop with a GoaBaseException on the first one that is
 * missing. Saving then makes sure the group has a rule for the organization with includeSelf on.
 * It publishes a GroupOrganizationRuleUpdatedEvent for the group, then adds the link through
 * GroupOrganizationAccountService only if it is absent. Each method runs in one transaction.
 */
package com.mirario.goa.trans.service;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.event.GroupOrganizationRuleUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.domain.GroupOrganizationRule;
import com.mirario.goa.post.repo.GroupOrganizationRuleRepository;
import com.mirario.goa.post.service.GroupOrganizationAccountService;
import com.mirario.goa.trans.model.TransGroupOrganizationAccountModel;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class TransPostService {

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    
    @Autowired
    private GroupRepository groupRepository;

    @Autowired
    private OrganizationRepository organizationRepository;

    @Autowired
    private AccountRepository accountRepository;

    @Autowired
    private GroupOrganizationRuleRepository groupOrganizationRuleRepository;

    @Autowired
    private GroupOrganizationAccountService groupOrganizationAccountService;

    /**
     * 分组人员新增/更新
     * 
     * @param groupOrganizationAccountTransModel 分组编码+组织编码+账户名
     * @return 已存在的分组人员关联信息，新增时为 null
     */
    @Transactional
    public GroupOrganizationAccount saveOrUpdateGroupOrganizationAccount(TransGroupOrganizationAccountModel groupOrganizationAccountTransModel) {
        // 验证关联信息
        Group group = groupRepository.selectByCode(groupOrganizationAccountTransModel.getGroupCode());
        if (group == null) {
            throw new GoaBaseException("Group not exist");
        }

        Organization organization = organizationRepository.findByCode(groupOrganizationAccountTransModel.getOrganizationCode());
        if (organization == null) {
            throw new GoaBaseException("Organization not exist");
        }

        Account account = accountRepository.findByAccountName(groupOrganizationAccountTransModel.getAccountName());
        if (account == null) {
            throw new GoaBaseException("Account not exist");
        }
        // The ids, not the entities, key the rule and link lookups below; the entities are still
        // needed to build a new rule or link.
        String groupId = group.getId();
        String organizationId = organization.getId();
        String accountId = account.getId();

        // 关联关系校验、新增
        // 1.查询该分组下是否存在该组织的相关规则
        // 1.1 如果不存在，则新增规则（包括本级）
        // 1.2 如果存在，则设置为包括本级
        GroupOrganizationRule groupOrganizationRule =
                groupOrganizationRuleRepository.getGroupOrganizationRule(groupId, organizationId);
        // A new rule turns on only includeSelf, with every include and exclude flag for
        // sub-organizations off, so it covers the organization itself and none of its children.
        if (groupOrganizationRule == null) {
            groupOrganizationRule = new GroupOrganizationRule();
            groupOrganizationRule.setGroup(group);
            groupOrganizationRule.setOrganization(organization);
            groupOrganizationRule.setIncludeSelf(true);
            groupOrganizationRule.setIncludeDirectSub(false);
            groupOrganizationRule.setIncludeAllSub(false);
            groupOrganizationRule.setExcludeSelf(false);
            groupOrganizationRule.setExcludeDirectSub(false);
            groupOrganizationRule.setExcludeAllSub(false);
            groupOrganizationRuleRepository.save(groupOrganizationRule);
        } else {
            // An existing rule keeps its other include and exclude flags; only includeSelf is
            // forced on, and it is written back even when it was already true.
            groupOrganizationRule.setIncludeSelf(true);
            groupOrganizationRuleRepository.update(groupOrganizationRule);
        }

        // 发布事件
        applicationEventPublisher.publishEvent(new GroupOrganizationRuleUpdatedEvent(groupId));

        // 判断是否已存在分组人员关联信息
        GroupOrganizationAccount groupOrganizationAccount =
                groupOrganizationAccountService.getGroupOrganizationAccount(groupId, organizationId, accountId);
        // The link is added only when the lookup found none, so repeating the same request leaves
        // one link.
        if (groupOrganizationAccount == null) {
            groupOrganizationAccountService.addGroupOrganizationAccount(group, organization, account, "AUTO");
        }

        // The caller can tell the cases apart by this value: a non-null result means nothing new
        // was inserted; null means a link was just added.
        return groupOrganizationAccount;
    }

    /**
     * 分组人员删除
     * @param groupOrganizationAccountTransModel 分组编码+组织编码+账户名
     */
    @Transactional
    public void removeGroupOrganizationAccount(TransGroupOrganizationAccountModel groupOrganizationAccountTransModel) {
        // 验证关联信息
        Group group = groupRepository.selectByCode(groupOrganizationAccountTransModel.getGroupCode());
        // Validation runs in the same order as in the save method, so the same request fails on
        // the same missing key in both.
        if (group == null) {
            throw new GoaBaseException("Group not exist");
        }

        Organization organization = organizationRepository.findByCode(groupOrganizationAccountTransModel.getOrganizationCode());
        if (organization == null) {
            throw new GoaBaseException("Organization not exist");
        }

        Account account = accountRepository.findByAccountName(groupOrganizationAccountTransModel.getAccountName());
        if (account == null) {
            throw new GoaBaseException("Account not exist");
        }
        String groupId = group.getId();
        String organizationId = organization.getId();
        String accountId = account.getId();

        // 查询分组人员关联信息
        GroupOrganizationAccount groupOrganizationAccount =
                groupOrganizationAccountService.getGroupOrganizationAccount(groupId, organizationId, accountId);

        // Whatever the lookup returned, found or not, is passed on to the delete call as it is.
        groupOrganizationAccountService.delGroupOrganizationAccount(groupOrganizationAccount);
    }
}
