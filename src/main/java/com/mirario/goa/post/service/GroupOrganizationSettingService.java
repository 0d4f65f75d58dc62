/*
 * Keeps each group's stored organization settings in step with the include and exclude rules
 * attached to that group. For one group, the rules are expanded through the organization
 * repository into a set of included and a set of excluded organization ids. The existing setting
 * rows are then reconciled against those sets: missing rows are saved, and duplicates, excluded
 * rows and rows no longer included are deleted. The full refresh runs this per-group
 * reconciliation for every selected group, and the organization-based method reuses the same
 * expansion rule by rule.
 */
package com.mirario.goa.post.service;

import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.organization.constant.OrganizationConstants;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.post.domain.GroupOrganizationRule;
import com.mirario.goa.post.domain.GroupOrganizationSetting;
import com.mirario.goa.post.repo.GroupOrganizationRuleRepository;
import com.mirario.goa.post.repo.GroupOrganizationSettingRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupOrganizationSettingService {

    @Autowired
    private GroupOrganizationSettingRepository groupOrganizationSettingRepository;
    
    @Autowired
    private GroupRepository groupRepository;
    
    @Autowired
    private GroupOrganizationRuleRepository groupOrganizationRuleRepository;

    @Autowired
    private OrganizationRepository organizationRepository;

    /**
     * 对所有未删除的岗位（type 为 2）重新调整岗位范围设置信息
     */
    @Transactional
    public void renewGroupOrganizationSetting() {
    	// Selects groups whose type equals the string "2" and that are not deleted; the map keys
    	// are handed to selectList unchanged.
    	Map<String, Object> mapBean = new HashMap<>();
    	mapBean.put("type", "2");
    	mapBean.put("deleted", false);
        List<Group> groups = groupRepository.selectList(mapBean, null);
        for (Group group : groups) {
        	// Groups are reconciled one after another, each from its own rules only.
        	renewGroupOrganizationSettingByGroupId(group.getId());
        }
    }
    
    
    /**
     * 当岗位岗位范围设置规则发生变化时，重新调整该岗位相关的岗位范围设置
     * 
     * @param groupId
     */
    @Transactional
    public void renewGroupOrganizationSettingByGroupId(String groupId) {

        // Only rules whose group is the given one are read, so other groups' settings are never
        // touched here.
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupId", groupId);
        List<GroupOrganizationRule> groupOrganizationRuleList = groupOrganizationRuleRepository.getGroupOrganizationRuleList(querys);

   
        // Sets merge ids gathered from several rules without duplicates; an id may land in both
        // sets, and exclusion wins in the reconciliation below.
        Set<String> includeOrganizationIds = new HashSet<>();
        Set<String> excludeOrganizationIds = new HashSet<>();

        for (GroupOrganizationRule groupOrganizationRule : groupOrganizationRuleList) {

            // Each rule is anchored at one organization, and its six flags are applied
            // independently, so a single rule can both include and exclude.
            String ruleOrganizationId = groupOrganizationRule.getOrganization().getId();
 
    		if(groupOrganizationRule.getIncludeSelf()) {
    			includeOrganizationIds.add(ruleOrganizationId);
    		}
    		if(groupOrganizationRule.getIncludeDirectSub()) {
             	List<String> ids =new ArrayList<String>();
            	// The ids list is passed in empty and read after the call; only what ends up in it
            	// is added.
            	organizationRepository.getDirectSubIdListByparentId(ids,ruleOrganizationId);
            	includeOrganizationIds.addAll(ids);
    		}
    		if(groupOrganizationRule.getIncludeAllSub()) {
    			List<String> ids =new ArrayList<String>();
            	organizationRepository.getAllSubIdListByParentId(ids,ruleOrganizationId);
            	// If the all-descendants result contains the rule's own organization, it is
            	// dropped, so includeAllSub alone never includes the anchor; only includeSelf adds
            	// it.
            	ids.remove(ruleOrganizationId);
            	includeOrganizationIds.addAll(ids);
            }
    		
    		if(groupOrganizationRule.getExcludeSelf()) {
    			excludeOrganizationIds.add(ruleOrganizationId);
    		}
    		if(groupOrganizationRule.getExcludeDirectSub()) {
             	List<String> ids =new ArrayList<String>();
            	organizationRepository.getDirectSubIdListByparentId(ids,ruleOrganizationId);
            	excludeOrganizationIds.addAll(ids);
    		}
    		if(groupOrganizationRule.getExcludeAllSub()) {
    			List<String> ids =new ArrayList<String>();
            	organizationRepository.getAllSubIdListByParentId(ids,ruleOrganizationId);
            	// Mirrors the include case: excludeAllSub does not exclude the anchor organization
            	// itself, only excludeSelf does.
            	ids.remove(ruleOrganizationId);
            	excludeOrganizationIds.addAll(ids);
    		}

        }

        //如果包含的组织为空，但是排除的组织是有值的，则默认是除了排除的组织，其他的都应包含进去。
        if(includeOrganizationIds.isEmpty() && excludeOrganizationIds.size()>0){
            Map<String, Object> querysOrganization = new HashMap<>();
            querysOrganization.put("deleted", "0");
            querysOrganization.put("rootOrganizationId",OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID);
            List<Map> organizations = organizationRepository.getOrganizationList(querysOrganization);
            for(Map map: organizations){
                // Ids from the raw maps are turned into strings so they compare with the other
                // ids.
                includeOrganizationIds.add(String.valueOf(map.get("id")));
            }
        }

        // 取出该岗位原有的岗位范围设置记录
        Map<String, Object> groupOrganizationSettingQuerys = new HashMap<>();
        groupOrganizationSettingQuerys.put("groupId", groupId);
        List<GroupOrganizationSetting> groupOrganizationSettingList = groupOrganizationSettingRepository.getGroupOrganizationSettingList(groupOrganizationSettingQuerys);

        Map<String, GroupOrganizationSetting> groupOrganizationSettingMap = new HashMap<>();

        for (GroupOrganizationSetting groupOrganizationSetting : groupOrganizationSettingList) {
           

            // The key joins group id and organization id with "__"; it is rebuilt in the same form
            // below for lookups.
            String key = String.format("%s__%s"
                    , groupOrganizationSetting.getGroup().getId()
                    , groupOrganizationSetting.getOrganization().getId());
            // Rows after the first with the same key are deleted right away, so the row kept
            // depends on the order the repository returns.
            if (groupOrganizationSettingMap.containsKey(key)) {
                // 重复记录直接删除，保留先取到的那条
                groupOrganizationSettingRepository.delete(groupOrganizationSetting);
                continue;
            }

            groupOrganizationSettingMap.put(key, groupOrganizationSetting);


        }

        // Example: existing settings for X and Y, include {X, Z}, exclude {X}. X exists but is
        // excluded, so it is deleted; Z is saved; Y is never reached and stays in the map, so the
        // final loop deletes it.
        for (String organizationId : includeOrganizationIds) {

            String key = String.format("%s__%s", groupId, organizationId);
            if (groupOrganizationSettingMap.containsKey(key)) {
                if (excludeOrganizationIds.contains(organizationId)) {
                    GroupOrganizationSetting groupOrganizationSetting = groupOrganizationSettingMap.get(key);
                    groupOrganizationSettingRepository.delete(groupOrganizationSetting);
                }

                // Removing the entry in both branches keeps a retained row from being deleted at
                // the end and keeps an already deleted row from being deleted twice.
                groupOrganizationSettingMap.remove(key);

            } else {
                // Excluded organizations never get a new row.
                if (excludeOrganizationIds.contains(organizationId)) {
                    continue;
                }

                GroupOrganizationSetting groupOrganizationSetting = new GroupOrganizationSetting();
                // Group and organization are set as new objects carrying only their ids.
                groupOrganizationSetting.setGroup(new Group(groupId));
                groupOrganizationSetting.setOrganization(new Organization(organizationId));

                groupOrganizationSettingRepository.save(groupOrganizationSetting);
            }
        }
        
        // What is left are settings whose organization is not in the include set.
        for(GroupOrganizationSetting groupOrganizationSetting: groupOrganizationSettingMap.values()) {
        	groupOrganizationSettingRepository.delete(groupOrganizationSetting);
        }
    }

    /**
     * 当用户到达或离开某个组织时，重新调整与该组织相关的岗位范围设置信息
     * 
     * @param organizationId
     */
    @Deprecated
    @Transactional
    public void renewGroupOrganizationSettingByOrganizationId(String organizationId) {

        // 取出与该组织相关的岗位范围设置规则，并对每一条关联的岗位范围设置规则进行调整
        Map<String, Object> querys = new HashMap<>();
        // Rules are looked up by organization rather than by group, so each rule matched here may
        // belong to a different group.
        querys.put("organizationId", organizationId);
        List<GroupOrganizationRule> groupOrganizationRuleList = groupOrganizationRuleRepository.getGroupOrganizationRuleList(querys);

        // Adding is decided per rule, so exclusions from other rules of the same group are not
        // taken into account there; a removal recomputes the group through the per-group method.
        for (GroupOrganizationRule groupOrganizationRule : groupOrganizationRuleList) {

            String groupId = groupOrganizationRule.getGroup().getId();

            // 重新计算组织范围内与排除范围内的组织ID
            Set<String> includeOrganizationIds = new HashSet<>();
            Set<String> excludeOrganizationIds = new HashSet<>();

            // The expansion repeats the per-group one but for this single rule, so exclusions from
            // the group's other rules are not seen.
            String ruleOrganizationId = groupOrganizationRule.getOrganization().getId();
           
    		if(groupOrganizationRule.getIncludeSelf()) {
    			includeOrganizationIds.add(ruleOrganizationId);
    		}
    		if(groupOrganizationRule.getIncludeDirectSub()) {
             	List<String> ids =new ArrayList<String>();
            	organizationRepository.getDirectSubIdListByparentId(ids,ruleOrganizationId);
            	includeOrganizationIds.addAll(ids);
    		}
    		if(groupOrganizationRule.getIncludeAllSub()) {
    			List<String> ids =new ArrayList<String>();
            	organizationRepository.getAllSubIdListByParentId(ids,ruleOrganizationId);
            	ids.remove(ruleOrganizationId);
            	includeOrganizationIds.addAll(ids);
            }
    		
    		if(groupOrganizationRule.getExcludeSelf()) {
    			excludeOrganizationIds.add(ruleOrganizationId);
    		}
    		if(groupOrganizationRule.getExcludeDirectSub()) {
             	List<String> ids =new ArrayList<String>();
            	organizationRepository.getDirectSubIdListByparentId(ids,ruleOrganizationId);
            	excludeOrganizationIds.addAll(ids);
    		}
    		if(groupOrganizationRule.getExcludeAllSub()) {
    			List<String> ids =new ArrayList<String>();
            	organizationRepository.getAllSubIdListByParentId(ids,ruleOrganizationId);
            	ids.remove(ruleOrganizationId);
            	excludeOrganizationIds.addAll(ids);
    		}

            // 如果该岗位的岗位范围设置中的排除范围中未包含该组织，并且岗位范围中包含该组织，则为该岗位增加与该组织的范围设置信息
            GroupOrganizationSetting groupOrganizationSetting = groupOrganizationSettingRepository.getGroupOrganizationSetting(groupId, organizationId);
            // A setting for the organization is added when this rule includes it and does not
            // exclude it; otherwise the group's settings are recomputed from all of its rules.
            if (!excludeOrganizationIds.contains(organizationId) && includeOrganizationIds.contains(organizationId)) {
                // 增加该岗位与该组织之间的范围设置信息
                if (groupOrganizationSetting == null) {
                    // A row is created only when none exists for this group and organization.
                    groupOrganizationSetting = new GroupOrganizationSetting();
                    groupOrganizationSetting.setGroup(new Group(groupId));
                    groupOrganizationSetting.setOrganization(new Organization(organizationId));
                    groupOrganizationSettingRepository.save(groupOrganizationSetting);
                }

            } else {
                // 按该岗位的全部规则重新计算其范围设置信息
                if (groupOrganizationSetting != null) {
                    // Only when a setting already exists is the group recomputed from all of its
                    // rules; another rule may still keep the setting. A group with several
                    // matching rules can be recomputed more than once.
                    renewGroupOrganizationSettingByGroupId(groupId);
                }
            }
        }
    }

    @Transactional
    public void deleteGroupOrganizationSettingByGroupId(String groupId) {
        Map<String, Object> groupOrganizationSettingQuerys = new HashMap<>();
        groupOrganizationSettingQuerys.put("groupId", groupId);
        List<GroupOrganizationSetting> groupOrganizationSettingList = groupOrganizationSettingRepository.getGroupOrganizationSettingList(groupOrganizationSettingQuerys);
        // Removes every setting row of the group in one call; an empty list gives an empty array.
        groupOrganizationSettingRepository.delete(groupOrganizationSettingList.toArray(new GroupOrganizationSetting[0]));


        Map<String, Object> querys = new HashMap<>();
        querys.put("groupId", groupId);
        List<GroupOrganizationRule> groupOrganizationRuleList = groupOrganizationRuleRepository.getGroupOrganizationRuleList(querys);

        // The group's rules are removed after its settings, and no recompute follows, so the group
        // ends with neither.
        groupOrganizationRuleRepository.delete(groupOrganizationRuleList.toArray(new GroupOrganizationRule[0]));
    }
}
