/*
 * Replaces the stored group-management rules of one user group with the list the caller supplies,
 * all in one transaction. Stored rules are indexed by a "groupId__canManGroupId" key, with "all"
 * used when a rule has no managed group. Each incoming rule then updates the matching stored rule
 * or is saved as a new one. Stored rules left unmatched are physically deleted, and a
 * GroupMangroupRuleUpdatedEvent carrying the group id is published at the end.
 */
package com.mirario.goa.post.service;

import com.mirario.goa.common.event.GroupMangroupRuleUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.post.domain.GroupMangroupRule;
import com.mirario.goa.post.dto.GroupMangroupRulesModel;
import com.mirario.goa.post.repo.GroupMangroupRuleRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GroupMangroupRuleService {
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    
    @Autowired
    private GroupRepository groupRepository;
    @Autowired
    private GroupMangroupRuleRepository groupMangroupRuleRepository;
    
    /**
     * Paging and filtering are left entirely to the repository; the query map, loadAll flag and
     * page arguments are passed through unchanged.
     */
    public PageModel<Map> getGroupMangroupRulePage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
        return groupMangroupRuleRepository.getGroupMangroupRulePage(querys, loadAll, pageIndex, pageSize);
    }
    
    /**
     * A blank groupId or an unknown group raises GoaValidateException before any rule is read or
     * written. A null or empty mangroupRules list deletes every stored rule of the group.
     */
    @Transactional
    public void relateGroupMangroupRules(String groupId, List<GroupMangroupRulesModel.MangroupRule> mangroupRules) {
        
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组Id不能为空");
        }
        
        Group group = groupRepository.selectById(groupId);
        if (group == null) {
            throw new GoaValidateException("用户组不存在");
        }
        
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupId", groupId);
        List<GroupMangroupRule> groupMangroupRuleList = groupMangroupRuleRepository.getGroupMangroupRuleList(querys);
        
        Map<String, GroupMangroupRule> groupMangroupRuleMap = new HashMap<>();
        if (groupMangroupRuleList != null && groupMangroupRuleList.size() > 0) {
            // 遍历该用户组已有的管理规则
            for (GroupMangroupRule groupMangroupRule : groupMangroupRuleList) {
                // Rules without a managed group are keyed with "all", the same token incoming
                // includeAll rules use, so the two match.
                String canManGroupId = "";
                if (groupMangroupRule.getCanManGroup() == null) {// 包含“所有的用户组”
                    canManGroupId = "all";
                } else {
                    canManGroupId = groupMangroupRule.getCanManGroup().getId();
                }
                // Keys look like "g1__g2" or "g1__all", the same format built for incoming rules
                // below.
                String key = String.format("%s__%s", groupMangroupRule.getGroup().getId(), canManGroupId);
                groupMangroupRuleMap.put(key, groupMangroupRule);
            }
        }
        
        if (mangroupRules != null && mangroupRules.size() > 0) {
            // 遍历参数
            for (GroupMangroupRulesModel.MangroupRule mangroupRule : mangroupRules) {
                boolean includeAll = Boolean.TRUE.equals(mangroupRule.getIncludeAll()); // 包含“所有的用户组”
                boolean includeSelf = Boolean.TRUE.equals(mangroupRule.getIncludeSelf()); // 包含“用户组自身”
                boolean excludeSelf = Boolean.TRUE.equals(mangroupRule.getExcludeSelf()); // 排除“用户组自身”
                
                String canManGroupId = mangroupRule.getCanManGroupId();
                // An includeAll rule ignores canManGroupId and clears both self flags, so it has
                // no per-group include or exclude meaning.
                if (includeAll) {// 包含所有组的
                    canManGroupId = "all";
                    includeSelf = false;
                    excludeSelf = false;
                }
                String key = String.format("%s__%s", groupId, canManGroupId);
                if (!groupMangroupRuleMap.containsKey(key)) {
                    Group canManGroup = null;
                    // The managed group is looked up only for new rules that are not includeAll.
                    // An id that matches no group drops the rule without an error, and that rule
                    // is not saved.
                    if (!includeAll) {
                        canManGroup = groupRepository.selectById(canManGroupId);
                        if (canManGroup == null) {// canManGroup参数错误，则跳过
                            continue;
                        }
                    }
                    
                    GroupMangroupRule groupMangroupRule = new GroupMangroupRule();
                    groupMangroupRule.setGroup(group);
                    groupMangroupRule.setCanManGroup(canManGroup);
                    groupMangroupRule.setIncludeAll(includeAll);
                    groupMangroupRule.setIncludeSelf(includeSelf);
                    groupMangroupRule.setExcludeSelf(excludeSelf);
                    groupMangroupRuleRepository.save(groupMangroupRule);
                } else {
                    // A matched rule gets only its three flags rewritten; its group and managed
                    // group stay as stored.
                    GroupMangroupRule groupMangroupRule = groupMangroupRuleMap.get(key);
                    groupMangroupRule.setIncludeAll(includeAll);
                    groupMangroupRule.setIncludeSelf(includeSelf);
                    groupMangroupRule.setExcludeSelf(excludeSelf);
                    groupMangroupRuleRepository.update(groupMangroupRule);
                    
                    // Removing the matched entry marks it as kept, so the cleanup loop below
                    // deletes only the rules that are absent from the new list.
                    groupMangroupRuleMap.remove(key);
                }
            }
        }
        // Example: stored rules g1__g2 and g1__all with input [g2 includeSelf] update g1__g2 and
        // delete g1__all here.
        for (GroupMangroupRule groupMangroupRule : groupMangroupRuleMap.values()) {
            groupMangroupRuleRepository.deletePhysics(groupMangroupRule);
        }
        
        // 发送用户组权限设置更新的通知事件
        applicationEventPublisher.publishEvent(new GroupMangroupRuleUpdatedEvent(groupId));
    }

}
