package com.mirario.goa.post.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.post.domain.GroupMangroupRule;

import java.util.List;
import java.util.Map;

/**
 * Every method lives in one interface, and each database implementation, such as the Dameng one,
 * must supply all of them.
 */
public interface GroupMangroupRuleRepository extends ISimpleBaseRepository {

	/**
	 * 获取列表
	 * @param querys
	 * @return
	 */
	List<GroupMangroupRule> getGroupMangroupRuleList(Map<String,Object> querys);

	/**
	 * 分页获取
	 * @param querys
	 * @param loadAll
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageModel<Map> getGroupMangroupRulePage(Map<String,Object> querys, boolean loadAll, int pageNum, int pageSize);

	/**
	 * 获取实体
	 * @param groupId
	 * @param canManGroupId
	 * @return
	 */
	GroupMangroupRule getGroupMangroupRule(String groupId, String canManGroupId);
}
