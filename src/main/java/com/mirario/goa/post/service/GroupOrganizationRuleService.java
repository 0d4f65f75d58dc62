/*
 * Works out which organizations a user group's organization rules cover, and keeps those rules up
 * to date. Each stored rule names one organization and six flags: include or exclude the
 * organization itself, its direct children, or all its descendants. Two read paths expand the
 * rules through organization queries. Each gathers an include set, removes an exclude set
 * collected over all rules, and then either counts accounts or returns the organizations.
 * relateGroupOrganizationRules first calls checkRelateGroupOrganizationRules, which expands the
 * proposed rules the same way and rejects any change that would drop an organization that still
 * has accounts in the group. Only after that check does it insert, update and delete rules and
 * publish an update event.
 */
package com.mirario.goa.post.service;

import com.google.common.collect.Maps;
import com.mirario.goa.common.event.GroupOrganizationRuleUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.post.domain.GroupOrganizationRule;
import com.mirario.goa.post.dto.GroupOrganizationRulesModel;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.post.repo.GroupOrganizationRuleRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton whose repositories and event publisher are field-injected; it holds no per-call
 * state, so every method works only from its arguments and the repositories.
 */
@Service
public class GroupOrganizationRuleService {

	@Autowired
    private ApplicationEventPublisher applicationEventPublisher;	
	
	@Autowired
	private GroupRepository groupRepository;
	
	@Autowired
	private OrganizationRepository organizationRepository;
	
	@Autowired
	private GroupOrganizationRuleRepository groupOrganizationRuleRepository;
	
	/**
	 * Account lookups per group and organization: used for the paged account counts and for the
	 * removal check.
	 */
	@Autowired 
	private GroupOrganizationAccountRepository groupOrganizationAccountRepository;
	
	/**
     * 用户组部门规则分页查询
     *
     * @param querys
     * @return
     */
    public PageModel<Map> getGroupOrganizationRulePage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
    	
