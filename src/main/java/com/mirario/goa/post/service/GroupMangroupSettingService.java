/*
 * Recomputes the concrete (group, managed group) setting pairs of a group from its stored
 * management rules. The rules are folded into an include set and an exclude set of managed-group
 * ids. The stored settings are then reconciled so that exactly the include set minus the exclude
 * set remains: missing pairs are saved and the rest are deleted. renewGroupMangroupSetting repeats
 * this for every non-deleted group, and deleteGroupMangroupSettingByGroupId removes both the
 * settings and the rules of a group.
 */
package com.mirario.goa.post.service;

import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.post.domain.GroupMangroupRule;
import com.mirario.goa.post.domain.GroupMangroupSetting;
import com.mirario.goa.post.repo.GroupMangroupRuleRepository;
import com.mirario.goa.post.repo.GroupMangroupSettingRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupMangroupSettingService {
    @Autowired
    private GroupMangroupSettingRepository groupMangroupSettingRepository;
    @Autowired
    private GroupRepository groupRepository;
    @Autowired
    private GroupMangroupRuleRepository groupMangroupRuleRepository;
    
    /**
     * 重新配置用户组管理设置，谨慎操作
     * 
     * 谨慎采用，采用会清除原有数据，并重新设置
     */
    @Transactional
    public void renewGroupMangroupSetting() {
        // 逐个组重新配置
        Map<String, Object> mapBean = new HashMap<>();
        mapBean.put("deleted", false);
        List<Group> groups = groupRepository.selectList(mapBean, null);
        
        for (Group group : groups) {
            // The call goes straight to this instance, not through a Spring proxy, so the
            // per-group work runs inside this method's transaction, and an exception for one group
            // rolls back all groups.
            renewGroupMangroupSettingByGroupId(group.getId());
        }
    }
    
    /**
     * 重新配置用户组管理设置，谨慎操作
     * 
     * 谨慎采用，采用会清除原有数据，并重新设置
     * @param groupId
     */
    @Transactional
    public void renewGroupMangroupSettingByGroupId(String groupId) {
        // 根据用户组管理规则进行计算
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupId", groupId);
        List<GroupMangroupRule> groupMangroupRuleList = groupMangroupRuleRepository.getGroupMangroupRuleList(querys);

        // <用户组管理设置>结果集合
        Set<String> includeCanManGroupIds = new HashSet<>();
        Set<String> excludeCanManGroupIds = new HashSet<>();

        // An includeAll rule adds every non-deleted group. Otherwise the managed group goes into
        // the include set if includeSelf is set and into the exclude set if excludeSelf is set. A
        // rule with neither flag, or with no managed group, adds nothing.
        for (GroupMangroupRule groupMangroupRule : groupMangroupRuleList) {
            if (groupMangroupRule.getIncludeAll()) {
                // 包含所有的用户组
                Map<String, Object> mapBean = new HashMap<>();
                mapBean.put("deleted", false);
                List<Group> canManGroups = groupRepository.selectList(mapBean, null);
                
                for (Group canManGroup : canManGroups) {
                    includeCanManGroupIds.add(canManGroup.getId());
                }
            } else {
                if (groupMangroupRule.getCanManGroup() != null) {
                    String ruleCanManGroupId = groupMangroupRule.getCanManGroup().getId();
                    if (groupMangroupRule.getIncludeSelf()) {
                        // 包含用户组自身
                        includeCanManGroupIds.add(ruleCanManGroupId);
                    }
                    if (groupMangroupRule.getExcludeSelf()) {
                        // 排除用户组自身
                        excludeCanManGroupIds.add(ruleCanManGroupId);
                    }
                }
            }
        }
        
        // With only exclusions, the include set becomes every non-deleted group so that the
        // exclusions remove entries from all; e.g. a lone excludeSelf rule for g3 yields settings
        // for every group except g3.
        if (includeCanManGroupIds.isEmpty() && excludeCanManGroupIds.size() > 0) {
            // 仅有排除时，则按包含所有的用户组考虑
            Map<String, Object> mapBean = new HashMap<>();
            mapBean.put("deleted", false);
            List<Group> canManGroups = groupRepository.selectList(mapBean, null);
            
            for (Group canManGroup : canManGroups) {
                includeCanManGroupIds.add(canManGroup.getId());
            }
        }
        
        // 用户组现有的用户组管理设置
        Map<String, Object> groupMangroupSettingQuerys = new HashMap<>();
        groupMangroupSettingQuerys.put("groupId", groupId);
        
        List<GroupMangroupSetting> groupMangroupSettingList = groupMangroupSettingRepository.getGroupMangroupSettingList(
            groupMangroupSettingQuerys);
        // Stored settings are keyed in the same "groupId__canManGroupId" form so they can be
        // matched against the included ids.
        Map<String, GroupMangroupSetting> groupMangroupSettingMap = new HashMap<>();
        for (GroupMangroupSetting groupMangroupSetting : groupMangroupSettingList) {
            String key = String.format("%s__%s", groupMangroupSetting.getGroup().getId(), groupMangroupSetting.getCanManGroup().getId());
            groupMangroupSettingMap.put(key, groupMangroupSetting);
        }
        // 遍历结果集合，逐条校验已有的用户组管理设置
        for (String canManGroupId : includeCanManGroupIds) {
            String key = String.format("%s__%s", groupId, canManGroupId);
            
            // New and excluded is skipped, new and included is saved, stored and excluded is
            // deleted, stored and included is kept.
            if (!groupMangroupSettingMap.containsKey(key)) {
                if (excludeCanManGroupIds.contains(canManGroupId)) {
                    // 无用户组管理设置，且排除，则跳过
                } else {
                    // 无用户组管理设置，且包含，则新增用户组管理设置
                    GroupMangroupSetting groupMangroupSetting = new GroupMangroupSetting();
                    // Only the ids are set on these Group objects; the groups themselves are not
                    // loaded.
                    groupMangroupSetting.setGroup(new Group(groupId));
                    groupMangroupSetting.setCanManGroup(new Group(canManGroupId));
                    groupMangroupSettingRepository.save(groupMangroupSetting);
                }
            } else {
                if (excludeCanManGroupIds.contains(canManGroupId)) {
                    // 有用户组管理设置，且排除，则删除用户组管理设置
                    GroupMangroupSetting groupMangroupSetting = groupMangroupSettingMap.get(key);
                    groupMangroupSettingRepository.delete(groupMangroupSetting);
                }
                // The entry is removed in both stored cases, so a setting already deleted above is
                // not deleted again by the final loop.
                groupMangroupSettingMap.remove(key);
            }
        }
        
        // 删除<包含、排除>都不设置则默认为排除
        for (GroupMangroupSetting groupMangroupSetting : groupMangroupSettingMap.values()) {
            // Any entry left in the map has an id outside the include set. Example: rules g2
            // includeSelf and g3 excludeSelf, with g2 and g4 stored, give include {g2} and exclude
            // {g3}, so g2 is kept and g4 is deleted here.
            groupMangroupSettingRepository.delete(groupMangroupSetting);
        }

    }

    /**
     * 暂不采用
     * @param canManGroupId
     */
    @Deprecated
    @Transactional
    public void renewGroupMangroupSettingByCanManGroupId(String canManGroupId) {
        
    }
    
    /**
     * Settings are deleted before rules, each list handed to the repository's delete as an array;
     * an empty list becomes an empty array. No rule-updated event is published here.
     */
    @Transactional
    public void deleteGroupMangroupSettingByGroupId(String groupId) {
        // 删除用户组管理设置
        Map<String, Object> groupMangroupSettingQuerys = new HashMap<>();
        groupMangroupSettingQuerys.put("groupId", groupId);
        
        List<GroupMangroupSetting> groupMangroupSettingList = groupMangroupSettingRepository.getGroupMangroupSettingList(
            groupMangroupSettingQuerys);
        groupMangroupSettingRepository.delete(groupMangroupSettingList.toArray(new GroupMangroupSetting[0]));
        
        // 删除用户组管理规则
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupId", groupId);
        List<GroupMangroupRule> groupMangroupRuleList = groupMangroupRuleRepository.getGroupMangroupRuleList(querys);
        groupMangroupRuleRepository.delete(groupMangroupRuleList.toArray(new GroupMangroupRule[0]));
    }

}
