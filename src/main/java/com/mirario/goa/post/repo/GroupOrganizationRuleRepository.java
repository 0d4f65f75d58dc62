package com.mirario.goa.post.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.post.domain.GroupOrganizationRule;

import java.util.List;
import java.util.Map;

/**
 * Although the parameter is named canManGroupId, getGroupOrganizationRule finds a rule by a pair
 * of group IDs, the same way as the Mangroup repository does.
 */
public interface GroupOrganizationRuleRepository extends ISimpleBaseRepository {

	/**
	 * 获取列表
	 * @param querys
	 * @return
	 */
	List<GroupOrganizationRule> getGroupOrganizationRuleList(Map<String,Object> querys);

	/**
	 * 分页获取
	 * @param querys
	 * @param loadAll
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageModel<Map> getGroupOrganizationRulePage(Map<String,Object> querys, boolean loadAll, int pageNum, int pageSize);

	/**
	 * 获取实体
	 * @param groupId
	 * @param organizationId
	 * @return
	 */
	GroupOrganizationRule getGroupOrganizationRule(String groupId, String organizationId);
}