    	// Pass-through: the filter map, loadAll flag and paging go unchanged to the repository.
    	return groupOrganizationRuleRepository.getGroupOrganizationRulePage(querys, loadAll, pageIndex, pageSize);
    }

    /**
     * 用户组部门规则覆盖部门的人员统计查询
     *
     * @param querys
     * @return
     */
    public PageModel<Map> groupOrganizationRuleAccountCounts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
    	
    	// Loads every matching rule (loadAll true, page 0, size 0), because coverage depends on
    	// all rules; the caller's paging is applied only to the final account query.
    	PageModel<Map> groupOrganizationRulePage = groupOrganizationRuleRepository.getGroupOrganizationRulePage(querys, true, 0, 0);
    	
    	// groupId is read now because querys is reassigned below to a fresh map for each
    	// organization lookup; the caller's map itself is not modified.
    	String groupId = MapBeanUtils.getString(querys, "groupId");

    	// Organization ids to include and to exclude; the exclude set is subtracted once, after
    	// all rules are read.
    	Set<String> organizations = new HashSet<String>();
    	Set<String> excludeOrganizations = new HashSet<String>();

        List<Map> items = groupOrganizationRulePage.getItems();
        for (Map item : items) {
        	
    		// Direct children are matched by parentOrganizationId, and all descendants by
    		// parentIdDownExtension; both lookups keep only organizations with state 0.
    		if(MapBeanUtils.getInteger(item, "includeDirectSub") == 1) {
    			
    			querys = Maps.newHashMap();
    			querys.put("state", 0);
    			querys.put("parentOrganizationId", item.get("organizationId"));
    			
        		List<Map> list = organizationRepository.getOrganizationList(querys);
        		for (Map map : list) {
        			organizations.add(MapBeanUtils.getString(map, "id"));
				}
        	}
        	
    		if(MapBeanUtils.getInteger(item, "includeAllSub") == 1) {
    			
    			querys = Maps.newHashMap();
    			querys.put("state", 0);
    			querys.put("parentIdDownExtension", item.get("organizationId"));
    			
        		List<Map> list = organizationRepository.getOrganizationList(querys);
        		for (Map map : list) {
        			organizations.add(MapBeanUtils.getString(map, "id"));
				}
        	}
        	
    		// includeSelf 0 removes the rule's own organization. That only matters when a
    		// sub-query has returned it. includeSelf 1 adds it. The exclude flags are collected
    		// and applied once all rules have been gathered.
    		if(MapBeanUtils.getInteger(item, "includeSelf") == 0) {
        		// The removal acts on the set accumulated over all rules so far, so it also drops
        		// the id if an earlier rule added it; a later rule with includeSelf 1 can add it
        		// back.
        		organizations.remove(item.get("organizationId"));
        	}
    		
    		if(MapBeanUtils.getInteger(item, "includeSelf") == 1) {
        		organizations.add(MapBeanUtils.getString(item, "organizationId"));
        	}
    		
    		// Only records the id here; the subtraction happens after the loop.
    		if(MapBeanUtils.getInteger(item, "excludeSelf") == 1) {
        		excludeOrganizations.add(MapBeanUtils.getString(item, "organizationId"));
        	}
    		
    		if(MapBeanUtils.getInteger(item, "excludeDirectSub") == 1) {
    			
    			querys = Maps.newHashMap();
    			querys.put("state", 0);
    			querys.put("parentOrganizationId", item.get("organizationId"));
    			
        		List<Map> list = organizationRepository.getOrganizationList(querys);
        		for (Map map : list) {
        			excludeOrganizations.add(MapBeanUtils.getString(map, "id"));
				}
        	}
    		
    		if(MapBeanUtils.getInteger(item, "excludeAllSub") == 1) {
    			
    			querys = Maps.newHashMap();
    			querys.put("state", 0);
    			querys.put("parentIdDownExtension", item.get("organizationId"));
    			
        		List<Map> list = organizationRepository.getOrganizationList(querys);
        		for (Map map : list) {
        			excludeOrganizations.add(MapBeanUtils.getString(map, "id"));
				}
        	}
		}
        // Exclusion wins regardless of rule order: with rule A including all descendants of X (X1,
        // X2) and rule B excluding X2 itself, the result is {X1}.
        organizations.removeAll(excludeOrganizations);

        querys = Maps.newHashMap();
        // The id set is passed as the organization filter together with the group, and the
        // caller's paging applies only here.
        querys.put("organizationIds", organizations);
        querys.put("groupId", groupId);
        
    	return groupOrganizationAccountRepository.groupOrganizationRuleAccountCounts(querys, loadAll, pageIndex, pageSize);
    }

    /**
     * 关联用户组部门权限
     *
     * @param groupId
     * @param organizationRules
     */
    @Transactional
    public void relateGroupOrganizationRules(String groupId, List<GroupOrganizationRulesModel.OrganizationRule> organizationRules) {
        // Validation runs before any read or write: blank id, missing group, then the coverage
        // check, which may throw and so leaves the stored rules untouched.
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组Id不能为空");
        }
        Group group = groupRepository.selectById(groupId);
        if (group == null) {
            throw new GoaValidateException("用户组不存在");
        }
        checkRelateGroupOrganizationRules(groupId, organizationRules);
        
        Map<String, Object> querys = new HashMap<String, Object>();
        querys.put("groupId", groupId);
        // Current rules of the group, indexed so that each incoming rule can be matched to an
        // existing one.
        List<GroupOrganizationRule> groupOrganizationRuleList = groupOrganizationRuleRepository.getGroupOrganizationRuleList(querys);
        Map<String, GroupOrganizationRule> groupOrganizationRuleMap = new HashMap<String, GroupOrganizationRule>();
        if(groupOrganizationRuleList != null && groupOrganizationRuleList.size() > 0) {
        	for (GroupOrganizationRule groupOrganizationRule : groupOrganizationRuleList) {
            	// Key looks like "g1__o7"; since every rule here has the same group, it
            	// effectively keys by organization id.
            	String key = String.format("%s__%s", groupOrganizationRule.getGroup().getId(), groupOrganizationRule.getOrganization().getId());
            	groupOrganizationRuleMap.put(key, groupOrganizationRule);
            }
        }
        
        
        if(organizationRules != null && organizationRules.size() > 0) {
        	for (GroupOrganizationRulesModel.OrganizationRule organizationRule : organizationRules) {
				String organizationId = organizationRule.getOrganizationId();
				String key = String.format("%s__%s", groupId, organizationId);
				// An organization with no existing rule gets a new one, unless the organization id
				// does not resolve, in which case the entry is skipped without error.
				if(!groupOrganizationRuleMap.containsKey(key)) {
					Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
					if(organization == null) {
						continue;
					}
					GroupOrganizationRule groupOrganizationRule = new GroupOrganizationRule();
					groupOrganizationRule.setGroup(group);
					groupOrganizationRule.setOrganization(organization);
					groupOrganizationRule.setIncludeSelf(organizationRule.getIncludeSelf());
					groupOrganizationRule.setIncludeDirectSub(organizationRule.getIncludeDirectSub());
					groupOrganizationRule.setIncludeAllSub(organizationRule.getIncludeAllSub());
					groupOrganizationRule.setExcludeSelf(organizationRule.getExcludeSelf());
					groupOrganizationRule.setExcludeDirectSub(organizationRule.getExcludeDirectSub());
					groupOrganizationRule.setExcludeAllSub(organizationRule.getExcludeAllSub());
					groupOrganizationRuleRepository.save(groupOrganizationRule);
				}else {
					GroupOrganizationRule groupOrganizationRule = groupOrganizationRuleMap.get(key);
					groupOrganizationRule.setIncludeSelf(organizationRule.getIncludeSelf());
					groupOrganizationRule.setIncludeDirectSub(organizationRule.getIncludeDirectSub());
					groupOrganizationRule.setIncludeAllSub(organizationRule.getIncludeAllSub());
					groupOrganizationRule.setExcludeSelf(organizationRule.getExcludeSelf());
					groupOrganizationRule.setExcludeDirectSub(organizationRule.getExcludeDirectSub());
					groupOrganizationRule.setExcludeAllSub(organizationRule.getExcludeAllSub());
					groupOrganizationRuleRepository.update(groupOrganizationRule);
					// Removing the key marks the rule as kept; whatever remains in the map after
					// the loop is deleted.
					groupOrganizationRuleMap.remove(key);
				}
			}	
        }
        // Existing rules whose organization was not in the request are removed for good, so an
        // empty list deletes every rule of the group (provided the check above passed).
        for (GroupOrganizationRule groupOrganizationRule : groupOrganizationRuleMap.values()) {  
        	groupOrganizationRuleRepository.deletePhysics(groupOrganizationRule);
        }
        
        // 授权范围变更事件
        applicationEventPublisher.publishEvent(new GroupOrganizationRuleUpdatedEvent(groupId));
    }

    /**
     * 用户组部门规则覆盖的部门（包含部门去掉排除部门），以部门代码为键
     *
     * @param groupId
     * @return
     */
    public Map<String, Map> groupOrganizationRuleOrganizations(String groupId, String enable) {


        Map<String, Object> querys = new HashMap<String, Object>();
        querys.put("groupId", groupId);
        // Reads all of the group's rules unpaged, as in the account-count method.
        PageModel<Map> groupOrganizationRulePage = groupOrganizationRuleRepository.getGroupOrganizationRulePage(querys, true, 0, 0);
        
        Map<String, Map> includeOrganizations = new HashMap<String, Map>();
        Set<String> excludeOrganizationCodes = new HashSet<String>();


        List<Map> items = groupOrganizationRulePage.getItems();
        for (Map item : items) {
        	
    		if(MapBeanUtils.getInteger(item, "includeDirectSub") == 1) {
    			
    			querys = Maps.newHashMap();
    			// The enable value filters the child and descendant lookups; the self lookups
    			// below use find by id and are not filtered by it.
    			querys.put("enable", enable);
    			querys.put("parentOrganizationId", item.get("organizationId"));
        		List<Map> list = organizationRepository.getOrganizationList(querys);
        		for (Map map : list) {
        			// Keyed by organization code, so a code reached by several rules keeps the map
        			// from the last lookup; values here are the repository's row maps.
        			includeOrganizations.put(MapBeanUtils.getString(map, "code"), map);
				}
        	}
        	
    		if(MapBeanUtils.getInteger(item, "includeAllSub") == 1) {
    			
    			querys = Maps.newHashMap();
    			querys.put("enable", enable);
    			querys.put("parentIdDownExtension", item.get("organizationId"));
        		List<Map> list = organizationRepository.getOrganizationList(querys);
        		for (Map map : list) {
        			includeOrganizations.put(MapBeanUtils.getString(map, "code"), map);
				}
        	}
        	
    		if(MapBeanUtils.getInteger(item, "includeSelf") == 1) {
    			
        		Organization organization = organizationRepository.find(Organization.class, item.get("organizationId"));
        		// Built by hand with only id, code and name, unlike the row maps from the list
        		// queries.
        		Map map = new HashMap();
        		map.put("id", organization.getId());
        		map.put("code", organization.getCode());
        		map.put("name", organization.getName());
        		includeOrganizations.put(organization.getCode(), map);
        	}
    		
        	if(MapBeanUtils.getInteger(item, "excludeSelf") == 1) {
        		Organization organization = organizationRepository.find(Organization.class, item.get("organizationId"));
        		excludeOrganizationCodes.add(organization.getCode());
        	}
        	
    		if(MapBeanUtils.getInteger(item, "excludeDirectSub") == 1) {
    			
    			querys = Maps.newHashMap();
    			querys.put("enable", enable);
    			querys.put("parentOrganizationId", item.get("organizationId"));
    			
        		List<Map> list = organizationRepository.getOrganizationList(querys);
        		for (Map map : list) {
        			excludeOrganizationCodes.add(MapBeanUtils.getString(map, "code"));
				}
        	}
        	
    		if(MapBeanUtils.getInteger(item, "excludeAllSub") == 1) {
    			
    			querys = Maps.newHashMap();
    			querys.put("enable", enable);
    			querys.put("parentIdDownExtension", item.get("organizationId"));
    			
        		List<Map> list = organizationRepository.getOrganizationList(querys);
        		for (Map map : list) {
                    excludeOrganizationCodes.add(MapBeanUtils.getString(map, "code"));
				}
        	}
		}
        

        // With only exclusions there is nothing to subtract from; a new empty map is returned, the
        // same result the subtraction would give.
        if(includeOrganizations.isEmpty() && excludeOrganizationCodes.size() > 0) {
        	return new HashMap<>();
        }

        // Exclusion is applied after all rules are read, so a code excluded by any rule is dropped
        // even if another rule includes it.
        for (String excludeOrganizationCode : excludeOrganizationCodes) {
	        if(includeOrganizations.containsKey(excludeOrganizationCode)) {
	        	includeOrganizations.remove(excludeOrganizationCode);
	        }
        }
     
        return includeOrganizations;
    }

    /**
     * 检查关联用户组部门权限
     *
     * @param groupId
     * @param organizationRules
     */
    public void checkRelateGroupOrganizationRules(String groupId, List<GroupOrganizationRulesModel.OrganizationRule> organizationRules) {
    	
        // Expands the proposed rules in the same way as groupOrganizationRuleOrganizations, but
        // reads the flags as booleans and applies no state or enable filter to the organization
        // queries.
        Map<String, Map> includeOrganizations = new HashMap<String, Map>();
        Set<String> excludeOrganizationCodes = new HashSet<String>();

        for (GroupOrganizationRulesModel.OrganizationRule organizationRule : organizationRules) {
        	
        	if(organizationRule.getIncludeDirectSub()) {
        		Map<String, Object> querys = new HashMap<String, Object>();
        		querys.put("parentOrganizationId", organizationRule.getOrganizationId());
        		List<Map> list = organizationRepository.getOrganizationList(querys);
        		for (Map map : list) {
        			includeOrganizations.put(MapBeanUtils.getString(map, "code"), map);
				}
        	}
        	
        	if(organizationRule.getIncludeAllSub()) {
        		Map<String, Object> querys = new HashMap<String, Object>();
        		querys.put("parentIdDownExtension", organizationRule.getOrganizationId());
        		List<Map> list = organizationRepository.getOrganizationList(querys);
        		for (Map map : list) {
        			includeOrganizations.put(MapBeanUtils.getString(map, "code"), map);
				}
        	}
        	
        	if(organizationRule.getIncludeSelf()) {
        		Organization organization = organizationRepository.find(Organization.class, organizationRule.getOrganizationId());
        		Map map = new HashMap();
        		map.put("id", organization.getId());
        		map.put("code", organization.getCode());
        		map.put("name", organization.getName());
        		includeOrganizations.put(organization.getCode(), map);
        	}
        	
        	if(organizationRule.getExcludeSelf()) {
        		Organization organization = organizationRepository.find(Organization.class, organizationRule.getOrganizationId());
        		excludeOrganizationCodes.add(organization.getCode());
        	}
        	
        	if(organizationRule.getExcludeDirectSub()) {
        		Map<String, Object> querys = Maps.newHashMap();
        		querys.put("parentOrganizationId", organizationRule.getOrganizationId());
        		List<Map> list = organizationRepository.getOrganizationList(querys);
        		for (Map map : list) {
        			excludeOrganizationCodes.add(MapBeanUtils.getString(map, "code"));
				}
        	}
        	
        	if(organizationRule.getExcludeAllSub()) {
        		Map<String, Object> querys = Maps.newHashMap();
        		querys.put("parentIdDownExtension", organizationRule.getOrganizationId());
        		List<Map> list = organizationRepository.getOrganizationList(querys);
        		for (Map map : list) {
        			excludeOrganizationCodes.add(MapBeanUtils.getString(map, "code"));
				}
        	}
		}
        
        // The group is loaded only to name it in the error message.
        Group group = groupRepository.selectById(groupId);
        // Current coverage of enabled organizations; relateGroupOrganizationRules calls this
        // before writing, so it reflects the stored rules and not the proposed ones.
        Map<String, Map> originOrgMap = groupOrganizationRuleOrganizations(groupId,  "1");
        
        // When the proposed rules only exclude, the new coverage is taken as empty, so every
        // currently covered organization is checked and the first one with group accounts aborts
        // the call.
        if(includeOrganizations.isEmpty() && excludeOrganizationCodes.size() > 0) {
        	
        	for (String orgCode : originOrgMap.keySet()) {
        		Organization organization = organizationRepository.findByCode(orgCode);
        		// The coverage map is keyed by code, so the organization is looked up again to get
        		// the id the account query needs.
        		List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByGroupIdOrganizationId(groupId, organization.getId());
        		if(list != null && list.size() > 0) {
                    throw new GoaValidateException("岗位【" + group.getName() + "】部门【" + organization.getName() + "】下存在岗位人员，无法移除");
        		}
			}

        }else {
	        // Otherwise the new coverage is computed as includes minus excludes, as in the read
	        // path.
	        for (String excludeOrganizationCode : excludeOrganizationCodes) {
	        	
		        if(includeOrganizations.containsKey(excludeOrganizationCode)) {
		        	includeOrganizations.remove(excludeOrganizationCode);
		        }
	        }
	        
	        // Each currently covered organization that the new coverage lacks is checked: with
	        // current {A, B} and new {A}, only B is checked, and any account of the group in B
	        // throws.
	        for (String orgCode : originOrgMap.keySet()) {
	        	
	        	if(!includeOrganizations.containsKey(orgCode)) {
	        		Organization organization = organizationRepository.findByCode(orgCode);
	        		List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByGroupIdOrganizationId(groupId, organization.getId());
	        		if(list != null && list.size() > 0) {
			            throw new GoaValidateException("岗位【" + group.getName() + "】部门【" + organization.getName() + "】下存在岗位人员，无法移除");
	        		}
	        	}
			}
	        
        }
        
    }

}
